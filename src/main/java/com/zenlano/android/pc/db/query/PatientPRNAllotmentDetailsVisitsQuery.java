/*
 * Reads PatientPRNAllotmentDetailsVisits rows for an episode into objects and has no write path.
 * loadByPatientPRNAllotmentDetailsVisitsEpiid adds an epiid filter to the shared select.
 * fillListFromCursor maps each row through fillFromCursor and marks each object UNCHANGED.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotmentDetailsVisits;

import java.util.ArrayList;
import java.util.List;

public final class PatientPRNAllotmentDetailsVisitsQuery extends BaseQuery
{

    /**
     * Columns are not aliased, so fillFromCursor reads them by their table names. The trailing
     * space lets the WHERE clause be appended.
     */
    private static final String SelectPatientPRNAllotmentDetailsVisits = "SELECT ROWID,ceprnadid,csvid,epiid,ProcessID,VisitDate FROM PatientPRNAllotmentDetailsVisits PPRNAV ";

    public PatientPRNAllotmentDetailsVisitsQuery(final IDatabase db)
    {
        super(db);
    }

    public static PatientPRNAllotmentDetailsVisits fillFromCursor(IQueryResult result)
    {
        // ROWID is read as a long and VisitDate with getDateAt, and the other four values are ints
        // in the constructor's order.
        final PatientPRNAllotmentDetailsVisits retVal = new PatientPRNAllotmentDetailsVisits(result.getLongAt("ROWID"), 
																							result.getIntAt("ceprnadid"), 
																							result.getIntAt("csvid"), 
																							result.getIntAt("epiid"), 
																							result.getIntAt("ProcessID"), 
																							result.getDateAt("VisitDate") );
        retVal.setLWState(LWBase.LWStates.UNCHANGED);
        return retVal;
    }

    protected static List<PatientPRNAllotmentDetailsVisits> fillListFromCursor(IQueryResult result)
    {
        final List<PatientPRNAllotmentDetailsVisits> retval = new ArrayList<PatientPRNAllotmentDetailsVisits>(result.getRowCount());
        while(result.moveNext())
            retval.add(fillFromCursor(result));
        // The result is closed once the rows are consumed, so the caller cannot read it again.
        result.close();
        return retval;
    }

    public List<PatientPRNAllotmentDetailsVisits> loadByPatientPRNAllotmentDetailsVisitsEpiid(int epiid)
    {
		IQuery q = _db.createQuery(SelectPatientPRNAllotmentDetailsVisits + " WHERE epiid=@epiid");
		q.addParameter("@epiid",epiid);
        return fillListFromCursor(_db.execQuery(q));
    }

}
