/*
 * Holds one authorization detail row: a start and end date, episode and header IDs, a job
 * description code, a units string and quantities per day, week, month, year and period. It
 * extends LWBase, and every setter assigns its field and then calls the inherited updateLWState,
 * while the constructors assign fields directly without that call. The quantity fields are kept
 * side by side and are never derived from one another, so callers must keep them consistent.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class FSAuthorizationDetails extends LWBase
{
    private Integer _ROWID;
    /**
     * _enddate and _startdate are stored separately, and nothing here checks that the start comes
     * before the end.
     */
    private HDateTime _enddate;
    private Integer _epiid;
    private Integer _fsheaderid;
    private String _jobdesccode;
    /**
     * The quantities are boxed Double values and may be null; auto-unboxing a null one into a
     * double throws NullPointerException.
     */
    private Double _quantityperday;
    private Double _quantitypermonth;
    private Double _quantityperperiod;
    private Double _quantityperweek;
    private Double _quantityperyear;
    private HDateTime _startdate;
    private String _units;

    /**
     * Leaves every field null, so a caller must fill the object through the setters, each of which
     * calls updateLWState.
     */
    public FSAuthorizationDetails()
    {

    }

    /**
     * Copies each argument into its field without validation or updateLWState, so a freshly built
     * object has not gone through any of the setter calls.
     */
    public FSAuthorizationDetails(Integer rowId, HDateTime endDate,
                                  Integer epiId, Integer fsHeaderId,
                                  String jobDescCode, Double quantityPerDay,
                                  Double quantityPerMonth, Double quantityPerPeriod,
                                  Double quantityPerWeek, Double quantityPerYear,
                                  HDateTime startDate, String units)
    {
        _ROWID = rowId;
        _enddate = endDate;
        _epiid = epiId;
        _fsheaderid = fsHeaderId;
        _jobdesccode = jobDescCode;
        _quantityperday = quantityPerDay;
        _quantitypermonth = quantityPerMonth;
        _quantityperperiod = quantityPerPeriod;
        _quantityperweek = quantityPerWeek;
        _quantityperyear = quantityPerYear;
        _startdate = startDate;
        _units = units;
    }

    public Integer getROWID()
    {
        return this._ROWID;
    }

    /**
     * Each setter assigns the field before calling updateLWState, so that call sees the new value.
     */
    public void setROWID(Integer rowId)
    {
        this._ROWID = rowId;
        this.updateLWState();
    }

    public HDateTime getenddate()
    {
        return this._enddate;
    }

    public void setenddate(HDateTime endDate)
    {
        this._enddate = endDate;
        this.updateLWState();
    }

    public Integer getepiid()
    {
        return this._epiid;
    }

    public void setepiid(Integer epiId)
    {
        this._epiid = epiId;
        this.updateLWState();
    }

    public Integer getfsheaderid()
    {
        return this._fsheaderid;
    }

    public void setfsheaderid(Integer fsHeaderId)
    {
        this._fsheaderid = fsHeaderId;
        this.updateLWState();
    }
    
    public String getjobdesccode()
    {
        return this._jobdesccode;
    }
    
    public void setjobdesccode(String jobDescCode)
    {
        this._jobdesccode = jobDescCode;
        this.updateLWState();
    }
    
    public Double getquantityperday()
    {
        return this._quantityperday;
    }
    
    /**
     * Setting one quantity does not change the per-week, per-month, per-year or per-period values.
     */
    public void setquantityperday(Double quantityPerDay)
    {
        this._quantityperday = quantityPerDay;
        this.updateLWState();
    }
    
    public Double getquantitypermonth()
    {
        return this._quantitypermonth;
    }
     
    public void setquantitypermonth(Double quantityPerMonth)
    {
        this._quantitypermonth = quantityPerMonth;
        this.updateLWState();
    }
    
    public Double getquantityperperiod()
    {
        return this._quantityperperiod;
    }
 
    public void setquantityperperiod(Double quantityPerPeriod)
    {
        this._quantityperperiod = quantityPerPeriod;
        this.updateLWState();
    }
    
    public Double getquantityperweek()
    {
        return this._quantityperweek;
    }
     
    public void setquantityperweek(Double quantityPerWeek)
    {
        this._quantityperweek = quantityPerWeek;
        this.updateLWState();
    }
    
    public Double getquantityperyear()
    {
        return this._quantityperyear;
    }
 
    public void setquantityperyear(Double quantityPerYear)
    {
        this._quantityperyear = quantityPerYear;
        this.updateLWState();
    }
    
    public HDateTime getstartdate()
    {
        return this._startdate;
    }

    public void setstartdate(HDateTime startDate)
    {
        this._startdate = startDate;
        this.updateLWState();
    }

    public String getunits()
    { 
        return this._units;
    }
   
    public void setunits(String units)
    {
        this._units = units;
        this.updateLWState();
    }
}
