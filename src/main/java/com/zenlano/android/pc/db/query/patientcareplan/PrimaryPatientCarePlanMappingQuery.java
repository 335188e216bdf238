package com.zenlano.android.pc.db.query.patientcareplan;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This query provides support for working with <code>PatientCarePlanMapping</code>
 * LW objects directly against the database.
 *
 */
public final class PrimaryPatientCarePlanMappingQuery extends BaseQuery
{
    /**
     * The query runs against this database handle for every load, save and delete.
     */
    public PrimaryPatientCarePlanMappingQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * DISTINCT collapses the duplicates the join produces when one intervention maps to several
     * disciplines, since only PCM columns are selected. The LEFT JOIN keeps mappings with no
     * discipline row. The trailing space is needed because callers append the WHERE clause
     * directly.
     */
    private static final String SELECT_PRIMARY_PATIENT_CARE_PLAN_MAPPING_DISCIPLINE =

                    "SELECT DISTINCT PCM.ROWID, PCM.goalid, PCM.pointCareGoalId, PCM.interventionid, PCM.pointCareInterventionId, PCM.patientid, PCM.problemid, PCM.pointCareProblemId, PCM.carePlanId " +
                    "FROM PrimaryPatientCarePlanMapping PCM  " +
                    "LEFT JOIN PrimaryPatientCarePlanInterventionDisciplineMapping DISC ON  PCM.pointCareInterventionId = DISC.pointCareInterventionId ";

    /**
     * Returns a patient care plan mapping instance built from the current row of the
     * specified query result.
     *
     * @return New instance of the patient care plan's mapping object.
     */
    public static PatientCarePlanMapping fillFromCursor(final IQueryResult qr)
    {
        // Column names must match the aliases in the SELECT. The row starts in the Unchanged
        // transaction state because it mirrors what is already stored.
        PatientCarePlanMapping row =
                new PatientCarePlanMapping(
                        qr.getLongAt("ROWID"),
                        null,
                        qr.getIntAt("goalid"),
                        qr.getStringAt("pointCareGoalId"),
                        qr.getIntAt("interventionid"),
                        qr.getStringAt("pointCareInterventionId"),
                        qr.getIntAt("patientid"),
                        qr.getIntAt("problemid"),
                        qr.getStringAt("pointCareProblemId"),
                        null,
                        TransactionType.Unchanged.Code,
                        qr.getIntAt("carePlanId"));

        return row;
    }

    /**
     * Creates a list of patient care plan mapping instances from the specified
     * query result. This method will loop through all rows in the query
     * result and will create an instance of a PatientCarePlanMapping object for each row.
     *
     * @param qr The query result.
     * @return List of Patient Care Plan mapping objects (empty if qr has no rows)
     */
    @SuppressWarnings("unchecked")
    protected static List<PatientCarePlanMapping> fillListFromCursor(final IQueryResult qr)
    {
        // The row count only presizes the list. An empty result gives an empty list, never null.
        List<PatientCarePlanMapping> allRows = new ArrayList<PatientCarePlanMapping>(qr.getRowCount());

        while (qr.moveNext())
        {
            PatientCarePlanMapping newRow = fillFromCursor(qr);
            allRows.add(newRow);
        }

        // The query-result is closed here.
        qr.close();

        return allRows;
    }

    /**
     * Creates a SQL bind-parameter map from the field values in an LW.
     *
     * @return Name-Value map of the LW's fields.
     */
    private static HashMap<String, Object> getSchemaFieldsFromLW(final PatientCarePlanMapping row)
    {
        HashMap<String, Object> args = new HashMap<String, Object>();

        // Keys must match the @ names used in the INSERT and UPDATE statements.
        args.put("@problemid", row.getProblemId());
        args.put("@goalid", row.getGoalId());
        args.put("@interventionid", row.getInterventionId());
        args.put("@patientid", row.getPatientId());
        args.put("@pointCareProblemId", row.getPointCareProblemId());
        args.put("@pointCareGoalId", row.getPointCareGoalId());
        args.put("@pointCareInterventionId", row.getPointCareInterventionId());
        args.put("@carePlanId", row.getCarePlanId());

        return args;
    }

    /**
     * Dispatches the appropriate insert, update, or delete operation for the
     * table based on the state of an LW instance. This method then sets the
     * LW's <code>LWState</code> to <code>LWStates.UNCHANGED</code>.
     *
     * @param lw The LW to be persisted.
     */
    public void saveLW(final PatientCarePlanMapping lw)
    {
        // An UNCHANGED state matches no case, so nothing is written and the state is simply set
        // again.
        switch (lw.getLWState())
        {
            case NEW:
                // The generated ROWID is stored back so a later CHANGED or DELETED save can target
                // this row.
                lw.setROWID(insertRow(_db, INSERT_PRIMARY_PATIENT_CARE_PLAN_MAPPING, getSchemaFieldsFromLW(lw)));
                break;

            case CHANGED:
                HashMap<String, Object> params = getSchemaFieldsFromLW(lw);
                params.put("@ROWID", lw.getROWID());
                updateRow(_db, UPDATE_PRIMARY_PATIENT_CARE_PLAN_MAPPING, params);
                break;

            case DELETED:
                deleteRow(_db, lw.getROWID(), "PrimaryPatientCarePlanMapping");
                break;
        }
        // Every branch ends here, so a deleted LW also ends up UNCHANGED.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
    }

    public void saveLWList(final List<PatientCarePlanMapping> plans)
    {
        List<PatientCarePlanMapping> removeList = new ArrayList<PatientCarePlanMapping>();
        for (PatientCarePlanMapping p : plans)
        {
            // The DELETED check must run before saveLW, which resets the state to UNCHANGED.
            if (p.getLWState() == LWBase.LWStates.DELETED) removeList.add(p);
            saveLW(p);
        }
        // Removal happens after the loop because removing from the list inside the for-each would
        // throw ConcurrentModificationException.
        for (PatientCarePlanMapping p : removeList)
        {
            plans.remove(p);
        }
    }

    private static final String DELETE_PRIMARY_PATIENT_CARE_PLAN_MAPPING =
            "DELETE FROM PrimaryPatientCarePlanMapping %s";

    private static final String INSERT_PRIMARY_PATIENT_CARE_PLAN_MAPPING =
                    "INSERT INTO PrimaryPatientCarePlanMapping (" +
                    "pointCareProblemId, " +
                    "pointCareGoalId, " +
                    "pointCareInterventionId, " +
                    "goalid, " +
                    "interventionid, " +
                    "patientid, " +
                    "problemid, " +
                    "carePlanId) " +
                    "VALUES ( " +
                    "@pointCareProblemId, " +
                    "@pointCareGoalId, " +
                    "@pointCareInterventionId, " +
                    "@goalid, " +
                    "@interventionid, " +
                    "@patientid, " +
                    "@problemid, " +
                    "@carePlanId)";


    private static final String PATIENT_ID_PARAM = "@patientid";

    /**
     * Delete Patients Care Plan Mappings by patient ID
     */
    public void deleteByPatientID(final int patientID)
    {
        // The %s receives the WHERE clause, and the patient id is still bound as a parameter.
        final IQuery query = _db.createQuery(String.format(DELETE_PRIMARY_PATIENT_CARE_PLAN_MAPPING, " WHERE patientid = " + PATIENT_ID_PARAM));
        query.addParameter(PATIENT_ID_PARAM, patientID);
        _db.execNonQuery(query);
    }

    private static final String UPDATE_PRIMARY_PATIENT_CARE_PLAN_MAPPING =
                    "UPDATE PrimaryPatientCarePlanMapping SET " +
                    "pointCareProblemId=@pointCareProblemId, " +
                    "pointCareGoalId=@pointCareGoalId, " +
                    "pointCareInterventionId=@pointCareInterventionId, " +
                    "goalid=@goalid, " +
                    "interventionid=@interventionid, " +
                    "patientid=@patientid, " +
                    "problemid=@problemid, " +
                    "carePlanId=@carePlanId " +
                    "WHERE ROWID=@ROWID";

    /**
     * Loads a list of patient care plan mapping by patientid and disciplineid
     *
     * @param patientId    Patient ID
     * @param disciplineId Discipline ID
     */
    public List<PatientCarePlanMapping> loadByPatientIDAndDisc(final int patientId, final int disciplineId, final List<Integer> probsWithNullInterventions)
    {
        StringBuilder sql = new StringBuilder();

        sql.append(SELECT_PRIMARY_PATIENT_CARE_PLAN_MAPPING_DISCIPLINE);
        // Mappings with no intervention or no goal are kept for every discipline.
        sql.append("WHERE PCM.patientid = @patientid AND (DISC.disciplineid = @discid OR PCM.pointCareInterventionId IS NULL OR PCM.pointcaregoalid IS NULL)");
        // A null or empty list adds no filter, which avoids an empty NOT IN (). For example, a
        // list of 3 and 7 drops every mapping whose problemid is 3 or 7.
        if (!Utilities.isNullOrEmpty(probsWithNullInterventions))
        {
            sql.append(String.format(" AND PCM.problemid NOT IN (%s)", Utilities.joinToSqlString(probsWithNullInterventions)));
        }
        IQuery q = _db.createQuery(sql.toString());
        q.addParameter("@patientid", patientId);
        q.addParameter("@discid", disciplineId);

        IQueryResult qr = _db.execQuery(q);
        return fillListFromCursor(qr);
    }

    /**
     * Loads list of care plan mappings by patient ID
     * @param patientId Patient ID
     * @return List of the patient's care plan mappings
     */
    public List<PatientCarePlanMapping> loadByPatientID(final int patientId)
    {
        // No discipline filter is applied here, so all of the patient's mappings are returned.
        String sql = SELECT_PRIMARY_PATIENT_CARE_PLAN_MAPPING_DISCIPLINE + "WHERE PCM.patientid = @patientid";
        
        IQuery q = _db.createQuery(sql);
        q.addParameter("@patientid", patientId);

        IQueryResult qr = _db.execQuery(q);
        return fillListFromCursor(qr);
    }
}
