/*
 * Loads the ineligibility dates of each payor source for an episode. A single method builds each
 * object straight from the cursor, with no separate fill helpers, and nothing here writes to the
 * table.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PayorsourceDiagnosisIneligibilityDates;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads PayorsourceDiagnosisIneligibilityDates: from when a payor source excludes or warns on
 * ineligible diagnoses, per episode.
 */
public final class PayorsourceDiagnosisIneligibilityDatesQuery extends BaseQuery
{
    public PayorsourceDiagnosisIneligibilityDatesQuery(IDatabase db)
    {
        super(db);
    }

    public List<PayorsourceDiagnosisIneligibilityDates> loadByPayorsourceDiagnosisIneligibilityDatesEpiid(int epiid)
    {
        // There is no ORDER BY, so rows come back in whatever order the database returns them.
        IQuery query = _db.createQuery("SELECT ROWID, epiid, payorsourceid, excludeeffectivedate, warningeffectivedate "
                + "FROM PayorsourceDiagnosisIneligibilityDates WHERE epiid = @epiid");
        query.addParameter("@epiid", epiid);
        IQueryResult cursor = _db.execQuery(query);
        // getRowCount only presizes the list; an episode with no rows gives an empty list.
        List<PayorsourceDiagnosisIneligibilityDates> list = new ArrayList<PayorsourceDiagnosisIneligibilityDates>(cursor.getRowCount());
        while (cursor.moveNext())
        {
            PayorsourceDiagnosisIneligibilityDates row = new PayorsourceDiagnosisIneligibilityDates(cursor.getIntAt("ROWID"),
                    cursor.getIntAt("epiid"), cursor.getIntAt("payorsourceid"), cursor.getDateTimeAt("excludeeffectivedate"),
                    cursor.getDateTimeAt("warningeffectivedate"));
            // The object is marked UNCHANGED because it matches the table as read.
            row.setLWState(LWBase.LWStates.UNCHANGED);
            list.add(row);
        }
        // The cursor is closed after the loop, so the caller gets only the list.
        cursor.close();
        return list;
    }
}
