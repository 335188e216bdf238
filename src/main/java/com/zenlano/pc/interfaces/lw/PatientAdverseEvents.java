/*
 * Holds a six-value record on top of LWBase with a getter and setter per field; each setter
 * assigns its argument and then calls the inherited updateLWState, whereas the full constructor
 * assigns all six fields without calling it.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class PatientAdverseEvents extends LWBase {
	private Integer _ROWID;
	private String _comments;
	private Integer _csvid;
	private Integer _epiid;
	private Integer _typeid;
	private Character _VisitStatus;
	/**
	 * All six fields start as null here, since each is an object type.
	 */
	public PatientAdverseEvents() {
		super();
	}
		
	public PatientAdverseEvents(
			Integer ROWID,
			String comments,
			Integer csvid,
			Integer epiid,
			Integer typeid,
			Character VisitStatus
		){
		super();
		this._ROWID = ROWID;
		this._comments = comments;
		this._csvid = csvid;
		this._epiid = epiid;
		this._typeid = typeid;
		this._VisitStatus = VisitStatus;
	}
	public Integer getROWID(){
		return _ROWID;
	}
	/**
	 * As with every setter in this class, the assignment happens before updateLWState, so the hook
	 * always sees the new value.
	 */
	public void setROWID(Integer ROWID){
		this._ROWID = ROWID;
		this.updateLWState();
	}
	public String getcomments(){
		return _comments;
	}
	public void setcomments(String comments){
		this._comments = comments;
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
	public Integer gettypeid(){
		return _typeid;
	}
	public void settypeid(Integer typeid){
		this._typeid = typeid;
		this.updateLWState();
	}
	public Character getVisitStatus(){
		return _VisitStatus;
	}
	public void setVisitStatus(Character VisitStatus){
		this._VisitStatus = VisitStatus;
		this.updateLWState();
	}
}
