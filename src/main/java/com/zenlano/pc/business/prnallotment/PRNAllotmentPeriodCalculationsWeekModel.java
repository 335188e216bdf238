/*
 * Ends each period on the last day of the week, so the first and last periods can be shorter.
 */
package com.zenlano.pc.business.prnallotment;

import com.zenlano.interfaces.HDate;

public class PRNAllotmentPeriodCalculationsWeekModel 
       extends PRNAllotmentPeriodCalculationsModel
       implements IPRNAllotmentSchedulingCalcuations
{
    @Override
    protected HDate getNextEndDate(HDate currentDate)
    {
        // The week's last day is whatever HDate.getLastDayOfWeek returns; the next period starts
        // the following day.
        return currentDate.getLastDayOfWeek();
    }
}
