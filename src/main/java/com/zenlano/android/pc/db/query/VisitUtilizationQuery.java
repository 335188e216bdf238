/*
 * Maps rows of the VisitUtilization table into VisitUtilization objects, either as full lists or
 * as the single active row for a clinical group and functional score. Each loader adds an optional
 * WHERE clause to one shared SELECT and runs it through the IDatabase. The resulting cursor goes
 * to fillListFromCursor, or straight to fillFromCursor, which builds each object from the column
 * aliases and marks it UNCHANGED. Every path closes the cursor before returning.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.VisitUtilization;

import java.util.ArrayList;
import java.util.List;

public final class VisitUtilizationQuery extends BaseQuery
{

    public VisitUtilizationQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * Each column has an alias that fillFromCursor reads by name, so an alias renamed here must be
     * renamed there too. The trailing space after VU lets loaders append a WHERE clause directly.
     */
    private static final String SELECT_VISIT_UTILIZATION =
    "SELECT " + 
    "ROWID AS ROWID," +
    "Active AS Active," +
    "ClinicalGroup AS ClinicalGroup," +
    "Description AS Description," +
    "FunctionalScore AS FunctionalScore," +
    "Id AS Id," +
    "InsertDate AS InsertDate," +
    "LastUpdate AS LastUpdate," +
    "SNAdditionalVisits AS SNAdditionalVisits," +
    "SNVisitsForPeriod1 AS SNVisitsForPeriod1," +
    "SNVisitsForPeriod2orLater AS SNVisitsForPeriod2orLater," +
    "TherapyAdditionalVisits AS TherapyAdditionalVisits," +
    "TherapyVisitsForPeriod1 AS TherapyVisitsForPeriod1," +
    "TherapyVisitsForPeriod2orLater AS TherapyVisitsForPeriod2orLater " +
    "FROM VisitUtilization VU ";

    /**
     * Reads only the cursor's current row, so the caller must position the cursor first. Marking
     * the object UNCHANGED records that it was just read from the database and was not newly
     * created or edited.
     */
    public static VisitUtilization fillFromCursor(IQueryResult cursor)
    {
        VisitUtilization visitutilization =
            new VisitUtilization(
                cursor.getLongAt("ROWID"),
                cursor.getCharAt("Active"),
                cursor.getStringAt("ClinicalGroup"),
                cursor.getStringAt("Description"),
                cursor.getStringAt("FunctionalScore"),
                cursor.getIntAt("Id"),
                cursor.getDateTimeAt("InsertDate"),
                cursor.getDateTimeAt("LastUpdate"),
                cursor.getIntAt("SNAdditionalVisits"),
                cursor.getIntAt("SNVisitsForPeriod1"),
                cursor.getIntAt("SNVisitsForPeriod2orLater"),
                cursor.getIntAt("TherapyAdditionalVisits"),
                cursor.getIntAt("TherapyVisitsForPeriod1"),
                cursor.getIntAt("TherapyVisitsForPeriod2orLater")
                );
        visitutilization.setLWState(LWBase.LWStates.UNCHANGED);
        return visitutilization;
    }

    /**
     * Sizes the list from the row count and then calls moveNext until it returns false, so an
     * empty result gives an empty list. The finally block closes the cursor even when mapping a
     * row throws, so callers never close it themselves.
     */
    protected static List<VisitUtilization> fillListFromCursor(IQueryResult cursor)
    {
        List<VisitUtilization> list;
        try
        {
            list = new ArrayList<VisitUtilization>(cursor.getRowCount());
            while(cursor.moveNext())
            {
                list.add(fillFromCursor(cursor));
            }
        }
        finally
        {
            cursor.close();
        }
        return list;
    }

    public static List<VisitUtilization> loadAll(IDatabase db)
    {
        return fillListFromCursor(db.execQuery(db.createQuery(SELECT_VISIT_UTILIZATION)));
    }

    public static List<VisitUtilization> loadAllActive(IDatabase db)
    {
        // Keeps only rows whose active flag is the literal 'Y'; any other flag value, or a null
        // flag, is left out.
        return fillListFromCursor(db.execQuery(db.createQuery(SELECT_VISIT_UTILIZATION + " WHERE (active = 'Y') ")));
    }

    /**
     * Returns null when no active row has both the given clinical group and the given functional
     * score. Both values are bound as parameters rather than spliced into the SQL text.
     */
    public VisitUtilization loadByClinicalAndFunctional(String clinicalCode, String functionalScore) {
        final String SQL_1 = " WHERE ClinicalGroup = @clinicalGroup AND FunctionalScore = @functionalScore AND active = 'Y' ";
        VisitUtilization visitutilization = null;

        IQueryResult cursor = null;
        try {
            IQuery q = this._db.createQuery(SELECT_VISIT_UTILIZATION+SQL_1);
            q.addParameter("@clinicalGroup",clinicalCode);
            q.addParameter("@functionalScore",functionalScore);
            cursor = this._db.execSingleResult(q);
            // hasRows guards the mapping, so an empty result leaves the method returning null
            // instead of reading a row that does not exist.
            if (cursor.hasRows())
                visitutilization = fillFromCursor(cursor);
        }
        finally {
            // The null check covers the case where createQuery, addParameter or execSingleResult
            // throws before cursor is assigned.
            if (null!=cursor) {
                cursor.close();
            }
        }
        return visitutilization;
    }
}
