/*
 * Holds one patient goal as a mutable LWBase bean, following the same pattern as the goal
 * comments. It has a positional full constructor, a null-filled no-argument constructor, and
 * setters that store a value and then call updateLWState. goaltext is checked against a 2000
 * limit, and isCreatedInPointCare tests transtype against the Add code.
 * PatientGoalsJoinPatientGoalComments pairs one of these with its list of comments.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.TransactionType;

public class PatientGoals extends LWBase
{
    private Long _ROWID;
    private Integer _csvid;
    /**
     * EffectiveFrom and EffectiveTo are independent; no setter checks that the range is ordered or
     * that either end is present.
     */
    private HDateTime _EffectiveFrom;
    private HDateTime _EffectiveTo;
    private String _goaltext;
    private Integer _patientid;
    private Integer _ProcessID;
    private Character _transtype;
    private Character _VisitStatus;
    private String _enteredBy;
    /**
     * patientGoalTextID also appears on PatientGoalComments, and nothing in this class keeps the
     * two in step.
     */
    private Integer _patientGoalTextID;

    public PatientGoals ()
    {
    }

    /**
     * Arguments are positional, and csvid, patientid and ProcessID are neighbouring Integers, so a
     * swap compiles silently.
     */
    public PatientGoals (
            Long ROWID,
            Integer csvid,
            HDateTime EffectiveFrom,
            HDateTime EffectiveTo,
            String goaltext,
            Integer patientid,
            Integer ProcessID,
            Character transtype,
            Character VisitStatus,
            String enteredBy,
            Integer patientGoalTextID)
    {
        _ROWID = ROWID;
        _csvid = csvid;
        _EffectiveFrom = EffectiveFrom;
        _EffectiveTo = EffectiveTo;
        _goaltext = goaltext;
        _patientid = patientid;
        _ProcessID = ProcessID;
        _transtype = transtype;
        _VisitStatus = VisitStatus;
        _enteredBy = enteredBy;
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
    public Integer getCsvid()
    {
        return _csvid;
    }
    public void setCsvid(Integer csvid)
    {
        _csvid = csvid;
        updateLWState();
    }
    public HDateTime getEffectiveFrom()
    {
        return _EffectiveFrom;
    }
    public void setEffectiveFrom(HDateTime EffectiveFrom)
    {
        _EffectiveFrom = EffectiveFrom;
        updateLWState();
    }
    public HDateTime getEffectiveTo()
    {
        return _EffectiveTo;
    }
    public void setEffectiveTo(HDateTime EffectiveTo)
    {
        _EffectiveTo = EffectiveTo;
        updateLWState();
    }
    public String getGoaltext()
    {
        return _goaltext;
    }
    public void setGoaltext(String goaltext)
    {
        // goaltext is checked against the 2000 limit before it replaces the old text. If
        // checkLength throws, the field and the state update are both left untouched. A null value
        // goes straight to checkLength, which decides how to treat it.
        checkLength("goaltext",  2000,  goaltext);
        _goaltext = goaltext;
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
    public String getEnteredBy()
    {
        return _enteredBy;
    }
    public void setEnteredBy(String enteredBy)
    {
        _enteredBy = enteredBy;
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

    /// <summary>Indicates if this goal was created in point care or not</summary>
    public boolean isCreatedInPointCare()
    {
        // Throws NullPointerException when transtype is null, for example on an instance made with
        // the no-argument constructor and never given a transtype.
        return _transtype.equals(TransactionType.Add.Code);
    }
}
