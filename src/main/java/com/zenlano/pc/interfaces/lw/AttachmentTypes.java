/*
 * Mutable holder for an attachment type made up of a row ID, an active flag, a type ID and a
 * description. Each setter assigns its field and then calls updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the AttachmentTypes table.
 *
 */
public class AttachmentTypes extends LWBase
{
    private Integer _ROWID;
    private Character _active;
    private Integer _atid;
    private String _description;

    public AttachmentTypes( Integer ROWID, Character active, Integer atid, String description )
    {
        _ROWID = ROWID;
        _active = active;
        _atid = atid;
        _description = description;
    }

    public Integer getROWID(){ return _ROWID; }
    public void setROWID(Integer value){ _ROWID = value; updateLWState(); }
    public Character getactive(){ return _active; }
    public void setactive(Character value){ _active = value; updateLWState(); }
    public Integer getatid(){ return _atid; }
    public void setatid(Integer value){ _atid = value; updateLWState(); }
    public String getdescription(){ return _description; }
    /**
     * A non-null description is first passed to checkLength with a limit of 255, e.g.
     * checkLength("description",255,300) for 300 characters; null skips the check.
     */
    public void setdescription(String value){ if(value!=null){checkLength("description",255,value.length());} _description = value; updateLWState(); }
}
