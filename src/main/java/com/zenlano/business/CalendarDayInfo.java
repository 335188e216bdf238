/*
 * Holds the entries of one date in the order they were added, and links each added entry back to
 * this day. Entries marked deleted stay in the list, so size, get and getCount still see them
 * unless a filter rejects them; only deleteTranstypeAdd removes an entry outright. Selection,
 * read-only flag, icon and name are plain settable values with no checks.
 */
package com.zenlano.business;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.ICalendarDayInfo;
import com.zenlano.interfaces.ICalendarEntry;
import com.zenlano.interfaces.IFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * One calendar day: its entries (deleted ones stay until saved), selection, read-only flag, icon and name.
 */
public class CalendarDayInfo implements ICalendarDayInfo
{
    private final HDateTime _date;
    private final List<ICalendarEntry> _entries = new ArrayList<ICalendarEntry>();
    private boolean _selected;
    private boolean _readOnly;
    private int _icon;
    private String _dayName;

    public CalendarDayInfo(HDateTime date)
    {
        _date = date;
    }

    @Override
    public HDateTime getDate()
    {
        return _date;
    }

    @Override
    public List<ICalendarEntry> detail()
    {
        // Returns the backing list itself, so a caller that edits it changes this day directly and
        // bypasses the back-link that add sets.
        return _entries;
    }

    @Override
    public int size()
    {
        return _entries.size();
    }

    @Override
    public ICalendarEntry get(int index)
    {
        return _entries.get(index);
    }

    @Override
    public void add(ICalendarEntry entry)
    {
        _entries.add(entry);
        // The entry is given a reference to this day; adding the same entry twice lists it twice.
        entry.setDay(this);
    }

    @Override
    public void deleteTranstypeAdd(ICalendarEntry entry)
    {
        // Removes only the first entry equal to the argument, does nothing if there is none, and
        // leaves that entry's link to this day in place.
        _entries.remove(entry);
    }

    @Override
    public boolean undeleteIfDeleted(String serviceCode)
    {
        for (ICalendarEntry entry : _entries)
        {
            // Only the first deleted entry with a matching service code is restored; later deleted
            // ones with the same code stay deleted. A null serviceCode throws NullPointerException
            // here once a deleted entry is reached.
            if (entry.isDeleted() && serviceCode.equals(entry.getServiceCode()))
            {
                entry.setAsDeleted(false);
                // Reports whether clearing the flag actually took effect, not merely that a match
                // was found.
                return !entry.isDeleted();
            }
        }
        return false;
    }

    @Override
    public int getCount(IFilter filter)
    {
        int count = 0;
        for (ICalendarEntry entry : _entries)
        {
            if (filter.isAccepted(entry))
                count++;
        }
        return count;
    }

    @Override
    public boolean isReadOnly()
    {
        return _readOnly;
    }

    public void setReadOnly(boolean readOnly)
    {
        _readOnly = readOnly;
    }

    @Override
    public boolean isSelected()
    {
        return _selected;
    }

    @Override
    public void setSelected(boolean selected)
    {
        _selected = selected;
    }

    @Override
    public int getIcon()
    {
        return _icon;
    }

    public void setIcon(int icon)
    {
        _icon = icon;
    }

    @Override
    public String getDayName()
    {
        return _dayName;
    }

    public void setDayName(String dayName)
    {
        _dayName = dayName;
    }

    @Override
    public int compareTo(ICalendarDayInfo other)
    {
        // Days are ordered by date alone, so two days on the same date compare as equal.
        return _date.compareTo(other.getDate());
    }
}
