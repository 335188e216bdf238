/*
 * Holds one flat record of sixteen values on top of LWBase, each with a plain getter and setter.
 * Every setter stores its argument and then calls the inherited updateLWState, so each change made
 * after construction goes through that hook. The sixteen-argument constructor fills all fields
 * directly and never calls it. The record carries two separate row identifiers, _PAD_ROWID and
 * _DNRT_ROWID, and no code here keeps them in step.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class PatientAdvanceDirectivesJoinDNRTypes extends LWBase {
	/**
	 * The numeric fields use Integer rather than int, so each can hold null, which is also what
	 * the no-argument constructor leaves in them.
	 */
	private Integer _PAD_ROWID;
	private String _ADLocation;
	private Integer _ADType;
	private String _contactname;
	private String _contactphone;
	private Integer _contents;
	private Integer _csvid;
	private Integer _epiid;
	private String _leftwithcaregiver;
	private Integer _ProcessID;
	private Character _transtype;
	private Character _VisitStatus;
	private Integer _DNRT_ROWID;
	private Character _active;
	private String _dt_desc;
	private Integer _dt_id;
	/**
	 * Leaves every field null, so each getter returns null until the matching setter or the full
	 * constructor has supplied a value.
	 */
	public PatientAdvanceDirectivesJoinDNRTypes() {
		super();
	}
		
	public PatientAdvanceDirectivesJoinDNRTypes(
			Integer PAD_ROWID,
			String ADLocation,
			Integer ADType,
			String contactname,
			String contactphone,
			Integer contents,
			Integer csvid,
			Integer epiid,
			String leftwithcaregiver,
			Integer ProcessID,
			Character transtype,
			Character VisitStatus,
			Integer DNRT_ROWID,
			Character active,
			String dt_desc,
			Integer dt_id
		){
		// Fields are assigned directly rather than through the setters, so building a populated
		// record never triggers updateLWState; null arguments are stored as given.
		super();
		this._PAD_ROWID = PAD_ROWID;
		this._ADLocation = ADLocation;
		this._ADType = ADType;
		this._contactname = contactname;
		this._contactphone = contactphone;
		this._contents = contents;
		this._csvid = csvid;
		this._epiid = epiid;
		this._leftwithcaregiver = leftwithcaregiver;
		this._ProcessID = ProcessID;
		this._transtype = transtype;
		this._VisitStatus = VisitStatus;
		this._DNRT_ROWID = DNRT_ROWID;
		this._active = active;
		this._dt_desc = dt_desc;
		this._dt_id = dt_id;
	}
	public Integer getPAD_ROWID(){
		return _PAD_ROWID;
	}
	/**
	 * Each setter follows the same order, assign first and then call updateLWState, so the hook
	 * runs with the new value already in place; passing null clears the field and still calls the
	 * hook.
	 */
	public void setPAD_ROWID(Integer PAD_ROWID){
		this._PAD_ROWID = PAD_ROWID;
		this.updateLWState();
	}
	public String getADLocation(){
		return _ADLocation;
	}
	public void setADLocation(String ADLocation){
		this._ADLocation = ADLocation;
		this.updateLWState();
	}
	public Integer getADType(){
		return _ADType;
	}
	public void setADType(Integer ADType){
		this._ADType = ADType;
		this.updateLWState();
	}
	public String getcontactname(){
		return _contactname;
	}
	public void setcontactname(String contactname){
		this._contactname = contactname;
		this.updateLWState();
	}
	public String getcontactphone(){
		return _contactphone;
	}
	public void setcontactphone(String contactphone){
		this._contactphone = contactphone;
		this.updateLWState();
	}
	public Integer getcontents(){
		return _contents;
	}
	public void setcontents(Integer contents){
		this._contents = contents;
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
	public String getleftwithcaregiver(){
		return _leftwithcaregiver;
	}
	public void setleftwithcaregiver(String leftwithcaregiver){
		this._leftwithcaregiver = leftwithcaregiver;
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
	public Character getVisitStatus(){
		return _VisitStatus;
	}
	public void setVisitStatus(Character VisitStatus){
		this._VisitStatus = VisitStatus;
		this.updateLWState();
	}
	public Integer getDNRT_ROWID(){
		return _DNRT_ROWID;
	}
	/**
	 * Setting this row identifier does not touch _PAD_ROWID; callers that need both to match must
	 * set each one.
	 */
	public void setDNRT_ROWID(Integer DNRT_ROWID){
		this._DNRT_ROWID = DNRT_ROWID;
		this.updateLWState();
	}
	public Character getactive(){
		return _active;
	}
	public void setactive(Character active){
		this._active = active;
		this.updateLWState();
	}
	public String getdt_desc(){
		return _dt_desc;
	}
	public void setdt_desc(String dt_desc){
		this._dt_desc = dt_desc;
		this.updateLWState();
	}
	public Integer getdt_id(){
		return _dt_id;
	}
	public void setdt_id(Integer dt_id){
		this._dt_id = dt_id;
		this.updateLWState();
	}
}
