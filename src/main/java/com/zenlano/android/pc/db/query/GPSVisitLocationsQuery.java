/*
 * Maps rows of the GPSVisitLocations table to GPSVisitLocations objects and persists them
 * according to each object's LW state. Loading goes through fillFromCursor or fillListFromCursor,
 * which leave every object UNCHANGED. saveLW and saveLWList then insert, update or delete rows by
 * ROWID and reset the state. Rows are grouped by csvid: loadByGPSVisitLocationsCsvid reads every
 * row for one csvid, and deleteBy removes the rows for a csvid and reading type Code.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.GPSReadingType;
import com.zenlano.pc.interfaces.lw.GPSVisitLocations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class GPSVisitLocationsQuery extends BaseQuery
{
    /**
     * The ROWID alias is what fillFromCursor reads as the key. The trailing space allows a WHERE
     * clause to be appended.
     */
    public static final String SelectGPSVisitLocations = "SELECT ROWID AS ROWID,csvid AS csvid,elapsedTime AS elapsedTime,latitude AS latitude,longitude AS longitude,msg AS msg,timestamp AS timestamp,type AS type,valid AS valid,VisitStatus AS VisitStatus FROM GPSVisitLocations as GPSVL ";
    public static final String InsertGPSVisitLocations = " INSERT INTO GPSVisitLocations ( csvid,elapsedTime,latitude,longitude,msg,timestamp,type,valid,VisitStatus) VALUES (@csvid,@elapsedTime,@latitude,@longitude,@msg,@timestamp,@type,@valid,@VisitStatus)";
    public static final String UpdateGPSVisitLocations = " UPDATE GPSVisitLocations SET csvid = @csvid,elapsedTime = @elapsedTime,latitude = @latitude,longitude = @longitude,msg = @msg,timestamp = @timestamp,type = @type,valid = @valid,VisitStatus = @VisitStatus WHERE ROWID = @ROWID";

    public GPSVisitLocationsQuery(IDatabase db)
    {
        super(db);
    }
    
    /**
     * Reads the current row only and does not close the cursor. The UNCHANGED state marks the
     * object as matching the table.
     */
    public static GPSVisitLocations fillFromCursor(final IQueryResult cr)
    {
        GPSVisitLocations gpsvisitlocation = new GPSVisitLocations(
            cr.getIntAt("ROWID"),
            cr.getIntAt("csvid"),
            cr.getIntAt("elapsedTime"),
            cr.getDoubleAt("latitude"),
            cr.getDoubleAt("longitude"),
            cr.getStringAt("msg"),
            cr.getDateTimeAt("timestamp"),
            cr.getStringAt("type"),
            cr.getCharAt("valid"),
            cr.getCharAt("VisitStatus")
         );

        gpsvisitlocation.setLWState(LWBase.LWStates.UNCHANGED);
        return gpsvisitlocation;
    }
    
    
    public static List<GPSVisitLocations> fillListFromCursor(final IQueryResult cr)
    {
        // Pre-sized to the row count. Because moveNext runs before each read, an empty result
        // gives an empty list.
        List<GPSVisitLocations> list = new ArrayList<GPSVisitLocations>(cr.getRowCount());
        while(cr.moveNext())
            list.add(fillFromCursor(cr));
        // Closing here means the caller's result object is used up once this returns.
        cr.close();
        return list;
    }
    
    /**
     * Insert, Update, or Delete the row depending on the LW State
     * @param obj The object
     */
    public static void saveLW(final IDatabase db,GPSVisitLocations obj) 
    {
        BaseQuery baseQuery = new BaseQuery(db);
        // NEW inserts and keeps the returned key as an int ROWID. DELETED deletes by ROWID.
        // CHANGED rewrites every column. Other states do nothing before the reset.
        switch (obj.getLWState()) 
        {
        case NEW:
        	final HashMap<String, Object> param_insert=new HashMap<String, Object>();
        	param_insert.put("@csvid",obj.getcsvid());
        	param_insert.put("@elapsedTime",obj.getelapsedTime());
        	param_insert.put("@latitude",obj.getlatitude());
        	param_insert.put("@longitude",obj.getlongitude());
        	param_insert.put("@msg",obj.getmsg());
        	param_insert.put("@timestamp",obj.gettimestamp());
        	param_insert.put("@type",obj.gettype());
        	param_insert.put("@valid",obj.getvalid());
        	param_insert.put("@VisitStatus",obj.getVisitStatus());
            // Storing the key matters, because a later CHANGED or DELETED save finds the row only
            // by ROWID.
            obj.setROWID((int)baseQuery.insertRow(InsertGPSVisitLocations,param_insert));
            break;
    
        case DELETED:
            baseQuery.deleteRow(obj.getROWID(),"GPSVisitLocations");
            break;
    
        case CHANGED:
        	final HashMap<String, Object> param_update=new HashMap<String, Object>();
        	param_update.put("@ROWID",obj.getROWID());      	
        	param_update.put("@csvid",obj.getcsvid());
        	param_update.put("@elapsedTime",obj.getelapsedTime());
        	param_update.put("@latitude",obj.getlatitude());
        	param_update.put("@longitude",obj.getlongitude());
        	param_update.put("@msg",obj.getmsg());
        	param_update.put("@timestamp",obj.gettimestamp());
        	param_update.put("@type",obj.gettype());
        	param_update.put("@valid",obj.getvalid());
        	param_update.put("@VisitStatus",obj.getVisitStatus());
            baseQuery.updateRow(UpdateGPSVisitLocations, param_update);
            break;
    
        default:
            // Nothing to do here
            break;
        }

        // Finally, update our state
        obj.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /**
     * Insert, Update or Delete the entire list and then remove the deleted rows from the list
     * @param list The list to store. Any objects in a DELETED state will be removed from the list
     */
    public static void saveLWList(final IDatabase db,List<GPSVisitLocations> list)
    {
        // Deleted objects are noted first because saveLW sets every object to UNCHANGED. Removing
        // during the for-each would break the iteration.
        List<GPSVisitLocations> delList = new ArrayList<GPSVisitLocations>();
        
        // 1) Store/Update the object
        for (GPSVisitLocations obj : list)
        {
            if(obj.getLWState() == LWBase.LWStates.DELETED)
                delList.add(obj);
            
            saveLW(db,obj);
        }
        
        // 2) Now remove any that need deleting
        for (int i = 0; i < delList.size(); i++)
            list.remove(delList.get(i));
    }
    
   
        
    /**
    * load list 
    */
    public List<GPSVisitLocations> loadByGPSVisitLocationsCsvid(int csvid)
    {
    	String sql = SelectGPSVisitLocations + " where csvid = @csvid";
        final IQuery q = _db.createQuery(sql);
        q.addParameter("@csvid", csvid);
    
        // fillListFromCursor closes the result, so nothing is left open here.
        return fillListFromCursor(_db.execQuery(q));
    }
         
    
    /**
     * Takes the type before the reading id, unlike GPSLocationsQuery.deleteBy. The reading id is
     * matched against csvid, not against an id column.
     */
    public static void deleteBy(IDatabase db, GPSReadingType readingType, int readingID)
    {
        final IQuery q = db.createQuery("DELETE FROM GPSVisitLocations WHERE type=@readingType AND csvid=@readingID");
        q.addParameter("@readingType", readingType.Code);
        q.addParameter("@readingID", readingID);
        db.execNonQuery(q);
    }
    
}
