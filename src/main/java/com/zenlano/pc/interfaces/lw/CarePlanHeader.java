/*
 * Holds one CarePlanHeader row: its String header id, an epiid and a csvid, the date entered and
 * the visit status. Each setter stores its field and then calls updateLWState() from LWBase.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Maps to the CarePlanHeader table.
 */
public class CarePlanHeader extends LWBase
{
    private Integer _ROWID;
    private String _careplanheaderid;
    private Integer _epiid;
    private Integer _csvid;
    /**
     * Null until set when the no-arg constructor is used.
     */
    private HDateTime _dateentered;
    private Character _VisitStatus;

    /**
     * Leaves every field null until the setters fill them.
     */
    public CarePlanHeader()
    {
    }

    /**
     * Fills every field directly, without calling updateLWState().
     */
    public CarePlanHeader(Integer ROWID, String careplanheaderid, Integer epiid, Integer csvid, HDateTime dateentered, Character VisitStatus)
    {
        _ROWID = ROWID;
        _careplanheaderid = careplanheaderid;
        _epiid = epiid;
        _csvid = csvid;
        _dateentered = dateentered;
        _VisitStatus = VisitStatus;
    }

    public Integer getROWID(){ return _ROWID; }
    public void setROWID(Integer ROWID)
    {
        _ROWID = ROWID;
        updateLWState();
    }
    /**
     * Accessor names differ from the fields: careplanheaderid is CarePlanHeaderId here but
     * CarePlanHeaderID in CarePlan, and dateentered is EnteredDate.
     */
    public String getCarePlanHeaderId(){ return _careplanheaderid; }
    public void setCarePlanHeaderId(String careplanheaderid)
    {
        _careplanheaderid = careplanheaderid;
        updateLWState();
    }
    public Integer getEpiid(){ return _epiid; }
    public void setEpiid(Integer epiid)
    {
        _epiid = epiid;
        updateLWState();
    }
    public Integer getCsvid(){ return _csvid; }
    public void setCsvid(Integer csvid)
    {
        _csvid = csvid;
        updateLWState();
    }
    public HDateTime getEnteredDate(){ return _dateentered; }
    public void setEnteredDate(HDateTime dateentered)
    {
        _dateentered = dateentered;
        updateLWState();
    }
    public Character getVisitStatus(){ return _VisitStatus; }
    public void setVisitStatus(Character VisitStatus)
    {
        _VisitStatus = VisitStatus;
        updateLWState();
    }
}
