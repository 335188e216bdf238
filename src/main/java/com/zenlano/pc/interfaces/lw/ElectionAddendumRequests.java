/*
 * Holds one ElectionAddendumRequests row: the request's type, status, notes and delivery method,
 * three dates each paired with a String time zone id, and a contact referenced by Integer and
 * String id. Setters exist only for ROWID, csvid, epiid, the String contact id, TransType,
 * VisitStatus and the delivery method; each stores its value and then calls updateLWState() from
 * LWBase. All other fields stay as constructed.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Maps to the ElectionAddendumRequests table.
 */
public class ElectionAddendumRequests extends LWBase
{
    private Long _ROWID;
    private Integer _Ceobid;
    private Integer _csvid;
    private Integer _Dmid;
    /**
     * Each HDateTime here (DueDate, SignedDate, StartDate) travels with its own Tzid String, and
     * the class keeps each pair as two fields without converting either.
     */
    private HDateTime _DueDate;
    private String _DueTzid;
    /**
     * Same names and types as the two ids in ElectionAddendumRequestContact; only the String one
     * can be set later, through setElectionAddendumRequestContactPointCareId.
     */
    private Integer _ElectionAddendumRequestContactId;
    private String _ElectionAddendumRequestContactPointCareId;
    /**
     * The request's own Integer and String ids, both fixed at construction.
     */
    private Integer _ElectionAddendumRequestsId;
    private String _ElectionAddendumRequestsPointCareId;
    private Integer _epiid;
    private String _Notes;
    private Integer _patientId;
    private HDateTime _SignedDate;
    private String _SignedTzid;
    private HDateTime _StartDate;
    private String _StartTzid;
    private Character _TransType;
    private Character _VisitStatus;
    /**
     * Delivery method name, read through getDeliveryMethodName; it changes only together with
     * Dmid.
     */
    private String _name;
    private Integer _ElectionAddendumRequestTypeId;
    private Integer _StatusId;

    /**
     * Takes all 22 values in declared field order and stores them without calling updateLWState().
     */
    public ElectionAddendumRequests(Long ROWID, Integer Ceobid, Integer csvid, Integer Dmid, HDateTime DueDate, String DueTzid, Integer ElectionAddendumRequestContactId, String ElectionAddendumRequestContactPointCareId, Integer ElectionAddendumRequestsId, String ElectionAddendumRequestsPointCareId, Integer epiid, String Notes, Integer patientId, HDateTime SignedDate, String SignedTzid, HDateTime StartDate, String StartTzid, Character TransType, Character VisitStatus, String name, Integer ElectionAddendumRequestTypeId, Integer StatusId)
    {
        _ROWID = ROWID;
        _Ceobid = Ceobid;
        _csvid = csvid;
        _Dmid = Dmid;
        _DueDate = DueDate;
        _DueTzid = DueTzid;
        _ElectionAddendumRequestContactId = ElectionAddendumRequestContactId;
        _ElectionAddendumRequestContactPointCareId = ElectionAddendumRequestContactPointCareId;
        _ElectionAddendumRequestsId = ElectionAddendumRequestsId;
        _ElectionAddendumRequestsPointCareId = ElectionAddendumRequestsPointCareId;
        _epiid = epiid;
        _Notes = Notes;
        _patientId = patientId;
        _SignedDate = SignedDate;
        _SignedTzid = SignedTzid;
        _StartDate = StartDate;
        _StartTzid = StartTzid;
        _TransType = TransType;
        _VisitStatus = VisitStatus;
        _name = name;
        _ElectionAddendumRequestTypeId = ElectionAddendumRequestTypeId;
        _StatusId = StatusId;
    }

    public Long getROWID(){ return _ROWID; }
    public void setROWID(Long ROWID)
    {
        _ROWID = ROWID;
        updateLWState();
    }
    public Integer getCeobid(){ return _Ceobid; }
    public Integer getCsvid(){ return _csvid; }
    public Integer getDmid(){ return _Dmid; }
    public HDateTime getDueDate(){ return _DueDate; }
    public String getDueTzid(){ return _DueTzid; }
    public Integer getElectionAddendumRequestContactId(){ return _ElectionAddendumRequestContactId; }
    public String getElectionAddendumRequestContactPointCareId(){ return _ElectionAddendumRequestContactPointCareId; }
    public Integer getElectionAddendumRequestsId(){ return _ElectionAddendumRequestsId; }
    public String getElectionAddendumRequestsPointCareId(){ return _ElectionAddendumRequestsPointCareId; }
    public Integer getEpiid(){ return _epiid; }
    public String getNotes(){ return _Notes; }
    public Integer getPatientId(){ return _patientId; }
    public HDateTime getSignedDate(){ return _SignedDate; }
    public String getSignedTzid(){ return _SignedTzid; }
    public HDateTime getStartDate(){ return _StartDate; }
    public String getStartTzid(){ return _StartTzid; }
    public Character getTransType(){ return _TransType; }
    public Character getVisitStatus(){ return _VisitStatus; }
    /**
     * Returns the name field, which holds the delivery method's name and not a name of the
     * request.
     */
    public String getDeliveryMethodName(){ return _name; }
    public Integer getElectionAddendumRequestTypeId(){ return _ElectionAddendumRequestTypeId; }
    /**
     * StatusId and ElectionAddendumRequestTypeId have no setters.
     */
    public Integer getStatusId(){ return _StatusId; }

    /**
     * Compact setters that store their value and then call updateLWState(), as setROWID does.
     */
    public void setCsvid(Integer csvid){ _csvid = csvid; updateLWState(); }
    public void setEpiid(Integer epiid){ _epiid = epiid; updateLWState(); }
    public void setElectionAddendumRequestContactPointCareId(String id){ _ElectionAddendumRequestContactPointCareId = id; updateLWState(); }
    public void setTransType(Character TransType){ _TransType = TransType; updateLWState(); }
    public void setVisitStatus(Character VisitStatus){ _VisitStatus = VisitStatus; updateLWState(); }

    /** Dmid with the joined DeliveryMethods name. */
    public void setDeliveryMethod(Integer Dmid, String name)
    {
        // Both fields are written before the one updateLWState() call, and no other setter touches
        // either, so Dmid and its name are always replaced as a pair.
        _Dmid = Dmid;
        _name = name;
        updateLWState();
    }
}
