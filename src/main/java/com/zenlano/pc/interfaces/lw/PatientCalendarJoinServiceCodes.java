/*
 * Holds one row of patient calendar data joined to its service code data as 28 nullable fields.
 * The calendar side's row id and discipline carry the PC_ prefix and the service code side's carry
 * SC_, so the two same-named columns stay apart. Values come in through the 28-argument
 * constructor or through the per-field setters, and matching getters read them back. Every setter
 * assigns its field and then calls the inherited updateLWState, while neither constructor calls
 * it, so only changes made after construction go through that hook.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * PatientCalendar joined with ServiceCodes
 */
public class PatientCalendarJoinServiceCodes extends LWBase {

	/**
	 * Row id of the calendar side of the join; the service code side keeps its own in _SC_ROWID,
	 * and nothing here ties the two together.
	 */
	private Integer _PC_ROWID;
	private String _Codes;
	private Integer _csvid;
	/**
	 * Discipline as stored on the calendar side; _SC_Discipline holds the service code side's
	 * value, and nothing in this class checks that the two agree.
	 */
	private String _PC_Discipline;
	private Integer _epiid;
	private String _orderid;
	private Integer _ProcessID;
	private HDateTime _TimeStamp;
	/**
	 * The Character flags in this class are boxed, so each may be null; the class stores them as
	 * given and gives no meaning to their values.
	 */
	private Character _transtype;
	private Character _VisitStatus;
	private Integer _SC_ROWID;
	private Character _active;
	private Character _Billable;
	private Integer _DCSCID;
	private Integer _DeathSCID;
	private String _Description;
	private String _SC_Discipline;
	private Integer _MinExpectedInHomeInMinutes;
	private Character _payable;
	private Integer _PHESCID;
	private String _PointCareFormat;
	/**
	 * Boxed Double, so it may be null; a caller unboxing getproductivitypoints() into a double
	 * gets a NullPointerException in that case.
	 */
	private Double _productivitypoints;
	private Integer _SCICSCID;
	private Integer _sctid;
	private String _SvcCode;
	private Integer _SvcCodeID;
	private Integer _TransferSCID;
	private String _VisitType;

	/**
	 * Leaves every field null, since all 28 are reference types; values are then filled in through
	 * the setters, each of which also calls updateLWState.
	 */
	public PatientCalendarJoinServiceCodes()
	{
		super();
	}
	
	/**
	 * Assigns each argument to the field of the same name without calling updateLWState. Many
	 * neighbouring parameters share a type, for example DCSCID and DeathSCID are adjacent
	 * Integers, so swapping two arguments still compiles and silently stores values in the wrong
	 * fields.
	 */
	public PatientCalendarJoinServiceCodes(Integer PC_ROWID,
			String Codes,
			Integer csvid,
			String PC_Discipline,
			Integer epiid,
			String orderid,
			Integer ProcessID,
			HDateTime TimeStamp,
			Character transtype,
			Character VisitStatus,
			Integer SC_ROWID,
			Character active,
			Character Billable,
			Integer DCSCID,
			Integer DeathSCID,
			String Description,
			String SC_Discipline,
			Integer MinExpectedInHomeInMinutes,
			Character payable,
			Integer PHESCID,
			String PointCareFormat,
			Double productivitypoints,
			Integer SCICSCID,
			Integer sctid,
			String SvcCode,
			Integer SvcCodeID,
			Integer TransferSCID,
			String VisitType)
	{
		_PC_ROWID = PC_ROWID;
		_Codes = Codes;
		_csvid = csvid;
		_PC_Discipline = PC_Discipline;
		_epiid = epiid;
		_orderid = orderid;
		_ProcessID = ProcessID;
		_TimeStamp = TimeStamp;
		_transtype = transtype;
		_VisitStatus = VisitStatus;
		_SC_ROWID = SC_ROWID;
		_active = active;
		_Billable = Billable;
		_DCSCID = DCSCID;
		_DeathSCID = DeathSCID;
		_Description = Description;
		_SC_Discipline = SC_Discipline;
		_MinExpectedInHomeInMinutes = MinExpectedInHomeInMinutes;
		_payable = payable;
		_PHESCID = PHESCID;
		_PointCareFormat = PointCareFormat;
		_productivitypoints = productivitypoints;
		_SCICSCID = SCICSCID;
		_sctid = sctid;
		_SvcCode = SvcCode;
		_SvcCodeID = SvcCodeID;
		_TransferSCID = TransferSCID;
		_VisitType = VisitType;

	}

	public java.lang.Integer getPC_ROWID() {
		return _PC_ROWID;
	}
	
	/**
	 * Every setter follows this pattern: store the value, null included, with no validation, then
	 * call updateLWState.
	 */
	public void setPC_ROWID(Integer PC_ROWID) {
		_PC_ROWID= PC_ROWID;
		updateLWState();
	}
	public java.lang.String getCodes() {
		return _Codes;
	}
	
	public void setCodes(String Codes) {
		_Codes= Codes;
		updateLWState();
	}
	public java.lang.Integer getcsvid() {
		return _csvid;
	}
	
	public void setcsvid(Integer csvid) {
		_csvid= csvid;
		updateLWState();
	}
	public java.lang.String getPC_Discipline() {
		return _PC_Discipline;
	}
	
	public void setPC_Discipline(String PC_Discipline) {
		_PC_Discipline= PC_Discipline;
		updateLWState();
	}
	public java.lang.Integer getepiid() {
		return _epiid;
	}
	
	public void setepiid(Integer epiid) {
		_epiid= epiid;
		updateLWState();
	}
	public java.lang.String getorderid() {
		return _orderid;
	}
	
	public void setorderid(String orderid) {
		_orderid= orderid;
		updateLWState();
	}
	public java.lang.Integer getProcessID() {
		return _ProcessID;
	}
	
	public void setProcessID(Integer ProcessID) {
		_ProcessID= ProcessID;
		updateLWState();
	}
	/**
	 * Returns the same HDateTime reference that was passed to the constructor or to setTimeStamp.
	 */
	public HDateTime getTimeStamp() {
		return _TimeStamp;
	}
	
	public void setTimeStamp(HDateTime TimeStamp) {
		_TimeStamp= TimeStamp;
		updateLWState();
	}
	/**
	 * Accessor names copy each field name's case exactly, so this is gettranstype, not
	 * getTranstype, and callers must use that spelling.
	 */
	public java.lang.Character gettranstype() {
		return _transtype;
	}
	
	public void settranstype(Character transtype) {
		_transtype= transtype;
		updateLWState();
	}
	public java.lang.Character getVisitStatus() {
		return _VisitStatus;
	}
	
	public void setVisitStatus(Character VisitStatus) {
		_VisitStatus= VisitStatus;
		updateLWState();
	}
	public java.lang.Integer getSC_ROWID() {
		return _SC_ROWID;
	}
	
	public void setSC_ROWID(Integer SC_ROWID) {
		_SC_ROWID= SC_ROWID;
		updateLWState();
	}
	public java.lang.Character getactive() {
		return _active;
	}
	
	public void setactive(Character active) {
		_active= active;
		updateLWState();
	}
	public java.lang.Character getBillable() {
		return _Billable;
	}
	
	public void setBillable(Character Billable) {
		_Billable= Billable;
		updateLWState();
	}
	public java.lang.Integer getDCSCID() {
		return _DCSCID;
	}
	
	public void setDCSCID(Integer DCSCID) {
		_DCSCID= DCSCID;
		updateLWState();
	}
	public java.lang.Integer getDeathSCID() {
		return _DeathSCID;
	}
	
	public void setDeathSCID(Integer DeathSCID) {
		_DeathSCID= DeathSCID;
		updateLWState();
	}
	public java.lang.String getDescription() {
		return _Description;
	}
	
	public void setDescription(String Description) {
		_Description= Description;
		updateLWState();
	}
	public java.lang.String getSC_Discipline() {
		return _SC_Discipline;
	}
	
	public void setSC_Discipline(String SC_Discipline) {
		_SC_Discipline= SC_Discipline;
		updateLWState();
	}
	public java.lang.Integer getMinExpectedInHomeInMinutes() {
		return _MinExpectedInHomeInMinutes;
	}
	
	public void setMinExpectedInHomeInMinutes(Integer MinExpectedInHomeInMinutes) {
		_MinExpectedInHomeInMinutes= MinExpectedInHomeInMinutes;
		updateLWState();
	}
	public java.lang.Character getpayable() {
		return _payable;
	}
	
	public void setpayable(Character payable) {
		_payable= payable;
		updateLWState();
	}
	public java.lang.Integer getPHESCID() {
		return _PHESCID;
	}
	
	public void setPHESCID(Integer PHESCID) {
		_PHESCID= PHESCID;
		updateLWState();
	}
	public java.lang.String getPointCareFormat() {
		return _PointCareFormat;
	}
	
	public void setPointCareFormat(String PointCareFormat) {
		_PointCareFormat= PointCareFormat;
		updateLWState();
	}
	public java.lang.Double getproductivitypoints() {
		return _productivitypoints;
	}
	
	public void setproductivitypoints(Double productivitypoints) {
		_productivitypoints= productivitypoints;
		updateLWState();
	}
	public java.lang.Integer getSCICSCID() {
		return _SCICSCID;
	}
	
	public void setSCICSCID(Integer SCICSCID) {
		_SCICSCID= SCICSCID;
		updateLWState();
	}
	public java.lang.Integer getsctid() {
		return _sctid;
	}
	
	public void setsctid(Integer sctid) {
		_sctid= sctid;
		updateLWState();
	}
	public java.lang.String getSvcCode() {
		return _SvcCode;
	}
	
	public void setSvcCode(String SvcCode) {
		_SvcCode= SvcCode;
		updateLWState();
	}
	public java.lang.Integer getSvcCodeID() {
		return _SvcCodeID;
	}
	
	public void setSvcCodeID(Integer SvcCodeID) {
		_SvcCodeID= SvcCodeID;
		updateLWState();
	}
	public java.lang.Integer getTransferSCID() {
		return _TransferSCID;
	}
	
	public void setTransferSCID(Integer TransferSCID) {
		_TransferSCID= TransferSCID;
		updateLWState();
	}
	public java.lang.String getVisitType() {
		return _VisitType;
	}
	
	/**
	 * Like every other setter in this class, it accepts null and calls updateLWState after the
	 * assignment.
	 */
	public void setVisitType(String VisitType) {
		_VisitType= VisitType;
		updateLWState();
	}
}
