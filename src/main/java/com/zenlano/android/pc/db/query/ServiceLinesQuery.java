package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;

/**
 * Reads the ServiceLines lookup.
 */
public final class ServiceLinesQuery extends BaseQuery
{
    public ServiceLinesQuery(IDatabase db)
    {
        super(db);
    }

    /** The description of the service line, or "" when there is none with this id. */
    public String getServiceLineDescription(int serviceLineID)
    {
        IQuery query = _db.createQuery("SELECT description FROM ServiceLines WHERE id = @id");
        query.addParameter("@id", serviceLineID);
        String description = _db.execStringScalar(query);
        return description == null ? "" : description;
    }

    /** Writes every service line (id, type, active, description) to the log. */
    public void logServiceLines()
    {
        IQueryResult result = _db.execQuery(_db.createQuery("SELECT id, type, active, description FROM ServiceLines ORDER BY id"));
        while (result.moveNext())
        {
            Logger.info("ServiceLines", String.format("id=%s type=%s active=%s description=%s", result.getIntAt("id"),
                    result.getIntAt("type"), result.getCharAt("active"), result.getStringAt("description")));
        }
        result.close();
    }
}
