/*
 * Read-only pairing of one vital sign alert row and one vital sign reading history row, filled
 * entirely by its single constructor. The first eight fields mirror VitalSignAlerts, but with a
 * Long row ID instead of Integer. The other eleven hold the history row ID, alert ID, epiid,
 * patient ID, the reading with _vspmin and _vspmax, reading time, type ID, vital sign code and
 * visit date. The class has no setters, so although it extends LWBase it never calls updateLWState
 * itself.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class VitalSignAlertsJoinVitalSignReadingHistory extends LWBase 
{
    /**
     * Long here, while VitalSignAlerts stores its ROWID as Integer, so copying between them
     * narrows or widens the value.
     */
    private Long          _VSA_ROWID;
    private Integer       _csvid;
    private Integer       _encounterid;
    private Integer       _id;
    private String        _physcomments;
    private Character     _physnotified;
    private Character     _transtype;
    private Character     _visitstatus;
    /**
     * Fields from here on are final; the eight above are not, but no method in the class reassigns
     * them.
     */
    private final Long          _VSRH_ROWID;
    private final Integer       _alertid;
    private final Integer       _epiid;
    private final Integer       _patientid;
    /**
     * Boxed Doubles, so a reading or bound may be null, and unboxing one in a comparison such as
     * reading > vspmax would throw NullPointerException.
     */
    private final Double        _reading;
    private final Double        _vspmin;
    private final Double        _vspmax;
    private final HDateTime     _timeofreading;
    private final Integer       _typeid;
    private final String        _vitalsigncode;
    private final HDateTime     _visitdate;
    
    /**
     * The only constructor: all nineteen values must be supplied at once, alert values first and
     * history values second, and they are stored unchecked, nulls included.
     */
    public VitalSignAlertsJoinVitalSignReadingHistory(Long VSARowId, Integer csvid, Integer encounterId, Integer id, String physComments, 
    		Character physNotified, Character transType, Character visitStatus, Long VSRHRowId, Integer alertId, Integer epiid, 
    		Integer patientId, Double reading, Double vspMin, Double vspMax, HDateTime timeofreading, Integer typeId, String vitalSignCode, HDateTime visitDate)
    {
        this._VSA_ROWID = VSARowId;
        this._csvid = csvid;
        this._encounterid = encounterId;
        this._id = id;
        this._physcomments = physComments;
        this._physnotified = physNotified;
        this._transtype = transType;
        this._visitstatus = visitStatus;
        this._VSRH_ROWID = VSRHRowId;
        this._alertid = alertId;
        this._epiid = epiid;
        this._patientid = patientId;
        this._reading = reading;
        this._vspmin = vspMin;
        this._vspmax = vspMax;
        this._timeofreading = timeofreading;
        this._typeid = typeId;
        this._vitalsigncode = vitalSignCode;
        this._visitdate = visitDate;
    }

    public Long getVSA_ROWID()
    { 
        return _VSA_ROWID;
    }

    public Integer getCsvid()
    { 
        return _csvid;
    }

    public Integer getEncounterid()
    { 
        return _encounterid;
    }

    public Integer getId()
    { 
        return _id;
    }

    public String getPhyscomments()
    { 
        return _physcomments;
    }

    public Character getPhysnotified()
    { 
        return _physnotified;
    }

    public Character getTranstype()
    { 
        return _transtype;
    }

    public Character getVisitstatus()
    { 
        return _visitstatus;
    }

    public Long getVSRH_ROWID()
    { 
        return _VSRH_ROWID;
    }

    public Integer getAlertid()
    { 
        return _alertid;
    }

    public Integer getEpiid()
    { 
        return _epiid;
    }

    public Integer getPatientid()
    { 
        return _patientid;
    }

    public Double getReading()
    { 
        return _reading;
    }

    /**
     * Getter names use VSPMin and VSPMax, while the fields are _vspmin and _vspmax.
     */
    public Double getVSPMin()
    { 
        return _vspmin;
    }

    public Double getVSPMax()
    { 
        return _vspmax;
    }

    public HDateTime getTimeofreading()
    { 
        return _timeofreading;
    }

    public Integer getTypeid()
    { 
        return _typeid;
    }

    public String getVitalsigncode()
    { 
        return _vitalsigncode;
    }

    public HDateTime getVisitDate()
    {
        return _visitdate;
    }

}
