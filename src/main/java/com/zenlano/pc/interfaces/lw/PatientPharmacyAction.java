/*
 * Holds one PatientPharmacyAction row together with the list of PatientPharmacyActionContacts
 * attached to it. The row fields can come from the thirteen-argument constructor, or be left null
 * by the no-argument one and set later. Each row setter writes its field and then calls
 * updateLWState from LWBase. The contacts list is kept apart from the row columns: each instance
 * starts with its own empty ArrayList, and neither getContacts nor setContacts calls
 * updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps to the PatientPharmacyAction table.
 */
public class PatientPharmacyAction extends LWBase
{
    /**
     * ROWID is a Long here, while PatientPathways and PatientStatus keep theirs as Integer.
     */
    private Long _ROWID;
    private Integer _answerid;
    private String _comments;
    private Integer _csvid;
    private HDateTime _DateEntered;
    private Integer _epiid;
    private Integer _statusid;
    private Character _VisitStatus;
    private Integer _patientid;
    private HDateTime _lastupdate;
    private Integer _pharmacyid;
    /**
     * The action's identifier is a String, and PatientPharmacyActionContacts holds a String
     * identifier of the same name to point back to this action.
     */
    private String _patientpharmacyactionid;
    private Integer _processid;

    /**
     * Leaves every row field null and the contacts list empty, for callers that fill the object
     * through the setters.
     */
    public PatientPharmacyAction()
    {
    }

    public PatientPharmacyAction(Long ROWID, Integer answerid, String comments, Integer csvid, HDateTime DateEntered, Integer epiid, Integer statusid, Character VisitStatus, Integer patientid, HDateTime lastupdate, Integer pharmacyid, String patientpharmacyactionid, Integer processid)
    {
        _ROWID = ROWID;
        _answerid = answerid;
        _comments = comments;
        _csvid = csvid;
        _DateEntered = DateEntered;
        _epiid = epiid;
        _statusid = statusid;
        _VisitStatus = VisitStatus;
        _patientid = patientid;
        _lastupdate = lastupdate;
        _pharmacyid = pharmacyid;
        _patientpharmacyactionid = patientpharmacyactionid;
        _processid = processid;
    }

    public Long getROWID(){ return _ROWID; }
    public void setROWID(Long ROWID)
    {
        _ROWID = ROWID;
        updateLWState();
    }
    public Integer getAnswerid(){ return _answerid; }
    public void setAnswerid(Integer answerid)
    {
        _answerid = answerid;
        updateLWState();
    }
    public String getComments(){ return _comments; }
    public void setComments(String comments)
    {
        _comments = comments;
        updateLWState();
    }
    public Integer getCsvid(){ return _csvid; }
    public void setCsvid(Integer csvid)
    {
        _csvid = csvid;
        updateLWState();
    }
    public HDateTime getDateEntered(){ return _DateEntered; }
    public void setDateEntered(HDateTime DateEntered)
    {
        _DateEntered = DateEntered;
        updateLWState();
    }
    public Integer getEpiid(){ return _epiid; }
    public void setEpiid(Integer epiid)
    {
        _epiid = epiid;
        updateLWState();
    }
    public Integer getStatusid(){ return _statusid; }
    public void setStatusid(Integer statusid)
    {
        _statusid = statusid;
        updateLWState();
    }
    public Character getVisitStatus(){ return _VisitStatus; }
    public void setVisitStatus(Character VisitStatus)
    {
        _VisitStatus = VisitStatus;
        updateLWState();
    }
    public Integer getPatientID(){ return _patientid; }
    public void setPatientID(Integer patientid)
    {
        _patientid = patientid;
        updateLWState();
    }
    public HDateTime getLastUpdate(){ return _lastupdate; }
    public void setLastUpdate(HDateTime lastupdate)
    {
        _lastupdate = lastupdate;
        updateLWState();
    }
    public Integer getPharmacyid(){ return _pharmacyid; }
    /**
     * This setter keeps the field's underscore in its name, so callers must use set_pharmacyid to
     * pair with getPharmacyid.
     */
    public void set_pharmacyid(Integer pharmacyid)
    {
        _pharmacyid = pharmacyid;
        updateLWState();
    }
    public String getPatientPharmacyActionID(){ return _patientpharmacyactionid; }
    public void setPatientPharmacyActionID(String patientpharmacyactionid)
    {
        _patientpharmacyactionid = patientpharmacyactionid;
        updateLWState();
    }
    public Integer getProcessID(){ return _processid; }
    public void setProcessID(Integer processid)
    {
        _processid = processid;
        updateLWState();
    }

    /**
     * Created eagerly, so getContacts returns null only after setContacts was given null. The
     * getter hands out the live list, so adding to it changes this action's contacts.
     */
    private List<PatientPharmacyActionContacts> _contacts = new ArrayList<PatientPharmacyActionContacts>();

    /** The pharmacy contacts of this action, saved through PatientPharmacyActionContacts. */
    public List<PatientPharmacyActionContacts> getContacts(){ return _contacts; }
    /**
     * Stores the reference passed in, so later changes made through the caller's list show up here
     * too.
     */
    public void setContacts(List<PatientPharmacyActionContacts> contacts){ _contacts = contacts; }
}
