/*
 * Treats the allotment's whole date range as a single period by ending the first period on the
 * allotment's end date.
 */
package com.zenlano.pc.business.prnallotment;

import com.zenlano.interfaces.HDate;

public class PRNAllotmentPeriodCalculationsEpisodeModel 
       extends PRNAllotmentPeriodCalculationsModel
       implements IPRNAllotmentSchedulingCalcuations
{
    @Override
    protected HDate getNextEndDate(HDate currentDate)
    {
        // The period-building loop stops at once because this end date is not before itself.
        return _prnAllotment.getEndDate();
    }
}
