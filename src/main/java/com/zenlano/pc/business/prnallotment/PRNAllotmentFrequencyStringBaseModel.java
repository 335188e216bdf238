package com.zenlano.pc.business.prnallotment;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDate;
import com.zenlano.pc.constants.QuantityPeriodType;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotment;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotmentDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements common methods for frequency string building in the PRN Allotment screens
 */
public abstract class PRNAllotmentFrequencyStringBaseModel
{
    /**
     * DELIMITER separates durations and same-discipline entries. NEXT_ALLOTMENT starts a blank
     * line before a new discipline's header.
     */
    private final String DELIMITER = ", ";
    private final String FIRST_ALLOTMENT = "%s PRN ";
    private final String NEXT_ALLOTMENT = "\n\n%s PRN ";
    private final String FREQUENCY_DURATION = "%s%s%s";
    private final String PRN_REASON = " %s";
    private final String PRN_REASON_DETAILS = " - %s";
    /**
     * This model-wide flag is ORed with each allotment's own flag when deciding whether to show
     * reason details.
     */
    private boolean _includeReasonDetailsInFrequency = false;

    protected HDate _orderDate;
    protected List<PatientPRNAllotment> _prnAllotmentData;
    /**
     * This is rebuilt on every getFrequencyString call, and subclasses append into it. For each
     * allotment checkPeriodEffectiveDate runs before getFrequencyDurations, so prefixes precede
     * durations and subclass state is set first.
     */
    protected StringBuilder _frequency;

    /**
     * Constructor
     */
    public PRNAllotmentFrequencyStringBaseModel(PRNAllotmentModel model)
    {
        // The order date must be assigned before the filtering on the next line, which compares
        // end dates against it.
        _orderDate = model.getOrderDate();
        _prnAllotmentData = getEffectivePRNAllotmentData(model.getPRNAllotments());
        _includeReasonDetailsInFrequency = model.getIncludeDetailsInCalendarFreq();
    }

    /**
     * Build the Frequency String for the Calendar View
     */
    public String getFrequencyString()
    {
        // initialize the frequency string builder
        _frequency = new StringBuilder();

        // iterate thru prnAllotmentData looking at the current(z) and previous(y) PatientPRNAllotment
        PatientPRNAllotment yAllotment = null;
        // Grouping by discipline only merges consecutive allotments. An allotment's reason text is
        // written only when the next one needs it or after the loop. An empty list leaves
        // yAllotment null, and that final append is skipped.
        for (PatientPRNAllotment zAllotment : _prnAllotmentData)
        {
            // prepare the frequency string for next allotment
            prepareFrequencyString(zAllotment, yAllotment);

            // append the allotment to frequency string
            getFrequencyForAllotment(zAllotment);

            // update the y (previous) allotment to store the z allotment
            yAllotment = zAllotment;
        }

        // handle the last allotment in the list to complete frequency string
        if (yAllotment != null)
        {
            _frequency.append(getPRNInfoForFrequency(yAllotment));
        }

        return _frequency.toString();
    }

    /**
     * Get the formatted frequency duration string
     */
    protected String getFrequencyDuration(int quantity, QuantityPeriodType periodType, int periodCount)
    {
        // Episode periods print only the quantity, e.g. 4. Other period types print quantity,
        // short description and period count with no separator, e.g. 2, D, 3 gives 2D3.
        if (periodType == QuantityPeriodType.EPISODE)
        {
            return String.valueOf(quantity);
        }
        else
        {
            return String.format(FREQUENCY_DURATION, quantity, periodType.SHORT_DESCRIPTION, periodCount);
        }
    }

    /**
     * Get the formatted PRN reason and details if available
     */
    protected String getPRNInfoForFrequency(PatientPRNAllotment allotment)
    {
        StringBuilder prnReason = new StringBuilder();
        // The leading space separates the reason from the preceding durations, and details follow
        // as " - text".
        prnReason.append(String.format(PRN_REASON, allotment.getPRNReason()));

        // add details if we have it to display
        if (includeReasonDetailsInFrequency(allotment) )
        {
            prnReason.append(String.format(PRN_REASON_DETAILS, allotment.getReasonDetails()));
        }

        return prnReason.toString();
    }

    /**
     * Build a working list of allotment and allotment details information that needs to be considered in building
     * the frequency string. To be considered PRN Allotment Details period needs to end anytime after the scheduled
     * order date.
     */
    private List<PatientPRNAllotment> getEffectivePRNAllotmentData(List<PatientPRNAllotment> allotments)
    {
        List<PatientPRNAllotment> prnAllotmentData  = new ArrayList<PatientPRNAllotment>();
        for (PatientPRNAllotment allotment : allotments)
        {
            // Only allotments ending strictly after the order date are kept. One ending on the
            // order date is dropped. The filtered details are set on the clone.
            if (allotment.getEndDate().after(_orderDate))
            {
                // get patient prn allotment
                PatientPRNAllotment data = (PatientPRNAllotment)allotment.clone();

                // get the effective prn allotment details for this allotment record
                data.setPRNAllotmentDetails(getEffectivePRNAllotmentDetails(data));

                // add allotment to the list
                prnAllotmentData.add(data);
            }
        }

        return prnAllotmentData;
    }

    /**
     * Check for any PRN Allotment Details period that ends after the order date
     */
    private List<PatientPRNAllotmentDetails> getEffectivePRNAllotmentDetails(PatientPRNAllotment allotment)
    {
        List<PatientPRNAllotmentDetails> details = new ArrayList<PatientPRNAllotmentDetails>();
        for (PatientPRNAllotmentDetails detail : allotment.getPRNAllotmentDetails() )
        {
            // if the detail period's end date is after the order date
            if (detail.getEndDate().after(_orderDate))
            {
                details.add(detail);
            }
        }

        return details;
    }

    /**
     * Prepare the frequency string delimiting logic given the current and previous allotments
     */
    private void prepareFrequencyString(PatientPRNAllotment zAllotment, PatientPRNAllotment yAllotment)
    {
        // check for a previous allotment
        if (yAllotment != null)
        {
            // append the proper delimiter for the string
            prepareFrequencyForNextAllotment(zAllotment, yAllotment);

        }
        else
        {
            // The first allotment opens with its discipline code and "PRN".
            _frequency.append(String.format(FIRST_ALLOTMENT, zAllotment.getDisciplineCode()));
        }
    }

    /**
     * Append the properly formatted delimiter for the next allotment
     */
    private void prepareFrequencyForNextAllotment(PatientPRNAllotment zAllotment, PatientPRNAllotment yAllotment)
    {
        // if the z and y allotments have the same discipline
        if (yAllotment.getDisciplineID().equals(zAllotment.getDisciplineID()) )
        {
            prepareFrequencyStringSameDiscipline(zAllotment, yAllotment);
        }

        // if the z and y allotments are not the same discipline
        else
        {
            // append the PRN info of the y (previous) allotment
            _frequency.append(getPRNInfoForFrequency(yAllotment));

            // prepare the z discipline frequency string
            _frequency.append(String.format(NEXT_ALLOTMENT, zAllotment.getDisciplineCode()));
        }
    }

    /**
     * Append the frequency string for two allotment with the same discipline
     */
    private void prepareFrequencyStringSameDiscipline(PatientPRNAllotment zAllotment, PatientPRNAllotment yAllotment)
    {
        // When reasons differ, the previous allotment's reason closes its part before the comma.
        // Otherwise consecutive allotments share one reason, written later.
        if ( needToDisplayReasonsIndependently(zAllotment, yAllotment) )
        {
            // append the PRN info including the details of the previous allotment
            _frequency.append(getPRNInfoForFrequency(yAllotment));
        }
        // comma delimit the string
        _frequency.append(DELIMITER);
    }

    /**
     * Determine if the PRN reason and details need to be handled independently
     */
    private boolean needToDisplayReasonsIndependently(PatientPRNAllotment zAllotment, PatientPRNAllotment yAllotment)
    {
        // compare binary, numeric and string elements of the allotments
        boolean prnReasonChanged = !zAllotment.getPRNReasonID().equals(yAllotment.getPRNReasonID());
        boolean includeFlagChanged = !zAllotment.getIncludeReasonDetailsInFreq().equals(yAllotment.getIncludeReasonDetailsInFreq());
        boolean prnDetailsIncluded = Utilities.toBoolean(zAllotment.getIncludeReasonDetailsInFreq()) &&
                                     Utilities.toBoolean(yAllotment.getIncludeReasonDetailsInFreq());
        // Details count as changed only when both are non-null, and only matter when both
        // allotments include them.
        boolean prnDetailsChanged =  zAllotment.getReasonDetails() != null && yAllotment.getReasonDetails() != null &&
                                    !zAllotment.getReasonDetails().equals(yAllotment.getReasonDetails());

        return prnReasonChanged || includeFlagChanged || (prnDetailsIncluded && prnDetailsChanged);
    }

    /**
     * Get the frequency for the allotment
     */
    private void getFrequencyForAllotment(PatientPRNAllotment allotment)
    {
        // check for an effective start date (if one exists) relative to the order date
        checkPeriodEffectiveDate(allotment);

        // get the list of frequency duration strings for the current allotment
        List<String> frequencyDurations = getFrequencyDurations(allotment);

        // append the list of frequency duration strings to the frequency string using a comma delimiter
        _frequency.append(Utilities.join(frequencyDurations, DELIMITER));
    }

    /**
     * Determine if the details should be included in the frequency
     */
    private boolean includeReasonDetailsInFrequency(PatientPRNAllotment allotment)
    {
        // Details show when either flag is set and the allotment has non-empty reason details.
        return (_includeReasonDetailsInFrequency || Utilities.toBoolean(allotment.getIncludeReasonDetailsInFreq()) ) &&
                !Utilities.isNullOrEmpty(allotment.getReasonDetails());
    }

    /**
     * Abstract Methods ***
     */

    /**
     * Check if there is a need for an effective frequency string given the allotment details
     */
    protected abstract void checkPeriodEffectiveDate(PatientPRNAllotment allotment);

    /**
     * Get the frequency duration strings for the allotment details
     */
    protected abstract List<String> getFrequencyDurations(PatientPRNAllotment allotment);
}
