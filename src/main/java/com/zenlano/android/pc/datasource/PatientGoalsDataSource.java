/*
 * Reads and writes patient goals together with their comments for a patient keyed by a cimdid.
 * Almost every call is delegated to one PatientGoalsQuery, built over the shared database in the
 * constructor. Loads return a goal joined with its comments: the current or previous one relative
 * to a date, all of them, or those for one goal row. The save overloads accept one or many goals
 * and one or many comments and pass the same pair on to the query. Saving comments alone and
 * looking up service codes use a static call or a freshly built query instead.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.PatientGoalCommentsQuery;
import com.zenlano.android.pc.db.query.PatientGoalsQuery;
import com.zenlano.android.pc.db.query.ServiceCodesQuery;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.lw.PatientGoalComments;
import com.zenlano.pc.interfaces.lw.PatientGoals;
import com.zenlano.pc.interfaces.lw.PatientGoalsJoinPatientGoalComments;
import com.zenlano.pc.interfaces.lw.ServiceCodes;

import java.util.List;

public class PatientGoalsDataSource extends BaseDataSource
{
    /**
     * Created once in the constructor from getDB(), so it works over the same database that the
     * passed-in data source holds.
     */
    private PatientGoalsQuery _query;

    public PatientGoalsDataSource(BaseDataSource baseDataSource)
    {
        super(baseDataSource);
        _query = new PatientGoalsQuery(getDB());
    }

    public PatientGoalsJoinPatientGoalComments getCurrentPatientGoal(int cimdid, HDateTime date)
    {
        return _query.loadCurrentPatientGoalAndComments(cimdid, date);
    }

    public PatientGoalsJoinPatientGoalComments getPreviousPatientGoal(int cimdid, HDateTime date)
    {
        return _query.loadPreviousPatientGoalAndComments(cimdid, date);
    }

    public List<PatientGoalsJoinPatientGoalComments> getAllPatientGoalsAndComments(final int cimdid)
    {
        return _query.loadAllPatientGoalsAndComments(cimdid);
    }

    /**
     * showCanceledComments is passed through unchanged, together with the patient and goal row
     * IDs.
     */
    public List<PatientGoalsJoinPatientGoalComments> getAllPatientGoalsAndCommentsByGoalRowID(final int cimdid, final long goalRowID, final boolean showCanceledComments)
    {
        return _query.loadAllPatientGoalsAndCommentsByGoalRowID(cimdid, goalRowID, showCanceledComments);
    }
    public void savePatientGoalAndComments(final PatientGoalsJoinPatientGoalComments joinPatientGoalComments)
    {
         // Saves the joined goal with only its active comments, so any comments the join holds
         // outside getActiveComments are not written by this overload.
         savePatientGoalAndComments(joinPatientGoalComments.getPatientGoal(), joinPatientGoalComments.getActiveComments());
    }

    public void savePatientGoalAndComments(final PatientGoals patientGoals,  final PatientGoalComments patientGoalComments)
    {
        _query.savePatientGoalAndComments(patientGoals, patientGoalComments);
    }
    public void savePatientGoalAndComments(final PatientGoals patientGoals, final List<PatientGoalComments> patientGoalComments)
    {
        _query.savePatientGoalAndComments(patientGoals, patientGoalComments);
    }

    public void savePatientGoalAndComments(final List<PatientGoals> patientGoals, final PatientGoalComments patientGoalComments)
    {
        _query.savePatientGoalAndComments(patientGoals, patientGoalComments);
    }

    public void savePatientGoalAndComments(final List<PatientGoals> patientGoals, final List<PatientGoalComments> patientGoalsComments)
    {
        _query.savePatientGoalAndComments(patientGoals, patientGoalsComments);
    }

    /**
     * Save only the comments that are passed in, and don't save any patient goals
     */
    public void savePatientGoalComments(final PatientGoalComments patientGoalComments)
    {
        PatientGoalCommentsQuery.saveLW(getDB(), patientGoalComments);
    }

    /**
     * Returns the service code Information related to the PatientGoal
     */
    public ServiceCodes getServiceCode(int scid)
    {
        // Builds a new ServiceCodesQuery on each call rather than keeping one in a field.
        return new ServiceCodesQuery(getDB()).loadByServiceCodeID(scid);
    }
}
