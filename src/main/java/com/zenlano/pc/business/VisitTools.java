/*
 * Applies visit status changes, visit times and task-completion flags to the local database, and
 * maps visit statuses to drawable icons. Status changes go through setVisitStatus, which updates
 * the status tables and then optional fields on the Patients1 row. The accept helpers wrap it in a
 * transaction with a PatientStatus update that marks the visit accepted but not yet synced.
 * restartVisit asks the user through the supplied view before any database work.
 * fixPatientStatusTable replays the single-visit accept for accepted visits that have no
 * PatientStatus row.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.CompletedItemsQuery;
import com.zenlano.android.pc.db.query.NewOrdersQuery;
import com.zenlano.android.pc.db.query.PatientStatusQuery;
import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.OrderType;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.NewOrders;
import com.zenlano.pc.interfaces.lw.Patients1;
import com.zenlano.pc.ui.R;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class VisitTools
{
    /**
     * Writes the status first, then only those optional Patients1 fields whose inputs pass their
     * checks. It opens no transaction itself, so callers that need atomicity, such as the accept
     * methods here, wrap it in one. Example: Missed with reasonCodeID 7 and daysReschedIn null
     * stores the status and reason 7, and leaves the reschedule days untouched.
     */
    public static void setVisitStatus(IDatabase db, int epiid, int csvid, VisitStatus visitstatus, Integer reasonCodeID,
                                      Integer daysReschedIn)
    {
        VisitStatusTables visitStatusTables = new VisitStatusTables(db,BusinessApplication.getApplication().getSchema());
        visitStatusTables.updateVisitStatus(epiid, csvid, visitstatus);
        
        Patients1Query q1 = new Patients1Query(db);

        // Completing a visit copies the global VISITCOMPLETION_REQUIRED setting onto the visit
        // row; other statuses leave that flag as it is.
        if (visitstatus == VisitStatus.Complete)
        {
            q1.setCompletionRequired(csvid, Settings.VISITCOMPLETION_REQUIRED.getValueAsBoolean());
        }
        
        // A Missed visit without a usable reason is only logged; the status written above is kept,
        // not undone.
        if (visitstatus == VisitStatus.Missed && (reasonCodeID == null || reasonCodeID < 0))
        {
            Logger.wtf("MISSREASON","Visit is marked as missed but the Reason ID is not specified.");
        }
        
        // Only update the reasoncodeid if it's a valid value
        if (reasonCodeID != null &&  reasonCodeID >= 0)
        {
            q1.setReasonCodeID(csvid, reasonCodeID);
        }
        
        // Zero and null both mean no reschedule offset; a negative value is still written.
        if (daysReschedIn != null && daysReschedIn != 0)
        {
            q1.setReschedInDays(csvid, daysReschedIn);
        }


    }
    
    /**
     * Keeps only the hours and minutes of each time and zeroes seconds and milliseconds, so
     * 14:37:52 on any day is stored as 14:37 on the fixed date. Both times must be non-null.
     */
    public static void setVisitTimes(IDatabase db, int epiid, HDateTime startTime, HDateTime endTime)
    {
        // Stuff these into 1/1/1900 so they 'look' like times only
        startTime = new HDateTime(1900,0,1).setTimePart(startTime.getHours(), startTime.getMinutes(), 0, 0);
        endTime = new HDateTime(1900,0,1).setTimePart(endTime.getHours(), endTime.getMinutes(), 0, 0);
        
        Patients1Query q1 = new Patients1Query(db);
        q1.setVisitTimes(epiid, startTime,endTime);
    }

    /**
     * Returns -1 for any status not listed below, so callers must check for it before using the
     * result as a resource id. A null status throws NullPointerException from the switch.
     */
    public static int getVisitStatusIconForLists(VisitStatus status)
    {
        switch (status)
        {
        case Accepted:      return R.drawable.status_accepted;
        case Complete:      return R.drawable.status_complete_large;       
        case Declined:      return R.drawable.status_declined;
        case Late:          return R.drawable.status_late;
        case Missed:        return R.drawable.status_missed;
        case NonAdmit:      return R.drawable.status_non_admit_small;
        case Reassigned:    return R.drawable.status_reassigned;
        case Pending:       return R.drawable.status_pending;
        case Rescheduled:   return R.drawable.status_rescheduled;
        case Incomplete:    return R.drawable.status_incomplete;
        case Paused:        return R.drawable.status_paused;
        default: return -1;
        }
    }







    /**
     * Same mapping as the list variant, but mostly with the large icon set; unlisted statuses also
     * return -1.
     */
    public static int getVisitStatusIconForButtons(VisitStatus status)
    {
        switch (status)
        {
        case Accepted:      return R.drawable.status_accepted_large;
        case Complete:      return R.drawable.status_complete_large;
        case Declined:      return R.drawable.status_declined_large;
        case Late:          return R.drawable.status_late_large;
        case Missed:        return R.drawable.status_missed_large;
        case NonAdmit:      return R.drawable.status_non_admit;
        case Reassigned:    return R.drawable.status_reassigned_large;
        case Pending:       return R.drawable.status_pending_large;
        case Rescheduled:   return R.drawable.status_rescheduled_large;
        case Incomplete:    return R.drawable.status_incomplete_large;
        case Paused:        return R.drawable.status_paused_large;
        default: return -1;
        }
    }


    
    /**
     * Stores completion per encounter when the current state has one, and otherwise per visit
     * csvid only.
     */
    public static void markTaskComplete(IDatabase db, PCState state, String task, boolean complete)
    {
        CompletedItemsQuery q = new CompletedItemsQuery(db);
        
        if (state.Encounter.isEncounter())
        {
            // To avoid unnecessary data duplication, only store VITALSIGNS once 
            if (VisitItem.VitalSigns.Description.equals(task))
            {
                // SPECIAL:  Use -1 as the 'sequence' number for VitalSigns because VitalSigns can appear in multiple encounters.  
                //           If we don't do this, after an encounter, the Task will appear to not be complete even though it is because
                //           the sequence has been iterated.
                q.markTaskCompletedEncounter(-1, state.Encounter.getEncounterID(), task, complete);
            }
            else
            {
                q.markTaskCompletedEncounter(state.Visit.getCsvID(), state.Encounter.getEncounterID(), task, complete);
            }
        }
        else
        {
            q.markTaskCompleted(state.Visit.getCsvID(), task, complete);
        }
    }

    /**
     * Looks up completion by visit csvid and task description only; no encounter id and no -1
     * sequence is passed.
     */
    public static boolean isTaskCompleted(PCState state, VisitItem task)
    {
        CompletedItemsQuery q = new CompletedItemsQuery(state.getDatabase());
        return q.isTaskCompleted(state.Visit.getCsvID(), task.Description);
    }
    
    public static boolean isTaskCompleted(PCState state, String task)
    {
        CompletedItemsQuery q = new CompletedItemsQuery(state.getDatabase());
        return q.isTaskCompleted(state.Visit.getCsvID(), task);
    }

    /**
     * Only PlanOfCareReview is gated; every other item is allowed.
     */
    public static boolean allowVisitItem(PCState state, VisitItem visitItem)
    {
        switch (visitItem)
        {
            case PlanOfCareReview:
                return allowPlanOfCareReviewEdit(state);
            default:
                return true;
        }
    }

    /**
     * Plan of Care Review is allowed for editing unless an assessment visit of the current
     * discipline exists for one of the episode's POC update orders.
     */
    private static boolean allowPlanOfCareReviewEdit(PCState state)
    {
        // Each order's csvid is treated as a possible assessment visit for this episode.
        List<NewOrders> pocRelatedNewOrders
            = new NewOrdersQuery(state.getDatabase()).loadByOrderType(state.Episode.getEpiID(), OrderType.POCUPDATE_HH.ID);

        // If there are no POC update orders, the POC Update Review visit
        // item should still be enabled for edit.
        if (pocRelatedNewOrders.size() == 0)
        {
            return true;
        }

        List<Integer> assessmentCsvIDs = new ArrayList<Integer>(pocRelatedNewOrders.size());
        for(NewOrders order : pocRelatedNewOrders)
            assessmentCsvIDs.add(order.getcsvid());

        // Keeps only the visits among those csvids whose discipline matches the current visit's
        // discipline code.
        List<Patients1> assessmentVisits = new Patients1Query(state.getDatabase()).loadBy(assessmentCsvIDs, state.Visit.getDisciplineCode());

        // True only when no such visit was found. For example, two orders whose visits belong to
        // another discipline still allow editing.
        return !(assessmentVisits.size() != 0);
    }
    
    /**
     * Returns true if the visit was successfully restarted, false otherwise.
     */
    public static boolean restartVisit(IDatabase db, int epiID, int csvid, IBaseView view)
    {
        // Checked first because the confirmation, the progress indicator and the error messages
        // all go through the view.
        if (view == null) throw new InvalidParameterException("View can not be null");
        
        // Any answer other than Restart, including Cancel, returns false before the transaction
        // starts, so nothing is written.
        if (ResourceString.ACTION_RESTART != view.showMessageBox(ResourceString.RESTARTVISIT_CONFIRM.toString(),
                new ResourceString[] {ResourceString.ACTION_RESTART, ResourceString.ACTION_CANCEL}, IBaseView.IconType.WARNING))
        {
            return false;
        }
        
        boolean restarted = true;
        try
        {
            // From here on, the finally block closes the progress indicator on both the normal
            // path and the catch path.
            view.startWorkInProgress("Restarting the visit.");
            db.beginTransaction();
            
            VisitStatusTables visitStatusTables = new VisitStatusTables(db,BusinessApplication.getApplication().getSchema());
            // When a restart is refused, the user is told why and false is returned. The
            // transaction is still committed, but this branch writes no restart.
            if (!visitStatusTables.canRestartVisit(epiID, csvid))
            {
                view.showMessageBox(ResourceString.RESTARTVISIT_HASINPROGRESSVISITS.toString(), IBaseView.IconType.WARNING);
                restarted = false;
            }
            else
            {
                visitStatusTables.restartVisit(epiID, csvid);
            }
            
            db.commitTransaction();
        }
        catch (Exception ex)
        {
            // The rollback discards any partial restart. The error is logged and shown rather than
            // rethrown, so callers only see false.
            db.rollbackTransaction();
            Logger.error(VisitTools.class.getSimpleName(), ex);
            view.showMessageBox(ResourceString.RESTARTVISIT_ERROR.toString(), IBaseView.IconType.ERROR);
            return false;
        }
        finally
        {
            view.finishWorkInProgress();
        }
        
        return restarted;
    }


    /**
     * Accepts every visit that is pending on the given day in one transaction: either all are
     * accepted, or, on any failure, none are.
     */
    public static void acceptAllPendingVisitsOnDate(IDatabase db, HDateTime visitDate)
    {
        // The time is zeroed so the pending-visit lookup works on the day alone.
        visitDate = visitDate.setTimePartZero();

        try
        {
            db.beginTransaction();

            // get just the subset of visits pending for the date returned
            List<Patients1> pendingVisits = new Patients1Query(db).loadAllPendingVisits(visitDate);

            // call the core function to accept a visit for the list of visits
            for (int i = 0, len = pendingVisits.size(); i < len; i ++)
            {
                Patients1 visit = pendingVisits.get(i);
                setVisitStatus(db, visit.getepiid(), visit.getcsvid(), VisitStatus.Accepted, null, null);
            }

            // call to efficiently update all the patientstatus rows of all pending visits
            //  visits from patients1 table in one DB call
            int[] visit_csv_ids = new int[pendingVisits.size()];
            // Filled in the same order as pendingVisits. With no pending visits the array is
            // empty, and the batch call still runs.
            int i=0;
            for (Patients1 v : pendingVisits) {
                visit_csv_ids[i] = v.getcsvid();i++;}

            PatientStatusQuery query = new PatientStatusQuery(db);
            query.setAcceptedStatusForVisits
                    (visit_csv_ids, PatientStatusQuery.VisitAcceptState.AcceptedNotSynced);

            db.commitTransaction();
        }
        catch (Exception e)
        {
            db.rollbackTransaction();
            // Rolls back before rethrowing, so callers must handle a RuntimeException that wraps
            // the cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * The in-memory status changes only after the database write succeeds; if that write throws,
     * state keeps its old status.
     */
    public static void acceptSingleVisit(IDatabase db, PCState state)
    {
        acceptSingleVisit(db, state.Episode.getEpiID(), state.Visit.getCsvID());
        state.Visit.setVisitStatus(VisitStatus.Accepted);
    }

    /**
     * Marks PatientStatus as accepted but not synced, then sets the visit status. Both run in one
     * transaction, so neither is kept without the other.
     */
    public static void acceptSingleVisit(IDatabase db, int epiid, int csvid)
    {
        try
        {
            db.beginTransaction();

            PatientStatusQuery query = new PatientStatusQuery(db);
            query.setAcceptedStatus(csvid, PatientStatusQuery.VisitAcceptState.AcceptedNotSynced);

            setVisitStatus(db, epiid, csvid, VisitStatus.Accepted, null, null);

            db.commitTransaction();
        }
        catch (Exception e)
        {
            db.rollbackTransaction();
            throw new RuntimeException(e);
        }
    }

    /**
     * The LEFT JOIN with ps.csvid IS NULL finds visits that are Accepted in Patients1 but have no
     * PatientStatus row.
     */
    public static void fixPatientStatusTable(IDatabase db)
    {
        IQuery query = db.createQuery("SELECT p1.epiid, p1.csvid, p1.visitstatus FROM Patients1 p1 LEFT JOIN PatientStatus ps ON ps.csvid = p1.csvid WHERE p1.VisitStatus = @accept AND ps.csvid IS NULL");
        query.addParameter("@accept", VisitStatus.Accepted.Code);
        IQueryResult result = db.execQuery(query);

        if (!result.hasRows())
        {
            result.close();
            return;
        }

        // Only epiid, csvid and status are read into these Patients1 objects; other fields stay
        // unset.
        List<Patients1> visits2Accept = new ArrayList<Patients1>(result.getRowCount());

        while (result.moveNext())
        {
            Patients1 p1 = new Patients1();
            p1.setepiid(result.getIntAt(0));
            p1.setcsvid(result.getIntAt(1));
            p1.setVisitStatus(result.getCharAt(2));
            visits2Accept.add(p1);
        }
        result.close();

        Logger.warning(VisitTools.class.getSimpleName(), "Visits were in pending but got switched to Accepted after sync. Agent may be using two devices which may cause this weird behavior. Now, simulate Accept event for all accepted visits in Patients1 table that don't exist in PatientStatus table.");

        // Each visit is accepted in its own transaction. If one throws, the RuntimeException stops
        // the loop, and visits already accepted stay committed.
        for (Patients1 p : visits2Accept)
        {
            Logger.warning(VisitTools.class.getSimpleName(), "Accepting visit csvid = " + p.getcsvid().toString());
            VisitTools.acceptSingleVisit(db, p.getepiid(), p.getcsvid());
        }
    }
}
