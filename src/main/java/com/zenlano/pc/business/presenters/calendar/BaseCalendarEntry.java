/*
 * Gives calendar entries a base ICalendarEntry that keeps only a deleted flag; every other getter
 * returns a fixed null, false or -1, and setDay ignores its argument.
 */
package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.ICalendarDayInfo;
import com.zenlano.interfaces.ICalendarEntry;

public class BaseCalendarEntry implements ICalendarEntry {

    private boolean _deleted;

    @Override
    public void setAsDeleted(boolean deleted) {
        // Stored as given, so an entry can be marked deleted and later restored.
        _deleted=deleted;

    }

    @Override
    public boolean isDeleted() {
        return _deleted;
    }

    @Override
    public boolean hasChanges() {
        return false;
    }

    @Override
    public String getAbbreviationCode() {
        return null;
    }

    @Override
    public HDateTime getTime() {
        return null;
    }

    @Override
    public void setDay(ICalendarDayInfo daycalendarDayInfo) {

    }

    @Override
    public boolean isReadOnly() {
        return false;
    }


    @Override
    public CalendarEntryType getType() {
        return null;
    }

    public long getID() {
        // Always -1, below 1, which BaseCalendarModel treats as an unsaved Add.
        return -1;
    }

    @Override
    public String getDiscipline()
    {
        return null;
    }

    @Override
    public boolean getIsPrnVisit()
    {
        return false;
    }

    @Override
    public String getServiceCode()
    {
        return null;
    }

    @Override
    public Character getTranstype()
    {
        return null;
    }

}
