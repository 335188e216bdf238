/*
 * Loads and saves a patient's care plan interventions together with their documentation and
 * discipline lists. Loaders run a joined SELECT filtered by patient, and optionally by discipline,
 * and for each row fillListFromCursor fetches the intervention's documentation and discipline IDs
 * through the two sibling query classes. saveLWList writes each intervention's children before the
 * intervention row itself, then clears the child rows of deleted interventions and drops those
 * interventions from the list. Instance methods use the database held by BaseQuery, while child
 * saves and deletes go through the db argument.
 */
package com.zenlano.android.pc.db.query.patientcareplan;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanInterventions;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanInterventionsDocumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unused")
public final class PrimaryPatientCarePlanInterventionsQuery extends BaseQuery {

    public PrimaryPatientCarePlanInterventionsQuery(final IDatabase db)
    {
        super(db);
    }

    private static final String INSERT_PRIMARY_PATIENT_CARE_PLAN_INTERVENTIONS =
            "INSERT INTO PrimaryPatientCarePlanInterventions (interventionid,  patientsetid, pointCareInterventionId, patientid, description, transactiondate, templateinterventionsetid, status)" +
                    " VALUES (@interventionid, @patientsetid, @pointCareInterventionId, @patientid, @description, @transactiondate, @templateinterventionsetid, @status)";
    private static final String UPDATE_PRIMARY_PATIENT_CARE_PLAN_INTERVENTIONS =
            "UPDATE PrimaryPatientCarePlanInterventions SET interventionid=@interventionid, pointCareInterventionId=@pointCareInterventionId, patientsetid=@patientsetid, patientid=@patientid, description=@description," +
                    " transactiondate=@transactiondate, templateinterventionsetid=@templateinterventionsetid, status=@status" +
                    " WHERE ROWID=@ROWID";
    /**
     * The inner JOIN keeps only interventions that have a row in PrimaryPatientCarePlanMapping;
     * the LEFT JOINs keep interventions without a discipline mapping, leaving the DISC and dsc
     * columns null. DISTINCT also compares dsc_code, so an intervention mapped to two disciplines
     * can come back as two rows. Ends with a space so a WHERE clause can be appended.
     */
    private static final String SELECT_PRIMARY_PATIENT_CARE_PLAN_INTERVENTION_BY_DISCIPLINE =
            "SELECT DISTINCT PCPI.ROWID, PCPI.interventionid, PCPI.pointCareInterventionID, PCPI.patientsetid, "
                    + "PCPI.patientid, PCPI.description, PCPI.transactiondate, "
                    + "PCPI.templateinterventionsetid, PCPI.status, dsc.dsc_code "
                    + "FROM PrimaryPatientCarePlanInterventions PCPI "
                    + "JOIN PrimaryPatientCarePlanMapping PCM "
                    + "ON PCM.pointCareInterventionID = PCPI.pointCareInterventionID "
                    + "LEFT JOIN PrimaryPatientCarePlanInterventionDisciplineMapping DISC "
                    + "ON  PCM.pointCareInterventionId = DISC.pointCareInterventionId "
                    + "LEFT JOIN Disciplines dsc "
                    + "ON DISC.disciplineid = dsc.dsc_id ";

    private static final String PATIENT_ID_PARAM = "@patientid";

    public static PatientCarePlanInterventions fillFromCursor(IQueryResult cursor)
    {
        // Every loaded intervention gets TransactionType.Unchanged.Code as its transaction type
        // and the dsc_code of the joined Disciplines row.
        return new PatientCarePlanInterventions(cursor.getLongAt("ROWID"), 
        														null, 
        														cursor.getIntAt("interventionid"),
														        cursor.getStringAt("pointCareInterventionID"),
        													    cursor.getIntAt("patientsetid"),
                                                                cursor.getIntAt("patientid"),
        														cursor.getStringAt("description"),
        														cursor.getDateTimeAt("transactiondate"),
        														TransactionType.Unchanged.Code,
        														null,
                                                                cursor.getIntAt("templateinterventionsetid"),
        														cursor.getIntAt("status"),
        														cursor.getStringAt("dsc_code")
                                                                );
    }

    protected static List<PatientCarePlanInterventions> fillListFromCursor(IQueryResult cursor, IDatabase db)
    {
        try {
            // Each row triggers two more queries, one for documentation and one for disciplines,
            // while this cursor is still open; the finally block closes it even if one of them
            // throws.
            final List<PatientCarePlanInterventions> list = new ArrayList<PatientCarePlanInterventions>(cursor.getRowCount());
            while(cursor.moveNext()) {
                PatientCarePlanInterventions interv = fillFromCursor(cursor);
                interv.setInterventionDocumentations(getInterventionResponses(interv.getInterventionId(), interv.getPointCareInterventionId(), db));
                interv.setDisciplines(getInterventionDisciplines(interv.getInterventionId(), interv.getPointCareInterventionId(), db));
                list.add(interv);
            }

            return list;
        }
        finally {
            cursor.close();
        }
    }

    private static List<PatientCarePlanInterventionsDocumentation> getInterventionResponses(Integer interventionID, String pointCareInterventionID, IDatabase db) {

        // A null or non-positive interventionID means the row can only be found by its string ID.
        // For example, interventionID 42 loads by 42, while 0 or null loads by
        // pointCareInterventionID.
        if(interventionID == null || interventionID.intValue() <= 0) {

            return PrimaryPatientCarePlanInterventionsDocumentationQuery
                        .loadByPointCareInterventionID(pointCareInterventionID, db);
        }
        else {

            return PrimaryPatientCarePlanInterventionsDocumentationQuery
                        .loadByInterventionID(interventionID, db);
        }
    }

    private static List<Integer> getInterventionDisciplines(Integer interventionID, String pointCareInterventionID, IDatabase db) {

        // Uses the same test as getInterventionResponses, so documentation and disciplines are
        // looked up by the same identifier.
        if(interventionID == null || interventionID.intValue() <= 0) {

            return PrimaryPatientCarePlanInterventionDisciplineMappingQuery
                    .getDisciplinesByPointcareID(pointCareInterventionID, db);
        }
        else {

            return PrimaryPatientCarePlanInterventionDisciplineMappingQuery
                    .getDisciplinesByInterventionID(interventionID, db);
        }
    }

    /**
     * ROWID is left out because inserts get it from insertRow; documentation and disciplines are
     * not part of this row and are saved separately by saveLWList.
     */
    private static HashMap<String, Object> getSchemaFieldsFromLW(PatientCarePlanInterventions lw)
    {
        HashMap<String, Object> lFields = new HashMap<String, Object>();
        
		lFields.put("@interventionid", lw.getInterventionId());
		lFields.put("@patientsetid", lw.getPatientSetId());
		lFields.put("@patientid", lw.getPatientId());
		lFields.put("@description", lw.getDescription());
		lFields.put("@pointCareInterventionId", lw.getPointCareInterventionId());
		lFields.put("@transactiondate", lw.getTransactionDate());
		lFields.put("@templateinterventionsetid", lw.getTemplateInterventionSetId());
		lFields.put("@status", lw.getStatus());

        return lFields;
    }

    public void saveLW(PatientCarePlanInterventions lw)
    {
        // Writes only the intervention row; documentation and discipline rows are left to
        // saveLWList.
        switch(lw.getLWState())
        {
            case NEW:
                lw.setROWID(insertRow(_db, INSERT_PRIMARY_PATIENT_CARE_PLAN_INTERVENTIONS, getSchemaFieldsFromLW(lw)));
                break;
            case CHANGED:
                HashMap<String, Object> lFields = getSchemaFieldsFromLW(lw);
                lFields.put("@ROWID", lw.getROWID());
                updateRow(_db, UPDATE_PRIMARY_PATIENT_CARE_PLAN_INTERVENTIONS, lFields);
                break;
            case DELETED:
                deleteRow(_db, lw.getROWID(), "PrimaryPatientCarePlanInterventions");
                break;
            default:
                break;
        }
        // Runs for every state, so once this returns the object's state no longer shows what was
        // written.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
    }

    public void saveLWList(List<PatientCarePlanInterventions> list, IDatabase db)
    {
        List<PatientCarePlanInterventions> deleteList =
                new ArrayList<PatientCarePlanInterventions>();

        for(PatientCarePlanInterventions lw : list) {
            // Checked before the saves below, since saveLW resets the state to UNCHANGED.
            if (lw.getLWState() == LWBase.LWStates.DELETED) {
                deleteList.add(lw);

            }
            // Children are saved first, while lw still carries its original state and transaction
            // type, which the discipline mapping save receives as arguments.
            PrimaryPatientCarePlanInterventionsDocumentationQuery.saveLWList(db, lw.getInterventionDocumentations());
            PrimaryPatientCarePlanInterventionDisciplineMappingQuery.save(db, lw.getDisciplines(), lw.getInterventionId(),
                    lw.getPointCareInterventionId(), lw.getPatientId(), lw.getLWState(), lw.getTransType());
            // Writes through the inherited _db, not through the db argument used for the children
            // above.
            saveLW(lw);
        }

        for(PatientCarePlanInterventions lw : deleteList) {
            // Only a positive interventionId identifies this intervention's own rows; a null or
            // zero ID would match other interventions' rows or fail on unboxing.
            if (lw.getInterventionId() != null && lw.getInterventionId().intValue() > 0) {
                deleteInteventionDocumentation(lw.getInterventionId(), db);
                deleteDisciplines(lw.getInterventionId(), db);
            }
            // Removal happens after the loop over list, so the list is not changed while it is
            // being iterated.
            list.remove(lw);
        }
    }

    private static void deleteInteventionDocumentation(Integer interventionId, IDatabase db)
    {
        PrimaryPatientCarePlanInterventionsDocumentationQuery.deleteByInterventionID(interventionId, db);
    }

    private static void deleteDisciplines(Integer interventionId, IDatabase db)
    {
        PrimaryPatientCarePlanInterventionDisciplineMappingQuery.deleteByInterventionID(interventionId, db);
    }

    //region [LOADS]
    
    public List<PatientCarePlanInterventions> loadInterventionsByPatientIDAndDisc(final int patientId, final int discId, final List<Integer> excludedIntID) {
        
    	final StringBuilder sqlQuery = new StringBuilder();
    	sqlQuery.append(SELECT_PRIMARY_PATIENT_CARE_PLAN_INTERVENTION_BY_DISCIPLINE);
        // Keeps rows that match the discipline, or that have no discipline mapping at all, where
        // the LEFT JOIN leaves DISC.pointCareInterventionId null.
        sqlQuery.append("WHERE PCPI.patientid = ").append(PATIENT_ID_PARAM)
                .append(" AND (DISC.disciplineid = @discid")
                .append(" OR DISC.pointCareInterventionId")
                .append(" IS NULL)");

        // Excluded IDs are written into the SQL text by Utilities.joinToSqlString rather than
        // bound as parameters; a null or empty list adds no condition.
        if (!Utilities.isNullOrEmpty(excludedIntID)) {
            sqlQuery.append(String.format(" AND PCPI.interventionid NOT IN (%s)",
                    Utilities.joinToSqlString(excludedIntID)));
        }

        final IQuery pq = _db.createQuery(sqlQuery.toString());
    	
        pq.addParameter(PATIENT_ID_PARAM, patientId);
        pq.addParameter("@discid", discId);

        final IQueryResult cursor = _db.execQuery(pq);
        return fillListFromCursor(cursor, _db);
    }

    public List<PatientCarePlanInterventions> loadInterventionsByPatientID(final int patientId) {
        
    	final StringBuilder sqlQuery = new StringBuilder();
    	sqlQuery.append(SELECT_PRIMARY_PATIENT_CARE_PLAN_INTERVENTION_BY_DISCIPLINE);
        // Applies no discipline filter, so all mapped interventions of the patient are returned,
        // one row for each distinct joined discipline code.
        sqlQuery.append("WHERE PCPI.patientid = ").append(PATIENT_ID_PARAM);
        
        final IQuery pq = _db.createQuery(sqlQuery.toString());
    	
        pq.addParameter(PATIENT_ID_PARAM, patientId);
        IQueryResult cursor = _db.execQuery(pq);
        
        return fillListFromCursor(cursor, _db);
    }
    //endregion

}
