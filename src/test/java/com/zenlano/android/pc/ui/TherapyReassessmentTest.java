/*
 * Robolectric tests of therapy reassessment due dates: each writes an enabling Environment flag
 * and edits the seeded episode 1003, re-reads the settings, then drives the client menu or the
 * visit list through ClinicianDay and checks the dates shown on the visit summary, the list row or
 * the selection screen. Expected dates come from day(), relative to the run date, so they track
 * the seeded offsets. therapistsVisitToday is the shared setup of the two list tests: it logs in
 * afresh, makes the worker a PT and adds today's visit 5121.
 */
package com.zenlano.android.pc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.presenters.PatientListActionPresenter;
import com.zenlano.pc.business.presenters.PatientListBasePresenter;
import com.zenlano.pc.business.presenters.PatientListPresenter;
import com.zenlano.pc.business.presenters.therapyreassessmentregulation.TherapyReassessmentSelectionPresenter2011;
import com.zenlano.pc.constants.TherapyReassessmentType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.Patients1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Therapy reassessment due dates of Edna Fox (episode 1003, seed t12): PT start of care 20 days ago, PT visits in 4 and 8 days. */
@RunWith(RobolectricTestRunner.class)
public class TherapyReassessmentTest
{
    /**
     * Today's date moved by fromToday days, in the month/day/year form the screens print; day(-20)
     * is the seeded start of care.
     */
    private static String day(int fromToday)
    {
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
    }

    /**
     * The summary page as plain words, so a whole sentence of the report can be matched with
     * contains.
     */
    private static String text(ClinicianDay day)
    {
        // Each tag becomes a space rather than nothing, so words in adjacent cells stay apart; the
        // whitespace runs this leaves are then collapsed to one space.
        return day.page().replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replaceAll("\\s+", " ");
    }

    @Test
    public void theClientMenusTherapyVisitSummaryShowsThe30DayReassessmentDueFromTheLastOne() throws Exception
    {
        ClinicianDay day = new ClinicianDay();
        // The flag only applies after Settings.reloadSettings re-reads the Environment table on
        // the next line.
        TestAgency.db().execNonQueryRaw("INSERT INTO Environment (Name, Value) VALUES ('ENABLETHERAPYREASSESSMENT2015', 'Y')");
        Settings.reloadSettings();
        // Client menu, then the SN-DC row, then the Therapy Visit Summary row.
        day.menu(PatientListBasePresenter.OPT_MENU_ITEM_CLIENTMENU).row("SN-DC", false).row("Therapy Visit Summary", false);
        assertEquals("TherapyReassessmentVisitSummaryReport", day.screenType());
        String page = text(day);
        // Valid until is 30 days after the last reassessment: -20 + 30 = +10; of the seeded PT
        // visits at +4 and +8, +8 is the one closest to +10.
        assertTrue(page, page.contains("LAST REASSESSMENT COMPLETED " + day(-20) + " REASSESSMENT VALID UNTIL " + day(10)
                + " VISIT CLOSEST TO VALID UNTIL DATE " + day(8) + " (PT-RV)"));
    }

    /** The PT worker's list with a PT visit 5121 of Edna Fox this afternoon (her calendar's later PT visits and facility protocols taken off): its row. */
    private static android.view.View therapistsVisitToday(ClinicianDay[] day) throws Exception
    {
        // logIn recreates the user database from the schema and seed, so the edits below always
        // start from the seeded state.
        PCState state = TestAgency.logIn();
        TestAgency.db().execNonQueryRaw("INSERT INTO Environment (Name, Value) VALUES ('ENABLETHERAPYREASSESSMENT2015', 'Y')");
        // The seeded worker becomes a physical therapist.
        TestAgency.db().execNonQueryRaw("UPDATE Agents SET discipline = 'PT' WHERE AgentID = 101");
        TestAgency.db().execNonQueryRaw("UPDATE Patients1 SET VisitStatus = 'A' WHERE csvid = 5002");
        // Removing the scheduled PT-RV visits at +4 and +8 leaves today's 5121 as the visit
        // closest to the valid-until date.
        TestAgency.db().execNonQueryRaw("DELETE FROM PatientCalendar WHERE Codes = 'PT-RV' AND calendarstatus = 'S'");
        TestAgency.db().execNonQueryRaw("DELETE FROM PatientFacilityProtocols WHERE epiid = 1003"); // no alert to view before the start
        // VisitDate is 15:00 local today, shifted to UTC and stored as epoch milliseconds.
        TestAgency.db().execNonQueryRaw("INSERT INTO Patients1 (csvid, epiid, patientid, svccode, VisitDate, VisitNumber, VisitStatus, PhysID, ServiceLine, Billable, "
                + "TakeGPSatVisitStart, TakeGPSatVisitEnd, unabletocollectallvs, SchemaVersion, earlierBillableVisit) VALUES (5121, 1003, 303, 'PT-RV', "
                + "strftime('%s','now','localtime','start of day','+15 hours','utc')*1000, 7, 'A', 201, 1, 'Y', 'N', 'N', 'N', 150, 'Y')");
        TestAgency.db().execNonQueryRaw("INSERT INTO PatientStatus (csvid, VisitStatus, AcceptSync) VALUES (5121, 'A', 2)");
        Settings.reloadSettings();
        state.Agent.setAgentID(TestAgency.AGENT);
        PatientListPresenter list = new PatientListPresenter(null, state);
        // Stored in the caller's one-element array, so the test gets both the row and the
        // ClinicianDay that shows it.
        day[0] = new ClinicianDay(ViewTypes.PatientList, list, state);
        // No bound on c: list items 0, 1, ... of group 1 are read until csvid 5121, and the view
        // at the same index of child box 1 is returned, so item and view positions must match.
        for (int c = 0; ; c++)
            if (((Patients1) list.getListItemData(PatientListPresenter.LISTVIEW_ID, 1, c)).getcsvid() == 5121) // today, after the OASIS edits
                return day[0].childBox(1).getChildAt(c);
    }

    @Test
    public void theTherapyVisitDueForReassessmentOpensItsSummaryFromTheListRow() throws Exception
    {
        ClinicianDay[] day = new ClinicianDay[1];
        android.view.View row = therapistsVisitToday(day);
        // The row's first child holds its text; whitespace is collapsed so line breaks compare as
        // spaces.
        String shown = ((android.widget.TextView) ((android.view.ViewGroup) row).getChildAt(0)).getText().toString().replaceAll("\\s+", " ");
        assertTrue(shown, shown.endsWith(" 30 Day Reassess Due by " + day(10) + "?"));
        // A long press on the row opens its menu, and its Therapy Visit Summary entry is chosen.
        day[0].hold(row).answer("Therapy Visit Summary");
        assertEquals("TherapyReassessmentVisitSummaryReport", day[0].screenType());
        // The closest visit is today's, because the later PT-RV visits were deleted in the setup.
        assertTrue(text(day[0]), text(day[0]).contains("REASSESSMENT VALID UNTIL " + day(10) + " VISIT CLOSEST TO VALID UNTIL DATE " + day(0) + " (PT-RV)"));
    }

    @Test
    public void startingTheTherapyVisitAsksForItsReassessmentAndKeepsTheChoice() throws Exception
    {
        ClinicianDay[] day = new ClinicianDay[1];
        android.view.View row = therapistsVisitToday(day);
        // Tapping the row, then Start, then Yes to the prompt leads to the reassessment selection
        // screen.
        day[0].tap(row).click(PatientListActionPresenter.BUTTON_START).answer("Yes");
        assertEquals("TherapyReassessmentSelection", day[0].screenType());
        // Unlike the list row, these texts are not collapsed, so the screen's two spaces before
        // the date are expected as they are.
        assertTrue(InVisit.texts(day[0].Screen).toString(), InVisit.texts(day[0].Screen).contains("30 Day Reassess Due by  " + day(10) + "?"));
        day[0].click(TherapyReassessmentSelectionPresenter2011.TRS_CONTINUE);
        assertEquals("VisitCommandCenter", day[0].screenType());
        // Continuing stores the 30-day 2015 type's ID in the visit's Patients1 row, read back as
        // text.
        assertEquals(String.valueOf(TherapyReassessmentType.THIRTY_DAY_2015.ID), ClinicianDay.value("SELECT TherapyReassessmentType FROM Patients1 WHERE csvid = 5121"));
    }

    @Test
    public void underThe2011RulesTheSummaryForecastsThe13thVisitAndThe30DayReassessment() throws Exception
    {
        ClinicianDay day = new ClinicianDay();
        // The flag without the 2015 suffix, and the episode's 2015 reminder turned off, select the
        // 2011 rules.
        TestAgency.db().execNonQueryRaw("INSERT INTO Environment (Name, Value) VALUES ('ENABLETHERAPYREASSESSMENT', 'Y')");
        TestAgency.db().execNonQueryRaw("UPDATE Demographics SET EnableTherapyReassessmentReminder = 'Y', EnableTherapyReassessmentReminder2015 = 'N' WHERE epiid = 1003");
        // ten more PT visits (+9 to +17, two on +13): fifteen ordered, the 13th PT visit of the episode falls on day +15
        TestAgency.db().execNonQueryRaw("INSERT INTO PatientCalendar (epiid, PatientID, csvid, ScheduledCsvid, discipline, Codes, scid, TimeStamp, calendarstatus, billable, VISITSTATUS, transtype) "
                + "SELECT epiid, PatientID, csvid, ScheduledCsvid, discipline, Codes, scid, TimeStamp + (4 + n) * 86400000, calendarstatus, billable, VISITSTATUS, transtype "
                + "FROM PatientCalendar, (SELECT 1 AS n UNION SELECT 2 UNION SELECT 3 UNION SELECT 4 UNION SELECT 5) WHERE epiid = 1003 AND calendarstatus = 'S'");
        Settings.reloadSettings();
        // Same route as the first test: client menu, SN-DC, Therapy Visit Summary.
        day.menu(PatientListBasePresenter.OPT_MENU_ITEM_CLIENTMENU).row("SN-DC", false).row("Therapy Visit Summary", false);
        String page = text(day);
        assertTrue(page, page.contains("13TH 19TH PT PT-RV " + day(15) + " Due Not Required"));
        // the 2011 reassessment is valid for 29 days after the last one, its visit the one closest to that day
        assertTrue(page, page.contains("PT " + day(-20) + " " + day(9) + " PT-RV " + day(9) + " Due"));
    }

    @Test
    public void under2011RulesNoVisitAfterADisciplineOnlyDischargeIsCounted() throws Exception
    {
        ClinicianDay day = new ClinicianDay();
        TestAgency.db().execNonQueryRaw("INSERT INTO Environment (Name, Value) VALUES ('ENABLETHERAPYREASSESSMENT', 'Y')");
        TestAgency.db().execNonQueryRaw("UPDATE Demographics SET EnableTherapyReassessmentReminder = 'Y', EnableTherapyReassessmentReminder2015 = 'N' WHERE epiid = 1003");
        // Service code 122 makes PT-DDC a PT discipline discharge; the calendar row below refers
        // to it through scid.
        TestAgency.db().execNonQueryRaw("INSERT INTO ServiceCodes (SvcCodeID, svccode, Description, Discipline, PointCareFormat, VisitType, active, billable, payable, IsPrnVisit, Haselectronicforms, MinExpectedInHomeInMinutes, RequireNarrativeNoteInVisit, agencyMedAdmin, sctid) "
                + "VALUES (122, 'PT-DDC', 'PT Discipline Discharge', 'PT', 'THERAPY_SUBSEQUENT', 'Discipline Discharge', 'Y', 'Y', 'Y', 'N', 'N', 45, 'N', 'N', 1)");
        // the ten more PT visits of the test above (+9 to +17, two on +13), and a PT discharge at noon on day +12
        TestAgency.db().execNonQueryRaw("INSERT INTO PatientCalendar (epiid, PatientID, csvid, ScheduledCsvid, discipline, Codes, scid, TimeStamp, calendarstatus, billable, VISITSTATUS, transtype) "
                + "SELECT epiid, PatientID, csvid, ScheduledCsvid, discipline, Codes, scid, TimeStamp + (4 + n) * 86400000, calendarstatus, billable, VISITSTATUS, transtype "
                + "FROM PatientCalendar, (SELECT 1 AS n UNION SELECT 2 UNION SELECT 3 UNION SELECT 4 UNION SELECT 5) WHERE epiid = 1003 AND calendarstatus = 'S'");
        // The discharge falls at 12:00 local on day +12, stored like the visit dates as UTC epoch
        // milliseconds.
        TestAgency.db().execNonQueryRaw("INSERT INTO PatientCalendar (epiid, PatientID, csvid, ScheduledCsvid, discipline, Codes, scid, TimeStamp, calendarstatus, billable, VISITSTATUS, transtype) "
                + "VALUES (1003, 303, 0, 0, 'PT', 'PT-DDC', 122, strftime('%s','now','localtime','start of day','+12 days','+12 hours','utc')*1000, 'S', 'Y', 'C', 'S')");
        // Reloaded once all rows are written, so the summary reads the 2011 flag and the new
        // calendar together.
        Settings.reloadSettings();
        day.menu(PatientListBasePresenter.OPT_MENU_ITEM_CLIENTMENU).row("SN-DC", false).row("Therapy Visit Summary", false);
        String page = text(day);
        // verified, scheduled and ordered PT visits: the six PT visits after the discharge are not counted
        assertTrue(page, page.contains("Verified Scheduled Ordered PT 3 7 10 Total 3 7 10"));
    }
}
