package com.zenlano.android.pc.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.SearchServiceCodesPresenter;
import com.zenlano.pc.business.presenters.VisitActionsPresenter;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.business.presenters.calendar.ClientCalendarDayPresenter;
import com.zenlano.pc.constants.ViewTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the orders, calendar and PDGM guidance jobs, run from the seed agency's visits. */
@RunWith(RobolectricTestRunner.class)
public class OrdersRulesTest
{
    /** Adds a nursing routine visit today, saves the calendar and declines the supervisory visits: returns the calendar asking to accept. */
    private static ClinicianDay routineVisitTodayAndSave(ClinicianDay calendar)
    {
        return calendar.tap(OrdersAndPlanOfCareTest.today(calendar)).click(ClientCalendarDayPresenter.ADD_BUTTON)
                .row(SearchServiceCodesPresenter.SSC_CODE_LIST_VIEW, "SN-RV").menu(1).answer("No");
    }

    @Test
    public void socCalendarWarnsOfALupaPeriodUntilItsBillableVisitsReachTheHippsThreshold() throws Exception
    {
        PCState state = TestAgency.logIn();
        state.refreshPatientEpisodeAndVisit(5001);
        ClinicianDay calendar = new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(state), state).click(VisitCommandCenterPresenter.VISIT_ITEMS)
                .row(VisitActionsPresenter.LIST, "Patient Calendar");
        // the guidance shows each period's HIPPS code with its LUPA threshold: early 1HA11 4 visits, late 3HA11 3 visits
        String page = ClientChartTest.page(calendar.Screen);
        assertTrue(page, page.matches("(?s).*PERIOD 1.*1HA11.*4 visits.*PERIOD 2.*3HA11.*3 visits.*"));

        // the start of care, the aide visit and a routine visit are 3 billable visits of period 1, none of period 2
        String below = routineVisitTodayAndSave(calendar.back()).asked();
        assertTrue(below, below.contains("\nPeriod 1 will be a LUPA unless 1 more visits are added.\n"));
        assertTrue(below, below.contains("\nPeriod 2 will be a LUPA unless 3 more visits are added.\n"));

        String atThreshold = routineVisitTodayAndSave(calendar.answer("Go Back")).asked();
        assertFalse(atThreshold, atThreshold.contains("Period 1"));
        assertTrue(atThreshold, atThreshold.contains("\nPeriod 2 will be a LUPA unless 3 more visits are added.\n"));
    }
}
