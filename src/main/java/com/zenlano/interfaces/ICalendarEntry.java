package com.zenlano.interfaces;

/**
 * One event shown in a calendar day cell.
 */
public interface ICalendarEntry
{
    public enum CalendarEntryType
    {
        Visit
    }

    public void setAsDeleted(boolean deleted);

    public boolean isDeleted();

    public boolean hasChanges();

    public String getAbbreviationCode();

    public HDateTime getTime();

    /**
     * Tells the entry which day holds it.
     */
    public void setDay(ICalendarDayInfo dayInfo);

    public boolean isReadOnly();

    public CalendarEntryType getType();

    public String getDiscipline();

    public boolean getIsPrnVisit();

    public String getServiceCode();

    public Character getTranstype();
}
