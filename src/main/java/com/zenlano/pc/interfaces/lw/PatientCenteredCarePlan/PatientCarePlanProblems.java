/*
 * Holds one problem on a patient's care plan and exposes it as IText, so generic text code can
 * read and edit the problem description and its ids. The all-params constructor assigns each field
 * directly. Each setter stores its value and then calls the inherited updateLWState, and
 * setDescription first runs the 1000-character check. The IText methods delegate to the problem
 * fields: text maps to the description, the numeric id to problemid and the point-care id to
 * pointCareProblemId.
 */
package com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.IText;

public final class PatientCarePlanProblems extends LWBase 
implements IText
{
    private Long _ROWID;
    private Integer _csvid;
    private Integer _patientid;
    private Integer _problemid;
    private String  _pointCareProblemId;
    private Integer _patientsetid;
    private String _description;
    private HDateTime _transactiondate;
    private Character _transtype;
    private Character _VisitStatus;
    private Integer _templateproblemsetid;
    private Integer _status;
    private String _pointCareID;
    
    /**
     * Leaves every field null.
     */
    public PatientCarePlanProblems()
    {
    }
    /**
     * All params constructor.
     * 
     */
    public PatientCarePlanProblems(Long  ROWID,
        Integer csvid,
        Integer patientid,
        Integer problemid,
        String  pointCareProblemId,
        Integer patientsetid,
        String description,
        HDateTime transactiondate,
        Character transtype,
        Character VisitStatus,
        Integer templateproblemsetid,
        Integer status)
    {
        // Constructor assignments skip checkLength, so the 1000-character limit applies only to
        // later setDescription or setText calls.
        _ROWID = ROWID;
        _csvid = csvid;
        _patientid = patientid;
        _problemid = problemid;
        _pointCareProblemId = pointCareProblemId;
        _patientsetid = patientsetid;
        _description = description;
        _transactiondate = transactiondate;
        _transtype = transtype;
        _VisitStatus = VisitStatus;
        _templateproblemsetid = templateproblemsetid;
        _status = status;
    }

    public Long getROWID()
    {
        return _ROWID;
    }
    public void setROWID(Long val)
    {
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
    public Integer getPatientId()
    {
        return _patientid;
    }
    public void setPatientId(Integer val)
    {
        _patientid = val;
        this.updateLWState();
    }
    public Integer getTemplateProblemSetId()
    {
        return _templateproblemsetid;
    }
    public void setTemplateProblemSetId(Integer val)
    {
        _templateproblemsetid = val;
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
    public Integer getPatientSetId()
    {
        return _patientsetid;
    }
    public void setPatientSetId(Integer val)
    {
        _patientsetid = val;
        this.updateLWState();
    }
    public String getDescription()
    {
        return _description;
    }
    public void setDescription(String val)
    {
        // Checked before assignment; if checkLength does not return normally, the old description
        // and state stay untouched.
        checkLength("description", 1000, val);
        _description = val;
        this.updateLWState();
    }
    public HDateTime getTransactionDate()
    {
        return _transactiondate;
    }
    public void setTransactionDate(HDateTime val)
    {
        _transactiondate = val;
        this.updateLWState();
    }
    public Character getTransType()
    {
        return _transtype;
    }
    public void setTransType(Character val)
    {
        _transtype = val;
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
	public Integer getStatus() {
		return _status;
	}
    public void setStatus(Integer val)
    {
        _status = val;
        this.updateLWState();
    }
    
	/**
	 * IText
	 */
	@Override
	public String getText() {
		// Reads the same description field, so getText and getDescription always return the same
		// value.
		return getDescription();
	}
	@Override
	public Integer getID() {
		// Returns the numeric problem id, not ROWID or csvid.
		return _problemid;
	}
	@Override
	public void setText(String text) {
		// Routes through setDescription, so edits made through IText get the same length check and
		// updateLWState call.
		setDescription(text);
	}
	
	@Override
    public String getPointCareID() {
		// Returns the problem's string id, the same value as getPointCareProblemId.
		return _pointCareProblemId;
	}
}
