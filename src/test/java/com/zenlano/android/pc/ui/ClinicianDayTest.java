/*
 * Robolectric tests that drive the patient list, visit action screens, dashboard, sign-out and
 * clock editor through a ClinicianDay helper, and check both what each screen shows and what the
 * local database holds, read back through value(). A test usually logs in via TestAgency, changes
 * seed rows with raw SQL, then opens or reopens a screen so that it reads those rows. Private
 * builders chain the common steps: inVisit starts a visit an hour back, beginInClockEditor and
 * clientSigner run sign-out up to a given checklist item, and voiceSigned continues from
 * clientSigner. Environment rows are followed by Settings.reloadSettings() so later reads see
 * them. The satellite helper feeds GPS fixes from a background thread, and the GPS tests interrupt
 * it once the reading has settled.
 */
package com.zenlano.android.pc.ui;

import static com.zenlano.android.pc.ui.ClinicianDay.assertShows;
import static com.zenlano.android.pc.ui.ClinicianDay.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;


import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.interfaces.IStorageAPI;
import com.zenlano.pc.business.EvvAutoSync;
import com.zenlano.stubs.server.FalconServer;
import com.zenlano.stubs.server.ServerStore;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.VisitClockHelper;
import com.zenlano.pc.business.VisitAlerts;
import com.zenlano.pc.business.VisitLayout;
import com.zenlano.pc.business.presenters.AgentSignaturePresenter;
import com.zenlano.pc.business.presenters.CaregiverDetailsInfoPresenter;
import com.zenlano.pc.business.presenters.CaregiverDetailsListPresenter;
import com.zenlano.pc.business.presenters.ClientSnapshotPresenter;
import com.zenlano.pc.business.presenters.oasisedit.OasisEditRowPresenter;
import com.zenlano.pc.business.presenters.oasisedit.OasisEditsPresenter;
import com.zenlano.pc.business.visitclock.VisitClockCalculationResult;
import com.zenlano.pc.business.presenters.EditVisitTimePresenter;
import com.zenlano.pc.business.presenters.PatientListActionPresenter;
import com.zenlano.pc.business.presenters.PatientListBasePresenter;
import com.zenlano.pc.business.presenters.PatientListPresenter;
import com.zenlano.pc.business.presenters.PCTextEntryPresenter;
import com.zenlano.pc.business.presenters.SignatureBasePresenter;
import com.zenlano.pc.business.presenters.SignoutCheckListPresenter;
import com.zenlano.pc.business.presenters.SignoutPresenter;
import com.zenlano.pc.business.presenters.TotalPatientCareTimePresenter;
import com.zenlano.pc.business.presenters.VisitClockEditorPresenter;
import com.zenlano.pc.business.presenters.VisitClockListPresenter;
import com.zenlano.pc.business.presenters.VisitReschedulePresenter;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.business.presenters.WorkerDashboardPresenter;
import com.zenlano.pc.business.signout.patient_caregiver_voice_signature.PatientCaregiverVoiceSignaturePresenter;
import com.zenlano.pc.business.signout.signout_confirm_deny.SignoutConfirmDenyPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.VisitClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/** The clinician's day on the seed agency, from the patient list: today 5001 (SOC, accepted), 5002 (pending), 5005 (hospice). */
@RunWith(RobolectricTestRunner.class)
public class ClinicianDayTest
{
    /**
     * Checks how the day list is grouped. The list view reports nine items, the first group's box
     * is open, and each row carries a status drawable at its start and, only when there are alerts
     * to review, an alert drawable at its end.
     */
    @Test
    public void scheduleShowsTheOasisEditsOpenThenSevenDaysFromTodayThenOverdue() throws Exception
    {
        ClinicianDay day = new ClinicianDay();
        // The one-argument count covers the whole list, so this is the number of groups or headers
        // the presenter built, not the number of visits.
        assertEquals(9, day.List.getListItemCount(PatientListPresenter.LISTVIEW_ID));
        assertEquals(View.VISIBLE, day.childBox(0).getVisibility()); // the OASIS edits QA returned come first and open
        // childBox(1) is the group todaysRow searches, so these nine children are the rows that
        // the row lookups below scan.
        assertEquals(9, day.childBox(1).getChildCount());
        // Group index 2 holds two visits and group 8 one. Group 8 is the last, overdue group that
        // the dashboard test later opens from its Late button.
        assertEquals(2, day.List.getListItemCount(PatientListPresenter.LISTVIEW_ID, 2));
        assertEquals(1, day.List.getListItemCount(PatientListPresenter.LISTVIEW_ID, 8));
        // a visit's row shows its status's art and, while it has alerts to review (Edna Fox's snapshot), the alert mark
        android.widget.TextView carls = todaysRow(day, "SN-RV  Carl Diaz"), ednas = todaysRow(day, "SN-DC  Edna Fox");
        // getCompoundDrawables returns left, top, right and bottom in that order, so index 0 is
        // the row's leading status art. The shadow reports which resource the drawable was
        // inflated from.
        assertEquals(com.zenlano.pc.ui.R.drawable.status_pending, shadowOf(carls.getCompoundDrawables()[0]).getCreatedFromResId());
        // A visit without alerts has no right-hand drawable at all, not just an empty one.
        assertNull(carls.getCompoundDrawables()[2]);
        // Index 2 is the right-hand drawable, and it is set only for the row whose client has
        // snapshot alerts.
        assertEquals(com.zenlano.pc.ui.R.drawable.list_visit_alert, shadowOf(ednas.getCompoundDrawables()[2]).getCreatedFromResId());
    }

    /** A visit's row shows its client's care-plan chip (COVID-19) beside the name, as the client menu does. */
    @Test
    public void aVisitsRowShowsItsClientsCovidChip() throws Exception
    {
        // Logs in without building a screen, so the row below can be inserted before the patient
        // list reads its data.
        PCState state = TestAgency.logIn();
        // An effectiveto of NULL leaves the care type open-ended from time 0, so it applies today,
        // and primaryFlag 'N' marks it as a secondary type.
        TestAgency.db().execNonQueryRaw("INSERT INTO ClientCareTypes (epiid, description, primaryFlag, effectivefrom, effectiveto) VALUES (1001, 'COVID-19 positive', 'N', 0, NULL)");
        // todaysRow throws AssertionError when no row starts with the given text, so this call is
        // the whole assertion. The trailing newline makes the chip the last thing on the row's
        // first line.
        todaysRow(new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, state), state), "SN-SOC  Ann Baker  COVID-19\n");
    }

    /** The start of a visit whose client has physician protocols asks, in words, to view them first; viewed, the visit starts. */
    @Test
    public void aVisitStartsOnceItsClientsPhysicianProtocolsAreViewed() throws Exception
    {
        // The protocol row is inserted after the list has loaded. The comment on the next step
        // says the list is read again before the start.
        ClinicianDay day = new ClinicianDay();
        TestAgency.db().execNonQueryRaw("INSERT INTO PatientPhysicianProtocols (physid, protocolname, epiid, protocolid, protocoldetails) VALUES (201, 'CHF protocol', 1001, 1, 'Weigh daily.')");
        // Visit 5002 is accepted first because a start is refused while another visit of the day
        // is still pending (see aVisitCannotStartWhileAnotherVisitThatDayIsPending).
        day.visit(5002).click(PatientListActionPresenter.BUTTON_ACCEPT).visit(5001).click(PatientListActionPresenter.BUTTON_START); // the list, read again, has the protocol
        // asked() joins a dialog's title and message with ": ". This dialog has no title, so the
        // text begins with the separator.
        assertEquals(": You must view Physician Protocols before starting this visit.", day.asked());
        // The first Yes opens the protocols, "acknowledged" marks them viewed, and the second Yes
        // confirms the start that was held back.
        assertEquals("VisitCommandCenter", day.answer("Yes").link("acknowledged").answer("Yes").screenType());
    }

    /**
     * Scans each child of childBox(1) in order. Each child is a ViewGroup whose first child is the
     * row's TextView, and the first row whose text starts with the prefix is returned.
     */
    private static android.widget.TextView todaysRow(ClinicianDay day, String text)
    {
        for (int i = 0; i < day.childBox(1).getChildCount(); i++)
        {
            android.widget.TextView row = (android.widget.TextView) ((ViewGroup) day.childBox(1).getChildAt(i)).getChildAt(0);
            if (row.getText().toString().startsWith(text))
                return row;
        }
        // Failing here, rather than returning null, puts the missing text in the test's failure
        // message.
        throw new AssertionError("no row " + text);
    }

    /**
     * Opens the worker dashboard and walks its tabs: the status counts and their art on Main, the
     * mileage rows on Visit Details, the metrics on Productivity, and then the Late button, which
     * leads back to the overdue group of the list.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn, for the widths
    public void dashboardOpensFromTheAgentMenu() throws Exception
    {
        ClinicianDay day = new ClinicianDay();
        // The dashboard menu item depends on this environment setting, and the settings are
        // reloaded before the menu is used.
        TestAgency.db().execNonQueryRaw("INSERT INTO Environment (Name, Value) VALUES ('ENABLEWORKERDASHBOARD', 'Y')");
        Settings.reloadSettings();
        day.menu(PatientListBasePresenter.OPT_MENU_ITEM_AGENT_DASHBOARD);
        assertEquals("Dashboard", day.screenType());
        // the tab row fits the screen's width, its fourth tab too
        FormsTest.assertWithinScreen(day.Screen, "Episode Statistics");
        // the week's visits by status, in the presenter's order: four pending, eight accepted, one late
        assertTrue(InVisit.texts(day.Screen).toString(), InVisit.texts(day.Screen).toString().contains("(4), (8), (1)"));
        // each status's button shows its count and its status's art; the list of statuses is the landscape layout's only
        android.widget.Button pending = (android.widget.Button) day.Screen.findViewById(WorkerDashboardPresenter.STATUS1_SECTION);
        assertEquals("(4)", pending.getText().toString());
        assertEquals(com.zenlano.pc.ui.R.drawable.status_pending, shadowOf(pending.getCompoundDrawables()[0]).getCreatedFromResId());
        // The button holds only the count. The word Pending is carried by its drawable, so no
        // combined label may appear.
        assertFalse(InVisit.texts(day.Screen).toString(), InVisit.texts(day.Screen).contains("Pending (4)"));
        // key metrics read their variable and values (this week, prior week, prior four weeks' average): yesterday's
        // 8 reported and 7.5 calculated miles, in this week, or on a Sunday or Monday in the weeks before
        String rows = InVisit.texts(day.press("Visit Details").Screen).toString();
        // Which alternative matches depends on the weekday. If yesterday fell in this week, the 8
        // and 7.5 show under this week. If not, they show under the prior week and the four-week
        // average, which is 8 and 7.5 again.
        assertTrue(rows, rows.matches("(?s).*Reported Mileage  (8.0  0.0  0.0|0.0  8.0  8.0).*Calculated Mileage  (7.5  0.0  0.0|0.0  7.5  7.5).*"));
        // the status buttons go with their section on the other tabs; Late (1) shows yesterday's 5341 in its day group (Overdue), opened
        assertFalse(offers(day.press("Productivity"), WorkerDashboardPresenter.STATUS1_SECTION));
        // the Productivity tab lists the server's key metrics (stubs/seed), in the variables' order
        rows = InVisit.texts(day.Screen).toString();
        // The three numbers per metric are this week, prior week and the prior four weeks'
        // average, as they come from the server seed.
        assertTrue(rows, rows.matches("(?s).*Visits Completed  3  14  12.5.*Productivity Points  4.5  17  15.25.*"));
        View late = null;
        // Returns to Main so the status buttons are shown again before the loop checks them.
        day.press("Main");
        // Tries every status button id from STATUS1 to STATUS11 and keeps the last shown one whose
        // leading drawable is the late art, since the late status has no fixed slot.
        for (int id = WorkerDashboardPresenter.STATUS1_SECTION; id <= WorkerDashboardPresenter.STATUS11_SECTION; id++)
            if (offers(day, id) && shadowOf(((android.widget.Button) day.Screen.findViewById(id)).getCompoundDrawables()[0]).getCreatedFromResId() == com.zenlano.pc.ui.R.drawable.status_late)
                late = day.Screen.findViewById(id);
        assertEquals("(1)", ((android.widget.Button) late).getText().toString());
        // Tapping the Late button returns to the patient list rather than opening a filtered
        // screen.
        assertEquals("PatientList", day.tap(late).screenType());
        // The first item of group 8 is the overdue visit 5341, from yesterday.
        assertEquals(5341, (int) ((com.zenlano.pc.interfaces.lw.Patients1) day.List.getListItemData(PatientListPresenter.LISTVIEW_ID, 8, 0)).getcsvid());
        // isShown alone would accept a row scrolled out of view. getGlobalVisibleRect returns true
        // only if part of the row is actually on screen, so the group must be both opened and
        // scrolled to.
        assertTrue(day.childBox(8).getChildAt(0).isShown() && day.childBox(8).getChildAt(0).getGlobalVisibleRect(new android.graphics.Rect())); // in view
    }

    /** The dashboard offers the worker's GPS reading (its section's button) only while one is needed. */
    @Test
    public void dashboardOffersTheWorkersGpsReadingOnlyWhileOneIsNeeded() throws Exception
    {
        // The GPS section appears only when the worker-address GPS setting is on, the worker is
        // flagged to be prompted, and the GPS provider is enabled. The test turns these on one at
        // a time.
        ClinicianDay day = new ClinicianDay();
        TestAgency.db().execNonQueryRaw("INSERT INTO Environment (Name, Value) VALUES ('ENABLEWORKERDASHBOARD', 'Y')");
        Settings.reloadSettings();
        // With only the dashboard enabled, the GPS button is not offered.
        assertFalse(offers(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_AGENT_DASHBOARD), WorkerDashboardPresenter.GPSREADING_BUTTON));
        // with GPS for workers' addresses on and the worker prompted for a fix she has not taken, it is offered
        TestAgency.db().execNonQueryRaw("INSERT INTO Environment (Name, Value) VALUES ('ENABLEGPSINPOINTCAREFORWORKERADDRESSES', 'Y')");
        // Worker 101 is the logged-in worker, and the stored reading is later looked up under that
        // same id.
        TestAgency.db().execNonQueryRaw("UPDATE WORKER SET PromptForGPSFix = 'Y' WHERE id = 101");
        Settings.reloadSettings();
        // Sets the agent id on the live state, so the dashboard's check for a needed reading looks
        // at this worker.
        day.State.Agent.setAgentID(TestAgency.AGENT);
        shadowOf((LocationManager) TestAgency.app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Goes back and reopens the dashboard, because the screen already shown was built before
        // these settings changed.
        day.back().menu(PatientListBasePresenter.OPT_MENU_ITEM_AGENT_DASHBOARD);
        assertTrue(offers(day, WorkerDashboardPresenter.GPSREADING_BUTTON));
        // after a good reading the section goes, its message ("A GPS reading of your residence is needed.") with it
        assertTrue(offers(day, WorkerDashboardPresenter.GPSREADING_TEXTVIEW));
        // The message and the Acquire button are adjacent entries in the texts list, so the text
        // sits directly above or before its button.
        assertTrue(InVisit.texts(day.Screen).toString(), InVisit.texts(day.Screen).toString().contains("A GPS reading of your residence is needed., Acquire"));
        // Starts the fake fixes before the tap so that a location is already arriving when the
        // reading begins.
        Thread satellite = satellite();
        day.tap(day.Screen.findViewById(WorkerDashboardPresenter.GPSREADING_BUTTON)).answer("Begin");
        // Lets the reading's background work and the main looper finish before the thread is
        // stopped.
        TestAgency.settle();
        satellite.interrupt();
        // The latest alert dialog is the reading's result box. Its message is wrapped in
        // String.valueOf because getMessage returns a CharSequence.
        assertEquals("GPS Reading successful.", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // After a good reading, both the button and its message leave the dashboard.
        assertFalse(offers(day, WorkerDashboardPresenter.GPSREADING_BUTTON));
        assertFalse(offers(day, WorkerDashboardPresenter.GPSREADING_TEXTVIEW));
    }

    /**
     * Accepts pending visit 5002 and then declines 5006, checking the status letters and the
     * accept-sync flag written to the database.
     */
    @Test
    public void pendingVisitIsAcceptedAndAnotherDeclinedWithAReason() throws Exception
    {
        // A visit that has not been accepted opens the pending action screen.
        ClinicianDay day = new ClinicianDay().visit(5002);
        assertEquals("PatientListActionVisitPending", day.screenType());
        // the alerts' container and section bar, only shown or hidden, are no buttons
        assertFalse(InVisit.texts(day.Screen).toString(), InVisit.texts(day.Screen).toString().matches("(?s).*(Container|Sectionbar).*"));
        // with no alerts their container is hidden, and the alert buttons it holds with it
        assertFalse(InVisit.texts(day.Screen).toString(), InVisit.texts(day.Screen).toString().matches("(?s).*(Visitalerts|Pcvisitalerts|Clientsnapshot).*"));
        day.click(PatientListActionPresenter.BUTTON_ACCEPT);
        assertEquals("PatientList", day.screenType());
        assertEquals("A", value("SELECT VisitStatus FROM Patients1 WHERE csvid = 5002"));
        // AcceptSync set to 1 on PatientStatus marks the acceptance to go up at the next sync,
        // separately from VisitStatus.
        assertEquals("1", value("SELECT AcceptSync FROM PatientStatus WHERE csvid = 5002"));

        // The decline asks for a reason, and answering with the reason text both fills it in and
        // confirms.
        day.visit(5006).click(PatientListActionPresenter.BUTTON_DECLINE).answer("Schedule conflict");
        assertEquals("D", value("SELECT VisitStatus FROM Patients1 WHERE csvid = 5006"));
    }

    @Test
    public void startingTheAcceptedVisitClocksItsBeginAndOpensTheVisit() throws Exception
    {
        ClinicianDay day = new ClinicianDay();
        // Marks 5002 accepted directly in the database, so that the start of 5001 is not refused
        // for a pending visit on the same day.
        TestAgency.db().execNonQueryRaw("UPDATE Patients1 SET VisitStatus = 'A' WHERE csvid = 5002");
        // Yes confirms the start, which writes a single Begin event and opens the command center.
        day.visit(5001).click(PatientListActionPresenter.BUTTON_START).answer("Yes");
        assertEquals("VisitCommandCenter", day.screenType());
        assertEquals("1", value("SELECT COUNT(*) FROM VisitClock WHERE csvid = 5001 AND Event = 'B'"));
        // The command center shows only its tiles. A Done Image entry would be a button with no
        // action behind it.
        assertFalse(InVisit.texts(day.Screen).toString(), InVisit.texts(day.Screen).contains("Done Image")); // its tiles only: no button that does nothing
        // restarted from its menu, the visit stays on the list, accepted, its clock cleared
        day.menu(VisitCommandCenterPresenter.OPT_MENU_RESTART_VISIT).answer("Restart");
        // Packs the status and the clock-row count into one string, "A 0", so a single query
        // checks both.
        assertEquals("A 0", value("SELECT VisitStatus || ' ' || (SELECT COUNT(*) FROM VisitClock WHERE csvid = 5001) FROM Patients1 WHERE csvid = 5001"));
    }

    @Test
    public void aVisitCannotStartWhileAnotherVisitThatDayIsPending() throws Exception
    {
        // Visit 5002 is still pending in the seed, so the start is refused and the accepted-visit
        // screen stays open.
        ClinicianDay day = new ClinicianDay().visit(5001).click(PatientListActionPresenter.BUTTON_START);
        assertEquals("PatientListActionVisitAccepted", day.screenType());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You must"));
        // Counts rows over the whole table, not just this visit, so no Begin may be written
        // anywhere.
        assertEquals("0", value("SELECT COUNT(*) FROM VisitClock"));
    }

    /** An action screen offers the actions of its visit's state: an accepted visit Start, a paused one Resume. */
    @Test
    public void eachVisitActionScreenOffersTheActionsOfItsVisitsState() throws Exception
    {
        // Visit 5001 is accepted in the seed, so its screen offers Start and neither Resume nor
        // Accept.
        ClinicianDay day = new ClinicianDay().visit(5001);
        assertEquals("PatientListActionVisitAccepted", day.screenType());
        assertTrue(offers(day, PatientListActionPresenter.BUTTON_START));
        assertFalse(offers(day, PatientListActionPresenter.BUTTON_RESUME) || offers(day, PatientListActionPresenter.BUTTON_ACCEPT));
        // 'U' is the status that a paused sign-out leaves, and it turns the screen into the
        // in-progress variant.
        TestAgency.db().execNonQueryRaw("UPDATE Patients1 SET VisitStatus = 'U' WHERE csvid = 5001");
        // Goes back and reopens the visit so the action screen is rebuilt from the changed status.
        day.back().visit(5001);
        assertEquals("PatientListActionVisitInProgress", day.screenType());
        assertTrue(offers(day, PatientListActionPresenter.BUTTON_RESUME));
        assertFalse(offers(day, PatientListActionPresenter.BUTTON_START) || offers(day, PatientListActionPresenter.BUTTON_ACCEPT));
    }

    /**
     * An id that the current layout lacks gives null. isShown is false when the view or any
     * ancestor is not visible, so hidden sections count as not offered.
     */
    private static boolean offers(ClinicianDay day, int button)
    {
        View view = day.Screen.findViewById(button);
        return view != null && view.isShown();
    }

    @Test
    public void missedVisitKeepsItsReason() throws Exception
    {
        // Missing a visit runs a chain of dialogs: a question answered No, then the reason, then a
        // confirmation that quotes the reason.
        ClinicianDay day = new ClinicianDay().visit(5001).click(PatientListActionPresenter.BUTTON_MISS);
        day.answer("No").answer("Patient not home");
        assertEquals("Miss Visit: Are you sure you want to mark the visit as missed (Patient not home)?", day.asked());
        // The confirmation's Miss button is what writes the status, so nothing is stored before
        // this answer.
        day.answer("Miss");
        assertEquals("PatientList", day.screenType());
        // Stores status M together with the reason code id of the chosen reason.
        assertEquals("M 1", value("SELECT VisitStatus || ' ' || ReasonCodeID FROM Patients1 WHERE csvid = 5001"));
    }

    @Test
    public void pendingVisitIsRescheduledToADayOfItsEpisodeWithAReason() throws Exception
    {
        // the aide visit in three days: its Medicare week always holds another day from today on (today's visit has none on a Saturday)
        ClinicianDay day = new ClinicianDay().visit(5007).click(PatientListActionPresenter.BUTTON_RESCHEDULE);
        assertEquals("VisitReschedule", day.screenType());
        // Saving with no date chosen is refused by a toast, and the screen stays open.
        day.click(VisitReschedulePresenter.BUTTON_SAVE); // nothing chosen: the date it asks for is the one its list offers
        assertEquals("You must choose a date.", ShadowToast.getTextOfLatestToast());
        // the visit's own day is not offered
        for (int i = 0; i < ((android.widget.Spinner) day.Screen.findViewById(VisitReschedulePresenter.SPINNER_DATES)).getCount(); i++)
            assertFalse(day.entry(VisitReschedulePresenter.SPINNER_DATES, i).endsWith(HDateTime.DateFormat_MDY.format(new HDateTime().add(java.util.Calendar.DATE, 3))));
        // Takes the entry at index 1 of the date spinner, then a reason, and saves.
        day.choose(VisitReschedulePresenter.SPINNER_DATES, day.entry(VisitReschedulePresenter.SPINNER_DATES, 1));
        day.choose(VisitReschedulePresenter.SPINNER_REASONS, "Weather").click(VisitReschedulePresenter.BUTTON_SAVE);
        assertEquals("PatientList", day.screenType());
        // Stores status R with the reason code id of "Weather".
        assertEquals("R 2", value("SELECT VisitStatus || ' ' || ReasonCodeID FROM Patients1 WHERE csvid = 5007"));
    }

    /** The hospice aide visit of tomorrow (5006), its discipline rescheduled by month, is not moved to its own day: the calendar says why and stays open. */
    @Test
    public void aVisitRescheduledByMonthIsNotMovedToItsOwnDay() throws Exception
    {
        // Opens the calendar from the reschedule screen for tomorrow's visit 5006, whose
        // discipline is rescheduled by month.
        ClinicianDay day = new ClinicianDay().visit(5006).click(PatientListActionPresenter.BUTTON_RESCHEDULE).click(VisitReschedulePresenter.BUTTON_DATE);
        HDateTime visitDay = new HDateTime().add(java.util.Calendar.DATE, 1);
        // The latest dialog is the date picker opened by the date button.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(visitDay.getYear(), visitDay.getMonth(), visitDay.getDayOfMonth());
        // If the picker did not take the requested day, that day is not offered at all and there
        // is nothing to refuse, so the check is skipped.
        if (picker.getDatePicker().getDayOfMonth() == visitDay.getDayOfMonth()) // at a month's end the days offered already leave it out
        {
            picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work the click posted to the main looper, so the toast and any dismissal
            // have happened before the asserts.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The refusal keeps the picker open instead of closing it on the positive button.
            assertTrue(picker.isShowing());
            assertEquals("The visit cannot be rescheduled to the same day.", ShadowToast.getTextOfLatestToast());
        }
        // Cancel closes the picker, so the test ends with no dialog left open.
        day.answer("Cancel");
    }

    /** The recertification visit (5003) loads with the episode that follows it (1005) and is accepted. */
    @Test
    public void recertificationVisitOpensWithItsNextEpisodeAndIsAccepted() throws Exception
    {
        // Visit 5003, a recertification, opens as pending like any other unaccepted visit.
        ClinicianDay day = new ClinicianDay().visit(5003);
        assertEquals("PatientListActionVisitPending", day.screenType());
        day.click(PatientListActionPresenter.BUTTON_ACCEPT);
        assertEquals("A", value("SELECT VisitStatus FROM Patients1 WHERE csvid = 5003"));
        // accepted, tomorrow's visit opens the accepted-future screen (no Start)
        assertEquals("PatientListActionVisitAcceptedFuture", day.visit(5003).screenType());
    }

    /** The hospice add-on visit of today (5182) starts, and its items offer the patient goals. */
    @Test
    public void todaysHospiceVisitStartsWithItsPatientGoals() throws Exception
    {
        ClinicianDay day = new ClinicianDay();
        // As in the start test, 5002 is marked accepted so a pending visit does not block the
        // start.
        TestAgency.db().execNonQueryRaw("UPDATE Patients1 SET VisitStatus = 'A' WHERE csvid = 5002");
        day.visit(5182).click(PatientListActionPresenter.BUTTON_START).answer("Yes");
        assertEquals("VisitCommandCenter", day.screenType());
        // VISIT_ITEMS opens the visit's item list, where the hospice items include the patient
        // goals.
        day.click(VisitCommandCenterPresenter.VISIT_ITEMS);
        assertTrue(InVisit.texts(day.Screen).toString(), InVisit.texts(day.Screen).toString().contains("Patient Goals"));
    }

    @Test
    public void plannedTimesAreStoredForTheVisitAndShownInItsRow() throws Exception
    {
        // Sets planned start and end times through the time pickers, then checks the stored values
        // and the row's display of them.
        ClinicianDay day = new ClinicianDay().visit(5001).click(PatientListActionPresenter.BUTTON_SET_PLANNED_VISIT_TIMES);
        day.click(EditVisitTimePresenter.BUTTON_SELECT_STARTDATETIME).time(9, 0);
        day.click(EditVisitTimePresenter.BUTTON_SELECT_ENDDATETIME).time(10, 15);
        day.click(EditVisitTimePresenter.BUTTON_SAVE);
        assertEquals("PatientListActionVisitAccepted", day.screenType());
        // starttime and endtime are stored in milliseconds. Dividing by 1000 gives the seconds
        // that SQLite's unixepoch expects, and localtime matches the device's clock, so 9:00 reads
        // as 09:00.
        assertEquals("09:00 10:15", value("SELECT strftime('%H:%M', starttime / 1000, 'unixepoch', 'localtime') || ' ' "
                + "|| strftime('%H:%M', endtime / 1000, 'unixepoch', 'localtime') FROM Patients1 WHERE csvid = 5001"));
        day.back();
        // The list row shows the same times in 12-hour form with AM and PM, under the visit's
        // name.
        ClinicianDay.assertShows(day.Screen, "SN-SOC  Ann Baker\n9:00 AM - 10:15 AM  Accepted");
    }

    @Test
    public void aDaysMenuOffersItsSortsInWords() throws Exception
    {
        ClinicianDay day = new ClinicianDay();
        // Index 2 of the list view's children is today's header, after the OASIS edits and their
        // rows. A long press on it asks for the sort order.
        day.hold(((ViewGroup) day.Screen.findViewById(PatientListPresenter.LISTVIEW_ID)).getChildAt(2)); // today, after the OASIS edits and their rows
        // asked() shows the choices as bracketed names, so the sorts are offered in words rather
        // than codes.
        assertTrue(day.asked(), day.asked().contains("[Name (A-Z)] [Name (Z-A)] [Service Code (A-Z)]"));
        day.answer("Name (Z-A)");
    }

    @Test
    public void aPlannedTimeOverlappingAnotherVisitOfTheDayIsRefused() throws Exception
    {
        // 5001 of today is planned from 10:30 to 11:20, then the hospice visit 5005 from 11:00
        ClinicianDay day = new ClinicianDay().visit(5001).click(PatientListActionPresenter.BUTTON_SET_PLANNED_VISIT_TIMES);
        day.click(EditVisitTimePresenter.BUTTON_SELECT_STARTDATETIME).time(10, 30);
        // Saves 5001's times and goes back to the list before opening the second visit.
        day.click(EditVisitTimePresenter.BUTTON_SELECT_ENDDATETIME).time(11, 20).click(EditVisitTimePresenter.BUTTON_SAVE).back();
        day.visit(5005).click(PatientListActionPresenter.BUTTON_SET_PLANNED_VISIT_TIMES);
        day.click(EditVisitTimePresenter.BUTTON_SELECT_STARTDATETIME).time(11, 0);
        day.click(EditVisitTimePresenter.BUTTON_SELECT_ENDDATETIME).time(12, 0).click(EditVisitTimePresenter.BUTTON_SAVE);
        // The warning names the visit it clashes with by client and service code.
        assertTrue(day.asked(), day.asked().contains("Times conflict with the Ann Baker (SN-SOC) visit"));
        // Even after Yes, the times are not saved and the time editor stays open.
        day.answer("Yes");
        assertEquals("EditVisitTime", day.screenType());
        // A null starttime shows that nothing was written for 5005.
        assertNull(value("SELECT starttime FROM Patients1 WHERE csvid = 5005"));
    }

    @Test
    public void aVisitWhoseInsuranceAuthorizationHasNoEndDateCannotBeRescheduled() throws Exception
    {
        // Makes 5002's funding source type 3 with an authorization that has a NULL end date, so
        // the reschedule is refused.
        ClinicianDay day = new ClinicianDay();
        TestAgency.db().execNonQueryRaw("UPDATE FundingSource SET type = 3 WHERE epiid = 1002");
        TestAgency.db().execNonQueryRaw("UPDATE Patients1 SET fsheaderid = 2 WHERE csvid = 5002");
        // A startdate of 0 makes the authorization already running, and the NULL enddate leaves it
        // open-ended.
        TestAgency.db().execNonQueryRaw("INSERT INTO FSAuthorizations (epiid, fsid, fsheaderid, startdate, enddate) VALUES (1002, 2, 2, 0, NULL)");
        day.visit(5002).click(PatientListActionPresenter.BUTTON_RESCHEDULE);
        // Still on the pending action screen: Reschedule did not open the reschedule screen.
        assertEquals("PatientListActionVisitPending", day.screenType());
    }

    /** The visit in progress (begun an hour ago), its command center open as the start leaves it. */
    private static ClinicianDay inVisit(int csvid) throws Exception
    {
        // Logs in without showing a screen, so the clock row below exists before the visit is
        // loaded.
        PCState state = TestAgency.logIn();
        // Writes a Begin event 3,600,000 ms, one hour, before now, with the same time as both the
        // event time and its original. An hour of in-home time is what the clock tests below count
        // from.
        TestAgency.db().execNonQueryRaw("INSERT INTO VisitClock (csvid, Event, EventTime, EventTimeOriginal, VisitStatus) VALUES (" + csvid
                + ", 'B', " + (System.currentTimeMillis() - 3600000) + ", " + (System.currentTimeMillis() - 3600000) + ", 'A')");
        // Reloads the patient, episode and visit into the state, so the command center built next
        // sees the new clock row.
        state.refreshPatientEpisodeAndVisit(csvid);
        return new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(state), state);
    }

    @Test
    public void visitChecklistShowsTheFormatsItemsWithTheRequiredOnesMarked() throws Exception
    {
        // In a visit, the items screen marks the required items of the visit's format with a
        // trailing asterisk.
        ClinicianDay visit = inVisit(5002).click(VisitCommandCenterPresenter.VISIT_ITEMS);
        assertEquals("VisitActions", visit.screenType());
        List<String> texts = InVisit.texts(visit.Screen);
        // containsAll ignores order and extra entries, so only these four labels are required to
        // be present.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Visit Actions", "Demographics*", "Assessment*", "Order")));
    }

    @Test
    public void entitlementIsRequiredOnlyWhenMedicareIsThePrimaryPayer() throws Exception
    {
        // Builds the visit actions straight from the state, with no screen, for 5001 under
        // Medicare.
        PCState state = TestAgency.logIn();
        state.refreshPatientEpisodeAndVisit(5001);
        // getItem is given the VISIT group's list. With Medicare as the primary payer, its
        // Entitlement item is required.
        assertTrue(VisitLayout.getItem(VisitLayout.getVisitActions(state, VisitLayout.VisitGroup.VISIT), VisitItem.Entitlement).Required);
        // The format has no Mileage item, so getItem returns null rather than a non-required item.
        assertNull(VisitLayout.getItem(VisitLayout.getVisitActions(state, VisitLayout.VisitGroup.VISIT), VisitItem.Mileage));
        // Changes the funding source type without refreshing the state. The next getVisitActions
        // call already reflects the change.
        TestAgency.db().execNonQueryRaw("UPDATE FundingSource SET type = 2 WHERE epiid = 1001");
        assertFalse(VisitLayout.getItem(VisitLayout.getVisitActions(state, VisitLayout.VisitGroup.VISIT), VisitItem.Entitlement).Required);
    }

    @Test
    public void pausedSignOutClocksThePauseAndLeavesTheVisit() throws Exception
    {
        // Walks the sign-out dispositions to check when the date-of-completion button shows, then
        // saves a Pause.
        ClinicianDay visit = inVisit(5005).click(VisitCommandCenterPresenter.SIGNOUT);
        // Complete hides the date-of-completion button.
        visit.choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Complete"); // no date of completion for a complete visit
        assertFalse(visit.Screen.findViewById(SignoutPresenter.BUTTON_DATEOFCOMPLETION).isShown());
        // Incomplete shows the button, which keeps its label until a date is picked.
        visit.choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Incomplete"); // its date button keeps its words until a date is picked
        assertTrue(visit.Screen.findViewById(SignoutPresenter.BUTTON_DATEOFCOMPLETION).isShown());
        assertEquals("Date of Completion", ((android.widget.TextView) visit.Screen.findViewById(SignoutPresenter.BUTTON_DATEOFCOMPLETION)).getText().toString());
        assertTrue(InVisit.texts(visit.Screen).toString(), InVisit.texts(visit.Screen).containsAll(Arrays.asList("Visit disposition", "Backupdb")));
        // Pause hides the container, and the date button with it.
        visit.choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Pause"); // its container hidden, the date button is too
        assertFalse(visit.Screen.findViewById(SignoutPresenter.BUTTON_DATEOFCOMPLETION).isShown());
        visit.click(SignoutPresenter.BUTTON_SAVE);
        // Saving a pause finishes the activity instead of opening the checklist.
        assertTrue(visit.Screen.isFinishing());
        assertEquals("U", value("SELECT VisitStatus FROM Patients1 WHERE csvid = 5005"));
        // Status U and an added U event after the one-hour Begin: the pause is recorded on the
        // clock.
        assertEquals("BU", value("SELECT group_concat(Event, '') FROM VisitClock WHERE csvid = 5005"));
    }

    @Test
    public void hospiceInitiationSignOutAsksWhetherTheVisitSetsTheSocDateAndCompletesWithTheAnswer() throws Exception
    {
        // Uses inVisit and then turns 5005 into a hospice initiation, so the sign-out asks whether
        // the visit sets the SOC date.
        ClinicianDay visit = inVisit(5005);
        TestAgency.db().execNonQueryRaw("UPDATE Patients1 SET svccode = 'HS-IN' WHERE csvid = 5005"); // t21: a hospice initiation
        // Reloads the visit so the state sees the new service code before the sign-out is built.
        visit.State.refreshPatientEpisodeAndVisit(5005);
        visit.click(VisitCommandCenterPresenter.SIGNOUT).choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Complete");
        assertTrue(InVisit.texts(visit.Screen).toString(), InVisit.texts(visit.Screen).containsAll(Arrays.asList("Set SOC date", "Yes", "No")));
        // Yes sets the SOC date flag, and Continue moves from the save to the checklist.
        visit.click(SignoutPresenter.SETSOCDATE_RADIO_YES).click(SignoutPresenter.BUTTON_SAVE).answer("Continue");
        // Checklist row 0 is the agent signature.
        visit.tap(InVisit.row(visit.Screen, SignoutCheckListPresenter.LIST, 0));
        // the agent's billable choice is a pair of radio buttons of one group, the service code's one checked
        assertTrue(InVisit.texts(visit.Screen).toString(), InVisit.texts(visit.Screen).containsAll(Arrays.asList("Billable", "Notbillable")));
        assertFalse(InVisit.texts(visit.Screen).toString(), InVisit.texts(visit.Screen).contains("Dynamic")); // no button the signature does not handle
        // The two radio buttons are in one group, so exactly one of them is checked: the != acts
        // as an exclusive or.
        assertTrue(((android.widget.RadioButton) visit.Screen.findViewById(AgentSignaturePresenter.BILLABLE_RADIO_BUTTON)).isChecked()
            != ((android.widget.RadioButton) visit.Screen.findViewById(AgentSignaturePresenter.NOTBILLABLE_RADIO_BUTTON)).isChecked());
        visit.sign().click(SignatureBasePresenter.BUTTON_SAVE);
        // Row 1 takes the total patient care time, entered as 50.
        visit.tap(InVisit.row(visit.Screen, SignoutCheckListPresenter.LIST, 1)).type(TotalPatientCareTimePresenter.INPUT_TIME_EDITTEXT, "50").click(TotalPatientCareTimePresenter.SAVE_BUTTON);
        // Row 2 asks who signs. Client leads to the signature pad.
        visit.tap(InVisit.row(visit.Screen, SignoutCheckListPresenter.LIST, 2)).answer("Client").sign().click(SignatureBasePresenter.BUTTON_SAVE);
        // The checklist's save menu completes the visit and stores the flag that the Yes set.
        visit.menu(SignoutCheckListPresenter.MENU_SAVE);
        // "C Y" means completed with the SOC date flag set.
        assertEquals("C Y", value("SELECT VisitStatus || ' ' || SetSocDateFlag FROM Patients1 WHERE csvid = 5005"));
    }

    @Test
    public void aStartOfCareSignedOutNonAdmitKeepsItsReasonAndDetailsNote() throws Exception
    {
        // A start-of-care visit signed out as Non-Admit needs a reason and then a free-text note.
        ClinicianDay visit = inVisit(5001).click(VisitCommandCenterPresenter.SIGNOUT);
        visit.choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Non-Admit").choose(SignoutPresenter.REASONS_SPINNER, "Not homebound");
        // Yes confirms the non-admit and opens the text entry for the details.
        visit.click(SignoutPresenter.BUTTON_SAVE).answer("Yes");
        assertEquals("PCTextEntry", visit.screenType());
        visit.type(PCTextEntryPresenter.EDITTEXT, "Client drives to work daily.").click(PCTextEntryPresenter.SAVEBUTTON);
        // Stores status N and the reason code id of "Not homebound".
        assertEquals("N 2", value("SELECT VisitStatus || ' ' || ReasonCodeID FROM Patients1 WHERE csvid = 5001"));
        // The details are saved as a note of type 6 on the visit.
        assertEquals("Client drives to work daily.", value("SELECT NoteText FROM Notes WHERE csvid = 5001 AND NoteType = 6"));
    }

    /** Today, the visit's own day, is taken as the anticipated date of completion of an Incomplete sign-out, which goes on to its checklist. */
    @Test
    public void anIncompleteSignOutTakesTheVisitsDayAsItsDateOfCompletion() throws Exception
    {
        ClinicianDay visit = inVisit(5005).click(VisitCommandCenterPresenter.SIGNOUT);
        visit.choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Incomplete").choose(SignoutPresenter.REASONS_SPINNER, "Patient ill");
        // OK in the date dialog accepts the date it opens with, which is today, so no date needs
        // to be set.
        visit.click(SignoutPresenter.BUTTON_DATEOFCOMPLETION).answer("OK").click(SignoutPresenter.BUTTON_SAVE);
        // The latest toast is the failure message, so a refusal shows its reason.
        assertEquals(ShadowToast.getTextOfLatestToast(), "SignoutCheckList", visit.screenType());
    }

    @Test
    public void signOutAsCompleteIsRefusedWhileARequiredItemIsOpen() throws Exception
    {
        // Sets the setting's value directly rather than writing an Environment row and reloading.
        Settings.VISITCOMPLETION_REQUIRED.setValue("Y");
        ClinicianDay visit = inVisit(5001).click(VisitCommandCenterPresenter.SIGNOUT);
        visit.choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Complete").click(SignoutPresenter.BUTTON_SAVE);
        // The refusal lists the open required items, which here include Assessment.
        assertTrue(visit.asked(), visit.asked().contains("Assessment"));
        visit.answer("Dismiss");
        // Dismissing the refusal leaves the sign-out screen open, and the visit stays accepted.
        assertEquals("Signout", visit.screenType());
        assertEquals("A", value("SELECT VisitStatus FROM Patients1 WHERE csvid = 5001"));
    }

    @Test
    public void aClockWithoutBeginIsCorrectedInTheClockEditorAfterSignOut() throws Exception
    {
        // Builds the command center without inVisit, so visit 5005 has no Begin event at all.
        PCState state = TestAgency.logIn();
        // The clock editor is offered only when editing the visit clock is allowed.
        TestAgency.db().execNonQueryRaw("INSERT INTO Environment (Name, Value) VALUES ('EDITVISITCLOCKALLOWED', 'Y')");
        Settings.reloadSettings();
        state.refreshPatientEpisodeAndVisit(5005);
        ClinicianDay visit = new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(state), state).click(VisitCommandCenterPresenter.SIGNOUT);
        // Pausing a visit with no Begin makes the clock calculation fail, and the failure offers
        // the clock editor.
        visit.choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Pause").click(SignoutPresenter.BUTTON_SAVE);
        assertTrue(visit.asked(), visit.asked().contains("error with visit time data"));
        // Yes opens the clock list, where the missing event is completed.
        visit.answer("Yes");
        assertEquals("VisitClockList", visit.screenType());
        visit.click(VisitClockListPresenter.BUTTON_SAVE);
        assertTrue(visit.Screen.isFinishing());
        // Ordering by EventTime shows a Begin stored before the pause's U.
        assertEquals("BU", value("SELECT group_concat(Event, '') FROM (SELECT Event FROM VisitClock WHERE csvid = 5005 ORDER BY EventTime)"));
    }

    /** Visit 5002 signed out complete with EVV verification, signed by its agent, its clock's Begin open in the editor. */
    private static ClinicianDay beginInClockEditor() throws Exception
    {
        // Turns on EVV verification for 5002's funding source, so the checklist has the in-home
        // time row.
        ClinicianDay visit = inVisit(5002);
        TestAgency.db().execNonQueryRaw("UPDATE FundingSource SET enableVerificationOfServiceVisitTimes = 'Y' WHERE epiid = 1002");
        // Reloads the visit so the checklist is built with the EVV rows.
        visit.State.refreshPatientEpisodeAndVisit(5002);
        visit.click(VisitCommandCenterPresenter.SIGNOUT).choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Complete");
        visit.click(SignoutPresenter.BUTTON_SAVE).answer("Continue");
        // Row 0 is the agent signature, which is signed and saved first.
        visit.tap(InVisit.row(visit.Screen, SignoutCheckListPresenter.LIST, 0)).sign().click(SignatureBasePresenter.BUTTON_SAVE);
        // Row 1 opens the clock list, and its row 0, the Begin, opens the clock editor.
        return visit.tap(InVisit.row(visit.Screen, SignoutCheckListPresenter.LIST, 1)).tap(InVisit.row(visit.Screen, VisitClockListPresenter.LISTVIEW, 0));
    }

    @Test
    public void theClockEditorShowsTheDateAndTimeOfTheEvent() throws Exception
    {
        ClinicianDay visit = beginInClockEditor();
        // The editor shows the Begin's stored time, formatted as month/day/year with hours,
        // minutes and AM/PM.
        assertShows(visit.Screen, HDateTime.DateFormat_MDY_HM_AMPM.format(new HDateTime(Long.parseLong(value("SELECT EventTime FROM VisitClock WHERE csvid = 5002 AND Event = 'B'")))));
    }

    @Test
    public void aBeginTimeCorrectedInTheClockEditorIsCountedInTheShownTotalAndStored() throws Exception
    {
        ClinicianDay visit = beginInClockEditor();
        java.util.Calendar begin = java.util.Calendar.getInstance();
        // Moves the Begin 15 minutes later. From one hour before now, that leaves 60 − 15 = 45
        // minutes, which the list shows as 0.75 HRS.
        begin.setTimeInMillis(Long.parseLong(value("SELECT EventTime FROM VisitClock WHERE csvid = 5002 AND Event = 'B'")) + 15 * 60000);
        // The date picker is set from the millis, and the time from the calendar's hour of day and
        // minute.
        visit.click(VisitClockEditorPresenter.DATETIME_BUTTON).date(begin.getTimeInMillis()).time(begin.get(java.util.Calendar.HOUR_OF_DAY), begin.get(java.util.Calendar.MINUTE));
        visit.click(VisitClockEditorPresenter.SAVE_BUTTON);
        assertShows(visit.Screen, "0.75 HRS");
        visit.click(VisitClockListPresenter.BUTTON_SAVE);
        // After the clock list is saved, row 2 is the client signature. Client leads to the EVV
        // confirmation.
        visit.tap(InVisit.row(visit.Screen, SignoutCheckListPresenter.LIST, 2)).answer("Client");
        // Confirms both the service info and the visit time, so the signature follows.
        visit.click(SignoutConfirmDenyPresenter.SIGNOUT_CONFIRM_DENY_SERVICE_INFO_CONFIRM).click(SignoutConfirmDenyPresenter.SIGNOUT_CONFIRM_DENY_VISIT_TIME_CONFIRM);
        visit.click(SignoutConfirmDenyPresenter.SIGNOUT_CONFIRM_DENY_CONTINUE).sign().click(SignatureBasePresenter.BUTTON_SAVE);
        visit.menu(SignoutCheckListPresenter.MENU_SAVE);
        // Compares whole minutes, because the pickers set only the hour and minute and the
        // original seconds are lost.
        assertEquals(String.valueOf(begin.getTimeInMillis() / 60000), value("SELECT EventTime / 60000 FROM VisitClock WHERE csvid = 5002 AND Event = 'B'"));
    }

    /** An event deleted in the clock list (an Incomplete inserted after the Begin) is struck through and left out of the shown totals. */
    @Test
    public void anEventDeletedInTheClockListIsStruckThroughAndLeftOutOfTheTotals() throws Exception
    {
        // Discards the editor without changes, back to the clock list, and records the shown
        // totals.
        ClinicianDay visit = beginInClockEditor().click(VisitClockEditorPresenter.DISCARD_BUTTON);
        String totals = ((android.widget.TextView) visit.Screen.findViewById(VisitClockListPresenter.VISITINFO_TEXTVIEW)).getText().toString();
        // A long press on the Begin, then Insert After, adds a new event after it. Saved as is,
        // that event is an Incomplete.
        visit.hold(InVisit.row(visit.Screen, VisitClockListPresenter.LISTVIEW, 0)).answer("Insert After").click(VisitClockEditorPresenter.SAVE_BUTTON);
        // With an Incomplete and no Resume after it, the totals cannot be computed and show as
        // ???.
        assertShows(visit.Screen, "???"); // an Incomplete with no Resume
        // Deletes the inserted event, at row 1, and confirms.
        visit.hold(InVisit.row(visit.Screen, VisitClockListPresenter.LISTVIEW, 1)).answer("Delete").answer("Yes");
        // With the event deleted, the totals return to what they were before the insert.
        assertEquals(totals, ((android.widget.TextView) visit.Screen.findViewById(VisitClockListPresenter.VISITINFO_TEXTVIEW)).getText().toString());
        // The deleted event stays in the list at row 1, struck through.
        android.widget.TextView event = (android.widget.TextView) ((ViewGroup) InVisit.row(visit.Screen, VisitClockListPresenter.LISTVIEW, 1)).findViewById(VisitClockListPresenter.EVENT_TEXTVIEW);
        assertEquals("Incomplete", event.getText().toString());
        // The strike-through is a paint flag on the event's TextView, tested by masking the flags.
        assertTrue((event.getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    /** The EVV confirmation's visit time runs from the corrected Begin, for the corrected in-home length. */
    @Test
    public void theEvvConfirmationShowsTheVisitTimeOfTheCorrectedClock() throws Exception
    {
        ClinicianDay visit = beginInClockEditor();
        // Moves the Begin 10 minutes later, from one hour ago, giving 50 minutes in home.
        HDateTime begin = new HDateTime(Long.parseLong(value("SELECT EventTime FROM VisitClock WHERE csvid = 5002 AND Event = 'B'")) + 10 * 60000);
        visit.click(VisitClockEditorPresenter.DATETIME_BUTTON).date(begin.getTime()).time(begin.getHours(), begin.getMinutes());
        visit.click(VisitClockEditorPresenter.SAVE_BUTTON).click(VisitClockListPresenter.BUTTON_SAVE);
        visit.tap(InVisit.row(visit.Screen, SignoutCheckListPresenter.LIST, 2)).answer("Client");
        // The confirmation's visit time begins with the corrected Begin in hours and minutes with
        // AM/PM, followed by " - ".
        assertShows(visit.Screen, HDateTime.TimeFormat_HHMM_AMPM.format(begin) + " - ");
    }

    /**
     * Builds a clock event of visit 5001 with the given code and time, status 'A', and null for
     * the fields the calculation does not use here.
     */
    private static VisitClock event(char code, String time)
    {
        // HDateTime.valueOf parses the "yyyy-MM-dd HH:mm:ss" text used by the test below.
        return new VisitClock(null, 5001, code, HDateTime.valueOf(time), null, 'A');
    }

    @Test
    public void visitClockCountsInHomeTimeThenDocumentationTimeAfterIncomplete()
    {
        // From the first event to the second is 30 minutes, counted as in-home time. From the
        // third to the fourth is 20 minutes, counted as documentation time. The 10 minutes between
        // the second and third count as neither.
        VisitClockCalculationResult result = VisitClockHelper.calculate(Arrays.asList(event('B', "2026-03-02 09:00:00"),
                event('S', "2026-03-02 09:30:00"), event('R', "2026-03-02 09:40:00"), event('C', "2026-03-02 10:00:00")), false, null, false, false);
        assertEquals(30 * 60000, result.TotalInHomeTimeInMilliSeconds);
        assertEquals(20 * 60000, result.TotalDocTimeInMilliSeconds);

        // A Begin followed only by an R event has no end, so the calculation fails.
        result = VisitClockHelper.calculate(Arrays.asList(event('B', "2026-03-02 09:00:00"), event('R', "2026-03-02 09:30:00")), false, null, false, false);
        // Maps success to null, so a wrongly successful result fails the comparison with the
        // expected error text.
        assertEquals("Unable to calculate visit times due to a missing end event.", result.Success() ? null : result.getErrorMessage());
    }

    @Test
    public void clientSnapshotAlertsAreReviewedOnTheVisitsAlertButton() throws Exception
    {
        // Visit 5004 has client snapshot alerts, so its action screen shows the snapshot alert
        // button.
        ClinicianDay day = new ClinicianDay().visit(5004);
        assertEquals("Clientsnapshot", ((android.widget.TextView) day.Screen.findViewById(PatientListActionPresenter.VISITALERTS_BUTTON_CLIENTSNAPSHOT)).getText().toString());
        day.click(PatientListActionPresenter.VISITALERTS_BUTTON_CLIENTSNAPSHOT);
        assertEquals("ClientSnapshot", day.screenType());
        // The casemanager link opens that section of the snapshot page, which names the case
        // manager.
        assertTrue(day.link("casemanager").page(), day.page().contains("Rita Nolan"));
        // the care team's last visit, a week ago, and no "null" dates
        String lastVisit = HDateTime.DateFormat_MDY.format(new HDateTime(System.currentTimeMillis() - 7 * 24 * 3600000L));
        assertTrue(day.page(), day.page().contains(lastVisit) && !day.page().contains("null"));
        // Back to the snapshot, acknowledge it, then open the second tab of the tab host, which
        // holds the facility protocol.
        day.back().link("acknowledged").tap(((ViewGroup) day.Screen.findViewById(ClientSnapshotPresenter.TAB_HOST_ID)).getChildAt(1));
        assertTrue(day.page(), day.page().contains("Dog in the yard"));
        // Acknowledging the second alert returns to the visit's action screen.
        day.link("acknowledged");
        assertEquals("PatientListActionVisitAccepted", day.screenType());
        // Both alerts are marked viewed on the state's visit, so the visit's row loses its alert
        // mark.
        assertTrue(day.State.Visit.getAlert(VisitAlerts.AlertTypes.ClientSnapshot).Viewed);
        assertTrue(day.State.Visit.getAlert(VisitAlerts.AlertTypes.FacilityProtocol).Viewed);
    }

    /** The device's GPS, on and allowed, giving a good fix (39.79, -89.64) until interrupted. */
    private static Thread satellite()
    {
        // Enables the GPS provider, grants fine location, and returns a started thread that feeds
        // the same fix every 50 ms, up to 400 times, which is about 20 seconds.
        final LocationManager manager = (LocationManager) TestAgency.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(TestAgency.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.79);
        fix.setLongitude(-89.64);
        // An accuracy of 5 m and a current timestamp make the fix good and fresh, so the reading
        // accepts it.
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        Thread satellite = new Thread(() -> {
            // An interrupt during the sleep throws InterruptedException, and the loop returns.
            // Callers interrupt once they no longer need fixes.
            for (int i = 0; i < 400; i++)
                try { shadowOf(manager).simulateLocation(fix); Thread.sleep(50); } catch (InterruptedException e) { return; }
        });
        satellite.start();
        return satellite;
    }

    @Test
    public void workerGpsReadingFromTheListMenuIsStored() throws Exception
    {
        // Takes a worker GPS reading from the list menu, checks that it is stored and sent exactly
        // once, then takes the client's reading from a visit's alerts.
        ClinicianDay day = new ClinicianDay();
        TestAgency.db().execNonQueryRaw("INSERT INTO Environment (Name, Value) VALUES ('ENABLEGPSINPOINTCAREFORWORKERADDRESSES', 'Y')");
        Settings.reloadSettings();
        Thread satellite = satellite();
        // Begin starts the reading, which waits for a fix from the satellite thread.
        day.menu(PatientListBasePresenter.OPT_MENU_ITEM_AGENT_GPSREADING).answer("Begin");
        TestAgency.settle(); // the progress box of the reading is shown while it waits
        satellite.interrupt();
        assertEquals("GPS Reading successful.", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // The reading is stored under the worker's id 101 with type W, valid Y, and the latitude
        // rounded to two places.
        assertEquals("W Y 39.79", value("SELECT type || ' ' || valid || ' ' || round(latitude, 2) FROM GPSLocations WHERE id = 101"));
        // The lambda gets the server's store while the server runs, so the server's copy can be
        // queried after the syncs.
        LoginAndSyncTest.withServer(store -> { // the reading reaches the agency at the sync, once after two
            // Syncs twice. The server-side query below requires a single row, so the second sync
            // must not send the reading again.
            for (int sync = 0; sync < 2; sync++)
                assertTrue(LoginAndSyncTest.finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            // group_concat joins every row of the table. Exactly one "W 39.79" means the reading
            // arrived once.
            IQueryResult sent = store.getDatabase().execSingleResultRaw("SELECT group_concat(type || ' ' || round(latitude, 2)) FROM GPSLocations");
            assertEquals("W 39.79", sent.getStringAt(0));
            sent.close();
        });
        // the client's reading from her visit's action screen; once taken, its alerts section goes, its ALERTS heading with it
        TestAgency.db().execNonQueryRaw("INSERT INTO Environment (Name, Value) VALUES ('ENABLEGPSINPOINTCAREFORCLIENTADDRESSES', 'Y')");
        TestAgency.db().execNonQueryRaw("UPDATE Demographics SET PromptForGPSFix = 'Y' WHERE epiid = 1001");
        Settings.reloadSettings();
        // A second fix thread for the client reading. The first was already interrupted.
        Thread client = satellite();
        // its ALERTS heading stands above the GPS button it heads
        assertTrue(InVisit.texts(day.visit(5001).Screen).toString(), InVisit.texts(day.Screen).toString().contains("ALERTS, GPS reading needed"));
        // until waits until the reading's button is hidden, that is, until the reading has been
        // taken.
        day.click(PatientListActionPresenter.VISITALERTS_BUTTON_LOCATIONREADING).answer("Begin")
                .until(() -> !day.Screen.findViewById(PatientListActionPresenter.VISITALERTS_BUTTON_LOCATIONREADING).isShown());
        client.interrupt();
        // The client reading is stored under epiid 1001 with type P and valid Y.
        assertEquals("P Y", value("SELECT type || ' ' || valid FROM GPSLocations WHERE id = 1001"));
        // With the only alert gone, its heading is hidden too.
        assertFalse(InVisit.texts(day.Screen).toString(), InVisit.texts(day.Screen).contains("ALERTS"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn, for the widths
    public void oasisEditReturnedByQaIsAcceptedAndASyncIsOffered() throws Exception
    {
        // Builds the patient list explicitly and opens the first OASIS edit, which QA returned and
        // which the list shows first and open.
        PCState state = TestAgency.logIn();
        ClinicianDay day = new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, state), state);
        // The first child of group 0 is the first returned edit.
        day.tap(day.childBox(0).getChildAt(0));
        assertEquals("OasisEdit", day.screenType());
        // each edit's box fills its row (it took its widest text's width, 134 of 320 px), its question within the screen
        ViewGroup row = (ViewGroup) ((ViewGroup) day.Screen.findViewById(OasisEditsPresenter.TABLE)).getChildAt(0);
        assertEquals(row.getWidth(), row.getChildAt(0).getWidth());
        // Uses native graphics mode so the question's text is measured and must end within the
        // screen.
        FormsTest.assertWithinScreen(day.Screen, "M1311 Stage 2 ulcers");
        // a decline whose description is too short is refused in words that say so
        day.click(OasisEditRowPresenter.RAD_DECLINE).choose(OasisEditRowPresenter.DECLINED_REASON_SPINNER, "Other");
        // "Disagree" has 8 characters, which is not more than 10, so the decline is refused.
        day.type(OasisEditRowPresenter.COMMENTS, "Disagree").press("Save");
        assertEquals("Please enter a description of more than 10 characters for the declined edit.", InVisit.message());
        // the decline saved and opened again, its Accept takes the edit back (its reason goes)
        day.type(OasisEditRowPresenter.COMMENTS, "Documentation supports 01.").press("Save");
        // Reopening the edit and choosing Accept hides the decline's reason spinner.
        day.tap(day.childBox(0).getChildAt(0)).click(OasisEditRowPresenter.RAD_ACCEPT);
        assertFalse(day.Screen.findViewById(OasisEditRowPresenter.DECLINED_REASON_SPINNER).isShown());
        // Accept All and Save return to the list, which asks whether to sync for the edits under
        // review.
        day.press("Accept All").press("Save");
        assertEquals("PatientList", day.screenType());
        assertTrue(day.asked(), day.asked().contains("OASIS edits to review"));
        // Cancel declines the offered sync. The saved responses stay local.
        day.answer("Cancel");
        // The response is completed and no longer declined: the later accept replaced the decline.
        assertEquals("1 0", value("SELECT Completed || ' ' || IsDeclined FROM OasisEditResponses WHERE OasisEditID = 1"));
    }

    /** A completed visit of 5002 signed by its agent and its clock viewed, the signer chosen for the client signature. */
    private static ClinicianDay clientSigner(String signer) throws Exception
    {
        // Turns on EVV verification and caregiver details for 5002's funding source, and EVV for
        // every branch, and adds a caregiver contact for episode 1002.
        ClinicianDay visit = inVisit(5002);
        TestAgency.db().execNonQueryRaw("UPDATE FundingSource SET enableVerificationOfServiceVisitTimes = 'Y', captureCaregiverDetails = 'Y' WHERE epiid = 1002");
        TestAgency.db().execNonQueryRaw("UPDATE Branches SET isEVVBranchSettingEnabled = 'Y'");
        // csvid 0 ties the contact to the episode rather than to one visit.
        TestAgency.db().execNonQueryRaw("INSERT INTO Contacts (epiid, csvid, ProcessID, FirstName, LastName, TypeID, transtype, VisitStatus) VALUES (1002, 0, 2002, 'Ray', 'Diaz', 2, 'S', 'C')");
        // Reloads the visit so the checklist and the signer choice see these settings.
        visit.State.refreshPatientEpisodeAndVisit(5002);
        visit.click(VisitCommandCenterPresenter.SIGNOUT).choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Complete");
        visit.click(SignoutPresenter.BUTTON_SAVE).answer("Continue");
        visit.tap(InVisit.row(visit.Screen, SignoutCheckListPresenter.LIST, 0)).sign().click(SignatureBasePresenter.BUTTON_SAVE);
        // Row 1 opens the clock list, which is saved unchanged.
        visit.tap(InVisit.row(visit.Screen, SignoutCheckListPresenter.LIST, 1)).click(VisitClockListPresenter.BUTTON_SAVE);
        // Row 2 asks who signs, and the answer chooses the path that follows.
        return visit.tap(InVisit.row(visit.Screen, SignoutCheckListPresenter.LIST, 2)).answer(signer);
    }

    @Test
    public void anOtherCaregiversDetailsAreKeptWithTheVisitBeforeTheEvvConfirmation() throws Exception
    {
        // Choosing Caregiver opens the list of caregiver contacts before the EVV confirmation.
        ClinicianDay visit = clientSigner("Caregiver");
        assertEquals("CAREGIVER_DETAILS_LIST", visit.screenType());
        // The seeded caregiver has no email. Continuing flags the email field as required and does
        // not move on.
        visit.tap(InVisit.row(visit.Screen, CaregiverDetailsListPresenter.CAREGIVER_CONTACTS_LIST, 0)).click(CaregiverDetailsInfoPresenter.CAREGIVER_BUTTON_CONTINUE); // Ray Diaz, no email
        assertEquals("This field is required.", ((EditText) visit.Screen.findViewById(CaregiverDetailsInfoPresenter.CAREGIVER_EMAIL_TEXT_INPUT)).getError().toString());
        visit.click(CaregiverDetailsInfoPresenter.CAREGIVER_BUTTON_GOBACK);
        // The Other button switches to fields for a caregiver not on the list, without the
        // contact's email field.
        visit.click(CaregiverDetailsListPresenter.CAREGIVER_BUTTON_OTHER);
        assertFalse(InVisit.texts(visit.Screen).toString(), InVisit.texts(visit.Screen).contains("Caregiver Email")); // only the other caregiver's fields
        ((EditText) visit.Screen.findViewById(CaregiverDetailsInfoPresenter.CAREGIVER_OTHER_FIRSTNAME_TEXT_INPUT)).setText("Rose");
        ((EditText) visit.Screen.findViewById(CaregiverDetailsInfoPresenter.CAREGIVER_OTHER_LASTNAME_TEXT_INPUT)).setText("Diaz");
        ((EditText) visit.Screen.findViewById(CaregiverDetailsInfoPresenter.CAREGIVER_OTHER_EMAIL_TEXT_INPUT)).setText("rose@example.com");
        // With the other caregiver's name and email filled in, continuing reaches the EVV
        // confirmation.
        visit.click(CaregiverDetailsInfoPresenter.CAREGIVER_BUTTON_CONTINUE);
        assertEquals("SIGNOUT_CONFIRM_DENY", visit.screenType());
        // The caregiver is stored on the visit as the full name and the email on two lines.
        assertEquals("Rose Diaz\nrose@example.com", value("SELECT CaregiverSignatureContact FROM Patients1 WHERE csvid = 5002"));
    }

    @Test
    public void signOutChecklistTakesBothSignaturesWithTheClientsEvvConfirmationAndCompletesTheVisit() throws Exception
    {
        // Signs out 5002 complete with EVV on, confirming the service but denying the time, and
        // checks both signatures and the outcome row.
        ClinicianDay visit = inVisit(5002);
        TestAgency.db().execNonQueryRaw("UPDATE FundingSource SET enableVerificationOfServiceVisitTimes = 'Y' WHERE epiid = 1002");
        visit.click(VisitCommandCenterPresenter.SIGNOUT).choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Complete");
        visit.click(SignoutPresenter.BUTTON_SAVE).answer("Continue");
        // With EVV on, the checklist starts with these three rows in this order.
        assertEquals(Arrays.asList("Agent Signature", "View/Correct In-Home Time", "Client Signature"), InVisit.texts(visit.Screen).subList(0, 3));
        visit.tap(InVisit.row(visit.Screen, SignoutCheckListPresenter.LIST, 0));
        assertEquals("SignatureAgent", visit.screenType());
        visit.sign().click(SignatureBasePresenter.BUTTON_SAVE);
        visit.tap(InVisit.row(visit.Screen, SignoutCheckListPresenter.LIST, 1)).click(VisitClockListPresenter.BUTTON_SAVE);
        visit.tap(InVisit.row(visit.Screen, SignoutCheckListPresenter.LIST, 2)).answer("Client");
        assertEquals("SIGNOUT_CONFIRM_DENY", visit.screenType());
        assertTrue(InVisit.texts(visit.Screen).contains("SKILLED NURSE"));
        // Confirms the service info but denies the visit time. Both answers are stored on the EVV
        // outcome.
        visit.click(SignoutConfirmDenyPresenter.SIGNOUT_CONFIRM_DENY_SERVICE_INFO_CONFIRM).click(SignoutConfirmDenyPresenter.SIGNOUT_CONFIRM_DENY_VISIT_TIME_DENY);
        visit.click(SignoutConfirmDenyPresenter.SIGNOUT_CONFIRM_DENY_CONTINUE);
        // "Y N" is the service confirmed and the time not confirmed.
        assertEquals("Y N", value("SELECT ServiceInfoConfirmed || ' ' || VisitTimeConfirmed FROM EvvOutcomes WHERE csvid = 5002"));
        assertEquals("SignatureClient", visit.screenType());
        visit.sign().click(SignatureBasePresenter.BUTTON_SAVE);
        // After the client signs, the flow returns to the checklist.
        assertEquals("SignoutCheckList", visit.screenType());
        visit.menu(SignoutCheckListPresenter.MENU_SAVE);
        assertEquals("C", value("SELECT VisitStatus FROM Patients1 WHERE csvid = 5002"));
        // Two signature rows, one for the agent and one for the client.
        assertEquals("2", value("SELECT COUNT(*) FROM Signatures WHERE csvid = 5002"));
    }

    @Test
    public void aVisitShorterThanTheAgencyAllowsIsSignedOutWithItsVisitTimeExceptionNote() throws Exception
    {
        ClinicianDay visit = inVisit(5002);
        // The visit began an hour ago. Sixty minutes is under the 90-minute minimum, so the save
        // asks about it.
        TestAgency.db().execNonQueryRaw("INSERT INTO Environment (Name, Value) VALUES ('MINALLOWABLEINTERMITTENTVISITTIME', '90')");
        Settings.reloadSettings();
        visit.click(VisitCommandCenterPresenter.SIGNOUT).choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Complete");
        visit.click(SignoutPresenter.BUTTON_SAVE).answer("Continue");
        assertTrue(visit.asked(), visit.asked().contains("minimum allowable in-home time for SN-RV is 90.00 minutes"));
        // No keeps the visit as it is and adds a Visit Time Exception row to the checklist, after
        // the two signatures.
        visit.answer("No");
        assertEquals(Arrays.asList("Agent Signature", "Client Signature", "Visit Time Exception"), InVisit.texts(visit.Screen).subList(0, 3));
        visit.tap(InVisit.row(visit.Screen, SignoutCheckListPresenter.LIST, 0)).sign().click(SignatureBasePresenter.BUTTON_SAVE);
        visit.tap(InVisit.row(visit.Screen, SignoutCheckListPresenter.LIST, 1)).answer("Client").sign().click(SignatureBasePresenter.BUTTON_SAVE);
        // Row 2 takes the exception's note.
        visit.tap(InVisit.row(visit.Screen, SignoutCheckListPresenter.LIST, 2)).type(PCTextEntryPresenter.EDITTEXT, "Wound care took less time.").click(PCTextEntryPresenter.SAVEBUTTON);
        visit.menu(SignoutCheckListPresenter.MENU_SAVE);
        // Joins the note to its type by description, so the check does not depend on the type's
        // number.
        assertEquals("C Wound care took less time.", value("SELECT P.VisitStatus || ' ' || N.NoteText FROM Patients1 P JOIN Notes N ON N.csvid = P.csvid "
                + "JOIN NoteTypes T ON T.NoteType = N.NoteType WHERE P.csvid = 5002 AND T.Description = 'VISIT TIME EXCEPTION'"));
    }

    /** Visit 5002 signed out complete with the client's voice signature (the recorder's file written as the device would). */
    private static ClinicianDay voiceSigned() throws Exception
    {
        // Grants audio recording before the voice screen asks for it.
        shadowOf(TestAgency.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ClinicianDay visit = clientSigner("Client or Caregiver Voice Signature");
        // Confirms both parts of the EVV confirmation, which then leads to the voice signature
        // screen.
        visit.click(SignoutConfirmDenyPresenter.SIGNOUT_CONFIRM_DENY_SERVICE_INFO_CONFIRM).click(SignoutConfirmDenyPresenter.SIGNOUT_CONFIRM_DENY_VISIT_TIME_CONFIRM);
        visit.click(SignoutConfirmDenyPresenter.SIGNOUT_CONFIRM_DENY_CONTINUE);
        assertEquals("PATIENT_CAREGIVER_VOICE_SIGNATURE", visit.screenType());
        // The first press of the record button starts the recording, and the presenter names the
        // file.
        visit.click(PatientCaregiverVoiceSignaturePresenter.PATIENT_CAREGIVER_VOICE_SIGNATURE_RECORD);
        // Takes the file name that the voice presenter chose, so the file is written where the
        // sign-out looks for it.
        String name = ((PatientCaregiverVoiceSignaturePresenter) visit.Screen.getGenericView().getPresenter()).getVoiceSignatureFileName();
        // Writes a small fixed byte sequence under that name in the voice-recording data
        // directory, as the recorder's output would appear.
        Files.write(Paths.get(TestAgency.app().getSystem().Storage().getRecommendedStorageLocationFor(IStorageAPI.DataType.VOICE_RECORDING).dataDir, name), new byte[] { 35, 33, 65, 77, 82, 10 });
        // The second press of record stops the recording, then save stores the signature.
        visit.click(PatientCaregiverVoiceSignaturePresenter.PATIENT_CAREGIVER_VOICE_SIGNATURE_RECORD).click(PatientCaregiverVoiceSignaturePresenter.PATIENT_CAREGIVER_VOICE_SIGNATURE_SAVE);
        assertEquals("SignoutCheckList", visit.screenType());
        // The checklist's save completes the visit and is returned for the tests that check
        // storage and upload.
        return visit.menu(SignoutCheckListPresenter.MENU_SAVE);
    }

    @Test
    public void aVoiceSignatureRecordedAtSignOutIsStoredWithTheVisit() throws Exception
    {
        voiceSigned();
        // The voice signature is stored with signer V and the .3gp file name.
        assertEquals("V", value("SELECT signer FROM Signatures WHERE csvid = 5002 AND voicesignaturefilename LIKE '%.3gp'"));
    }

    @Test
    public void theEvvAutoSyncUploadsTheVoiceSignatureOfACompletedVisit() throws Exception
    {
        voiceSigned();
        // Takes the stored file name, to compare with what the server receives.
        String name = value("SELECT voicesignaturefilename FROM Signatures WHERE csvid = 5002 AND signer = 'V'");
        File folder = Files.createTempDirectory("evv").toFile();
        // A server store built in a temporary folder from the app's schema and the stub seed.
        ServerStore store = new ServerStore(new File(folder, "server.db3").getPath(), new File("src/main/assets/pc.schema"), new File("stubs/seed"));
        // Issues and then redeems a setup code for the test user, so the app can authenticate to
        // this server.
        store.issueSetupCode(TestAgency.SERVER, TestAgency.USER, TestAgency.AGENT, "482913");
        store.redeemSetupCode(TestAgency.SERVER, TestAgency.USER, "482913", TestAgency.PASSWORD);
        // Serves the store on local port 8019 and trusts its certificate, so the upload can
        // connect.
        FalconServer server = new FalconServer(store, 8019, folder);
        server.trustServerCertificate();
        server.start();
        try
        {
            // Runs a single pass of the EVV auto-sync directly, instead of waiting for the
            // periodic job.
            EvvAutoSync.syncNewEvvFiles(TestAgency.app()); // the run of the periodic job PCApplication starts
            IQueryResult sent = store.getDatabase().execSingleResultRaw("SELECT name FROM FalconFiles WHERE kind = 'evv'");
            // hasRows guards the read, so a missing upload fails the comparison with null rather
            // than throwing.
            assertEquals(name, sent.hasRows() ? sent.getStringAt(0) : null);
            sent.close();
        }
        finally
        {
            // Stops the server and closes the store even if the assertions fail, so the port and
            // database are released.
            server.stop();
            store.close();
        }
        // After the upload, no .enc file with the voice signature's name is left in the recording
        // directory.
        assertFalse(new File(TestAgency.app().getSystem().Storage().getRecommendedStorageLocationFor(IStorageAPI.DataType.VOICE_RECORDING).dataDir, name.replace(".3gp", ".enc")).exists());
    }

    /** Sign-out's calendar check counts episode 1001's aide visits (one, in three days) among all its visits of the discipline. */
    @Test
    public void theSignoutCalendarCheckCountsTheEpisodesAideVisits() throws Exception
    {
        // Loads visit 5001 and builds the sign-out calendar calculator over the app's database,
        // with no screen.
        PCState state = TestAgency.logIn();
        state.refreshPatientEpisodeAndVisit(5001);
        com.zenlano.pc.business.presenters.calendar.CalendarSignoutAddOnCalculatorModel calculator = new com.zenlano.pc.business.presenters.calendar.CalendarSignoutAddOnCalculatorModel(
                new com.zenlano.android.pc.datasource.CalendarDataSource(new com.zenlano.android.pc.datasource.PresenterDataSource(TestAgency.db(), TestAgency.app())), state, null);
        // Counts the HHA visits of the episode between its start and end. The seed has one, the
        // aide visit in three days.
        assertEquals(1, calculator.countVisitsByDiscipline("HHA", state.Episode.getSOE(), state.Episode.getEOE()));
    }
}
