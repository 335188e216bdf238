/*
 * Holds the header row of a wound history report: patient id, wound id, wound number, anatomical
 * location, wound type and onset date. The constructor sets them once, and getters expose them;
 * there are no setters. Its wound id field matches the one in PUStagHistRptDetail.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public final class PUStagHistRptHeader extends LWBase
{

    public PUStagHistRptHeader(Integer _PatientID, Integer _WoundID,
            Integer _WoundNumber, String _WoundAnatomicalLocation,
            String _WoundType, HDateTime _WoundOnsetDate)
    {
        super();
        this._PatientID = _PatientID;
        this._WoundID = _WoundID;
        this._WoundNumber = _WoundNumber;
        this._WoundAnatomicalLocation = _WoundAnatomicalLocation;
        this._WoundType = _WoundType;
        this._WoundOnsetDate = _WoundOnsetDate;
    }

    /**
     * This is the only getter here without an underscore after get. The others are spelled
     * get_WoundID and so on, so callers must match each name exactly.
     */
    public Integer getPatientID()
    {
        return _PatientID;
    }

    private Integer _PatientID;

    public Integer get_WoundID()
    {
        return _WoundID;
    }

    private Integer _WoundID;

    public Integer get_WoundNumber()
    {
        return _WoundNumber;
    }

    private Integer _WoundNumber;

    public String get_WoundAnatomicalLocation()
    {
        return _WoundAnatomicalLocation;
    }

    private String _WoundAnatomicalLocation;

    public String get_WoundType()
    {
        return _WoundType;
    }

    private String _WoundType;

    public HDateTime get_WoundOnsetDate()
    {
        return _WoundOnsetDate;
    }

    private HDateTime _WoundOnsetDate;

}
