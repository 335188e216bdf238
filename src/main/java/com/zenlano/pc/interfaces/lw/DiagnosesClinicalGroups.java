/*
 * Holds one read-only row of five values, set once by the constructor and read back through
 * getters; no setter exists and every field is final.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public final class DiagnosesClinicalGroups extends LWBase
{
    
    private final Long _ROWID;
    private final Integer _avgcasemixhighlow;
    private final String _clinicalgroup;
    private final Character _clinicalgroupcode;
    private final Integer _id;
    
    
    /**
     * Stores each argument unchanged, with no null or range check, so a getter returns null for
     * any value passed as null.
     */
    public DiagnosesClinicalGroups(Long rowid, Integer avgcasemixhighlow, String clinicalgroup, Character clinicalgroupcode, Integer id)
    {
        _ROWID = rowid;
        _avgcasemixhighlow = avgcasemixhighlow;
        _clinicalgroup = clinicalgroup;
        _clinicalgroupcode = clinicalgroupcode;
        _id = id;
        
    }
    public Long getROWID()
    {
        return _ROWID;
    }
    
    public Integer getAvgcasemixhighlow()
    {
        return _avgcasemixhighlow;
    }
    
    public String getClinicalgroup()
    {
        return _clinicalgroup;
    }
    
    public Character getClinicalgroupcode()
    {
        return _clinicalgroupcode;
    }
    
    public Integer getId()
    {
        return _id;
    }
    

}
