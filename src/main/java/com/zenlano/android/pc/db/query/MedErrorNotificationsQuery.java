/*
 * Loads MedErrorNotifications rows into MedErrorNotifications objects and saves objects back
 * according to their LWState. Loads by csvid or error id run on the database passed to the
 * constructor. Each load passes its reader to fillListFromCursor, which builds the objects and
 * closes the reader. saveLW and saveLWList are static and take the database explicitly.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.MedErrorNotifications;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MedErrorNotificationsQuery extends BaseQuery
{

    public MedErrorNotificationsQuery(IDatabase db)
    {
        super(db);
    }
    
    /**
     * fillFromCursor reads these aliases by name, so they must stay in step with its getXxxAt
     * keys.
     */
    public static final String SelectMedErrorNotifications = "SELECT ROWID AS ROWID,csvid AS csvid,ErrorID AS ErrorID,Name AS Name,Timestamp AS Timestamp,VisitStatus AS VisitStatus FROM MedErrorNotifications as MEN ";
    /**
     * ROWID is not inserted. saveLW takes it from insertRow and stores it on the object.
     */
    public static final String InsertMedErrorNotifications = " INSERT INTO MedErrorNotifications ( csvid,ErrorID,Name,Timestamp,VisitStatus) VALUES (@csvid,@ErrorID,@Name,@Timestamp,@VisitStatus)";
    public static final String UpdateMedErrorNotifications = " UPDATE MedErrorNotifications SET csvid = @csvid,ErrorID = @ErrorID,Name = @Name,Timestamp = @Timestamp,VisitStatus = @VisitStatus WHERE ROWID = @ROWID";

    public static MedErrorNotifications fillFromCursor(IQueryResult reader)
    {
        // Timestamp is read as a date-time, and saveLW writes getTimestamp back unchanged.
        MedErrorNotifications iObject = new MedErrorNotifications(reader.getIntAt("ROWID"), reader.getIntAt("csvid"), reader.getIntAt("ErrorID"), reader.getStringAt("Name"), reader.getDateTimeAt("Timestamp"), reader.getCharAt("VisitStatus"));
        // Marking loaded objects UNCHANGED makes saveLW a no-op until their state changes.
        iObject.setLWState(LWBase.LWStates.UNCHANGED);
        
        return iObject;
    }

    public static List<MedErrorNotifications> fillListFromCursor(IQueryResult reader)
    {
        // The loop stops when moveNext returns false, so no rows gives an empty list. The reader
        // is closed before returning.
        List<MedErrorNotifications> lst = new ArrayList<MedErrorNotifications>(reader.getRowCount());
        while (reader.moveNext())
            lst.add(fillFromCursor(reader));
        
        reader.close();
        return lst;
    }

    
    public static void saveLW(IDatabase db, MedErrorNotifications inst)
    {
        BaseQuery query = new BaseQuery(db);
        
        // Only NEW, CHANGED and DELETED write anything, and every state is set to UNCHANGED
        // afterwards.
        switch (inst.getLWState())
        {
            case NEW:
                HashMap<String,Object> parameters = new HashMap<String,Object>();
                parameters.put("@csvid", inst.getcsvid());
                parameters.put("@ErrorID", inst.getErrorID());
                parameters.put("@Name", inst.getName());
                parameters.put("@Timestamp", inst.getTimestamp());
                parameters.put("@VisitStatus", inst.getVisitStatus());
                
                // The stored row id lets later CHANGED or DELETED saves address this row.
                inst.setROWID((int)query.insertRow(InsertMedErrorNotifications, parameters));
                break;

            case CHANGED:
                parameters = new HashMap<String,Object>();
                parameters.put("@ROWID", inst.getROWID());
                parameters.put("@csvid", inst.getcsvid());
                parameters.put("@ErrorID", inst.getErrorID());
                parameters.put("@Name", inst.getName());
                parameters.put("@Timestamp", inst.getTimestamp());
                parameters.put("@VisitStatus", inst.getVisitStatus());
                
                query.updateRow(UpdateMedErrorNotifications, parameters);
                break;

            case DELETED:
                // The row is deleted by its id alone, and the object remains in memory.
                query.deleteRow(inst.getROWID(), "MedErrorNotifications"); 
                break;
        }
        
        inst.setLWState(LWBase.LWStates.UNCHANGED);
    }
    
    public static void saveLWList(IDatabase db, List<MedErrorNotifications> lst)
    {
        // Deleted items are collected before saveLW resets their state. They are removed from lst
        // only after the for-each, which keeps the iteration valid.
        List<MedErrorNotifications> lstdeleted = new ArrayList<MedErrorNotifications>();
        for(MedErrorNotifications item : lst)
        {
            if (item.getLWState() == LWBase.LWStates.DELETED)
                lstdeleted.add(item);

            MedErrorNotificationsQuery.saveLW(db, item);
        }
        
        for(int i = 0; i < lstdeleted.size(); i++)
            lst.remove(lstdeleted.get(i));
    }
    
    public List<MedErrorNotifications> loadByCsvid(int csvid)
    {
        IQuery command = _db.createQuery(SelectMedErrorNotifications + " where csvid = @csvid");
        command.addParameter("@csvid", csvid);
        IQueryResult reader = _db.execQuery(command);
        return fillListFromCursor(reader);        
    }

    public List<MedErrorNotifications> loadByErrorID(int errorId)
    {
        IQuery command = _db.createQuery(SelectMedErrorNotifications + " WHERE ErrorID = @ErrorID");
        command.addParameter("@ErrorID", errorId);
        IQueryResult reader = _db.execQuery(command);
        return fillListFromCursor(reader);        
    }
    
    public void deleteNotificationByErrorID(int errorId)
    {
        // Deletes all notifications for the error without loading them.
        IQuery command = _db.createQuery("DELETE FROM MedErrorNotifications WHERE ErrorID = @ErrorID");
        command.addParameter("@ErrorID", errorId);
        _db.execNonQuery(command);
    }
}
