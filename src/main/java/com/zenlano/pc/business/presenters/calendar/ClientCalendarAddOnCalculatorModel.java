package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.NoteTypeEnum;

import java.util.HashMap;
import java.util.Map;

/*
 * The purpose of this class is to be able to operate add-ons when outside of 
 * the context of the calendar presenter.
 */

public abstract class ClientCalendarAddOnCalculatorModel {

    // the current calendar model
    CalendarModel mModel;

    // for messaging the exceptions handling
    Map<NoteTypeEnum, String> mTriggeredExceptions;
    
    /**
     * Subclasses read the current episode from here to scope their counts.
     */
    protected final PCState _pcstate;

    public ClientCalendarAddOnCalculatorModel(PCState pcstate) {
        this._pcstate = pcstate;
    }
    
    /**
     * Returns false and shows the add-on error when the rules calculation failed, or when any
     * add-on discipline has no add-on visit in the range. Hospice episodes with the person care
     * plan enabled pass whenever the rules calculation succeeded.
     */
    public boolean calculateAddOnsAreValid(final CalendarMessages messaging,
                                           HDateTime minDate, HDateTime maxDate, 
                                           final CalendarScheduleRules rules) {
        
        // Holds every add-on discipline with its scheduled count, including those with a count
        // above zero. The error display receives all of them.
        Map<String, Integer> addonsNotFoundDisciplines = new HashMap<String, Integer>() ;
        // Validation fails right away when the rules add-on calculation failed
        boolean addOnsExistValidation = (rules.isAddOnCalculationSuccessful()) ? true : false;
        boolean successfulValidation = addOnsExistValidation;
       
        // only check the add-on disciplines when the rules calculation succeeded
        if (successfulValidation) {
            // Despite its name, this counts the disciplines that have at least one add-on visit
            // scheduled.
            int notScheduled = 0;
            // An empty discipline list leaves the count at 0, which equals the size of 0, so
            // validation passes.
            for (String addOnDiscipline : rules.getAddOnDisciplines()) {   
                int scheduled = countAddOnVisitsByDiscipline(addOnDiscipline, minDate, maxDate);
                // for display in addon message - simulating addon effects of rules validation
                addonsNotFoundDisciplines.put(addOnDiscipline, scheduled);
                if (scheduled > 0)
                    notScheduled ++; // counts the disciplines that are scheduled
                else
                    Logger.info("CalendarValidation", "Addon Discipline not scheduled: " + addOnDiscipline);
            }
            
            // if in Hospice and the PCP is enabled then we always pass validation
            if (_pcstate.Episode.isPersonCarePlanEnabled() 
                    && _pcstate.Episode.isHospiceServiceLine()) {
                successfulValidation = true;
            } else {
                // Example: 3 add-on disciplines, 2 of them scheduled, gives 2 != 3, so validation
                // fails.
                successfulValidation = (notScheduled == rules.getAddOnDisciplines().size());
            }
        }
        
        // check validation and show the error associated with the addon exception
        if (!successfulValidation) {
            // Shown only on failure, including when the rules calculation itself failed and the
            // map is still empty.
            messaging.showInvalidAddOnError(addonsNotFoundDisciplines, _pcstate);
        }
        
        return successfulValidation;
    }

    /*******************************************************
     *************** Interface Methods *********************
     *******************************************************/
    /** Count the number of addon visits by specified discipline within the date range passed in */
    protected abstract int countAddOnVisitsByDiscipline(String discipline, HDateTime startdate, HDateTime enddate);
    /** Count the number of actual visits by specified discipline within the date range passed in.
     * This doesn't include special treatment visits that have an addon discipline. */
    protected abstract int countVisitsByDisciplineMinusMedTreatments(String discipline, HDateTime startdate, HDateTime enddate);
    /** Count the number of actual visits by specified discipline within the date range passed in.
     * This DOES include special treatment visits that may have an addon discipline. */
    protected abstract int countVisitsByDiscipline(String discipline, HDateTime startdate, HDateTime enddate);
    /** Count the number of billable service codes in the time period specified */  
    protected abstract int countBillableVisits(HDateTime startdate, HDateTime enddate);
    /** Count the number of billable service codes in the period specified */  
    protected abstract int countBillableVisitsInPeriod(HDateTime startdate, HDateTime enddate);
    /** Count the number of billable service codes for the disciplines specified in the disciplines array, for the given time period */     
    protected abstract int countBillableVisitsForDisciplines(HDateTime startdate, HDateTime enddate, String[] disciplines);
    /** Count the visits within the period by discipline */  
    protected abstract int countVisitsInPeriod(String discipline, HDateTime startdate, HDateTime enddate);
    /** Count the therapy addon visits within the period */  
    protected abstract int countTherapyAddOnvisits(HDateTime startdate, HDateTime enddate);
    
    /* Exception messages reported as schedule exceptions */
    protected abstract boolean reportExceededVisits(final CalendarMessages messaging, 
                                                    Map<NoteTypeEnum, String> triggeredExceptions, 
                                                    String message);
    protected abstract boolean reportRecommendedVisitsDeviation(final CalendarMessages messaging, 
                                                                Map<NoteTypeEnum, String> triggeredExceptions, 
                                                                String message,
                                                                Integer recommendedVisits, Integer actualVisits);

    
}
