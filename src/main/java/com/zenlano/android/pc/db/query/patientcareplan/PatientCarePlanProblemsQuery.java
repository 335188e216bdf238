/*
 * Maps rows of the PatientCarePlanProblems table to PatientCarePlanProblems objects and writes
 * those objects back, using named @ parameters bound through IQuery. Reads go through
 * fillListFromCursor, which turns each row into an object marked UNCHANGED and closes the cursor.
 * Writes go through saveLW, which picks delete, insert or update from the object's state and then
 * resets it to UNCHANGED. The remaining methods run targeted reads, updates and deletes keyed by
 * patient id and csvid, and one read filtered by discipline through the mapping tables.
 */
package com.zenlano.android.pc.db.query.patientcareplan;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanProblems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Query for Patient Centered Care Plan Problems
 */
public final class PatientCarePlanProblemsQuery extends BaseQuery
{


	/**
	 * Parameter names shared by the SQL text and the addParameter calls, so each pair must be
	 * spelled the same for binding to match.
	 */
	private final static String PATIENT_ID_PARAM = "@patientid";
	private final static String CSVID = "@csvid";
	
	/**
	 * Ends with the table alias and a space so callers can append a WHERE clause straight after
	 * it.
	 */
	private final static String SELECT_PATIENT_CENTERED_CARE_PLAN_PROBLEMS = "SELECT ROWID, csvid, patientid, problemid, pointCareProblemId, patientsetid, description, transactiondate, transtype, VisitStatus, templateproblemsetid, processid, status FROM PatientCarePlanProblems PCPP ";
	private final static String INSERT_PATIENT_CENTERED_CARE_PLAN_PROBLEMS = "INSERT INTO PatientCarePlanProblems (csvid, patientid, problemid, pointCareProblemId, patientsetid, description, transactiondate, transtype, VisitStatus, templateproblemsetid, status) VALUES (@csvid, @patientid, @problemid, @pointCareProblemId, @patientsetid, @description, @transactiondate, @transtype, @VisitStatus, @templateproblemsetid, @status)";
	private final static String UPDATE_PATIENT_CENTERED_CARE_PLAN_PROBLEMS = "UPDATE PatientCarePlanProblems SET csvid=@csvid, patientid=@patientid, problemid=@problemid, pointCareProblemId=@pointCareProblemId, patientsetid=@patientsetid, description=@description, transactiondate=@transactiondate, transtype=@transtype, VisitStatus=@VisitStatus, templateproblemsetid=@templateproblemsetid, status=@status WHERE ROWID=@ROWID";
	private final static String DELETE_PATIENT_CARE_PLAN_PROBLEMS = "DELETE FROM PatientCarePlanProblems";
	/**
	 * Has no WHERE clause of its own; setCompletedStatusForVisit appends one to limit it to a
	 * single patient and visit.
	 */
	private final static String UPDATE_PATIENT_CARE_PLAN_VISIT_STATUS  = "UPDATE PatientCarePlanProblems SET VisitStatus = 'C'";
	
	// Care Plan by discipline queries
	private final static String SELECT_PATIENT_CARE_PLAN_BY_DISCIPLINE = "SELECT DISTINCT PCPP.ROWID, PCPP.csvid, PCPP.patientid, PCPP.problemid, PCPP.pointCareProblemId, PCPP.patientsetid, PCPP.description, PCPP.transactiondate, PCPP.transtype, PCPP.VisitStatus, PCPP.templateproblemsetid, PCPP.processid, PCPP.status FROM PatientCarePlanProblems PCPP "
										+   "LEFT JOIN PatientCarePlanMapping PCM ON   PCM.pointCareProblemID = PCPP.pointCareProblemID " 
										+   " LEFT JOIN PatientCarePlanInterventionDisciplineMapping DISC ON PCM.pointCareInterventionId = DISC.pointCareInterventionId  ";
											
	public PatientCarePlanProblemsQuery(IDatabase db)
	{
		super(db);
	}
	
	
	/**
	 * Convert cursor to business Layer Object
	 * 
	 * @param cursor
	 * @return <PatientCarePlanProblems> 
	 */	
	public static PatientCarePlanProblems fillFromCursor(IQueryResult cursor)
	{
		// Columns are read by name, so these strings must match the column names in the SELECT
		// statements that feed this method.
		PatientCarePlanProblems obj = new PatientCarePlanProblems(cursor.getLongAt("ROWID"), 
					   cursor.getIntAt("csvid"),
				       cursor.getIntAt("patientid"),
				       cursor.getIntAt("problemid"),
				       cursor.getStringAt("pointCareProblemId"),
				       cursor.getIntAt("patientsetid"),
				       cursor.getStringAt("description"),
				       cursor.getDateTimeAt("transactiondate"),
				       cursor.getCharAt("transtype"),
				       cursor.getCharAt("VisitStatus"),
				       cursor.getIntAt("templateproblemsetid"), 
				       cursor.getIntAt("status"));
		
		// Marking the object UNCHANGED means that passing a freshly loaded object to saveLW issues
		// no SQL until its state is changed.
		obj.setLWState(LWBase.LWStates.UNCHANGED);
		return obj;
	}
	
	/**
	 * Convert cursor to List<PatientCarePlanProblems>
	 * @param cursor
	 * @return List<PatientCarePlanProblems>
	 */
	protected static List<PatientCarePlanProblems> fillListFromCursor(IQueryResult cursor)
	{
		try
		{
			// The row count only sets the list's initial capacity; moveNext drives the loop, so an
			// empty result gives an empty list.
			List<PatientCarePlanProblems> results = new ArrayList<PatientCarePlanProblems>(cursor.getRowCount());
			while (cursor.moveNext())
			{
				results.add(fillFromCursor(cursor));
			}
			return results;
		}
		finally
		{
			// Runs even if building an object throws, so the caller never has to close the cursor.
			cursor.close();
		}
	}
	
	/**
	 * Get Schema Parameters from business layer object
	 * 
	 * @param lw <PatientCarePlanProblems>
	 * @return HashMap<String, Object>
	 */	
	private static HashMap<String, Object> getSchemaFieldsFromLW(PatientCarePlanProblems lw)
	{
		// Keys must match the @ names in both the INSERT and UPDATE statements; the UPDATE also
		// needs @ROWID, which saveLW adds.
		HashMap<String, Object> schemaFields = new HashMap<String, Object>();
		schemaFields.put(CSVID,                 lw.getCsvId()); 
		schemaFields.put(PATIENT_ID_PARAM,               lw.getPatientId());
		schemaFields.put("@problemid",               lw.getProblemId());
		schemaFields.put("@pointCareProblemId",   lw.getPointCareProblemId());
		schemaFields.put("@patientsetid",         lw.getPatientSetId());
		schemaFields.put("@description",          lw.getDescription());
		schemaFields.put("@transactiondate",      lw.getTransactionDate());
		schemaFields.put("@transtype",            lw.getTransType());
		schemaFields.put("@VisitStatus",          lw.getVisitStatus());
		schemaFields.put("@templateproblemsetid", lw.getTemplateProblemSetId());
		schemaFields.put("@status",               lw.getStatus());
		return schemaFields;
	}
	
	/**
	 * Save Business Layer Object
	 * 
	 * @param lw <PatientCarePlanProblems>
	 */	
	public void saveLW(PatientCarePlanProblems lw)
	{
		// A state with no case here causes no database call, but the object is still set to
		// UNCHANGED below.
		switch (lw.getLWState())
		{
			case DELETED:
				deleteRow(_db, lw.getROWID(), "PatientCarePlanProblems");
				break;
			case NEW:
				// The row id returned by the insert is stored on the object, so a later CHANGED or
				// DELETED save targets the new row.
				lw.setROWID(insertRow(_db, INSERT_PATIENT_CENTERED_CARE_PLAN_PROBLEMS, getSchemaFieldsFromLW(lw)));
				break;
			case CHANGED:
				HashMap<String, Object> rowParams = getSchemaFieldsFromLW(lw);
				rowParams.put("@ROWID", lw.getROWID());
				updateRow(_db, UPDATE_PATIENT_CENTERED_CARE_PLAN_PROBLEMS, rowParams);
				break;
		}
		// Runs after every branch, so saving the same object twice writes it only once unless its
		// state is changed in between.
		lw.setLWState(LWBase.LWStates.UNCHANGED);
	}	

	/**
	 * Save List of Business Layer Objects
	 * 
	 * @param lws List<PatientCarePlanProblems> that need to be saved
	 */	
	public void saveLWList(List<PatientCarePlanProblems> lws)
	{
		// Save every item, then remove the deleted ones from the list
		List<PatientCarePlanProblems> deletes = new ArrayList<PatientCarePlanProblems>();
		for (PatientCarePlanProblems lw : lws)
		{
			// Deleted items must be noted before saveLW, because saveLW resets the state to
			// UNCHANGED and they could no longer be told apart afterwards.
			if (lw.getLWState() == LWBase.LWStates.DELETED)
				deletes.add(lw);
			
			saveLW(lw);
		}
		
		// Removing only after the loop avoids changing the list during the for-each.
		// List.remove(Object) drops the first element equal to each deleted item, and the caller's
		// list is changed in place.
		for (PatientCarePlanProblems delete : deletes)
			lws.remove(delete);
	}	


	/**
	 * Returns List of PatientCarePlanProblems for specific patient
	 * @param patientID
	 * @return List<PatientCarePlanProblems>
	 */
	public List<PatientCarePlanProblems> loadProblemsByPatientID(int patientID)
	{
		IQuery query = _db.createQuery(SELECT_PATIENT_CENTERED_CARE_PLAN_PROBLEMS + " WHERE patientid = " + PATIENT_ID_PARAM);
		query.addParameter(PATIENT_ID_PARAM, patientID);
		return fillListFromCursor(_db.execQuery(query));
	}
	
	/**
	 * Returns the List of problems for a patient along with a given CSVID and discipline
	 * @param patientID patient id
	 * @param csvID current visit csv id
	 * @param discID discipline id
	 * @return List<PatientCarePlanProblems>
	 */
	public List<PatientCarePlanProblems> loadProblemsByPatientIDCSVIDAndDisc(int patientID, int csvID, int discID)
	{
		// LEFT JOINs keep problems that have no mapping. A row passes if its intervention belongs
		// to @discID, or if it has no intervention or no goal mapped. DISTINCT folds several
		// matching mapping rows into one problem. For example, a problem mapped to interventions
		// for disciplines 3 and 5, queried with discID 3, passes through the discipline-3 row and
		// is returned once.
		IQuery query = _db.createQuery(SELECT_PATIENT_CARE_PLAN_BY_DISCIPLINE + " WHERE PCPP.patientid = " + PATIENT_ID_PARAM + " AND PCPP.csvid = " + CSVID 
								       + " " +	" AND (DISC.disciplineid = @discID OR PCM.pointCareInterventionId IS NULL OR PCM.pointcareGoalID IS NULL)" );
		query.addParameter(CSVID, csvID);								       
		query.addParameter(PATIENT_ID_PARAM, patientID);
		query.addParameter("@discID", discID);
		return PatientCarePlanProblemsQuery.fillListFromCursor(_db.execQuery(query));
	}
	
	/**
	 * Update last Transaction date for a csv id
	 * @param patientId
	 * @param csvId
	 * @param transactionDate
	 */
	public void updateTransactionDateTime(int patientId, int csvId, HDateTime transactionDate)
	{
		 // Update the transaction time
		final String UPDATE_TRANSACTION_TIME_SQL = "UPDATE PatientCarePlanProblems SET transactiondate = @transactiondate WHERE csvid = @csvid and patientid = @patientid";
		// Sets the same date on every problem row of this patient and visit, not on a single row.
		IQuery query = _db.createQuery(UPDATE_TRANSACTION_TIME_SQL);
		query.addParameter(CSVID, csvId);
		query.addParameter(PATIENT_ID_PARAM, patientId);
		query.addParameter("@transactiondate", transactionDate);
		_db.execNonQuery(query);
	}
	
	/**
	 * Does data exist for this csvid
	 * @param patientId - int
	 * @param csvId - int
	 * @return boolean
	 */
	public boolean doesDataExist(int patientId, int csvId)
	{
		IQueryResult result = null;
		try 
		{
			// Reuses the full column list even though only the presence of a row is checked.
			String doesDataExistSQL = SELECT_PATIENT_CENTERED_CARE_PLAN_PROBLEMS + " WHERE csvid = @csvid and patientid = @patientid";
			IQuery query = _db.createQuery(doesDataExistSQL);
			query.addParameter(CSVID, csvId);
			query.addParameter(PATIENT_ID_PARAM, patientId);
			result = _db.execSingleResult(query);
			// A null result from execSingleResult counts as no data, and the finally block closes
			// the result only when one was returned.
			return (result != null) ?  result.hasRows() : false;
		}
		finally
		{
			if (result != null)
				result.close();
		}		
	}
	
	/**
	 * Set status to completed
	 * @param patientID
	 * @param csvId
	 * 
	 */
	public void setCompletedStatusForVisit(int patientID, int csvId)
	{
		// Marks every problem of this patient and visit with the 'C' visit status.
		IQuery query = _db.createQuery(UPDATE_PATIENT_CARE_PLAN_VISIT_STATUS +  " WHERE patientid = " + PATIENT_ID_PARAM +" AND csvid = " + CSVID);
		query.addParameter(CSVID, csvId);
		query.addParameter(PATIENT_ID_PARAM, patientID);
		_db.execQuery(query);
		
	}
	
	/**
	 * Deletes the problems assocated to a patient along with a given csvid
	 * @param patientID
	 * @param csvId
	 */
	public void deleteByCSVID(int patientID, int csvId)
	{
		// Removes every problem row for this patient and visit; rows of other visits of the same
		// patient remain.
		final String DELETE_QUERY = DELETE_PATIENT_CARE_PLAN_PROBLEMS + " WHERE patientid = @patientid AND csvid = @csvid";
		IQuery query = _db.createQuery(DELETE_QUERY);
		query.addParameter(CSVID, csvId);
		query.addParameter(PATIENT_ID_PARAM, patientID);
		_db.execQuery(query);
		
	}


}
