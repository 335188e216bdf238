/*
 * Splits a PRN allotment's date range into back-to-back periods whose end dates come from a
 * subclass's getNextEndDate, reusing existing details that share a boundary with a period and
 * creating new ones for the rest. generatePRNAllotmentData must run before
 * getNewPRNAllotmentDetails or getObsoletePRNAllotmentDetails, since it sets the lists they read.
 * runCalculations is separate: it fills one detail's scheduled and remaining visit counts from its
 * attached visits.
 */
package com.zenlano.pc.business.prnallotment;

import com.zenlano.interfaces.HDate;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotment;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotmentDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class PRNAllotmentPeriodCalculationsModel
{
    /**
     * Protected so subclasses can read the allotment's end date.
     */
    protected PatientPRNAllotment _prnAllotment;
    /**
     * The allotment's existing details, which may be changed in place when reused.
     */
    private List<PatientPRNAllotmentDetails> _originalPRNAllotmentDetails;
    /**
     * Details created during the current run only.
     */
    private List<PatientPRNAllotmentDetails> _newPRNAllotmentDetails;
    /**
     * Every detail that covers a generated period, reused or new; used to find obsolete originals.
     */
    private List<PatientPRNAllotmentDetails> _currentPRNAllotmentDetails;
    
    /**
     * Resets all three lists on each call, so results from a previous allotment are dropped.
     */
    public void generatePRNAllotmentData(PatientPRNAllotment pa)
    {
        _prnAllotment = pa;
        _originalPRNAllotmentDetails = pa.getPRNAllotmentDetails();
        _newPRNAllotmentDetails = new ArrayList<PatientPRNAllotmentDetails>();
        _currentPRNAllotmentDetails = new ArrayList<PatientPRNAllotmentDetails>();
        
        generatePRNAllotmentData(_prnAllotment.getStartDate(), 
                                 getNextEndDate(_prnAllotment.getStartDate()));
    }
    
    public void runCalculations( PatientPRNAllotmentDetails details)
    {
        calculateNumberOfVisitsScheduled(details);
        // Remaining depends on the scheduled count, so it must be computed second.
        calculateNumberOfVisitsRemaining(details);
    }
    
    public List<PatientPRNAllotmentDetails> getNewPRNAllotmentDetails()
    {
        return _newPRNAllotmentDetails;
    }
    
    /**
     * An original is obsolete when it covers no generated period and has no scheduled visits;
     * originals with visits are kept even when no period matches them.
     */
    public List<PatientPRNAllotmentDetails> getObsoletePRNAllotmentDetails()
    {
        List<PatientPRNAllotmentDetails> obsoleteAllorments = new ArrayList<PatientPRNAllotmentDetails>();
        
        for(PatientPRNAllotmentDetails original : _originalPRNAllotmentDetails)
        {
            if(!_currentPRNAllotmentDetails.contains(original) &&
               original.getNumberOfVisitsScheduled() == 0)
            {
                obsoleteAllorments.add(original);
            }
        }
        
        return obsoleteAllorments;
    }
    
    /**
     * Example with the month calculator and an allotment from day 1 to day 70: day 1 to 30 and day
     * 31 to 60 are added in the loop; then day 61's computed end, day 90, is not before day 70, so
     * the last period is cut to day 61 to 70.
     */
    private void generatePRNAllotmentData(HDate startDate, HDate endDate)
    {
        while (endDate.before(_prnAllotment.getEndDate()))
        {
            addPRNAllotmentForPeriod(startDate, endDate);

            startDate = getNextStartDate(endDate);
            endDate = getNextEndDate(startDate);
        }

        addPRNAllotmentForPeriod(startDate, _prnAllotment.getEndDate());
    }
    
    /**
     * Only subclasses that override this can be used; the factory returns only those.
     */
    protected HDate getNextEndDate(HDate currentDate)
    {
        throw new UnsupportedOperationException(); 
    }
    
    private void addPRNAllotmentForPeriod(HDate startDate, HDate endDate)
    {
        PatientPRNAllotmentDetails details = getOriginalPRNAllotmentDetailsForPeriod(startDate, endDate);

        // An existing detail's quantity is raised or lowered only when it differs and the new
        // quantity still covers its scheduled visits: lowering 5 to 2 with 3 visits scheduled
        // leaves it at 5.
        if(details != null && 
           !details.getQuantity().equals(_prnAllotment.getQuantity()) &&
           _prnAllotment.getQuantity() >= details.getNumberOfVisitsScheduled())
        {
            details.setQuantity(_prnAllotment.getQuantity());
        }
        else if(details == null)
        {
            // Carries both the saved allotment ID and the process ID so an unsaved allotment can
            // still pair with its new detail.
            details = new PatientPRNAllotmentDetails(_prnAllotment.getPatientPRNAllotmentID(),
                                                     _prnAllotment.getProcessID());
            
            details.setQuantity(_prnAllotment.getQuantity());
            details.setStartDate(startDate);
            details.setEndDate(endDate);

            _newPRNAllotmentDetails.add(details);
        }
        
        _currentPRNAllotmentDetails.add(details);
    }

    // A detail sharing either boundary with the period is reused and its other boundary moved to match
    private PatientPRNAllotmentDetails getOriginalPRNAllotmentDetailsForPeriod(HDate startDate, HDate endDate)
    {
        // The first original in list order that fits any of the three cases is returned, so a
        // detail sharing one boundary can be chosen over an exact match listed after it. The
        // boundary is moved before the caller decides anything about quantity.
        for(PatientPRNAllotmentDetails details : _originalPRNAllotmentDetails)
        {
            if(details.getStartDate().equals(startDate) &&
               details.getEndDate().equals(endDate))
            {
                return details;
            }
            else if(!details.getStartDate().equals(startDate) &&
                     details.getEndDate().equals(endDate))
            {
                details.setStartDate(startDate);
                return details;
            }
            else if(details.getStartDate().equals(startDate) &&
                    !details.getEndDate().equals(endDate))
            {
                details.setEndDate(endDate);
                return details;
            }
        }
        
        return null;
    }

    /**
     * Starting the next period the day after the previous end leaves no gaps or overlaps between
     * periods.
     */
    private HDate getNextStartDate(HDate currentEndDate) 
    {
        return currentEndDate.add(Calendar.DAY_OF_MONTH, 1);
    }

    private void calculateNumberOfVisitsScheduled( PatientPRNAllotmentDetails details)
    {
        details.setNumberOfVisitsScheduled(details.getPRNAllotmentDetailsVisits().size());
    }
    
    private void calculateNumberOfVisitsRemaining( PatientPRNAllotmentDetails details)
    {
        // Can go negative: quantity 2 with 3 scheduled visits gives -1.
        details.setNumberOfVisitsRemaining(details.getQuantity() - details.getNumberOfVisitsScheduled());
    }
}
