/*
 * Reads and writes rows of the PrimaryPatientCarePlanProblems table as PatientCarePlanProblems
 * objects. The load methods build SQL that joins problems to care plan mappings and intervention
 * discipline mappings, bind the patient and discipline parameters, and run it on the IDatabase
 * held by BaseQuery. The result goes to fillListFromCursor, which builds one object per row
 * through fillFromCursor and closes the result. saveLW picks an insert, update or delete from the
 * object's LW state, using the parameter map from getSchemaFieldsFromLW, and saveLWList does this
 * for a whole list. doesDataExist runs its own inner-join query and only checks whether any row
 * matches.
 */
package com.zenlano.android.pc.db.query.patientcareplan;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanProblems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This query provides support for working with PatientCarePlanProblems LW objects
 * directly against the database.
 *
 */
public final class PrimaryPatientCarePlanProblemsQuery extends BaseQuery
{
    /**
     * The database passed here becomes the _db that every method in this class uses.
     */
    public PrimaryPatientCarePlanProblemsQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * Returns a PatientCarePlanProblems instance built from the current row of the query result.
     */
    public static PatientCarePlanProblems fillFromCursor(final IQueryResult qr)
    {
        // Columns are read by name, so any query passed here must return ROWID, patientid,
        // problemid, pointCareProblemId, patientsetid, description, transactiondate,
        // templateproblemsetid and status. The transaction type is always set to Unchanged,
        // whatever the row holds.
        return new PatientCarePlanProblems(
                        qr.getLongAt("ROWID"),
                        null,
                        qr.getIntAt("patientid"),
                        qr.getIntAt("problemid"),
                        qr.getStringAt("pointCareProblemId"),
                        qr.getIntAt("patientsetid"),
                        qr.getStringAt("description"),
                        qr.getDateTimeAt("transactiondate"),
                        TransactionType.Unchanged.Code,
                        null,
                        qr.getIntAt("templateproblemsetid"),
                        qr.getIntAt("status"));
    }

    /**
     * Creates a list of problems from the specified query result. This method
     * will loop through all rows in the query result and will create an
     * instance of a PatientCarePlanProblems object for each row.
     */
    @SuppressWarnings("unchecked")
    protected static List<PatientCarePlanProblems> fillListFromCursor(final IQueryResult qr)
    {
        List<PatientCarePlanProblems> allrows = null;

        // The finally block closes the result even if fillFromCursor throws partway through; the
        // exception then propagates and no list is returned.
        try
        {
            // getRowCount only sets the starting capacity; the moveNext loop fills the list, so a
            // result with no rows gives an empty list, not null.
            allrows = new ArrayList<PatientCarePlanProblems>(qr.getRowCount());

            while (qr.moveNext())
            {
                PatientCarePlanProblems current = fillFromCursor(qr);
                allrows.add(current);
            }
        }
        finally
        {
            // The query-result is closed here.
            qr.close();
        }

        return allrows;
    }

    private static HashMap<String, Object> getSchemaFieldsFromLW(PatientCarePlanProblems planProblem)
    {
        HashMap<String, Object> args = new HashMap<String, Object>();

        args.put("@patientid", planProblem.getPatientId());
        args.put("@problemid", planProblem.getProblemId());
        args.put("@patientsetid", planProblem.getPatientSetId());
        args.put("@description", planProblem.getDescription());
        args.put("@pointCareProblemId", planProblem.getPointCareProblemId());
        args.put("@transactiondate", planProblem.getTransactionDate());
        args.put("@templateproblemsetid", planProblem.getTemplateProblemSetId());
        args.put("@status", planProblem.getStatus());

        return args;
    }

    /**
     * Dispatches the appropriate insert, update, or delete operation for the
     * table based on the state of an LW instance. This method then sets the
     * LW's <code>LWState</code> to <code>LWStates.UNCHANGED</code>.
     *
     * @param lw The LW to be persisted.
     */
    public void saveLW(final PatientCarePlanProblems lw)
    {
        // States other than NEW, CHANGED and DELETED match no case and cause no database work.
        switch (lw.getLWState())
        {
            case NEW:
                // The value returned by insertRow is stored as the object's ROWID, so a later
                // CHANGED or DELETED save targets the new row.
                lw.setROWID(insertRow(_db, INSERT_PRIMARY_PATIENT_CENTERED_CARE_PLAN_PROBLEMS, getSchemaFieldsFromLW(lw)));
                break;

            case CHANGED:
                HashMap<String, Object> params = getSchemaFieldsFromLW(lw);
                params.put("@ROWID", lw.getROWID());
                updateRow(_db, UPDATE_PRIMARY_PATIENT_CENTERED_CARE_PLAN_PROBLEMS, params);
                break;

            case DELETED:
                // Deletion needs only the ROWID and table name; the field map is not built.
                deleteRow(_db, lw.getROWID(), "PrimaryPatientCarePlanProblems");
                break;
        }
        // This runs after every branch, so saving the same object again does nothing until its
        // state is changed again.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
    }

    public void saveLWList(List<PatientCarePlanProblems> problems)
    {
        List<PatientCarePlanProblems> removeList = new ArrayList<PatientCarePlanProblems>();
        for (PatientCarePlanProblems p : problems)
        {
            // This check must happen before saveLW, because saveLW resets the state to UNCHANGED.
            if (p.getLWState() == LWBase.LWStates.DELETED)
            {
                removeList.add(p);
            }

            saveLW(p);
        }

        // Deleted objects are removed only after the loop, because removing them inside the
        // for-each would change the list while it is being iterated.
        for (PatientCarePlanProblems p : removeList)
        {
            problems.remove(p);
        }
    }

    private static final String INSERT_PRIMARY_PATIENT_CENTERED_CARE_PLAN_PROBLEMS =
                    "INSERT INTO PrimaryPatientCarePlanProblems (" +
                                ("patientid, " +
                                "problemid, " +
                                "pointCareProblemId, " +
                                "patientsetid, " +
                                "description, " +
                                "transactiondate, " +
                                "templateproblemsetid, " +
                                "status) " +
                                "VALUES (@patientid, @problemid, @pointCareProblemId, @patientsetid, @description, " +
                                "@transactiondate, @templateproblemsetid, @status)");

    /**
     * Shared parameter name for the patient ID, used by doesDataExist and both load methods.
     */
    private static final String PATIENT_ID_PARAM = "@patientid";

    private static final String UPDATE_PRIMARY_PATIENT_CENTERED_CARE_PLAN_PROBLEMS =
                    "UPDATE PrimaryPatientCarePlanProblems SET " +
                    "patientid=@patientid, " +
                    "pointCareProblemId=@pointCareProblemId, " +
                    "problemid=@problemid, " +
                    "patientsetid=@patientsetid, " +
                    "description=@description, " +
                    "transactiondate=@transactiondate, " +
                    "templateproblemsetid=@templateproblemsetid, " +
                    "status=@status " +
                    "WHERE ROWID=@ROWID";

    /**
     * Inner joins mean only problems with at least one mapping whose intervention has a discipline
     * row can match. This is used only by doesDataExist, which checks for rows and reads no
     * columns.
     */
    private static final String SELECT_PRIMARY_PATIENT_CENTERED_CARE_PLAN_PROBLEMS =
                    "SELECT DISTINCT " +
                    "PCPP.patientid, PCPP.problemid, PCPP.patientsetid, PCPP.description, PCPP.transactiondate, " +
                    "PCPP.templateproblemsetid, PCPP.status " +
                    "FROM PrimaryPatientCarePlanProblems PCPP " +
                    "JOIN PrimaryPatientCarePlanMapping PCM ON PCM.pointCareProblemID = PCPP.pointCareProblemID " +
                    "JOIN PrimaryPatientCarePlanInterventionDisciplineMapping DISC ON PCM.pointCareInterventionId = DISC.pointCareInterventionId  ";

    /**
     * Left joins keep problems that have no mapping or no discipline row; for these, the PCM and
     * DISC columns come back NULL.
     */
    private static final String SELECT_PRIMARY_PATIENT_CARE_PLAN_BY_DISCIPLINE =
                    "SELECT DISTINCT PCPP.ROWID, PCPP.patientid, PCPP.problemid, PCPP.pointCareProblemId, PCPP.patientsetid, PCPP.description, PCPP.transactiondate, PCPP.templateproblemsetid, PCPP.status, " +
                    "PCM.carePlanId " +
                    "FROM PrimaryPatientCarePlanProblems PCPP " +
                    "LEFT JOIN PrimaryPatientCarePlanMapping PCM ON PCM.pointCareProblemID = PCPP.pointCareProblemID " +
                    "LEFT JOIN PrimaryPatientCarePlanInterventionDisciplineMapping DISC ON  PCM.pointCareInterventionId = DISC.pointCareInterventionId ";

    /**
     * Does patient have any data?
     */
    public boolean doesDataExist(final int patientId, final int disciplineID)
    {
        // With disciplineID 0 or -3, "@discid <= 0" is true, so any discipline matches. With
        // disciplineID 5, a joined discipline row with disciplineid 5 is required.
        final String  DATA_EXISTS_SQL =
                        SELECT_PRIMARY_PATIENT_CENTERED_CARE_PLAN_PROBLEMS +
                        " WHERE PCPP.patientid=" + PATIENT_ID_PARAM +
                        " AND (@discid <= 0 OR disciplineid = @discid)";

        IQueryResult qr = null;
        try
        {

            final IQuery query = _db.createQuery(DATA_EXISTS_SQL);
            query.addParameter(PATIENT_ID_PARAM, patientId);
            query.addParameter("@discid", disciplineID);

            // A null result is treated the same as a result with no rows, and returns false.
            qr = _db.execSingleResult(query);
            return qr != null ? qr.hasRows() : false;
        }
        finally
        {
            // Closing here also runs after the return inside the try block has been evaluated.
            if (qr != null) qr.close();
        }
    }

    public List<PatientCarePlanProblems> loadProblemsByPatientIDAndDisc(final int patientId,
                                                                        final int disciplineID,
                                                                        final List<Integer> probsWithNullInterventions)
    {
        StringBuilder sql = new StringBuilder();
        sql.append(SELECT_PRIMARY_PATIENT_CARE_PLAN_BY_DISCIPLINE);
        // A problem passes when one of its mapped interventions belongs to the discipline, or its
        // mapping has no intervention or goal. A problem with no mapping at all gets NULL from the
        // left join, so "PCM.pointCareInterventionId IS NULL" is true and the problem is kept.
        sql.append("WHERE PCPP.patientid = @patientid  AND (DISC.disciplineid = @discID OR PCM.pointCareInterventionId IS NULL OR PCM.pointcareGoalID IS NULL)");
        if (!Utilities.isNullOrEmpty(probsWithNullInterventions))
        {
           // The IDs are written into the SQL text through joinToSqlString rather than bound as
           // parameters. With the list [3, 7], problems with problemid 3 or 7 are excluded. A null
           // or empty list adds no exclusion.
           sql.append(String.format(" AND PCPP.problemid NOT IN (%s)", Utilities.joinToSqlString(probsWithNullInterventions)));
        }
        IQuery query = _db.createQuery(sql.toString());
        query.addParameter(PATIENT_ID_PARAM, patientId);
        query.addParameter("@discID", disciplineID);
        IQueryResult qr = _db.execQuery(query);
        return fillListFromCursor(qr);
    }
    
    /**
     * There is no discipline condition, and the left joins drop nothing, so every problem of the
     * patient is returned. DISTINCT only merges rows whose selected columns are all equal.
     */
    public List<PatientCarePlanProblems> loadProblemsByPatientID(final int patientId)
    {
        String sql = SELECT_PRIMARY_PATIENT_CARE_PLAN_BY_DISCIPLINE +
                        "WHERE PCPP.patientid = @patientid";
                    IQuery query = _db.createQuery(sql);
        query.addParameter(PATIENT_ID_PARAM, patientId);
        IQueryResult qr = _db.execQuery(query);
        return fillListFromCursor(qr);
    }
}
