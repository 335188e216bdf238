/*
 * Converts rows of the PatientCarePlanInterventions table to and from PatientCarePlanInterventions
 * objects, using the database held by BaseQuery. Each load runs a select and turns every row into
 * an object with fillFromCursor. It then attaches that intervention's documentation responses and
 * discipline ids, fetched through two companion query classes: by interventionid when it is
 * positive, otherwise by pointCareInterventionID. Saving goes by each object's LW state: NEW
 * inserts and stores the new ROWID, CHANGED updates by ROWID, and DELETED removes the row. Every
 * saved object is then marked UNCHANGED, and the bulk methods for a patient and csvid change the
 * table directly.
 */
package com.zenlano.android.pc.db.query.patientcareplan;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanInterventions;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanInterventionsDocumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientCarePlanInterventionsQuery
        extends BaseQuery
{
    public PatientCarePlanInterventionsQuery(IDatabase db)
    {
        super(db);
    }

    private static final String PATIENT_ID_PARAM = "@patientid";
    private static final String CSVID_PARAM = "@csvid";

    /**
     * Selects NULL AS dsc_code so that this select returns the same columns as the discipline
     * select, which lets fillFromCursor read rows from either one.
     */
    private static final String SELECT_PATIENT_CENTERED_CARE_PLAN_INTERVENTIONS =
          "SELECT ROWID, csvid, interventionid, pointCareInterventionID, patientsetid, patientid, description, transactiondate, transtype, VisitStatus, templateinterventionsetid, status, NULL AS dsc_code"
        + " FROM PatientCarePlanInterventions PCPI "
        ;

    /**
     * The inner join to PatientCarePlanMapping drops interventions that have no mapping row. The
     * left joins keep interventions that have no discipline mapping, with dsc_code as NULL.
     * DISTINCT merges rows repeated across several mapping rows, but an intervention still appears
     * once for each distinct dsc_code that survives the caller's WHERE.
     */
    private static final String SELECT_PATIENT_CARE_PLAN_INTERVENTION_BY_DISCIPLINE = 
          "SELECT DISTINCT PCPI.ROWID, PCPI.csvid, PCPI.interventionid, PCPI.pointCareInterventionID, PCPI.patientsetid, PCPI.patientid, PCPI.description, PCPI.transactiondate, PCPI.transtype, PCPI.VisitStatus, PCPI.templateinterventionsetid, PCPI.status, "
        + " dsc.dsc_code"
        + " FROM PatientCarePlanInterventions PCPI "
        + " JOIN PatientCarePlanMapping PCM ON " 
        + "  PCM.pointCareInterventionID = PCPI.pointCareInterventionID " 
        + "  LEFT JOIN PatientCarePlanInterventionDisciplineMapping DISC ON " 
        + " PCM.pointCareInterventionId = DISC.pointCareInterventionId " 
        + "  LEFT JOIN Disciplines dsc ON DISC.disciplineid = dsc.dsc_id ";

    private static final String INSERT_PATIENT_CENTERED_CARE_PLAN_INTERVENTIONS =
          "INSERT INTO PatientCarePlanInterventions (csvid, interventionid, pointCareInterventionID, patientsetid, patientid, description, transactiondate, transtype, VisitStatus, templateinterventionsetid, status)"
        + " VALUES (@csvid, @interventionid, @pointCareInterventionId, @patientsetid, @patientid, @description, @transactiondate, @transtype, @VisitStatus, @templateinterventionsetid, @status)";

    private static final String UPDATE_PATIENT_CENTERED_CARE_PLAN_INTERVENTIONS =
          "UPDATE PatientCarePlanInterventions"
        + " SET csvid=@csvid, interventionid=@interventionid, pointCareInterventionID=@pointCareInterventionId, patientsetid=@patientsetid, patientid=@patientid, description=@description, transactiondate=@transactiondate, transtype=@transtype, VisitStatus=@VisitStatus, templateinterventionsetid=@templateinterventionsetid, status=@status"
        + " WHERE ROWID=@ROWID";

    /**
     * Has no WHERE clause, so it would update the whole table; setCompletedStatusForVisit always
     * appends a filter on patient and csvid.
     */
    private static final String UPDATE_PATIENT_CARE_PLAN_INTERVENTIONS_VISIT_STATUS =
        "UPDATE PatientCarePlanInterventions SET VisitStatus = 'C' ";

    private static final String DELETE_PATIENT_CARE_PLAN_INTERVENTIONS = "DELETE FROM PatientCarePlanInterventions";

    /**
     * Reads dsc_code, which the discipline select produces; the plain select supplies it as
     * NULL.
     */
    public static PatientCarePlanInterventions fillFromCursor(final IQueryResult result)
    {
        final PatientCarePlanInterventions lw = new PatientCarePlanInterventions(
                result.getLongAt("ROWID"),
                result.getIntAt("csvid"),
                result.getIntAt("interventionid"),
                result.getStringAt("pointCareInterventionID"),
                result.getIntAt("patientsetid"),
                result.getIntAt("patientid"),
                result.getStringAt("description"),
                result.getDateTimeAt("transactiondate"),
                result.getCharAt("transtype"),
                result.getCharAt("VisitStatus"),
                result.getIntAt("templateinterventionsetid"),
                result.getIntAt("status"),
                result.getStringAt("dsc_code"));
        // Starting as UNCHANGED means a later saveLW writes nothing unless the caller changes the
        // state.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }

    protected static List<PatientCarePlanInterventions> fillListFromCursor(IQueryResult result, IDatabase db)
    {
        List<PatientCarePlanInterventions> resultList;
        try
        {
            // The row count only sizes the list's starting capacity; the loop still decides how
            // many objects are added.
            resultList = new ArrayList<PatientCarePlanInterventions>(result.getRowCount());
            while (result.moveNext())
            {
                final PatientCarePlanInterventions lw = fillFromCursor(result);
                // Each row starts two more queries, documentation and disciplines, so loading n
                // interventions runs 2n extra queries while this cursor is still open.
                lw.setInterventionDocumentations(getInterventionResponses(lw.getInterventionId(), lw.getPointCareInterventionId(), db, lw.getPatientId()));
                lw.setDisciplines(getInterventionDisciplines(lw.getInterventionId(), lw.getPointCareInterventionId(), db));
                resultList.add(lw);
            }
        }
        finally
        {
            // In finally, so the cursor is closed even if a nested documentation or discipline
            // load throws.
            result.close();
        }
        return resultList;
    }

    private static List<PatientCarePlanInterventionsDocumentation> getInterventionResponses(Integer interventionId, String pointCareInterventionID, IDatabase db, Integer patientId)
    {
        // Only a positive interventionid counts as a real id. For null, 0 or a negative value the
        // lookup falls back to the string id, for example interventionid 0 with
        // pointCareInterventionID "A" loads by "A". That fallback does not filter by patient.
        if (interventionId != null && interventionId > 0)
        {
            return PatientCarePlanInterventionsDocumentationQuery.loadByInterventionID(interventionId, db, patientId);
        }

        return PatientCarePlanInterventionsDocumentationQuery.loadByPointCareInterventionID(pointCareInterventionID, db);
    }

    /**
     * Uses the same id rule as getInterventionResponses, so disciplines are matched to the same
     * key as the documentation.
     */
    private static List<Integer> getInterventionDisciplines(Integer interventionId, String pointCareInterventionID, IDatabase db)
    {
        if (interventionId != null && interventionId > 0)
        {
            return PatientCarePlanInterventionDisciplineMappingQuery.getDisciplinesByInterventionID(interventionId, db);
        }

        return PatientCarePlanInterventionDisciplineMappingQuery.getDisciplinesByPointcareID(pointCareInterventionID, db);
    }

    private static void deleteInteventionDocumentationInteger(Integer interventionId, String pointCareInterventionID, IDatabase db)
    {
        if (interventionId != null && interventionId > 0)
        {
            PatientCarePlanInterventionsDocumentationQuery.deleteByInterventionID(interventionId, db);
        }
        else
        {
            PatientCarePlanInterventionsDocumentationQuery.deleteByPointCareInterventionID(pointCareInterventionID, db);
        }
    }

    private static void deleteDisciplines(Integer interventionId, String pointCareInterventionID, IDatabase db)
    {
        if (interventionId != null && interventionId > 0)
        {
            PatientCarePlanInterventionDisciplineMappingQuery.deleteByInterventionID(interventionId, db);
        }
        else
        {
            PatientCarePlanInterventionDisciplineMappingQuery.deleteByPointCareInterventionID(pointCareInterventionID, db);
        }
    }

    private static HashMap<String, Object> getSchemaFieldsFromLW(PatientCarePlanInterventions lw)
    {
        final HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("@csvid", lw.getCsvId());
        args.put("@interventionid", lw.getInterventionId());
        args.put("@pointCareInterventionId", lw.getPointCareInterventionId());
        args.put("@patientsetid", lw.getPatientSetId());
        args.put("@patientid", lw.getPatientId());
        args.put("@description", lw.getDescription());
        args.put("@transactiondate", lw.getTransactionDate());
        args.put("@transtype", lw.getTransType());
        args.put("@VisitStatus", lw.getVisitStatus());
        args.put("@templateinterventionsetid", lw.getTemplateInterventionSetId());
        args.put("@status", lw.getStatus());
        return args;
    }

    @SuppressWarnings("static-access")
    public void saveLW(PatientCarePlanInterventions lw)
    {
        // The default case covers UNCHANGED and any other state. It issues no SQL, but the object
        // is still reset below.
        switch (lw.getLWState())
        {
            case NEW:
                final long row = this.insertRow(_db, INSERT_PATIENT_CENTERED_CARE_PLAN_INTERVENTIONS, getSchemaFieldsFromLW(lw));
                lw.setROWID(row);
                break;
            case CHANGED:
                final HashMap<String, Object> args = getSchemaFieldsFromLW(lw);
                args.put("@ROWID", lw.getROWID());
                this.updateRow(_db, UPDATE_PATIENT_CENTERED_CARE_PLAN_INTERVENTIONS, args);
                break;
            case DELETED:
                this.deleteRow(_db, lw.getROWID(), "PatientCarePlanInterventions");
                break;
            default:
                break;

        }

        lw.setLWState(LWBase.LWStates.UNCHANGED);
    }

    public void saveLWList(List<PatientCarePlanInterventions> list, IDatabase db)
    {
        // Deleted objects are collected here and removed after the loop, because removing from the
        // list inside the for-each would invalidate its iterator.
        final List<PatientCarePlanInterventions> deletes = new ArrayList<PatientCarePlanInterventions>();
        for (PatientCarePlanInterventions lw : list)
        {
            if (lw.getLWState() == LWBase.LWStates.DELETED)
            {
                deletes.add(lw);
            }

            // Child records are saved before saveLW, so the state passed on the next line is still
            // the intervention's own state and not the UNCHANGED that saveLW sets.
            PatientCarePlanInterventionsDocumentationQuery.saveLWList(db, lw.getInterventionDocumentations());
            PatientCarePlanInterventionDisciplineMappingQuery.save(db, lw.getDisciplines(), lw.getInterventionId(), lw.getPointCareInterventionId(), lw.getCsvId(),
                    lw.getVisitStatus(), lw.getPatientId(), lw.getLWState(), lw.getTransType());
            this.saveLW(lw);
        }

        for (PatientCarePlanInterventions lw : deletes)
        {
            // Once the intervention row is gone, its documentation and discipline mapping rows are
            // removed by the same positive-id-or-string rule used when loading.
            deleteInteventionDocumentationInteger(lw.getInterventionId(), lw.getPointCareInterventionId(), db);
            deleteDisciplines(lw.getInterventionId(), lw.getPointCareInterventionId(), db);
            list.remove(lw);
        }
    }

    public List<PatientCarePlanInterventions> loadInterventionsByPatientID(final int patientId)
    {
        final IQuery query = _db.createQuery(SELECT_PATIENT_CENTERED_CARE_PLAN_INTERVENTIONS + " WHERE patientid = " + PATIENT_ID_PARAM);
        query.addParameter(PATIENT_ID_PARAM, patientId);
        return fillListFromCursor(_db.execQuery(query), _db);
    }

    public List<PatientCarePlanInterventions> loadInterventionsByPatientCsvid(final int csvId)
    {
        final IQuery query = _db.createQuery(SELECT_PATIENT_CENTERED_CARE_PLAN_INTERVENTIONS + " where csvid = " + CSVID_PARAM);
        query.addParameter(CSVID_PARAM, csvId);
        return fillListFromCursor(_db.execQuery(query), _db);
    }

    public List<PatientCarePlanInterventions> loadInterventionsByPatientIdCsvIdAndDisc(final int patientId, final int csvId, final int discId)
    {
        final String DISCID_PARAM = "@discid";
        // A row passes when its discipline matches or when it has no discipline mapping row, which
        // leaves the DISC columns NULL. For example, with discId 3, an intervention mapped to
        // disciplines 3 and 5 comes back once, through the row for 3, and an unmapped intervention
        // also comes back.
        final IQuery query = _db.createQuery(SELECT_PATIENT_CARE_PLAN_INTERVENTION_BY_DISCIPLINE + " WHERE PCPI.patientid = @patientid AND PCPI.csvid=@csvid "
                + " AND (DISC.disciplineid = @discid OR DISC.pointCareInterventionId IS NULL)");

        query.addParameter(CSVID_PARAM, csvId);
        query.addParameter(DISCID_PARAM, discId);
        query.addParameter(PATIENT_ID_PARAM, patientId);
        return fillListFromCursor(_db.execQuery(query), _db);
    }
    
    /**
     * Overwrites transactiondate on every intervention row for this patient and csvid, not just
     * one.
     */
    public void updateTransactionDateTime(final int patientId, final int csvId, final HDateTime transactionDate)
    {
        final String TRANSACTION_DATE_PARAM = "@transactiondate";
        final IQuery query = _db.createQuery("UPDATE PatientCarePlanInterventions SET transactiondate = " + TRANSACTION_DATE_PARAM + " WHERE csvid = " + CSVID_PARAM + " AND patientid = " + PATIENT_ID_PARAM);
        query.addParameter(CSVID_PARAM, csvId);
        query.addParameter(PATIENT_ID_PARAM, patientId);
        query.addParameter(TRANSACTION_DATE_PARAM, transactionDate);
        _db.execNonQuery(query);
    }

    /**
     * Filters on both patient and csvid, so only that visit's rows get the new VisitStatus.
     */
    public void setCompletedStatusForVisit(final int patientId, final int csvId)
    {
        final IQuery query = _db.createQuery(UPDATE_PATIENT_CARE_PLAN_INTERVENTIONS_VISIT_STATUS +
                    " WHERE patientid = " + PATIENT_ID_PARAM + " AND csvid = " + CSVID_PARAM);
        query.addParameter(CSVID_PARAM, csvId);
        query.addParameter(PATIENT_ID_PARAM, patientId);
        _db.execQuery(query);
    }

    /**
     * Removes only the intervention rows for this patient and csvid; their documentation and
     * discipline mapping rows are left in place.
     */
    public void deleteByCSVID(final int patientId, final int csvId){
        final IQuery query = _db.createQuery("DELETE FROM PatientCarePlanInterventions WHERE patientid = " + PATIENT_ID_PARAM + " AND csvid = " + CSVID_PARAM);
        query.addParameter(CSVID_PARAM, csvId);
        query.addParameter(PATIENT_ID_PARAM, patientId);
        _db.execQuery(query);
    }

}
