/*
 * Holds one supply line recorded against a patient visit, including delivered and used quantities,
 * a supply ID and type, free-text unlisted supplies, and DC and void timestamps. Every setter
 * assigns its field and then calls the inherited updateLWState. No setter here checks string
 * lengths or ranges, so values are stored exactly as given.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class PatientSupplies extends LWBase
{
	/**
	 * Leaves every field null, so each value must be set before use.
	 */
	public PatientSupplies()
	{
		
	}
	
	/**
	 * Assigns all fifteen fields directly without calling updateLWState, as for rebuilding a
	 * stored row.
	 */
	public PatientSupplies(Integer ROWID, Integer csvid, HDateTime DCDate, Integer epiid, 
			Character NewSupply, String orderid, Integer ProcessID, Integer QuantityDelivered, 
			Integer QuantityUsed, Integer SupplyID, Integer SupplyTypeID, 
			Character transtype, String UnlistedSupplies, Character VisitStatus, HDateTime VoidDate)
	{
		_ROWID = ROWID;
		_csvid = csvid;
		_DCDate = DCDate;
		_epiid = epiid;
		_NewSupply = NewSupply;
		_orderid = orderid;
		_ProcessID = ProcessID;
		_QuantityDelivered = QuantityDelivered;
		_QuantityUsed = QuantityUsed;
		_SupplyID = SupplyID;
		_SupplyTypeID = SupplyTypeID;
		_transtype = transtype;
		_UnlistedSupplies = UnlistedSupplies;
		_VisitStatus = VisitStatus;
		_VoidDate = VoidDate;
	}
	
	/**
	 * (sqlite long) local sqlite row id
	 */
	public Integer getROWID()
	{
		return _ROWID;
	}
	public void setROWID(Integer ROWID)
	{
		_ROWID = ROWID;
		updateLWState();
	}

	/**
	 * (fk)clinical services visit id
	 */
	public Integer getcsvid()
	{
		return _csvid;
	}
	public void setcsvid(Integer csvid)
	{
		_csvid = csvid;
		updateLWState();
	}
	
	/**
	 * (nofk)
	 */
	public HDateTime getDCDate()
	{
		return _DCDate;
	}
	public void setDCDate(HDateTime DCDate)
	{
		_DCDate = DCDate;
		updateLWState();
	}
	
	/**
	 * episode id (fk)
	 */
	public Integer getepiid()
	{
		return _epiid;
	}
	public void setepiid(Integer epiid)
	{
		_epiid = epiid;
		updateLWState();
	}
	
	/**
	 * (nofk)
	 */
	public Character getNewSupply()
	{
		return _NewSupply;
	}
	public void setNewSupply(Character NewSupply)
	{
		_NewSupply = NewSupply;
		updateLWState();
	}
	
	/**
	 * Order id (nofk)
	 */
	public String getorderid()
	{
		return _orderid;
	}
	/**
	 * Unlike the PRN allotment classes, the order ID here goes in without a checkLength call.
	 */
	public void setorderid(String orderid)
	{
		_orderid = orderid;
		updateLWState();
	}
	
	/**
	 * (nofk)
	 */
    public Integer getProcessID()
    {
    	return _ProcessID;
    }
    public void setProcessID(Integer ProcessID)
    {
    	_ProcessID = ProcessID;
    	updateLWState();
    }
	
	/**
	 * (nofk)
	 */
	public Integer getQuantityDelivered()
	{
		return _QuantityDelivered;
	}
	public void setQuantityDelivered(Integer QuantityDelivered)
	{
		_QuantityDelivered = QuantityDelivered;
		updateLWState();
	}
	
	/**
	 * (nofk)
	 */
	public Integer getQuantityUsed()
	{
		return _QuantityUsed;
	}
	/**
	 * Delivered and used quantities are set independently; for example, used 5 with delivered 3 is
	 * accepted.
	 */
	public void setQuantityUsed(Integer QuantityUsed)
	{
		_QuantityUsed = QuantityUsed;
		updateLWState();
	}
	
	/**
	 * (nofk)
	 */
	public Integer getSupplyID()
	{
		return _SupplyID;
	}
	public void setSupplyID(Integer SupplyID)
	{
		_SupplyID = SupplyID;
		updateLWState();
	}
	
	/**
	 * (nofk)
	 */
	public Integer getSupplyTypeID()
	{
		return _SupplyTypeID;
	}
	public void setSupplyTypeID(Integer SupplyTypeID)
	{
		_SupplyTypeID = SupplyTypeID;
		updateLWState();
	}
	
	/**
	 * (nofk)
	 */
    public Character gettranstype()
    {
    	return _transtype;
    }
    public void settranstype(Character transtype)
    {
    	_transtype = transtype;
    	updateLWState();
    }
    
    /**
     * (nofk)
     */
	public String getUnlistedSupplies()
	{
		return _UnlistedSupplies;
	}
	public void setUnlistedSupplies(String UnlistedSupplies)
	{
		_UnlistedSupplies = UnlistedSupplies;
		updateLWState();
	}
	
	/**
     * visit status (nofk) for local use to determine 
     * active or completed
     */
	public Character getVisitStatus()
	{
		return _VisitStatus;
	}
	public void setVisitStatus(Character VisitStatus)
	{
		_VisitStatus = VisitStatus;
		updateLWState();
	}
	
	/**
	 * (nofk)
	 */
	public HDateTime getVoidDate()
	{
		return _VoidDate;
	}
	/**
	 * Accepts null, which clears a previously recorded void timestamp.
	 */
	public void setVoidDate(HDateTime VoidDate)
	{
		_VoidDate = VoidDate;
		updateLWState();
	}


	private Integer _ROWID;
	private Integer _csvid;
	private HDateTime _DCDate;
	private Integer _epiid;
	private Character _NewSupply;
	private String _orderid;
	private Integer _ProcessID;
	private Integer _QuantityDelivered;
	private Integer _QuantityUsed;
	private Integer _SupplyID;
	private Integer _SupplyTypeID;
	private Character _transtype;
    private String _UnlistedSupplies;
    private Character _VisitStatus;
    private HDateTime _VoidDate;
}
