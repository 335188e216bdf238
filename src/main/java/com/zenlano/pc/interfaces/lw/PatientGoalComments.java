/*
 * Holds one comment on a patient goal as a mutable LWBase bean. The full constructor fills all
 * thirteen fields by position, and the no-argument constructor leaves them null. Each setter
 * stores its value and then calls updateLWState, and setComments also passes the new text through
 * checkLength before storing it. isCreatedInPointCare compares transtype with the Add transaction
 * code. PatientGoalsJoinPatientGoalComments uses that test to split a goal's comments into the
 * active one and the historical rest.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.TransactionType;

/**
 * Declared final, so no subclass can change how isCreatedInPointCare or the setters behave.
 */
public final class PatientGoalComments extends LWBase
{
    /**
     * ROWID is a Long here, while the other ids are Integer.
     */
    private Long _ROWID;
    private String _comments;
    private Integer _csvid;
    private Integer _patientgoalid;
    private Integer _patientid;
    private Integer _ProcessID;
    private Character _transtype;
    private Character _VisitStatus;
    private HDateTime _dateEntered;
    private String _enteredBy;
    private Integer _serviceCodeID;
    private String _serviceCode;
    private Integer _patientGoalTextID;

    public PatientGoalComments()
    {
    }

    public PatientGoalComments (
            Long ROWID,
            String comments,
            Integer csvid,
            Integer patientgoalid,
            Integer patientid,
            Integer ProcessID,
            Character transtype,
            Character VisitStatus,
            HDateTime dateEntered,
            String enteredBy,
            Integer serviceCodeID,
            String serviceCode,
            Integer patientGoalTextID)
    {
        _ROWID = ROWID;
        _comments = comments;
        _csvid = csvid;
        _patientgoalid = patientgoalid;
        _patientid = patientid;
        _ProcessID = ProcessID;
        _transtype = transtype;
        _VisitStatus = VisitStatus;
        _dateEntered = dateEntered;
        _enteredBy = enteredBy;
        _serviceCodeID = serviceCodeID;
        _serviceCode = serviceCode;
        _patientGoalTextID = patientGoalTextID;
    }

    public Long getROWID()
    {
        return _ROWID;
    }
    public void setROWID(Long ROWID)
    {
        _ROWID = ROWID;
        updateLWState();
    }
    public String getComments()
    {
        return _comments;
    }
    public void setComments(String comments)
    {
        // The check runs before the assignment, with 2000 as the limit and "comments" as the field
        // name passed to the inherited checkLength. If it rejects the value by throwing, the old
        // comment stays in place and updateLWState is not reached.
        checkLength("comments",  2000,  comments);
        _comments = comments;
        updateLWState();
    }
    public Integer getCsvid()
    {
        return _csvid;
    }
    public void setCsvid(Integer csvid)
    {
        _csvid = csvid;
        updateLWState();
    }
    public Integer getPatientgoalid()
    {
        return _patientgoalid;
    }
    public void setPatientgoalid(Integer patientgoalid)
    {
        _patientgoalid = patientgoalid;
        updateLWState();
    }
    public Integer getPatientid()
    {
        return _patientid;
    }
    public void setPatientid(Integer patientid)
    {
        _patientid = patientid;
        updateLWState();
    }
    public Integer getProcessID()
    {
        return _ProcessID;
    }
    public void setProcessID(Integer ProcessID)
    {
        _ProcessID = ProcessID;
        updateLWState();
    }
    public Character getTranstype()
    {
        return _transtype;
    }
    public void setTranstype(Character transtype)
    {
        _transtype = transtype;
        updateLWState();
    }
    public Character getVisitStatus()
    {
        return _VisitStatus;
    }
    public void setVisitStatus(Character VisitStatus)
    {
        _VisitStatus = VisitStatus;
        updateLWState();
    }
    public HDateTime getDateEntered()
    {
        return _dateEntered;
    }
    public void setDateEntered(HDateTime dateEntered)
    {
        _dateEntered = dateEntered;
        updateLWState();
    }
    public String getEnteredBy()
    {
        return _enteredBy;
    }
    public void setEnteredBy(String enteredBy)
    {
        _enteredBy = enteredBy;
        updateLWState();
    }
    public Integer getServiceCodeID()
    {
        return _serviceCodeID;
    }
    public void setServiceCodeID(Integer serviceCodeID)
    {
        _serviceCodeID = serviceCodeID;
        updateLWState();
    }
    public String getServiceCode()
    {
        return _serviceCode;
    }
    public void setServiceCode(String serviceCode)
    {
        // Only comments has a length check in this class; serviceCode, enteredBy and the other
        // Strings are stored without one.
        _serviceCode = serviceCode;
        updateLWState();
    }
    public Integer getPatientGoalTextID()
    {
        return _patientGoalTextID;
    }
    public void setPatientGoalTextID(Integer patientGoalTextID)
    {
        _patientGoalTextID = patientGoalTextID;
        updateLWState();
    }

    /// <summary>Indicates if this comment was created in point care or not</summary>
    public boolean isCreatedInPointCare()
    {
        // transtype is dereferenced directly, so a null transtype, as left by the no-argument
        // constructor, throws NullPointerException rather than returning false. Any other code
        // that is not equal to the Add code returns false.
        return _transtype.equals(TransactionType.Add.Code);
    }
}
