package com.zenlano.core;

import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;

import java.util.Map;

/**
 * Base of the query classes: holds the database and writes single rows. Parameter maps are keyed
 * by the "@name" used in the SQL.
 */
public class BaseQuery
{
    protected IDatabase _db;

    public BaseQuery(IDatabase db)
    {
        _db = db;
    }

    /** Runs the INSERT and returns the new row id. */
    public long insertRow(String insertSql, Map<String, Object> params)
    {
        return insertRow(_db, insertSql, params);
    }

    public void updateRow(String updateSql, Map<String, Object> params)
    {
        updateRow(_db, updateSql, params);
    }

    public void deleteRow(Object rowid, String tableName)
    {
        deleteRow(_db, rowid, tableName);
    }

    public static long insertRow(IDatabase db, String insertSql, Map<String, Object> params)
    {
        return db.execInsert(withParameters(db, insertSql, params));
    }

    public static void updateRow(IDatabase db, String updateSql, Map<String, Object> params)
    {
        db.execNonQuery(withParameters(db, updateSql, params));
    }

    /** Deletes the row with the given ROWID from tableName; a row never stored (null ROWID) matches none. */
    public static void deleteRow(IDatabase db, Object rowid, String tableName)
    {
        IQuery query = db.createQuery("DELETE FROM " + tableName + " WHERE ROWID = @ROWID");
        query.addParameter("@ROWID", rowid);
        db.execNonQuery(query);
    }

    private static IQuery withParameters(IDatabase db, String sql, Map<String, Object> params)
    {
        IQuery query = db.createQuery(sql);
        for (Map.Entry<String, Object> param : params.entrySet())
        {
            query.addParameter(param.getKey(), param.getValue());
        }
        return query;
    }
}
