/*
 * Holds one flattened row that joins columns prefixed ST_ with columns prefixed S_, plus
 * formulary, SupplyID, vendorid and vendoritemnumber. All values are fixed at construction and
 * exposed only through getters. Nothing here links or checks the two halves of the row.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class SupplyTypesJoinSupplies extends LWBase
{
	private Integer _ST_ROWID;
	private Character _ST_active;
	private String _ST_Description;
	/**
	 * _ST_SupplyTypeID and _S_supplyTypeID are stored separately and never compared, so one row
	 * can carry two different type ids.
	 */
	private Integer _ST_SupplyTypeID;
	private Integer _S_ROWID;
	private Character _S_active;
	private String _S_Description;
	private Character _formulary;
	private Integer _SupplyID;
	private Integer _S_supplyTypeID;
	private Integer _vendorid;
	private String _vendoritemnumber;

	/**
	 * Takes twelve values by position, in field order. The ST_ and S_ halves both start with
	 * Integer, Character, String, so passing one half where the other belongs compiles silently.
	 */
	public SupplyTypesJoinSupplies(Integer stROWID, Character stActive, String stDescription, Integer stSupplyTypeID, Integer sROWID, Character sActive, String sDescription, Character formulary, Integer supplyID, Integer sSupplyTypeID, Integer vendorid, String vendoritemnumber)
	{
		_ST_ROWID = stROWID;
		_ST_active = stActive;
		_ST_Description = stDescription;
		_ST_SupplyTypeID = stSupplyTypeID;
		_S_ROWID = sROWID;
		_S_active = sActive;
		_S_Description = sDescription;
		_formulary = formulary;
		_SupplyID = supplyID;
		_S_supplyTypeID = sSupplyTypeID;
		_vendorid = vendorid;
		_vendoritemnumber = vendoritemnumber;
	}

	public Integer getST_ROWID()
	{
		return _ST_ROWID;
	}

	public Character getST_active()
	{
		return _ST_active;
	}

	public String getST_Description()
	{
		return _ST_Description;
	}

	public Integer getST_SupplyTypeID()
	{
		return _ST_SupplyTypeID;
	}

	public Integer getS_ROWID()
	{
		return _S_ROWID;
	}

	public Character getS_active()
	{
		return _S_active;
	}

	public String getS_Description()
	{
		return _S_Description;
	}

	public Character getformulary()
	{
		return _formulary;
	}

	public Integer getSupplyID()
	{
		return _SupplyID;
	}

	public Integer getS_supplyTypeID()
	{
		return _S_supplyTypeID;
	}

	public Integer getvendorid()
	{
		return _vendorid;
	}

	public String getvendoritemnumber()
	{
		return _vendoritemnumber;
	}
}
