/*
 * Holds one physician link for a patient visit as a mutable record with a sort position, a
 * transaction type and a visit status. Every setter assigns its field and then calls the inherited
 * updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class PatientPhysicians extends LWBase
{
	/**
	 * Leaves every field null, so each value must be set before use.
	 */
	public PatientPhysicians()
	{
		
	}
	
	/**
	 * Assigns fields directly without calling updateLWState, unlike the setters.
	 */
	public PatientPhysicians(Integer ROWID, Integer csvid, Integer epiid, Integer poid, 
			Integer sortorder, Character TransType, Character VisitStatus)
	{
		_ROWID = ROWID;
		_csvid = csvid;
		_epiid = epiid;
		_poid = poid;
		_sortorder = sortorder;
		_TransType = TransType;
		_VisitStatus = VisitStatus;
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
	 * (fk) clinical services visit id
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
	 * (no fk) episode id 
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
	 * (no fk)
	 */
	public Integer getpoid()
	{
		return _poid;
	}
	public void setpoid(Integer poid)
	{
		_poid = poid;
		updateLWState();
	}
	

	/**
	 * (no fk) sort order 
	 */
	public Integer getsortorder()
	{
		return _sortorder;
	}
	public void setsortorder(Integer sortorder)
	{
		_sortorder = sortorder;
		updateLWState();
	}
	
	/**
	 * Like the other setters, this one calls updateLWState after storing the transaction code.
	 */
	public Character getTransType()
	{
		return _TransType;
	}
	public void setTransType(Character TransType)
	{
		_TransType = TransType;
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
	private Integer _ROWID;
	private Integer _csvid;
	private Integer _epiid;
	private Integer _poid;
	private Integer _sortorder;
	private Character _TransType;
    private Character _VisitStatus;
}
