/*
 * Mutable record of five values that can be built empty or complete and then changed field by
 * field. Each setter assigns first and then calls updateLWState(). The constructors assign
 * directly and skip that call, so building an object does not pass through it.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class CarePlanHistory extends LWBase {

    private Integer _ROWID;
    private Integer _cpserviceid;
    private String _details;
    private Integer _epiid;
    private String _frequency;


    /**
     * All five fields start null and stay so until a setter fills them.
     */
    public CarePlanHistory()
    {
    }

    /**
     * details and frequency are both String, so their positions matter: the second String argument
     * lands in frequency.
     */
    public CarePlanHistory(Integer rowId, Integer cpServiceId, String details, Integer epiId, String frequency)
    {
        _ROWID = rowId; 
        _cpserviceid = cpServiceId; 
        _details = details; 
        _epiid = epiId; 
        _frequency = frequency; 
    }

    public Integer getROWID()
    {
        return _ROWID;
    }

    public void setROWID(Integer rowId)
    {
        _ROWID = rowId;
        updateLWState();
    }

    public Integer getcpserviceid()
    {
        return _cpserviceid;
    }

    public void setcpserviceid(Integer cpServiceId)
    {
        _cpserviceid = cpServiceId;
        updateLWState();
    }

    public String getdetails()
    {
        return _details;
    }

    public void setdetails(String details)
    {
        _details = details;
        updateLWState();
    }

    public Integer getepiid()
    {
        return _epiid;
    }

    public void setepiid(Integer epiId)
    {
        _epiid = epiId;
        updateLWState();
    }

    public String getfrequency()
    {
        return _frequency;
    }

    public void setfrequency(String frequency)
    {
        _frequency = frequency;
        updateLWState();
    }

}
