/*
 * Holds one read-only lookup row: row id, active flag, description and PulseTypeID, all final,
 * with getters only.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class PulseTypes extends LWBase
{
    final private Integer		_ROWID ;
    final private Character		_active ;
    final private String		_Description ;
    final private Integer		_PulseTypeID ;


    /**
     * Values, nulls included, are stored without checks and cannot be changed afterwards, since no
     * setter exists.
     */
    public PulseTypes (Integer ROWID, Character active, String Description, Integer PulseTypeID)
    {
        _ROWID = ROWID;
        _active = active;
        _Description = Description;
        _PulseTypeID = PulseTypeID;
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
    public Integer getPulseTypeID()
    {
        return _PulseTypeID ;
    }

}
