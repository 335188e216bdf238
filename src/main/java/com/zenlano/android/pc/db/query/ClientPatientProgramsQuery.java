/*
 * Loads the patient programs in effect on a visit date for the patient identified by csvid. The
 * shared SELECT joins ClientPatientPrograms to Patients1 on epiid and keeps the date checks in the
 * join condition. loadActivePatientProgramsForVisit then adds the csvid filter and binds both
 * parameters. fillListFromCursor maps each row into an UNCHANGED ClientPatientPrograms object and
 * closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.ClientPatientPrograms;

import java.util.ArrayList;
import java.util.List;

public final class ClientPatientProgramsQuery extends BaseQuery
{
	private static final String SelectClientPatientPrograms = "SELECT " +
			" CPP.ROWID, " +
			" CPP.Program, " +
			" CPP.ProgramDescription," +
			" CPP.EffectiveFrom," +
			" CPP.EffectiveTo," +
			" CPP.epiid," +
			" CPP.PatientProgramID," +
			" CPP.ProgramID," +
			" P1.CsvId" +
			" FROM ClientPatientPrograms CPP" +
			" INNER JOIN Patients1 P1" +
			" ON P1.epiid = CPP.epiid" +
			" AND ( CPP.EffectiveFrom IS NULL OR CPP.EffectiveFrom <= @VisitDate)" +
			" AND ( CPP.EffectiveTo IS NULL OR CPP.EffectiveTo >= @VisitDate )";

    public ClientPatientProgramsQuery(final IDatabase db)
    {
        super(db);
    }

    public static ClientPatientPrograms fillFromCursor(final IQueryResult cursor)
    {
        final ClientPatientPrograms lw = new ClientPatientPrograms(
        		cursor.getLongAt("ROWID"),
                cursor.getStringAt("Program"),
                cursor.getStringAt("ProgramDescription"),
                cursor.getDateTimeAt("EffectiveFrom"),
                cursor.getDateTimeAt("EffectiveTo"), 
                cursor.getIntAt("epiid"),
                cursor.getIntAt("PatientProgramID"),
                cursor.getIntAt("ProgramID"),
                cursor.getIntAt("CsvID")
                );
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }

    protected static List<ClientPatientPrograms> fillListFromCursor(final IQueryResult cursor)
    {
        final List<ClientPatientPrograms> list = new ArrayList<ClientPatientPrograms>(cursor.getRowCount());
        for (; cursor.moveNext(); list.add(ClientPatientProgramsQuery.fillFromCursor(cursor)))
            ;
        cursor.close();
        return list;
    }
  
    /**
     * Returns the matching programs in database order, or an empty list if there are none. The
     * csvid comes from the joined Patients1 row, not from ClientPatientPrograms.
     */
    public List<ClientPatientPrograms> loadActivePatientProgramsForVisit(int csvid, HDateTime VisitDate) 
    {
    	// String.format only puts the shared SELECT in front of the WHERE clause.
    	final IQuery query = _db.createQuery(String.format("%s WHERE (P1.csvid = @csvid)", SelectClientPatientPrograms));
        query.addParameter("@csvid", csvid);  
        query.addParameter("@VisitDate", VisitDate);
        return ClientPatientProgramsQuery.fillListFromCursor(_db.execQuery(query));
    }
}
