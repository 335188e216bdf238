/*
 * Holds one flattened row that combines columns from four groups, marked by the prefixes S_, SP_,
 * SPDR_ and SV_, plus some unprefixed columns. The constructor is the only place any field is
 * assigned, and the class offers only getters, so a row keeps the values it was built with.
 * Callers read the columns back one getter at a time. Nothing here links, compares or checks the
 * columns against one another.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * There are no setters and no call to updateLWState in this class; changing a value means building
 * a new instance.
 */
public class SuppliesJoinSPJoinSPDRJoinSVInfo extends LWBase
{
	/**
	 * The S_ group. _S_SupplyID is held separately from _SP_supplyid below, and nothing in this
	 * class checks that the two agree.
	 */
	private Integer _S_ROWID;
	private Character _S_active;
	private String _S_Description;
	private Character _formulary;
	private Integer _S_SupplyID;
	private Integer _supplyTypeID;
	private Integer _vendorid;
	private String _vendoritemnumber;
	/**
	 * The SP_ group. Its five Allow... flags are kept as the Character values passed in and are
	 * not turned into booleans here.
	 */
	private Integer _SP_ROWID;
	private Character _SP_active;
	private Character _AllowAgentToClient;
	private Character _AllowBranchToClient;
	private Character _AllowVendorToAgent;
	private Character _AllowVendorToBranch;
	private Character _AllowVendorToClient;
	private String _SP_description;
	private Integer _parlevel;
	private Integer _spdtid;
	private Integer _SP_spid;
	private Integer _SP_supplyid;
	private Integer _unitsperpackage;
	/**
	 * The SV_ group.
	 */
	private Integer _SV_ROWID;
	private Character _SV_active;
	private String _name;
	private Integer _svid;
	/**
	 * The SPDR_ group. _SPDR_spid and _SP_spid are stored independently with no consistency check.
	 */
	private Integer _SPDR_ROWID;
	private Character _SPDR_active;
	/**
	 * charge and cost are boxed Doubles and may be null. Unboxing a null into a double throws
	 * NullPointerException.
	 */
	private Double _charge;
	private Double _cost;
	/**
	 * The effective range is not checked for order, so a row whose From is after its To is kept as
	 * is.
	 */
	private HDateTime _EffectiveFrom;
	private HDateTime _EffectiveTo;
	private Integer _spdrid;
	private Integer _SPDR_spid;

	/**
	 * Takes all 33 values by position, in the same order the fields are declared. Several
	 * neighbouring parameters share a type: spdtid, spSpid, spSupplyid and unitsperpackage are all
	 * Integer. Passing two of them swapped compiles and silently mixes columns. Null is accepted
	 * for every argument.
	 */
	public SuppliesJoinSPJoinSPDRJoinSVInfo(Integer sROWID, Character sActive, String sDescription, Character formulary, Integer sSupplyID, Integer supplyTypeID, Integer vendorid, String vendoritemnumber, Integer spROWID, Character spActive, Character allowAgentToClient, Character allowBranchToClient, Character allowVendorToAgent, Character allowVendorToBranch, Character allowVendorToClient, String spDescription, Integer parlevel, Integer spdtid, Integer spSpid, Integer spSupplyid, Integer unitsperpackage, Integer svROWID, Character svActive, String name, Integer svid, Integer spdrROWID, Character spdrActive, Double charge, Double cost, HDateTime effectiveFrom, HDateTime effectiveTo, Integer spdrid, Integer spdrSpid)
	{
		_S_ROWID = sROWID;
		_S_active = sActive;
		_S_Description = sDescription;
		_formulary = formulary;
		_S_SupplyID = sSupplyID;
		_supplyTypeID = supplyTypeID;
		_vendorid = vendorid;
		_vendoritemnumber = vendoritemnumber;
		_SP_ROWID = spROWID;
		_SP_active = spActive;
		_AllowAgentToClient = allowAgentToClient;
		_AllowBranchToClient = allowBranchToClient;
		_AllowVendorToAgent = allowVendorToAgent;
		_AllowVendorToBranch = allowVendorToBranch;
		_AllowVendorToClient = allowVendorToClient;
		_SP_description = spDescription;
		_parlevel = parlevel;
		_spdtid = spdtid;
		_SP_spid = spSpid;
		_SP_supplyid = spSupplyid;
		_unitsperpackage = unitsperpackage;
		_SV_ROWID = svROWID;
		_SV_active = svActive;
		_name = name;
		_svid = svid;
		_SPDR_ROWID = spdrROWID;
		_SPDR_active = spdrActive;
		_charge = charge;
		_cost = cost;
		_EffectiveFrom = effectiveFrom;
		_EffectiveTo = effectiveTo;
		_spdrid = spdrid;
		_SPDR_spid = spdrSpid;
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

	public Integer getS_SupplyID()
	{
		return _S_SupplyID;
	}

	public Integer getsupplyTypeID()
	{
		return _supplyTypeID;
	}

	public Integer getvendorid()
	{
		return _vendorid;
	}

	public String getvendoritemnumber()
	{
		return _vendoritemnumber;
	}

	public Integer getSP_ROWID()
	{
		return _SP_ROWID;
	}

	public Character getSP_active()
	{
		return _SP_active;
	}

	public Character getAllowAgentToClient()
	{
		return _AllowAgentToClient;
	}

	public Character getAllowBranchToClient()
	{
		return _AllowBranchToClient;
	}

	public Character getAllowVendorToAgent()
	{
		return _AllowVendorToAgent;
	}

	public Character getAllowVendorToBranch()
	{
		return _AllowVendorToBranch;
	}

	public Character getAllowVendorToClient()
	{
		return _AllowVendorToClient;
	}

	public String getSP_description()
	{
		return _SP_description;
	}

	public Integer getparlevel()
	{
		return _parlevel;
	}

	public Integer getspdtid()
	{
		return _spdtid;
	}

	public Integer getSP_spid()
	{
		return _SP_spid;
	}

	public Integer getSP_supplyid()
	{
		return _SP_supplyid;
	}

	public Integer getunitsperpackage()
	{
		return _unitsperpackage;
	}

	public Integer getSV_ROWID()
	{
		return _SV_ROWID;
	}

	public Character getSV_active()
	{
		return _SV_active;
	}

	public String getname()
	{
		return _name;
	}

	public Integer getsvid()
	{
		return _svid;
	}

	public Integer getSPDR_ROWID()
	{
		return _SPDR_ROWID;
	}

	public Character getSPDR_active()
	{
		return _SPDR_active;
	}

	/**
	 * Returns null when the row was built without a charge.
	 */
	public Double getcharge()
	{
		return _charge;
	}

	public Double getcost()
	{
		return _cost;
	}

	public HDateTime getEffectiveFrom()
	{
		return _EffectiveFrom;
	}

	public HDateTime getEffectiveTo()
	{
		return _EffectiveTo;
	}

	public Integer getspdrid()
	{
		return _spdrid;
	}

	public Integer getSPDR_spid()
	{
		return _SPDR_spid;
	}
}
