/*
 * Reads and writes care plan intervention rows, converting result rows into CarePlanInterventions
 * objects and objects into named parameters. Lookups join interventions to CarePlanMapping on
 * intervention id and set id, and then to the discipline table on the same two columns. An
 * intervention is therefore returned only when it is mapped to the requested problem and goal set.
 * Saving follows the LW state on each object and resets it to UNCHANGED afterwards, so rows read
 * and then saved unedited cause no writes.
 */
package com.zenlano.android.pc.db.query.patientcareplan;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanInterventions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Queries for table CarePlanInterventions
 */
public final class CarePlanInterventionsQuery
        extends BaseQuery
{
    public CarePlanInterventionsQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * The cursor must be positioned on a row. The setid column fills the object's set id, and
     * description fills its text.
     */
    static public CarePlanInterventions fillFromCursor(IQueryResult q)
    {
        CarePlanInterventions lw = new CarePlanInterventions(q.getLongAt("ROWID"),
                                                             q.getIntAt("interventionid"),
                                                             q.getIntAt("setid"),
                                                             q.getStringAt("description"));
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }
    
    static protected List<CarePlanInterventions> fillListFromCursor(IQueryResult q)
    {
        // Reading stops when moveNext returns false, so no rows gives an empty list. The result is
        // closed here and must not be reused.
        List <CarePlanInterventions> list = new ArrayList<CarePlanInterventions>(q.getRowCount());
        
        while (q.moveNext())
            list.add(fillFromCursor(q));
        q.close();
        return list;
    }
    
    /**
     * Both joins can multiply rows. For example, an intervention mapped under one goal set for two
     * problems appears twice before filtering, and DISTINCT keeps one copy. The closing space lets
     * the WHERE clause be appended directly.
     */
    static private final String SelectCarePlanInterventions =
        "SELECT DISTINCT CPI.ROWID, CPI.interventionid, CPI.setid, CPI.description FROM " +
        "CarePlanInterventions" + " CPI " +
        "INNER JOIN CarePlanMapping CPM ON CPI.interventionid = CPM.interventionid " +
        "AND CPI.setid = CPM.interventionsetid " +
        "INNER JOIN CarePlanInterventionDisciplineMapping CIDM ON CIDM.interventionid = CPM.interventionid " +
        "AND CIDM.interventionsetid = CPM.interventionsetid ";
    
    static private final String InsertCarePlanInterventions =
        "INSERT INTO " + 
        "CarePlanInterventions" +
        " (interventionid, setid, description) VALUES (@interventionid, @setid, @description)";
        
    static private final String UpdateCarePlanInterventions =
        "UPDATE " +
        "CarePlanInterventions" +
        " SET interventionid=@interventionid, setid=@setid, description=@description WHERE ROWID=@ROWID";
    
    static private final String DeleteCarePlanInterventions =
        "DELETE FROM " + "CarePlanInterventions";
    
    /**
     * Each key names a placeholder in the insert or update statement. The description value comes
     * from getText.
     */
    static private HashMap<String, Object> getSchemaFieldsFromLW(CarePlanInterventions lw)
    {
        HashMap<String, Object> hm = new HashMap<String,Object>();
        hm.put("@interventionid", lw.getInterventionid());
        hm.put("@setid", lw.getSetid());
        hm.put("@description", lw.getText());
        
        return hm;
    }
    
    public void saveLW(CarePlanInterventions lw)
	{
        switch (lw.getLWState())
        {
            // The id returned by insertRow is stored as ROWID, so the same object can later be
            // updated or deleted.
            case NEW:
                lw.setROWID(this.insertRow(this._db, InsertCarePlanInterventions, 
                        getSchemaFieldsFromLW(lw)));
                break;
                
            case CHANGED:
                HashMap<String, Object> hm = getSchemaFieldsFromLW(lw);
                // The shared field map has no ROWID, so it is added here for the WHERE clause.
                hm.put("@ROWID", (lw).getROWID());
                this.updateRow(this._db, UpdateCarePlanInterventions, hm);
                break;
                
            case DELETED:
                this.deleteRow(this._db, (lw).getROWID(), "CarePlanInterventions");
                break;
            case UNCHANGED:
                break;
            default:
        }
        
        // The state resets even after a delete, so repeated saves do not issue a second delete.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
	}
	
	public void saveLWList(List<CarePlanInterventions> lwList)
	{
	    List<CarePlanInterventions> deleteList = new ArrayList<CarePlanInterventions>();
	    
	    for (CarePlanInterventions lw : lwList)
        {
	        // Deleted entries are removed after the loop, because changing lwList while iterating
	        // it would throw ConcurrentModificationException.
	        if (lw.getLWState() == LWBase.LWStates.DELETED)
	            deleteList.add(lw);
	        
	        this.saveLW(lw);
        } 

	    for (CarePlanInterventions lw : deleteList)
	        lwList.remove(lw);
	}

	public void deleteAll()
    {
    	// With no WHERE clause, all intervention rows are removed.
    	IQuery q = this._db.createQuery(DeleteCarePlanInterventions);
    	this._db.execNonQuery(q);
    }
    
    /**
     * Get all Interventions, by problem, goal set and discipline.
     */
    public List<CarePlanInterventions> getInterventionsByProblemAndGoal(int problemid, int goalid, int disciplineid)
    {
        // The goalid argument is bound to @goalsetid and compared with CPM.goalsetid, so callers
        // must pass the goal's set id. The discipline test uses the discipline table joined on
        // this intervention.
        IQuery q = this._db.createQuery(SelectCarePlanInterventions
                + "WHERE CPM.problemid=@problemid AND CPM.goalsetid=@goalsetid AND CIDM.dsc_id=@disciplineid");
        q.addParameter("@problemid", problemid);
        q.addParameter("@goalsetid", goalid);
        q.addParameter("@disciplineid", disciplineid);

        return fillListFromCursor(this._db.execQuery(q));
    } 
    
    /**
     * Get all Interventions, by problem, goal set and search text.
     */
    public List<CarePlanInterventions> searchInterventionsByProblemAndGoal(int problemid, int goalid, String searchText)
    {
        // The search text is matched anywhere in the description; "walk" matches "Assist with
        // walking". No discipline filter is applied, but the problem and goal set still must
        // match.
        IQuery q = this._db.createQuery(SelectCarePlanInterventions 
                + "WHERE CPM.problemid=@problemid AND CPM.goalsetid=@goalsetid AND CPI.description LIKE '%' || @searchText || '%' ");
        q.addParameter("@problemid", problemid);
        q.addParameter("@goalsetid", goalid);
        q.addParameter("@searchText", searchText);

        return fillListFromCursor(this._db.execQuery(q));
    } 
}
