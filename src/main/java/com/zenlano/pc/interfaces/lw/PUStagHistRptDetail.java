/*
 * Holds one detail row of a wound history report: a wound id plus one historical visit's date and
 * type, the wound type, reason type and reason recorded then, and a worker name. The constructor
 * sets the values once, and getters read them. The class is final and has no setters. The wound id
 * is the only field it shares with PUStagHistRptHeader.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public final class PUStagHistRptDetail extends LWBase
{

    /**
     * Five String parameters follow the date, so passing them out of order still compiles and
     * files each value under the wrong getter. The field and getter names keep the Historcal
     * spelling, and callers must use it exactly.
     */
    public PUStagHistRptDetail(Integer _WoundID,
            HDateTime _HistoricalVisitDate, String _HistoricalVisitType,
            String _HistorcalWoundType, String _HistorcalWoundReasonType,
            String _HistoricalWoundReason, String _WorkerName)
    {
        super();
        this._WoundID = _WoundID;
        this._HistoricalVisitDate = _HistoricalVisitDate;
        this._HistoricalVisitType = _HistoricalVisitType;
        this._HistorcalWoundType = _HistorcalWoundType;
        this._HistorcalWoundReasonType = _HistorcalWoundReasonType;
        this._HistoricalWoundReason = _HistoricalWoundReason;
        this._WorkerName = _WorkerName;
    }

    public Integer get_WoundID()
    {
        return _WoundID;
    }

    private Integer _WoundID;

    public HDateTime get_HistoricalVisitDate()
    {
        return _HistoricalVisitDate;
    }

    private HDateTime _HistoricalVisitDate;

    public String get_HistoricalVisitType()
    {
        return _HistoricalVisitType;
    }

    private String _HistoricalVisitType;

    public String get_HistorcalWoundType()
    {
        return _HistorcalWoundType;
    }

    private String _HistorcalWoundType;

    public String get_HistorcalWoundReasonType()
    {
        return _HistorcalWoundReasonType;
    }

    private String _HistorcalWoundReasonType;

    public String get_HistoricalWoundReason()
    {
        return _HistoricalWoundReason;
    }

    private String _HistoricalWoundReason;

    public String get_WorkerName()
    {
        return _WorkerName;
    }

    private String _WorkerName;

}
