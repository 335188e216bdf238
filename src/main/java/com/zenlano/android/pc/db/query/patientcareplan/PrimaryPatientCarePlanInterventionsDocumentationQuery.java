/*
 * Maps intervention documentation records to and from the
 * PrimaryPatientCarePlanInterventionsDocumentation table. Loaders append a WHERE clause to a
 * shared SELECT, bind one parameter, and turn the cursor into objects through fillListFromCursor,
 * which closes the cursor. Saving dispatches on each object's LW state to insert, update or delete
 * by ROWID, then marks the object UNCHANGED. All data methods are static and take the database per
 * call; the interventions query calls them to load, save and bulk-delete an intervention's
 * documentation.
 */
package com.zenlano.android.pc.db.query.patientcareplan;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanInterventionsDocumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unused")
public final class PrimaryPatientCarePlanInterventionsDocumentationQuery extends BaseQuery {

    public PrimaryPatientCarePlanInterventionsDocumentationQuery(final IDatabase db)
    {
        super(db);
    }

    private static final String INSERT_PRIMARY_PATIENT_CARE_PLAN_INTERVENTIONS_DOCUMENTATION =
            "INSERT INTO PrimaryPatientCarePlanInterventionsDocumentation (agid, pointcareinterventionid, completionTime, response, disciplineid, patientsetid, interventionid, patientid, wasProvided)" +
                    " VALUES (@agid, @pointcareinterventionid, @completionTime, @response, @disciplineid, @patientsetid, @interventionid, @patientid, @wasProvided)";
    private static final String UPDATE_PRIMARY_PATIENT_CARE_PLAN_INTERVENTIONS_DOCUMENTATION =
            "UPDATE PrimaryPatientCarePlanInterventionsDocumentation SET agid=@agid, completionTime=@completionTime, pointcareinterventionid=@pointcareinterventionid, response=@response, disciplineid=@disciplineid, patientsetid=@patientsetid, interventionid=@interventionid, patientid=@patientid, wasProvided=@wasProvided WHERE ROWID=@ROWID";
    /**
     * Ends with a space so callers can append a WHERE clause directly.
     */
    private static final String SELECT_PRIMARY_PATIENT_CARE_PLAN_INTERVENTIONS_DOCUMENTATION =
            "SELECT ROWID, agid, completionTime, response, disciplineid, patientsetid, interventionid, pointCareInterventionId, patientid, wasProvided " +
                    "FROM PrimaryPatientCarePlanInterventionsDocumentation PCPID ";

    /**
     * Has no WHERE clause of its own; deleteByInterventionID appends the filter before running it.
     */
    private static final String DELETE_PRIMARY_PATIENT_CARE_PLAN_INTERVENTIONS_DOCUMENTATION =
            "DELETE FROM PrimaryPatientCarePlanInterventionsDocumentation ";

    public static PatientCarePlanInterventionsDocumentation fillFromCursor(IQueryResult cursor)
    {
        // Reads the row at the cursor's current position only; advancing the cursor is left to the
        // caller. The fourth constructor argument is passed as null.
        return new PatientCarePlanInterventionsDocumentation(cursor.getLongAt("ROWID"),
                                                             cursor.getIntAt("agid"),
                                                             cursor.getDateTimeAt("completionTime"),
                                                             null,
                                                             cursor.getStringAt("response"),
                                                             cursor.getIntAt("disciplineid"),
                                                             cursor.getIntAt("patientsetid"),
                                                             cursor.getIntAt("interventionid"),
                                                             cursor.getStringAt("pointCareInterventionId"),
                                                             cursor.getIntAt("patientid"),
                                                             cursor.getCharAt("wasProvided"));
    }

    protected static List<PatientCarePlanInterventionsDocumentation> fillListFromCursor(IQueryResult cursor)
    {
        try {
            // The row count only presizes the list; rows are read until moveNext returns false,
            // and the finally block closes the cursor even if mapping a row throws.
            final List<PatientCarePlanInterventionsDocumentation> list = new ArrayList<PatientCarePlanInterventionsDocumentation>(cursor.getRowCount());
            while(cursor.moveNext()) {
                list.add(fillFromCursor(cursor));
            }

            return list;
        }
        finally {
            cursor.close();
        }
    }

    /**
     * Builds the named-parameter map shared by insert and update; ROWID is left out because an
     * insert gets it back from insertRow.
     */
    private static HashMap<String, Object> getSchemaFieldsFromLW(PatientCarePlanInterventionsDocumentation lw)
    {
        HashMap<String, Object> lFields = new HashMap<String, Object>();
        lFields.put("@agid", lw.getAgId());
        lFields.put("@completionTime", lw.getCompletionTime());
        lFields.put("@response", lw.getResponse());
        lFields.put("@disciplineid", lw.getDisciplineId());
        lFields.put("@patientsetid", lw.getPatientSetId());
        lFields.put("@interventionid", lw.getInterventionId());
        lFields.put("@patientid", lw.getPatientId());
        lFields.put("@wasProvided", lw.getWasProvided());
        lFields.put("@pointcareinterventionid", lw.getPointCareInterventionId());
        return lFields;
    }

    public static void saveLW(IDatabase db, PatientCarePlanInterventionsDocumentation lw)
    {
        // NEW stores the row id returned by insertRow so later saves of this object can update or
        // delete it; states other than NEW, CHANGED and DELETED write nothing.
        switch(lw.getLWState())
        {
            case NEW:
                lw.setROWID(insertRow(db, INSERT_PRIMARY_PATIENT_CARE_PLAN_INTERVENTIONS_DOCUMENTATION, getSchemaFieldsFromLW(lw)));
                break;
            case CHANGED:
                HashMap<String, Object> lFields = getSchemaFieldsFromLW(lw);
                lFields.put("@ROWID", lw.getROWID());
                updateRow(db, UPDATE_PRIMARY_PATIENT_CARE_PLAN_INTERVENTIONS_DOCUMENTATION, lFields);
                break;
            case DELETED:
                deleteRow(db, lw.getROWID(), "PrimaryPatientCarePlanInterventionsDocumentation");
                break;
            default:
                break;
        }
        // Runs for every state, DELETED included, so a saved object no longer reports pending
        // changes; a deleted object keeps its ROWID.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
    }

    public static void saveLWList( IDatabase db, List<PatientCarePlanInterventionsDocumentation> lwList)
    {
        List<PatientCarePlanInterventionsDocumentation> deleteList =
                new ArrayList<PatientCarePlanInterventionsDocumentation>();

        // Utilities.isNullOrEmpty will also handle the null lwList if this is called from outside
        if (Utilities.isNullOrEmpty(lwList)) return;

        for(PatientCarePlanInterventionsDocumentation lw : lwList) {

            // The DELETED check has to happen before saveLW, because saveLW resets the state to
            // UNCHANGED.
            if (lw.getLWState() == LWBase.LWStates.DELETED) {
                deleteList.add(lw);
            }
            saveLW(db, lw);
        }

        // Removal waits for a second loop so the list is not changed while the first loop iterates
        // over it; afterwards lwList no longer holds the deleted objects.
        for(PatientCarePlanInterventionsDocumentation lw : deleteList) {
            lwList.remove(lw);
        }
    }

    //region [LOADS]
    static void deleteByInterventionID(int interventionID, IDatabase db) {

        // Removes all documentation rows of the given intervention in one statement, without
        // loading them or touching any object's state.
        final IQuery pq = db.createQuery(
            DELETE_PRIMARY_PATIENT_CARE_PLAN_INTERVENTIONS_DOCUMENTATION +
                    " WHERE interventionid = @interventionid"
        );
        pq.addParameter("@interventionid", interventionID);
        db.execQuery(pq);
    }

    static List<PatientCarePlanInterventionsDocumentation> loadByInterventionID(int interventionID, IDatabase db) {

        final IQuery pq = db.createQuery(
                SELECT_PRIMARY_PATIENT_CARE_PLAN_INTERVENTIONS_DOCUMENTATION +
                            " WHERE interventionid = @interventionid"
        );
        pq.addParameter("@interventionid", interventionID);
        return fillListFromCursor(db.execQuery(pq));
    }

    /**
     * Used when an intervention has no positive numeric ID, matching rows on the string identifier
     * instead.
     */
    static List<PatientCarePlanInterventionsDocumentation> loadByPointCareInterventionID(String pointCareInterventionID, IDatabase db) {

        final IQuery pq = db.createQuery(
            SELECT_PRIMARY_PATIENT_CARE_PLAN_INTERVENTIONS_DOCUMENTATION +
                    " WHERE pointCareInterventionId = @pointCareInterventionId"
        );
        pq.addParameter("@pointCareInterventionId", pointCareInterventionID);
        return fillListFromCursor(db.execQuery(pq));
    }
    //endregion

}
