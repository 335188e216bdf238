package com.zenlano.business;

import com.zenlano.interfaces.HDateRange;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.ICalendarDayInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a calendar view draws: the day for each date, the date range and date shown, and the
 * multi-select state (null mode = not selecting). An adapter without days to select keeps the defaults.
 */
public abstract class CalendarDataAdapterBase
{
    private ICalendarDayInfo.CalendarMultiSelectMode _multiSelectMode = null;

    public abstract ICalendarDayInfo getDayInfo(HDateTime date);

    public abstract HDateTime getViewDate();

    public abstract void setViewDate(HDateTime date);

    public abstract HDateTime getMinDate();

    public abstract HDateTime getMaxDate();

    public abstract void onMonthChanged(int month);

    public abstract List<HDateRange> getPDGMPeriodDates();

    public void setMultiSelectMode(ICalendarDayInfo.CalendarMultiSelectMode mode)
    {
        _multiSelectMode = mode;
    }

    public ICalendarDayInfo.CalendarMultiSelectMode getMultiSelectMode()
    {
        return _multiSelectMode;
    }

    public List<ICalendarDayInfo> getSelectedCalendarDates()
    {
        return Collections.emptyList();
    }

    public int getMultiSelectCount()
    {
        return getSelectedCalendarDates().size();
    }

    /**
     * @return the days with at least one entry not deleted, in date order
     */
    public List<ICalendarDayInfo> getDaysInEpisodeWithEvents()
    {
        return Collections.emptyList();
    }

    /**
     * @return the days of getDaysInEpisodeWithEvents from start to end, both inclusive
     */
    public List<ICalendarDayInfo> getDaysInPeriodWithEvents(HDateTime start, HDateTime end)
    {
        List<ICalendarDayInfo> days = new ArrayList<ICalendarDayInfo>();
        for (ICalendarDayInfo day : getDaysInEpisodeWithEvents())
        {
            if (!day.getDate().before(start) && !day.getDate().after(end))
                days.add(day);
        }
        return days;
    }
}
