/*
 * Mutable holder for an Integer row ID, a Character active flag, a description and an Integer
 * _VitalSignLocation. It has only the implicit no-argument constructor, so every field starts null
 * and the setters, which call updateLWState, fill them.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class VitalSignLocations extends LWBase 
{
    private Integer       _ROWID;
    private Character     _active;
    private String        _Description;
    private Integer       _VitalSignLocation;

    public Integer getROWID()
    { 
        return _ROWID;
    }

    public void setROWID(Integer value)
    {
        _ROWID = value;
        updateLWState();
    }
    public Character getactive()
    { 
        return _active;
    }

    public void setactive(Character value)
    {
        _active = value;
        updateLWState();
    }
    public String getDescription()
    { 
        return _Description;
    }

    public void setDescription(String value)
    {
        _Description = value;
        updateLWState();
    }
    /**
     * Returns _VitalSignLocation, the same value as getVitalSignLocation; there is no separate
     * note-type field.
     */
    public Integer getNoteType()
    { 
        return _VitalSignLocation;
    }

    public Integer getVitalSignLocation()
    { 
        return _VitalSignLocation;
    }

    public void setVitalSignLocation(Integer value)
    {
        _VitalSignLocation = value;
        updateLWState();
    }
}
