/*
 * Links a patient's care-plan problem, goal and intervention in one record, with the care plan id,
 * visit status and transaction type. For each linked item it carries both the numeric id and the
 * matching string point-care id. It is a plain bean on LWBase: the all-params constructor assigns
 * each field directly, and every setter stores its value and then calls the inherited
 * updateLWState. No setter validates or cross-checks the ids, so callers must keep each numeric id
 * consistent with its string counterpart.
 */
package com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan;

import com.zenlano.core.LWBase;

public final class PatientCarePlanMapping extends LWBase 
{
    private Long _ROWID;
    private Integer _csvid;
    private Integer _goalid;
    private String _pointCareGoalId;
    private Integer _interventionid;
    private String _pointCareInterventionId;
    private Integer _patientid;
    private Integer _problemid;
    private String  _pointCareProblemId;
    private Character _VisitStatus;
    private Character _transType;
    private Integer _carePlanId;
    
    /**
     * Leaves all fields null; callers fill them through the setters.
     */
    public PatientCarePlanMapping()
    {
    }
    /**
     * All params constructor.
     * 
     */
    public PatientCarePlanMapping(
    		Long ROWID,
            Integer csvid,
            Integer goalid,
            String pointCareGoalId,
            Integer interventionid,
            String pointCareInterventionId,
            Integer patientid,
            Integer problemid,
            String  pointCareProblemId,
            Character VisitStatus,
            Character transType,
            Integer carePlanId
    		)
    {
        // Direct assignment here makes no updateLWState call, unlike the setters below.
        _ROWID = ROWID;
        _csvid = csvid;
        _goalid = goalid;
        _pointCareGoalId = pointCareGoalId;
        _interventionid = interventionid;
        _pointCareInterventionId = pointCareInterventionId;
        _patientid = patientid;
        _problemid = problemid;
        _pointCareProblemId = pointCareProblemId;
        _VisitStatus = VisitStatus;
        _transType = transType;
        _carePlanId = carePlanId;
    }

	public Long getROWID()
    {
        return _ROWID;
    }
    public void setROWID(Long val)
    {
        // Stores the value before calling updateLWState, the same order every other setter in this
        // class uses.
        _ROWID = val;
        this.updateLWState();
    }
    public Integer getCsvId()
    {
        return _csvid;
    }
    public void setCsvId(Integer val)
    {
        _csvid = val;
        this.updateLWState();
    }
    public Integer getGoalId()
    {
        return _goalid;
    }
    public void setGoalId(Integer val)
    {
        _goalid = val;
        this.updateLWState();
    }
    public String getPointCareGoalId()
    {
        return _pointCareGoalId;
    }
    public void setPointCareGoalId(String val)
    {
        _pointCareGoalId = val;
        this.updateLWState();
    }
    public Integer getInterventionId()
    {
        return _interventionid;
    }
    public void setInterventionId(Integer val)
    {
        _interventionid = val;
        this.updateLWState();
    }
    public String getPointCareInterventionId()
    {
        return _pointCareInterventionId;
    }
    public void setPointCareInterventionId(String val)
    {
        _pointCareInterventionId = val;
        this.updateLWState();
    }
    public Integer getPatientId()
    {
        return _patientid;
    }
    public void setPatientId(Integer val)
    {
        _patientid = val;
        this.updateLWState();
    }
    public Integer getProblemId()
    {
        return _problemid;
    }
    public void setProblemId(Integer val)
    {
        _problemid = val;
        this.updateLWState();
    }
    public String getPointCareProblemId()
    {
    	return _pointCareProblemId;
    }
    public void setPointCareProblemId(String val)
    {
    	_pointCareProblemId = val;
    	this.updateLWState();
    }
    public Character getVisitStatus()
    {
        return _VisitStatus;
    }
    public void setVisitStatus(Character val)
    {
        _VisitStatus = val;
        this.updateLWState();
    }
    public Character getTransType()
    {
    	return _transType;
    }
    public void setTransType(Character val)
    {
    	_transType = val;
    	this.updateLWState();
    }
    public Integer getCarePlanId()
    {
    	return _carePlanId;
    }
    /**
     * The care plan id is stored independently of the problem, goal and intervention ids; nothing
     * here ties them together.
     */
    public void setCarePlanId(Integer val)
    {
    	_carePlanId = val;
    	this.updateLWState();
    }
}
