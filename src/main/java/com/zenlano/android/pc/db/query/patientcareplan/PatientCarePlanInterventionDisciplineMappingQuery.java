/*
 * Maintains PatientCarePlanInterventionDisciplineMapping, which links a patient's care-plan
 * intervention to one row per discipline within a visit (csvid). Most members are static and take
 * the database as an argument. save expands a list of discipline ids into one record each and
 * hands them to saveLW, which inserts, updates or deletes according to a state passed in rather
 * than the record's own. Lookups by intervention id or pointcare intervention id reduce the rows
 * to a list of discipline ids through getDisciplines, and matching deletes remove every row for an
 * intervention. The instance methods use the inherited _db to mark or delete a patient's visit
 * rows.
 */
package com.zenlano.android.pc.db.query.patientcareplan;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientCarePlanInterventionDisciplineMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientCarePlanInterventionDisciplineMappingQuery extends BaseQuery {

    private static final String POINTCARE_INTERVENTION_ID_PARAM = "@pointCareInterventionId";

    private static final String INTERVENTION_ID_PARAM = "@interventionid";

    private static final String PATIENT_ID = "@patientid";

    private static final String DeletePatientCarePlanInterventionDisciplineMapping =
            "DELETE FROM PatientCarePlanInterventionDisciplineMapping";

    /**
     * This statement lacks a WHERE clause; setCompletedStatusForVisit appends the patient and
     * visit filter.
     */
    private static final String UpdatePatientCarelanInterventionDiscVisitStatus =
            "UPDATE PatientCarePlanInterventionDisciplineMapping SET VisitStatus = 'C'";

    /**
     * Callers append their WHERE clause after the PCPIDM alias.
     */
    private static final String SelectPatientCarePlanInterventionDisciplineMapping =
            "SELECT ROWID, csvid, visitstatus, disciplineid, interventionId, pointCareInterventionId, patientid," +
                    " transtype FROM PatientCarePlanInterventionDisciplineMapping PCPIDM ";

    private static final String InsertPatientCarePlanInterventionsDocumentation = "INSERT" +
            " INTO PatientCarePlanInterventionDisciplineMapping (csvid, visitstatus," +
            " disciplineid, interventionid, pointCareInterventionId, patientid, transtype) " +
            "VALUES (@csvid, @visitstatus, @disciplineid, @interventionid, @pointCareInterventionId, " +
            "@patientid, @transtype)";

    /**
     * The update is keyed by pointCareInterventionId and disciplineid, not ROWID. It rewrites the
     * intervention's row of that discipline with the same csvid and transtype. visitstatus,
     * interventionid and patientid stay as they were.
     */
    private static final String UpdatePatientCarePlanInterventionsDocumentation =
            "UPDATE PatientCarePlanInterventionDisciplineMapping SET csvid=@csvid," +
                    "  disciplineid=@disciplineid, transtype=@transtype " +
                    "WHERE pointCareInterventionId=@pointCareInterventionId AND disciplineid=@disciplineid";

    public PatientCarePlanInterventionDisciplineMappingQuery(final IDatabase database)
    {
        super(database);
    }

    public static PatientCarePlanInterventionDisciplineMapping fillFromCursor(
            final IQueryResult cursor)
    {
        // The constructor takes discipline, intervention, pointcare id, csvid, visit status,
        // patient and trans type, an order that differs from the SELECT column list. Each value is
        // therefore fetched by column name.
        PatientCarePlanInterventionDisciplineMapping
                r =
                new PatientCarePlanInterventionDisciplineMapping(cursor.getLongAt("ROWID"),
                        cursor.getIntAt("disciplineid"),
                        cursor.getIntAt("interventionId"),
                        cursor.getStringAt("pointCareInterventionId"),
                        cursor.getIntAt("csvid"),
                        cursor.getCharAt("visitstatus"),
                        cursor.getIntAt("patientid"),
                        cursor.getCharAt("transtype"));

        r.setLWState(PatientCarePlanInterventionDisciplineMapping.LWStates.UNCHANGED);
        return r;
    }

    private static HashMap<String, Object> getSchemaFieldsFromLW(final PatientCarePlanInterventionDisciplineMapping lwItem)
    {
        // This map supplies all seven insert parameters; the CHANGED branch of saveLW builds its
        // own smaller map instead.
        HashMap<String, Object> p = new HashMap<String, Object>();
        p.put("@disciplineid", lwItem.getDisciplineId());
        p.put(INTERVENTION_ID_PARAM, lwItem.getInterventionId());
        p.put(POINTCARE_INTERVENTION_ID_PARAM, lwItem.getPointCareInterventionId());
        p.put("@csvid", lwItem.getCsvID());
        p.put("@visitstatus", lwItem.getVisitStatus());
        p.put(PATIENT_ID, lwItem.getPatientId());
        p.put("@transtype", lwItem.getTransType());

        return p;
    }

    /**
     * The method is static, so save can call it without an instance. The lwState argument, not
     * lwItem's own state, decides the statement, and the item is marked UNCHANGED afterwards
     * whatever the branch.
     */
    public static void saveLW(IDatabase _db,
                              final PatientCarePlanInterventionDisciplineMapping lwItem,
                              final PatientCarePlanInterventionDisciplineMapping.LWStates lwState)
    {
        switch (lwState)
        {
            case NEW:
                // The row id returned by the insert is stored on the record, so a later DELETED
                // save can remove it by ROWID.
                lwItem.setROWID(BaseQuery.insertRow(_db,
                        InsertPatientCarePlanInterventionsDocumentation,
                        getSchemaFieldsFromLW(lwItem)));
                break;
            case CHANGED:
                // Only the four parameters the update statement names are supplied. Because the
                // WHERE uses pointCareInterventionId and disciplineid, the record needs no ROWID
                // here. Setting disciplineid to the same value it is matched by leaves that column
                // unchanged.
                HashMap<String, Object> fields = new HashMap<String, Object>();
                fields.put(POINTCARE_INTERVENTION_ID_PARAM, lwItem.getPointCareInterventionId());
                fields.put("@disciplineid", lwItem.getDisciplineId());
                fields.put("@csvid", lwItem.getCsvID());
                fields.put("@transtype", lwItem.getTransType());

                updateRow(_db, UpdatePatientCarePlanInterventionsDocumentation, fields);
                break;
            case DELETED:
                // Unlike the update, removal is by ROWID, so the record must carry the id of an
                // existing row.
                deleteRow(_db, lwItem.getROWID(), "PatientCarePlanInterventionDisciplineMapping");
                break;
            default:
                break;
        }
        lwItem.setLWState(PatientCarePlanInterventionDisciplineMapping.LWStates.UNCHANGED);
    }

    /**
     * Saves a PatientCarePlanInterventionDisciplineMapping record for each discipline
     * with the given state.
     *
     * @param disciplineIds disciplines related to an intervention
     */
    public static void save(IDatabase _db,
                            List<Integer> disciplineIds, Integer lw_inRes_interID,
                            String lw_inRestInter_pointCareInterventionId, Integer lw_csvid,
                            Character lw_VisitStatus, Integer lw_patientID,
                            PatientCarePlanInterventionDisciplineMapping.LWStates lwstate, Character lw_TransctionType)
    {

        // One record is built per discipline id, with a null ROWID and the shared intervention,
        // visit, patient and transaction values. For example, disciplineIds [3, 7] with state NEW
        // inserts two rows that differ only in disciplineid. An empty list saves nothing.
        for (final Integer disciplineId : disciplineIds)
        {
            PatientCarePlanInterventionDisciplineMapping lwDiscp =
                    new PatientCarePlanInterventionDisciplineMapping(
                            null,
                            disciplineId,
                            lw_inRes_interID,
                            lw_inRestInter_pointCareInterventionId,
                            lw_csvid,
                            lw_VisitStatus,
                            lw_patientID,
                            lw_TransctionType
                    );

            saveLW(_db, lwDiscp, lwstate);
        }
    }

    protected static List<PatientCarePlanInterventionDisciplineMapping> fillListFromCursor(
            final IQueryResult cursor)
    {
        try
        {
            // The finally block closes the cursor after the last row and also when a row fails to
            // map.
            final List<PatientCarePlanInterventionDisciplineMapping>
                    list =
                    new ArrayList<PatientCarePlanInterventionDisciplineMapping>(cursor.getRowCount());

            while (cursor.moveNext())
            {
                PatientCarePlanInterventionDisciplineMapping item = fillFromCursor(cursor);
                list.add(item);
            }

            return list;
        }
        finally
        {
            cursor.close();
        }
    }


    public static List<Integer> getDisciplinesByInterventionID(int interventionID,
                                                               final IDatabase _db)
    {
        // All columns are selected, but only disciplineid is read from each row.
        String query = SelectPatientCarePlanInterventionDisciplineMapping +
                " WHERE interventionid=@interventionid";

        IQuery q = _db.createQuery(query);
        q.addParameter(INTERVENTION_ID_PARAM, interventionID);

        IQueryResult r = _db.execQuery(q);
        return getDisciplines(r);
    }

    /**
     * Returns one id per row in cursor order and closes the cursor in every case. The select has
     * no DISTINCT, so two rows with discipline 5 give [5, 5].
     */
    private static List<Integer> getDisciplines(IQueryResult cursor)
    {
        try
        {
            final List<Integer> disciplineIds = new ArrayList<Integer>(cursor.getRowCount());

            while (cursor.moveNext())
            {
                final int disciplineId = cursor.getIntAt("disciplineid");
                disciplineIds.add(disciplineId);
            }

            return disciplineIds;
        }
        finally
        {
            cursor.close();
        }
    }

    public static void deleteByInterventionID(int interventionID, final IDatabase _db)
    {
        // Removes every discipline row of the intervention, whatever the patient or visit.
        String query = "DELETE FROM PatientCarePlanInterventionDisciplineMapping WHERE interventionid=@interventionid";
        IQuery q = _db.createQuery(query);
        q.addParameter(INTERVENTION_ID_PARAM, interventionID);
        _db.execQuery(q);
    }

    public static List<Integer> getDisciplinesByPointcareID(String pointCareID,
                                                            final IDatabase _db)
    {
        // This is the same lookup as getDisciplinesByInterventionID, but keyed by the string
        // pointcare intervention id.
        String query = SelectPatientCarePlanInterventionDisciplineMapping +
                " WHERE pointCareInterventionId=@pointCareInterventionId";

        IQuery q = _db.createQuery(query);
        q.addParameter(POINTCARE_INTERVENTION_ID_PARAM, pointCareID);

        return getDisciplines(_db.execQuery(q));
    }

    public static void deleteByPointCareInterventionID(String pointCareID,
                                                       final IDatabase _db)
    {
        String query =
                "DELETE FROM PatientCarePlanInterventionDisciplineMapping WHERE pointCareInterventionId=@pointCareInterventionId";
        IQuery q = _db.createQuery(query);
        q.addParameter(POINTCARE_INTERVENTION_ID_PARAM, pointCareID);
        _db.execQuery(q);
    }

    public void setCompletedStatusForVisit(final int patientId, final int csvId)
    {
        // Only rows of this patient's visit are set to 'C', and rerunning the call leaves them as
        // they are.
        final String updatePatientsSql =
                UpdatePatientCarelanInterventionDiscVisitStatus + " WHERE patientid=@patientid AND csvid=@csvid";

        final IQuery updatePatientsQuery = _db.createQuery(updatePatientsSql);
        updatePatientsQuery.addParameter("@csvid", csvId);
        updatePatientsQuery.addParameter("@patientid", patientId);
        _db.execQuery(updatePatientsQuery);
    }

    public void deleteByCSVID(int patientID, int csvid)
    {
        String updatePatientsSql =
                "DELETE FROM PatientCarePlanInterventionDisciplineMapping WHERE patientid=@patientid AND csvid=@csvid";

        IQuery q = _db.createQuery(updatePatientsSql);
        q.addParameter("@csvid", csvid);
        q.addParameter(PATIENT_ID, patientID);
        _db.execQuery(q);
    }

}
