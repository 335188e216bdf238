/*
 * Holds one pathway entry made of a row id, an active flag, a description and a pathway id. The
 * constructor stores each value, and a getter returns it unchanged. Because the class has no
 * setters, the values stay as constructed.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class Pathways extends LWBase
{
	
	public Pathways(Integer _ROWID, Character _active, String _Description,
			Integer _PathwayID) {
		super();
		this._ROWID = _ROWID;
		this._active = _active;
		this._Description = _Description;
		this._PathwayID = _PathwayID;
	}

	public Integer getROWID()
    {
        return _ROWID;
    }

    private Integer _ROWID;

    public Character getactive()
    {
        return _active;
    }

    private Character _active;

    public String getDescription()
    {
        return _Description;
    }

    private String _Description;

    public Integer getPathwayID()
    {
        return _PathwayID;
    }

    private Integer _PathwayID;
	
}
