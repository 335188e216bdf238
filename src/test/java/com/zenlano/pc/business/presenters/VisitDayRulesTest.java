/*
 * Plain JUnit without Robolectric, checking small value rules only: which stages two
 * CalendarStatus predicates accept, how VisitStatusCount sorts, and which care types
 * CarePlanChipManager turns into chips.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.presenters.chips.CarePlanChipManager;
import com.zenlano.pc.business.presenters.chips.ChipAlert;
import com.zenlano.pc.constants.CalendarStatus;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.lw.ClientCareTypes;
import com.zenlano.pc.interfaces.lw.VisitStatusCount;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Small rules of the clinician's day: calendar states the reassessment rules accept, the
 * dashboard's status order, and the care-plan chip of a client row.
 */
public class VisitDayRulesTest
{
    @Test
    public void calendarStatusStages()
    {
        // Scheduled is not in the completed-or-in-progress set, while InProgress and Verified are;
        // Requested is not scheduled-or-completed, while Scheduled is.
        assertFalse(CalendarStatus.Scheduled.isCompletedOrInProgress());
        assertTrue(CalendarStatus.InProgress.isCompletedOrInProgress());
        assertTrue(CalendarStatus.Verified.isCompletedOrInProgress());
        assertFalse(CalendarStatus.Requested.isScheduledOrCompleted());
        assertTrue(CalendarStatus.Scheduled.isScheduledOrCompleted());
    }

    @Test
    public void dashboardCountsFollowStatusOrder()
    {
        List<VisitStatusCount> counts = new ArrayList<VisitStatusCount>(Arrays.asList(
                new VisitStatusCount(VisitStatus.Complete, 2), new VisitStatusCount(VisitStatus.Pending, 1), new VisitStatusCount(VisitStatus.Late, 3)));
        // VisitStatusCount is itself the Comparator, so any element can sort the list.
        Collections.sort(counts, counts.get(0));
        // Counts 2, 1 and 3 end up ordered 1, 3, 2, so the order comes from the status and not the
        // count.
        assertEquals(VisitStatus.Pending, counts.get(0).Status);
        assertEquals(VisitStatus.Late, counts.get(1).Status);
        assertEquals(VisitStatus.Complete, counts.get(2).Status);
    }

    @Test
    public void covidCarePlanGivesChipFallRiskDoesNot()
    {
        // Both care types start yesterday and have no end date.
        HDateTime from = new HDateTime().add(Calendar.DATE, -1);
        ClientCareTypes covid = new ClientCareTypes(1, "COVID-19 precautions", from, null, 5, 'N');
        ClientCareTypes fall = new ClientCareTypes(2, "Fall risk", from, null, 5, 'N');
        // Of the two care types only one gives a chip, and its text is "COVID-19" rather than the
        // full description.
        List<ChipAlert> chips = new CarePlanChipManager().checkAlerts(Arrays.asList(covid, fall));
        assertEquals(1, chips.size());
        assertEquals("COVID-19", chips.get(0).chipText);
    }
}
