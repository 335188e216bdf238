/*
 * Holds one read-only lookup row: a row id, an active flag, a description and a ReasonID. All
 * fields are final and there are no setters, so the values are fixed at construction.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class Prevention extends LWBase
{
    final private Integer		_ROWID ;
    final private Character		_active ;
    final private String		_Description ;
    final private Integer		_ReasonID ;


    /**
     * Nothing is validated; a null active flag or ReasonID is kept as is.
     */
    public Prevention (Integer ROWID, Character active, String Description, Integer ReasonID)
    {
        _ROWID = ROWID;
        _active = active;
        _Description = Description;
        _ReasonID = ReasonID;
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
    public Integer getReasonID()
    {
        return _ReasonID ;
    }

}
