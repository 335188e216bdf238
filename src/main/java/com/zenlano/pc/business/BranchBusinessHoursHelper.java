/*
 * Decides whether the current moment falls outside the episode branch's business hours, and finds
 * the last consecutive closed day. The constructor loads the branch's weekly hours rows once. It
 * also loads this week's payroll holidays, but only when that setting is enabled. Every later
 * check reads those two lists, so data changed afterwards is seen only by a new instance. Each
 * day-of-week lookup returns the first matching row. A day with no row counts as neither outside
 * hours nor closed.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.BranchBusinessHoursQuery;
import com.zenlano.android.pc.db.query.BranchPayrollHolidaysQuery;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.BranchBusinessHours;
import com.zenlano.pc.interfaces.lw.BranchPayrollHolidays;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BranchBusinessHoursHelper
{

    private enum OutsideBusinessHoursType
    {
        BeforeBusinessHours,
        AfterBusinessHours
    }

    List<BranchBusinessHours> _branchBusinessHours;
    /**
     * Stays empty when the holiday setting is off, so isHoliday then always returns false.
     */
    List<BranchPayrollHolidays> _branchPayrollHolidays;

    public BranchBusinessHoursHelper(PCState state,IDatabase db)
    {

        _branchBusinessHours = new BranchBusinessHoursQuery(db).getBranchBusinessHours(state.Episode.getBranchCode());
        _branchPayrollHolidays = new ArrayList<BranchPayrollHolidays>();
        if (Settings.ENABLE_PAYROLL_HOLIDAYS_FOR_EMERGENT_PRN.getValueAsBoolean())
        {
            _branchPayrollHolidays = new BranchPayrollHolidaysQuery(db).getThisWeeksBranchPayrollHolidays(state.Episode.getBranchCode());
        }
    }

    public boolean isOutsideBusinessHours()
    {
        BranchBusinessHours outsideBusinessHours = getTodaysBusinessHours();
        // If today has no hours row, all three checks are false and the result is false.
        return  (isBeforeBusinessHours(outsideBusinessHours)) ||
                (isAfterBusinessHours(outsideBusinessHours)) ||
                (isBranchClosed(new HDateTime()));
    }

    public HDateTime getOutsideBusinessHoursEndDate()
    {
        BranchBusinessHours outsideBusinessHours = getTodaysBusinessHours();
        //"null" out the time portion so that we can date math easily
        HDateTime outsideBusinessHoursEndDate = new HDateTime().setTimePartZero();

        // When the time is before today's opening, no days are advanced and the result is today at
        // midnight.
        if (isAfterBusinessHours(outsideBusinessHours) || isBranchClosed(outsideBusinessHoursEndDate))
        {
            // Advance while the following day is closed, up to 6 days
            for (int i = 0; i < 6 && isBranchClosed(outsideBusinessHoursEndDate.add(Calendar.DATE, 1)); i++)
            {
                // Example: on Friday after hours, with Saturday and Sunday closed and Monday open,
                // the loop moves to Saturday, then to Sunday, and stops. The result is Sunday at
                // midnight, the last closed day, not the reopening day. The loop is capped at 6
                // steps, so a branch closed every day ends 6 days ahead.
                outsideBusinessHoursEndDate = outsideBusinessHoursEndDate.add(Calendar.DATE, 1);
            }
        }
        return outsideBusinessHoursEndDate;
    }

    private boolean isBeforeBusinessHours(BranchBusinessHours outsideBusinessHours)
    {
        return (outsideBusinessHours != null &&
            isCurrentlyOutsideBusinessHours(OutsideBusinessHoursType.BeforeBusinessHours, outsideBusinessHours.getStartTime()));
    }

    private boolean isAfterBusinessHours(BranchBusinessHours outsideBusinessHours)
    {
        return (outsideBusinessHours != null &&
            isCurrentlyOutsideBusinessHours(OutsideBusinessHoursType.AfterBusinessHours, outsideBusinessHours.getEndTime()));
    }

    private boolean isCurrentlyOutsideBusinessHours(OutsideBusinessHoursType outsideHoursType, HDateTime outsideHoursTime)
    {
        if (outsideHoursTime != null)
        {
            // Seconds and milliseconds are zeroed on both sides, so the comparison works to the
            // minute. Example: with an end time of 17:00, a current time of 17:00:45 compares as
            // 17:00 and is not after the end time, while 17:01 is.
            HDateTime currentTime = new HDateTime().setSeconds(0).setMilliseconds(0);
            // The stored time is moved onto today's date so that only the time of day decides the
            // result.
            HDateTime hourToCompare = outsideHoursTime.setDatePart(currentTime.getYear(), currentTime.getMonth(), currentTime.getDate()).setSeconds(0).setMilliseconds(0);
            switch (outsideHoursType)
            {
                case BeforeBusinessHours:
                    return currentTime.before(hourToCompare);
                case AfterBusinessHours:
                    return currentTime.after(hourToCompare);
            }
        }
        // A missing start or end time never counts as outside hours.
        return false;
    }

    private boolean isBranchClosed(HDateTime hourToCompare)
    {
        BranchBusinessHours outsideBusinessHours = getBranchBusinessHoursByDay(hourToCompare.getDay());
        // A day is closed when its closed flag is set. It is also closed when it has both a start
        // and an end time and the given moment falls in a holiday range. A day with no row, or
        // with either time missing, is never closed by a holiday.
        return (outsideBusinessHours != null &&
                (outsideBusinessHours.getBranchClosed() ||
                        ((outsideBusinessHours.getStartTime() != null && outsideBusinessHours.getEndTime() != null) && isHoliday(hourToCompare))));
    }

    private boolean isHoliday(HDateTime hourToCompare)
    {
        // getOutsideBusinessHoursEndDate passes a midnight value here, so a holiday range must
        // cover midnight of that day to count.
        HDateTime dateToCompare = hourToCompare.setSeconds(0).setMilliseconds(0);
        for(BranchPayrollHolidays branchPayrollHoliday: _branchPayrollHolidays)
        {
            // true is passed for the start bound and false for the stop bound. Seconds and
            // milliseconds are zeroed on all three values before they are compared.
            if (dateToCompare.isBetweenTimes(true, branchPayrollHoliday.getStartTime().setSeconds(0).setMilliseconds(0), false, branchPayrollHoliday.getStopTime().setSeconds(0).setMilliseconds(0)))
            {
                return true;
            }
        }
        return false;
    }

    private BranchBusinessHours getTodaysBusinessHours()
    {
        return getBranchBusinessHoursByDay(new HDateTime().getDay());
    }

    private BranchBusinessHours getBranchBusinessHoursByDay(int day)
    {
        // Returns the first row whose day of week matches, so any later duplicate row for that day
        // is ignored. Returns null when no row matches.
        for (BranchBusinessHours hours : _branchBusinessHours)
        {
            if (hours.getDayOfWeek() == day)
            {
                return hours;
            }
        }
        return null;
    }
}
