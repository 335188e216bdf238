/*
 * Reads and writes care plan goal rows, turning each result row into a CarePlanGoals object and
 * each object back into named SQL parameters. Lookups join goals to CarePlanMapping on goal id and
 * set id, then to the intervention discipline table, so a goal is found only when a mapping row
 * links it to a problem and to an intervention. Rows read are marked UNCHANGED, and saveLW uses
 * the object's state to choose insert, update or delete, then resets the state to UNCHANGED.
 */
package com.zenlano.android.pc.db.query.patientcareplan;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanGoals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Queries for table CarePlanGoals
 */
public final class CarePlanGoalsQuery
        extends BaseQuery
{
    public CarePlanGoalsQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * The caller must already have moved the cursor onto a row. Marking the object UNCHANGED means
     * a later saveLW writes nothing until the object is edited.
     */
    static public CarePlanGoals fillFromCursor(IQueryResult q)
    {
        CarePlanGoals lw = new CarePlanGoals(q.getLongAt("ROWID"),
                                             q.getIntAt("goalid"),
                                             q.getIntAt("setid"),
                                             q.getStringAt("description"));
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }
    
    static protected List<CarePlanGoals> fillListFromCursor(IQueryResult q)
    {
        // The row count only presizes the list. Rows are read until moveNext returns false, so an
        // empty result gives an empty list. The result is closed here, so callers must not read it
        // afterwards.
        List <CarePlanGoals> list = new ArrayList<CarePlanGoals>(q.getRowCount());
        
        while (q.moveNext())
            list.add(fillFromCursor(q));
        q.close();
        return list;
    }
    
    /**
     * DISTINCT removes duplicates caused by the joins: a goal reached through two matching mapping
     * rows would otherwise be returned twice. The trailing space lets callers append a WHERE
     * clause directly.
     */
    static private final String SelectCarePlanGoals =
        "SELECT DISTINCT CPG.ROWID, CPG.goalid, CPG.setid, CPG.description FROM " +
        "CarePlanGoals" + " CPG " +
        "INNER JOIN CarePlanMapping CPM ON CPG.goalid = CPM.goalid " +
        "AND CPG.setid = CPM.goalsetid " +
        "INNER JOIN CarePlanInterventionDisciplineMapping CIDM ON CIDM.interventionid = CPM.interventionid " +
        "AND CIDM.interventionsetid = CPM.interventionsetid ";
    
    static private final String InsertCarePlanGoals =
        "INSERT INTO " + 
        "CarePlanGoals" +
        " (goalid, setid, description) VALUES (@goalid, @setid, @description)";
        
    static private final String UpdateCarePlanGoals =
        "UPDATE " +
        "CarePlanGoals" +
        " SET goalid=@goalid, setid=@setid, description=@description WHERE ROWID=@ROWID";
    
    static private final String DeleteCarePlanGoals =
        "DELETE FROM " + "CarePlanGoals";
    
    /**
     * Keys must match the @ placeholders in the insert and update statements. ROWID is left out;
     * the CHANGED case adds it for the WHERE clause.
     */
    static private HashMap<String, Object> getSchemaFieldsFromLW(CarePlanGoals lw)
    {
        HashMap<String, Object> hm = new HashMap<String,Object>();
        hm.put("@goalid", lw.getGoalid());
        hm.put("@setid", lw.getSetid());
        hm.put("@description", lw.getText());
        
        return hm;
    }
    
    public void saveLW(CarePlanGoals lw)
	{
        switch (lw.getLWState())
        {
            case NEW:
                // The value returned by insertRow becomes the object's ROWID, so later updates or
                // deletes target the new row.
                lw.setROWID(this.insertRow(this._db, InsertCarePlanGoals, 
                        getSchemaFieldsFromLW(lw)));
                break;
                
            case CHANGED:
                HashMap<String, Object> hm = getSchemaFieldsFromLW(lw);
                hm.put("@ROWID", (lw).getROWID());
                this.updateRow(this._db, UpdateCarePlanGoals, hm);
                break;
                
            case DELETED:
                this.deleteRow(this._db, (lw).getROWID(), "CarePlanGoals");
                break;
            case UNCHANGED:
                break;
            default:
        }
        
        // This runs after every state, so a deleted object also ends up UNCHANGED, and saving it
        // again does nothing.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
	}
	
	public void saveLWList(List<CarePlanGoals> lwList)
	{
	    List<CarePlanGoals> deleteList = new ArrayList<CarePlanGoals>();
	    
	    for (CarePlanGoals lw : lwList)
        {
	        // Deleted objects are removed only after the loop, because removing them from lwList
	        // during the for-each loop would throw ConcurrentModificationException.
	        if (lw.getLWState() == LWBase.LWStates.DELETED)
	            deleteList.add(lw);
	        
	        this.saveLW(lw);
        } 

	    for (CarePlanGoals lw : deleteList)
	        lwList.remove(lw);
	}

	public void deleteAll()
    {
    	IQuery q = this._db.createQuery(DeleteCarePlanGoals);
    	this._db.execNonQuery(q);
    }
    
    /**
     * Get all Goals, by problem and discipline.
     */
    public List<CarePlanGoals> getGoalsByProblem(int problemid, int disciplineid)
    {
        // The discipline filter applies to the intervention that a mapping row links to the goal,
        // not to the goal itself.
        IQuery q = this._db.createQuery(SelectCarePlanGoals
                + "WHERE CPM.problemid=@problemid AND CIDM.dsc_id=@disciplineid");
        q.addParameter("@problemid", problemid);
        q.addParameter("@disciplineid", disciplineid);

        return fillListFromCursor(this._db.execQuery(q));
    } 
    
    /**
     * Get all Goals, by problem and search text.
     */
    public List<CarePlanGoals> searchGoalsByProblem(int problemid, String searchText)
    {
        // The text is wrapped in % on both sides, so "pain" matches "Manage chronic pain". Unlike
        // getGoalsByProblem, this method does not filter by discipline.
        IQuery q = this._db.createQuery(SelectCarePlanGoals 
                + "WHERE CPM.problemid=@problemid AND CPG.description LIKE '%' || @searchText || '%' ");
        q.addParameter("@problemid", problemid);
        q.addParameter("@searchText", searchText);

        return fillListFromCursor(this._db.execQuery(q));
    } 
}
