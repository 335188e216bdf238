package com.zenlano.interfaces;

import java.util.List;

/**
 * One day of a calendar grid: its date, its entries and how the cell is drawn. Days sort by date.
 */
public interface ICalendarDayInfo extends Comparable<ICalendarDayInfo>
{
    public enum CalendarMultiSelectMode
    {
        EDIT
    }

    public HDateTime getDate();

    /**
     * @return the day's entries, deleted ones included; the list itself, not a copy
     */
    public List<ICalendarEntry> detail();

    public int size();

    public ICalendarEntry get(int index);

    /**
     * Adds the entry to this day and tells the entry its day.
     */
    public void add(ICalendarEntry entry);

    /**
     * Removes an entry that was added in this session and is being deleted.
     */
    public void deleteTranstypeAdd(ICalendarEntry entry);

    /**
     * Restores a deleted entry with the service code.
     * @return true if an entry was restored
     */
    public boolean undeleteIfDeleted(String serviceCode);

    /**
     * @return the number of entries the filter accepts
     */
    public int getCount(IFilter filter);

    public boolean isReadOnly();

    public boolean isSelected();

    public void setSelected(boolean selected);

    /**
     * @return the icon id drawn in the cell, 0 for none
     */
    public int getIcon();

    /**
     * @return the day's name (e.g. a holiday), or null
     */
    public String getDayName();
}
