/*
 * Holds one claim code record: a code id, csvid, duration, mdid1, start time, visit status, an
 * NPWT-only flag and a claim code type. It is filled either by the nine-argument constructor,
 * which assigns fields without calling updateLWState, or by the setters, each of which assigns its
 * field and then calls updateLWState. isNPWTOnlyVisit reads the stored flag through
 * Utilities.toBoolean, so callers get a boolean without handling the Character themselves.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;

/**
 * Gets or sets the PatientClaimCodes
 */      
public class PatientClaimCodes extends LWBase {

	private Integer _ROWID;
	private Integer _codeid;
	private Integer _csvid;
	private Integer _duration;
	private Integer _mdid1;
	private HDateTime _start;
	private Character _visitStatus;
	private Character _isNPWTOnlyVisit;
	private Integer _claimCodeType;

	public PatientClaimCodes()
	{
		super();
	}
	
	/**
	 * Most parameters reuse the field names, so the this. prefix is what makes each assignment
	 * reach the field; without it the parameter would only be assigned to itself.
	 */
	public PatientClaimCodes(Integer _ROWID,
			Integer _codeid,
			Integer _csvid,
			Integer _duration,
			Integer _mdid1,
			HDateTime _start,
			Character _visitStatus,
			Character aIsNPWTOnlyVisit,
			Integer aClaimCodeType)
	{
		this._ROWID = _ROWID;
		this._codeid = _codeid;
		this._csvid = _csvid;
		this._duration = _duration;
		this._mdid1 = _mdid1;
		this._start = _start;
		this._visitStatus = _visitStatus;
		this._isNPWTOnlyVisit = aIsNPWTOnlyVisit;
		this._claimCodeType = aClaimCodeType;

	}

	public java.lang.Integer getROWID() {
		return _ROWID;
	}
	
	public void setROWID(Integer aROWID) {
		this._ROWID= aROWID;
		updateLWState();
	}
	public java.lang.Integer getcodeid() {
		return _codeid;
	}
	
	public void setcodeid(Integer aCodeid) {
		this._codeid= aCodeid;
		updateLWState();
	}
	public java.lang.Integer getcsvid() {
		return _csvid;
	}
	
	public void setcsvid(Integer aCsvid) {
		this._csvid= aCsvid;
		updateLWState();
	}
	public java.lang.Integer getduration() {
		return _duration;
	}
	
	public void setduration(Integer aDuration) {
		this._duration= aDuration;
		updateLWState();
	}
	public java.lang.Integer getmdid1() {
		return _mdid1;
	}
	
	public void setmdid1(Integer aMdid1) {
		this._mdid1= aMdid1;
		updateLWState();
	}
	public HDateTime getstart() {
		return _start;
	}
	
	public void setstart(HDateTime aStart) {
		this._start= aStart;
		updateLWState();
	}
	public java.lang.Character getvisitStatus() {
		return _visitStatus;
	}
	
	public void setvisitStatus(Character aVisitStatus) {
		this._visitStatus= aVisitStatus;
		updateLWState();
	}
	public Integer getClaimCodeType()
	{
		return this._claimCodeType;
	}
	public void setClaimCodeType(Integer aClaimCodeType)
	{
		this._claimCodeType = aClaimCodeType;
		updateLWState();
	}
	public Character getIsNPWTOnlyVisit() {
		return _isNPWTOnlyVisit;
	}
	public void setIsNPWTOnlyVisit(Character aIsNPWTOnlyVisit) {
		this._isNPWTOnlyVisit = aIsNPWTOnlyVisit;
		updateLWState();
	}
	/**
	 * Passes the stored Character, null included, to Utilities.toBoolean; how null or unexpected
	 * characters are mapped is decided there, not here.
	 */
	public boolean isNPWTOnlyVisit() {
		return Utilities.toBoolean(getIsNPWTOnlyVisit());
	}
	
}
