/*
 * Holds one PatientStatus row. ROWID and AcceptSync are fixed by the constructor. csvid and
 * VisitStatus can change later through setters that write the field and then call updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the PatientStatus table.
 */
public class PatientStatus extends LWBase
{
    private Integer _ROWID;
    private Integer _AcceptSync;
    private Integer _csvid;
    private Character _VisitStatus;

    public PatientStatus(Integer ROWID, Integer AcceptSync, Integer csvid, Character VisitStatus)
    {
        _ROWID = ROWID;
        _AcceptSync = AcceptSync;
        _csvid = csvid;
        _VisitStatus = VisitStatus;
    }

    public Integer getROWID(){ return _ROWID; }
    /**
     * AcceptSync is stored as an Integer and returned unchanged; nothing here limits it to
     * particular values.
     */
    public Integer getAcceptSync(){ return _AcceptSync; }
    public Integer getcsvid(){ return _csvid; }
    public void setcsvid(Integer csvid)
    {
        _csvid = csvid;
        updateLWState();
    }
    public Character getVisitStatus(){ return _VisitStatus; }
    public void setVisitStatus(Character VisitStatus)
    {
        _VisitStatus = VisitStatus;
        updateLWState();
    }
}
