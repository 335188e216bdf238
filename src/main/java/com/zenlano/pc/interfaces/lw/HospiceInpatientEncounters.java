/*
 * Mutable record of one inpatient encounter. It holds a date, start and end times, an entry date,
 * billable and visit-status flags, a details text, a discipline code, and the ids csvid, epiid,
 * SourceID and dscid. Setters store the value and then call updateLWState, while the constructors
 * assign fields directly without it. No setter validates its input, so nulls and any ordering of
 * times pass through unchecked.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class HospiceInpatientEncounters extends LWBase
{
    private Integer _ROWID;
    private Character _billable;
    private Integer _csvid;
    private HDateTime _date;
    private String _details;
    /**
     * Start and end times are independent HDateTime fields; nothing here requires the end to
     * follow the start, or either one to fall on _date.
     */
    private HDateTime _endtime;
    private HDateTime _starttime;
    private Character _visitstatus;
    private Integer _epiid;
    /**
     * The field is _SourceID, but its accessors are getsourceid and setsourceid, and the
     * constructor takes it as sourceID.
     */
    private Integer _SourceID;
    private HDateTime _DateEntered;
    private Integer _dscid;
    private String _disciplineCode;

    public HospiceInpatientEncounters() { super(); }

    /**
     * Arguments follow field declaration order, with endtime before starttime. Both are HDateTime,
     * so a caller passing start then end would swap them without any compile error.
     */
    public HospiceInpatientEncounters(Integer ROWID, Character billable, Integer csvid, HDateTime date,
                                      String details, HDateTime endtime, HDateTime starttime, Character visitstatus,
                                      Integer epiid, Integer sourceID, HDateTime DateEntered, Integer dscid,
                                      String DisciplineCode){
        _ROWID = ROWID;
        _billable = billable;
        _csvid = csvid;
        _date = date;
        _details = details;
        _endtime = endtime;
        _starttime = starttime;
        _visitstatus = visitstatus;
        _epiid = epiid;
        _SourceID = sourceID;
        _DateEntered = DateEntered;
        _dscid = dscid;
        _disciplineCode = DisciplineCode;
    }

    public Integer getROWID() {
        return _ROWID;
    }

    public void setROWID(Integer ROWID) {
        _ROWID = ROWID;
        this.updateLWState();
    }

    public Character getbillable() {
        return _billable;
    }

    public void setbillable(Character billable) {
        _billable = billable;
        this.updateLWState();
    }

    public Integer getcsvid() {
        return _csvid;
    }

    public void setcsvid(Integer csvid) {
        _csvid = csvid;
        this.updateLWState();
    }

    public HDateTime getdate() {
        return _date;
    }

    public void setdate(HDateTime date) {
        _date = date;
        this.updateLWState();
    }

    public String getdetails() {
        return _details;
    }

    public void setdetails(String details) {
        _details = details;
        this.updateLWState();
    }

    public HDateTime getendtime() {
        return _endtime;
    }

    public void setendtime(HDateTime endtime) {
        _endtime = endtime;
        this.updateLWState();
    }

    public HDateTime getstarttime() {
        return _starttime;
    }

    public void setstarttime(HDateTime starttime) {
        _starttime = starttime;
        this.updateLWState();
    }

    public Character getvisitstatus() {
        return _visitstatus;
    }

    public void setvisitstatus(Character visitstatus) {
        _visitstatus = visitstatus;
        this.updateLWState();
    }

    public Integer getepiid() {
        return _epiid;
    }

    public void setepiid(Integer epiid) {
        _epiid = epiid;
        this.updateLWState();
    }

    public Integer getsourceid() {
        return _SourceID;
    }

    public void setsourceid(Integer sourceID) {
        _SourceID = sourceID;
        this.updateLWState();
    }

    public HDateTime getDateEntered() {
        return _DateEntered;
    }

    public void setDateEntered(HDateTime DateEntered) {
        _DateEntered = DateEntered;
        this.updateLWState();
    }

    public Integer getdscid() {
        return _dscid;
    }

    public void setdscid(Integer dscid) {
        _dscid = dscid;
        this.updateLWState();
    }

    public String getDisciplineCode() {
        return _disciplineCode;
    }

    /**
     * The discipline code is a free string with no length check, unlike the note in
     * HandledConflicts.
     */
    public void setDisciplineCode(String DisciplineCode) {
        _disciplineCode = DisciplineCode;
        this.updateLWState();
    }
}
