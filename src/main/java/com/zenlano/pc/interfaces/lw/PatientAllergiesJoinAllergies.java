/*
 * Holds a thirteen-value record on top of LWBase whose fields fall into a PA_-prefixed group, an
 * A_-prefixed group and unprefixed values, with one getter and one setter each. Every setter
 * stores its argument and then calls the inherited updateLWState; the thirteen-argument
 * constructor assigns all fields directly and never calls it. The two allergy id fields and the
 * two row id fields are kept separately, and no code here compares them or copies one into the
 * other.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class PatientAllergiesJoinAllergies extends LWBase {
	private Integer _PA_ROWID;
	private Integer _PA_AllergyID;
	private Integer _csvid;
	private Integer _epiid;
	private Integer _ProcessID;
	private Character _transtype;
	private String _UnlistedAllergies;
	private Character _VisitStatus;
	private HDateTime _VoidDate;
	private Integer _A_ROWID;
	private Character _A_active;
	/**
	 * _A_AllergyID is independent of _PA_AllergyID above: setting one leaves the other untouched,
	 * so a record can hold two different values.
	 */
	private Integer _A_AllergyID;
	private String _A_Description;
	/**
	 * Starts with all thirteen fields null.
	 */
	public PatientAllergiesJoinAllergies() {
		super();
	}
		
	public PatientAllergiesJoinAllergies(
			Integer PA_ROWID,
			Integer PA_AllergyID,
			Integer csvid,
			Integer epiid,
			Integer ProcessID,
			Character transtype,
			String UnlistedAllergies,
			Character VisitStatus,
			HDateTime VoidDate,
			Integer A_ROWID,
			Character A_active,
			Integer A_AllergyID,
			String A_Description
		){
		// No argument is checked or altered on the way in; each is stored exactly as passed, null
		// included.
		super();
		this._PA_ROWID = PA_ROWID;
		this._PA_AllergyID = PA_AllergyID;
		this._csvid = csvid;
		this._epiid = epiid;
		this._ProcessID = ProcessID;
		this._transtype = transtype;
		this._UnlistedAllergies = UnlistedAllergies;
		this._VisitStatus = VisitStatus;
		this._VoidDate = VoidDate;
		this._A_ROWID = A_ROWID;
		this._A_active = A_active;
		this._A_AllergyID = A_AllergyID;
		this._A_Description = A_Description;
	}
	public Integer getPA_ROWID(){
		return _PA_ROWID;
	}
	public void setPA_ROWID(Integer PA_ROWID){
		this._PA_ROWID = PA_ROWID;
		this.updateLWState();
	}
	public Integer getPA_AllergyID(){
		return _PA_AllergyID;
	}
	/**
	 * Stores the value first and then calls updateLWState, the same order every setter here uses.
	 */
	public void setPA_AllergyID(Integer PA_AllergyID){
		this._PA_AllergyID = PA_AllergyID;
		this.updateLWState();
	}
	public Integer getcsvid(){
		return _csvid;
	}
	public void setcsvid(Integer csvid){
		this._csvid = csvid;
		this.updateLWState();
	}
	public Integer getepiid(){
		return _epiid;
	}
	public void setepiid(Integer epiid){
		this._epiid = epiid;
		this.updateLWState();
	}
	public Integer getProcessID(){
		return _ProcessID;
	}
	public void setProcessID(Integer ProcessID){
		this._ProcessID = ProcessID;
		this.updateLWState();
	}
	public Character gettranstype(){
		return _transtype;
	}
	public void settranstype(Character transtype){
		this._transtype = transtype;
		this.updateLWState();
	}
	public String getUnlistedAllergies(){
		return _UnlistedAllergies;
	}
	public void setUnlistedAllergies(String UnlistedAllergies){
		this._UnlistedAllergies = UnlistedAllergies;
		this.updateLWState();
	}
	public Character getVisitStatus(){
		return _VisitStatus;
	}
	public void setVisitStatus(Character VisitStatus){
		this._VisitStatus = VisitStatus;
		this.updateLWState();
	}
	public HDateTime getVoidDate(){
		return _VoidDate;
	}
	public void setVoidDate(HDateTime VoidDate){
		this._VoidDate = VoidDate;
		this.updateLWState();
	}
	public Integer getA_ROWID(){
		return _A_ROWID;
	}
	public void setA_ROWID(Integer A_ROWID){
		this._A_ROWID = A_ROWID;
		this.updateLWState();
	}
	public Character getA_active(){
		return _A_active;
	}
	/**
	 * Stored as a Character; null is accepted like any other value.
	 */
	public void setA_active(Character A_active){
		this._A_active = A_active;
		this.updateLWState();
	}
	public Integer getA_AllergyID(){
		return _A_AllergyID;
	}
	/**
	 * Changing this id does not update _A_Description or _A_ROWID; each field must be set on its
	 * own.
	 */
	public void setA_AllergyID(Integer A_AllergyID){
		this._A_AllergyID = A_AllergyID;
		this.updateLWState();
	}
	public String getA_Description(){
		return _A_Description;
	}
	public void setA_Description(String A_Description){
		this._A_Description = A_Description;
		this.updateLWState();
	}
}
