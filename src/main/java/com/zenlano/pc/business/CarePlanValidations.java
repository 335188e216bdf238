package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.CarePlanQuery;
import com.zenlano.android.pc.db.query.CompletedItemsQuery;
import com.zenlano.android.pc.db.query.PatientCalendarQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.VisitItem;

/**
 * Visit-completion checks for the Aide Care Plan. A false result leaves the reason in
 * _errorMessage, and only the first failing check is reported.
 */
public class CarePlanValidations
{
    private static final String MESSAGE_HASHHAVISITSBUTNOCAREPLAN = "There are scheduled HHA visits, but no Aide Care Plan. Please prepare an Aide Care Plan.";
    private static final String MESSAGE_HASCAREPLANBUTNOHHAVISITS = "There is an Aide Care Plan, but no scheduled HHA visits. Please schedule some HHA visits in Calendar.";
    private static final String MESSAGE_CAREPLANISREQUIRED = "The Aide Care Plan requires updating. Please update the Aide Care Plan.";
    private static final String MESSAGE_CAREPLANREVIEWREQUIRED = "Please review the Aide Care Plan.";
    protected IDatabase _db;
    protected PCState _pcstate;
    
    protected String _errorMessage = "";

    public CarePlanValidations(IDatabase database, PCState pcstate)
    {
        _db = database;
        _pcstate = pcstate;
    }

    // Provides limited context for reporting the message:
    public String getErrorMessage() { return _errorMessage; }    
    
    //Performs visit complete validation on the Aide Care Plan
    //Generates a warning message if the details noted below are not met:
    //    if at least one HHA visit is tied to at least one care plan service
    //    if there is no care plan, there should be no HHA visits scheduled
    //    if the care plan needs updating, and was not updated
    public boolean validateCarePlanOnVisitCompletion()
    {
        // Cleared first so a passing run never returns the message from an earlier failure.
        _errorMessage = "";
        // With either setting off, every check is skipped and the result is true with an empty
        // message.
        if (!Settings.VISITCOMPLETION_REQUIRED.getValueAsBoolean())
            return true;
        if (!Settings.CAREPLAN_ENABLED.getValueAsBoolean())
            return true;

        // check if the care plan exists
        boolean careplanExists = new CarePlanQuery(_db).carePlanExists(_pcstate.Episode.getEpiID());

        // check if the care plan was updated during this visit
        boolean carePlanWasUpdatedThisVisit = new CompletedItemsQuery(_db).isTaskCompleted(_pcstate.Visit.getCsvID(), VisitItem.CarePlan.Description);
                
        // validate against all of the HHA visits
        if (!checkCarePlanAgainstHHAVisits(careplanExists)) // error message set
            return false;
        
        // validate that it does not need updating
        boolean needsUpdating =
            _pcstate.Visit.Triggers.CAREPLANNEEDSUPDATING.getValueAsBoolean(_pcstate) ||
            (_pcstate.Visit.getVisitFormat() == VisitFormat.HOSPICE_SUBSEQUENT_AIDE_CARE_PLAN && careplanExists);
        
        // Runs only after the HHA visit consistency check has passed. It also requires the care
        // plan item in the visit layout, so a layout without that item never fails here.
        if (needsUpdating && VisitLayout.hasItem(_pcstate, VisitItem.CarePlan) && !carePlanWasUpdatedThisVisit)
        {
            _errorMessage = MESSAGE_CAREPLANISREQUIRED;
            return false;
        }
        
        // check on the care plan review format
        int HHAVisitCount = new PatientCalendarQuery(_db).countHHAVisitsWithAssociatedCarePlanServices(_pcstate.Episode.getEpiID(), 
                                                                                           _pcstate.Episode.getSOE(), 
                                                                                           _pcstate.Episode.getEOE());
        // A review format fails only if some HHA visit between SOE and EOE is tied to care plan
        // services and the care plan was not completed this visit.
        if (_pcstate.Visit.getVisitFormat().isCarePlanReviewFormat() 
                && VisitLayout.hasItem(_pcstate, VisitItem.CarePlan) 
                && HHAVisitCount > 0 && !carePlanWasUpdatedThisVisit)
        {
            _errorMessage = MESSAGE_CAREPLANREVIEWREQUIRED;
            return false;
        }
        
        return true;
    }
    
    // Performs this one specific check: 
    //      - if at least one HHA visit is tied to at least one care plan service
    //      - if there is no care plan, there should be no HHA visits scheduled
    private boolean checkCarePlanAgainstHHAVisits(boolean cpExists)
    {
        if (!Settings.VISITCOMPLETION_REQUIRED.getValueAsBoolean())
        	return true;

        // only for SOC/RECERT forms
        if (!_pcstate.Visit.getVisitFormat().isSOCRecertVisitFormat())
        	return true; 

        // check for the presence of an HHA Visit (the criteria used is if the visit was associated with at least one Care Plan Service item)
        boolean HHAVisitPresent = checkHHAVisits();

        // Both mismatches fail: HHA visits with no care plan, and a care plan with no HHA visits.
        if (HHAVisitPresent && !cpExists) 
        {
            _errorMessage = MESSAGE_HASHHAVISITSBUTNOCAREPLAN;
            return false;
        }

        if (!HHAVisitPresent && cpExists) 
        {
            _errorMessage = MESSAGE_HASCAREPLANBUTNOHHAVISITS;
            return false;
        }
        return true;
    }
    
    // Returns true if the check does not apply (setting off, or in a non-SOC/RECERT visit)
    // or if there are HHA visits tied to at least one care plan service item
    public boolean checkHHAVisits()
    {
        // Returns true when the setting is off or when in a visit whose format is not SOC/Recert.
        // Outside a visit the format test is skipped and only the count of HHA visits with care
        // plan services decides.
        if (    
        		!Settings.VISITCOMPLETION_REQUIRED.getValueAsBoolean()
        		|| (!(_pcstate.isInVisit() && _pcstate.Visit.getVisitFormat().isSOCRecertVisitFormat()) && _pcstate.isInVisit())
        		|| (new PatientCalendarQuery(_db).countHHAVisitsWithAssociatedCarePlanServices(_pcstate.Episode.getEpiID(), 
        				_pcstate.Episode.getSOE(), 
        				_pcstate.Episode.getEOE()) != 0)
        	)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
