/*
 * Writes rows of the mapping table that ties a problem to a goal, identified by goal id and goal
 * set id, and to an intervention, identified by intervention id and intervention set id. The goal
 * and intervention lookups join on these column pairs, so each row here makes one goal and
 * intervention pair visible for its problem. Each saved object's LW state picks insert, update or
 * delete, and the state then returns to UNCHANGED.
 */
package com.zenlano.android.pc.db.query.patientcareplan;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Queries for table CarePlanMapping
 */
public final class CarePlanMappingQuery
        extends BaseQuery
{
    public CarePlanMappingQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * Reads all five link columns from the current row. The cursor must already be positioned, and
     * the object starts as UNCHANGED.
     */
    static public CarePlanMapping fillFromCursor(IQueryResult q)
    {
        CarePlanMapping lw = new CarePlanMapping(q.getLongAt("ROWID"),
                                                 q.getIntAt("goalid"),
                                                 q.getIntAt("goalsetid"),
                                                 q.getIntAt("interventionid"),
                                                 q.getIntAt("interventionsetid"),
                                                 q.getIntAt("problemid"));
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }
    
    static protected List<CarePlanMapping> fillListFromCursor(IQueryResult q)
    {
        // The list is presized from the row count and filled until moveNext returns false. The
        // result is closed before returning.
        List <CarePlanMapping> list = new ArrayList<CarePlanMapping>(q.getRowCount());
        
        while (q.moveNext())
            list.add(fillFromCursor(q));
        q.close();
        return list;
    }
    
    static private final String SelectCarePlanMapping =
        "SELECT ROWID, goalid, goalsetid, interventionid, goalinterventionid, problemid FROM " +
        "CarePlanMapping" + " CPM ";
    
    static private final String InsertCarePlanMapping =
        "INSERT INTO " + 
        "CarePlanMapping" +
        " (goalid, goalsetid, interventionid, interventionsetid, problemid) VALUES (@goalid, @goalsetid, @interventionid, @interventionsetid, @problemid)";
        
    static private final String UpdateCarePlanMapping =
        "UPDATE " +
        "CarePlanMapping" +
        " SET goalid=@goalid, goalsetid=@goalsetid, interventionid=@interventionid, interventionsetid=@interventionsetid, problemid=@problemid WHERE ROWID=@ROWID";
    
    static private final String DeleteCarePlanMapping =
        "DELETE FROM " + "CarePlanMapping";
    
    /**
     * All five link values are bound by placeholder name. ROWID is added only for updates.
     */
    static private HashMap<String, Object> getSchemaFieldsFromLW(CarePlanMapping lw)
    {
        HashMap<String, Object> hm = new HashMap<String,Object>();
        hm.put("@goalid", lw.getGoalId());
        hm.put("@goalsetid", lw.getGoalSetId());
        hm.put("@interventionid", lw.getInterventionId());
        hm.put("@interventionsetid", lw.getInterventionSetId());
        hm.put("@problemid", lw.getProblemId());
        
        return hm;
    }
    
    public void saveLW(CarePlanMapping lw)
	{
        // NEW inserts and stores the returned id. CHANGED rewrites every link column by ROWID.
        // DELETED removes the row by ROWID. UNCHANGED and any other state write nothing.
        switch (lw.getLWState())
        {
            case NEW:
                lw.setROWID(this.insertRow(this._db, InsertCarePlanMapping, 
                        getSchemaFieldsFromLW(lw)));
                break;
                
            case CHANGED:
                HashMap<String, Object> hm = getSchemaFieldsFromLW(lw);
                hm.put("@ROWID", (lw).getROWID());
                this.updateRow(this._db, UpdateCarePlanMapping, hm);
                break;
                
            case DELETED:
                this.deleteRow(this._db, (lw).getROWID(), "CarePlanMapping");
                break;
            case UNCHANGED:
                break;
            default:
        }
        
        // Because the state always returns to UNCHANGED, a second save of the same object is a
        // no-op.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
	}
	
	public void saveLWList(List<CarePlanMapping> lwList)
	{
	    List<CarePlanMapping> deleteList = new ArrayList<CarePlanMapping>();
	    
	    for (CarePlanMapping lw : lwList)
        {
	        // Deleted links are removed from lwList after the loop, since removing them during
	        // iteration fails. The list then matches the stored rows.
	        if (lw.getLWState() == LWBase.LWStates.DELETED)
	            deleteList.add(lw);
	        
	        this.saveLW(lw);
        } 

	    for (CarePlanMapping lw : deleteList)
	        lwList.remove(lw);
	}

	public void deleteAll()
    {
    	// Every mapping row is removed, so goal and intervention lookups return nothing until new
    	// links are inserted.
    	IQuery q = this._db.createQuery(DeleteCarePlanMapping);
    	this._db.execNonQuery(q);
    }
}
