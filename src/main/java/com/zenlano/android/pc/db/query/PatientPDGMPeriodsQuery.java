/*
 * Reads PatientPDGMPeriods rows for an episode into PatientPDGMPeriods objects and has no write
 * path. loadPatientPDGMPeriodsByEpiid appends an epiid filter to the shared select.
 * fillListFromCursor turns each row into an object through fillFromCursor, and each object is
 * marked UNCHANGED.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientPDGMPeriods;

import java.util.ArrayList;
import java.util.List;

public final class PatientPDGMPeriodsQuery extends BaseQuery
{


    /**
     * Columns are not aliased, so fillFromCursor reads them by their table names. The trailing
     * space lets a WHERE clause be appended.
     */
    private static final String SelectPatientPDGMPeriods = "SELECT ROWID,cefsid,epiid,period1start,period1end,period1hipps,period1rateperiod,period2start,period2end,period2hipps,period2rateperiod FROM PatientPDGMPeriods PPDGMP ";

    public PatientPDGMPeriodsQuery(final IDatabase db)
    {
        super(db);
    }

    public static PatientPDGMPeriods fillFromCursor(IQueryResult result)
    {
        // Arguments follow the constructor's order: ROWID and the two ids, then start, end, HIPPS
        // string and rate period for period 1, then the same four for period 2.
        final PatientPDGMPeriods retVal = new PatientPDGMPeriods(result.getLongAt("ROWID"), 
																result.getIntAt("cefsid"), 
																result.getIntAt("epiid"), 
																result.getDateTimeAt("period1start"), 
																result.getDateTimeAt("period1end"), 
																result.getStringAt("period1hipps"), 
																result.getIntAt("period1rateperiod"), 
																result.getDateTimeAt("period2start"), 
																result.getDateTimeAt("period2end"), 
																result.getStringAt("period2hipps"), 
																result.getIntAt("period2rateperiod") );
        retVal.setLWState(LWBase.LWStates.UNCHANGED);
        return retVal;
    }

    protected static List<PatientPDGMPeriods> fillListFromCursor(IQueryResult result)
    {
        // The finally block closes the result on every path: after an empty result, after the last
        // row, or when reading a row throws.
        try {
            final List<PatientPDGMPeriods> retval = new ArrayList<PatientPDGMPeriods>(result.getRowCount());
            while(result.moveNext())
                retval.add(fillFromCursor(result));
            return retval;
        } finally {
            result.close();
        }
    }

    public List<PatientPDGMPeriods> loadPatientPDGMPeriodsByEpiid(int epiid)
    {
		IQuery q = _db.createQuery(SelectPatientPDGMPeriods + " WHERE epiid=@epiid");
		q.addParameter("@epiid",epiid);
        return fillListFromCursor(_db.execQuery(q));
    }

}
