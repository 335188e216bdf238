/*
 * Holds one face-to-face home health row as a mutable bean built on LWBase. The full constructor
 * fills every field by position, and the no-argument constructor leaves all of them null. Each
 * setter stores its value and then calls the inherited updateLWState. Getters return fields as
 * stored, with no defaults or conversion.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class PatientFaceToFaceHomeHealth extends LWBase
{
    /**
     * Every field uses a boxed type, so each may be null, and unboxing a null Integer or Character
     * into an int or char throws NullPointerException.
     */
    private Integer _ROWID;
    private String _comments;
    /**
     * CompletedAndSignedOnPaper, transtype and VisitStatus are single Character codes, and nothing
     * in this class checks which values they hold.
     */
    private Character _CompletedAndSignedOnPaper;
    private Integer _csvid;
    private HDateTime _DateEntered;
    private HDateTime _EncounterDate;
    private Integer _epiid;
    private HDateTime _LastUpdated;
    private Integer _patientid;
    private Integer _PhysicianOfficeId;
    private Integer _processid;
    private Character _transtype;
    private Character _VisitStatus;
    private Integer _WorkerId;
    private String _FirstName;
    private String _LastName;
    
    /**
     * Leaves every field null; callers fill them through the setters, each of which also triggers
     * updateLWState.
     */
    public PatientFaceToFaceHomeHealth ()
    {
    }
    
    /**
     * Arguments are matched by position only, and several neighbours share a type. Swapping csvid
     * and epiid, or FirstName and LastName, still compiles and silently stores the wrong values.
     * No setter runs here, so updateLWState is not called during construction.
     */
    public PatientFaceToFaceHomeHealth (
        Integer ROWID,
        String comments,
        Character CompletedAndSignedOnPaper,
        Integer csvid,
        HDateTime DateEntered,
        HDateTime EncounterDate,
        Integer epiid,
        HDateTime LastUpdated,
        Integer patientid,
        Integer PhysicianOfficeId,
        Integer processid,
        Character transtype,
        Character VisitStatus,
        Integer WorkerId,
        String FirstName,
        String LastName)
    {
        _ROWID = ROWID;
        _comments = comments;
        _CompletedAndSignedOnPaper = CompletedAndSignedOnPaper;
        _csvid = csvid;
        _DateEntered = DateEntered;
        _EncounterDate = EncounterDate;
        _epiid = epiid;
        _LastUpdated = LastUpdated;
        _patientid = patientid;
        _PhysicianOfficeId = PhysicianOfficeId;
        _processid = processid;
        _transtype = transtype;
        _VisitStatus = VisitStatus;
        _WorkerId = WorkerId;
        _FirstName = FirstName;
        _LastName = LastName;
    }
    
    public String getLastName ()
    {
        return _LastName;
    }
    public void setLastName (String LastName)
    {
        // The field is assigned before updateLWState, so by the time that call runs the new value
        // is already in place; every setter in this class keeps this same order.
        _LastName = LastName;
        updateLWState ();
    }
    /**
     * Reads the field written by setFirstName; this getter's name has a lower-case n, which
     * callers must match exactly.
     */
    public String getFirstname ()
    {
        return _FirstName;
    }
    public void setFirstName (String FirstName)
    {
        _FirstName = FirstName;
        updateLWState ();
    }
    /**
     * ROWID can be replaced through setROWID like any other field; nothing here keeps it fixed
     * once set.
     */
    public Integer getROWID ()
    {
        return _ROWID;
    }
    public void setROWID (Integer ROWID)
    {
        _ROWID = ROWID;
        updateLWState ();
    }
    public String getcomments ()
    {
        return _comments;
    }
    public void setcomments (String comments)
    {
        _comments = comments;
        updateLWState ();
    }
    public Character getCompletedAndSignedOnPaper ()
    {
        return _CompletedAndSignedOnPaper;
    }
    public void setCompletedAndSignedOnPaper (Character CompletedAndSignedOnPaper)
    {
        _CompletedAndSignedOnPaper = CompletedAndSignedOnPaper;
        updateLWState ();
    }
    public Integer getcsvid ()
    {
        return _csvid;
    }
    public void setcsvid (Integer csvid)
    {
        _csvid = csvid;
        updateLWState ();
    }
    public HDateTime getDateEntered ()
    {
        return _DateEntered;
    }
    public void setDateEntered (HDateTime DateEntered)
    {
        _DateEntered = DateEntered;
        updateLWState ();
    }
    public HDateTime getEncounterDate ()
    {
        return _EncounterDate;
    }
    public void setEncounterDate (HDateTime EncounterDate)
    {
        _EncounterDate = EncounterDate;
        updateLWState ();
    }
    public Integer getepiid ()
    {
        return _epiid;
    }
    public void setepiid (Integer epiid)
    {
        _epiid = epiid;
        updateLWState ();
    }
    public HDateTime getLastUpdated ()
    {
        return _LastUpdated;
    }
    public void setLastUpdated (HDateTime LastUpdated)
    {
        _LastUpdated = LastUpdated;
        updateLWState ();
    }
    public Integer getpatientid ()
    {
        return _patientid;
    }
    public void setpatientid (Integer patientid)
    {
        _patientid = patientid;
        updateLWState ();
    }
    public Integer getPhysicianOfficeId ()
    {
        return _PhysicianOfficeId;
    }
    public void setPhysicianOfficeId (Integer PhysicianOfficeId)
    {
        _PhysicianOfficeId = PhysicianOfficeId;
        updateLWState ();
    }
    public Integer getprocessid ()
    {
        return _processid;
    }
    public void setprocessid (Integer processid)
    {
        _processid = processid;
        updateLWState ();
    }
    public Character gettranstype ()
    {
        return _transtype;
    }
    public void settranstype (Character transtype)
    {
        _transtype = transtype;
        updateLWState ();
    }
    public Character getVisitStatus ()
    {
        return _VisitStatus;
    }
    public void setVisitStatus (Character VisitStatus)
    {
        _VisitStatus = VisitStatus;
        updateLWState ();
    }
    public Integer getWorkerId ()
    {
        return _WorkerId;
    }
    public void setWorkerId (Integer WorkerId)
    {
        _WorkerId = WorkerId;
        updateLWState ();
    }
}
