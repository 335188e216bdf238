/*
 * Editable LWBase record that ties a displayname and agid to an epiid, with a primarycm flag and a
 * primaryjdcode. Values arrive either all at once through the full constructor or one at a time
 * through setters. Each setter assigns its field and then calls the inherited updateLWState, while
 * the constructors assign directly without that call.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class CaseManagers extends LWBase
{
    private Integer _ROWID;
    private Integer _agid;
    private String _displayname;
    private Integer _epiid;
    private Character _primarycm;
    private String _primaryjdcode;

    /**
     * Leaves every field null. A caller that fills the object through setters triggers one
     * updateLWState call per setter call.
     */
    public CaseManagers() {}
    public CaseManagers(Integer ROWID
                       , Integer agid
                       , String displayname
                       , Integer epiid
                       , Character primarycm
                       , String primaryjdcode)
    {
        _ROWID = ROWID;
        _agid = agid;
        _displayname = displayname;
        _epiid = epiid;
        _primarycm = primarycm;
        _primaryjdcode = primaryjdcode;
    }

    public Integer getROWID(){return _ROWID;}
    /**
     * Every setter here follows the same order: store the value, then call updateLWState. Keep
     * that pattern for any field added later.
     */
    public void setROWID(Integer ROWID)
    {
        _ROWID = ROWID;
        this.updateLWState();
    }
    
    public Integer getagid(){return _agid;}
    public void setagid(Integer agid)
    {
        _agid = agid;
        this.updateLWState();
    }
    
    public String getdisplayname(){return _displayname;}
    public void setdisplayname(String displayname)
    {
        _displayname = displayname;
        this.updateLWState();
    }
    
    public Integer getepiid(){return _epiid;}
    public void setepiid(Integer epiid)
    {
        _epiid = epiid;
        this.updateLWState();
    }
    
    public Character getprimarycm(){return _primarycm;}
    /**
     * primarycm is a Character rather than a boolean, so null is a possible value alongside
     * whatever flag letters callers pass.
     */
    public void setprimarycm(Character primarycm)
    {
        _primarycm = primarycm;
        this.updateLWState();
    }
    
    public String getprimaryjdcode(){return _primaryjdcode;}
    public void setprimaryjdcode(String primaryjdcode)
    {
        _primaryjdcode = primaryjdcode;
        this.updateLWState();
    }
}
