/*
 * Maps DiagnosisHistory rows to DiagnosisHistory objects through one shared column list, to which
 * each loader appends its own join, filter or ordering. Each loader builds a parameterized query
 * on the inherited database, runs it, and passes the cursor to fillListFromCursor, which turns
 * every row into an object with fillFromCursor and then closes the cursor. The primary and other
 * diagnosis loaders join Diagnoses only to keep rows whose diagnosis has Type 'D'; they read no
 * Diagnoses columns.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.DiagnosisHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Generated query classes for entity DiagnosisHistory
 */
public final class DiagnosisHistoryQuery extends BaseQuery
{
    public DiagnosisHistoryQuery(final IDatabase db)
    {
        super(db);
    }

    /**
     * The statement ends at the DH alias with a trailing space, so loaders can append a JOIN or
     * WHERE clause directly, and those appended clauses refer to the history table through that DH
     * alias.
     */
    public static final String SelectDiagnosisHistory = 
	"SELECT " +
		"DH.ROWID AS ROWID," +
		"DH.DiagID AS DiagID," +
		"epiid AS epiid," +
		"OE AS OE," +
		"OEDate AS OEDate," +
		"Seq AS Seq," +
		"Severity AS Severity," +
		"Treat AS Treat" + 	" FROM " +
			"DiagnosisHistory as DH ";

    public final static DiagnosisHistory fillFromCursor(final IQueryResult cursor)
    {
        DiagnosisHistory result = new DiagnosisHistory 
		(cursor.getIntAt("ROWID"),
cursor.getIntAt("DiagID"),
cursor.getIntAt("epiid"),
cursor.getCharAt("OE"),
cursor.getDateTimeAt("OEDate"),
cursor.getIntAt("Seq"),
cursor.getIntAt("Severity"),
cursor.getCharAt("Treat") 							);
        // Marks each newly read object as unchanged, since its values match the stored row.
        result.setLWState(LWBase.LWStates.UNCHANGED);
        return result; 
    }

    public final static List<DiagnosisHistory> fillListFromCursor(final IQueryResult cursor)
    {
        List<DiagnosisHistory> result = new ArrayList<DiagnosisHistory>(cursor.getRowCount());
        while(cursor.moveNext())
            result.add(fillFromCursor(cursor));

        // Closes the cursor once every row is read, so callers must not use the cursor after this
        // returns.
        cursor.close();
        return result;
    }

    public List<DiagnosisHistory> loadByDiagnosisHistoryEpiid(int epiid)
    {
        IQuery query = _db.createQuery(SelectDiagnosisHistory +
        " where epiid = @epiid");
        query.addParameter("@epiid", epiid);

        return fillListFromCursor(_db.execQuery(query));
    }
    
    /**
     * Loads the primary diagnosis (sequence number 10) for the given epiid.
     */
    public List<DiagnosisHistory> loadPrimaryDiagnosis(int epiid)
    {
        // Matches only Seq 10 but still returns a list, which is empty when the episode has no
        // such diagnosis.
        IQuery query = _db.createQuery(SelectDiagnosisHistory +
                " JOIN Diagnoses as D " +
        		"ON DH.DiagID = D.DiagID " +
        		"WHERE epiid = @epiid " +
        		"AND D.Type = 'D' " +
        		"AND DH.Seq = 10 " +
        		"ORDER BY DH.Seq");
        query.addParameter("@epiid", epiid);

        return fillListFromCursor(_db.execQuery(query));
    }
    
    /**
     * Loads the other diagnoses (sequence numbers above 10 that are multiples of 10) for the given epiid.
     */
    public List<DiagnosisHistory> loadOtherDiagnosis(int epiid)
    {
        // Keeps sequence numbers above 10 that are whole multiples of 10: Seq 20 and 30 are
        // returned, while 10, 15 and 25 are not.
        IQuery query = _db.createQuery(SelectDiagnosisHistory +
        		" JOIN Diagnoses as D " +
        		"ON DH.DiagID = D.DiagID " +
        		"WHERE epiid = @epiid " +
        		"AND D.Type = 'D' " +
        		"AND DH.Seq > 10 " +
        		"AND ((DH.Seq % 10)=0) " +
        		"ORDER BY DH.Seq");
        query.addParameter("@epiid", epiid);

        return fillListFromCursor(_db.execQuery(query));
    }
}
