/*
 * Reads and writes VitalSignAlerts rows. It loads alerts for a csvid, saves objects according to
 * their LW state, hands out the next alert id, creates new alerts, and deletes alerts either by id
 * or when no reading refers to them. Loaded rows pass through fillFromCursor, which marks each one
 * UNCHANGED. saveLW inserts, updates or deletes according to the state the caller has set, then
 * resets that state to UNCHANGED. Two queries skip rows whose transtype equals
 * TransactionType.Unchanged, so those rows affect neither csvid loading nor alert id numbering.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.lw.VitalSignAlerts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VitalSignAlertsQuery extends BaseQuery
{
    public VitalSignAlertsQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * These aliases are the names fillFromCursor reads. The trailing space after VSA lets a WHERE
     * clause be appended directly.
     */
    public static final String SelectVitalSignAlerts =
        "SELECT " + 
        "ROWID AS ROWID," +
        "csvid AS csvid," +
        "id AS id," +
        "physcomments AS physcomments," +
        "physnotified AS physnotified," +
        "visitstatus AS visitstatus," +
        "encounterid AS encounterid," +
        "transtype AS transtype," +
        "epiid AS epiid " +
        "FROM VitalSignAlerts as VSA ";

    /**
     * ROWID selects the row to change. Every other column is rewritten from the object, including
     * fields the caller never touched.
     */
    public static final String UpdateVitalSignAlerts = 
        " UPDATE VitalSignAlerts SET " +
        "csvid = @csvid," +
        "id = @id," +
        "physcomments = @physcomments," +
        "physnotified = @physnotified," +
        "visitstatus = @visitstatus," +
        "encounterid = @encounterid," +
        "transtype = @transtype," +
        "epiid = @epiid " +
        "WHERE ROWID = @ROWID";

    /**
     * ROWID is left for the database to assign, and saveLW stores the value that insertRow returns
     * back on the object.
     */
    public static final String InsertVitalSignAlerts = " INSERT INTO VitalSignAlerts ("+
        " csvid,"+
        "id,"+
        "physcomments,"+
        "physnotified,"+
        "visitstatus,"+
        "encounterid,"+
        "transtype,"+
        "epiid) VALUES ("+
        "@csvid,"+
        "@id,"+
        "@physcomments,"+
        "@physnotified,"+
        "@visitstatus,"+
        "@encounterid,"+
        "@transtype,"+
        "@epiid)";

    //Minimum value for an alert id.
    private static final Integer MIN_ALERT_ID = 1000;  

    /**
     * ROWID is read as an int, which matches saveLW narrowing the inserted ROWID to int.
     */
    public static VitalSignAlerts fillFromCursor(IQueryResult cursor)
    {
        VitalSignAlerts vitalsignalerts =
            new VitalSignAlerts(
                cursor.getIntAt("ROWID"),
                cursor.getIntAt("csvid"),
                cursor.getIntAt("id"),
                cursor.getStringAt("physcomments"),
                cursor.getCharAt("physnotified"),
                cursor.getCharAt("visitstatus"),
                cursor.getIntAt("encounterid"),
                cursor.getCharAt("transtype"),
                cursor.getIntAt("epiid")
            );
        vitalsignalerts.setLWState(LWBase.LWStates.UNCHANGED);
        return vitalsignalerts;
    }

    public static List<VitalSignAlerts> fillListFromCursor(IQueryResult cursor)
    {
        List<VitalSignAlerts> list = new ArrayList<VitalSignAlerts>(cursor.getRowCount());
        while(cursor.moveNext())
        {
            list.add(fillFromCursor(cursor));
        }

        cursor.close();
        return list;
    }

    /**
     * A NEW object is inserted and receives its ROWID, a CHANGED object is updated by ROWID, and a
     * DELETED object is removed by ROWID. UNCHANGED or any other state writes nothing. Because the
     * state is reset to UNCHANGED in every case, calling saveLW twice on the same object writes at
     * most once.
     */
    public static void saveLW(IDatabase db, VitalSignAlerts obj)
    {
        BaseQuery baseQuery = new BaseQuery(db);
        switch(obj.getLWState())
        {
            case NEW:
                HashMap<String,Object> insertParms = new HashMap<String,Object>();
                insertParms.put("@csvid",obj.getcsvid());
                insertParms.put("@id",obj.getid());
                insertParms.put("@physcomments",obj.getphyscomments());
                insertParms.put("@physnotified",obj.getphysnotified());
                insertParms.put("@visitstatus",obj.getvisitstatus());
                insertParms.put("@encounterid",obj.getencounterid());
                insertParms.put("@transtype",obj.gettranstype());
                insertParms.put("@epiid",obj.getEpiid());
                obj.setROWID((int)baseQuery.insertRow(InsertVitalSignAlerts,insertParms));
                break;
            case CHANGED:

                HashMap<String,Object> updateParms = new HashMap<String,Object>();
                updateParms.put("@ROWID",obj.getROWID());
                updateParms.put("@csvid",obj.getcsvid());
                updateParms.put("@id",obj.getid());
                updateParms.put("@physcomments",obj.getphyscomments());
                updateParms.put("@physnotified",obj.getphysnotified());
                updateParms.put("@visitstatus",obj.getvisitstatus());
                updateParms.put("@encounterid",obj.getencounterid());
                updateParms.put("@transtype",obj.gettranstype());
                updateParms.put("@epiid",obj.getEpiid());
                baseQuery.updateRow(UpdateVitalSignAlerts, updateParms);
                break;
            case DELETED:
                baseQuery.deleteRow(obj.getROWID(), "VitalSignAlerts");
                break;
            case UNCHANGED:
                break;
            default:
                break;
        }
        obj.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /**
     * Deleted items are recorded before saveLW runs, because saveLW resets their state to
     * UNCHANGED. They are removed from the caller's list only after the loop, since removing them
     * inside the for-each would throw ConcurrentModificationException. For example, a list of
     * three with the middle item DELETED ends with two items and one deleted row.
     */
    public static void saveLWList(IDatabase db, List<VitalSignAlerts> list)
    {
        List<VitalSignAlerts> removeList = new ArrayList<VitalSignAlerts>();
        for(VitalSignAlerts obj : list)
        {
            if(obj.getLWState() == LWBase.LWStates.DELETED)
            {
                removeList.add(obj);
            }
            saveLW(db, obj);
        }
        for(int i = 0; i < removeList.size(); i++)
        {
            list.remove(removeList.get(i));
        }
    }

    /**
     * Returns the alerts for this csvid except those whose transtype equals the Unchanged code. A
     * csvid with no matching rows gives an empty list.
     */
    public List<VitalSignAlerts> loadByVitalSignAlertsCsvid(int csvid)
    {
        final String SQL = SelectVitalSignAlerts + " where csvid = @csvid AND transtype <> @transtype";

        IQuery iq = this._db.createQuery(SQL);
        iq.addParameter("@csvid",csvid);
        iq.addParameter("@transtype",TransactionType.Unchanged.Code);
        return this.fillListFromCursor(_db.execQuery(iq));
    }

    /**
     * Takes the highest id among rows whose transtype is not the Unchanged code and adds one. With
     * ids 1003 and 1007 it returns 1008. With no such rows, or a maximum of 0, it returns
     * MIN_ALERT_ID, which is 1000.
     */
    public int getNextAlertId()
    {
        int MAX_ALERTID = MIN_ALERT_ID;

        IQuery iQuery = null;
        String sql = "SELECT MAX(id) FROM VitalSignAlerts WHERE transtype <> @transtype" ;
        iQuery =  _db.createQuery(sql);
        iQuery.addParameter("@transtype",TransactionType.Unchanged.Code);

        Integer val = _db.execIntScalar(iQuery);

        if (val != null && val != 0)
        {
            MAX_ALERTID = val.intValue()+1;                  
        }

        return MAX_ALERTID;
    }

    /**
     * The caller supplies the alert id, for example from getNextAlertId. physNotified becomes a
     * database flag character through Utilities.boolean2DBFlagChar. saveLW then writes the object
     * according to whatever state the new instance holds.
     */
    public void insertNewAlert(int csvid, int encounterID, int epiID, int alertID, boolean physNotified, String physCallComments)
    {
        VitalSignAlerts vsa = new VitalSignAlerts();
        vsa.setcsvid(csvid);
        vsa.setencounterid(encounterID);
        vsa.setEpiid(epiID);

        // An alert tied to an encounter is always complete and has no csvid (-1).
        if (encounterID != -1)
        {
            vsa.setvisitstatus(VisitStatus.Complete.Code);
            vsa.setcsvid(-1);
        }
        vsa.setid(alertID);
        vsa.setphyscomments(physCallComments);
        vsa.setphysnotified(Utilities.boolean2DBFlagChar(physNotified));
        saveLW(this._db,vsa);
    }

    /**
     * Deletes every row with this id regardless of csvid, encounterid or transtype; an id with no
     * matching row deletes nothing.
     */
    public void deleteAlert(int nAlertID)
    {
        IQuery iQuery = null;
        String sql = "DELETE FROM VitalSignAlerts WHERE id=@alertid" ;
        iQuery =  _db.createQuery(sql);
        iQuery.addParameter("@alertid",nAlertID);

        _db.execNonQuery(iQuery);
    }


    /**
     * Deletes this visit's alerts that no VitalSignReadings row points to through alertid. For
     * example, with encounterId -1 and csvid 77, it deletes alerts with csvid 77 whose id is not
     * among the alertid values of readings with csvid 77.
     */
    public void deleteOrphanedAlerts(int csvid,  int encounterId)
    {
        IQuery iQuery = null;
        // look up by encounterid when one is given, otherwise by csvid
        String fieldName = ( encounterId != -1) ? "encounterid" : "csvid";
        int visitId = ( encounterId != -1) ? encounterId : csvid;
        // The same fixed column name fills both %s placeholders, so the alert filter and the
        // reading subquery match on the same kind of visit id. Only that column name is formatted
        // into the SQL; the id is bound as a parameter.
        String sql = String.format("DELETE FROM VitalSignAlerts WHERE %s = @visitId "
            + "AND id NOT IN (SELECT alertid FROM VitalSignReadings WHERE %s = @visitId)", fieldName, fieldName) ;
        iQuery =  _db.createQuery(sql);
        iQuery.addParameter("@visitId", visitId);

        _db.execNonQuery(iQuery);
    }
}
