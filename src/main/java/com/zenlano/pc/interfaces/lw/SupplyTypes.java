/*
 * Holds one supply type record: row id, active flag, description and type id. The constructor sets
 * the values once and getters read them back. There are no setters or checks.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class SupplyTypes extends LWBase
{
	private Integer _ROWID;
	private Character _active;
	private String _Description;
	private Integer _SupplyTypeID;

	/**
	 * Arguments are stored as given, including nulls.
	 */
	public SupplyTypes(Integer rowid, Character active, String description, Integer supplyTypeID)
	{
		_ROWID = rowid;
		_active = active;
		_Description = description;
		_SupplyTypeID = supplyTypeID;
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

	public Integer getSupplyTypeID()
	{
		return _SupplyTypeID;
	}
}
