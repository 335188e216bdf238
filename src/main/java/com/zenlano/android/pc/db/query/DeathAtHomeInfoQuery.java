/*
 * Maps DeathAtHomeInfo rows to objects and back. The instance loaders find one record by epiid or
 * csvid, and each returns null when no row matches. Saving is static and follows each object's LW
 * state. NEW inserts the row and stores the returned ROWID, CHANGED updates the row by ROWID, and
 * DELETED deletes it. After any of these the object is reset to UNCHANGED. saveLWList applies this
 * to a whole list and then removes the deleted entries from the caller's list.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.DeathAtHomeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DeathAtHomeInfoQuery extends BaseQuery {

    public DeathAtHomeInfoQuery(IDatabase database) {
        super(database);
    }

    /// SQL Statements
    private static final String InsertDeathAtHomeInfo =
        "INSERT INTO DeathAtHomeInfo (conditionid,csvid,datetimeofdeath,dischargedate,epiid,reasonid,statusid,visitstatus)" +
        " VALUES (@conditionid,@csvid,@datetimeofdeath,@dischargedate,@epiid,@reasonid,@statusid,@visitstatus)";

    private static final String UpdateDeathAtHomeInfo =
        "UPDATE DeathAtHomeInfo SET conditionid=@conditionid,csvid=@csvid,datetimeofdeath=@datetimeofdeath,dischargedate=@dischargedate," +
        "epiid=@epiid,reasonid=@reasonid,statusid=@statusid,visitstatus=@visitstatus WHERE ROWID=@ROWID";

    /**
     * The columns carry no aliases, so fillFromCursor reads them by these plain names.
     */
    private static final String SelectDeathAtHomeInfo =
        "SELECT ROWID,conditionid,csvid,datetimeofdeath,dischargedate,epiid,reasonid,statusid,visitstatus FROM DeathAtHomeInfo DAHI ";

    /**
     * Fill a DeathAtHomeInfo object from the database cursor
     * @param result - the cursor
     * @return a DeathAtHomeInfo
     */
    public static DeathAtHomeInfo fillFromCursor(IQueryResult result) {
        // ROWID is read as a long, datetimeofdeath with its time of day, and dischargedate as a
        // date only.
        DeathAtHomeInfo dah = new DeathAtHomeInfo(
                result.getLongAt("ROWID"),
                result.getIntAt("conditionid"),
                result.getIntAt("csvid"),
                result.getDateTimeAt("datetimeofdeath"),
                result.getDateAt("dischargedate"),
                result.getIntAt("epiid"),
                result.getIntAt("reasonid"),
                result.getIntAt("statusid"),
                result.getCharAt("visitstatus")
        );

        dah.setLWState(LWBase.LWStates.UNCHANGED);
        return dah;
    }


    /**
     * Fill a populated DeathAtHomeInfo List from the passed in cursor
     * @param result the cursor returned from a query
     * @return a List of DeathAtHomeInfo
     */
    protected static List<DeathAtHomeInfo> fillListFromCursor(IQueryResult result) {
        List<DeathAtHomeInfo> list = new ArrayList<DeathAtHomeInfo>(result.getRowCount());

        while (result.moveNext())
            list.add(fillFromCursor(result));
        result.close();

        return list;
    }


    /**
     * Returns an HashMap<String, Object> that can be used as a schemafields object
     * in queries
     * @param deathAtHomeInfo the object to translate into a schemafields object
     * @return a constructed HashMap<String, Object>
     */
    private static HashMap<String, Object> getSchemaFieldsFromLW(DeathAtHomeInfo deathAtHomeInfo) {
        // ROWID is left out of the map so the same map serves the INSERT, and the CHANGED case
        // adds @ROWID itself.
        HashMap<String, Object> schemaFields = new HashMap<String, Object>();

        schemaFields.put("@conditionid", deathAtHomeInfo.getConditionid());
        schemaFields.put("@csvid", deathAtHomeInfo.getCsvid());
        schemaFields.put("@datetimeofdeath", deathAtHomeInfo.getDatetimeofdeath());
        schemaFields.put("@dischargedate", deathAtHomeInfo.getDischargedate());
        schemaFields.put("@epiid", deathAtHomeInfo.getEpiid());
        schemaFields.put("@reasonid", deathAtHomeInfo.getReasonid());
        schemaFields.put("@statusid", deathAtHomeInfo.getStatusid());
        schemaFields.put("@visitstatus", deathAtHomeInfo.getVisitstatus());
        return schemaFields;
    }


    /**
     * Uses the lwState to save the passed in deathAtHomeInfo to the database
     * @param db database
     * @param deathAtHomeInfo the deathAtHomeInfo to save
     */
    public static void saveLW(IDatabase db, DeathAtHomeInfo deathAtHomeInfo) {
        switch (deathAtHomeInfo.getLWState()) {
            case NEW:
                // The value insertRow returns becomes the object's ROWID, so a later CHANGED save
                // updates this same row.
                deathAtHomeInfo.setROWID(insertRow(db, InsertDeathAtHomeInfo, getSchemaFieldsFromLW(deathAtHomeInfo)));
                break;
            case CHANGED:
                HashMap<String, Object> schemaFields = getSchemaFieldsFromLW(deathAtHomeInfo);
                schemaFields.put("@ROWID", deathAtHomeInfo.getROWID());
                updateRow(db, UpdateDeathAtHomeInfo, schemaFields);
                break;
            case DELETED:
                deleteRow(db, deathAtHomeInfo.getROWID(), "DeathAtHomeInfo");
                break;
            case UNCHANGED:
            default:
                break;
        }
        // The reset runs after every case, DELETED included, so saving a deleted object a second
        // time falls to UNCHANGED and does nothing.
        deathAtHomeInfo.setLWState(LWBase.LWStates.UNCHANGED);
    }


    /**
     * Saves the passed in List of deathAtHomeInfo to the database base on lwStates
     * @param db database
     * @param list list of deathAtHomeInfo
     */
    public static void saveLWList(IDatabase db, List<DeathAtHomeInfo> list) {
        // Deleted entries are collected during the loop and removed only afterwards. Removing from
        // the list inside the for-each would throw ConcurrentModificationException, and the state
        // has to be checked before saveLW resets it to UNCHANGED.
        List<DeathAtHomeInfo> cleanupList = new ArrayList<DeathAtHomeInfo>();

        for (DeathAtHomeInfo deathAtHomeInfo : list) {
            if (deathAtHomeInfo.getLWState() == LWBase.LWStates.DELETED) {
                cleanupList.add(deathAtHomeInfo);
            }

            saveLW(db, deathAtHomeInfo);
        }

        // Cleanup the deleteRow
        for (DeathAtHomeInfo deleteRow : cleanupList) {
            // Removing entries changes the caller's list, so an unmodifiable list would throw
            // here.
            list.remove(deleteRow);
        }
    }

    public DeathAtHomeInfo loadByDeathAtHomeInfoEpiid(int epiid) {
        IQuery q = _db.createQuery(
            SelectDeathAtHomeInfo +
                " WHERE epiid=@epiid"
        );
        q.addParameter("@epiid", epiid);
        // A single-row query is used here. hasRows decides between mapping the row and returning
        // null, and the finally block closes the result on both paths and on any exception.
        IQueryResult result = _db.execSingleResult(q);
    
        try {
            if (result.hasRows()) {
                return fillFromCursor(result);
            }
            return null;
        } finally {
            result.close();
        }
    }

    public DeathAtHomeInfo loadByDeathAtHomeInfoCsvid(int csvid) {
        IQuery q = _db.createQuery(
                SelectDeathAtHomeInfo +
                " WHERE csvid=@csvid"
        );

        q.addParameter("@csvid", csvid);
        // This follows the same pattern as the epiid lookup, keyed on csvid.
        IQueryResult result = _db.execSingleResult(q);

        try {
            if (result.hasRows()) {
                return fillFromCursor(result);
            } else {
                return null;
            }
        } finally {
            result.close();
        }
    }
}
