package com.zenlano.interfaces;

import com.zenlano.business.CalendarDataAdapterBase;

/**
 * A view that draws a calendar from the days an adapter supplies.
 */
public interface ICalendarView
{
    public void setCalendarAdapter(CalendarDataAdapterBase adapter);
}
