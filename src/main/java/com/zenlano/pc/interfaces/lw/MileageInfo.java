/*
 * Mutable holder for one trip's mileage details: a payment method code, trip fees, start and end
 * odometer readings, start and end drive times, and a total drive time. An instance is either
 * built empty and filled through setters, or built whole by the seven-argument constructor. Each
 * setter stores its value and then calls updateLWState, while neither constructor calls it.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Provides access to the following properties:
 * <li> paymentmethod</li>
 * <li> tripfees</li>
 * <li> startodo</li>
 * <li> endodo</li>
 * <li> startdrivetime</li>
 * <li> enddrivetime</li>
 * <li> totaldrivetime</li>
 * 
 *
 */
public class MileageInfo extends LWBase
{
    
    /**
     * Payment method codes are Strings, not ints; setpaymentmethod stores any string and does not
     * check it against these four.
     */
    public final static String PM_NONE = "0";
    public final static String PM_TRIPFEEMETHOD = "1";    
    public final static String PM_ACTUALMILEAGEMETHOD = "2";
    public final static String PM_COMPANYVEHICLEMETHOD = "4";
    
    private String              _paymentMethod; 
    private Double              _tripFees;
    private Integer             _startOdo;
    private Integer             _endOdo;
    private HDateTime           _startDriveTime;
    private HDateTime           _endDriveTime;
    /**
     * Unlike the other fields this is a primitive long, so an instance from the default
     * constructor reports 0 here while every other getter returns null.
     */
    private long           _totalDriveTime;
    
    // Default Constructor
    public MileageInfo()
    {
        
    }
    
    // Constructor
    public MileageInfo(String pM, Double tF, Integer start, Integer end, HDateTime startTime, HDateTime endTime, long totalTime)
    {
        _paymentMethod      = pM;
        _tripFees           = tF;
        _startOdo           = start;
        _endOdo             = end;
        _startDriveTime     = startTime; 
        _endDriveTime       = endTime;
        // The total is stored as given and is not computed from the two drive times, so nothing
        // here keeps it consistent with them.
        _totalDriveTime     = totalTime;        
    }    
    
    // Property Getters and Setters
    public String getpaymentmethod()
    {
        return _paymentMethod;
    }
    
    public void setpaymentmethod(String pM)
    {
        _paymentMethod = pM;
        updateLWState();
    }    
    
    public Double gettripFees()
    {
        return _tripFees;
    }
    
    
    public void settripFees(Double tF)
    {        
        _tripFees = tF;
        updateLWState();
    }    
    
    public Integer getstartOdo()
    {
        return _startOdo;
    }
    
    
    /**
     * The odometer readings are independent values; no check keeps endOdo at or above startOdo.
     */
    public void setstartOdo(Integer start)
    {
        _startOdo = start;
        updateLWState();
    }
    
    public Integer getendOdo()
    {
        return _endOdo;
    }
    
    
    public void setendOdo(Integer end)
    {
        _endOdo = end;
        updateLWState();
    }    
    
    public HDateTime getstartDriveTime()
    {
        return _startDriveTime;
    }
    
    
    public void setstartDriveTime(HDateTime start)
    {
        _startDriveTime = start;
        updateLWState();
    }
    
    public HDateTime getendDriveTime()
    {
        return _endDriveTime;
    }
    
    
    public void setendDriveTime(HDateTime end)
    {
        _endDriveTime = end;
        updateLWState();
    }    
    
    public long gettotalDriveTime()
    {
        return _totalDriveTime;
    }
    
    public void settotalDriveTime(long time)
    {
        _totalDriveTime = time;
        updateLWState();
    } 
}
