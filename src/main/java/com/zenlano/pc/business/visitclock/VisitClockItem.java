/*
 * Wraps a single VisitClock record with editing state: a bitmask of VisitClockError problem codes,
 * a Deleted flag and an AllowDelete flag. An item built from an event starts flagged with an
 * invalid time until setEventTime supplies one. An item built from an existing clock starts with
 * no problems if that clock already has a time. Event codes are turned into VisitClockEvent values
 * through findByCode, and clone gives the copy its own VisitClock record.
 */
package com.zenlano.pc.business.visitclock;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.VisitClockError;
import com.zenlano.pc.constants.VisitClockEvent;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.lw.VisitClock;

/**
 * This is the wrapper that holds the actual VisitClock.
 */
public class VisitClockItem implements Cloneable
{
    private VisitClock _value;

    /** Bitmask of VisitClockError codes. The default value indicates an invalid time.
     */
    private int _problemMask = VisitClockError.VC_TIME_INVALID.Code;

    /**
     * Both constructors reset Deleted to false; AllowDelete is true unless the event constructor
     * is given false.
     */
    public boolean Deleted = false;

    public boolean AllowDelete = true;
    
    /**
     * The new clock gets only an event code and csvid and no time, so the item starts with the
     * invalid-time problem set.
     */
    public VisitClockItem(int csvid, VisitClockEvent event, boolean allowDelete)
    {
        _value = new VisitClock();
        _value.setEvent(event.Code);
        _value.setcsvid(csvid);

        Deleted = false;

        _problemMask = VisitClockError.VC_TIME_INVALID.Code;
        
        AllowDelete = allowDelete;
    }

    public VisitClockItem(VisitClock srcClock)
    {
        _value = srcClock;

        //Check if clock has proper time
        if (_value.getEventTime() == null)
        {
            _problemMask = VisitClockError.VC_TIME_INVALID.Code;
        }
        else
        {
            _problemMask = 0;
        }

        Deleted = false;
        
        AllowDelete = true;
    }

    public final VisitClock getValue()
    {
      return(_value);  
    }

    public void setLWState(LWBase.LWStates newState) {
        _value.setLWState(newState);
    }

    /**
     * super.clone() copies fields shallowly, so the VisitClock is rebuilt from its row id, csvid,
     * event, times and visit status, and its LW state is forced onto it; the copy then holds a
     * separate record from the source.
     */
    @Override
    public VisitClockItem clone()
    {
        try
        {
            VisitClockItem rvalue = (VisitClockItem) super.clone();

            if (_value != null) {
                VisitClock sourceLW = _value;
                VisitClock newLW = new VisitClock(sourceLW.getROWID(), sourceLW.getcsvid(), sourceLW.getEvent(), sourceLW.getEventTime(), sourceLW.getEventTimeOriginal(), sourceLW.getVisitStatus());
                newLW.setLWStateForced(sourceLW.getLWState());
   
                rvalue._value = newLW;
            }

            return rvalue;
        }
        catch (CloneNotSupportedException e)
        {
            //Should never happen, since this class implements Cloneable
            throw new RuntimeException(e);
        }
    }

    /**
     *
     * @return  Problem mask which corresponds to values from VisitClockError
     */
    public int getProblemMask()
    {
        return(_problemMask);
    }

    /**
     * Codes are combined with OR, so adding a problem that is already set changes nothing;
     * deleteProblem clears only that code's bits.
     */
    public void addProblem(VisitClockError problem)
    {
        _problemMask |= problem.Code;
    }

    public void deleteProblem(VisitClockError problem)
    {
        _problemMask &= ~problem.Code;
    }

    public void clearProblems()
    {
        _problemMask = 0;
    }

    /**
     * Set the new event code for this clock
     */
    public void setEvent(VisitClockEvent eventCode)
    {
        _value.setEvent(eventCode.Code);
    }

    /**
     * Sets the event time and clears the time invalid flag when a time is given.
     */
    public void setEventTime(HDateTime eventTime)
    {
        //remove the time invalid flag
        if (((_problemMask & VisitClockError.VC_ICONWORTHY_MASK.Code) == VisitClockError.VC_TIME_INVALID.Code) && (eventTime != null))
        {
            // The invalid-time flag is removed only when it is the sole problem within
            // VC_ICONWORTHY_MASK and a non-null time is given; if another masked problem is also
            // set, the flag stays. Passing null never adds the flag back.
            deleteProblem(VisitClockError.VC_TIME_INVALID);
        }
        
        _value.setEventTime(eventTime);
    }

    public void setVisitStatus(VisitStatus status) {
    	_value.setVisitStatus(status.Code);
    }
    
    public VisitClockEvent getEvent()
    {
        return (VisitClockEvent.findByCode(_value.getEvent()));
    }

    public HDateTime getEventTime()
    {
        return(_value.getEventTime());
    }

    public HDateTime getEventTimeOriginal()
    {
        return _value.getEventTimeOriginal();
    }

    /**
     * Driving events are not considered valid events
     */
    public boolean isEventValid()
    {
        if (_value == null) {
            return false;
        }

        // A null lookup result counts as invalid, as do StartDriving and StopDriving.
        VisitClockEvent event = VisitClockEvent.findByCode(_value.getEvent());
        return (event != null && event != VisitClockEvent.StartDriving
                                && event != VisitClockEvent.StopDriving);
    }
    
    public boolean isOriginal()
    {
        // True only when an original time exists and compares equal to the current time, meaning
        // the time still matches its first recorded value.
        return (_value.getEventTimeOriginal() != null)
                && (_value.getEventTimeOriginal().compareTo(_value.getEventTime()) == 0);
    }
}
