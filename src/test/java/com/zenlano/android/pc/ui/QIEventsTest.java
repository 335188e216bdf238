/*
 * Exercises the quality-incident forms (patient occurrences, infection reports with labs,
 * medication errors with drugs and notifications, complaints and patient encounters) by driving
 * their screens under Robolectric and reading the saved rows with SQL. Inside a visit the tests
 * open the visit's forms list through InVisit or a VisitItemRunner chain; outside a visit they go
 * through the client menu with ClinicianDay. The static helpers add, type, choose and pick each
 * act on one screen and then call TestAgency.settle before the next step. Tests wrapped in
 * LoginAndSyncTest.withServer sync the device and compare the server store's rows with the
 * device's.
 */
package com.zenlano.android.pc.ui;

import static com.zenlano.android.pc.ui.ClinicianDay.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.android.ui.android.view.PickerActivity;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.presenters.ClientMenuPresenter;
import com.zenlano.pc.business.presenters.PatientListActionPresenter;
import com.zenlano.pc.business.presenters.PatientListBasePresenter;
import com.zenlano.pc.business.presenters.QIReportingPresenter;
import com.zenlano.pc.business.presenters.SignoutPresenter;
import com.zenlano.pc.business.presenters.VisitActionsPresenter;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.business.presenters.nonvisit.NonVisitPatientEncounterEditPresenter;
import com.zenlano.pc.business.presenters.nonvisit.NonVisitPatientEncounterListPresenter;
import com.zenlano.pc.business.presenters.prnform.AddNamePresenter;
import com.zenlano.pc.business.presenters.prnform.ClientOccurrencePresenter;
import com.zenlano.pc.business.presenters.prnform.ComplaintPresenter;
import com.zenlano.pc.business.presenters.prnform.InfectionControlLabItemEditorPresenter;
import com.zenlano.pc.business.presenters.prnform.InfectionControlPresenter;
import com.zenlano.pc.business.presenters.prnform.MedicationErrorPresenter;
import com.zenlano.pc.business.presenters.search.BaseSearchPresenter;
import com.zenlano.pc.business.presenters.prnform.PrnBaseListPresenter;
import com.zenlano.pc.interfaces.VisitItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** QI events of a seed visit (5002, Carl Diaz, episode 1002) reported from the visit's forms. */
@RunWith(RobolectricTestRunner.class)
public class QIEventsTest
{
    /**
     * Opens the forms list of visit 5002 on the given item, presses its add button and returns the
     * editor that press started, so every test using it writes under episode 1002.
     */
    private static GenericActivity add(VisitItem item) throws Exception
    {
        GenericActivity list = InVisit.openItem(5002, VisitCommandCenterPresenter.FORMS, item);
        InVisit.click(list, PrnBaseListPresenter.PRN_ADD_BUTTON);
        return InVisit.next(list);
    }

    /**
     * Puts text into the EditText with the given id, then settles before the next step reads the
     * screen.
     */
    private static void type(GenericActivity screen, int id, String text)
    {
        ((EditText) screen.findViewById(id)).setText(text);
        TestAgency.settle();
    }

    /**
     * Selects a spinner position; position 0 is the prompt in every spinner chosen by position
     * here, so real choices start at 1.
     */
    private static void choose(GenericActivity screen, int id, int position)
    {
        ((Spinner) screen.findViewById(id)).setSelection(position);
        TestAgency.settle();
    }

    /**
     * A new occurrence is filled in completely except for its severity, so the refused save can
     * only be about that.
     */
    @Test
    public void aFallIsSavedOnlyOnceItsSeverityIsChosen() throws Exception
    {
        GenericActivity editor = add(VisitItem.PatientOccurrence);
        choose(editor, ClientOccurrencePresenter.OCCURRENCE_MAIN_NATURE_SPINNER, 2); // 0 prompt, sorted: Equipment failure, Fall
        type(editor, ClientOccurrencePresenter.OCCURRENCE_MAIN_LOCATION, "Kitchen");
        type(editor, ClientOccurrencePresenter.OCCURRENCE_MAIN_EMPLOYEE_COMBOBOX, "None");
        type(editor, ClientOccurrencePresenter.OCCURRENCE_MAIN_DESCRIPTION, "Slipped on wet floor");
        InVisit.click(editor, ClientOccurrencePresenter.OCCURRENCE_SAVE);
        // The first save, with no severity, must be refused with this message and leave no
        // Occurrence row for the episode.
        assertEquals("Please enter a severity", InVisit.message());
        assertEquals(null, value("SELECT NatureID FROM Occurrence WHERE epiid = 1002"));

        // A fall offers exactly two severities; the second is clicked and the save repeated, which
        // must now finish the editor.
        RadioGroup severities = editor.findViewById(ClientOccurrencePresenter.OCCURRENCE_SEVERITY_RADIOGROUP);
        assertEquals(2, severities.getChildCount());
        assertEquals("Minor: No injury", ((RadioButton) severities.getChildAt(0)).getText().toString()); // not "<b>Minor</b>: No injury"
        severities.getChildAt(1).performClick();
        TestAgency.settle();
        InVisit.click(editor, ClientOccurrencePresenter.OCCURRENCE_SAVE);

        assertTrue(editor.isFinishing());
        // The row is read as one space-joined string: the Fall chosen at spinner position 2 is
        // NatureID 1, the second severity button is SeverityID 2, and csvid is visit 5002.
        assertEquals("1 2 Kitchen Slipped on wet floor 5002", value("SELECT NatureID || ' ' || SeverityID || ' ' || Location || ' ' || Description || ' ' || csvid FROM Occurrence WHERE epiid = 1002"));
    }

    /** An equipment failure has no severities, so a fall's are hidden when the occurrence's nature changes to it. */
    @Test
    public void anEquipmentFailureShowsNoSeverities() throws Exception
    {
        GenericActivity editor = add(VisitItem.PatientOccurrence);
        choose(editor, ClientOccurrencePresenter.OCCURRENCE_MAIN_NATURE_SPINNER, 2); // Fall
        // Fall is chosen first so that the severity group appears; the check then proves that
        // moving to Equipment failure hides it again.
        choose(editor, ClientOccurrencePresenter.OCCURRENCE_MAIN_NATURE_SPINNER, 1); // Equipment failure

        assertFalse(editor.findViewById(ClientOccurrencePresenter.OCCURRENCE_SEVERITY_RADIOGROUP).isShown());
    }

    /** Clicks the control that opens the multi-select picker and picks the items at the given positions. */
    static void pick(GenericActivity screen, int id, int... positions)
    {
        // The click is expected to start the picker for a result, so the request it sent is
        // awaited below.
        screen.findViewById(id).performClick();
        ShadowActivity.IntentForResult asked = null;
        // Idles the main looper between polls, so work posted by the click can run, and stops
        // polling after ten seconds of wall time.
        for (long end = System.currentTimeMillis() + 10000; asked == null && System.currentTimeMillis() < end; )
        {
            shadowOf(Looper.getMainLooper()).idle();
            asked = shadowOf(screen).getNextStartedActivityForResult();
        }
        // The picker is built from the very intent the screen sent and set up to its resumed
        // state, so it shows the list that screen asked for.
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, asked.intent).setup().get();
        ListView choices = picker.findViewById(com.zenlano.android.ui.android.R.id.picker_list);
        // Clicks each position in order, passing the position as the row id too; getChildAt
        // indexes the laid-out rows, which match adapter positions only while the list sits at its
        // top.
        for (int position : positions)
            choices.performItemClick(choices.getChildAt(position), position, position);
        picker.findViewById(com.zenlano.android.ui.android.R.id.picker_select).performClick();
        // The picker's result code and intent go back to the screen under the original request, as
        // if the picker had closed itself.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestAgency.settle();
    }

    /**
     * Saves are tried one field at a time, so each refusal message belongs to the first field
     * still empty.
     */
    @Test
    public void anInfectionReportNeedsItsOnsetSiteAndSigns() throws Exception
    {
        GenericActivity editor = add(VisitItem.InfectionControl);
        // Saving an empty report is refused first for its onset date; once the onset and site are
        // set, the next save complains about the signs.
        InVisit.click(editor, InfectionControlPresenter.INFECTIONCTRL_SAVE);
        assertEquals("Please enter an Onset Date", InVisit.message());

        InVisit.clickAndAnswer(editor, InfectionControlPresenter.INFECTIONCTRL_SIGNS_DATE_BUTTON, null);
        choose(editor, InfectionControlPresenter.INFECTIONCTRL_SIGNS_SITE_SPINNER, 2); // 0 prompt, 1 Urinary tract, 2 Wound
        InVisit.click(editor, InfectionControlPresenter.INFECTIONCTRL_SAVE);
        assertEquals("Please enter a Sign", InVisit.message());
        // Picking the first two signs lets the save pass; they are stored as the comma-joined ids
        // 1,2 beside SiteID 2 for Wound.
        pick(editor, InfectionControlPresenter.INFECTIONCTRL_SIGNS_SELECT_BUTTON, 0, 1);
        InVisit.click(editor, InfectionControlPresenter.INFECTIONCTRL_SAVE);

        assertTrue(editor.isFinishing());
        // DateOfOnset IS NOT NULL limits the check to a report whose onset the date dialog set.
        assertEquals("2 1,2 5002", value("SELECT SiteID || ' ' || Signs || ' ' || csvid FROM InfectionReport WHERE epiid = 1002 AND DateOfOnset IS NOT NULL"));
    }

    /** A lab of an infection report is listed once, under its labs, when the report is opened again. */
    @Test
    public void anInfectionReportsLabIsListedOnceWhenReopened() throws Exception
    {
        // The runner chain opens visit 5002's Infection Control list, adds a report, sets its
        // onset and picks Wound by label rather than by position.
        VisitItemRunner report = new VisitItemRunner(5002, VisitCommandCenterPresenter.FORMS).row("Infection Control").click(PrnBaseListPresenter.PRN_ADD_BUTTON)
                .clickAndAnswer(InfectionControlPresenter.INFECTIONCTRL_SIGNS_DATE_BUTTON, null).choose(InfectionControlPresenter.INFECTIONCTRL_SIGNS_SITE_SPINNER, "Wound");
        pick(report.Screen, InfectionControlPresenter.INFECTIONCTRL_SIGNS_SELECT_BUTTON, 0);
        // Adds one culture lab with its test, result and date, saves the lab and then the report,
        // and reopens the report from its list row through a long press and Edit.
        report.click(InfectionControlPresenter.INFECTIONCTRL_LABS_NEW).choose(InfectionControlLabItemEditorPresenter.LABS_TEST_TYPE_SPINNER, "Culture")
                .text(InfectionControlLabItemEditorPresenter.LABS_TEST, "Wound swab").text(InfectionControlLabItemEditorPresenter.LABS_RESULTS, "MRSA")
                .clickAndAnswer(InfectionControlLabItemEditorPresenter.LABS_DATE_BUTTON, null)
                .click(InfectionControlLabItemEditorPresenter.LABS_SAVE).click(InfectionControlPresenter.INFECTIONCTRL_SAVE)
                .longRow(PrnBaseListPresenter.PRN_LIST_VIEW, "Wound", "Edit");

        // The lab's test name must occur exactly once among the reopened screen's texts, so a lab
        // saved with the report is not listed a second time.
        assertEquals(1, java.util.Collections.frequency(InVisit.texts(report.Screen), "Wound swab"));
        // an edit left by Cancel and Discard is not shown when the report is opened again
        report.choose(InfectionControlPresenter.INFECTIONCTRL_SIGNS_SITE_SPINNER, "Urinary").clickAndAnswer(InfectionControlPresenter.INFECTIONCTRL_CANCEL, "Discard").longRow(PrnBaseListPresenter.PRN_LIST_VIEW, "Wound", "Edit");
        // The spinner must be back at the saved Wound, not at the discarded Urinary choice;
        // getSelectedItem is compared with the label string.
        assertEquals("Wound", ((Spinner) report.Screen.findViewById(InfectionControlPresenter.INFECTIONCTRL_SIGNS_SITE_SPINNER)).getSelectedItem());
    }

    /** An edit of a complaint or an occurrence left by Cancel and Discard is not shown when it is opened again. */
    @Test
    public void aDiscardedEditIsNotShownWhenReopened() throws Exception
    {
        // Saves a complaint, reopens it, changes its text, cancels with Discard and reopens it
        // again, all on one runner.
        VisitItemRunner forms = new VisitItemRunner(5002, VisitCommandCenterPresenter.FORMS).row("Complaint").click(PrnBaseListPresenter.PRN_ADD_BUTTON)
                .text(ComplaintPresenter.COMPLAINT_TEXT, "Aide late").choose(ComplaintPresenter.COMPLAINTANT_TYPE, "Client").click(ComplaintPresenter.SAVE_BUTTON)
                .longRow(PrnBaseListPresenter.PRN_LIST_VIEW, "Client", "Edit").text(ComplaintPresenter.COMPLAINT_TEXT, "Aide very late").clickAndAnswer(ComplaintPresenter.CANCEL_BUTTON, "Discard")
                .longRow(PrnBaseListPresenter.PRN_LIST_VIEW, "Client", "Edit");
        // shown reads the field as displayed after the second reopening, which must be the saved
        // text and not the discarded one.
        assertEquals("Aide late", forms.shown(ComplaintPresenter.COMPLAINT_TEXT));

        // Two backs return to the visit's forms list, where the same save, edit, discard and
        // reopen round is done for a fall with the Minor severity, its cancel tapped by label.
        forms.back().back().row("Patient Occurrence").click(PrnBaseListPresenter.PRN_ADD_BUTTON).choose(ClientOccurrencePresenter.OCCURRENCE_MAIN_NATURE_SPINNER, "Fall")
                .text(ClientOccurrencePresenter.OCCURRENCE_MAIN_LOCATION, "Kitchen").text(ClientOccurrencePresenter.OCCURRENCE_MAIN_EMPLOYEE_COMBOBOX, "None")
                .text(ClientOccurrencePresenter.OCCURRENCE_MAIN_DESCRIPTION, "Slipped").tap("Minor").click(ClientOccurrencePresenter.OCCURRENCE_SAVE)
                .longRow(PrnBaseListPresenter.PRN_LIST_VIEW, "Fall", "Edit").text(ClientOccurrencePresenter.OCCURRENCE_MAIN_DESCRIPTION, "Slipped twice").tapAndAnswer("Occurrence Cancel", "Discard")
                .longRow(PrnBaseListPresenter.PRN_LIST_VIEW, "Fall", "Edit");
        assertEquals("Slipped", forms.shown(ClientOccurrencePresenter.OCCURRENCE_MAIN_DESCRIPTION));
    }

    @Test
    public void aMedicationErrorIsSavedWithItsTypeAndDrug() throws Exception
    {
        // Medication errors open straight into their editor from visit 5001's forms list, without
        // the add press that add makes.
        GenericActivity editor = InVisit.openItem(5001, VisitCommandCenterPresenter.FORMS, VisitItem.MedErrors);
        // Both discovery dates are set through their dialogs and the text fields typed, so the
        // first save's message is the one about the error type.
        InVisit.clickAndAnswer(editor, MedicationErrorPresenter.DISCOVERY_DATE_BUTTON, null);
        InVisit.clickAndAnswer(editor, MedicationErrorPresenter.DISCOVERY_DATE_DISCOVERED_BUTTON, null);
        type(editor, MedicationErrorPresenter.DISCOVERY_DISCOVERED_BY, "Nurse Lee");
        type(editor, MedicationErrorPresenter.DISCOVERY_DESCRIPTION, "Evening dose taken twice");
        InVisit.click(editor, MedicationErrorPresenter.MEDERR_SAVE);
        assertEquals("Please select at least one error type", InVisit.message());

        // Picking position 0, marked all, selects every type; the saved Types field comes out as
        // 1,2.
        pick(editor, MedicationErrorPresenter.TYPE_SELECT_BUTTON, 0); // all
        InVisit.click(editor, MedicationErrorPresenter.MEDICATIONS_ADD);
        // MEDICATIONS_ADD starts a drug search screen; its first row for the filter is clicked and
        // the search screen returned to the editor.
        GenericActivity search = InVisit.next(editor);
        type(search, BaseSearchPresenter.SEARCH_FILTER, "Lisin");
        InVisit.click(search, BaseSearchPresenter.SEARCH_BUTTON);
        InVisit.row(search, BaseSearchPresenter.SEARCH_LIST, 0).performClick();
        TestAgency.settle();
        InVisit.returnTo(editor, search);
        assertEquals("SN-SOC - Baker, Ann L", editor.getTitle().toString()); // the drug's row does not retitle the screen
        type(editor, MedicationErrorPresenter.OUTCOME_DESCRIPTION, "Physician notified, no harm");
        // Clears the id of each non-Button view that findViewById finds under the save button's
        // id, until the lookup reaches the Button, so the click below lands on the save button.
        for (View row = editor.findViewById(MedicationErrorPresenter.MEDERR_SAVE); !(row instanceof android.widget.Button); row = editor.findViewById(MedicationErrorPresenter.MEDERR_SAVE))
            row.setId(View.NO_ID); // the drug and type rows show an id 1 as well
        InVisit.click(editor, MedicationErrorPresenter.MEDERR_SAVE);

        assertTrue(editor.isFinishing());
        // The error row is looked up by episode 1001 and must carry the visit's csvid 5001; the
        // drug row, found by that csvid, must start with the drug name the filter matched.
        assertEquals("1,2 Nurse Lee 5001", value("SELECT Types || ' ' || DiscBy || ' ' || csvid FROM MedErrors WHERE epiid = 1001"));
        assertTrue(value("SELECT MedDesc FROM MedErrorDrugs WHERE csvid = 5001").startsWith("Lisinopril"));
    }

    /** A drug of a medication error reaches the agency under the visit's episode (a paused visit's sync). */
    @Test
    public void aMedicationErrorsDrugIsAtTheServerUnderItsEpisode() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            // Visit 5002 is accepted before visit 5001 is started and the start confirmed with
            // Yes; the error is then filled in from 5001's forms list with the current time as
            // both dates.
            ClinicianDay day = new ClinicianDay().visit(5002).click(PatientListActionPresenter.BUTTON_ACCEPT);
            day.visit(5001).click(PatientListActionPresenter.BUTTON_START).answer("Yes").click(VisitCommandCenterPresenter.FORMS).row(VisitActionsPresenter.LIST, "Medication Errors")
                    .click(MedicationErrorPresenter.DISCOVERY_DATE_BUTTON).date(System.currentTimeMillis()).click(MedicationErrorPresenter.DISCOVERY_DATE_DISCOVERED_BUTTON).date(System.currentTimeMillis())
                    .type(MedicationErrorPresenter.DISCOVERY_DISCOVERED_BY, "Nurse Lee").type(MedicationErrorPresenter.DISCOVERY_DESCRIPTION, "Evening dose taken twice");
            // Picks the type at position 1 instead of all; the server check below reads only the
            // drug row.
            pick(day.Screen, MedicationErrorPresenter.TYPE_SELECT_BUTTON, 1);
            day.click(MedicationErrorPresenter.MEDICATIONS_ADD).type(BaseSearchPresenter.SEARCH_FILTER, "Lisin").click(BaseSearchPresenter.SEARCH_BUTTON);
            // The first search row is tapped to add the drug, then the outcome is typed and the
            // save pressed by its label.
            day.tap(InVisit.row(day.Screen, BaseSearchPresenter.SEARCH_LIST, 0)).type(MedicationErrorPresenter.OUTCOME_DESCRIPTION, "No harm").press("Mederr Save");
            // Signing out with the Pause disposition leaves the visit paused before the sync is
            // run.
            day.back().click(VisitCommandCenterPresenter.SIGNOUT).choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Pause").click(SignoutPresenter.BUTTON_SAVE);
            // The text finish returns for the answered Sync prompt must start with the success
            // message.
            assertTrue(LoginAndSyncTest.finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            // The server store's drug row must carry the visit's episode 1001 and the drug's full
            // description.
            assertEquals("1001 Lisinopril 10 mg tablet", LoginAndSyncTest.value(store.getDatabase(), "SELECT epiid || ' ' || MedDesc FROM MedErrorDrugs"));
        });
    }

    @Test
    public void aMedicationErrorNamesWhoWasNotified() throws Exception
    {
        // Adds one notification name through its own screen, which must close once the name is
        // saved.
        GenericActivity editor = InVisit.openItem(5001, VisitCommandCenterPresenter.FORMS, VisitItem.MedErrors);
        InVisit.click(editor, MedicationErrorPresenter.NOTIFICATIONS_ADD);
        GenericActivity name = InVisit.next(editor);
        type(name, AddNamePresenter.NAME, "Sue Boss");
        InVisit.click(name, AddNamePresenter.SAVE_BUTTON);

        assertTrue(name.isFinishing());
        InVisit.returnTo(editor, name);
        // The notification list shows a space, a bullet and the name, followed by a newline.
        assertEquals(" \u2022 Sue Boss\n", ((android.widget.TextView) editor.findViewById(MedicationErrorPresenter.NOTIFICATIONS_TEXT)).getText().toString());
        // the added name is held in memory only, so Cancel asks before it is lost
        InVisit.clickAndAnswer(editor, MedicationErrorPresenter.MEDERR_CANCEL, "Discard");
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aFallIsReportedUnderAPatientEncounterOutsideAVisit() throws Exception
    {
        ClinicianDay day = NotesTest.clientMenu("HS-RV"); // Frank Gale, hospice episode 1004
        // The client menu's Encounters entry is found by its shown text, and its add button opens
        // a new encounter editor.
        day.tap(NotesTest.showing(day.Screen.getWindow().getDecorView(), "Encounters")).click(NonVisitPatientEncounterListPresenter.NVPE_ADD_BUTTON);
        type(day.Screen, NonVisitPatientEncounterEditPresenter.NVPEE_MINUTES, "30");
        type(day.Screen, NonVisitPatientEncounterEditPresenter.NVPEE_DETAILS, "Phone call about pain");
        // The encounter is marked non-billable before its QI reporting button opens the list of
        // reports that can be made under it.
        day.choose(NonVisitPatientEncounterEditPresenter.NVPEE_BILLABLE, "No").click(NonVisitPatientEncounterEditPresenter.NVPEE_QI_REPORTING_BUTTON);
        day.tap(InVisit.row(day.Screen, QIReportingPresenter.LIST, 1)).click(PrnBaseListPresenter.PRN_ADD_BUTTON); // 0 Allergies, 1 Patient Occurrence
        day.choose(ClientOccurrencePresenter.OCCURRENCE_MAIN_NATURE_SPINNER, "Fall");
        type(day.Screen, ClientOccurrencePresenter.OCCURRENCE_MAIN_LOCATION, "Bedroom");
        type(day.Screen, ClientOccurrencePresenter.OCCURRENCE_MAIN_EMPLOYEE_COMBOBOX, "None");
        type(day.Screen, ClientOccurrencePresenter.OCCURRENCE_MAIN_DESCRIPTION, "Found on the floor");
        day.click(ClientOccurrencePresenter.OCCURRENCE_SAVE); // a hospice occurrence has no severity
        // the list's row shows when it happened in the app's format
        String today = new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date());
        // (?s) lets the dot match line breaks, so the pattern finds the row anywhere in the joined
        // texts; the time accepts one or two hour digits with AM or PM, and the texts are also the
        // failure message.
        assertTrue(InVisit.texts(day.Screen).toString(), InVisit.texts(day.Screen).toString().matches("(?s).*, " + today + " \\d{1,2}:\\d\\d [AP]M, Found on the floor.*"));

        // The encounter's generated id is not known in advance, so it is read as the leading word
        // and the rest is checked on its own.
        String encounter = value("SELECT encounterid || ' ' || epiid || ' ' || billable || ' ' || details FROM PatientEncounters");
        assertEquals("1004 N Phone call about pain", encounter.substring(encounter.indexOf(' ') + 1));
        // The occurrence row must carry that same encounter id, NatureID 1 for Fall and the typed
        // location, which ties the fall to the encounter.
        assertEquals(encounter.substring(0, encounter.indexOf(' ')) + " 1 Bedroom", value("SELECT encounterid || ' ' || NatureID || ' ' || Location FROM Occurrence WHERE epiid = 1004"));
    }

    /** An edit of a patient encounter left by Back and Discard is not shown when it is opened again, nor asked about on Cancel. */
    @Test
    public void aDiscardedEncounterEditIsNotShownWhenReopened() throws Exception
    {
        ClinicianDay day = NotesTest.clientMenu("HS-RV"); // Frank Gale, hospice episode 1004
        day.tap(NotesTest.showing(day.Screen.getWindow().getDecorView(), "Encounters")).click(NonVisitPatientEncounterListPresenter.NVPE_ADD_BUTTON);
        day.type(NonVisitPatientEncounterEditPresenter.NVPEE_MINUTES, "30").type(NonVisitPatientEncounterEditPresenter.NVPEE_DETAILS, "Phone call about pain");
        day.choose(NonVisitPatientEncounterEditPresenter.NVPEE_BILLABLE, "No").press("Save");
        // Opens the saved encounter from its list row, changes the details, leaves by Back and
        // answers the prompt with Discard.
        day.row(NonVisitPatientEncounterListPresenter.NVPE_LIST, "Phone call about pain").type(NonVisitPatientEncounterEditPresenter.NVPEE_DETAILS, "Visit planned").back().answer("Discard");

        day.row(NonVisitPatientEncounterListPresenter.NVPE_LIST, "Phone call about pain");
        // Reopened, the details must be the saved text.
        assertEquals("Phone call about pain", ((EditText) day.Screen.findViewById(NonVisitPatientEncounterEditPresenter.NVPEE_DETAILS)).getText().toString());
        // With no change since reopening, Cancel must return to the encounter list without a
        // prompt, which screenType confirms.
        day.press("Cancel");
        assertEquals("NonVisitPatientEncountersList", day.screenType());
    }

    /** A patient encounter added outside a visit is at the agency after the sync, once after a second sync, and listed once. */
    @Test
    public void aPatientEncounterIsAtTheServerOnceAfterTwoSyncs() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            ClinicianDay day = NotesTest.clientMenu("HS-RV"); // Frank Gale, hospice episode 1004
            day.tap(NotesTest.showing(day.Screen.getWindow().getDecorView(), "Encounters")).click(NonVisitPatientEncounterListPresenter.NVPE_ADD_BUTTON);
            day.type(NonVisitPatientEncounterEditPresenter.NVPEE_MINUTES, "30").type(NonVisitPatientEncounterEditPresenter.NVPEE_DETAILS, "Phone call about pain");
            // After saving, two backs reach the screen whose options menu holds the sync item used
            // below.
            day.choose(NonVisitPatientEncounterEditPresenter.NVPEE_BILLABLE, "No").press("Save").back().back();
            // Syncing twice checks that the second sync does not send the encounter a second time.
            for (int sync = 0; sync < 2; sync++)
                assertTrue(LoginAndSyncTest.finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));

            // group_concat folds the server's rows into one string, which equals a single row's
            // text only when exactly one encounter is there.
            IQueryResult sent = store.getDatabase().execSingleResultRaw("SELECT group_concat(epiid || ' ' || details) FROM PatientEncounters");
            assertEquals("1004 Phone call about pain", sent.getStringAt(0));
            // The raw result is closed once its value has been read.
            sent.close();
            // The device must also hold just one encounter after both syncs.
            assertEquals("1", value("SELECT count(*) FROM PatientEncounters"));
        });
    }

    @Test
    public void aComplaintIsReportedFromTheClientMenuOutsideAVisit() throws Exception
    {
        ClinicianDay day = NotesTest.clientMenu("SN-RV"); // Carl Diaz, home health episode 1002
        // QI Reporting on the client menu lists the report types, and row 2 is Complaint.
        day.tap(NotesTest.showing(day.Screen.getWindow().getDecorView(), "QI Reporting"));
        day.tap(InVisit.row(day.Screen, QIReportingPresenter.LIST, 2)).click(PrnBaseListPresenter.PRN_ADD_BUTTON); // 2 Complaint
        day.type(ComplaintPresenter.COMPLAINT_TEXT, "Aide was rude").choose(ComplaintPresenter.COMPLAINTANT_TYPE, "Client").press("Save");

        // Outside a visit the complaint's csvid is -1; SourceID and VisitStatus are checked as
        // they are stored.
        assertEquals("Aide was rude -1 2 C", value("SELECT Complaint || ' ' || csvid || ' ' || SourceID || ' ' || VisitStatus FROM Complaint WHERE epiid = 1002"));
    }

    /** A second complaint and fall reported from the client menu after the first were synced are at the agency beside them (they replaced them) and on the device after the sync. */
    @Test
    public void twoComplaintsAndFallsReportedOutsideAVisitAreAllAtTheServer() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            ClinicianDay day = new ClinicianDay();
            // Each round reports a complaint and a fall from the client menu and then syncs, so
            // the second round adds to records the first round already sent.
            for (String complaint : new String[] { "Aide was rude", "Aide was late" })
            {
                day.menu(PatientListBasePresenter.OPT_MENU_ITEM_CLIENTMENU).tap(NotesTest.showing(day.Screen.getWindow().getDecorView(), "SN-RV"));
                day.tap(NotesTest.showing(day.Screen.getWindow().getDecorView(), "QI Reporting")).tap(InVisit.row(day.Screen, QIReportingPresenter.LIST, 2)).click(PrnBaseListPresenter.PRN_ADD_BUTTON);
                day.type(ComplaintPresenter.COMPLAINT_TEXT, complaint).choose(ComplaintPresenter.COMPLAINTANT_TYPE, "Client").press("Save").back();
                // substring(9) drops the nine characters of "Aide was ", so the fall's location is
                // rude in the first round and late in the second.
                day.tap(InVisit.row(day.Screen, QIReportingPresenter.LIST, 1)).click(PrnBaseListPresenter.PRN_ADD_BUTTON).choose(ClientOccurrencePresenter.OCCURRENCE_MAIN_NATURE_SPINNER, "Fall")
                        .type(ClientOccurrencePresenter.OCCURRENCE_MAIN_LOCATION, complaint.substring(9)).type(ClientOccurrencePresenter.OCCURRENCE_MAIN_EMPLOYEE_COMBOBOX, "None")
                        .type(ClientOccurrencePresenter.OCCURRENCE_MAIN_DESCRIPTION, "Slipped");
                // The first severity button is tapped and the fall saved, then three backs return
                // to the screen whose menu holds sync.
                day.tap(((RadioGroup) day.Screen.findViewById(ClientOccurrencePresenter.OCCURRENCE_SEVERITY_RADIOGROUP)).getChildAt(0)).click(ClientOccurrencePresenter.OCCURRENCE_SAVE).back().back().back();
                assertTrue(LoginAndSyncTest.finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            }
            String complaints = "SELECT group_concat(Complaint, ', ') FROM (SELECT Complaint FROM Complaint WHERE epiid = 1002 ORDER BY ComplaintID)";
            // The server value and the device value are joined with a space, so one assertion
            // checks both lists, each ordered by ComplaintID.
            assertEquals("Aide was rude, Aide was late Aide was rude, Aide was late", LoginAndSyncTest.value(store.getDatabase(), complaints) + " " + value(complaints));
            String falls = "SELECT group_concat(Location, ', ') FROM (SELECT Location FROM Occurrence WHERE epiid = 1002 ORDER BY ProcessID)";
            // Falls are ordered by ProcessID and must read rude, late on both sides.
            assertEquals("rude, late rude, late", LoginAndSyncTest.value(store.getDatabase(), falls) + " " + value(falls));
        });
    }

    /** A medication error's notification from Carl Diaz's client menu follows its error to its server ErrorID at the sync, and the error its agency id (processID), which its drug names. */
    @Test
    public void aMedicationErrorsNotificationIsHeldUnderItsServerErrorID() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            ClinicianDay day = NotesTest.clientMenu("SN-RV");
            // Made from the client menu's Medication Errors entry, outside any visit, with the
            // current time as both dates.
            day.tap(NotesTest.showing(day.Screen.getWindow().getDecorView(), "QI Reporting")).row(QIReportingPresenter.LIST, "Medication Errors")
                    .click(MedicationErrorPresenter.DISCOVERY_DATE_BUTTON).date(System.currentTimeMillis()).click(MedicationErrorPresenter.DISCOVERY_DATE_DISCOVERED_BUTTON).date(System.currentTimeMillis())
                    .type(MedicationErrorPresenter.DISCOVERY_DISCOVERED_BY, "Nurse Lee").type(MedicationErrorPresenter.DISCOVERY_DESCRIPTION, "Dose missed");
            pick(day.Screen, MedicationErrorPresenter.TYPE_SELECT_BUTTON, 1);
            day.click(MedicationErrorPresenter.MEDICATIONS_ADD).type(BaseSearchPresenter.SEARCH_FILTER, "Furo").click(BaseSearchPresenter.SEARCH_BUTTON).tap(InVisit.row(day.Screen, BaseSearchPresenter.SEARCH_LIST, 0));
            // Adds a typed notification name and ticks the physician notification before the
            // outcome is typed and the error saved.
            day.click(MedicationErrorPresenter.NOTIFICATIONS_ADD).type(AddNamePresenter.NAME, "Dr. Alvarez").click(AddNamePresenter.SAVE_BUTTON).click(MedicationErrorPresenter.NOTIFICATIONS_PHYSICIAN)
                    .type(MedicationErrorPresenter.OUTCOME_DESCRIPTION, "No harm").press("Mederr Save").back().back();
            assertTrue(LoginAndSyncTest.finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            // Joins each notification to its error by ErrorID and the error to its drugs, so a row
            // appears only when all three share one ErrorID.
            String held = "SELECT N.Name || ' ' || E.processID || ' ' || D.MedErrorsProcessID FROM MedErrorNotifications N JOIN MedErrors E ON E.ErrorID = N.ErrorID JOIN MedErrorDrugs D ON D.ErrorID = E.ErrorID";
            // The same join runs on the server store and on the device; both must give the name
            // with the error's processID equal to the drug's MedErrorsProcessID.
            assertEquals("Dr. Alvarez 100001 100001 Dr. Alvarez 100001 100001", LoginAndSyncTest.value(store.getDatabase(), held) + " " + value(held));
        });
    }

    /** Reports synced in turn keep their own ids and labs, listed in his QI Events; two infection reports made from Carl Diaz's client menu after one was synced (the device numbers them 1, 2 among its unsent) open with no lab of another and are the agency's with their own labs. */
    @Test
    public void infectionReportsMadeAfterASyncOpenWithNoLabOfTheSyncedOne() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            ClinicianDay day = new ClinicianDay();
            // One report is made per lab name, and every lab's result is E. coli.
            for (String lab : new String[] { "Urine culture", "Wound swab", "Blood culture" })
            {
                day.menu(PatientListBasePresenter.OPT_MENU_ITEM_CLIENTMENU).tap(NotesTest.showing(day.Screen.getWindow().getDecorView(), "SN-RV"));
                day.tap(NotesTest.showing(day.Screen.getWindow().getDecorView(), "QI Reporting")).row(QIReportingPresenter.LIST, "Infection Control").click(PrnBaseListPresenter.PRN_ADD_BUTTON);
                // Before anything is entered, a new report must not show E. coli, the result of
                // any earlier round's lab.
                assertFalse(lab, InVisit.texts(day.Screen).contains("E. coli"));
                day.click(InfectionControlPresenter.INFECTIONCTRL_SIGNS_DATE_BUTTON).date(System.currentTimeMillis()).choose(InfectionControlPresenter.INFECTIONCTRL_SIGNS_SITE_SPINNER, "Wound");
                pick(day.Screen, InfectionControlPresenter.INFECTIONCTRL_SIGNS_SELECT_BUTTON, 0);
                day.click(InfectionControlPresenter.INFECTIONCTRL_LABS_NEW).choose(InfectionControlLabItemEditorPresenter.LABS_TEST_TYPE_SPINNER, "Culture").type(InfectionControlLabItemEditorPresenter.LABS_TEST, lab)
                        .type(InfectionControlLabItemEditorPresenter.LABS_RESULTS, "E. coli").click(InfectionControlLabItemEditorPresenter.LABS_DATE_BUTTON).date(System.currentTimeMillis()).click(InfectionControlLabItemEditorPresenter.LABS_SAVE)
                        .click(InfectionControlPresenter.INFECTIONCTRL_SAVE).back().back().back();
                // No sync follows the Wound swab round, so that report and the Blood culture one
                // are both unsent when the last sync runs.
                if (!lab.equals("Wound swab"))
                    assertTrue(LoginAndSyncTest.finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            }
            // Counts the distinct reports that have labs and joins their tests in name order; it
            // runs on both server and device.
            String labs = "SELECT count(DISTINCT ReportID) || ' ' || group_concat(Test, ', ') FROM (SELECT r.ReportID, l.Test FROM InfectionReport r JOIN Labs l ON l.InfectionID = r.ReportID ORDER BY l.Test)";
            // Three reports, each with its own single lab, must appear on both sides.
            assertEquals("3 Blood culture, Urine culture, Wound swab 3 Blood culture, Urine culture, Wound swab", LoginAndSyncTest.value(store.getDatabase(), labs) + " " + value(labs));
            // Opens the client snapshot's qievents link so the QI events page can be read.
            day.menu(PatientListBasePresenter.OPT_MENU_ITEM_CLIENTMENU).tap(NotesTest.showing(day.Screen.getWindow().getDecorView(), "SN-RV")).row(ClientMenuPresenter.LIST_VIEW, "Client Snapshot").link("qievents");
            // split gives one part more than the matches inside the text, so 4 parts means
            // Infection Control appears three times, once per report, as long as no match ends the
            // page.
            assertEquals(4, day.page().split("Infection Control").length);
        });
    }

    /** A complaint of a paused visit (at the agency in the sync's online backup), deleted once the visit is resumed, is gone from the agency at the next sync. */
    @Test
    public void aComplaintDeletedInAResumedVisitIsGoneFromTheServerAtTheNextSync() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            // Saves one complaint in started visit 5001, then pauses the visit and syncs.
            ClinicianDay day = new ClinicianDay().visit(5002).click(PatientListActionPresenter.BUTTON_ACCEPT);
            day.visit(5001).click(PatientListActionPresenter.BUTTON_START).answer("Yes").click(VisitCommandCenterPresenter.FORMS).row(VisitActionsPresenter.LIST, "Complaint")
                    .click(PrnBaseListPresenter.PRN_ADD_BUTTON).type(ComplaintPresenter.COMPLAINT_TEXT, "Aide late").choose(ComplaintPresenter.COMPLAINTANT_TYPE, "Client").press("Save");
            day.back().back().click(VisitCommandCenterPresenter.SIGNOUT).choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Pause").click(SignoutPresenter.BUTTON_SAVE);
            assertTrue(LoginAndSyncTest.finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            // After the first sync the server holds the paused visit's complaint.
            assertEquals("1", LoginAndSyncTest.value(store.getDatabase(), "SELECT count(*) FROM Complaint WHERE csvid = 5001"));
            // Resuming reopens the visit; a long press on the complaint's row and two Delete
            // answers remove it.
            day.visit(5001).click(PatientListActionPresenter.BUTTON_RESUME).click(VisitCommandCenterPresenter.FORMS).row(VisitActionsPresenter.LIST, "Complaint")
                    .hold(InVisit.row(day.Screen, PrnBaseListPresenter.PRN_LIST_VIEW, 0)).answer("Delete").answer("Delete");
            day.back().back().click(VisitCommandCenterPresenter.SIGNOUT).choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Pause").click(SignoutPresenter.BUTTON_SAVE);
            assertTrue(LoginAndSyncTest.finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            // Both the device and the server must have no complaint for the visit after the second
            // paused sync.
            assertEquals("0 0", value("SELECT count(*) FROM Complaint") + " " + LoginAndSyncTest.value(store.getDatabase(), "SELECT count(*) FROM Complaint WHERE csvid = 5001"));
        });
    }

    @Test
    public void aComplaintNeedsItsTextAndTheComplainantType() throws Exception
    {
        // Only the complainant's name is given at first, so the save is refused for the text and
        // then for the type, one message per save.
        GenericActivity editor = add(VisitItem.Complaint);
        type(editor, ComplaintPresenter.COMPLAINTANT_NAME, "Dana Diaz");
        InVisit.click(editor, ComplaintPresenter.SAVE_BUTTON);
        assertEquals("Please describe the complaint.", InVisit.message());
        type(editor, ComplaintPresenter.COMPLAINT_TEXT, "Aide arrived late");
        InVisit.click(editor, ComplaintPresenter.SAVE_BUTTON);
        assertEquals("Please select the complainant type.", InVisit.message());

        choose(editor, ComplaintPresenter.COMPLAINTANT_TYPE, 2); // 0 prompt, 1 Client, 2 Family member
        // the picks show apart from their buttons, each under its picker's words
        pick(editor, ComplaintPresenter.INTERVRES_BUTTON, 1); // 0 all, 1 Apology given
        pick(editor, ComplaintPresenter.PREVENTION_BUTTON, 2); // 2 Care plan updated
        // Each pick's label is shown in its own text view, after its picker's heading.
        assertEquals("Interventions/Resolution: Apology given", ((android.widget.TextView) editor.findViewById(ComplaintPresenter.INTERVRES_TEXT)).getText().toString());
        assertEquals("Prevention: Care plan updated", ((android.widget.TextView) editor.findViewById(ComplaintPresenter.PREVENTION_TEXT)).getText().toString());
        InVisit.click(editor, ComplaintPresenter.SAVE_BUTTON);

        assertTrue(editor.isFinishing());
        // Family member at position 2 is stored as ComplaintantTypeID 2, with the typed name and
        // the visit's csvid.
        assertEquals("Aide arrived late Dana Diaz 2 5002", value("SELECT Complaint || ' ' || Complaintant || ' ' || ComplaintantTypeID || ' ' || csvid FROM Complaint WHERE epiid = 1002"));
        // The picked labels are stored as text, not as ids.
        assertEquals("Apology given Care plan updated", value("SELECT IntervRes || ' ' || Prevention FROM Complaint WHERE epiid = 1002"));
    }
}
