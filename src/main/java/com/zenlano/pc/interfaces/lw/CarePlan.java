/*
 * Holds one CarePlan row. Each setter stores its field and then calls updateLWState() from LWBase.
 * The header id is a String, with the same type and field name as in CarePlanHeader, while the
 * other ids are Integers.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the CarePlan table.
 */
public class CarePlan extends LWBase
{
    private Integer _ROWID;
    private Integer _cpserviceid;
    private Integer _csvid;
    private String _details;
    private Integer _epiid;
    private String _frequency;
    /**
     * A boxed Character, so it may be null.
     */
    private Character _VisitStatus;
    private String _careplanheaderid;

    /**
     * Leaves every field null; values arrive through the setters, each of which calls
     * updateLWState().
     */
    public CarePlan()
    {
    }

    /**
     * Fills every field directly, without calling updateLWState().
     */
    public CarePlan(Integer ROWID, Integer cpserviceid, Integer csvid, String details, Integer epiid, String frequency, Character VisitStatus, String careplanheaderid)
    {
        _ROWID = ROWID;
        _cpserviceid = cpserviceid;
        _csvid = csvid;
        _details = details;
        _epiid = epiid;
        _frequency = frequency;
        _VisitStatus = VisitStatus;
        _careplanheaderid = careplanheaderid;
    }

    public Integer getROWID(){ return _ROWID; }
    public void setROWID(Integer ROWID)
    {
        _ROWID = ROWID;
        updateLWState();
    }
    public Integer getcpserviceid(){ return _cpserviceid; }
    /**
     * Setter names keep the lowercase column names (setcpserviceid), unlike the CarePlanHeaderID
     * accessors.
     */
    public void setcpserviceid(Integer cpserviceid)
    {
        _cpserviceid = cpserviceid;
        updateLWState();
    }
    public Integer getcsvid(){ return _csvid; }
    public void setcsvid(Integer csvid)
    {
        _csvid = csvid;
        updateLWState();
    }
    public String getdetails(){ return _details; }
    public void setdetails(String details)
    {
        _details = details;
        updateLWState();
    }
    public Integer getepiid(){ return _epiid; }
    public void setepiid(Integer epiid)
    {
        _epiid = epiid;
        updateLWState();
    }
    public String getfrequency(){ return _frequency; }
    public void setfrequency(String frequency)
    {
        _frequency = frequency;
        updateLWState();
    }
    public Character getVisitStatus(){ return _VisitStatus; }
    public void setVisitStatus(Character VisitStatus)
    {
        _VisitStatus = VisitStatus;
        updateLWState();
    }
    /**
     * The careplanheaderid accessors are named CarePlanHeaderID, not after the field's spelling.
     */
    public String getCarePlanHeaderID(){ return _careplanheaderid; }
    public void setCarePlanHeaderID(String careplanheaderid)
    {
        _careplanheaderid = careplanheaderid;
        updateLWState();
    }
}
