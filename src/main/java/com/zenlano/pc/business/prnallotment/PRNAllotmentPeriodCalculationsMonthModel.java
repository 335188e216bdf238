/*
 * Uses periods of thirty days, counting both the start day and the end day.
 */
package com.zenlano.pc.business.prnallotment;

import com.zenlano.interfaces.HDate;

import java.util.Calendar;

public class PRNAllotmentPeriodCalculationsMonthModel 
       extends PRNAllotmentPeriodCalculationsModel
       implements IPRNAllotmentSchedulingCalcuations
{
    @Override
    protected HDate getNextEndDate(HDate currentDate)
    {
        // Adding 29 days makes the period span 30 days including the start day.
        return currentDate.add(Calendar.DAY_OF_MONTH, 29);
    }
}
