/*
 * Maps pdgmhipps rows to PdgmHipps objects and answers two scalar lookups: the lupaThreshold for a
 * HIPPS code within a rate period, and the highest rate period id stored. The row mapping reads
 * columns by the names listed in the SELECT text. The scalar queries return their single value
 * straight from execIntScalar.
 */
package com.zenlano.android.pc.db;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PdgmHipps;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements a PdgmHipps query
 */
public final class PdgmHippsQuery extends BaseQuery
{
    /**
     * Column names here must match the names read in fillFromCursor, and the trailing spaces let a
     * WHERE clause be appended.
     */
    private final static String Selectpdgmhipps =
        "SELECT ROWID" +
        ",admissionsource" +
        ",caseMixWeight" +
        ",clinicalgrouping" +
        ",comorbidityAdjustment" +
        ",functionalImpairmentLevel" +
        ",hipps" +
        ",lupaThreshold" +
        ",phid" +
        ",rpid" +
        ",timing" +
        " FROM pdgmhipps  ";

    public static PdgmHipps fillFromCursor(final IQueryResult cursor)
    {
        PdgmHipps item = new PdgmHipps(
            cursor.getLongAt("ROWID"),
            cursor.getStringAt("admissionsource"),
            cursor.getDoubleAt("caseMixWeight"),
            cursor.getStringAt("clinicalgrouping"),
            cursor.getStringAt("comorbidityAdjustment"),
            cursor.getStringAt("functionalImpairmentLevel"),
            cursor.getStringAt("hipps"),
            cursor.getIntAt("lupaThreshold"),
            cursor.getIntAt("phid"),
            cursor.getIntAt("rpid"),
            cursor.getStringAt("timing"));
        item.setLWState(LWBase.LWStates.UNCHANGED);
        return item;
    }

    protected static List<PdgmHipps> fillListFromCursor(final IQueryResult cursor){
        List<PdgmHipps> items;

        // The finally block closes the cursor even when reading a row throws, so the result is
        // never left open; on success the full list is returned.
        try
        {
            items = new ArrayList<PdgmHipps>(cursor.getRowCount());

            while (cursor.moveNext())
            {
                items.add(fillFromCursor(cursor));
            }
        }
        finally
        {
            cursor.close();
        }

        return items;
    }

    public PdgmHippsQuery(final IDatabase qb)
    {
        super(qb);
    }

 
    /**
     * Both the hipps code and the rpid must match; the single lupaThreshold value is read through
     * execIntScalar.
     */
    public Integer getLupaThresholdByHippsAndRatePeriod(String hipps, Integer ratePeriod)
    {
        IQuery query = _db
                .createQuery("SELECT lupaThreshold FROM pdgmhipps WHERE hipps=@hipps AND rpid=@ratePeriod");
        query.addParameter("@hipps", hipps);
        query.addParameter("@ratePeriod", ratePeriod);

        return _db.execIntScalar(query);
    }

    public Integer getLatestRatePeriod()
    {
        // Sorting rpid in descending order and taking one row gives the largest rate period id;
        // with rows 3, 5 and 4, it returns 5.
        IQuery query = _db
                .createQuery("SELECT rpid FROM pdgmhipps ORDER BY rpid DESC LIMIT 1 ");

        return _db.execIntScalar(query);
    }
}
