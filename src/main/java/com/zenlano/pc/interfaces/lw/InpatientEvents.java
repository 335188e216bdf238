/*
 * Carries one row of admission data, an admit and a discharge date-time, facility, mrnumber and
 * reason for admission, keyed by _ROWID and linked by _epiid. Fields are read and written through
 * lower-case getters and setters, each setter calling the inherited updateLWState after it
 * assigns. Neither constructor calls that hook: the no-argument one leaves every field null and
 * the full one assigns all seven fields directly.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class InpatientEvents  extends LWBase {

    private Integer _ROWID;
    private HDateTime _admitdate;
    private HDateTime _dischargedate;
    private Integer _epiid;
    private String _facility;
    private String _mrnumber;
    private String _reasonforadmission;

    public InpatientEvents() {
        super();
    }
    /**
     * Arguments follow field order and are not validated, so nulls or a discharge date earlier
     * than admitdate are stored as given.
     */
    public InpatientEvents(Integer ROWID, HDateTime admitdate, HDateTime dischargedate, Integer epiid, String facility,
            String mrnumber, String reasonforadmission) {
        super();
        this._ROWID = ROWID;
        this._admitdate = admitdate;
        this._dischargedate = dischargedate;
        this._epiid = epiid;
        this._facility = facility;
        this._mrnumber = mrnumber;
        this._reasonforadmission = reasonforadmission;

    }

    public Integer getROWID() {
        return _ROWID;
    }

    /**
     * Assigns and then calls updateLWState, even when the value is unchanged.
     */
    public void setROWID( Integer rOWID) {
        this._ROWID = rOWID;
        updateLWState();
    }

    public HDateTime getadmitdate() {
        return _admitdate;
    }

    public void setadmitdate( HDateTime admitdate) {
        this._admitdate = admitdate;
        updateLWState();
    }

    public HDateTime getdischargedate() {
        return _dischargedate;
    }

    /**
     * May stay null; nothing here relates it to _admitdate.
     */
    public void setdischargedate( HDateTime dischargedate) {
        this._dischargedate = dischargedate;
        updateLWState();
    }

    public Integer getepiid() {
        return _epiid;
    }

    public void setepiid( Integer epiid) {
        this._epiid = epiid;
        updateLWState();
    }

    public String getfacility() {
        return _facility;
    }

    public void setfacility( String facility) {
        this._facility = facility;
        updateLWState();
    }

    public String getmrnumber() {
        return _mrnumber;
    }

    public void setmrnumber( String mrnumber) {
        this._mrnumber = mrnumber;
        updateLWState();
    }

    public String getreasonforadmission() {
        return _reasonforadmission;
    }

    public void setreasonforadmission( String reasonforadmission) {
        this._reasonforadmission = reasonforadmission;
        updateLWState();
    }

}
