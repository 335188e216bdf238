/*
 * Holds one read-only lookup row of pulse characteristics: row id, active flag, description and
 * PulseCharID, all final and set only by the constructor.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class PulseCharacteristics extends LWBase
{
    final private Integer		_ROWID ;
    final private Character		_active ;
    final private String		_Description ;
    final private Integer		_PulseCharID ;


    /**
     * ROWID and PulseCharID are separate fields; the constructor stores both as given without
     * relating them.
     */
    public PulseCharacteristics (Integer ROWID, Character active, String Description, Integer PulseCharID)
    {
        _ROWID = ROWID;
        _active = active;
        _Description = Description;
        _PulseCharID = PulseCharID;
	}

    public Integer getROWID()
    {
        return _ROWID ;
    }
    public Character getactive()
    {
        return _active ;
    }
    public String getDescription()
    {
        return _Description ;
    }
    public Integer getPulseCharID()
    {
        return _PulseCharID ;
    }

}
