/*
 * Holds one temp type record: row id, active flag, description and type id. The constructor sets
 * the values once and getters read them, with no setters or validation.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class TempTypes extends LWBase
{
	private Integer _ROWID;
	private Character _active;
	private String _Description;
	private Integer _TempTypeID;

	/**
	 * Values are stored as given, and null is allowed for every argument.
	 */
	public TempTypes(Integer rowid, Character active, String description, Integer tempTypeID)
	{
		_ROWID = rowid;
		_active = active;
		_Description = description;
		_TempTypeID = tempTypeID;
	}

	public Integer getROWID()
	{
		return _ROWID;
	}

	public Character getactive()
	{
		return _active;
	}

	public String getDescription()
	{
		return _Description;
	}

	public Integer getTempTypeID()
	{
		return _TempTypeID;
	}
}
