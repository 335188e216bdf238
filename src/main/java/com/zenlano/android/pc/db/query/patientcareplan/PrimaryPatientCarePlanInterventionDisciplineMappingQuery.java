/*
 * Stores which disciplines each care plan intervention belongs to, one row per discipline, in
 * PrimaryPatientCarePlanInterventionDisciplineMapping. Most members are static and take the
 * database as an argument, so other classes in the package can call them without an instance. save
 * expands a list of discipline ids into one mapping object each and passes each to saveLW with a
 * caller-given state. The lookups return only the discipline ids for an intervention, looked up
 * either by its numeric id or by its point care id.
 */
package com.zenlano.android.pc.db.query.patientcareplan;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientCarePlanInterventionDisciplineMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Query for Primary Patient Care Plan
 * @discussion
 * Maps care plan objects to disciplines
 */

public final class PrimaryPatientCarePlanInterventionDisciplineMappingQuery extends BaseQuery
{

	/**
	 * Ends with the alias and a space so a WHERE clause can be appended.
	 */
	private final static String SELECT_PRIMARY_PATIENT_CARE_PLAN_INTERVENTION_DISCIPLINE_MAPPING = "SELECT ROWID, disciplineid, interventionId, pointCareInterventionId, patientid FROM PrimaryPatientCarePlanInterventionDisciplineMapping PCPIDM ";
	private final static String INSERT_PRIMARY_PATIENT_CARE_PLAN_INTERVENTION_DISCIPLINE_MAPPING = "INSERT INTO PrimaryPatientCarePlanInterventionDisciplineMapping (disciplineid, interventionId, pointcareinterventionid, patientid) VALUES (@disciplineid, @interventionId, @pointcareinterventionid, @patientid)";
	private final static String UPDATE_PRIMARY_PATIENT_CARE_PLAN_INTERVENTION_DISCIPLINE_MAPPING = "UPDATE PrimaryPatientCarePlanInterventionDisciplineMapping SET disciplineid=@disciplineid, interventionId=@interventionId, pointcareinterventionid=@pointcareinterventionid, patientid=@patientid WHERE ROWID=@ROWID";
	private final static String DELETE_PRIMARY_PATIENT_CARE_PLAN_INTERVENTION_DISCIPLINE_MAPPING = "DELETE FROM PrimaryPatientCarePlanInterventionDisciplineMapping";


	/**
	 * Get schema params
	 * @param lw
	 * @return schema params
	 */
	private static HashMap<String, Object> getSchemaFieldsFromLW(PatientCarePlanInterventionDisciplineMapping lw)
	{
		// Keys must match the @ names in the INSERT and UPDATE statements; @ROWID is added by
		// saveLW for updates.
		HashMap<String, Object> schemaFields = new HashMap<String, Object>();
		schemaFields.put("@disciplineid",             lw.getDisciplineId());
		schemaFields.put("@interventionId",           lw.getInterventionId());
		schemaFields.put("@pointcareinterventionid",  lw.getPointCareInterventionId());
		schemaFields.put("@patientid",              lw.getPatientId());
		return schemaFields;
	}

	/**
	 * Save object
	 * @param db
	 * @param lw
	 * @param state
	 */
	public static void saveLW(IDatabase db, PatientCarePlanInterventionDisciplineMapping lw, LWBase.LWStates state)
	{
		// The state comes from the argument rather than from lw, so the caller decides whether
		// this object is deleted, inserted or updated.
		switch (state)
		{
			case DELETED:
				deleteRow(db, lw.getROWID(), "PrimaryPatientCarePlanInterventionDisciplineMapping");
				break;
			case NEW:
				// The row id returned by the insert is stored on the object.
				lw.setROWID(insertRow(db, INSERT_PRIMARY_PATIENT_CARE_PLAN_INTERVENTION_DISCIPLINE_MAPPING, getSchemaFieldsFromLW(lw)));
				break;
			case CHANGED:
				HashMap<String, Object> rowParams = getSchemaFieldsFromLW(lw);
				rowParams.put("@ROWID",                   lw.getROWID());
				updateRow(db, UPDATE_PRIMARY_PATIENT_CARE_PLAN_INTERVENTION_DISCIPLINE_MAPPING, rowParams);
				break;
		}
		// Runs after every branch, including a state with no case, which issues no SQL.
		lw.setLWState(LWBase.LWStates.UNCHANGED);
	}
	
	/**
	 * Save object
	 * @param db
	 * @param disciplineId
	 * @param interventionId
	 * @param pointCareInterventionId
	 * @param patientId
	 * @param lwState
	 * @param transtype
	 */
	public static void save(IDatabase db, List<Integer> disciplineId, Integer interventionId, String pointCareInterventionId,
			Integer patientId, LWBase.LWStates lwState, Character transtype)
	{
		// One mapping is built and saved per discipline id, and all of them share the
		// intervention, point care id, patient, transtype and state. An empty list saves nothing,
		// and a null list throws NullPointerException.
		for(Integer dId: disciplineId)
		{
			PatientCarePlanInterventionDisciplineMapping lw = new PatientCarePlanInterventionDisciplineMapping(
					null, dId, interventionId, pointCareInterventionId,
					null, null, patientId, transtype);
			saveLW(db, lw, lwState);
		}
	}
	
	public PrimaryPatientCarePlanInterventionDisciplineMappingQuery(IDatabase db)
	{
		super(db);
	}
	
	static void deleteByInterventionID(int interventionID, IDatabase db)
	{
		// Deletes the mappings of this intervention for every discipline and every patient, since
		// only interventionid is matched.
		final String DELETE_QUERY = "DELETE FROM PrimaryPatientCarePlanInterventionDisciplineMapping WHERE interventionid = @interventionid";
		IQuery query = db.createQuery(DELETE_QUERY);
		query.addParameter("@interventionid", interventionID);
		db.execQuery(query);
	}
	
	static List<Integer> getDisciplinesByInterventionID(int interventionID, IDatabase db)
	{
		// Returns one discipline id per mapping row; the ids are not de-duplicated.
		final String SELECT_QUERY = SELECT_PRIMARY_PATIENT_CARE_PLAN_INTERVENTION_DISCIPLINE_MAPPING + " WHERE interventionid = @interventionid";
		IQuery query = db.createQuery(SELECT_QUERY);
		query.addParameter("@interventionid", interventionID);
		return getDisciplines(db.execQuery(query));
	}
	
	private static List<Integer> getDisciplines(IQueryResult result)
	{
		try
		{
			// The row count only sizes the list; the loop reads disciplineid from each row until
			// moveNext returns false.
			List<Integer> items = new ArrayList<Integer>(result.getRowCount());
			while (result.moveNext())
			{
				items.add(result.getIntAt("disciplineid"));
			}
			return items;
		}
		finally
		{
			// Closes the result even if reading a row throws, so callers get a plain list and hold
			// no cursor.
			result.close();
		}
	}
	
	static List<Integer> getDisciplinesByPointcareID(String pointCareInterventionId, IDatabase db)
	{
		// Same lookup as getDisciplinesByInterventionID, keyed by the point care string id instead
		// of the numeric intervention id.
		final String SELECT_QUERY = SELECT_PRIMARY_PATIENT_CARE_PLAN_INTERVENTION_DISCIPLINE_MAPPING + " WHERE pointCareInterventionId = @pointCareInterventionId";
		IQuery query = db.createQuery(SELECT_QUERY);
		query.addParameter("@pointCareInterventionId", pointCareInterventionId);
		return getDisciplines(db.execQuery(query));
	}
}
