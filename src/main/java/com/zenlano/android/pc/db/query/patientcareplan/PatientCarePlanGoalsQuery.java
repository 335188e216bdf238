/*
 * Stores and loads patient care-plan goals in PatientCarePlanGoals, mostly scoped by patient and
 * visit (csvid). Loads map every row through fillFromCursor to a goal marked UNCHANGED, and
 * fillListFromCursor closes the cursor even if a row fails. saveLW chooses insert, update or
 * delete from the goal's LW state and resets it to UNCHANGED. saveLWList does this for a list and
 * removes deleted goals from it. The remaining methods run bulk statements over one patient's
 * visit: stamping a transaction date, marking goals completed, or deleting them.
 */
package com.zenlano.android.pc.db.query.patientcareplan;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanGoals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientCarePlanGoalsQuery extends BaseQuery {

	private static final String CSV_ID = "@csvid";

	private static final String PATIENTID = "@patientid";

	private static final String SelectPatientCenteredCarePlanGoals = "SELECT ROWID, csvid, goalid, pointCareGoalId, patientsetid, patientid, description, transactiondate, transtype, VisitStatus, templategoalsetid, processid, status, statusReason FROM PatientCarePlanGoals PCPG ";

	/**
	 * Goals are inner-joined to their mapping rows by pointCareGoalID, so a goal with no mapping
	 * row is never returned. The discipline table is left-joined, which leaves the DISC columns
	 * NULL when an intervention has no discipline row. DISTINCT collapses a goal linked to several
	 * interventions into one row.
	 */
	private static final String SelectPatientCarePlanGoalsByDiscipline =
			"SELECT DISTINCT PCPG.ROWID, PCPG.csvid, PCPG.goalid, PCPG.pointCareGoalId, PCPG.patientsetid,"
					+ " PCPG.patientid, PCPG.description, PCPG.transactiondate, PCPG.transtype, PCPG.VisitStatus,"
					+ " PCPG.templategoalsetid, PCPG.processid, PCPG.status, PCPG.statusReason"
					+ " FROM PatientCarePlanGoals PCPG "
					+ " JOIN PatientCarePlanMapping PCM ON "
					+ "  PCM.pointCareGoalID = PCPG.pointCareGoalID "
					+ " LEFT JOIN PatientCarePlanInterventionDisciplineMapping DISC ON "
					+ " PCM.pointCareInterventionId = DISC.pointCareInterventionId  ";

	private static final String InsertPatientCenteredCarePlanGoals = "INSERT INTO PatientCarePlanGoals (csvid, goalid, pointCareGoalId, patientsetid, patientid, description, transactiondate, transtype, VisitStatus, templategoalsetid, processid, status, statusReason) VALUES (@csvid, @goalid, @pointCareGoalId, @patientsetid, @patientid, @description, @transactiondate, @transtype, @VisitStatus, @templategoalsetid, @processid, @status, @statusReason)";

	private static final String UpdatePatientCenteredCarePlanGoals = "UPDATE PatientCarePlanGoals SET csvid=@csvid, goalid=@goalid, pointCareGoalId=@pointCareGoalId, patientsetid=@patientsetid, patientid=@patientid, description=@description, transactiondate=@transactiondate, transtype=@transtype, VisitStatus=@VisitStatus, templategoalsetid=@templategoalsetid, processid=@processid, status=@status, statusReason=@statusReason WHERE ROWID=@ROWID";

	private static final String DeletePatientCarePlanGoals = "DELETE FROM PatientCarePlanGoals";

	/**
	 * This statement has no WHERE clause of its own; setCompletedStatusForVisit appends one so
	 * that only a single patient's visit is marked 'C'.
	 */
	private static final String UpdatePatientCarePlanGoalsVisitStatus = "UPDATE PatientCarePlanGoals SET VisitStatus = 'C'";

	public PatientCarePlanGoalsQuery(final IDatabase database) {
		super(database);
	}

	public static PatientCarePlanGoals fillFromCursor(final IQueryResult cursor) {
		PatientCarePlanGoals r = new PatientCarePlanGoals(cursor.getLongAt("ROWID"),
				cursor.getIntAt("csvid"),
				cursor.getIntAt("goalid"),
				cursor.getStringAt("pointCareGoalId"),
				cursor.getIntAt("patientsetid"),
				cursor.getIntAt("patientid"),
				cursor.getStringAt("description"),
				cursor.getDateTimeAt("transactiondate"),
				cursor.getCharAt("transtype"),
				cursor.getCharAt("VisitStatus"),
				cursor.getIntAt("templategoalsetid"),
				cursor.getIntAt("processid"),
				cursor.getIntAt("status"),
				cursor.getStringAt("statusReason"));

		r.setLWState(PatientCarePlanGoals.LWStates.UNCHANGED);
		return r;
	}

	protected static List<PatientCarePlanGoals> fillListFromCursor(final IQueryResult cursor) {
		// The finally block closes the cursor both after the last row and when building an item
		// throws.
		try {
			final List<PatientCarePlanGoals> list = new ArrayList<PatientCarePlanGoals>(cursor.getRowCount());

			while (cursor.moveNext()) {
				PatientCarePlanGoals item = fillFromCursor(cursor);
				list.add(item);
			}

			return list;
		} finally {
			cursor.close();
		}
	}

	private static HashMap<String, Object> getSchemaFieldsFromLW(final PatientCarePlanGoals lwItem) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put(CSV_ID, lwItem.getCsvId());
		p.put("@goalid", lwItem.getGoalId());
		p.put("@pointCareGoalId", lwItem.getPointCareGoalId());
		p.put("@patientsetid", lwItem.getPatientSetId());
		p.put(PATIENTID, lwItem.getPatientID());
		p.put("@description", lwItem.getDescription());
		p.put("@transactiondate", lwItem.getTransactionDate());
		p.put("@transtype", lwItem.getTransType());
		p.put("@VisitStatus", lwItem.getVisitStatus());
		p.put("@templategoalsetid", lwItem.getTemplateGoalSetId());
		p.put("@processid", lwItem.getProcessId());
		p.put("@status", lwItem.getStatus());
		p.put("@statusReason", lwItem.getStatusReason());

		return p;
	}

	public void saveLW(final PatientCarePlanGoals lwItem) {
		switch (lwItem.getLWState()) {
		case NEW:
			// The id returned by insertRow is kept on the goal, since the CHANGED and DELETED
			// branches address the row by ROWID.
			lwItem.setROWID(this.insertRow(_db, InsertPatientCenteredCarePlanGoals, getSchemaFieldsFromLW(lwItem)));
			break;
		case CHANGED:
			HashMap<String, Object> p = getSchemaFieldsFromLW(lwItem);
			p.put("@ROWID", lwItem.getROWID());
			this.updateRow(_db, UpdatePatientCenteredCarePlanGoals, p);
			break;
		case DELETED:
			this.deleteRow(_db, lwItem.getROWID(), "PatientCarePlanGoals");
			break;
		default:
			break;
		}
		// This runs after every branch, so a goal saved twice in a row is written only once.
		lwItem.setLWState(PatientCarePlanGoals.LWStates.UNCHANGED);
	}

	public void saveLWList(final List<PatientCarePlanGoals> items) {
		// Deleted goals are removed only after the loop, because removing them during the for-each
		// would throw ConcurrentModificationException. The removal uses List.remove, which drops
		// the first equal element.
		List<PatientCarePlanGoals> deletedEntities = new ArrayList<PatientCarePlanGoals>();
		for (PatientCarePlanGoals lwItem : items) {
			if (lwItem.getLWState() == PatientCarePlanGoals.LWStates.DELETED) {
				deletedEntities.add(lwItem);
			}
			saveLW(lwItem);
		}

		for (PatientCarePlanGoals lwItem : deletedEntities) {
			items.remove(lwItem);
		}
	}

	/**
	 * select * from PatientCarePlanGoals where patientid=@patientid
	 */
	public List<PatientCarePlanGoals> loadGoalsByPatientID(int patientid) {
		IQuery q = _db.createQuery(SelectPatientCenteredCarePlanGoals + " WHERE "
				+ "patientid=@patientid");
		q.addParameter(PATIENTID, patientid);

		IQueryResult result = _db.execQuery(q);
		return fillListFromCursor(result);
	}

	public List<PatientCarePlanGoals> loadGoalByPatientIDCSVIDAndDisc(int patientId,
			int csvId, int discID) {
		// A goal is kept when its mapping points to an intervention of discipline discID, or when
		// its mapping row has no intervention at all. For example, a goal mapped only to an
		// intervention whose discipline row says 4 is dropped for discID 7. A goal whose mapping
		// row has a NULL intervention id is returned for any discID.
		IQuery patientQuery = _db.createQuery(SelectPatientCarePlanGoalsByDiscipline
				+ " WHERE PCPG.patientid = @patientid AND PCPG.csvid=@csvid "
				+ " AND (DISC.disciplineid = @discID OR PCM.pointCareInterventionId IS NULL)");

		patientQuery.addParameter(CSV_ID, csvId);
		patientQuery.addParameter("@patientid", patientId);
		patientQuery.addParameter("@discID", discID);

		IQueryResult result = _db.execQuery(patientQuery);

		return fillListFromCursor(result);
	}

	public void updateTransactionDateTime(int patientId, int csvID, HDateTime dt) {
		// Every goal of this patient and visit gets the same transactiondate; goals of other
		// visits are untouched.
		String updateQuery = "UPDATE PatientCarePlanGoals SET transactiondate=@transactiondate"
				+ " WHERE csvid = @csvid AND patientid = @patientid";

		IQuery query = _db.createQuery(updateQuery);
		query.addParameter(CSV_ID, csvID);
		query.addParameter(PATIENTID, patientId);
		query.addParameter("@transactiondate", dt);

		_db.execNonQuery(query);
	}

	public void setCompletedStatusForVisit(final int patientId, final int csvId) {
		final String updatePatientsSql = UpdatePatientCarePlanGoalsVisitStatus
				+ " WHERE patientid=@patientid AND csvid=@csvid";

		final IQuery updatePatientsQuery = _db.createQuery(updatePatientsSql);
		updatePatientsQuery.addParameter(CSV_ID, csvId);
		updatePatientsQuery.addParameter(PATIENTID, patientId);
		// Goals already marked 'C' are simply set to 'C' again, so repeating the call changes
		// nothing.
		_db.execQuery(updatePatientsQuery);
	}

	public void deleteByCSVID(int patientID, int csvid) {
		// Deletes all goals of the patient's visit directly, without going through saveLW or any
		// LW state.
		String updatePatientsSql = "DELETE FROM PatientCarePlanGoals WHERE patientid=@patientid AND csvid=@csvid";

		IQuery q = _db.createQuery(updatePatientsSql);
		q.addParameter(CSV_ID, csvid);
		q.addParameter(PATIENTID, patientID);
		_db.execQuery(q);
	}
}
