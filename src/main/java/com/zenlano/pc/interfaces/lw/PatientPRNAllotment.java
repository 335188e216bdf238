/*
 * Holds one PRN allotment as a mutable record for the PRN Allotment Modal workflow and owns the
 * list of PatientPRNAllotmentDetails beneath it. Each scalar setter except setQuantity assigns its
 * field and then calls the inherited updateLWState. The order ID and reason details setters first
 * pass the value to checkLength. The record takes part in IPRNAllotmentInfo by reporting its
 * ProcessID as the ceprnaid, while each detail row carries its own ceprnaid and parent allotment
 * ID.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IPRNAllotmentInfo;
import com.zenlano.pc.constants.TransactionType;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to store work being done in a PRN Allotment Modal workflow
 */
public final class PatientPRNAllotment extends LWBase implements IPRNAllotmentInfo
{
	/**
	 * Constructor for a new allotment: it marks the transaction as Add, generates the allotment
	 * ID, and leaves every other scalar field null with an empty details list.
	 */
	public PatientPRNAllotment()
	{
        _transtype = TransactionType.Add.Code;
        // The ID comes from getTime() on a freshly built HDateTime. Detail rows created later
        // receive this value through their own constructor as their parent link.
        _PatientPRNAllotmentID = new HDateTime().getTime();
	}
	
	/**
	 * Constructor for rebuilding a stored allotment: it assigns the fields directly and bypasses
	 * the setters. No checkLength runs on OrderID or ReasonDetails, and updateLWState is not
	 * called. Quantity is not a parameter, so it stays null until setQuantity is called, and the
	 * details list starts empty.
	 */
	public PatientPRNAllotment(Long ROWID, Long PatientPRNAllotmentID, Integer Csvid, 
			Integer DisciplineID, String Discipline, String DisciplineCode, 
			Integer Epiid, Integer QuantityPeriodID, String QuantityPeriod, 
			Character IncludeReasonDetailsInFreq, String OrderID, Integer PatientID, 
			Integer PRNReasonID, String PRNReason, Integer ProcessID, String ReasonDetails, 
			Character TransType, Character VisitStatus, HDate StartDate, HDate EndDate) 
	{
		_ROWID = ROWID;
		_PatientPRNAllotmentID = PatientPRNAllotmentID;
		_csvid = Csvid;
		_DisciplineID = DisciplineID;
		_Discipline = Discipline;
		_DisciplineCode = DisciplineCode;
		_epiid = Epiid;
		_QuantityPeriodID = QuantityPeriodID;
		_QuantityPeriod = QuantityPeriod;
		_IncludeReasonDetailsInFreq = IncludeReasonDetailsInFreq;
		_OrderID = OrderID;
		_PatientID = PatientID;
		_PRNReasonID = PRNReasonID;
		_PRNReason = PRNReason;
		_ProcessID = ProcessID;
		_ReasonDetails = ReasonDetails;
		_transtype = TransType;
		_VisitStatus = VisitStatus;
		_StartDate = StartDate;
		_EndDate = EndDate;
	}

	/**
	 * (sqlite long) local sqlite row id
	 */
	public Long getROWID()
	{
		return _ROWID;
	}
	public void setROWID(Long ROWID)
	{
		_ROWID = ROWID;
		updateLWState();
	}
	
	/**
	 * (java long) PRN allotment ID 
	 * which is generated as a unique id.
	 */
	public Long getPatientPRNAllotmentID()
	{
		return _PatientPRNAllotmentID;
	}
	/**
	 * Detail rows keep their own copy of this ID in a separate field, so changing it here does not
	 * relink details that were already created.
	 */
	public void setPatientPRNAllotmentID(Long PatientPRNAllotmentID)
	{
		_PatientPRNAllotmentID = PatientPRNAllotmentID;
		updateLWState();
	}
	
	/**
	 * clinical services visit id (no FK)
	 */
	public Integer getCsvid()
	{
		return _csvid;
	}
	public void setCsvid(Integer csvid)
	{
		_csvid = csvid;
		updateLWState();
	}
	
	/**
	 * (no FK)
	 */
    public Integer getDisciplineID()
    {
    	return _DisciplineID;
    }
    public void setDisciplineID(Integer DisciplineID)
    {
    	_DisciplineID = DisciplineID;
    	updateLWState();
    }
    
    /**
     * (no FK)
     */
    public String getDiscipline()
    {
    	return _Discipline;
    }
    public void setDiscipline(String Discipline)
    {
    	_Discipline = Discipline;
    	updateLWState();
    }
    
    /**
     * (no FK)
     */
    public String getDisciplineCode()
    {
		return _DisciplineCode;
    }
    public void setDisciplineCode(String DisciplineCode)
    {
    	_DisciplineCode = DisciplineCode;
    	updateLWState();
    }
    
    /**
     * episode id (FK)
     */
    public Integer getEpiid()
    {
    	return _epiid;
    }
    public void setEpiid(Integer epiid)
    {
    	_epiid = epiid;
    	updateLWState();
    }
    
    /**
     * (no FK)
     */
    public Integer getQuantityPeriodID()
    {
    	return _QuantityPeriodID;
    }
    public void setQuantityPeriodID(Integer QuantityPeriodID)
    {
    	_QuantityPeriodID = QuantityPeriodID;
    	updateLWState();
    }
    
    /**
     * (no FK)
     */
    public String getQuantityPeriod()
    {
    	return _QuantityPeriod;
    }
    public void setQuantityPeriod(String QuantityPeriod)
    {
    	_QuantityPeriod = QuantityPeriod;
    	updateLWState();
    }
    
    /**
     * (no FK)
     */
    public Character getIncludeReasonDetailsInFreq()
    {
    	return _IncludeReasonDetailsInFreq;
    }
    public void setIncludeReasonDetailsInFreq(Character IncludeReasonDetailsInFreq)
    {
    	_IncludeReasonDetailsInFreq = IncludeReasonDetailsInFreq;
    	updateLWState();
    }
	
	/**
	 * Order id (no FK)
	 */
	public String getOrderID()
	{
		return _OrderID;
	}
	public void setOrderID(String OrderID)
	{
		// checkLength runs before the assignment, so an exception it raises leaves the previous
		// order ID in place and skips updateLWState.
		checkLength("OrderID", 30, OrderID);
		_OrderID = OrderID;
		updateLWState();
	}
	
	/**
	 * Patient Id (FK)
	 */
	public Integer getPatientID()
	{
		return _PatientID;
	}
	public void setPatientID(Integer PatientID)
	{
		_PatientID = PatientID;
		updateLWState();
	}
	
	/**
	 * (no FK)
	 */
	public Integer getPRNReasonID()
	{
		return _PRNReasonID;
	}
	public void setPRNReasonID(Integer PRNReasonID)
	{
		_PRNReasonID = PRNReasonID;
		updateLWState();
	}
	
	/**
	 * (no FK)
	 */
	public String getPRNReason()
	{
		return _PRNReason;
	}
	public void setPRNReason(String PRNReason)
	{
		_PRNReason = PRNReason;
		updateLWState();
	}
	
	/**
	 * (no FK)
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
     * (no FK)
     */
    public String getReasonDetails()
    {
    	return _ReasonDetails;
    }
    public void setReasonDetails(String ReasonDetails)
    {
    	// Same guard as the order ID, with a limit of 200 passed instead of 30.
    	checkLength("ReasonDetails", 200, ReasonDetails);
    	_ReasonDetails = ReasonDetails;
    	updateLWState();
    }
    
    /**
     * transaction type, (A)dd for a newly created allotment
     */
    public Character getTranstype()
    {
    	return _transtype;
    }
    /**
     * A new allotment starts as TransactionType.Add.Code from the no-argument constructor. A
     * reloaded one takes whatever code was stored.
     */
    public void setTranstype(Character transtype)
    {
    	_transtype = transtype;
    	updateLWState();
    }
    
    /**
     * Visit Status (no FK) for local use to determine 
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
     * (no FK)
     */
    public HDate getStartDate()
    {
    	return _StartDate;
    }
    public void setStartDate(HDate StartDate)
    {
    	_StartDate = StartDate;
    	updateLWState();
    }
    
    /**
     * (no FK)
     */
    public HDate getEndDate()
    {
    	return _EndDate;
    }
    public void setEndDate(HDate EndDate)
    {
    	_EndDate = EndDate;
    	updateLWState();
    }
    
    /**
     * (no FK) 
     * setting the quantity does not update the LW state
     */
    public Integer getQuantity()
    {
    	return _Quantity;
    }
    public void setQuantity(Integer Quantity)
    {
    	_Quantity = Quantity;
    }
    
    /**
     * List of details items
     */
    public List<PatientPRNAllotmentDetails> getPRNAllotmentDetails()
    {
    	// Returns the stored list itself rather than a copy, so callers adding or removing details
    	// change this allotment directly.
    	return _prnAllotmentDetails;
    }
    public void setPRNAllotmentDetails(List<PatientPRNAllotmentDetails> prnAllotmentDetails)
    {
    	// Stores the given reference as is, with no updateLWState call. Passing null makes the
    	// getter return null afterwards.
    	_prnAllotmentDetails = prnAllotmentDetails;
    }
    
    /**
     * The initializer runs before either constructor body, so the list is non-null until
     * setPRNAllotmentDetails replaces it.
     */
    private List<PatientPRNAllotmentDetails> _prnAllotmentDetails = new ArrayList<PatientPRNAllotmentDetails>();

	private Long _ROWID;
	private Long _PatientPRNAllotmentID;
	private Integer _csvid;
	private Integer _DisciplineID;
    private String _Discipline;
    private String _DisciplineCode;
    private Integer _epiid;
    private Integer _QuantityPeriodID;
    private String _QuantityPeriod;
    private Character _IncludeReasonDetailsInFreq;

    private String _OrderID;
	private Integer _PatientID;
	private Integer _PRNReasonID;
	private String _PRNReason;
	private Integer _ProcessID;
    /**
     * Quantity can be filled only through setQuantity, because neither constructor assigns it.
     */
    private Integer _Quantity;
    private String _ReasonDetails;
    private Character _transtype;
    private Character _VisitStatus;
    private HDate _StartDate;
    private HDate _EndDate;

	/**
	 * Answered from the ProcessID field, with no separate ceprnaid stored here, so setProcessID
	 * also changes what this returns.
	 */
	@Override
	public Integer getCeprnaid()
	{
		return _ProcessID;
	}
}
