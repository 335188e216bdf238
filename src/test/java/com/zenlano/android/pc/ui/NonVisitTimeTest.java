/*
 * Tests the worker's non-visit time and time tracker: screens opened from the patient list menu,
 * edits saved to the NonvisitTime table, and the tracker's web pages. It also calls the overlap
 * and summary logic directly on OverlapHelper and TimeTrackerHelper. The UI tests drive
 * ClinicianDay chains and read the stored result back with one SQL string through
 * ClinicianDay.value. The helper tests build slips with slip() from minute offsets after 9:00
 * today. Counts and tracker checks rely on the seed data, which has one saved meeting yesterday
 * from 9:00 to 10:00 and one declined item yesterday.
 */
package com.zenlano.android.pc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenlano.android.pc.datasource.AgentTimeTrackerDataSource;
import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.android.pc.framework.GenericView;
import com.zenlano.business.WebBasePresenter;
import com.zenlano.android.pc.datasource.NonVisitTimeDataSource;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.structs.ValidationStatus;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PatientListBasePresenter;
import com.zenlano.pc.business.presenters.PatientListPresenter;
import com.zenlano.pc.business.presenters.nonvisit.NonVisitFacilitySearch;
import com.zenlano.pc.business.presenters.nonvisit.NonVisitMileageInfoPresenter;
import com.zenlano.pc.business.presenters.nonvisit.NonVisitTimeEditPresenter;
import com.zenlano.pc.business.presenters.nonvisit.NonVisitTimePresenter;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.timetrackers.OverlapHelper;
import com.zenlano.pc.business.timetrackers.TimeTrackerHelper;
import com.zenlano.pc.constants.TimeSlipTypes;
import com.zenlano.pc.interfaces.lw.TimeSlipItemSummary;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.NonVisitTime;
import com.zenlano.pc.interfaces.lw.TempAgentTimeTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

/** The worker's non-visit time from the patient list menu; overlap decisions for non-visit time of the seed agency (type 1 Office Meeting under the rule, type 2 Travel excluded). */
@RunWith(RobolectricTestRunner.class)
public class NonVisitTimeTest
{
    /**
     * Today at 9:00:00.000 is the base that slip offsets count from.
     */
    private static final HDateTime NINE = new HDateTime().setTimePart(9, 0, 0, 0);

    /**
     * Builds a non-visit slip of the given type running fromMinute to toMinute after 9:00. For
     * example, slip(1, 30, 90) runs from 9:30 to 10:30.
     */
    private static TempAgentTimeTracker slip(int type, int fromMinute, int toMinute)
    {
        TempAgentTimeTracker slip = new TempAgentTimeTracker();
        slip.setnvttypeid(type);
        slip.setstart(NINE.add(Calendar.MINUTE, fromMinute));
        slip.setstop(NINE.add(Calendar.MINUTE, toMinute));
        return slip;
    }

    @Test
    public void workersNonVisitTimeOpensFromThePatientListMenu() throws Exception
    {
        PCState state = TestAgency.logIn();
        GenericActivity list = TestAgency.open(ViewTypes.PatientList, new PatientListPresenter(null, state));
        // The non-visit time screen is opened from the list's options menu, and settle lets the
        // new activity start before InVisit.next takes it.
        shadowOf(list).clickMenuItem(PatientListBasePresenter.OPT_MENU_ITEM_AGENT_NVA);
        TestAgency.settle();
        GenericActivity nva = InVisit.next(list);
        List<String> texts = InVisit.texts(nva);
        // The list text is used as the failure message, so a failed check shows what the screen
        // held.
        assertTrue(texts.toString(), texts.contains("Office Meeting") && texts.contains("Home Health"));
    }

    @Test
    public void travelWithItsTimesAndOdometerIsSavedFromTheList() throws Exception
    {
        ClinicianDay day = new ClinicianDay().menu(PatientListBasePresenter.OPT_MENU_ITEM_AGENT_NVA).click(NonVisitTimePresenter.NONVISIT_TIME_ADD);
        day.choose(NonVisitTimeEditPresenter.NONVISIT_TIME_ITEM_TYPES, "Travel");
        // The start and end pickers are set to 7:00 and 7:45, a 45-minute trip that the final
        // query checks.
        day.click(NonVisitTimeEditPresenter.NONVISIT_TIME_ITEM_START_EDIT).time(7, 0);
        day.click(NonVisitTimeEditPresenter.NONVISIT_TIME_ITEM_END_EDIT).time(7, 45);
        day.click(NonVisitTimeEditPresenter.NONVISIT_TIME_ITEM_TRAVELINFO_BUTTON);
        day.choose(NonVisitMileageInfoPresenter.DESTINATION_TYPE_SPINNER, "Branch Office"); // the worker's own pay method (Actual Mileage) comes with it
        assertEquals("Actual Mileage", ((Spinner) day.Screen.findViewById(NonVisitMileageInfoPresenter.METHOD_SPINNER)).getSelectedItem()); // the method held is shown
        // Switching to Not Applicable and then back checks that the spinner shows each method
        // chosen, before the odometer values are typed.
        day.choose(NonVisitMileageInfoPresenter.METHOD_SPINNER, "Not Applicable");
        assertEquals("Not Applicable", ((Spinner) day.Screen.findViewById(NonVisitMileageInfoPresenter.METHOD_SPINNER)).getSelectedItem());
        day.choose(NonVisitMileageInfoPresenter.METHOD_SPINNER, "Actual Mileage");
        ((EditText) day.Screen.findViewById(NonVisitMileageInfoPresenter.ODO_STARTING)).setText("1200");
        ((EditText) day.Screen.findViewById(NonVisitMileageInfoPresenter.ODO_ENDING)).setText("1218");
        // The mileage info is saved first and then the item, so the item carries the travel
        // details.
        day.click(NonVisitMileageInfoPresenter.BUTTON_SAVE).click(NonVisitTimeEditPresenter.NONVISIT_TIME_ITEM_SAVE);
        ClinicianDay.assertShows(day.Screen, "Travel");
        // OK writes the list, and settle lets the write finish before the database is read.
        day.click(NonVisitTimePresenter.NONVISIT_TIME_OK);
        TestAgency.settle();

        // Expects pay method 'A', odometer 1200 to 1218, the branch as facility and (end - start)
        // / 60000 = 45 minutes for 7:00 to 7:45. Type 2 is Travel.
        assertEquals("A 1200 1218 Main Street Branch 45", ClinicianDay.value("SELECT mileagepaymethod || ' ' || startodo || ' ' || endodo || ' ' || facilityname || ' ' || ((endtime - starttime) / 60000) FROM NonvisitTime WHERE typeid = 2"));
    }

    /** 60.2: a physician office is found among all physicians after All Physicians, and Physicians With Clients lists those of clients again. */
    @Test
    public void allPhysiciansFindsAPhysicianWithNoClient() throws Exception
    {
        ClinicianDay day = new ClinicianDay().menu(PatientListBasePresenter.OPT_MENU_ITEM_AGENT_NVA).click(NonVisitTimePresenter.NONVISIT_TIME_ADD);
        day.choose(NonVisitTimeEditPresenter.NONVISIT_TIME_ITEM_TYPES, "Travel").click(NonVisitTimeEditPresenter.NONVISIT_TIME_ITEM_TRAVELINFO_BUTTON);
        day.choose(NonVisitMileageInfoPresenter.DESTINATION_TYPE_SPINNER, "Physician Office").click(NonVisitMileageInfoPresenter.DESTINATION_SET_BUTTON);
        // Before All Physicians, neither the physician without clients nor an All Clients entry is
        // listed.
        assertFalse(InVisit.texts(day.Screen).toString(), InVisit.texts(day.Screen).contains("Park, Lena") || InVisit.texts(day.Screen).contains("All Clients"));
        // After All Physicians, a search for 'Par' finds the physician who has no client.
        day.press("All Physicians").type(NonVisitFacilitySearch.SEARCH_TEXT, "Par").click(NonVisitFacilitySearch.SEARCH_BUTTON);
        ClinicianDay.assertShows(day.Screen, "Park, Lena");
        day.press("Physicians With Clients");
        // Going back to Physicians With Clients lists a client's physician again and drops the one
        // without clients.
        assertTrue(InVisit.texts(day.Screen).toString(), InVisit.texts(day.Screen).contains("Moore, Helen") && !InVisit.texts(day.Screen).contains("Park, Lena"));
    }

    /** A meeting added and deleted before OK leaves the list, writes nothing, and OK still closes the list. */
    @Test
    public void aNewMeetingDeletedBeforeOkIsGoneAndOkStillCloses() throws Exception
    {
        ClinicianDay day = new ClinicianDay().menu(PatientListBasePresenter.OPT_MENU_ITEM_AGENT_NVA).click(NonVisitTimePresenter.NONVISIT_TIME_ADD);
        day.choose(NonVisitTimeEditPresenter.NONVISIT_TIME_ITEM_TYPES, "Office Meeting");
        // A 6:00 to 6:30 meeting is entered and saved into the list without OK.
        day.click(NonVisitTimeEditPresenter.NONVISIT_TIME_ITEM_START_EDIT).time(6, 0);
        day.click(NonVisitTimeEditPresenter.NONVISIT_TIME_ITEM_END_EDIT).time(6, 30);
        day.click(NonVisitTimeEditPresenter.NONVISIT_TIME_ITEM_SAVE);
        // The row is found by its start time, formatted as the list shows it.
        String start = HDateTime.DateFormat_MDY_HM.format(new HDateTime().setTimePart(6, 0, 0, 0));
        // row(start, true) leads to the Delete answer, which removes the unsaved meeting from the
        // list.
        day.row(start, true).answer("Delete");
        assertFalse(InVisit.texts(day.Screen).contains(start));
        day.click(NonVisitTimePresenter.NONVISIT_TIME_OK);
        // The PatientList screen shows OK closed the list even after the delete.
        assertEquals("PatientList", day.screenType());
        assertEquals("1", ClinicianDay.value("SELECT COUNT(*) FROM NonvisitTime")); // the seed's meeting only
    }

    /** The seed's meeting (9:00-10:00) cut short from the list is saved with its new end: it does not overlap its own saved time. */
    @Test
    public void aSavedMeetingEditedToEndEarlierIsSaved() throws Exception
    {
        ClinicianDay day = new ClinicianDay().menu(PatientListBasePresenter.OPT_MENU_ITEM_AGENT_NVA);
        // The seed meeting's row is found by yesterday's date at 9:00 in the list's format.
        day.row(HDateTime.DateFormat_MDY_HM.format(new HDateTime().add(Calendar.DATE, -1).setTimePart(9, 0, 0, 0)), false);
        day.click(NonVisitTimeEditPresenter.NONVISIT_TIME_ITEM_END_EDIT).time(9, 15).click(NonVisitTimeEditPresenter.NONVISIT_TIME_ITEM_SAVE);
        // Staying on the NonVisitTime list after Save shows the editor accepted the new end.
        assertEquals("NonVisitTime", day.screenType());
        day.click(NonVisitTimePresenter.NONVISIT_TIME_OK);
        // '1 15' means the row was changed in place, with no second row, and now runs 9:00 to
        // 9:15.
        assertEquals("1 15", ClinicianDay.value("SELECT COUNT(*) || ' ' || ((endtime - starttime) / 60000) FROM NonvisitTime"));
    }

    @Test
    public void timeTrackerShowsTheDaysSlipsWithTheirGapAndOverlapAndTheDeclinedTime() throws Exception
    {
        PCState state = TestAgency.logIn();
        GenericActivity list = TestAgency.open(ViewTypes.PatientList, new PatientListPresenter(null, state));
        shadowOf(list).clickMenuItem(PatientListBasePresenter.OPT_MENU_ITEM_AGENT_TIMETRACKER);
        TestAgency.settle();
        GenericActivity report = InVisit.next(list);
        WebView web = report.findViewById(WebBasePresenter.WEB_CONTENT);
        // Day links in the tracker use the day's midnight in milliseconds as their href.
        String yesterday = Long.toString(new HDateTime().setTimePartZero().add(Calendar.DATE, -1).getTime());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data, shadowOf(web).getLastLoadDataWithBaseURL().data.contains("href='" + yesterday + "'"));

        // Following yesterday's link loads that day's details into the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, GenericView.WEB_BASE_URL + yesterday);
        TestAgency.settle();
        String details = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(details, details.contains("Diaz, Carl") && details.contains("Baker, Ann") && details.contains("Office Meeting"));
        // The details must show an overlap from 9:30 to 10:00 and a gap from 10:30 to 11:00
        // between the day's slips.
        assertTrue(details, details.contains("Overlap Warning</TD><TD></TD><TD>09:30:00</TD><TD colspan>10:00:00"));
        assertTrue(details, details.contains("Gap Warning</a></TD><TD></TD><TD>10:30:00</TD><TD colspan>11:00:00"));
        assertFalse(details, details.contains("13:00:00"));
        shadowOf(report).clickMenuItem(5); // Declined NVA: the declined meeting with its reason
        TestAgency.settle();
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Schedule conflict"));
    }

    /** On a renewed device: the agency sends calculated mileage, so yesterday's calculated miles lead to the day's trips. */
    @Test
    public void theTimeTrackersCalculatedMilesOpenTheDaysMileageDetails() throws Exception
    {
        ClinicianDay day = new ClinicianDay().menu(PatientListBasePresenter.OPT_MENU_ITEM_AGENT_TIMETRACKER);
        String yesterday = Long.toString(new HDateTime().setTimePartZero().add(Calendar.DATE, -1).getTime());
        // Yesterday's calculated miles, 7.50, are a link whose href is the day's milliseconds
        // followed by 'mileage'.
        assertTrue(day.page(), day.page().contains("<a href='" + yesterday + "mileage'><nobr>7.50</nobr></a>"));
        day.link(yesterday + "mileage");
        // The day's trip row shows start place, time, destination, reported and calculated miles.
        assertTrue(day.page(), day.page().contains("<TD>Worker Home<br>12 Oak Ave Springfield,IL 62702</TD><TD nowrap>9:10 AM</TD><TD>Diaz, Carl<br>8 Pine Rd Springfield,IL 62704</TD><TD>8.0</TD><TD>7.50</TD>"));
    }

    @Test
    public void overlapOfTwoTimesUnderTheRuleStopsTheSaveOtherwiseItWarns() throws Exception
    {
        TestAgency.logIn();
        NonVisitTimeDataSource source = new NonVisitTimeDataSource(TestAgency.db(), TestAgency.app());
        OverlapHelper helper = new OverlapHelper(new NonVisitTime(), source, new AgentTimeTrackerDataSource(source, false));

        // Both slips are type 1, under the rule, and overlap from 9:30 to 10:00, so the save is
        // stopped.
        assertEquals(ValidationStatus.VALIDATION_HARD_STOP, helper.validateOverlap(slip(1, 0, 60), slip(1, 30, 90)).status);
        // Type 2 is excluded, so the same overlap with one Travel slip only warns.
        assertEquals(ValidationStatus.VALIDATION_WARNING, helper.validateOverlap(slip(2, 0, 60), slip(1, 30, 90)).status);
        // 9:00 to 10:00 and 10:00 to 10:30 meet at 10:00 without overlapping, so they pass.
        assertEquals(ValidationStatus.VALIDATION_OK, helper.validateOverlap(slip(1, 0, 60), slip(1, 60, 90)).status);
    }

    @Test
    public void declinedTimeCountsNowhereAndEachWarningKindFollowsItsSetting() throws Exception
    {
        TestAgency.logIn();
        NonVisitTimeDataSource source = new NonVisitTimeDataSource(TestAgency.db(), TestAgency.app());
        TimeTrackerHelper helper = new TimeTrackerHelper(TestAgency.db(), true, new OverlapHelper(null, source, new AgentTimeTrackerDataSource(source, false)));
        HDateTime yesterday = new HDateTime().setTimePartZero().add(Calendar.DATE, -1);
        String totals = null;
        // Finds yesterday's summary; if none exists, totals stays null and the assertion fails.
        for (TimeSlipItemSummary day : helper.getTimeSlipSummary())
            if (day.getdate().equals(yesterday))
                totals = day.getvisitcounts() + " " + day.getvisithrs() + " " + day.getnvthrs();
        assertEquals("2 2.0 1.0", totals); // the declined hour is left out
        // The declined item is left out of the totals but is still returned as a declined
        // non-visit item.
        assertEquals(1, helper.getDeclinedNVAs(yesterday).size());

        // With gap warnings off, the list has no Gap Warning entry while the overlap warning
        // stays, and the declined slip is listed with its flag.
        Settings.TIMETRACKERGAPWARNINGS.setValue("N");
        StringBuilder kinds = new StringBuilder();
        for (TempAgentTimeTracker slip : helper.getTimeSlipsIncludingGapsAndOverlaps(yesterday))
            kinds.append(TimeSlipTypes.findByID(slip.getTATT_tstid()).Description).append(slip.isDeclinedNVT() ? " (declined)" : "").append(", ");
        assertEquals("Non-Visit Time, In Home, Overlap Warning, In Home, Non-Visit Time (declined), ", kinds.toString());
    }

    /** A trip the agency sent for today, from the office to Ann Baker; startIssue 1 flags its start location. */
    private static void todaysTrip(int startIssue) throws Exception
    {
        // The trip is dated today at midnight and starts at 8:00, which is 8 * 3600000 ms later.
        // It has 4 reported and 3.5 calculated miles, and startIssue is written as given.
        long today = new HDateTime().setTimePartZero().getTime();
        TestAgency.db().execNonQueryRaw("INSERT INTO AgentMileageDetails (segmentno, servicedate, starttime, startlocation, fromaddress, fromcity, fromstate, fromzipcode, endlocation, toaddress, tocity, tostate, tozipcode, reportedmiles, calculatedmiles, startissue, endissue) "
                + "VALUES (1, " + today + ", " + (today + 8 * 3600000L) + ", 'Office', '1 Main St', 'Springfield', 'IL', '62701', 'Baker, Ann', '5 Elm St', 'Springfield', 'IL', '62703', 4, 3.5, " + startIssue + ", 0)");
    }

    /** The mileage details list today's trip first (newest day first) under today's heading. */
    @Test
    public void todaysMileageDetailsComeUnderTodaysHeading() throws Exception
    {
        ClinicianDay day = new ClinicianDay();
        // The trip is inserted before the time tracker is opened, so the mileage page is built
        // with it.
        todaysTrip(0);
        day.menu(PatientListBasePresenter.OPT_MENU_ITEM_AGENT_TIMETRACKER).menu(6); // Mileage Details
        assertTrue(day.page(), day.page().contains("Mileage Details for " + HDateTime.DateFormat_MDYYYY.format(new HDateTime()) + "</b>"));
    }

    /** A start-location issue marks the trip's start address invalid and keeps its end address. */
    @Test
    public void aStartLocationIssueFlagsTheStartAddress() throws Exception
    {
        ClinicianDay day = new ClinicianDay();
        todaysTrip(1);
        day.menu(PatientListBasePresenter.OPT_MENU_ITEM_AGENT_TIMETRACKER).menu(6); // Mileage Details
        // With startIssue 1 the start address '1 Main St' is not shown, and the end address still
        // is.
        assertTrue(day.page(), day.page().contains("<TD>Baker, Ann<br>5 Elm St Springfield,IL 62703</TD>") && !day.page().contains("1 Main St"));
    }
}
