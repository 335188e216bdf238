package com.zenlano.pc.business.prnallotment;

import com.zenlano.interfaces.IPRNAllotmentInfo;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotment;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotmentDetails;

import java.util.Comparator;

/**
 * Comparator class to help sort IPRNAllotmentInfo types
 */
public class PRNAllotmentComparator implements Comparator<IPRNAllotmentInfo>
{
    /**
     * Only two objects of the same concrete type are ordered. Mixing an allotment with a detail,
     * or using any other implementation, throws IllegalArgumentException.
     */
    @Override
    public int compare(IPRNAllotmentInfo info1, IPRNAllotmentInfo info2)
    {
        if (info1 instanceof PatientPRNAllotment && info2 instanceof PatientPRNAllotment)
        {
            // Allotments order by discipline, then PRN reason (both ignoring case), then quantity
            // period ID, then start date.
            return compare((PatientPRNAllotment)info1, (PatientPRNAllotment)info2);
        }

        if (info1 instanceof PatientPRNAllotmentDetails && info2 instanceof PatientPRNAllotmentDetails)
        {
            // Details order by start date alone.
            return compare((PatientPRNAllotmentDetails)info1, (PatientPRNAllotmentDetails)info2);
        }

        // A null argument fails both instanceof tests and then throws NullPointerException on
        // getClass, not this exception.
        throw new IllegalArgumentException(String.format("Invalid IPRNAllotmentInfo Comparison: %s and %s",
                info1.getClass().getSimpleName(), info2.getClass().getSimpleName()));
    }

    /**
     * Compare two PatientPRNAllotment's
     */
    private int compare(PatientPRNAllotment allotment1,
                               PatientPRNAllotment allotment2)
    {
        // get the first allotment and compare discipline
        if (!allotment1.getDiscipline().equals(allotment2.getDiscipline()))
            return allotment1.getDiscipline().compareToIgnoreCase(allotment2.getDiscipline());

        // discipline is the same, compare prn reason
        if (!allotment1.getPRNReason().equals(allotment2.getPRNReason()))
            return allotment1.getPRNReason().compareToIgnoreCase(allotment2.getPRNReason());

        // discipline and prn reason are the same, compare quantity period
        if (!allotment1.getQuantityPeriodID().equals(allotment2.getQuantityPeriodID()))
            return allotment1.getQuantityPeriodID() < allotment2.getQuantityPeriodID() ? -1 : 1;

        // quantity period is the same, lastly compare start date
        if (allotment1.getStartDate().before(allotment2.getStartDate()))
            return -1;
        if (allotment1.getStartDate().after(allotment2.getStartDate()))
            return 1;

        return 0;
    }

    /**
     * Compare two PatientPRNAllotmentDetails objects
     */
    private int compare(PatientPRNAllotmentDetails detail1, PatientPRNAllotmentDetails detail2)
    {
        // compare start dates
        if (detail1.getStartDate().before(detail2.getStartDate()))
            return -1;
        if (detail1.getStartDate().after(detail2.getStartDate()))
            return 1;

        return 0;
    }
}
