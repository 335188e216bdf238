/*
 * Holds one patient emergency-preparedness record: acuity and disaster values as integers, an
 * evacuation location as text, and a visit status. Values pass straight through the full
 * constructor without checks. Each setter assigns its field and then calls updateLWState from
 * LWBase.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class PatientEmergencyPrep extends LWBase
{
	
	private Integer _ROWID;
	private Integer _Acuity;
	private Integer _csvid;
	private Integer _Disaster;
	private Integer _epiid;
	private String _evacuationlocation;
	private Character _VisitStatus;

	/**
	 * All seven fields start null until set.
	 */
	public PatientEmergencyPrep()
	{}

	public PatientEmergencyPrep ( 
			Integer ROWID,
			Integer Acuity,
			Integer csvid,
			Integer Disaster,
			Integer epiid,
			String evacuationlocation,
			Character VisitStatus)
	{
		this._ROWID = ROWID;
		this._Acuity = Acuity;
		this._csvid = csvid;
		this._Disaster = Disaster;
		this._epiid = epiid;
		this._evacuationlocation = evacuationlocation;
		this._VisitStatus = VisitStatus;
	}
	
	public Integer getROWID() {return this._ROWID;}
	public void setROWID (Integer ROWID) { this._ROWID = ROWID; updateLWState();}
	
	/**
	 * Acuity and Disaster are raw integers here.
	 * PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus carries these same fields together
	 * with acuity and disaster status descriptions.
	 */
	public Integer getAcuity() {return this._Acuity;}
	public void setAcuity (Integer Acuity) { this._Acuity = Acuity; updateLWState();}
	
	public Integer getcsvid() {return this._csvid;}
	public void setcsvid (Integer csvid) { this._csvid = csvid; updateLWState();}
	
	public Integer getDisaster() {return this._Disaster;}
	public void setDisaster (Integer Disaster) { this._Disaster = Disaster; updateLWState();}
	
	public Integer getepiid() {return this._epiid;}
	public void setepiid (Integer epiid) { this._epiid = epiid; updateLWState();}
	
	public String getevacuationlocation() {return this._evacuationlocation;}
	public void setevacuationlocation (String evacuationlocation) { this._evacuationlocation = evacuationlocation; updateLWState();}
	
	public Character getVisitStatus() {return this._VisitStatus;}
	public void setVisitStatus (Character VisitStatus) { this._VisitStatus = VisitStatus; updateLWState();}
	
}
