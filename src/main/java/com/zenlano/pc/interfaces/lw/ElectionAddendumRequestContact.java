/*
 * Holds one ElectionAddendumRequestContact row: a person's name, phone, email and street address,
 * with the ids csvid, epiid and patientId and the TransType and VisitStatus flags. The contact
 * carries both an Integer id and a String id, named as in ElectionAddendumRequests, which holds
 * the same two ids. Every setter stores its field and then calls updateLWState() from LWBase.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the ElectionAddendumRequestContact table.
 */
public class ElectionAddendumRequestContact extends LWBase
{
    private Long _ROWID;
    private String _city;
    private Integer _csvid;
    private String _email;
    private Integer _epiid;
    private String _firstname;
    /**
     * Integer and String forms of the contact id; neither has a setter, so both stay as
     * constructed.
     */
    private Integer _electionAddendumRequestContactId;
    private String _electionAddendumRequestContactPointCareId;
    private String _lastname;
    /**
     * patientId has no setter either; it is the third and last field fixed at construction.
     */
    private Integer _patientId;
    private String _phone;
    private String _state;
    private String _street;
    private Character _TransType;
    private Character _VisitStatus;
    private String _zip;

    /**
     * Stores all 16 values directly, without calling updateLWState(); only the setters call it.
     */
    public ElectionAddendumRequestContact(Long ROWID, String city, Integer csvid, String email, Integer epiid, String firstname, Integer electionAddendumRequestContactId, String electionAddendumRequestContactPointCareId, String lastname, Integer patientId, String phone, String state, String street, Character TransType, Character VisitStatus, String zip)
    {
        _ROWID = ROWID;
        _city = city;
        _csvid = csvid;
        _email = email;
        _epiid = epiid;
        _firstname = firstname;
        _electionAddendumRequestContactId = electionAddendumRequestContactId;
        _electionAddendumRequestContactPointCareId = electionAddendumRequestContactPointCareId;
        _lastname = lastname;
        _patientId = patientId;
        _phone = phone;
        _state = state;
        _street = street;
        _TransType = TransType;
        _VisitStatus = VisitStatus;
        _zip = zip;
    }

    public Long getROWID(){ return _ROWID; }
    /**
     * ROWID is a Long and, unlike the contact ids, can be replaced after construction.
     */
    public void setROWID(Long ROWID)
    {
        _ROWID = ROWID;
        updateLWState();
    }
    public String getCity(){ return _city; }
    public Integer getCsvid(){ return _csvid; }
    public String getEmail(){ return _email; }
    public Integer getEpiid(){ return _epiid; }
    public String getFirstname(){ return _firstname; }
    public Integer getElectionAddendumRequestContactId(){ return _electionAddendumRequestContactId; }
    public String getElectionAddendumRequestContactPointCareId(){ return _electionAddendumRequestContactPointCareId; }
    public String getLastname(){ return _lastname; }
    public Integer getPatientId(){ return _patientId; }
    public String getPhone(){ return _phone; }
    public String getState(){ return _state; }
    public String getStreet(){ return _street; }
    public Character getTransType(){ return _TransType; }
    public Character getVisitStatus(){ return _VisitStatus; }
    public String getZip(){ return _zip; }

    /**
     * One-line setters, each storing its value before calling updateLWState(), as the block-form
     * setROWID does.
     */
    public void setCsvid(Integer csvid){ _csvid = csvid; updateLWState(); }
    public void setEmail(String email){ _email = email; updateLWState(); }
    public void setEpiid(Integer epiid){ _epiid = epiid; updateLWState(); }
    public void setFirstname(String firstname){ _firstname = firstname; updateLWState(); }
    public void setLastname(String lastname){ _lastname = lastname; updateLWState(); }
    public void setPhone(String phone){ _phone = phone; updateLWState(); }
    public void setCity(String city){ _city = city; updateLWState(); }
    public void setState(String state){ _state = state; updateLWState(); }
    public void setStreet(String street){ _street = street; updateLWState(); }
    public void setZip(String zip){ _zip = zip; updateLWState(); }
    /**
     * TransType and VisitStatus are boxed Characters and accept null.
     */
    public void setTransType(Character TransType){ _TransType = TransType; updateLWState(); }
    public void setVisitStatus(Character VisitStatus){ _VisitStatus = VisitStatus; updateLWState(); }
}
