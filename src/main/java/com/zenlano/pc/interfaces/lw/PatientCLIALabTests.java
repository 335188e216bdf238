/*
 * Holds a ten-value record on top of LWBase, with a getter and a setter per field; each setter
 * assigns its argument and then calls the inherited updateLWState, while the ten-argument
 * constructor assigns all fields directly without that call.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class PatientCLIALabTests extends LWBase {
	private Integer _ROWID;
	private Integer _csvid;
	private Integer _dxcode;
	private Integer _epiid;
	/**
	 * Held as Integer, so null is allowed; no code here checks the quantity for zero or negative
	 * values.
	 */
	private Integer _quantity;
	private HDateTime _testdate;
	private Integer _testid;
	private Character _transtype;
	private Character _VisitStatus;
	private Integer _workerid;
	/**
	 * Leaves all ten fields null.
	 */
	public PatientCLIALabTests() {
		super();
	}
		
	public PatientCLIALabTests(
			Integer ROWID,
			Integer csvid,
			Integer dxcode,
			Integer epiid,
			Integer quantity,
			HDateTime testdate,
			Integer testid,
			Character transtype,
			Character VisitStatus,
			Integer workerid
		){
		// Arguments are stored unchecked; a populated record built here has not gone through
		// updateLWState.
		super();
		this._ROWID = ROWID;
		this._csvid = csvid;
		this._dxcode = dxcode;
		this._epiid = epiid;
		this._quantity = quantity;
		this._testdate = testdate;
		this._testid = testid;
		this._transtype = transtype;
		this._VisitStatus = VisitStatus;
		this._workerid = workerid;
	}
	public Integer getROWID(){
		return _ROWID;
	}
	public void setROWID(Integer ROWID){
		this._ROWID = ROWID;
		this.updateLWState();
	}
	public Integer getcsvid(){
		return _csvid;
	}
	public void setcsvid(Integer csvid){
		this._csvid = csvid;
		this.updateLWState();
	}
	public Integer getdxcode(){
		return _dxcode;
	}
	public void setdxcode(Integer dxcode){
		this._dxcode = dxcode;
		this.updateLWState();
	}
	public Integer getepiid(){
		return _epiid;
	}
	public void setepiid(Integer epiid){
		this._epiid = epiid;
		this.updateLWState();
	}
	public Integer getquantity(){
		return _quantity;
	}
	/**
	 * Assigns the value and then calls updateLWState; zero, negative and null all pass through
	 * unchanged.
	 */
	public void setquantity(Integer quantity){
		this._quantity = quantity;
		this.updateLWState();
	}
	public HDateTime gettestdate(){
		return _testdate;
	}
	/**
	 * The HDateTime is stored as given; null clears the test date.
	 */
	public void settestdate(HDateTime testdate){
		this._testdate = testdate;
		this.updateLWState();
	}
	public Integer gettestid(){
		return _testid;
	}
	public void settestid(Integer testid){
		this._testid = testid;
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
	public Integer getworkerid(){
		return _workerid;
	}
	/**
	 * Same assign-then-notify order as the other setters.
	 */
	public void setworkerid(Integer workerid){
		this._workerid = workerid;
		this.updateLWState();
	}
}
