/*
 * Editable LWBase record of one care type for an epiid, with a description, an effectivefrom and
 * effectiveto HDateTime, and a primaryFlag. The constructor sets everything without calling
 * updateLWState. Each setter assigns one field and then makes that call, so changing both dates
 * makes two calls.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class ClientCareTypes extends LWBase
{
    private Integer _ROWID;
    private String _description;
    /**
     * The two dates are stored exactly as passed, as separate references, and either may be null.
     */
    private HDateTime _effectivefrom;
    private HDateTime _effectiveto;
    private Integer _epiid;
    private Character _primaryFlag;

    public ClientCareTypes(Integer ROWID
                        , String description
                        , HDateTime effectivefrom
                        , HDateTime effectiveto
                        , Integer epiid
                        , Character primaryFlag)
    {
        _ROWID = ROWID;
        _description = description;
        _effectivefrom = effectivefrom;
        _effectiveto = effectiveto;
        _epiid = epiid;
        _primaryFlag = primaryFlag;
    }

    public Integer getROWID(){return this._ROWID;}
    public void setROWID(Integer ROWID)
    {
        this._ROWID = ROWID;
        this.updateLWState();
    }
    
    public String getdescription(){return this._description;}
    public void setdescription(String description)
    {
        this._description = description;
        this.updateLWState();
    }
    
    public HDateTime geteffectivefrom(){return this._effectivefrom;}
    /**
     * Keeps the given HDateTime reference. seteffectiveto works the same way, and the two dates
     * are set independently of each other.
     */
    public void seteffectivefrom (HDateTime effectivefrom)
    {
        this._effectivefrom = effectivefrom;
        this.updateLWState();
    }
    
    public HDateTime geteffectiveto(){return this._effectiveto;}
    public void seteffectiveto (HDateTime effectiveto)
    {
        this._effectiveto = effectiveto;
        this.updateLWState();
    }
    
    public Integer getepiid(){return this._epiid;}
    public void setepiid(Integer epiid)
    {
        this._epiid = epiid;
        this.updateLWState();
    }
    
    public Character getprimaryFlag(){return this._primaryFlag;}
    /**
     * primaryFlag is a nullable Character rather than a boolean, so callers must handle null as
     * well as the flag letters they use.
     */
    public void setprimaryFlag(Character primaryFlag)
    {
        this._primaryFlag = primaryFlag;
        this.updateLWState();
    }
}
