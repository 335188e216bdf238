package com.zenlano.pc.business.prnallotment;

import com.zenlano.interfaces.HDate;
import com.zenlano.pc.constants.QuantityPeriodType;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotment;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotmentDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements business logic needed to build the Calendar Frequency String
 * in the PRN Allotment screens, prefixing allotments that start after the order's
 * week with a zero count schedule.
 */
public class PRNAllotmentFrequencyStringZeroWeekModel extends PRNAllotmentFrequencyStringBaseModel implements IPRNAllotmentFrequencyString
{
    private final String PRIOR_ZERO_WEEK_FREQUENCY = "%s, ";
    /**
     * Set per allotment by checkPeriodEffectiveDate and read by getFrequencyDurations for that
     * same allotment.
     */
    private int _zeroPeriodCountBeforeEffective = 0;

    public PRNAllotmentFrequencyStringZeroWeekModel(PRNAllotmentModel prnAllotmentModel)
    {
        super(prnAllotmentModel);
    }

    /**
     * Check to see if the prn allotment is effective after the scheduled order date
     */
    @Override
    protected void checkPeriodEffectiveDate(PatientPRNAllotment allotment)
    {
        // get the first period for the allotment and check its effective date
        PatientPRNAllotmentDetails firstPeriod = allotment.getPRNAllotmentDetails().get(0);
        // get(0) needs at least one effective detail. An allotment whose details were all filtered
        // out throws IndexOutOfBoundsException.
        _zeroPeriodCountBeforeEffective = getCountOfZeroPeriods(firstPeriod.getStartDate());
        // The prefix is added only when the first period is non-zero. A zero first period absorbs
        // the leading zero weeks into its own count instead.
        if (_zeroPeriodCountBeforeEffective > 0 && firstPeriod.getQuantity() > 0)
        {
            String zeroCountFrequency = getFrequencyDuration(0,
                    QuantityPeriodType.findByID(allotment.getQuantityPeriodID()),
                    _zeroPeriodCountBeforeEffective);

            // prepend the zero count periods before the allotment becomes effective
            _frequency.append(String.format(PRIOR_ZERO_WEEK_FREQUENCY, zeroCountFrequency));
        }
    }

    /**
     * Get the formatted frequency duration strings, grouping adjoining periods
     * with the same quantity
     */
    @Override
    protected List<String> getFrequencyDurations(PatientPRNAllotment allotment)
    {
        // initialize the list of frequency duration strings and an entry count
        List<PatientPRNAllotmentDetails> prnAllotmentDetails = allotment.getPRNAllotmentDetails();
        List<String> frequencyDurations = new ArrayList<String>();
        int entryCount = 1;

        // iterate through the list of prn allotment detail records
        for ( int iDetail = 0 ; iDetail < prnAllotmentDetails.size() ; iDetail++ )
        {
            // get the current and next details
            PatientPRNAllotmentDetails details1 = prnAllotmentDetails.get(iDetail);
            PatientPRNAllotmentDetails details2 = (iDetail + 1) >= prnAllotmentDetails.size() ? null : prnAllotmentDetails.get(iDetail + 1);

            // handle zero period counting if applicable
            if (iDetail == 0 && _zeroPeriodCountBeforeEffective > 0 && details1.getQuantity() == 0)
            {
                // For example, 2 leading zero weeks plus two zero periods give entryCount 4, i.e.
                // a single zero entry of count 4.
                entryCount += _zeroPeriodCountBeforeEffective;
            }

            // two adjoining periods with the same quantity
            if (details2 != null  && details2.getQuantity().equals(details1.getQuantity()) )
            {
                entryCount++;
            }
            else
            {
                // we can build the string for this entry count
                frequencyDurations.add(getFrequencyDuration(details1.getQuantity(),
                        QuantityPeriodType.findByID(allotment.getQuantityPeriodID()),
                        entryCount));

                // reset the counter
                entryCount = 1;
            }
        }

        // return the list of frequency durations
        return frequencyDurations;
    }

    /**
     * Determine the number of zero count weeks before the effective prn allotment period
     */
    private int getCountOfZeroPeriods(HDate startDate)
    {
        // determine the number of zero count weeks after the end of the order's week
        HDate zeroPeriodEnd = _orderDate.getLastDayOfWeek();
        int zeroPeriodCount = 0;

        // count the weeks, advancing the period end by 7 days each time
        while (startDate.after(zeroPeriodEnd))
        {
            zeroPeriodCount++;
            // For example, a start date 10 days after the end of the order's week gives 2. A start
            // within or before that week gives 0.
            zeroPeriodEnd = zeroPeriodEnd.add(5, 7);
        }

        return zeroPeriodCount;
    }
}
