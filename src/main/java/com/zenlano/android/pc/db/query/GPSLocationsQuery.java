/*
 * Maps rows of the GPSLocations table to GPSLocations objects and writes them back according to
 * each object's LW state. Rows are read through fillFromCursor or fillListFromCursor, which mark
 * every object UNCHANGED. Callers then set objects to NEW, CHANGED or DELETED and pass them to
 * saveLW or saveLWList, which issue an INSERT, UPDATE or DELETE through a BaseQuery and reset the
 * state. Lookup and bulk delete both key on a reading id plus the Code of a GPSReadingType.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.GPSReadingType;
import com.zenlano.pc.interfaces.lw.GPSLocations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class GPSLocationsQuery extends BaseQuery
{
    /**
     * Aliasing ROWID lets fillFromCursor read the row key by name. The trailing space lets callers
     * append a WHERE clause directly.
     */
    public static final String SelectGPSLocations = "SELECT ROWID AS ROWID,elapsedTime AS elapsedTime,id AS id,latitude AS latitude,longitude AS longitude,msg AS msg,timestamp AS timestamp,type AS type,valid AS valid FROM GPSLocations as GPSL ";
    public static final String InsertGPSLocations = " INSERT INTO GPSLocations ( elapsedTime,id,latitude,longitude,msg,timestamp,type,valid) VALUES (@elapsedTime,@id,@latitude,@longitude,@msg,@timestamp,@type,@valid)";
    /**
     * Every column except ROWID is overwritten, so the object must hold all current values; ROWID
     * only picks the row.
     */
    public static final String UpdateGPSLocations = " UPDATE GPSLocations SET elapsedTime = @elapsedTime,id = @id,latitude = @latitude,longitude = @longitude,msg = @msg,timestamp = @timestamp,type = @type,valid = @valid WHERE ROWID = @ROWID";

    public GPSLocationsQuery(IDatabase db)
    {
        super(db);
    }
    
    /**
     * Reads the row the cursor is on and leaves the cursor open. Marking the object UNCHANGED
     * stops a later saveLW from writing back values that came straight from the table.
     */
    public static GPSLocations fillFromCursor(final IQueryResult cr)
    {
        GPSLocations gpslocation = new GPSLocations(
            cr.getIntAt("ROWID"),
            cr.getIntAt("elapsedTime"),
            cr.getIntAt("id"),
            cr.getDoubleAt("latitude"),
            cr.getDoubleAt("longitude"),
            cr.getStringAt("msg"),
            cr.getDateTimeAt("timestamp"),
            cr.getStringAt("type"),
            cr.getCharAt("valid")
         );

        gpslocation.setLWState(LWBase.LWStates.UNCHANGED);
        return gpslocation;
    }
    
    
    public static List<GPSLocations> fillListFromCursor(final IQueryResult cr)
    {
        // The list is pre-sized from the row count. moveNext is called before each read, so the
        // cursor must not already be positioned on a row.
        List<GPSLocations> list = new ArrayList<GPSLocations>(cr.getRowCount());
        while(cr.moveNext())
            list.add(fillFromCursor(cr));
        // The cursor is closed here, so callers must not read from it afterwards.
        cr.close();
        return list;
    }
    
    /**
     * Insert, Update, or Delete the row depending on the LW State
     * @param obj The object
     */
    public static void saveLW(final IDatabase db,GPSLocations obj) 
    {
        BaseQuery baseQuery = new BaseQuery(db);
        switch (obj.getLWState()) 
        {
        case NEW:
        	final HashMap<String, Object> param_insert=new HashMap<String, Object>();
        	param_insert.put("@elapsedTime",obj.getelapsedTime());
        	param_insert.put("@id",obj.getid());
        	param_insert.put("@latitude",obj.getlatitude());
        	param_insert.put("@longitude",obj.getlongitude());
        	param_insert.put("@msg",obj.getmsg());
        	param_insert.put("@timestamp",obj.gettimestamp());
        	param_insert.put("@type",obj.gettype());
        	param_insert.put("@valid",obj.getvalid());
            // insertRow returns the new row key, narrowed to int here; later UPDATE and DELETE
            // calls depend on it being stored.
            obj.setROWID((int)baseQuery.insertRow(InsertGPSLocations,param_insert));
            break;
    
        case DELETED:
            baseQuery.deleteRow(obj.getROWID(),"GPSLocations");
            break;
    
        case CHANGED:
        	final HashMap<String, Object> param_update=new HashMap<String, Object>();
        	param_update.put("@ROWID",obj.getROWID());      	
        	param_update.put("@elapsedTime",obj.getelapsedTime());
        	param_update.put("@id",obj.getid());
        	param_update.put("@latitude",obj.getlatitude());
        	param_update.put("@longitude",obj.getlongitude());
        	param_update.put("@msg",obj.getmsg());
        	param_update.put("@timestamp",obj.gettimestamp());
        	param_update.put("@type",obj.gettype());
        	param_update.put("@valid",obj.getvalid());
            baseQuery.updateRow(UpdateGPSLocations, param_update);
            break;
    
        // UNCHANGED and any other state issue no SQL but still fall through to the state reset
        // below.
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
    public static void saveLWList(final IDatabase db,List<GPSLocations> list)
    {
        // Deleted objects must be collected before saveLW runs, because saveLW resets them to
        // UNCHANGED. Removing them inside the for-each would also break the iteration.
        List<GPSLocations> delList = new ArrayList<GPSLocations>();
        
        // 1) Store/Update the object
        for (GPSLocations obj : list)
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
    * load single row by id and reading type
    * 
    * @return GPSLocations or null
    */
    public GPSLocations findLocation(int locationId, GPSReadingType type)
    {
    	String sql=SelectGPSLocations+" where id = @id AND type = @type";
    	final IQuery q = _db.createQuery(sql);
        q.addParameter("@id", locationId);
        q.addParameter("@type", type.Code);
        final IQueryResult cr = _db.execSingleResult(q);
        GPSLocations obj = null;
        // Returns null when no row matches; the cursor is closed in either case.
        if(cr.hasRows())
        	obj = fillFromCursor(cr);
        cr.close();
        return obj;
    }
    
    /**
     * The reading id comes first and the type second, the reverse of
     * GPSVisitLocationsQuery.deleteBy. All rows with that id and type Code are removed without
     * being loaded.
     */
    public static void deleteBy(IDatabase db, int readingID, GPSReadingType type)
    {
        final IQuery q = db.createQuery("DELETE FROM GPSLocations WHERE type=@readingType AND id=@readingID");
        q.addParameter("@readingType", type.Code);
        q.addParameter("@readingID", readingID);
        db.execNonQuery(q);
    }
}
