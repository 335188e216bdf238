/*
 * Carries one outcome record as five boxed values fixed by the constructor and read back through
 * getters. ROWID is the only field that can change afterwards, and its setter passes the change to
 * the LWBase parent through updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the EvvOutcomes table.
 */
public class EvvOutcomes extends LWBase
{
    private Long _ROWID;
    private Integer _csvid;
    private Character _ServiceInfoConfirmed;
    private Character _VisitStatus;
    private Character _VisitTimeConfirmed;

    /**
     * No argument is checked, so any field can be null, and unboxing a null getter result such as
     * getCsvid throws NullPointerException.
     */
    public EvvOutcomes(Long ROWID, Integer csvid, Character ServiceInfoConfirmed, Character VisitStatus, Character VisitTimeConfirmed)
    {
        _ROWID = ROWID;
        _csvid = csvid;
        _ServiceInfoConfirmed = ServiceInfoConfirmed;
        _VisitStatus = VisitStatus;
        _VisitTimeConfirmed = VisitTimeConfirmed;
    }

    public Long getROWID(){ return _ROWID; }
    public void setROWID(Long ROWID)
    {
        _ROWID = ROWID;
        updateLWState();
    }
    public Integer getCsvid(){ return _csvid; }
    public Character getServiceInfoConfirmed(){ return _ServiceInfoConfirmed; }
    public Character getVisitStatus(){ return _VisitStatus; }
    public Character getVisitTimeConfirmed(){ return _VisitTimeConfirmed; }
}
