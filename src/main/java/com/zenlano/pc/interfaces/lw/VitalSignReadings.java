/*
 * Holds one vital-sign reading as a mutable record built on LWBase. It stores the reading text and
 * time, the code of the sign measured, a vspmin/vspmax pair and several integer ids. An instance
 * starts empty, seeded from just a code, or fully filled by the positional constructor, and none
 * of these calls updateLWState. Afterwards every setter stores its value and then calls
 * updateLWState, so only changes made through setters reach that inherited hook.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

import java.io.Serializable;

/**
 * All eleven fields are non-transient, so each is written out with the object when it is
 * serialized.
 */
public class VitalSignReadings extends LWBase implements Serializable{

    private Integer _ROWID;
    private Integer _alertid;
    private Integer _csvid;
    private Character _instrumentmaxexceeded;
    private String _reading;
    private HDateTime _timeofreading;
    private Character _visitstatus;
    private String _vitalsigncode;
    private Double _vspmax;
    private Double _vspmin;
    private Integer _encounterid;


    /**
     * Leaves every field null, so unboxing a getter result such as getROWID() into an int throws
     * NullPointerException until that field is set.
     */
    public VitalSignReadings() {

    }

    /**
     * Seeds a reading for one sign code. Ids become 0, the flag becomes 'N' and both bounds become
     * 0.0, while reading and visit status stay null, so an unfilled reading stays distinguishable.
     */
    public VitalSignReadings(String vitalsigncode) {
        _ROWID = 0;
        _alertid = 0;
        _csvid = 0;
        _instrumentmaxexceeded = 'N';
        _reading = null;
        _timeofreading = new HDateTime();
        _visitstatus = null;
        _vitalsigncode = vitalsigncode;
        // The chained assignment puts one boxed 0.0 into both bounds. Double is immutable, so
        // later setting one bound leaves the other at 0.0.
        _vspmin = _vspmax = 0.0;
        _encounterid = 0;
    }

    /**
     * Stores each argument as given, with no null or range check. vspmax comes before vspmin, and
     * swapping them still compiles because both are Double.
     */
    public VitalSignReadings(Integer ROWID, Integer alertid, Integer csvid, Character instrumentmaxexceeded, String reading, HDateTime timeofreading, Character visitstatus, String vitalsigncode, Double vspmax, Double vspmin, Integer encounterid) {
        _ROWID = ROWID;
        _alertid = alertid;
        _csvid = csvid;
        _instrumentmaxexceeded = instrumentmaxexceeded;
        _reading = reading;
        _timeofreading = timeofreading;
        _visitstatus = visitstatus;
        _vitalsigncode = vitalsigncode;
        _vspmax = vspmax;
        _vspmin = vspmin;
        _encounterid = encounterid;
    }


    public Integer getROWID() {
        return _ROWID;
    }

    public void setROWID(Integer ROWID) {
        this._ROWID = ROWID;
        // Assigns first and then calls updateLWState, so the new value is already in place when
        // the hook runs; every setter below keeps this order.
        updateLWState();
    }

    public Integer getalertid() {
        return _alertid;
    }

    public void setalertid(Integer alertid) {
        this._alertid = alertid;
        updateLWState();
    }

    public Integer getcsvid() {
        return _csvid;
    }
    
    public void setcsvid(Integer csvid) {
        this._csvid = csvid;
        updateLWState();
    }

    public Character getinstrumentmaxexceeded() {
        return _instrumentmaxexceeded;
    }
    
    public void setinstrumentmaxexceeded(Character instrumentmaxexceeded) {
        this._instrumentmaxexceeded = instrumentmaxexceeded;
        updateLWState();
    }

    public String getreading() {
        return _reading;
    }
    
    public void setreading(String reading) {
        this._reading = reading;
        updateLWState();
    }

    public HDateTime gettimeofreading() {
        return _timeofreading;
    }

    public void settimeofreading(HDateTime timeofreading) {
        this._timeofreading = timeofreading;
        updateLWState();
    }

    public Character getvisitstatus() {
        return _visitstatus;
    }

    public void setvisitstatus(Character visitstatus) {
        this._visitstatus = visitstatus;
        updateLWState();
    }

    public String getvitalsigncode() {
        return _vitalsigncode;
    }

    public void setvitalsigncode(String vitalsigncode) {
        this._vitalsigncode = vitalsigncode;
        updateLWState();
    }

    public Double getvspmax() {
        return _vspmax;
    }

    public void setvspmax(Double vspmax) {
        this._vspmax = vspmax;
        updateLWState();
    }

    public Double getvspmin() {
        return _vspmin;
    }

    public void setvspmin(Double vspmin) {
        this._vspmin = vspmin;
        updateLWState();
    }

    public Integer getencounterid() {
        return _encounterid;
    }

    public void setencounterid(Integer encounterid) {
        this._encounterid = encounterid;
        updateLWState();
    }

}
