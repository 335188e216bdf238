/*
 * Holds one row of twelve fields that starts empty and is filled field by field. With no
 * constructor declared, Java supplies a no-argument one that leaves every field null, and each
 * setter assigns its field and then calls updateLWState. AP_ROWID and SL_ROWID are separate row
 * identifiers.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class AgentPatients extends LWBase {
    /**
     * Until a setter runs, every getter returns null, so readers of a partly filled object must
     * expect null for any field.
     */
    private Integer _AP_ROWID;
    private String _displayname;
    private HDateTime _epiend;
    private Integer _epiid;
    private HDateTime _epistart;
    private Integer _medidsource;
    private Character _medReleaseReceived;
    private Integer _servicelineid;
    private Integer _SL_ROWID;
    private Character _active;
    private String _description;
    private Integer _type;
    
    public Integer getAP_ROWID() { return _AP_ROWID; }
    /**
     * updateLWState runs after the assignment, so the field already holds the new value when it is
     * called; filling all twelve fields this way means twelve calls.
     */
    public void setAP_ROWID(Integer AP_ROWID) {
        _AP_ROWID = AP_ROWID;
        updateLWState();
    }
    
    public String getdisplayname() { return _displayname; }
    public void setdisplayname(String displayname) {
        _displayname = displayname;
        updateLWState();
    }
    
    public HDateTime getepiend() { return _epiend; }
    public void setepiend(HDateTime epiend) {
        _epiend = epiend;
        updateLWState();
    }
    
    public Integer getepiid() { return _epiid; }
    public void setepiid(Integer epiid) {
        _epiid = epiid;
        updateLWState();
    }
    
    public HDateTime getepistart() { return _epistart; }
    public void setepistart(HDateTime epistart) {
        _epistart = epistart;
        updateLWState();
    }
    
    public Integer getmedidsource() { return _medidsource; }
    public void setmedidsource(Integer medidsource) {
        _medidsource = medidsource;
        updateLWState();
    }
    
    public Character getmedReleaseReceived() { return _medReleaseReceived; }
    public void setmedReleaseReceived(Character medReleaseReceived) {
        _medReleaseReceived = medReleaseReceived;
        updateLWState();
    }
    
    public Integer getservicelineid() { return _servicelineid; }
    public void setservicelineid(Integer servicelineid) {
        _servicelineid = servicelineid;
        updateLWState();
    }
    
    /**
     * SL_ROWID and the active, description and type fields after it are set independently of
     * AP_ROWID; no setter here copies one field into another or checks one against another.
     */
    public Integer getSL_ROWID() { return _SL_ROWID; }
    public void setSL_ROWID(Integer SL_ROWID) {
        _SL_ROWID = SL_ROWID;
        updateLWState();
    }
    
    public Character getactive() { return _active; }
    public void setactive(Character active) {
        _active = active;
        updateLWState();
    }
    
    public String getdescription() { return _description; }
    public void setdescription(String description) {
        _description = description;
        updateLWState();
    }
    
    public Integer gettype() { return _type; }
    public void settype(Integer type) {
        _type = type;
        updateLWState();
    }

}
