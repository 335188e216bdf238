package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDate;

/**
 * A temporary class to store work being 
 * done in a PRN Allotment Modal workflow
 */
public final class PatientPRNAllotmentDetailsVisits extends LWBase
{
    /**
     * All fields are final and there are no setters. Once built, an instance keeps the same
     * references, and updateLWState is never called.
     */
    public PatientPRNAllotmentDetailsVisits(Long ROWID, 
        Integer Ceprnadid, Integer Csvid, Integer Epiid, Integer ProcessID, 
        HDate VisitDate)
    {
        _ROWID = ROWID;
        _ceprnadid = Ceprnadid;
        _csvid = Csvid;
        _epiid = Epiid;
        _ProcessID = ProcessID;
        _VisitDate = VisitDate;
       }

    /**
     * (sqlite long) local sqlite row id
     */
    public Long getROWID()
    {
        return _ROWID;
    }

    /**
     * FK record from PatientPRNAllotmentDetails Table
     */
    public Integer getCeprnadid()
    {
        // Every value is fixed at construction, including this link to the detail record; to
        // change one, a new instance has to be built.
        return _ceprnadid;
    }

    public Integer getCsvid()
    {
        return _csvid;
    }

    public Integer getEpiid()
    {
        return _epiid;
    }

    /**
     * (nofk)
     */
    public Integer getProcessID()
    {
        return _ProcessID;
    }

    /**
     * (nofk)
     */
    public HDate getVisitDate()
    {
        return _VisitDate;
    }

    private final Long _ROWID;
    private final Integer _ceprnadid;
    private final Integer _csvid;
    private final Integer _epiid;
    private final Integer _ProcessID;
    private final HDate _VisitDate;
}
