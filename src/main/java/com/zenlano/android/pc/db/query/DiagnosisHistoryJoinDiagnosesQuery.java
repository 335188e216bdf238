package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.DiagnosisHistoryJoinDiagnoses;

import java.util.ArrayList;
import java.util.List;

/**
 * Generated query classes for entity DiagnosisHistoryJoinDiagnoses
 */
public final class DiagnosisHistoryJoinDiagnosesQuery extends BaseQuery
{
    /**
     * Seq value of the primary diagnosis. loadHistoryByEpiid returns this row and every higher
     * Seq; loadByPrimaryEpiid matches it exactly.
     */
    public static final int M0230_SEQ_NUM = 10;

    public DiagnosisHistoryJoinDiagnosesQuery(final IDatabase db)
    {
        super(db);
    }

    /**
     * ROWID and DiagID exist in both tables, so they are qualified and given DH/D aliases.
     * fillFromCursor reads every column by its alias, so renaming one means changing both places.
     * Unqualified columns must belong to only one table, or the query is rejected as ambiguous.
     */
    public static final String SelectDiagnosisHistoryJoinDiagnoses = 
	"SELECT " +
		"DH.ROWID AS DHROWID," +
		"DH.DiagID AS DHDiagID," +
		"epiid AS epiid," +
		"OE AS OE," +
		"OEDate AS OEDate," +
		"Seq AS Seq," +
		"Severity AS Severity," +
		"Treat AS Treat," +
		"D.ROWID AS DROWID," +
		"active AS active," +
		"Description AS Description," +
		"D.DiagID AS DDiagID," +
		"gender AS gender," +
		"hhfreqused AS hhfreqused," +
		"hospicefreqused AS hospicefreqused," +
		"DH.ICDCode AS ICDCode," +
        "PrimaryFlag AS PrimaryFlag," +
        "Type AS Type, " +
        "DH.isRelatedToHospiceTerminalIllness AS isRelatedToHospiceTerminalIllness" + 
	" FROM " +
			"DiagnosisHistory as DH " +
				" inner join Diagnoses as D on " + 
			" DH.[DiagID] = D.[DiagID]";

    /**
     * Reads the cursor's current row. Argument order must match the DiagnosisHistoryJoinDiagnoses
     * constructor. The result is marked UNCHANGED because it mirrors the stored row.
     */
    public final static DiagnosisHistoryJoinDiagnoses fillFromCursor(final IQueryResult cursor)
    {
        DiagnosisHistoryJoinDiagnoses result = new DiagnosisHistoryJoinDiagnoses 
		(cursor.getIntAt("DHROWID"),
cursor.getIntAt("DHDiagID"),
cursor.getIntAt("epiid"),
cursor.getCharAt("OE"),
cursor.getDateTimeAt("OEDate"),
cursor.getIntAt("Seq"),
cursor.getIntAt("Severity"),
cursor.getCharAt("Treat"),
cursor.getIntAt("DROWID"),
cursor.getCharAt("active"),
cursor.getStringAt("Description"),
cursor.getIntAt("DDiagID"),
cursor.getCharAt("gender"),
cursor.getCharAt("hhfreqused"),
cursor.getCharAt("hospicefreqused"),
cursor.getStringAt("ICDCode"),
cursor.getCharAt("PrimaryFlag"),
cursor.getCharAt("Type"),
cursor.getCharAt("isRelatedToHospiceTerminalIllness") 							);
        result.setLWState(LWBase.LWStates.UNCHANGED);
        return result; 
    }

    public final static List<DiagnosisHistoryJoinDiagnoses> fillListFromCursor(final IQueryResult cursor)
    {
        // Consumes and closes the cursor, so callers must not read it afterwards. An empty result
        // gives an empty list, never null.
        List<DiagnosisHistoryJoinDiagnoses> result = new ArrayList<DiagnosisHistoryJoinDiagnoses>(cursor.getRowCount());
        while(cursor.moveNext())
            result.add(fillFromCursor(cursor));

        cursor.close();
        return result;
    }

    /**
     * Load all of the DiagnosisHistory and Diagnoses records.
     * @param epiid - epiid to filter on.
     * @param icdVersionID - the Diagnosis ICD Version ID to filter on
     */
    public List<DiagnosisHistoryJoinDiagnoses> loadByEpiid(int epiid, int icdVersionID)
    {
        // No type filter, so both 'D' and 'P' rows come back, in no set order.
        IQuery query = _db.createQuery(SelectDiagnosisHistoryJoinDiagnoses +
        " where epiid = @epiid AND D.icdversionid = @icdversionid");
		query.addParameter("@epiid",epiid);
		query.addParameter("@icdversionid", icdVersionID);

        return fillListFromCursor(_db.execQuery(query));
    }

    /**
     * Load all of the DiagnosisHistory and Diagnoses records which have Seq >= PrimaryDiagnosis:10.
     * @param epiid - epiid to filter on.
     * @param icdVersionID - the Diagnosis ICD Version ID to filter on
     * @return the list of Diagnosis History records.
     */
    public List<DiagnosisHistoryJoinDiagnoses> loadHistoryByEpiid(int epiid, int icdVersionID)
    {
        // Only diagnoses (type 'D'), ascending by Seq. With M0230_SEQ_NUM = 10, rows with Seq 10,
        // 20, 25 are kept and Seq 5 is dropped.
        IQuery query = _db.createQuery(SelectDiagnosisHistoryJoinDiagnoses +
        " where DH.epiid=@epiid AND D.type='D' AND DH.Seq >= @seq AND D.icdversionid = @icdversionid "+
        " ORDER BY DH.Seq");
        query.addParameter("@epiid", epiid);
        query.addParameter("@seq", M0230_SEQ_NUM);
        query.addParameter("@icdversionid", icdVersionID);
        return fillListFromCursor(_db.execQuery(query));
    }

    
    /**
     * Load the DiagnosisHistory and Diagnoses record which has Seq = PrimaryDiagnosis:10 for a given epiid.
     * @param epiid - epiid to filter on.
     * @param icdVersionID - the Diagnosis ICD Version ID to filter on
     * @return the primary Diagnosis History record for the given epiid and icdVersionID.
     */
    public DiagnosisHistoryJoinDiagnoses loadByPrimaryEpiid(int epiid, int icdVersionID) {
        IQuery query = _db.createQuery(SelectDiagnosisHistoryJoinDiagnoses +
                " where DH.epiid=@epiid AND D.type='D' AND DH.Seq=@Seq AND D.icdversionid = @icdversionid");
        query.addParameter("@epiid", epiid);
        query.addParameter("@Seq", M0230_SEQ_NUM);
        query.addParameter("@icdversionid", icdVersionID);

        // Returns null when no row matches. The result is closed on both paths.
        IQueryResult result = _db.execSingleResult(query);
        DiagnosisHistoryJoinDiagnoses primaryDiagnosis = result.hasRows() ? fillFromCursor(result) : null;
        result.close();
        return primaryDiagnosis;
    }
    
    /**
     * Load all of the DiagnosisHistory and Diagnoses records of type Procedures
     * and order them by the sequence number.
     * @param epiid - epiid to filter on.
     * @param icdVersionID - the Diagnosis ICD Version ID to filter on
     * @return the list of Procedures
     */
    public List<DiagnosisHistoryJoinDiagnoses> loadProcedures(int epiid, int icdVersionID){

        // Procedures only (type 'P'), in Seq order.
        IQuery query = _db.createQuery(SelectDiagnosisHistoryJoinDiagnoses +
            " where (epiid = @epiid) "+
            "AND (D.Type = 'P') "+
            "AND (D.icdversionid = @icdversionid) "+
            "ORDER BY Seq");

        query.addParameter("@epiid", epiid);
        query.addParameter("@icdversionid", icdVersionID);

        return fillListFromCursor(_db.execQuery(query));
    }
}
