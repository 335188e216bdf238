/*
 * Mutable record of one meeting: a completion date, a reason string, and the mid and epiid ids
 * that IDGMeetingDetails also carries. Setters store the value and then call updateLWState, while
 * the constructors assign fields directly without that call.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class IDGMeetings extends LWBase
{
    private Integer _ROWID;
    /**
     * Stays null until set; nothing here requires a completion date when a reason is present, or a
     * reason when a date is present.
     */
    private HDateTime _completeddate;
    private Integer _epiid;
    private Integer _mid;
    private String _reason;

    public IDGMeetings() { super(); }

    public IDGMeetings(Integer ROWID, HDateTime completeddate, Integer epiid, Integer mid,
                       String reason){
        _ROWID = ROWID;
        _completeddate = completeddate;
        _epiid = epiid;
        _mid = mid;
        _reason = reason;
    }

    public Integer getROWID() {
        return _ROWID;
    }

    public void setROWID(Integer ROWID) {
        _ROWID = ROWID;
        this.updateLWState();
    }

    public HDateTime getcompleteddate() {
        return _completeddate;
    }

    public void setcompleteddate(HDateTime completeddate) {
        _completeddate = completeddate;
        this.updateLWState();
    }

    public Integer getepiid() {
        return _epiid;
    }

    public void setepiid(Integer epiid) {
        _epiid = epiid;
        this.updateLWState();
    }

    public Integer getmid() {
        return _mid;
    }

    public void setmid(Integer mid) {
        _mid = mid;
        this.updateLWState();
    }

    public String getreason() {
        return _reason;
    }

    public void setreason(String reason) {
        _reason = reason;
        this.updateLWState();
    }
}
