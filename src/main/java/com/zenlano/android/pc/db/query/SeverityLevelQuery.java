package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.SeverityLevel;

/**
 * Reads the SeverityLevel lookup: per discipline and average diagnosis severity range, the
 * recommended interventions per visit and the allowed additional visits.
 */
public final class SeverityLevelQuery extends BaseQuery
{
    public static final String SelectSeverityLevel = "SELECT ROWID, Discipline, MinSeverity, MaxSeverity, IntPerVisit, AddVisits FROM SeverityLevel ";

    public SeverityLevelQuery(IDatabase db)
    {
        super(db);
    }

    public static SeverityLevel fillFromCursor(IQueryResult cursor)
    {
        return new SeverityLevel(cursor.getLongAt("ROWID"), cursor.getStringAt("Discipline"), cursor.getDoubleAt("MinSeverity"),
                                 cursor.getDoubleAt("MaxSeverity"), cursor.getIntAt("IntPerVisit"), cursor.getIntAt("AddVisits"));
    }

    /** The row whose severity range holds avgSeverity for the discipline, or null. */
    public SeverityLevel loadBySearchKeys(double avgSeverity, String discipline)
    {
        IQuery query = _db.createQuery(SelectSeverityLevel
                + "WHERE Discipline = @discipline AND @severity >= MinSeverity AND @severity <= MaxSeverity ORDER BY MinSeverity");
        query.addParameter("@discipline", discipline);
        query.addParameter("@severity", avgSeverity);
        IQueryResult result = _db.execSingleResult(query);
        SeverityLevel row = result.hasRows() ? fillFromCursor(result) : null;
        result.close();
        return row;
    }
}
