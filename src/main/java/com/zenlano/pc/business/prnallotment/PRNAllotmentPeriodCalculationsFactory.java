/*
 * Maps a quantity period type to a new period calculator; each type has its own subclass and any
 * other type raises IllegalArgumentException.
 */
package com.zenlano.pc.business.prnallotment;

import com.zenlano.pc.constants.QuantityPeriodType;

public class PRNAllotmentPeriodCalculationsFactory
{
    /**
     * A new instance is returned on each call because the calculators keep per-allotment state in
     * fields.
     */
    public static IPRNAllotmentSchedulingCalcuations getInstance(QuantityPeriodType quantityPeriodType)
    {
        switch(quantityPeriodType)
        {
            case EPISODE:
                return new PRNAllotmentPeriodCalculationsEpisodeModel();
            case MONTH:
                return new PRNAllotmentPeriodCalculationsMonthModel();
            case WEEK:
                return new PRNAllotmentPeriodCalculationsWeekModel();
            default:
                throw new IllegalArgumentException(String.format("Invalid QuantityPeriodType: %d", quantityPeriodType.ID));
        }
    }
}
