/*
 * Holds one PdgmHipps row as eleven values set once by the constructor and read through getters
 * only. There is no setter, so nothing in this class calls updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the PdgmHipps table.
 */
public class PdgmHipps extends LWBase
{
    private Long _ROWID;
    private String _admissionsource;
    /**
     * The case-mix weight is the only Double field and is kept boxed, so a missing weight stays
     * null rather than becoming zero.
     */
    private Double _caseMixWeight;
    private String _clinicalgrouping;
    private String _comorbidityAdjustment;
    private String _functionalImpairmentLevel;
    private String _hipps;
    /**
     * The threshold is held as an Integer, so unboxing it for a comparison throws
     * NullPointerException when it is null.
     */
    private Integer _lupaThreshold;
    private Integer _phid;
    private Integer _rpid;
    private String _timing;

    public PdgmHipps(Long ROWID, String admissionsource, Double caseMixWeight, String clinicalgrouping, String comorbidityAdjustment, String functionalImpairmentLevel, String hipps, Integer lupaThreshold, Integer phid, Integer rpid, String timing)
    {
        _ROWID = ROWID;
        _admissionsource = admissionsource;
        _caseMixWeight = caseMixWeight;
        _clinicalgrouping = clinicalgrouping;
        _comorbidityAdjustment = comorbidityAdjustment;
        _functionalImpairmentLevel = functionalImpairmentLevel;
        _hipps = hipps;
        _lupaThreshold = lupaThreshold;
        _phid = phid;
        _rpid = rpid;
        _timing = timing;
    }

    public Long getROWID(){ return _ROWID; }
    public String getAdmissionsource(){ return _admissionsource; }
    public Double getCaseMixWeight(){ return _caseMixWeight; }
    public String getClinicalgrouping(){ return _clinicalgrouping; }
    public String getComorbidityAdjustment(){ return _comorbidityAdjustment; }
    public String getFunctionalImpairmentLevel(){ return _functionalImpairmentLevel; }
    public String getHipps(){ return _hipps; }
    public Integer getLupaThreshold(){ return _lupaThreshold; }
    public Integer getPhid(){ return _phid; }
    public Integer getRpid(){ return _rpid; }
    public String getTiming(){ return _timing; }
}
