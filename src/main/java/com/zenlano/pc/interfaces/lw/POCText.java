/*
 * Holds one text entry made of an Integer row id, an active flag, a description and a type. The
 * constructor sets each of these once, and each getter returns its field unchanged; the class has
 * no setters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class POCText extends LWBase
{

	public POCText(Integer _ROWID, Character _active, String _description,
			String _type) {
		super();
		this._ROWID = _ROWID;
		this._active = _active;
		this._description = _description;
		this._type = _type;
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

    public String getdescription()
    {
        return _description;
    }

    private String _description;

    public String gettype()
    {
        return _type;
    }

    private String _type;

}
