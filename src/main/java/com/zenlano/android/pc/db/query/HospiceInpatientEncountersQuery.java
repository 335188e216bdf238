/*
 * Maps rows of HospiceInpatientEncounters to HospiceInpatientEncounters objects and writes them
 * back according to each object's LW state. Reads join the Disciplines table so each object also
 * carries its discipline code. saveLW and saveLWList turn NEW, CHANGED and DELETED states into
 * INSERT, UPDATE and DELETE statements through a BaseQuery, then mark objects UNCHANGED. Loads
 * filter by visit (csvid) or by episode (epiid), and both go through fillListFromCursor, which
 * closes the result.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.HospiceInpatientEncounters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This is the Query class for DB Table "HospiceInpatientEncounters".
 */
public final class HospiceInpatientEncountersQuery extends BaseQuery
{
   
    /**
     * The inner JOIN drops any encounter whose dscid has no Disciplines row. DisciplineCode exists
     * only in this result and is never written back.
     */
    public static final String SelectHospiceInpatientEncounters = "SELECT " +
    	"HIE.ROWID AS ROWID,HIE.billable AS billable,HIE.csvid AS csvid,HIE.date AS date,HIE.details AS details," +
    	"HIE.endtime AS endtime,HIE.starttime AS starttime,HIE.visitstatus AS visitstatus," +
        "HIE.epiid AS epiid,HIE.SourceID AS SourceID, HIE.DateEntered AS DateEntered, HIE.dscid, D.dsc_code AS DisciplineCode " +
        "FROM HospiceInpatientEncounters as HIE " +
        "JOIN Disciplines D ON D.dsc_id = HIE.dscid ";
    
    /**
     * The insert sets epiid, SourceID, DateEntered and dscid, which the update below leaves out.
     */
    public static final String InsertHospiceInpatientEncounters = " INSERT INTO HospiceInpatientEncounters ( billable,csvid,date,details,endtime,starttime,visitstatus,epiid,SourceID,DateEntered,dscid) VALUES (@billable,@csvid,@date,@details,@endtime,@starttime,@visitstatus,@epiid,@SourceID, @DateEntered, @dscid)";
    
    /**
     * Only seven data columns change here. For example, an object whose epiid or dscid changed
     * after loading keeps the table's old values after a CHANGED save.
     */
    public static final String UpdateHospiceInpatientEncounters = " UPDATE HospiceInpatientEncounters SET billable = @billable,csvid = @csvid,date = @date,details = @details,endtime = @endtime,starttime = @starttime,visitstatus = @visitstatus WHERE ROWID = @ROWID";

    public HospiceInpatientEncountersQuery(IDatabase db)
    {
        super(db);
    }
    
    /**
     * The argument order must match the HospiceInpatientEncounters constructor. DisciplineCode
     * comes from the joined column, so it can only be read from SelectHospiceInpatientEncounters
     * results.
     */
    public static HospiceInpatientEncounters fillFromCursor(final IQueryResult cr)
    {
    	HospiceInpatientEncounters obj = new HospiceInpatientEncounters(
            cr.getIntAt("ROWID"),
            cr.getCharAt("billable"),
            cr.getIntAt("csvid"),
            cr.getDateTimeAt("date"),
            cr.getStringAt("details"),
            cr.getDateTimeAt("endtime"),
            cr.getDateTimeAt("starttime"),
            cr.getCharAt("visitstatus"),
            cr.getIntAt("epiid"),
            cr.getIntAt("SourceID"),
            cr.getDateTimeAt("DateEntered"),
            cr.getIntAt("dscid"),
            cr.getStringAt("DisciplineCode"));

        obj.setLWState(LWBase.LWStates.UNCHANGED);
        return obj;
    }
    
    
    /**
     * Advances with moveNext before each read, so pass an unpositioned result. The result is
     * closed before returning.
     */
    public static List<HospiceInpatientEncounters> fillListFromCursor(final IQueryResult cr)
    {
        List<HospiceInpatientEncounters> list = new ArrayList<HospiceInpatientEncounters>(cr.getRowCount());
        while(cr.moveNext())
            list.add(fillFromCursor(cr));
        cr.close();
        return list;
    }
    
    
    
    /**
     * Insert, Update, or Delete the row depending on the LW State
     * @param obj The object
     */
    public static void saveLW(final IDatabase db, HospiceInpatientEncounters obj)
    {
        BaseQuery baseQuery = new BaseQuery(db);
        // NEW inserts and stores the returned key as an int ROWID. DELETED deletes by ROWID.
        // CHANGED updates the subset of columns above. Other states issue no SQL.
        switch (obj.getLWState())
        {
        case NEW:
            final HashMap<String, Object> param_insert = new HashMap<String, Object>();
            param_insert.put("@billable", obj.getbillable());
            param_insert.put("@csvid", obj.getcsvid());
            param_insert.put("@date", obj.getdate());
            param_insert.put("@details", obj.getdetails());
            param_insert.put("@endtime", obj.getendtime());
            param_insert.put("@starttime", obj.getstarttime());
            param_insert.put("@visitstatus", obj.getvisitstatus());
            param_insert.put("@epiid", obj.getepiid());
            param_insert.put("@SourceID", obj.getsourceid());
            param_insert.put("@DateEntered", obj.getDateEntered());
            param_insert.put("@dscid", obj.getdscid());
            // The new ROWID is kept so that later CHANGED and DELETED saves can find this row.
            obj.setROWID((int) baseQuery.insertRow(InsertHospiceInpatientEncounters, param_insert));
            break;

        case DELETED:
            baseQuery.deleteRow(obj.getROWID(), "HospiceInpatientEncounters");
            break;

        case CHANGED:
            // The map holds only the parameters that UpdateHospiceInpatientEncounters names. The
            // extra insert-only fields are not needed.
            final HashMap<String, Object> param_update = new HashMap<String, Object>();
            param_update.put("@ROWID", obj.getROWID());
            param_update.put("@billable", obj.getbillable());
            param_update.put("@csvid", obj.getcsvid());
            param_update.put("@date", obj.getdate());
            param_update.put("@details", obj.getdetails());
            param_update.put("@endtime", obj.getendtime());
            param_update.put("@starttime", obj.getstarttime());
            param_update.put("@visitstatus", obj.getvisitstatus());
            baseQuery.updateRow(UpdateHospiceInpatientEncounters, param_update);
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
    public static void saveLWList(final IDatabase db,List<HospiceInpatientEncounters> list)
    {
        // Deleted entries are recorded before saveLW, since saveLW resets their state. They are
        // removed after the loop so the for-each is not disturbed.
        List<HospiceInpatientEncounters> delList = new ArrayList<HospiceInpatientEncounters>();
        
        // 1) Store/Update the object
        for (HospiceInpatientEncounters obj : list)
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
    public List<HospiceInpatientEncounters> loadByCsvid(int csvid)
    {
    	// The filter runs on top of the join, so only encounters with a matching discipline are
    	// returned for this csvid.
    	String sql = SelectHospiceInpatientEncounters + " where csvid = @csvid";
        final IQuery q = _db.createQuery(sql);
        q.addParameter("@csvid", csvid);
    
        return fillListFromCursor(_db.execQuery(q));
    }
            
    /**
    * load list 
    */
    public List<HospiceInpatientEncounters> loadByEpisodeID(int epiid)
    {
    	// Same select as loadByCsvid but filtered by episode; an episode with no encounters gives
    	// an empty list.
    	String sql = SelectHospiceInpatientEncounters + " where epiid = @epiid";
        final IQuery q = _db.createQuery(sql);
        q.addParameter("@epiid", epiid);
    
        return fillListFromCursor(_db.execQuery(q));
    }
}
