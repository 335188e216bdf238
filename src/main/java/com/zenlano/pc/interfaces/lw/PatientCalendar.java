/*
 * Holds a nineteen-value record on top of LWBase and decides whether it needs saving. Most setters
 * assign and then call the inherited updateLWState, and those for Codes, Discipline and orderid
 * first pass the value with a length limit to the inherited checkLength. hasChanges and
 * hasChangesToSaveToDatabase both read the LW state and the transtype, which
 * TransactionType.transTypeDBStringToEnum turns into an enum. The second one also looks at ROWID
 * to tell rows already read from the database from rows made only in memory.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.TransactionType;

public class PatientCalendar extends LWBase
{
	/**
	 * The row id is a Long, unlike the Integer ids; null or a value of 0 or less is read by
	 * hasChangesToSaveToDatabase as never having come from the database.
	 */
	private Long _ROWID;
	private Integer _PatientID;
	private Integer _AgentIDAssignedToVisit;
	private Character _Billable;
	private Character _CalendarStatus;  // Not same as visitstatus
	private String _Codes;
	private Integer _csvid;
	private String _Discipline;
	private Integer _epiid;
	private String _orderid;
	private Integer _OwnedByEpiid;
	private Integer _ProcessID;
	private Integer _ReassessmentTypeID;
	private Integer _scid;
	private Integer _ScheduledCsvid;
	private HDateTime _TimeStamp;
	private Character _transtype;
	private Character _VisitStatus;
	/**
	 * A primitive boolean, so it is false after the no-argument constructor, while every other
	 * field starts as null.
	 */
	private boolean _isPrnVisit;
	
	public PatientCalendar()
	{
		super();
	}
	
	public PatientCalendar(
		Long ROWID,
		Integer PatientID,
		Integer AgentIDAssignedToVisit,
		Character Billable,
		Character CalendarStatus,
		String Codes,
		Integer csvid,
		String Discipline,
		Integer epiid,
		String orderid,
		Integer OwnedByEpiid,
		Integer ProcessID,
		Integer ReassessmentTypeID,
		Integer scid,
		Integer ScheduledCsvid,
		HDateTime TimeStamp,
		Character transtype,
		Character VisitStatus,
		boolean isPrnVisit)
	{
		super();
		this._ROWID = ROWID;
		this._PatientID = PatientID;
		this._AgentIDAssignedToVisit = AgentIDAssignedToVisit;
		this._Billable = Billable;
		this._CalendarStatus = CalendarStatus;
		this._Codes = Codes;
		this._csvid = csvid;
		// Discipline is trimmed here, so a null Discipline makes this constructor throw
		// NullPointerException and callers must pass a non-null string; the other arguments are
		// stored as given, and updateLWState is not called.
		this._Discipline = Discipline.trim();
		this._epiid = epiid;
		this._orderid = orderid;
		this._OwnedByEpiid = OwnedByEpiid;
		this._ProcessID = ProcessID;
		this._ReassessmentTypeID = ReassessmentTypeID;
		this._scid = scid;
		this._ScheduledCsvid = ScheduledCsvid;
		this._TimeStamp = TimeStamp;
		this._transtype = transtype;
		this._VisitStatus = VisitStatus;
		this._isPrnVisit = isPrnVisit;
	}
	
	public Long getROWID()
	{
		return _ROWID;
	}
	
	public void setROWID(Long ROWID) {
		this._ROWID = ROWID;
		this.updateLWState();
	}
	
	public Integer getPatientID()
	{
		return _PatientID;
	}
	
	public void setPatientID(Integer PatientID)
	{
		// leaves the LW state untouched
		this._PatientID = PatientID;
	}
	
	
	public Integer getAgentIDAssignedToVisit()
	{
		return _AgentIDAssignedToVisit;
	}
	
	public void setAgentIDAssignedToVisit(Integer AgentIDAssignedToVisit) {
		this._AgentIDAssignedToVisit = AgentIDAssignedToVisit;
		this.updateLWState();
	}
	
	public Character getBillable()
	{
		return _Billable;
	}
	
	public void setBillable(Character Billable) {
		this._Billable = Billable;
		this.updateLWState();
	}
	
	public Character getCalendarStatus()
	{
		return _CalendarStatus;
	}
	
	public void setCalendarStatus(Character CalendarStatus) {
		this._CalendarStatus = CalendarStatus;
		this.updateLWState();
	}
	
	public String getCodes()
	{
		return _Codes;
	}
	
	public void setCodes(String Codes)
	{
		// The check runs before the assignment, so if checkLength rejects the value by throwing,
		// the old Codes value and the LW state are left as they were.
		this.checkLength("Codes", 10, Codes);
		this._Codes = Codes;
		this.updateLWState();
	}
	
	public Integer getCsvid()
	{
		return _csvid;
	}
	
	public void setCsvid(Integer csvid)
	{

		this._csvid = csvid;
		this.updateLWState();
	}
	
	public String getDiscipline()
	{
		return _Discipline;
	}
	
	public void setDiscipline(String Discipline)
	{
		// Length is checked against 10 before storing; the value is then stored as passed, without
		// the trim the constructor applies.
		this.checkLength("Discipline", 10, Discipline);
		this._Discipline = Discipline;
		this.updateLWState();
	}
	
	public Integer getEpiid()
	{
		return _epiid;
	}
	
	public void setEpiid(Integer epiid)
	{

		this._epiid = epiid;
		this.updateLWState();
	}
	
	public String getOrderid()
	{
		return _orderid;
	}
	
	public void setOrderid(String orderid)
	{
		// orderid allows up to 30 under the same check-then-store order.
		this.checkLength("orderid", 30, orderid);
		this._orderid = orderid;
		this.updateLWState();
	}
	
	public Integer getOwnedByEpiid()
	{
		return _OwnedByEpiid;
	}
	
	public void setOwnedByEpiid(Integer OwnedByEpiid) {
		this._OwnedByEpiid = OwnedByEpiid;
		this.updateLWState();
	}
	
	public Integer getProcessID()
	{
		return _ProcessID;
	}
	
	public void setProcessID(Integer ProcessID)
	{
		this._ProcessID = ProcessID;
		this.updateLWState();
	}
	
	public Integer getscid() {
		return _scid;
	}
	
	public void setscid(Integer scid) {
		this._scid = scid;
		this.updateLWState();
	}
	
	public Integer getReassessmentTypeId() {
		return _ReassessmentTypeID;
	}
	
	public void setReassessmentTypeId(Integer ReassessmentTypeID) {
		this._ReassessmentTypeID = ReassessmentTypeID;
		this.updateLWState();
	}
	
	public Integer getScheduledCsvid()
	{
		return _ScheduledCsvid;
	}
	
	public void setScheduledCsvid(Integer ScheduledCsvid) {
		this._ScheduledCsvid = ScheduledCsvid;
		this.updateLWState();
	}
	
	public HDateTime getTimeStamp() {
		return _TimeStamp;
	}
	
	public void setTimeStamp(HDateTime TimeStamp) {
		this._TimeStamp = TimeStamp;
		this.updateLWState();
	}
	
	public Character getTranstype()
	{
		return _transtype;
	}
	
	public void setTranstype(Character transtype) {
		this._transtype = transtype;
		this.updateLWState();
	}
	
	public Character getVisitStatus()
	{
		return _VisitStatus;
	}
	
	public void setVisitStatus(Character VisitStatus)
	{
		this._VisitStatus = VisitStatus;
		this.updateLWState();
	}
	
	public boolean getIsPrnVisit()
	{
		return _isPrnVisit;
	}
	public void setIsPrnVisit(boolean isPrnVisit)
	{
		_isPrnVisit = isPrnVisit;
		this.updateLWState();
	}
	
	public boolean hasChanges()
	{
		// Any enum value other than Update, Delete or Add falls through the switch and leaves this
		// false.
		boolean isChanged = false;
		
		// A deleted record never counts as changed here, whatever its transtype.
		if(this.getLWState() == LWStates.DELETED)
		{
			return false;
		}
		// ROWID plays no part here: a record whose transtype maps to Add and whose ROWID is 42
		// returns true from this method but false from hasChangesToSaveToDatabase.
		TransactionType transaction = TransactionType.transTypeDBStringToEnum(this.getTranstype());
		switch (transaction)
		{
		case Update:
		case Delete:
		case Add:
			isChanged = true;
			break;
		}
		
		return isChanged;
	}
	
	/***
	 * Has changes to save to the database
	 * @return true if there are changes to save to database, false if we just changed what we read
	 */
	public boolean hasChangesToSaveToDatabase()
	{
		boolean hasChange = false;
		
		// if we have a rowid we must have read it from database at some point
		Long rowid = this.getROWID();
		
		if(this.getLWState() == LWStates.DELETED)
		{
			// For example ROWID 42 gives true, while null, 0 or -1 gives false.
			if(rowid != null && rowid > 0)
			{
				// this came from the database and was deleted by user - do an update
				hasChange = true;
			}
			else
				hasChange = false;  // this was added and deleted in memory only - do nothing
		}
		else
		{
			TransactionType transaction = TransactionType.transTypeDBStringToEnum(this.getTranstype());
			// Only Update, Delete and Add can set hasChange; any other enum value keeps it false.
			switch (transaction)
			{				
				case Update:
				case Delete:
					// definitely have to update when deleting and updating
					hasChange = true;
					break;
					
				case Add:
					// if we have a rowid we already read this so we can just update it
					if(rowid == null || rowid <= 0)
						hasChange = true;
					break;
			}
		}
		
		return hasChange;
	}
}
