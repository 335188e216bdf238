/*
 * Converts rows of PatientCarePlanMapping, each linking a problem, a goal and an intervention by
 * numeric id and pointCare string id for a patient and csvid, to and from PatientCarePlanMapping
 * objects. Loads run a select and turn each row into an object with fillFromCursor, with no nested
 * lookups. saveLW and saveLWList use the same LW state rules as the interventions query: insert,
 * update or delete, then mark UNCHANGED. The filtered load and the filtered delete both left-join
 * PatientCarePlanInterventionDisciplineMapping on pointCareInterventionId so they can filter by
 * discipline.
 */
package com.zenlano.android.pc.db.query.patientcareplan;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientCarePlanMappingQuery
        extends BaseQuery
{
    public PatientCarePlanMappingQuery(IDatabase db)
    {
        super(db);
    }

    private static final String SELECT_PATIENT_CENTERED_CARE_PLAN_MAPPING =
          "SELECT ROWID, csvid, goalid, pointCareGoalId, interventionid, pointCareInterventionId, patientid, problemid, pointCareProblemId, VisitStatus, transtype, carePlanId"
        + " FROM PatientCarePlanMapping PCPM "
        ;

    /**
     * Only PCM columns are selected, so DISTINCT reduces a mapping joined to several discipline
     * rows to one row. The left join keeps mappings that have no discipline row.
     */
    private static final String SELECT_PATIENT_CARE_PLAN_MAPPING_DISCINPLINE = "SELECT DISTINCT PCM.ROWID, PCM.csvid, PCM.goalid, PCM.pointCareGoalId, PCM.interventionid, PCM.pointCareInterventionId, PCM.patientid, PCM.problemid, "
        + "PCM.pointCareProblemId, PCM.VisitStatus, PCM.transtype, PCM.carePlanId FROM PatientCarePlanMapping PCM "
        + " LEFT JOIN PatientCarePlanInterventionDisciplineMapping DISC ON  PCM.pointCareInterventionId = DISC.pointCareInterventionId  ";

    private static final String INSERT_PATIENT_CENTERED_CARE_PLAN_MAPPING =
          "INSERT INTO PatientCarePlanMapping (csvid, goalid, pointCareGoalId, interventionid, pointCareInterventionId, patientid, problemid, pointCareProblemId, VisitStatus, transtype, carePlanID)"
        + " VALUES (@csvid, @goalid, @pointCareGoalId, @interventionid, @pointCareInterventionId, @patientid, @problemid, @pointCareProblemId, @VisitStatus, @transtype, @carePlanId)";

    private static final String UPDATE_PATIENT_CENTERED_CARE_PLAN_MAPPING =
          "UPDATE PatientCarePlanMapping"
        + " SET csvid=@csvid, goalid=@goalid, transtype=@transtype, pointCareGoalId=@pointCareGoalId, interventionid=@interventionid, pointCareInterventionId=@pointCareInterventionId, patientid=@patientid, problemid=@problemid, pointCareProblemId=@pointCareProblemId, VisitStatus=@VisitStatus, carePlanId=@carePlanId"
        + " WHERE ROWID=@ROWID";

    /**
     * Has no WHERE clause; setCompletedStatusForVisit appends a filter on patient and csvid before
     * running it.
     */
    private static final String UpdatePatientCarePlanMappingVisitStatus = 
            "UPDATE PatientCarePlanMapping SET VisitStatus = 'C' ";

    private static final String DeletePatientCarePlanMapping = "DELETE FROM PatientCarePlanMapping";
    
    /**
     * The %s placeholder receives a WHERE clause through String.format. The outer DELETE filters
     * only on pointcaregoalid, so it removes every row that shares a goal id with any row the
     * subquery matches, whatever that row's csvid or problem. Rows whose goal id is NULL never
     * match IN, even when the subquery returns NULL.
     */
    private static final String DELETE_PATIENT_CENTERED_CARE_PLAN_MAPPING = 
              "DELETE FROM PatientCarePlanMapping WHERE pointcaregoalid IN ("
        +     "SELECT pointcaregoalid FROM PatientCarePlanMapping PCM "
        +     "LEFT JOIN PatientCarePlanInterventionDisciplineMapping DISC ON "
        +     " PCM.pointCareInterventionId = DISC.pointCareInterventionId %s )";

    private static final String PATIENT_ID_PARAM = "@patientid";
    private static final String CSVID_PARAM = "@csvid";

    public static PatientCarePlanMapping fillFromCursor(final IQueryResult result)
    {
        final PatientCarePlanMapping lw = new PatientCarePlanMapping(
                result.getLongAt("ROWID"),
                result.getIntAt("csvid"),
                result.getIntAt("goalid"),
                result.getStringAt("pointCareGoalId"),
                result.getIntAt("interventionid"),
                result.getStringAt("pointCareInterventionId"),
                result.getIntAt("patientid"),
                result.getIntAt("problemid"),
                result.getStringAt("pointCareProblemId"),
                result.getCharAt("VisitStatus"),
                result.getCharAt("transtype"),
                result.getIntAt("carePlanId"));
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }

    /**
     * Walks the cursor to its end and closes it, returning one object per row.
     */
    protected static List<PatientCarePlanMapping> fillListFromCursor(IQueryResult result)
    {
        final List<PatientCarePlanMapping> resultList = new ArrayList<PatientCarePlanMapping>(result.getRowCount());
        while (result.moveNext())
        {
            final PatientCarePlanMapping lw = fillFromCursor(result);
            resultList.add(lw);
        }
        result.close();
        return resultList;
    }

    private static HashMap<String, Object> getSchemaFieldsFromLW(PatientCarePlanMapping lw)
    {
        final HashMap<String, Object> args = new HashMap<String, Object>();

        args.put("@problemid", lw.getProblemId());
        args.put("@pointCareProblemId", lw.getPointCareProblemId());
        args.put("@goalid", lw.getGoalId());
        args.put("@pointCareGoalId", lw.getPointCareGoalId());
        args.put("@interventionid", lw.getInterventionId());
        args.put("@pointCareInterventionId", lw.getPointCareInterventionId());
        args.put("@patientid", lw.getPatientId());
        args.put("@csvid", lw.getCsvId());
        args.put("@VisitStatus", lw.getVisitStatus());
        args.put("@transtype", lw.getTransType());
        args.put("@carePlanId", lw.getCarePlanId());

        return args;
    }

    @SuppressWarnings("static-access")
    public void saveLW(PatientCarePlanMapping lw)
    {
        // Same dispatch as the interventions query: NEW stores the inserted ROWID, CHANGED updates
        // by ROWID, DELETED removes by ROWID, and any other state issues no SQL.
        switch (lw.getLWState())
        {
            case NEW:
                final long row = this.insertRow(_db, INSERT_PATIENT_CENTERED_CARE_PLAN_MAPPING, getSchemaFieldsFromLW(lw));
                lw.setROWID(row);
                break;
            case CHANGED:
                final HashMap<String, Object> args = getSchemaFieldsFromLW(lw);
                args.put("@ROWID", lw.getROWID());
                this.updateRow(_db, UPDATE_PATIENT_CENTERED_CARE_PLAN_MAPPING, args);
                break;
            case DELETED:
                this.deleteRow(_db, lw.getROWID(), "PatientCarePlanMapping");
                break;
            default:
                break;

        }

        lw.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /**
     * Unlike the interventions list save, this has no child records to save or delete; DELETED
     * objects are only dropped from the list after the loop.
     */
    public void saveLWList(List<PatientCarePlanMapping> list)
    {
        final List<PatientCarePlanMapping> deletes = new ArrayList<PatientCarePlanMapping>();
        for (PatientCarePlanMapping lw : list)
        {
            if (lw.getLWState() == LWBase.LWStates.DELETED)
                deletes.add(lw);

            this.saveLW(lw);
        }

        for (PatientCarePlanMapping lw : deletes)
        {
            list.remove(lw);
        }
    }

    public List<PatientCarePlanMapping> loadByPatientID(final int patiendId)
    {
        final IQuery query = _db.createQuery(SELECT_PATIENT_CENTERED_CARE_PLAN_MAPPING
                + " WHERE patientid=" + PATIENT_ID_PARAM);
        query.addParameter(PATIENT_ID_PARAM, patiendId);
        return fillListFromCursor(_db.execQuery(query));
    }

    public List<PatientCarePlanMapping> loadByPatientIDCSVIDAndDisc(int patiendId, int csvId, final int discId)
    {
        final String DISCID_PARAM = "@discid";
        // A mapping passes when its intervention has a row for this discipline, or when its
        // pointCareInterventionId or pointcaregoalid is NULL. A mapping whose intervention has a
        // pointCare id but no discipline row has a NULL DISC.disciplineid, so it passes only if
        // its goal id is NULL.
        final IQuery query = _db.createQuery(SELECT_PATIENT_CARE_PLAN_MAPPING_DISCINPLINE + " WHERE PCM.patientid = @patientid AND PCM.csvid = @csvid"
                + " AND (DISC.disciplineid = @discid OR PCM.pointCareInterventionId IS NULL "
                + " OR PCM.pointcaregoalid IS NULL)");
        query.addParameter(CSVID_PARAM, csvId);
        query.addParameter(DISCID_PARAM, discId);

        query.addParameter(PATIENT_ID_PARAM, patiendId);
        return fillListFromCursor(_db.execQuery(query));
    }

    /**
     * The problem ids are written into the SQL text through Utilities.joinToSqlString rather than
     * bound as parameters. Only csvid and discId go through addParameter, and no patient filter is
     * applied.
     */
    public void deleteByCSVIDAndDiscAndProblemIds(final int csvId, final int discId, final List<String> problemIds) {
        final String DISCID_PARAM = "@discid";
        final String CONDITION =
              " WHERE PCM.csvid = " + CSVID_PARAM
            + " AND (DISC.disciplineid = " + DISCID_PARAM + " OR PCM.pointCareInterventionId IS NULL"
            + " OR PCM.pointcaregoalid IS NULL) "
            + String.format("AND PCM.pointCareProblemId IN (%s)", Utilities.joinToSqlString(problemIds));

        // String.format puts CONDITION inside the subquery, so the csvid, discipline and problem
        // filters choose goal ids rather than the rows that get deleted.
        final IQuery query = _db.createQuery(String.format(DELETE_PATIENT_CENTERED_CARE_PLAN_MAPPING, CONDITION));
        query.addParameter(CSVID_PARAM, csvId);
        query.addParameter(DISCID_PARAM, discId);

        _db.execNonQuery(query);
    }

    /**
     * Only the mapping rows for this patient and csvid get the new VisitStatus.
     */
    public void setCompletedStatusForVisit(final int patientId, final int csvId)
    {
        final IQuery query = _db.createQuery(UpdatePatientCarePlanMappingVisitStatus +
                    " WHERE patientid=" + PATIENT_ID_PARAM + " AND csvid=" + CSVID_PARAM);
        query.addParameter(CSVID_PARAM, csvId);
        query.addParameter(PATIENT_ID_PARAM, patientId);
        _db.execQuery(query);
    }

    /**
     * Deletes every mapping row for this patient and csvid, whatever its discipline, goal or
     * problem.
     */
    public void deleteByCSVID(final int patientId, final int csvId)
    {
        final IQuery query = _db.createQuery("DELETE FROM PatientCarePlanMapping WHERE patientid=" + PATIENT_ID_PARAM + " AND csvid=" + CSVID_PARAM);
        query.addParameter(CSVID_PARAM, csvId);
        query.addParameter(PATIENT_ID_PARAM, patientId);
        _db.execQuery(query);
    }
}
