/*
 * Decides whether a visit's alerts have been seen, reading each alert's Viewed flag from the visit
 * held in the shared PCState. A caller passes the alert types to check, and they are tested in the
 * given order. At the first unviewed one the user gets a yes/no prompt, and on Yes the matching
 * report view is started with a presenter built from the same PCState. The check then returns
 * false, so the caller must check again once the flags are set, for instance through
 * markAsViewedIfExist.
 */
package com.zenlano.pc.business;

import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.presenters.ClientSnapshotPresenter;
import com.zenlano.pc.business.presenters.PatientProgramListPresenter;
import com.zenlano.pc.business.presenters.reports.FacilityProtocolsReportPresenter;
import com.zenlano.pc.business.presenters.reports.PhysicianProtocolsReportPresenter;
import com.zenlano.pc.business.presenters.reports.PointCareVisitAlertPresenter;
import com.zenlano.pc.constants.ViewTypes;

/** Helper class used to process visit alerts. Checks that
 * alerts have been viewed and offers to open the matching
 * report when they have not.
 */
public class VisitAlertsHelper
{
    /**
     * Shared visit state. The constructor guarantees its Visit is present with a positive csv id,
     * so the other methods read pcstate.Visit without null checks.
     */
    private final PCState _pcstate;
    
    /**
     * Button captions for every prompt. The first entry is the same constant BUTTON_YES_ID holds,
     * and that constant is what a Yes answer is compared against.
     */
    private static final ResourceString [] BUTTONS_YESNO_TEXT = { ResourceString.ACTION_YES, ResourceString.ACTION_NO };
    private static final ResourceString BUTTON_YES_ID = ResourceString.ACTION_YES;
    
    public VisitAlertsHelper(final PCState pcstate)
    {
        // Each check fails fast with a RuntimeException, so no helper is built for a missing visit
        // or for one whose csv id is zero or negative.
        if (pcstate == null)
            throw new RuntimeException("pcstate cannot be null");
        if (pcstate.Visit == null)
            throw new RuntimeException("pcstate.Visit cannot be null");
        if (pcstate.Visit.getCsvID() <= 0)
            throw new RuntimeException("pcstate.Visit.getCsvID() must be greater than 0. The visit is required to use this module.");
        
        _pcstate = pcstate;
    }
    
    
    /** Checks the alerts in order. For the first alert that has NOT
     * been viewed, asks the user whether to go view that report and
     * returns false. Returns true if all have been viewed.
     * 
     * @param visitLabel label inserted into the prompt
     * @param view view used for the prompt and to start the report
     * @param alertTypes alerts to check
     * @return true if all alerts have been viewed
     */
    public boolean allAlertsHaveBeenViewedForThisVisit(final String visitLabel,
                        final IBaseView view,
                        final VisitAlerts.AlertTypes ... alertTypes)
    {
        // An empty list of types passes the loop untouched and yields true; only a null array is
        // rejected.
        if (alertTypes == null)
            throw new RuntimeException("alertTypes must not be null");
        
        for (VisitAlerts.AlertTypes type : alertTypes)
        {
            // Returning at the first unviewed alert means at most one prompt appears per call. For
            // ClientSnapshot then FacilityProtocol with both unviewed, only the Client Snapshot
            // prompt is shown.
            final boolean isViewed = alertHasBeenViewedForThisVisit(visitLabel, type, view);
            if (!isViewed)
                return false;
        }
        
        return true;
    }
    
    /** Returns true if the alert has been viewed.
     *  If there are no alerts associated with the visit, then
     *  it is considered VIEWED
     */
    public boolean hasAlertBeenViewed(final VisitAlerts.AlertTypes alert)
    {
        // Looks the alert up by type on the shared visit, so flags set through markAsViewedIfExist
        // on the same state are seen here.
        final VisitAlerts.Alert searchAlert = _pcstate.Visit.getAlert(alert);
        
        final boolean hasBeenViewed = (null == searchAlert || searchAlert.Viewed);
        
        return hasBeenViewed;
    }
    
    private boolean alertHasBeenViewedForThisVisit(final String visitLabel,
                                    final VisitAlerts.AlertTypes alert, 
                                    final IBaseView view)
    {
        // Every case follows one pattern: format the must-view message with the report name and
        // visit label, ask yes/no, open the report on Yes, and return false whatever the answer. A
        // type with no case here breaks out to the final return true.
        switch (alert)
        {
            case ClientSnapshot:
                if (!hasAlertBeenViewed(VisitAlerts.AlertTypes.ClientSnapshot))
                {                      
                    final String message = String.format(ResourceString.MESSAGE_MUSTVIEWALERT_FORMAT.toString(), 
                                "the Client Snapshot", visitLabel);
                    // The answer is compared by identity with the Yes constant; any other result,
                    // No included, only skips opening the report.
                    final ResourceString response = view.showMessageBox(message, BUTTONS_YESNO_TEXT, IBaseView.IconType.QUESTION);
                    
                    if (response == BUTTON_YES_ID)
                    {
                        // ClientSnapshotPresenter receives this helper along with the state, while
                        // the other presenters get only the state and flags.
                        view.startView(
                                ViewTypes.ClientSnapshot, 
                                new ClientSnapshotPresenter(_pcstate, true, this));
                    }                    
                    // False is returned even after the report is opened, because nothing here sets
                    // the alert's Viewed flag; the caller has to repeat the check afterwards.
                    return false;
                }
                break;
            case FacilityProtocol:
                if (!hasAlertBeenViewed(VisitAlerts.AlertTypes.FacilityProtocol))
                {                      
                    final String message = String.format(ResourceString.MESSAGE_MUSTVIEWALERT_FORMAT.toString(), 
                                "Facility Protocols", visitLabel);
                    final ResourceString response = view.showMessageBox(message, BUTTONS_YESNO_TEXT, IBaseView.IconType.QUESTION);
                    
                    if (response == BUTTON_YES_ID)
                    {
                        view.startView(
                                ViewTypes.FacilityProtocolsReport, 
                                new FacilityProtocolsReportPresenter(_pcstate, true, true, null));
                    }                    
                    return false;
                }
                break;
            case PatientProgram:
                if (!hasAlertBeenViewed(VisitAlerts.AlertTypes.PatientProgram))
                {                      
                    final String message = String.format(ResourceString.MESSAGE_MUSTVIEWALERT_FORMAT.toString(), 
                                "Patient Program", visitLabel);
                    final ResourceString response = view.showMessageBox(message, BUTTONS_YESNO_TEXT, IBaseView.IconType.QUESTION);
                    
                    if (response == BUTTON_YES_ID)
                    {
                        view.startView(
                                ViewTypes.PatientPrograms, 
                                new PatientProgramListPresenter(_pcstate));
                    }                    
                    return false;
                }
                break;
            case PhysicianProtocol:
                if (!hasAlertBeenViewed(VisitAlerts.AlertTypes.PhysicianProtocol))
                {                      
                    final String message = String.format(ResourceString.MESSAGE_MUSTVIEWALERT_FORMAT.toString(), 
                                "Physician Protocols", visitLabel);
                    final ResourceString response = view.showMessageBox(message, BUTTONS_YESNO_TEXT, IBaseView.IconType.QUESTION);
                    
                    if (response == BUTTON_YES_ID)
                    {
                        view.startView(
                                ViewTypes.PhysicianProtocolsReport, 
                                new PhysicianProtocolsReportPresenter(_pcstate, true));
                    }                    
                    return false;
                }
                break;
            case VisitAlert:
                if (!hasAlertBeenViewed(VisitAlerts.AlertTypes.VisitAlert))
                {                      
                    final String message = String.format(ResourceString.MESSAGE_MUSTVIEWALERT_FORMAT.toString(), 
                                "Visit Alerts", visitLabel);
                    final ResourceString response = view.showMessageBox(message, BUTTONS_YESNO_TEXT, IBaseView.IconType.QUESTION);
                    
                    if (response == BUTTON_YES_ID)
                    {
                        view.startView(
                                ViewTypes.PointCareVisitAlertReport, 
                                new PointCareVisitAlertPresenter(_pcstate));
                    }                    
                    return false;
                }
                break;
        }
        
        // Reached when the alert was viewed, when it does not exist on the visit, or when the type
        // has no case above.
        return true;
    }
    
    /** Sets the Viewed flag on each of the given alerts that exists.
     * 
     * @param alertList alerts to mark as viewed
     */
    public void markAsViewedIfExist(final VisitAlerts.AlertTypes ... alertList)
    {
        // Types whose alert is absent from the visit are skipped silently. Marking an already
        // viewed alert, or listing a type twice, just leaves the flag true.
        for (VisitAlerts.AlertTypes alertType : alertList)
        {
            final VisitAlerts.Alert alert = _pcstate.Visit.getAlert(alertType);
            if (alert != null)
                alert.Viewed = true;
        }
    }
}
