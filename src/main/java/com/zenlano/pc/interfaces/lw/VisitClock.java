/*
 * Holds one row of the VisitClock table: a row id, a csvid, an event code, two event times and a
 * visit status code. It can be built empty and then filled by setters, each of which calls the
 * inherited updateLWState after storing its value. It can also be built in one step by the full
 * constructor, which assigns the fields directly and makes no updateLWState call.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Maps to the VisitClock table.
 */
public class VisitClock extends LWBase
{
    private Integer _ROWID;
    private Integer _csvid;
    private Character _Event;
    private HDateTime _EventTime;
    /**
     * Kept apart from _EventTime, with its own setter, so one can change while the other keeps its
     * value.
     */
    private HDateTime _EventTimeOriginal;
    private Character _VisitStatus;

    public VisitClock()
    {
    }

    public VisitClock(Integer ROWID, Integer csvid, Character Event, HDateTime EventTime, HDateTime EventTimeOriginal, Character VisitStatus)
    {
        _ROWID = ROWID;
        _csvid = csvid;
        _Event = Event;
        _EventTime = EventTime;
        _EventTimeOriginal = EventTimeOriginal;
        _VisitStatus = VisitStatus;
    }

    public Integer getROWID(){ return _ROWID; }
    public void setROWID(Integer ROWID)
    {
        _ROWID = ROWID;
        updateLWState();
    }
    public Integer getcsvid(){ return _csvid; }
    public void setcsvid(Integer csvid)
    {
        _csvid = csvid;
        updateLWState();
    }
    public Character getEvent(){ return _Event; }
    public void setEvent(Character Event)
    {
        _Event = Event;
        updateLWState();
    }
    public HDateTime getEventTime(){ return _EventTime; }
    public void setEventTime(HDateTime EventTime)
    {
        _EventTime = EventTime;
        updateLWState();
    }
    public HDateTime getEventTimeOriginal(){ return _EventTimeOriginal; }
    public void setEventTimeOriginal(HDateTime EventTimeOriginal)
    {
        _EventTimeOriginal = EventTimeOriginal;
        updateLWState();
    }
    public Character getVisitStatus(){ return _VisitStatus; }
    public void setVisitStatus(Character VisitStatus)
    {
        _VisitStatus = VisitStatus;
        updateLWState();
    }

    /** A shallow copy with the same state. */
    @Override
    public VisitClock clone()
    {
        // The covariant return type lets callers get a VisitClock without a cast of their own;
        // this cast is the only one needed.
        return (VisitClock) super.clone();
    }
}
