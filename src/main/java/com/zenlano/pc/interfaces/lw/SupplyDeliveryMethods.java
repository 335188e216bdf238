/*
 * Holds one delivery method record: an id, a short name, a description and three Character flags.
 * All of them are fixed by the constructor and exposed only through getters, with no validation of
 * any value.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public final class SupplyDeliveryMethods extends LWBase
{
	private Character _active;
	private Character _AllowBranchToClient;
	private Character _AllowVendorToClient;
	private String _description;
	private Integer _sdmid;
	private String _shortname;

	/**
	 * Parameters follow the field order. The two Allow flags are adjacent Characters, so swapping
	 * them compiles without complaint. Every argument may be null.
	 */
	public SupplyDeliveryMethods(Character active, Character allowBranchToClient, Character allowVendorToClient, String description, Integer sdmid, String shortname)
	{
		_active = active;
		_AllowBranchToClient = allowBranchToClient;
		_AllowVendorToClient = allowVendorToClient;
		_description = description;
		_sdmid = sdmid;
		_shortname = shortname;
	}

	public Character getactive()
	{
		return _active;
	}

	public Character getAllowBranchToClient()
	{
		return _AllowBranchToClient;
	}

	public Character getAllowVendorToClient()
	{
		return _AllowVendorToClient;
	}

	public String getdescription()
	{
		return _description;
	}

	public Integer getsdmid()
	{
		return _sdmid;
	}

	public String getshortname()
	{
		return _shortname;
	}
}
