package com.zenlano.pc.interfaces;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.ICalendarDayInfo;

/**
 * A calendar shown as a month grid with a day detail view.
 */
public interface ICalendarGridView
{
    public void refreshCalendar();

    public void refreshCalendar(HDateTime date);

    public void setMultiSelectGridMode(ICalendarDayInfo.CalendarMultiSelectMode mode);

    public void setTitleBarButtonVisibility(boolean visible);

    public void showDetailView(IBasePresenter presenter, HDateTime date);
}
