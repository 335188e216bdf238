/*
 * Loads, saves and marks as synced the rows of SchemaUpgradeTableLog, which records a table, a
 * column and a previous and new schema number. fillFromCursor and fillListFromCursor turn query
 * results into UNCHANGED objects and close the result. saveLW and saveLWList choose an insert, an
 * update or a delete from each object's LW state. loadAllUnsynced must run before markAllAsSynced:
 * it stores the highest ROWID it returned in _lastUnsyncedROWID. markAllAsSynced then marks only
 * rows up to that ROWID.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.SchemaUpgradeTableLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * Returns instances of class SchemaUpgradeTableLog and also does CRUD operations on table SchemaUpgradeTableLog
 * 
 */
public final class SchemaUpgradeTableLogQuery extends BaseQuery
{

    // Highest ROWID returned by the last loadAllUnsynced call, or -1 if it has not run.
    private long _lastUnsyncedROWID = -1;

    public SchemaUpgradeTableLogQuery(IDatabase db)
    {
        super(db);
    }
    //#region Raw SQL
    private static final String SelectSchemaUpgradeTableLog =
          "SELECT "
        + "ROWID," 
        + "ColumnName,"
        + "Date,"        
        + "NewSchema,"
        + "PreviousSchema,"
        + "Synced,"
        + "TableName"
        + " FROM SchemaUpgradeTableLog SUTL ";

    /**
     * The placeholder names match the keys built by getSchemaFieldsFromLW, so one map serves both
     * insert and update.
     */
    private static final String InsertSchemaUpgradeTableLog = "INSERT INTO SchemaUpgradeTableLog (ColumnName,Date,NewSchema,PreviousSchema,Synced,TableName) VALUES (@ColumnName,@Date,@NewSchema,@PreviousSchema,@Synced,@TableName)";

    private static final String UpdateSchemaUpgradeTableLog = "UPDATE SchemaUpgradeTableLog SET ColumnName=@ColumnName,Date=@Date,NewSchema=@NewSchema,PreviousSchema=@PreviousSchema,Synced=@Synced,TableName=@TableName WHERE ROWID=@ROWID";
    //#endregion

    //#region From Cursor
    public static SchemaUpgradeTableLog fillFromCursor(IQueryResult reader)
    {
        SchemaUpgradeTableLog lw = new SchemaUpgradeTableLog(reader.getLongAt("ROWID"),
                                                    reader.getStringAt("ColumnName"),
                                                    reader.getDateTimeAt("Date"),
                                                    reader.getIntAt("NewSchema"),
                                                    reader.getIntAt("PreviousSchema"),                                                    
                                                    reader.getIntAt("Synced"),
                                                    reader.getStringAt("TableName"));

        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }

    protected static List<SchemaUpgradeTableLog> fillListFromCursor(IQueryResult reader)
    {
        List<SchemaUpgradeTableLog> list = new ArrayList<SchemaUpgradeTableLog>(reader.getRowCount());
        while (reader.moveNext())
        {
            list.add(fillFromCursor(reader));
        }
        reader.close();
        return list;
    }
    //#endregion

    //#region From LW
    private static HashMap<String, Object> getSchemaFieldsFromLW(SchemaUpgradeTableLog lw)
    {
        // Shared by insert and update. The CHANGED case adds @ROWID afterwards, because only the
        // UPDATE's WHERE clause uses it.
        HashMap<String, Object> ph = new HashMap<String,Object>();
        ph.put("@ColumnName", lw.getColumnName());
        ph.put("@Date", lw.getDate());
        ph.put("@NewSchema", lw.getNewSchema());
        ph.put("@PreviousSchema", lw.getPreviousSchema());
        ph.put("@Synced", lw.getSynced());
        ph.put("@TableName", lw.getTableName());
        return ph;
    }

    public static void saveLW(IDatabase db, SchemaUpgradeTableLog lw)
    {
        long newROWID = 0;
        // Any state not listed writes nothing, but the object is still reset to UNCHANGED
        // afterwards.
        switch (lw.getLWState())
        {
            case NEW:
                newROWID = insertRow(db, InsertSchemaUpgradeTableLog, getSchemaFieldsFromLW(lw));
                lw.setROWID(newROWID);
                break;
            case CHANGED:
                HashMap<String, Object> ph = getSchemaFieldsFromLW(lw); 
                ph.put("@ROWID", lw.getROWID());
                updateRow(db, UpdateSchemaUpgradeTableLog, ph);
                break;
            case DELETED:
                deleteRow(db, lw.getROWID(), "SchemaUpgradeTableLog");
                break;
        }
        lw.setLWState(LWBase.LWStates.UNCHANGED);
    }

    public static void saveLWList(IDatabase db, List<SchemaUpgradeTableLog> lwList)
    {
        // Deleted items are collected and removed only after the loop. Removing them while
        // iterating lwList would break the for-each iterator. If a saveLW call throws, no deleted
        // item has been removed from the list yet.
        List<SchemaUpgradeTableLog> deletedItems = new ArrayList<SchemaUpgradeTableLog>();

        for (SchemaUpgradeTableLog lw : lwList)
        {
            if (lw.getLWState() == LWBase.LWStates.DELETED)
            {
                deletedItems.add(lw);
            }
            saveLW(db,lw);
        }

        //If we got out here without an exception, then we can delete the items that got deleted
        for (SchemaUpgradeTableLog lw : deletedItems)
        {
            lwList.remove(lw);
        }
    }

    //#endregion

    public List<SchemaUpgradeTableLog> loadAll()
    {
        IQuery query = _db.createQuery(SelectSchemaUpgradeTableLog);
        return fillListFromCursor(_db.execQuery(query));
    }

    
    /**
     * Get all rows in SchemaUpgradeTableLog where synced = 0 
     * @return
     */
    public List<SchemaUpgradeTableLog> loadAllUnsynced()
    {
        IQuery query = _db.createQuery(SelectSchemaUpgradeTableLog + " WHERE Synced = 0");
        List<SchemaUpgradeTableLog> list = fillListFromCursor(_db.execQuery(query));
        // Starting at 0 rather than -1 means an empty result still restricts markAllAsSynced, to
        // ROWID <= 0. For returned ROWIDs 3, 7 and 5, the maximum ends at 7.
        _lastUnsyncedROWID = 0;
        for (SchemaUpgradeTableLog lw : list)
        {
            _lastUnsyncedROWID = Math.max(_lastUnsyncedROWID, lw.getROWID());
        }
        return list;
    }
    
    
    public void markAllAsSynced()
    {
        // Only rows up to the highest ROWID returned by loadAllUnsynced are marked, so rows logged
        // afterwards stay unsynced. If loadAllUnsynced has not run, every row is marked.
        String updateStatement = "UPDATE SchemaUpgradeTableLog SET Synced = 1";
        // After loadAllUnsynced returned ROWIDs up to 7, the statement becomes "... SET Synced = 1
        // WHERE ROWID <= 7". A row inserted later as ROWID 8 keeps Synced = 0.
        if (_lastUnsyncedROWID >= 0)
        {
            updateStatement += " WHERE ROWID <= " + _lastUnsyncedROWID;
        }
        _db.execNonQueryRaw(updateStatement);
    }
}
