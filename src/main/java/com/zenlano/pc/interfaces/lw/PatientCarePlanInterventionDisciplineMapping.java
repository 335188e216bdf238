/*
 * Holds one mapping of a discipline and an intervention to a patient and csvid, together with its
 * PointCareInterventionId and visit status. Only the row id and transtype can change after
 * construction; every other field is final and is set once by the only constructor.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public final class PatientCarePlanInterventionDisciplineMapping extends LWBase  
{	
	/**
	 * Not final, unlike most fields, so the row id can be assigned after the object is built.
	 */
	private Long _ROWID;
	private final Integer _disciplineid;
	private final Integer _interventionId;
	private final String _pointCareInterventionId;
	private final Integer _csvid;
	private final Character _visitStatus;
	private final Integer _patientid;
	private Character _transtype;

	public PatientCarePlanInterventionDisciplineMapping(Long aROWID,
			Integer aDisciplineId,
			Integer aInterventionId,
			String aPointCareInterventionId,
			Integer aCSVID,
			Character aVisitStatus,
			Integer aPatientId,
			Character aTransType)
	{
		_ROWID = aROWID;
		_disciplineid = aDisciplineId;
		_interventionId = aInterventionId;
		_pointCareInterventionId = aPointCareInterventionId;
		_csvid = aCSVID;
		_visitStatus = aVisitStatus;
		_patientid = aPatientId;
		_transtype = aTransType;
	}
	
	public Long getROWID() {
		return _ROWID;
	}

	/**
	 * Unlike setTransType, this does not call updateLWState, so assigning the row id alone does
	 * not go through that hook.
	 */
	public void setROWID(Long aROWID) {
		_ROWID = aROWID;
	}
	
	public Integer getDisciplineId()
	{
		return _disciplineid;
	}
	
	public Integer getInterventionId()
	{
		return _interventionId;
	}
	
	public String getPointCareInterventionId()
	{
		return _pointCareInterventionId;
	}
	
	public Integer getCsvID()
	{
		return _csvid;
	}

	public Character getVisitStatus() {
		return _visitStatus;
	}

	public Integer getPatientId()
	{
		return _patientid;
	}
	
	public Character getTransType() {
		return _transtype;
	}

	public void setTransType(Character aTransType) {
		this._transtype = aTransType;
		updateLWState();
	}
}
