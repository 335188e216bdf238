/*
 * Looks up one ServiceDeclineReasons row by its declineid through the base query's database
 * handle, building the row object from the four selected columns.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.ServiceDeclineReasons;

/**
 * Reads the ServiceDeclineReasons lookup.
 */
public final class ServiceDeclineReasonsQuery extends BaseQuery
{
    public ServiceDeclineReasonsQuery(IDatabase db)
    {
        super(db);
    }

    /** The reason with this declineid, or null. */
    public ServiceDeclineReasons loadByServiceDeclineReasonID(Integer declineID)
    {
        IQuery query = _db.createQuery("SELECT ROWID, active, declineid, description FROM ServiceDeclineReasons WHERE declineid = @declineid");
        query.addParameter("@declineid", declineID);
        IQueryResult result = _db.execSingleResult(query);
        // With no matching row hasRows is false and null is returned; the columns are read by
        // name, so the SELECT list must keep these four names.
        ServiceDeclineReasons row = result.hasRows()
                ? new ServiceDeclineReasons(result.getIntAt("ROWID"), result.getCharAt("active"), result.getIntAt("declineid"), result.getStringAt("description"))
                : null;
        // The values have already been read into the row object here, so the result is closed on
        // both the found and the not-found path.
        result.close();
        return row;
    }
}
