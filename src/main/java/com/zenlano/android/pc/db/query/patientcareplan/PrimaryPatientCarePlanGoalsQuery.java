/*
 * Loads and saves PrimaryPatientCarePlanGoals rows as PatientCarePlanGoals objects. Every read
 * uses a base query that inner-joins the goal-to-intervention mapping and left-joins the
 * discipline mapping, so a goal with no mapping row is never returned. Loaded rows go through
 * fillListFromCursor, which closes the cursor. saveLW chooses delete, insert or update from the
 * object's state, and saveLWList applies it to a whole list and removes the deleted items.
 */
package com.zenlano.android.pc.db.query.patientcareplan;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanGoals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Query for Primary Patient Care Plan Goals
 */
public final class PrimaryPatientCarePlanGoalsQuery extends BaseQuery
{
	private final static String PATIENT_ID_PARAM = "@patientid";

	/**
	 * The inner JOIN drops goals that have no mapping row. DISTINCT over the goal columns folds
	 * the duplicates that arise when an intervention maps to several disciplines. The text ends
	 * with a space so WHERE can follow directly.
	 */
	private final static String SELECT_PATIENT_CARE_PLAN_GOALS_BY_DISCIPLINE = "SELECT DISTINCT PCPG.ROWID, PCPG.goalid, PCPG.pointCareGoalId, PCPG.patientsetid, PCPG.patientid, PCPG.description, PCPG.transactiondate, PCPG.templategoalsetid, PCPG.status, PCPG.statusReason " +
										"FROM PrimaryPatientCarePlanGoals PCPG " +
										"JOIN PrimaryPatientCarePlanMapping PCM ON PCM.pointCareGoalID = PCPG.pointCareGoalID  " +
										"LEFT JOIN PrimaryPatientCarePlanInterventionDisciplineMapping DISC ON  PCM.pointCareInterventionId = DISC.pointCareInterventionId ";

	private final static String INSERT_PATIENT_CENTERED_CARE_PLAN_GOALS = "INSERT INTO PrimaryPatientCarePlanGoals (goalid, patientsetid, pointCareGoalId, patientid, description, transactiondate, templategoalsetid, status, statusReason) VALUES (@goalid, @patientsetid, @pointCareGoalId, @patientid, @description, @transactiondate, @templategoalsetid, @status, @statusReason)";
	private final static String UPDATE_PATIENT_CENTERED_CARE_PLAN_GOALS = "UPDATE PrimaryPatientCarePlanGoals SET goalid=@goalid, pointCareGoalId=@pointCareGoalId, patientsetid=@patientsetid, patientid=@patientid, description=@description, transactiondate=@transactiondate, templategoalsetid=@templategoalsetid, status=@status, statusReason=@statusReason WHERE ROWID=@ROWID";

	
	public PrimaryPatientCarePlanGoalsQuery(IDatabase db)
	{
		super(db);
	}
	
	/**
	 * Convert cursor to business Layer Object
	 * 
	 * @param cursor
	 * @return <PatientCarePlanGoals>
	 */	
	public static PatientCarePlanGoals fillFromCursor(IQueryResult cursor)
	{
		// Fields this table does not store are passed as null, and the transaction type is fixed
		// to the Unchanged code for every loaded goal.
		PatientCarePlanGoals obj = new PatientCarePlanGoals(
				cursor.getLongAt("ROWID"),
				null,
				cursor.getIntAt("goalid"), 
				cursor.getStringAt("pointCareGoalId"),
				cursor.getIntAt("patientsetid"),
				cursor.getIntAt("patientid"),
				cursor.getStringAt("description"),
				cursor.getDateTimeAt("transactiondate"),
				TransactionType.Unchanged.Code,
				null,
				cursor.getIntAt("templategoalsetid"),
				null,
				cursor.getIntAt("status"),
				cursor.getStringAt("statusReason"));

		return obj;
	}
	
	/**
	 * Convert cursor to List<PatientCarePlanGoals>
	 * @param cursor
	 * @return List<PatientCarePlanGoals>
	 */
	protected static List<PatientCarePlanGoals> fillListFromCursor(IQueryResult cursor)
	{
		try
		{
			List<PatientCarePlanGoals> results = new ArrayList<PatientCarePlanGoals>(cursor.getRowCount());
			while (cursor.moveNext())
			{
				results.add(fillFromCursor(cursor));
			}
			return results;
		}
		finally
		{
			cursor.close();
		}
	}

	private static HashMap<String, Object> getSchemaFieldsFromLW(PatientCarePlanGoals lw)
	{
		// Keys must match the @ names in the INSERT and UPDATE statements; the UPDATE also needs
		// @ROWID, which saveLW adds.
		HashMap<String, Object> schemaFields = new HashMap<String, Object>();
		schemaFields.put("@goalid",           lw.getGoalId());
		schemaFields.put("@patientsetid",           lw.getPatientSetId());
		schemaFields.put(PATIENT_ID_PARAM,           lw.getPatientID());
		schemaFields.put("@description",          lw.getDescription());
		schemaFields.put("@transactiondate",      lw.getTransactionDate());
		schemaFields.put("@templategoalsetid", lw.getTemplateGoalSetId());
		schemaFields.put("@pointCareGoalId",        lw.getPointCareGoalId());
		schemaFields.put("@status",        lw.getStatus());
		schemaFields.put("@statusReason",        lw.getStatusReason());
		return schemaFields;
	}

	public void saveLW(PatientCarePlanGoals lw)
	{
		// A state with no case causes no SQL. After any branch the object is set to UNCHANGED, and
		// a NEW insert stores the returned row id on the object.
		switch (lw.getLWState())
		{
			case DELETED:
				deleteRow(_db, lw.getROWID(), "PrimaryPatientCarePlanGoals");
				break;
			case NEW:
				lw.setROWID(insertRow(_db, INSERT_PATIENT_CENTERED_CARE_PLAN_GOALS, getSchemaFieldsFromLW(lw)));
				break;
			case CHANGED:
				HashMap<String, Object> rowParams = getSchemaFieldsFromLW(lw);
				rowParams.put("@ROWID", lw.getROWID());
				updateRow(_db, UPDATE_PATIENT_CENTERED_CARE_PLAN_GOALS, rowParams);
				break;
		}
		lw.setLWState(LWBase.LWStates.UNCHANGED);
	}

	public void saveLWList(List<PatientCarePlanGoals> lws)
	{
		// Save every item, then remove the deleted ones from the list
		List<PatientCarePlanGoals> deletes = new ArrayList<PatientCarePlanGoals>();
		for (PatientCarePlanGoals lw : lws)
		{
			// Captured before saveLW resets the state to UNCHANGED; the list is only changed after
			// the loop to avoid modifying it during iteration.
			if (lw.getLWState() == LWBase.LWStates.DELETED)
				deletes.add(lw);
			
			saveLW(lw);
		}
		
		for (PatientCarePlanGoals delete : deletes)
			lws.remove(delete);		
		
	}

	/**
	 * Gets primary care plan goals by patient ID and discipline
	 * @param patientID
	 * @param discID
	 * @param goalIDs goal ids to leave out
	 * @return List<PatientCarePlanGoals>
	 */	
	public List<PatientCarePlanGoals> loadGoalByPatientIDAndDisc(int patientID, int discID, List<Integer> goalIDs)
	{
		StringBuilder sbQuery = new StringBuilder();
		
		// A goal passes if any of its mapped interventions belongs to @discID, or if a mapping row
		// has no intervention id.
		sbQuery.append(SELECT_PATIENT_CARE_PLAN_GOALS_BY_DISCIPLINE)
		.append("WHERE PCPG.patientid = @patientid ")
		.append("AND (DISC.disciplineid = @discID OR PCM.pointCareInterventionId IS NULL)");
		
		// When goalIDs is null or empty, no exclusion clause is added and no goals are left out.
		if(!Utilities.isNullOrEmpty(goalIDs)){
			// The ids are placed in the SQL text from the string joinToSqlString builds, not bound
			// as parameters, so only @patientid and @discID are bound below.
			sbQuery.append(String.format(" AND PCPG.goalid NOT IN (%s)", Utilities.joinToSqlString(goalIDs))); 
		} 
		
		IQuery query = _db.createQuery(sbQuery.toString());
		query.addParameter(PATIENT_ID_PARAM, patientID);
		query.addParameter("@discID", discID);
		return PrimaryPatientCarePlanGoalsQuery.fillListFromCursor(_db.execQuery(query));
	}

	/**
	 * Gets primary care plan goals by patient ID
	 * @param patientID
	 * @return List<PatientCarePlanGoals>
	 */
	public List<PatientCarePlanGoals> loadGoalByPatientID(int patientID)
	{
		// Uses the same joined base query with no discipline filter, so this returns every goal of
		// the patient that has at least one mapping row.
		IQuery query = _db.createQuery(SELECT_PATIENT_CARE_PLAN_GOALS_BY_DISCIPLINE + "WHERE PCPG.patientid = " + PATIENT_ID_PARAM );
		query.addParameter(PATIENT_ID_PARAM, patientID);
		return PrimaryPatientCarePlanGoalsQuery.fillListFromCursor(_db.execQuery(query));
	}
}
