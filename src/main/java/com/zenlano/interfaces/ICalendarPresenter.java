package com.zenlano.interfaces;

/**
 * The calendar events a calendar view reports to its presenter.
 */
public interface ICalendarPresenter
{
    public void onDayCellClick(HDateTime date);

    public void onDayCellLongClick(HDateTime date);

    /**
     * @param dayOfWeek the header column, 0 for the first (Sunday)
     */
    public void onDayOfWeekCellClick(int dayOfWeek);

    public void onViewButtonClick();
}
