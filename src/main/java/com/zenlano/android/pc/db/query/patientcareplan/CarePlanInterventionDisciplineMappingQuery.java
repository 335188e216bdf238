/*
 * Stores the links between an intervention, identified by its intervention id and set id, and a
 * discipline id held in the dsc_id column. The goal and intervention lookups join this table on
 * both intervention columns to filter by discipline, so the rows written here decide which
 * discipline sees which interventions. Writes follow the same state machine as the other care plan
 * query classes: each object's LW state selects insert, update or delete, and the state is then
 * reset to UNCHANGED.
 */
package com.zenlano.android.pc.db.query.patientcareplan;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanInterventionDisciplineMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Queries for table CarePlanInterventionDisciplineMapping
 */
public final class CarePlanInterventionDisciplineMappingQuery
        extends BaseQuery
{
    public CarePlanInterventionDisciplineMappingQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * Reads the dsc_id column into the object's discipline field. The cursor must already be on a
     * row. The object is marked UNCHANGED, so saving it unedited is a no-op.
     */
    static public CarePlanInterventionDisciplineMapping fillFromCursor(IQueryResult q)
    {
        CarePlanInterventionDisciplineMapping lw = new CarePlanInterventionDisciplineMapping(q.getLongAt("ROWID"),
                                                                                             q.getIntAt("interventionid"),
                                                                                             q.getIntAt("interventionsetid"),
                                                                                             q.getIntAt("dsc_id"));
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }
    
    static protected List<CarePlanInterventionDisciplineMapping> fillListFromCursor(IQueryResult q)
    {
        // An empty result gives an empty list. The result is closed before returning, which ends
        // any further reads by the caller.
        List <CarePlanInterventionDisciplineMapping> list = new ArrayList<CarePlanInterventionDisciplineMapping>(q.getRowCount());
        
        while (q.moveNext())
            list.add(fillFromCursor(q));
        q.close();
        return list;
    }
    
    static private final String SelectCarePlanInterventionDisciplineMapping =
        "SELECT ROWID, interventionid, interventionsetid, dsc_id FROM " +
        "CarePlanInterventionDisciplineMapping" + " CPM ";
    
    static private final String InsertCarePlanInterventionDisciplineMapping =
        "INSERT INTO " + 
        "CarePlanInterventionDisciplineMapping" +
        " (interventionid, interventionsetid, dsc_id) VALUES (@interventionid, @interventionsetid, @dsc_id)";
        
    static private final String UpdateCarePlanInterventionDisciplineMapping =
        "UPDATE " +
        "CarePlanInterventionDisciplineMapping" +
        " SET interventionid=@interventionid, interventionsetid=@interventionsetid, dsc_id=@dsc_id WHERE ROWID = @ROWID";
            
    static private final String DeleteCarePlanInterventionDisciplineMapping =
        "DELETE FROM " + "CarePlanInterventionDisciplineMapping";
    
    static private HashMap<String, Object> getSchemaFieldsFromLW(CarePlanInterventionDisciplineMapping lw)
    {
        HashMap<String, Object> hm = new HashMap<String,Object>();
        hm.put("@interventionid", lw.getInterventionid());
        hm.put("@interventionsetid", lw.getInterventionSetId());
        hm.put("@dsc_id", lw.getDisciplineid());
        
        return hm;
    }
    
    public void saveLW(CarePlanInterventionDisciplineMapping lw)
	{
        // NEW inserts and keeps the returned row id. CHANGED rewrites all three columns by ROWID.
        // DELETED removes by ROWID. UNCHANGED and any other state write nothing.
        switch (lw.getLWState())
        {
            case NEW:
                lw.setROWID(this.insertRow(this._db, InsertCarePlanInterventionDisciplineMapping, 
                        getSchemaFieldsFromLW(lw)));
                break;
                
            case CHANGED:
                HashMap<String, Object> hm = getSchemaFieldsFromLW(lw);
                // The update's WHERE clause needs the row id, which the shared field map leaves
                // out.
                hm.put("@ROWID", (lw).getROWID());
                this.updateRow(this._db, UpdateCarePlanInterventionDisciplineMapping, hm);
                break;
                
            case DELETED:
                this.deleteRow(this._db, (lw).getROWID(), "CarePlanInterventionDisciplineMapping");
                break;
            case UNCHANGED:
                break;
            default:
        }
        
        // Every branch ends here, so a second save of the same object writes nothing.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
	}
	
	public void saveLWList(List<CarePlanInterventionDisciplineMapping> lwList)
	{
	    // Deleted entries are kept in this separate list because changing lwList while it is being
	    // iterated fails. After the call, lwList holds only rows that still exist.
	    List<CarePlanInterventionDisciplineMapping> deleteList = new ArrayList<CarePlanInterventionDisciplineMapping>();
	    
	    for (CarePlanInterventionDisciplineMapping lw : lwList)
        {
	        if (lw.getLWState() == LWBase.LWStates.DELETED)
	            deleteList.add(lw);
	        
	        this.saveLW(lw);
        } 

	    for (CarePlanInterventionDisciplineMapping lw : deleteList)
	        lwList.remove(lw);
	}

	public void deleteAll()
    {
    	// There is no WHERE clause, so every discipline link is removed. Goal and intervention
    	// lookups then return nothing until the table is refilled.
    	IQuery q = this._db.createQuery(DeleteCarePlanInterventionDisciplineMapping);
    	this._db.execNonQuery(q);
    }
}
