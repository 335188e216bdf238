package com.zenlano.pc.business.prnallotment;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.QuantityPeriodType;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotment;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotmentDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for building the Calendar Frequency String when
 * the zero week replacement frequency is used. Allotments starting after the
 * order's week are prefixed with an EFFECTIVE date.
 */
public class PRNAllotmentFrequencyStringEffectiveModel extends PRNAllotmentFrequencyStringBaseModel implements IPRNAllotmentFrequencyString
{
    /**
     * Prefix "EFFECTIVE <start date as MM/DD/YY> ".
     */
    private final String EFFECTIVE_DATE = "EFFECTIVE %s ";
    /**
     * Quantity, replacement text, period count, short description and total weeks are joined with
     * no separator.
     */
    private final String FREQUENCY_DURATION_ZERO_COUNT_PERIOD = "%s%s%s%s%s";
    private String _zeroWeekReplacementString;
    /**
     * This list is never cleared, so marks persist across allotments and across calls on this
     * instance.
     */
    private List<PatientPRNAllotmentDetails> _processedDetails = new ArrayList<PatientPRNAllotmentDetails>();

    /**
     * Constructor
     */
    public PRNAllotmentFrequencyStringEffectiveModel(PRNAllotmentModel prnAllotmentModel)
    {
        super(prnAllotmentModel);

        _zeroWeekReplacementString = prnAllotmentModel.getFrequencyZeroWeekReplacementString().toLowerCase();
    }

    /**
     * Determine if there is a need for an effective frequency string given the patient-specific details.
     */
    @Override
    protected void checkPeriodEffectiveDate(PatientPRNAllotment allotment)
    {
        List<PatientPRNAllotmentDetails> allotmentDetails = allotment.getPRNAllotmentDetails();
        for ( PatientPRNAllotmentDetails allotmentDetail : allotmentDetails )
        {
            // if this is a zero count period
            if ( allotmentDetail.getQuantity().intValue() == 0 )
            {
                //  add the detail to the processed list and ignore it
                _processedDetails.add(allotmentDetail);
                // Only zero periods before the first non-zero one are marked.
                // getFrequencyDurations then skips them.
                continue;
            }

            // if prn allotment is effective after the current order's week
            if (allotmentDetail.getStartDate().after(_orderDate) && !allotmentDetail.getStartDate().isSameWeekAs(_orderDate))
            {
                // The prefix is added only when the first non-zero period starts after the order
                // date and in a later week.
                _frequency.append(String.format(EFFECTIVE_DATE,
                        HDateTime.DateFormat_MMDDYY.format(allotmentDetail.getStartDate())));
            }

            // handled the first non-zero detail period so break
            break;
        }
    }

    /**
     * Get the formatted frequency duration strings accounting for periods of zero counts.
     * A zero count period followed by a populated period is displayed as a single
     * replacement entry.
     */
    @Override
    protected List<String> getFrequencyDurations(PatientPRNAllotment allotment)
    {
        // initialize the list of frequency duration strings and an entry count
        List<PatientPRNAllotmentDetails> prnAllotmentDetails = allotment.getPRNAllotmentDetails();
        List<String> frequencyDurations = new ArrayList<String>();
        // Counts the current run of equal quantities. A run is emitted at its last period.
        int entryCount = 1;

        // iterate through the list of prn allotment detail records
        for (int iDetail = 0 ; iDetail < prnAllotmentDetails.size() ; iDetail++)
        {
            // get the current and next details
            PatientPRNAllotmentDetails details1 = prnAllotmentDetails.get(iDetail);
            // null on the last detail, which ends any run.
            PatientPRNAllotmentDetails details2 = (iDetail + 1) >= prnAllotmentDetails.size() ? null : prnAllotmentDetails.get(iDetail + 1);

            // skip it if we've already processed this detail
            if (_processedDetails.contains(details1))
                continue;

            // two adjoining periods with the same quantity
            if (details2 != null  && details2.getQuantity().equals(details1.getQuantity()) )
            {
                entryCount++;
            }
            else if (details2 != null && details1.getQuantity().intValue() == 0 && details2.getQuantity().intValue() != 0)
            {
                // Marks the replacement so the next iteration skips it.
                _processedDetails.add(details2);
                // entryCount is the length of the zero run here. For example, with 0,0,5,0,0,5 the
                // run is 2 and the later 0,0,5 matches, so countWeeks is 2. The output becomes 5,
                // replacement text, 3, description, 6.
                int countWeeks = getZeroPeriodDuration(prnAllotmentDetails, entryCount, details2.getQuantity(), iDetail + 2);
                entryCount ++;

                frequencyDurations.add(getFrequencyDurationForZeroCountPeriod(details2.getQuantity(),
                        QuantityPeriodType.findByID(allotment.getQuantityPeriodID()),
                        entryCount,
                        countWeeks * entryCount));
                entryCount = 1;
            }
            else if (details1.getQuantity().intValue() != 0)
            {
                // A trailing run of zeros with nothing after it emits nothing.
                frequencyDurations.add(getFrequencyDuration(details1.getQuantity(),
                        QuantityPeriodType.findByID(allotment.getQuantityPeriodID()),
                        entryCount));
                entryCount = 1;
            }
        }

        return frequencyDurations;
    }

    /**
     * Count how often the same pattern of zero count periods followed by the
     * replacement quantity repeats, marking the matched details as processed
     */
    private int getZeroPeriodDuration(List<PatientPRNAllotmentDetails> allDetails,
                                      int numZeroPeriods,
                                      int replacementQty,
                                      int startFrom)
    {
        int countWeeks = 1;

        for (int iDetail = startFrom ; iDetail < allDetails.size() ; iDetail++)
        {
            // get the first detail and make sure we haven't processed it
            PatientPRNAllotmentDetails details1 = allDetails.get(iDetail);
            if (_processedDetails.contains(details1))
                continue;

            // check that the number of zero periods matches numZeroPeriods
            List<PatientPRNAllotmentDetails> zeroDetails = getDetailsWithZeroPeriods(allDetails, iDetail);
            // The run length must match exactly. Because numZeroPeriods is at least 1, a non-zero
            // start (empty list) never matches.
            if (zeroDetails.size() == numZeroPeriods)
            {
                int replacementIndex = iDetail + numZeroPeriods;
                PatientPRNAllotmentDetails replacementDetail = replacementIndex >= allDetails.size() ? null : allDetails.get(replacementIndex);
                if (replacementDetail != null && replacementDetail.getQuantity().equals(replacementQty))
                {
                    _processedDetails.addAll(zeroDetails);
                    _processedDetails.add(replacementDetail);
                    countWeeks ++;
                    continue;
                }
            }

            // only directly following repetitions of the pattern are counted
            break;
        }

        // Starts at 1 to count the pattern the caller already found.
        return countWeeks;
    }

    /**
     * Get the detail records with quantity = 0 starting with the allotment detail
     * at startFrom
     */
    private List<PatientPRNAllotmentDetails> getDetailsWithZeroPeriods(List<PatientPRNAllotmentDetails> allDetails, int startFrom)
    {
        List<PatientPRNAllotmentDetails> zeroDetails = new ArrayList<PatientPRNAllotmentDetails>();
        for (int i = startFrom ; i < allDetails.size() ; i++)
        {
            PatientPRNAllotmentDetails details = allDetails.get(i);
            // Stops at the first non-zero period, so only a contiguous zero run is returned.
            if (details.getQuantity().intValue() != 0)
                break;

            zeroDetails.add(details);
        }

        return zeroDetails;
    }

    /**
     * Get the formatted frequency duration string for a zero count period
     */
    private String getFrequencyDurationForZeroCountPeriod(int quantity, QuantityPeriodType periodType, int periodCount, int countWeeks)
    {
        return String.format(FREQUENCY_DURATION_ZERO_COUNT_PERIOD,
                quantity,
                _zeroWeekReplacementString,
                periodCount,
                periodType.SHORT_DESCRIPTION,
                countWeeks);
    }
}
