/*
 * Holds one patient care plan goal row. Every field can be replaced through a setter, and each
 * setter calls updateLWState after storing the value. PatientCarePlan finds these objects by
 * getGoalId, or by getPointCareGoalId ignoring case, so changing either id changes which mappings
 * reach the goal. The two free-text fields go through checkLength in their setters.
 */
package com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public final class PatientCarePlanGoals extends LWBase
{
	private Long _ROWID;
	private Integer _csvid;
	/**
	 * The numeric and point-care ids are kept side by side and either may be null. PatientCarePlan
	 * skips a goal during a lookup when the id it compares on is missing.
	 */
	private Integer _goalid;
	private String _pointCareGoalId;
	private Integer _patientsetid;
	private Integer _patientid;
	private String _description;
	private HDateTime _transactiondate;
	private Character _transtype;
	private Character _VisitStatus;
	private Integer _templategoalsetid;
	private Integer _processid;
	private Integer _status;
	private String _statusReason;
	
	/**
	 * Leaves every field null, for callers that fill the object through setters.
	 */
	public PatientCarePlanGoals ()
    {

    }

	/**
	 * Stores all fourteen values as given. Unlike the setters, it calls neither checkLength nor
	 * updateLWState, so the length of description and statusReason is not checked here.
	 */
	public PatientCarePlanGoals(Long ROWID, Integer csvid, Integer goalid, String pointCareGoalId, Integer patientsetid, Integer patientid,
			String description, HDateTime transactiondate, Character transtype, Character visitstatus, Integer templategoalsetid, Integer processid, Integer status, String statusReason)
    {
		_ROWID = ROWID;
		_csvid = csvid;
		_goalid = goalid;
        _pointCareGoalId = pointCareGoalId;
		_patientsetid = patientsetid;
		_patientid = patientid;
		_description = description;
		_transactiondate = transactiondate;
		_transtype = transtype;
		_VisitStatus = visitstatus;
		_templategoalsetid = templategoalsetid;
		_processid = processid;
		_status = status;
        _statusReason = statusReason;
    }
	
    public Long getROWID()
    {
        return _ROWID;
    }
    public void setROWID(Long value)
    {
        _ROWID = value;
        updateLWState();
    }
	
	 public Integer getCsvId()
    {
        return _csvid;
    }
    public void setCsvId(Integer value)
    {
        _csvid = value;
        updateLWState();
    }
	
	 public Integer getProcessId()
    {
        return _processid;
    }
    public void setProcessId(Integer value)
    {
        _processid = value;
        updateLWState();
    }
	
	 public Integer getPatientID()
    {
        return _patientid;
    }
    public void setPatientid(Integer value)
    {
        _patientid = value;
        updateLWState();
    }
	
	 public Integer getGoalId()
    {
        return _goalid;
    }
    /**
     * Setting a null numeric id makes the numeric lookup in PatientCarePlan pass over this goal.
     */
    public void setGoalId(Integer value)
    {
        _goalid = value;
        updateLWState();
    }

    public String getPointCareGoalId()
    {
        return _pointCareGoalId;
    }
    public void setPointCareGoalId(String value)
    {
        _pointCareGoalId = value;
        updateLWState();
    }

    public Integer getPatientSetId()
    {
        return _patientsetid;
    }
    public void setPatientSetId(Integer value)
    {
        _patientsetid = value;
        updateLWState();
    }
	
	 public Integer getTemplateGoalSetId()
    {
        return _templategoalsetid;
    }
    public void setTemplateGoalSetId(Integer value)
    {
        _templategoalsetid = value;
        updateLWState();
    }
	
	 public String getDescription()
    {
        return _description;
    }
    public void setDescription(String value)
    {
        // The check runs before the assignment, with the field name and a limit of 1000, so the
        // field is only written after checkLength returns.
        checkLength("description", 1000, value);
        _description = value;
        updateLWState();
    }
	
	 public HDateTime getTransactionDate()
    {
        return _transactiondate;
    }
    public void setTransactionDate(HDateTime value)
    {
        _transactiondate = value;
        updateLWState();
    }
	
	 public Character getTransType()
    {
        return _transtype;
    }
    public void setTransType(Character value)
    {
        _transtype = value;
        updateLWState();
    }
	
	 public Character getVisitStatus()
    {
        return _VisitStatus;
    }
    public void setVisitStatus(Character value)
    {
        _VisitStatus = value;
        updateLWState();
    }
	
	 public Integer getStatus()
    {
        return _status;
    }
    public void setStatus(Integer value)
    {
        _status = value;
        updateLWState();
    }

    public String getStatusReason()
    {
        return _statusReason;
    }
    public void setStatusReason(String value)
    {
        // Uses the same limit of 1000 as the description and checks before storing.
        checkLength("statusReason", 1000, value);
        _statusReason = value;
        updateLWState();
    }
}
