/*
 * Holds one notification entry of a medication error: a name, a timestamp and a visit status, tied
 * to a row id, a csvid and an error id. Each setter assigns its field and then calls updateLWState
 * from LWBase.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class MedErrorNotifications extends LWBase {

    /**
     * Sets no transaction type and no defaults, so every field stays null until a setter fills it.
     */
    public MedErrorNotifications() {
    }
    
    /**
     * Takes a stored row as it is. It assigns the fields directly and so does not call
     * updateLWState.
     */
    public MedErrorNotifications(Integer ROWID, Integer csvid, Integer ErrorID, String Name, HDateTime Timestamp, Character VisitStatus) {
        _ROWID = ROWID;
        _csvid = csvid;
        _ErrorID = ErrorID;
        _Name = Name;
        _Timestamp = Timestamp;
        _VisitStatus = VisitStatus;
    }
    
    public Integer getROWID() {return _ROWID;}
    public void setROWID(Integer ROWID){_ROWID = ROWID; updateLWState();}
    
    public Integer getcsvid() {return _csvid;}
    public void setcsvid(Integer csvid) { _csvid = csvid; updateLWState(); }

    public Integer getErrorID() {return _ErrorID;}
    public void setErrorID(Integer ErrorID) { _ErrorID = ErrorID; updateLWState(); }
    
    public String getName() {return _Name;}
    public void setName(String Name){_Name = Name; updateLWState();}
    
    public HDateTime getTimestamp() {return _Timestamp;}
    public void setTimestamp(HDateTime Timestamp) { _Timestamp = Timestamp; updateLWState(); }
    
    public Character getVisitStatus() {return _VisitStatus;}
    public void setVisitStatus(Character VisitStatus) { _VisitStatus = VisitStatus; updateLWState(); }
    
    private Integer _ROWID;
    private Integer _csvid;
    private Integer _ErrorID;
    private String _Name;
    private HDateTime _Timestamp;
    private Character _VisitStatus;
}
