/*
 * Holds the outcome of a visit clock calculation: four millisecond totals, the visit begin and end
 * times, a success flag with its error message, and a calculated flag. The constructor and clear()
 * put every field into the same empty state. setSuccessFlag drops the end time whenever it records
 * a failure.
 */
package com.zenlano.pc.business.visitclock;

import com.zenlano.interfaces.HDateTime;

public class VisitClockCalculationResult
{
    public long TotalTimeInMilliSeconds;
    public long TotalInHomeTimeInMilliSeconds;
    public long TotalDocTimeInMilliSeconds;
    public long TotalDriveTimeInMilliSeconds;

    public HDateTime VisitBeginTime;
    public HDateTime VisitEndTime;
    
    protected String _errorMessage;
    protected boolean _success;

    private boolean _calculated;
    
    public boolean isCalculated() {return _calculated;}

    public void setCalculated(boolean val) {_calculated = val;}

    public VisitClockCalculationResult()
    {
        TotalTimeInMilliSeconds = 0;
        TotalInHomeTimeInMilliSeconds = 0;
        TotalDocTimeInMilliSeconds = 0;
        TotalDriveTimeInMilliSeconds = 0;

        VisitBeginTime = null;
        VisitEndTime = null;

        _success = false;
        _errorMessage = "";
        
        _calculated = false;
    }

    /**
     * Restores exactly the state the constructor sets, so one instance can be reused for another
     * calculation.
     */
    public void clear()
    {
        TotalTimeInMilliSeconds = 0;
        TotalInHomeTimeInMilliSeconds = 0;
        TotalDocTimeInMilliSeconds = 0;
        TotalDriveTimeInMilliSeconds = 0;

        VisitBeginTime = null;
        VisitEndTime = null;

        _success = false;
        _errorMessage = "";
        
        _calculated = false;
    }

    /**
     * Recording a failure also nulls VisitEndTime, so a failed result keeps no end time that was
     * set before this call; errMsg is stored as given.
     */
    public void setSuccessFlag(boolean successful, String errMsg)
    {
        _success = successful;
        _errorMessage = errMsg;

        if (!_success) {
            VisitEndTime = null;
        }
    }

    public boolean Success() {return _success;}

    public String getErrorMessage()
    {
        return _errorMessage;
    }

    /**
     * Divides by 60000 ms per minute in floating point, so 90000 ms gives 1.5 rather than a
     * truncated 1; getTotalTimeInMinutes works the same way.
     */
    public double getTotalInHomeTimeInMinutes()
    {
        return ((double)TotalInHomeTimeInMilliSeconds / 60000.0);
    }

    public double getTotalTimeInMinutes()
    {
        return ((double)TotalTimeInMilliSeconds / 60000.0);
    }
}
