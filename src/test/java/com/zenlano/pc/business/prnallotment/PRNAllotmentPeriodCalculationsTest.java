/*
 * Checks how the calculators from PRNAllotmentPeriodCalculationsFactory split an allotment's date
 * range into detail periods, each carrying the allotment's quantity. allotment builds the input,
 * generatePRNAllotmentData fills the calculator's new and obsolete lists, and periods prints the
 * new ones as start-end x quantity in yyyymmdd form. HDate.valueOf takes a zero-based month, as
 * the printed 01 for month 0 shows.
 */
package com.zenlano.pc.business.prnallotment;

import com.zenlano.interfaces.HDate;
import com.zenlano.pc.constants.QuantityPeriodType;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotment;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotmentDetails;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PRNAllotmentPeriodCalculationsTest
{
    /**
     * The detail list is set even when empty, because the last test adds a stored period to it
     * before generating.
     */
    private static PatientPRNAllotment allotment(HDate start, HDate end, int quantity)
    {
        PatientPRNAllotment pa = new PatientPRNAllotment();
        pa.setStartDate(start);
        pa.setEndDate(end);
        pa.setQuantity(quantity);
        pa.setPRNAllotmentDetails(new ArrayList<PatientPRNAllotmentDetails>());
        return pa;
    }

    /**
     * Joins the periods with spaces and trims the trailing one, so a single period prints with no
     * space.
     */
    private static String periods(List<PatientPRNAllotmentDetails> details)
    {
        StringBuilder sb = new StringBuilder();
        for (PatientPRNAllotmentDetails d : details)
            sb.append(d.getStartDate().getDateInt()).append('-').append(d.getEndDate().getDateInt()).append('x').append(d.getQuantity()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void weekPeriodsEndOnSaturdayAndTheLastIsClipped()
    {
        IPRNAllotmentSchedulingCalcuations calc = PRNAllotmentPeriodCalculationsFactory.getInstance(QuantityPeriodType.WEEK);
        // The first week is short, ending on the Saturday four days in. One full
        // Sunday-to-Saturday week follows, and the third is cut at the allotment end, also four
        // days long.
        calc.generatePRNAllotmentData(allotment(HDate.valueOf(2024, 0, 3), HDate.valueOf(2024, 0, 17), 2));

        assertEquals("20240103-20240106x2 20240107-20240113x2 20240114-20240117x2", periods(calc.getNewPRNAllotmentDetails()));
    }

    @Test
    public void monthPeriodsAreThirtyDaysAndEpisodeIsOnePeriod()
    {
        IPRNAllotmentSchedulingCalcuations month = PRNAllotmentPeriodCalculationsFactory.getInstance(QuantityPeriodType.MONTH);
        // Thirty days end the first period on day 30; the second starts the next day and is cut at
        // the allotment end.
        month.generatePRNAllotmentData(allotment(HDate.valueOf(2024, 0, 1), HDate.valueOf(2024, 1, 15), 3));
        assertEquals("20240101-20240130x3 20240131-20240215x3", periods(month.getNewPRNAllotmentDetails()));

        IPRNAllotmentSchedulingCalcuations episode = PRNAllotmentPeriodCalculationsFactory.getInstance(QuantityPeriodType.EPISODE);
        // An episode period covers the whole range as one detail, whatever its length.
        episode.generatePRNAllotmentData(allotment(HDate.valueOf(2024, 0, 1), HDate.valueOf(2024, 1, 29), 4));
        assertEquals("20240101-20240229x4", periods(episode.getNewPRNAllotmentDetails()));
    }

    @Test
    public void anUnusedOriginalPeriodWithoutVisitsBecomesObsolete()
    {
        PatientPRNAllotment pa = allotment(HDate.valueOf(2024, 0, 1), HDate.valueOf(2024, 0, 30), 2);
        // A stored detail whose range lies wholly before the allotment's start ends up in the
        // obsolete list, not among the new periods.
        PatientPRNAllotmentDetails old = new PatientPRNAllotmentDetails(1L, 1);
        old.setStartDate(HDate.valueOf(2023, 11, 1));
        old.setEndDate(HDate.valueOf(2023, 11, 30));
        pa.getPRNAllotmentDetails().add(old);

        IPRNAllotmentSchedulingCalcuations calc = PRNAllotmentPeriodCalculationsFactory.getInstance(QuantityPeriodType.MONTH);
        calc.generatePRNAllotmentData(pa);

        assertEquals("20240101-20240130x2", periods(calc.getNewPRNAllotmentDetails()));
        assertTrue(calc.getObsoletePRNAllotmentDetails().contains(old));
    }
}
