/*
 * Holds one patient encounter record: identifiers, a date with start and end times, billing flags,
 * free-text details, entry and modification audit fields, a transaction type and a discipline
 * code. Every value passes through the full constructor unchanged. Each setter assigns its field
 * and then calls updateLWState from LWBase, which construction does not trigger. The date and both
 * times are separate HDateTime values, and nothing here checks that the end follows the start or
 * that either time falls on the date.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class PatientEncounters extends LWBase
{
	
	private Integer _ROWID;
	private Integer _encounterid;
	private Integer _epiid;
	private HDateTime _date;
	private HDateTime _starttime;
	private HDateTime _endtime;
	/**
	 * billable and billed are independent flags; setting one leaves the other unchanged.
	 */
	private Character _billable;
	private String _details;
	private Integer _SourceID;
	private HDateTime _DateEntered;
	private Integer _dscid;
	private String _enteredBy;
	private Character _transtype;
	private String _disciplineCode;
	private String _lastModifiedBy;
	private Character _billed;

	/**
	 * All sixteen fields start null.
	 */
	public PatientEncounters()
	{}

	/**
	 * Sixteen arguments are copied in field order. Several neighbours share a type, such as the
	 * three HDateTime values, so a swapped pair still compiles.
	 */
	public PatientEncounters ( 
			Integer ROWID,
			Integer encounterid,
			Integer epiid,
			HDateTime date,
			HDateTime starttime,
			HDateTime endtime,
			Character billable,
			String details,
			Integer SourceID,
			HDateTime DateEntered,
			Integer dscid,
			String enteredBy,
			Character transtype,
			String disciplineCode,
			String lastModifiedBy,
			Character billed)
	{
		this._ROWID = ROWID;
		this._encounterid = encounterid;
		this._epiid = epiid;
		this._date = date;
		this._starttime = starttime;
		this._endtime = endtime;
		this._billable = billable;
		this._details = details;
		this._SourceID = SourceID;
		this._DateEntered = DateEntered;
		this._dscid = dscid;
		this._enteredBy = enteredBy;
		this._transtype = transtype;
		this._disciplineCode = disciplineCode;
		this._lastModifiedBy = lastModifiedBy;
		this._billed = billed;
	}
	
	public Integer getROWID() {return this._ROWID;}
	public void setROWID (Integer ROWID) { this._ROWID = ROWID; updateLWState();}
	
	public Integer getencounterid() {return this._encounterid;}
	public void setencounterid (Integer encounterid) { this._encounterid = encounterid; updateLWState();}
	
	public Integer getepiid() {return this._epiid;}
	public void setepiid (Integer epiid) { this._epiid = epiid; updateLWState();}
	
	public HDateTime getdate() {return this._date;}
	public void setdate (HDateTime date) { this._date = date; updateLWState();}
	
	/**
	 * Start and end are stored separately from date, and setting one does not adjust the others.
	 */
	public HDateTime getstarttime() {return this._starttime;}
	public void setstarttime (HDateTime starttime) { this._starttime = starttime; updateLWState();}
	
	public HDateTime getendtime() {return this._endtime;}
	public void setendtime (HDateTime endtime) { this._endtime = endtime; updateLWState();}
	
	public Character getbillable() {return this._billable;}
	public void setbillable (Character billable) { this._billable = billable; updateLWState();}
	
	public String getdetails() {return this._details;}
	public void setdetails (String details) { this._details = details; updateLWState();}
	
	/**
	 * These accessors spell the name in lowercase as sourceid, while the field and constructor
	 * argument use SourceID, so any lookup of accessors by name must use the lowercase form.
	 */
	public Integer getsourceid() {return this._SourceID;}
	public void setsourceid (Integer SourceID) { this._SourceID = SourceID; updateLWState();}
	
	public HDateTime getDateEntered() {return this._DateEntered;}
	public void setDateEntered (HDateTime DateEntered) { this._DateEntered = DateEntered; updateLWState();}
	
	public Integer getdscid() {return this._dscid;}
	public void setdscid (Integer dscid) { this._dscid = dscid; updateLWState();}
	
	/**
	 * Unlike most accessors here, EnteredBy, DisciplineCode, LastModifiedBy and Billed start with
	 * an uppercase letter after get or set even though their fields are lowercase.
	 */
	public String getEnteredBy() {return this._enteredBy;}
	public void setEnteredBy (String enteredBy) { this._enteredBy = enteredBy; updateLWState();}
	
	public Character gettranstype() {return this._transtype;}
	public void settranstype (Character transtype) { this._transtype = transtype; updateLWState();}
	
	public String getDisciplineCode() {return this._disciplineCode;}
	public void setDisciplineCode (String disciplineCode) { this._disciplineCode = disciplineCode; updateLWState();}
	
	public String getLastModifiedBy() {return this._lastModifiedBy;}
	public void setLastModifiedBy (String lastModifiedBy) { this._lastModifiedBy = lastModifiedBy; updateLWState();}
	
	/**
	 * Returns the stored flag as given, possibly null.
	 */
	public Character getBilled() {return this._billed;}
	public void setBilled (Character billed) { this._billed = billed; updateLWState();}
	
}
