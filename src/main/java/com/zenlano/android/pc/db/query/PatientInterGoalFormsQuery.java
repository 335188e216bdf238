/*
 * Loads PatientInterGoalForms rows together with their category's Description, Seq and CareID,
 * answers existence checks by form id, and rebuilds a csvid's rows from a plan of care. Loaders
 * append filters to one of the two SELECT constants and map the rows through fillListFromCursor,
 * which closes the result. resetToPoc runs in a single transaction: it deletes the csvid's rows,
 * inserts one intervention row per distinct form id and then one goal row per distinct form id. It
 * commits at the end, or rolls back and rethrows if anything throws.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientInterGoalForms;
import com.zenlano.pc.interfaces.lw.PatientPlanOfCare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PatientInterGoalFormsQuery extends BaseQuery
{
    // Sql
    public static final String SelectPatientInterGoalForms =
		    "SELECT PIGF.ROWID AS PIGFROWID," +
			    "CCID AS CCID," +
			    "csvid AS csvid," +
			    "GoalFormID AS GoalFormID,"+
			    "InterFormID AS InterFormID,"+
			    "UseGoal AS UseGoal,"+
			    "Description AS Description,"+
			    "Seq AS Seq, " +
			    "CC.CareID AS CareID " +
			    "FROM PatientInterGoalForms as PIGF  " +
			    "inner join CareCategories as CC on  PIGF.[CCID] = CC.[CareID]";
    
    /**
     * This statement already ends in a WHERE clause for the join, so callers must append " and
     * (...)" rather than " where ...".
     */
    public static final String SelectDistinctPatientInterGoalForms =
	    "SELECT DISTINCT PIGF.ROWID AS PIGFROWID," +
		    "CCID AS CCID," +
		    "csvid AS csvid," +
		    "GoalFormID AS GoalFormID,"+
		    "InterFormID AS InterFormID,"+
		    "UseGoal AS UseGoal,"+
		    "Description AS Description,"+
		    "Seq AS Seq, " +
		    "cc.CareID AS CareID " +
		    "FROM PatientInterGoalForms AS PIGF, CareCategories cc " +
		    "WHERE (PIGF.CCID = cc.CareID)";
    
    // Constructor
    public PatientInterGoalFormsQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * Description and Seq come from the joined care category row, not from PatientInterGoalForms.
     * The object is marked UNCHANGED because it matches the stored row.
     */
    public static PatientInterGoalForms fillFromCursor(IQueryResult q)
    {
        final PatientInterGoalForms result = new PatientInterGoalForms(
                                                    q.getIntAt("PIGFROWID"),
													q.getIntAt("CCID"),
													q.getIntAt("csvid"),
													q.getIntAt("GoalFormID"),
													q.getIntAt("InterFormID"),
													q.getIntAt("UseGoal"),
													q.getStringAt("Description"),
													q.getIntAt("Seq"),
													
													q.getIntAt("CareID")
		);
		result.setLWState(LWBase.LWStates.UNCHANGED);
        return result;
    }
    
    /**
     * Reads until moveNext returns false and then closes q, so an empty result gives an empty list
     * and the result cannot be reused.
     */
    public static List<PatientInterGoalForms> fillListFromCursor(IQueryResult q)
    {
        final List<PatientInterGoalForms> array =
            new ArrayList<PatientInterGoalForms>(q.getRowCount());
        
        for (;q.moveNext();)
        	array.add(PatientInterGoalFormsQuery.fillFromCursor(q));
        	
        q.close();
        
        return array;
    }

	/**
	 * Rows come back grouped by category id and, within a category, sorted by goal form id.
	 */
	public List<PatientInterGoalForms> loadPatientInterventionForms(int csvid) {
	final IQuery query = _db.createQuery(
		SelectPatientInterGoalForms +
		" where csvid=@csvid order by CCID, GoalFormID"
	);
	
	query.addParameter("@csvid", csvid);
       
	IQueryResult q = _db.execQuery(query);
	return PatientInterGoalFormsQuery.fillListFromCursor(q);
	}

	public List<PatientInterGoalForms> loadInterFormsCsvidCcid(int csvid, int ccid) {
	final IQuery query = _db.createQuery(
		SelectPatientInterGoalForms +
		" where (csvid=@csvid and ccid=@ccid)"
	);
	
	query.addParameter("@csvid", csvid);
	query.addParameter("@ccid", ccid);
       
	IQueryResult q = _db.execQuery(query);
	return PatientInterGoalFormsQuery.fillListFromCursor(q);
	}

	/**
	 * Only csvid is bound, so rows from every care category of that csvid are returned.
	 */
	public List<PatientInterGoalForms> loadDistinctInterFormsCsvidCcid(int csvid) {
	final IQuery query = _db.createQuery(
			SelectDistinctPatientInterGoalForms +
			" and (csvid=@csvid)"
	);
	
	query.addParameter("@csvid", csvid);
	
	IQueryResult q = _db.execQuery(query);
	return PatientInterGoalFormsQuery.fillListFromCursor(q);
	}

    /**
     * The open result is returned as it is, so the caller must read it and close it. String.format
     * has no arguments and the text has no '%', so the SQL passes through unchanged.
     */
    public IQueryResult loadDistinctCareQuery(int CSVID) {
        String selectQuery =
        	      "SELECT DISTINCT cc.Seq, cc.CareID, cc.Description " +
        	      	"FROM PatientInterGoalForms p, CareCategories cc " +
        	      	"WHERE (p.CCID = cc.CareID) and (p.csvid=@csvid)";
        final IQuery query = _db.createQuery(String.format(selectQuery));
        query.addParameter("@csvid", CSVID);
        return _db.execQuery(query);
    }
	
    /**
     * Counts matches across every csvid, so a form used as a goal for any patient returns true.
     */
    public boolean isGoal(int GoalFormID)
    {
    	IQuery query = _db.createQuery("select count(*) from PatientInterGoalForms where (GoalFormID=@GoalFormID)");
    	query.addParameter("@GoalFormID", GoalFormID);
    	return _db.execIntScalar(query) > 0;
	} 
    
    public boolean isIntervention(int InterFormID){
    	IQuery query = _db.createQuery("select count(*) from PatientInterGoalForms where (InterFormID=@InterFormID)");
    	query.addParameter("@InterFormID", InterFormID);
    	return _db.execIntScalar(query) > 0;
    }
    
    /**
     * Every step shares one transaction, so a failing insert also undoes the delete. The map is
     * used only as a set of form ids already inserted; its values are ignored. Intervention rows
     * get goalformid 0 and usegoal 0, and goal rows get interformid 0 and usegoal 1.
     */
    public void resetToPoc(int patientId, int csvId, int pocId) {
    	
    	try{
    		_db.beginTransaction();
	    	final IQuery delete = _db.createQuery("DELETE FROM PatientInterGoalForms WHERE (csvid = @csvid)");
	    	
	        delete.addParameter("@csvid", csvId);        
	        _db.execNonQuery(delete);
	        
	    	PatientPlanOfCareQuery pocQuery = new PatientPlanOfCareQuery(_db);

	        Map<String, CharSequence> interFormIDsForCCID = new HashMap<String, CharSequence>();
	        List<PatientPlanOfCare> pocInterventions = pocQuery.loadInterventionsBy(patientId, pocId);
	        
	        int length = pocInterventions.size();
	        for (int i = 0; i < length; i++) {
	        	PatientPlanOfCare intervention = pocInterventions.get(i);
	        	Integer formId = intervention.getformid();
	        	
	        	// Only a positive form id gets a row. Anything else is logged with its question
	        	// and category ids and skipped.
	        	if(Utilities.isNullReturnZero(formId) > 0){
	        		// A form id that appears more than once is inserted only the first time, so
	        		// the first intervention's care category wins.
	        		if(!interFormIDsForCCID.containsKey(formId.toString())){
			    		final IQuery insert = _db.createQuery(
			    				"INSERT INTO patientintergoalforms (csvid, interformid, goalformid, usegoal, ccid) " +
			    				"VALUES (@csvid,@interformid,0,0,@ccid)"
			    		);

			    		insert.addParameter("@csvid", csvId);						
			    		insert.addParameter("@interformid", formId);						
			    		insert.addParameter("@ccid", intervention.getcarecategoryid());	
			    		
				    	_db.execNonQuery(insert);	
				    	
				    	interFormIDsForCCID.put(formId.toString(), "");
	        		}
	        	}else{
	        		Logger.warning(this.getClass().getSimpleName(), 
	        				String.format("Ignore question not associated with any interv forms in NDP_INTERVENTIONS: " +
	        						      "fType = I, QuestionID = %d, CareCategoryID = %d", 
	        						       Utilities.isNullReturnZero(intervention.getinterventionid()),
	        						      Utilities.isNullReturnZero(intervention.getcarecategoryid())));
	        	}
	        }
	        // The set is cleared so that goal form ids are checked for duplicates separately from
	        // intervention form ids.
	        interFormIDsForCCID.clear();
	        
	        List<PatientPlanOfCare> pocGoals = pocQuery.loadGoalsBy(patientId, pocId);
	        
	        length = pocGoals.size();
	        for (int i = 0; i < length; i++) {
	        	PatientPlanOfCare goal = pocGoals.get(i);
	        	Integer formId = goal.getformid();
	        	
	        	if(Utilities.isNullReturnZero(formId) > 0){
	        		if(!interFormIDsForCCID.containsKey(formId.toString())){
			        	final IQuery insert = _db.createQuery(
			        			"INSERT INTO patientintergoalforms (csvid, interformid, goalformid, usegoal, ccid) " +
			        			"VALUES (@csvid,0,@formid,1,@ccid)"
						);
	        			
		        		insert.addParameter("@csvid", csvId);						
		        		insert.addParameter("@formid", formId);						
		        		insert.addParameter("@ccid", goal.getcarecategoryid());	
		        		
			        	_db.execNonQuery(insert);	
			        	
				    	interFormIDsForCCID.put(formId.toString(), "");
	        		}
	        	} 
	        	else{
	        		Logger.warning(this.getClass().getSimpleName(), 
	        				String.format("Ignore question not associated with any goal form in NDP_INTERVENTION_GOALS: " +
	        						      "fType = G, QuestionID = %d, CareCategoryID = %d", 
						       			   Utilities.isNullReturnZero(goal.getgoalid()),
						       	           Utilities.isNullReturnZero(goal.getcarecategoryid())));
	        	}
	        }
	        
	        _db.commitTransaction();
    	}
    	catch (Exception e){
    		_db.rollbackTransaction();
    		throw new RuntimeException(e);
    	}
	}

}
