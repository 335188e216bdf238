/*
 * Holds a twelve-value record on top of LWBase, including two HDateTime values, with one getter
 * and one setter per field. Each setter stores its argument and then calls the inherited
 * updateLWState, while the twelve-argument constructor assigns every field directly and skips that
 * call. Getters return the stored field reference itself.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class PatientAllergies extends LWBase {
	private Integer _ROWID;
	private Integer _AllergyID;
	private Integer _csvid;
	private Integer _epiid;
	private Integer _ProcessID;
	private Character _transtype;
	private String _UnlistedAllergies;
	private Character _VisitStatus;
	/**
	 * _VoidDate and _DateEntered are separate fields; nothing here sets one from the other or
	 * checks their order.
	 */
	private HDateTime _VoidDate;
	private Integer _SourceID;
	private HDateTime _DateEntered;
	private Integer _encounterid;
	/**
	 * Leaves every field null; no default date, id or status is filled in.
	 */
	public PatientAllergies() {
		super();
	}
		
	public PatientAllergies(
			Integer ROWID,
			Integer AllergyID,
			Integer csvid,
			Integer epiid,
			Integer ProcessID,
			Character transtype,
			String UnlistedAllergies,
			Character VisitStatus,
			HDateTime VoidDate,
			Integer SourceID,
			HDateTime DateEntered,
			Integer encounterid
		){
		// Direct assignment here means a record built with all values does not pass through
		// updateLWState.
		super();
		this._ROWID = ROWID;
		this._AllergyID = AllergyID;
		this._csvid = csvid;
		this._epiid = epiid;
		this._ProcessID = ProcessID;
		this._transtype = transtype;
		this._UnlistedAllergies = UnlistedAllergies;
		this._VisitStatus = VisitStatus;
		this._VoidDate = VoidDate;
		this._SourceID = SourceID;
		this._DateEntered = DateEntered;
		this._encounterid = encounterid;
	}
	public Integer getROWID(){
		return _ROWID;
	}
	public void setROWID(Integer ROWID){
		this._ROWID = ROWID;
		this.updateLWState();
	}
	public Integer getAllergyID(){
		return _AllergyID;
	}
	public void setAllergyID(Integer AllergyID){
		this._AllergyID = AllergyID;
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
	/**
	 * Accepts null, which clears the date; the setter still calls updateLWState afterwards.
	 */
	public void setVoidDate(HDateTime VoidDate){
		this._VoidDate = VoidDate;
		this.updateLWState();
	}
	public Integer getSourceID(){
		return _SourceID;
	}
	public void setSourceID(Integer SourceID){
		this._SourceID = SourceID;
		this.updateLWState();
	}
	public HDateTime getDateEntered(){
		return _DateEntered;
	}
	public void setDateEntered(HDateTime DateEntered){
		this._DateEntered = DateEntered;
		this.updateLWState();
	}
	public Integer getencounterid(){
		return _encounterid;
	}
	/**
	 * Like the other setters, the new value is stored first and the hook called second.
	 */
	public void setencounterid(Integer encounterid){
		this._encounterid = encounterid;
		this.updateLWState();
	}
}
