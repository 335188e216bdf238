/*
 * Holds one flattened row that combines a patient emergency-preparedness record with an acuity
 * status row and a disaster status row, each keeping its own row id. The first seven fields mirror
 * PatientEmergencyPrep, and the acuity and disaster parts each add an active flag, a description
 * and an id. The full constructor copies all fifteen arguments without checks or conversion. Each
 * setter assigns its field and then calls updateLWState from LWBase. Nothing here keeps Acuity in
 * step with as_id or Disaster in step with ds_id.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus extends LWBase
{
	
	//Properties from PatientEmergencyPrep
	private Integer _PEP_ROWID;
	private Integer _Acuity;
	private Integer _csvid;
	private Integer _Disaster;
	private Integer _epiid;
	private String _evacuationlocation;
	private Character _VisitStatus;
	
	//Properties from AcuityStatus
	private Integer _AS_ROWID;
	/**
	 * The AS_ and DS_ prefixes keep the two active flags and row ids apart within one class.
	 */
	private Character _AS_active;
	private String _as_desc;
	private Integer _as_id;
	
	//Properties from DisasterStatus
	private Integer _DS_ROWID;
	private Character _DS_active;
	private String _ds_desc;
	private Integer _ds_id;

	/**
	 * Leaves all fifteen fields null.
	 */
	public PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus()
	{}

	/**
	 * Arguments come in three groups: the seven preparedness fields, then the four acuity fields,
	 * then the four disaster fields. Several neighbours share a type, such as AS_ROWID and as_id,
	 * so swapping them still compiles and only the order guards against it.
	 */
	public PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus ( 
			Integer PEP_ROWID,
			Integer Acuity,
			Integer csvid,
			Integer Disaster,
			Integer epiid,
			String evacuationlocation,
			Character VisitStatus,
			Integer AS_ROWID,
			Character AS_active,
			String as_desc,
			Integer as_id,
			Integer DS_ROWID,
			Character DS_active,
			String ds_desc,
			Integer ds_id)
	{
		this._PEP_ROWID = PEP_ROWID;
		this._Acuity = Acuity;
		this._csvid = csvid;
		this._Disaster = Disaster;
		this._epiid = epiid;
		this._evacuationlocation = evacuationlocation;
		this._VisitStatus = VisitStatus;
		this._AS_ROWID = AS_ROWID;
		this._AS_active = AS_active;
		this._as_desc = as_desc;
		this._as_id = as_id;
		this._DS_ROWID = DS_ROWID;
		this._DS_active = DS_active;
		this._ds_desc = ds_desc;
		this._ds_id = ds_id;
	}
	
	public Integer getPEP_ROWID() {return this._PEP_ROWID;}
	public void setPEP_ROWID (Integer PEP_ROWID) { this._PEP_ROWID = PEP_ROWID; updateLWState();}
	
	public Integer getAcuity() {return this._Acuity;}
	/**
	 * Only Acuity changes here; as_id and as_desc keep their previous values.
	 */
	public void setAcuity (Integer Acuity) { this._Acuity = Acuity; updateLWState();}
	
	public Integer getcsvid() {return this._csvid;}
	public void setcsvid (Integer csvid) { this._csvid = csvid; updateLWState();}
	
	public Integer getDisaster() {return this._Disaster;}
	/**
	 * Only Disaster changes here; ds_id and ds_desc keep their previous values.
	 */
	public void setDisaster (Integer Disaster) { this._Disaster = Disaster; updateLWState();}
	
	public Integer getepiid() {return this._epiid;}
	public void setepiid (Integer epiid) { this._epiid = epiid; updateLWState();}
	
	public String getevacuationlocation() {return this._evacuationlocation;}
	public void setevacuationlocation (String evacuationlocation) { this._evacuationlocation = evacuationlocation; updateLWState();}
	
	public Character getVisitStatus() {return this._VisitStatus;}
	public void setVisitStatus (Character VisitStatus) { this._VisitStatus = VisitStatus; updateLWState();}
	
	public Integer getAS_ROWID() {return this._AS_ROWID;}
	public void setAS_ROWID (Integer AS_ROWID) { this._AS_ROWID = AS_ROWID; updateLWState();}
	
	public Character getAS_active() {return this._AS_active;}
	public void setAS_active (Character AS_active) { this._AS_active = AS_active; updateLWState();}
	
	public String getas_desc() {return this._as_desc;}
	public void setas_desc (String as_desc) { this._as_desc = as_desc; updateLWState();}
	
	public Integer getas_id() {return this._as_id;}
	public void setas_id (Integer as_id) { this._as_id = as_id; updateLWState();}
	
	public Integer getDS_ROWID() {return this._DS_ROWID;}
	public void setDS_ROWID (Integer DS_ROWID) { this._DS_ROWID = DS_ROWID; updateLWState();}
	
	public Character getDS_active() {return this._DS_active;}
	public void setDS_active (Character DS_active) { this._DS_active = DS_active; updateLWState();}
	
	public String getds_desc() {return this._ds_desc;}
	public void setds_desc (String ds_desc) { this._ds_desc = ds_desc; updateLWState();}
	
	public Integer getds_id() {return this._ds_id;}
	public void setds_id (Integer ds_id) { this._ds_id = ds_id; updateLWState();}
	
}
