/*
 * Holds one decline-reason row: a row id, reason text and a numeric reason id, set through the
 * constructor and read through getters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * The OasisEditDeclineReasons.db rowset
 */
public class OasisEditDeclineReasons extends LWBase {


    /**
     * Leaves _ROWID and _Reason null and _ReasonID at 0, the int default.
     */
    public OasisEditDeclineReasons() {
    }
    public OasisEditDeclineReasons(Integer rowId, String  reason, int reasonId){
        _ROWID = rowId;
        _Reason = reason;
        _ReasonID = reasonId;

    }

    private Integer         _ROWID          = null;        //: ROWID`1`1
    private String          _Reason         = null;        //: Reason`1
    /**
     * A primitive int, so this value is never null; an absent id shows up as 0.
     */
    private int             _ReasonID;                     //: ReasonId`1

    public Integer getROWID() {return _ROWID;}
    public String getReason() {return _Reason;}
    public int getReasonID() {return _ReasonID;}

}
