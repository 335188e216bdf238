package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.ServiceCodesQuery;
import com.zenlano.android.pc.db.query.VisitClockQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.constants.VisitClockEvent;
import com.zenlano.pc.interfaces.lw.VisitClock;

/**
 * Encapsulates the business rules for displaying the Visit Time Exception
 * popup window on VisitDisposition.
 */
public class VisitTimeException
{
    protected final int      INTERMITTENT_VISIT  = 1;
    protected final int      HOURLY_VISIT        = 2;
    
    protected long           _inHomeTimeInMinutes      = 0;
    protected boolean        _calculated         = false;
    protected boolean        _isHourly           = false;
    protected String         _errorMessage       = "";
    
    protected PCState        _pcstate;
    protected IDatabase      _db;

    protected VisitClockEvent _currentVisitDisposition = null; // the current visit disposition
    
    public VisitTimeException(PCState pcstate, IDatabase db, VisitClockEvent currentVisitDisposition)
    {
        _pcstate = pcstate;
        _db      = db;
        
        // We want to ask about the visit time even when the current visit is either a completed visit or a incomplete visit.
        _currentVisitDisposition = currentVisitDisposition; 
        
        // Queried once here, so a later change to the service code is not reflected.
        _isHourly = isHourly();
    }
    
    public boolean shouldCheckForVisitTimeException()
    {
        boolean usingMedTreatment = _pcstate.Visit.getVisitFormat().isMedTreatmentFormat();
        if (usingMedTreatment)
            return false;
        
        VisitClockQuery query = new VisitClockQuery(_db);
        Iterable<VisitClock> visitClocks = query.loadByVisitClockCsvid(_pcstate.Visit.getCsvID());
        int countOfCompletedIncompleteTimesOnThisVisit = 0;
        for (VisitClock visitClock : visitClocks)
        {
            // Only Incomplete and Complete events count; other clock events are ignored.
            if (   (visitClock.getEvent() == VisitClockEvent.Incomplete.Code) // count visitclock records with a visit disposition of either incomplete or complete
                || (visitClock.getEvent() == VisitClockEvent.Complete.Code))
            {
                countOfCompletedIncompleteTimesOnThisVisit++;
            }    
        }
        
        // If the current disposition is resolved, then add 1 because the disposition is not in the database yet
        //  We want to ask about the visit time even when the current disposition is either complete or incomplete.
        if ( (_currentVisitDisposition == VisitClockEvent.Incomplete)
           ||(_currentVisitDisposition == VisitClockEvent.Complete))
        {
            // The disposition being chosen is not saved yet, so it is counted here.
            countOfCompletedIncompleteTimesOnThisVisit++;
        }
        
        // Only ask the question for the first incomplete time.
        if (countOfCompletedIncompleteTimesOnThisVisit == 1) 
            return true;
        else
            return false;
    }    
    
    /** Return the error message (if any) 
    */
    public String getErrorMessage()
    {
        return _errorMessage;
    }
    
    public long getInHomeTimeInMinutes()
    {
        return _inHomeTimeInMinutes;
    }
    
    protected boolean isHourly()
    {
        ServiceCodesQuery query = new ServiceCodesQuery(_db);
        Integer sctid = query.loadByServiceCodeID(_pcstate.Visit.getServiceCodeID()).getsctid();
        // Only sctid 2 counts as hourly; any other value uses the intermittent settings.
        if (sctid == HOURLY_VISIT)
            return true;
            
        return false;
    }
    
    /** Check if the visit time is out of the allowed range.
     * 
     * @param inHomeTimeInMinutes in-home time in minutes
     * @return true if the time is outside the allowed range
     */
    public boolean isVisitOutsideTimeAllowance(double inHomeTimeInMinutes)
    {
        // Cleared on each call so an earlier message cannot outlive a passing check.
        _errorMessage = "";
        boolean result = true;
         
        // Stores a rounded value, e.g. 29.6 becomes 30, but the checks below use the unrounded
        // input.
        _inHomeTimeInMinutes = Math.round(inHomeTimeInMinutes);
        if (inHomeTimeInMinutes < getMin())
        {
            _errorMessage = String.format("The minimum allowable in-home time for %s is %.2f minutes.", _pcstate.Visit.getServiceCode(), getMin());
            result = true;
        }
        else if ((inHomeTimeInMinutes) > (getMax() * 60))
        {
            // The maximum setting is in hours and the minimum in minutes; a maximum of 2 allows up
            // to 120 minutes.
            _errorMessage = String.format("The maximum allowable in-home time for %s is %.2f hours.", _pcstate.Visit.getServiceCode(), getMax());
            result = true;
        }
        else
        {
            result = false;
        }
                
        return result;
    }
    
    protected double getMin()
    {
        if (_isHourly)
            return Settings.MINALLOWABLEHOURLYVISITTIME.getValueAsDouble();
        
        return Settings.MINALLOWABLEINTERMITTENTVISITTIME.getValueAsDouble();
    }
    
    protected double getMax()
    {
        // SOC formats are checked first, so an hourly SOC visit still uses the SOC maximum.
        if (_pcstate.Visit.getVisitFormat().isSOCVisitFormat())
        {
            return Settings.MAXALLOWABLEINTERMITTENTVISITTIMESOC.getValueAsDouble();
        }
        else if (_isHourly)
        {
            return Settings.MAXALLOWABLEHOURLYVISITTIME.getValueAsDouble();
        }
        else
        {
            return Settings.MAXALLOWABLEINTERMITTENTVISITTIME.getValueAsDouble();
        }
    }
}
