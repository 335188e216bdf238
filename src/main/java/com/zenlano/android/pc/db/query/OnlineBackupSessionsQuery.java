/*
 * Reads OnlineBackupSessions rows. The two getNewestSession overloads each return the single
 * session with the latest insertdate, one of them restricted to a schema version. Both return null
 * when the table has no matching row. Rows become objects through fillFromCursor, marked
 * UNCHANGED.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.OnlineBackupSessions;

import java.util.ArrayList;
import java.util.List;

public final class OnlineBackupSessionsQuery extends com.zenlano.core.BaseQuery
{
    private static final String SelectOnlineBackupSessions = "SELECT ROWID,visitcount,insertdate,schemaversion,sessnum FROM OnlineBackupSessions OBS ";

        
    public OnlineBackupSessionsQuery(IDatabase db)
    {
        super(db);
    }
    
    public static OnlineBackupSessions fillFromCursor(IQueryResult result)
    {
        OnlineBackupSessions bksession = new OnlineBackupSessions(
            result.getLongAt("ROWID"), 
            result.getIntAt("visitcount"), 
            result.getDateTimeAt("insertdate"), 
            result.getIntAt("schemaversion"), 
            result.getIntAt("sessnum"));

        bksession.setLWState(LWBase.LWStates.UNCHANGED);
        return bksession;
    }

    /**
     * Consumes every remaining row and closes the result, so the cursor cannot be reused
     * afterwards.
     */
    protected static List<OnlineBackupSessions> fillListFromCursor(IQueryResult result)
    {
        List<OnlineBackupSessions> bksessionList = new ArrayList<OnlineBackupSessions>(result.getRowCount());
        while (result.moveNext())
        {
            bksessionList.add(fillFromCursor(result));
        }
        result.close();
        return bksessionList;
    }
    
    /**
     * Of the sessions with this schemaversion, only the one with the latest insertdate is returned
     * (LIMIT 1); the result is null if none exist.
     */
    public OnlineBackupSessions getNewestSession(int schemaVersion)
    {
        IQuery query = _db.createQuery(SelectOnlineBackupSessions + " WHERE (schemaversion = @schema) ORDER BY insertdate desc LIMIT 1");
        query.addParameter("@schema", schemaVersion);
        OnlineBackupSessions r = null;
        IQueryResult cursor = _db.execSingleResult(query);
        if (cursor.hasRows())
        {
            r = fillFromCursor(cursor);
        }

        // Closed whether or not a row was found, since the returned object holds values copied out
        // rather than the cursor.
        cursor.close();
        return r;
    }
    
    /**
     * Same as the other overload but across all schema versions, so it can return a session from
     * any schemaversion.
     */
    public OnlineBackupSessions getNewestSession()
    {
        IQuery query = _db.createQuery(SelectOnlineBackupSessions + " ORDER BY insertdate desc LIMIT 1");
        OnlineBackupSessions r = null;
        IQueryResult cursor = _db.execSingleResult(query);
        if (cursor.hasRows())
        {
            r = fillFromCursor(cursor);
        }
        
        cursor.close();
        return r;
    }

}
