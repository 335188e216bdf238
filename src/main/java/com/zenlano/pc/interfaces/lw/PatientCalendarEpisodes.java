/*
 * Holds one calendar entry tied to an episode, with billing and status flags, a discipline and
 * codes, a process, a scheduled csvid, a scid, a timestamp and a reassessment type ID. All values
 * come from the twelve-argument constructor and are read back through getters. There are no
 * setters, so nothing here calls updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Maps to the PatientCalendarEpisodes table.
 */
public class PatientCalendarEpisodes extends LWBase
{
    private Integer _ROWID;
    private Character _Billable;
    private Character _CalendarStatus;
    private String _Codes;
    private String _Discipline;
    /**
     * epiid and OwnedByEpiid are two separate Integer fields with their own getters, and the class
     * never compares them, so a row may carry the same value in each or different ones.
     */
    private Integer _epiid;
    private Integer _OwnedByEpiid;
    private Integer _ProcessID;
    private Integer _ScheduledCsvid;
    private Integer _scid;
    private HDateTime _TimeStamp;
    private Integer _ReassessmentTypeID;

    public PatientCalendarEpisodes(Integer ROWID, Character Billable, Character CalendarStatus, String Codes, String Discipline, Integer epiid, Integer OwnedByEpiid, Integer ProcessID, Integer ScheduledCsvid, Integer scid, HDateTime TimeStamp, Integer ReassessmentTypeID)
    {
        _ROWID = ROWID;
        _Billable = Billable;
        _CalendarStatus = CalendarStatus;
        _Codes = Codes;
        _Discipline = Discipline;
        _epiid = epiid;
        _OwnedByEpiid = OwnedByEpiid;
        _ProcessID = ProcessID;
        _ScheduledCsvid = ScheduledCsvid;
        _scid = scid;
        _TimeStamp = TimeStamp;
        _ReassessmentTypeID = ReassessmentTypeID;
    }

    public Integer getROWID(){ return _ROWID; }
    public Character getBillable(){ return _Billable; }
    public Character getCalendarStatus(){ return _CalendarStatus; }
    /**
     * Returned as one String, and nothing here splits or parses it.
     */
    public String getCodes(){ return _Codes; }
    public String getDiscipline(){ return _Discipline; }
    public Integer getEpiid(){ return _epiid; }
    public Integer getOwnedByEpiid(){ return _OwnedByEpiid; }
    public Integer getProcessID(){ return _ProcessID; }
    public Integer getScheduledCsvid(){ return _ScheduledCsvid; }
    public Integer getScid(){ return _scid; }
    public HDateTime getTimeStamp(){ return _TimeStamp; }
    public Integer getReassessmentTypeID(){ return _ReassessmentTypeID; }
}
