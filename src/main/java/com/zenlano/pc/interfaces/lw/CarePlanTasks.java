/*
 * Final mutable record of seven values, including a Long row id and an HDateTime. Setters assign
 * and then call updateLWState(), and setNote also calls checkLength with a limit of 500 before
 * assigning. The constructors set fields directly, so neither checkLength nor updateLWState() runs
 * for values supplied through them, including a note.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public final class CarePlanTasks extends LWBase {

    private Long _ROWID;
    private Character _completed;
    private Integer _cpserviceid;
    private Integer _csvid;
    private HDateTime _date;
    private String _note;
    private Character _VisitStatus;


    public CarePlanTasks()
    {
    }

    /**
     * Argument order follows field order. date is the only HDateTime and rowId the only Long, but
     * cpServiceId and csvId are adjacent Integers and can be swapped without a compile error.
     */
    public CarePlanTasks(Long rowId, Character completed, Integer cpServiceId, Integer csvId, HDateTime date, String note, Character visitStatus)
    {
        _ROWID = rowId; 
        _completed = completed; 
        _cpserviceid = cpServiceId; 
        _csvid = csvId; 
        _date = date; 
        _note = note; 
        _VisitStatus = visitStatus; 
    }

    public Long getROWID()
    {
        return _ROWID;
    }

    public void setROWID(Long rowId)
    {
        _ROWID = rowId;
        updateLWState();
    }

    public Character getCompleted()
    {
        return _completed;
    }

    public void setCompleted(Character completed)
    {
        _completed = completed;
        updateLWState();
    }

    public Integer getCpserviceid()
    {
        return _cpserviceid;
    }

    public void setCpserviceid(Integer cpServiceId)
    {
        _cpserviceid = cpServiceId;
        updateLWState();
    }

    public Integer getCsvid()
    {
        return _csvid;
    }

    public void setCsvid(Integer csvId)
    {
        _csvid = csvId;
        updateLWState();
    }

    public HDateTime getDate()
    {
        return _date;
    }

    public void setDate(HDateTime date)
    {
        _date = date;
        updateLWState();
    }

    public String getNote()
    {
        return _note;
    }

    public void setNote(String note)
    {
        // The check comes before the assignment, so _note is written and updateLWState() is
        // reached only after checkLength returns normally.
        checkLength("note", 500, note);
        _note = note;
        updateLWState();
    }

    public Character getVisitStatus()
    {
        return _VisitStatus;
    }

    public void setVisitStatus(Character visitStatus)
    {
        _VisitStatus = visitStatus;
        updateLWState();
    }

}
