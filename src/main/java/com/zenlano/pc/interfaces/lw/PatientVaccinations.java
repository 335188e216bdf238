/*
 * Holds one vaccination entry as a flat set of ids, two HDateTime timestamps, text and status
 * characters, filled by the full constructor or by setters and read back through getters. Each
 * setter writes its field and then calls the inherited updateLWState(); the full constructor
 * assigns fields directly rather than through the setters. Nothing is validated, and no field
 * depends on another.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class PatientVaccinations extends LWBase
{
    private Integer _ROWID;
    private String _comments;
    private Integer _csvid;
    /**
     * The two timestamps are kept as the HDateTime objects passed in, and no ordering between the
     * two dates is checked.
     */
    private HDateTime _dateAdministered;
    private HDateTime _dateEntered;
    private String _enteredBy;
    private Integer _epiid;
    private Integer _processid;
    private Character _transtype;
    private Integer _uniqueid;
    private Integer _vacid;
    private Integer _vacsid;
    private Character _visitstatus;

    /**
     * Every field, including both dates, starts null.
     */
    public PatientVaccinations()
    {
        super();
    }

    /**
     * Assigns the thirteen values positionally, with no updateLWState() call in the body; _vacid
     * and _vacsid are neighbouring Integer parameters, so swapping them compiles unnoticed.
     */
    public PatientVaccinations(Integer ROWID, String comments, Integer csvid, HDateTime dateAdministered, HDateTime dateEntered, String enteredBy, Integer epiid, Integer processid, Character transtype, Integer uniqueid, Integer vacid, Integer vacsid, Character visitstatus)
    {
        super();
        this._ROWID = ROWID;
        this._comments = comments;
        this._csvid = csvid;
        this._dateAdministered = dateAdministered;
        this._dateEntered = dateEntered;
        this._enteredBy = enteredBy;
        this._epiid = epiid;
        this._processid = processid;
        this._transtype = transtype;
        this._uniqueid = uniqueid;
        this._vacid = vacid;
        this._vacsid = vacsid;
        this._visitstatus = visitstatus;
    }

    public Integer getROWID() { return _ROWID; }
    /**
     * Setter pattern: write the field, then call updateLWState(), so that call sees the new value.
     */
    public void setROWID(Integer ROWID) { this._ROWID = ROWID; updateLWState(); }

    public String getcomments() { return _comments; }
    public void setcomments(String comments) { this._comments = comments; updateLWState(); }

    public Integer getcsvid() { return _csvid; }
    public void setcsvid(Integer csvid) { this._csvid = csvid; updateLWState(); }

    public HDateTime getdateAdministered() { return _dateAdministered; }
    /**
     * Replaces the stored reference; a null argument clears the date and is not rejected.
     */
    public void setdateAdministered(HDateTime dateAdministered) { this._dateAdministered = dateAdministered; updateLWState(); }

    public HDateTime getdateEntered() { return _dateEntered; }
    public void setdateEntered(HDateTime dateEntered) { this._dateEntered = dateEntered; updateLWState(); }

    public String getenteredBy() { return _enteredBy; }
    public void setenteredBy(String enteredBy) { this._enteredBy = enteredBy; updateLWState(); }

    public Integer getepiid() { return _epiid; }
    public void setepiid(Integer epiid) { this._epiid = epiid; updateLWState(); }

    public Integer getprocessid() { return _processid; }
    public void setprocessid(Integer processid) { this._processid = processid; updateLWState(); }

    public Character gettranstype() { return _transtype; }
    public void settranstype(Character transtype) { this._transtype = transtype; updateLWState(); }

    public Integer getuniqueid() { return _uniqueid; }
    public void setuniqueid(Integer uniqueid) { this._uniqueid = uniqueid; updateLWState(); }

    public Integer getvacid() { return _vacid; }
    public void setvacid(Integer vacid) { this._vacid = vacid; updateLWState(); }

    public Integer getvacsid() { return _vacsid; }
    public void setvacsid(Integer vacsid) { this._vacsid = vacsid; updateLWState(); }

    public Character getvisitstatus() { return _visitstatus; }
    public void setvisitstatus(Character visitstatus) { this._visitstatus = visitstatus; updateLWState(); }

}
