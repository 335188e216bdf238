/*
 * Holds one PatientPharmacyActionContacts row linking a contact to a pharmacy action through the
 * action's String identifier and a process ID. A row not yet stored is built with the six-argument
 * constructor, which passes a null ROWID on to the full constructor. ROWID, the action identifier,
 * VisitStatus, epiid and csvid have setters, each writing its field and then calling
 * updateLWState. The contact and process IDs are fixed once built.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the PatientPharmacyActionContacts table.
 */
public class PatientPharmacyActionContacts extends LWBase
{
    private Long _ROWID;
    private Integer _contactid;
    private String _patientpharmacyactionid;
    private Integer _patientpharmacyprocessid;
    private Character _VisitStatus;
    private Integer _epiid;
    private Integer _csvid;

    /** A new link of a contact to a pharmacy action (no row yet). */
    public PatientPharmacyActionContacts(Integer contactid, String patientpharmacyactionid, Integer patientpharmacyprocessid, Character VisitStatus, Integer epiid, Integer csvid)
    {
        // Delegates so that field assignment happens in one place; only ROWID differs, and it
        // stays null here.
        this(null, contactid, patientpharmacyactionid, patientpharmacyprocessid, VisitStatus, epiid, csvid);
    }

    public PatientPharmacyActionContacts(Long ROWID, Integer contactid, String patientpharmacyactionid, Integer patientpharmacyprocessid, Character VisitStatus, Integer epiid, Integer csvid)
    {
        _ROWID = ROWID;
        _contactid = contactid;
        _patientpharmacyactionid = patientpharmacyactionid;
        _patientpharmacyprocessid = patientpharmacyprocessid;
        _VisitStatus = VisitStatus;
        _epiid = epiid;
        _csvid = csvid;
    }

    public Long getROWID(){ return _ROWID; }
    public void setROWID(Long ROWID)
    {
        _ROWID = ROWID;
        updateLWState();
    }
    public Integer getContactid(){ return _contactid; }
    public String getPatientPharmacyActionId(){ return _patientpharmacyactionid; }
    public void setPatientPharmacyActionID(String patientpharmacyactionid)
    {
        _patientpharmacyactionid = patientpharmacyactionid;
        updateLWState();
    }
    public Integer getPatientPharmacyProcessId(){ return _patientpharmacyprocessid; }
    public Character getVisitStatus(){ return _VisitStatus; }
    public void setVisitStatus(Character VisitStatus)
    {
        _VisitStatus = VisitStatus;
        updateLWState();
    }
    /**
     * The epiid and csvid fields are read back as getEpisodeID and getVisitID, while their setters
     * keep the field names.
     */
    public Integer getEpisodeID(){ return _epiid; }
    public void setEpiid(Integer epiid)
    {
        _epiid = epiid;
        updateLWState();
    }
    public Integer getVisitID(){ return _csvid; }
    public void setCsvid(Integer csvid)
    {
        _csvid = csvid;
        updateLWState();
    }
}
