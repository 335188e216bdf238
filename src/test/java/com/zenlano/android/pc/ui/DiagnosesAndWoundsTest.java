/*
 * Robolectric tests that drive the visit's diagnosis, procedure and wound screens through
 * VisitItemRunner, ClinicianDay and InVisit, tapping them as a clinician would. Each test then
 * checks the rows in the device database, and the tests wrapped in LoginAndSyncTest.withServer
 * also check the server store after a sync. The sync tests keep one order: edit in the visit, set
 * the visit Complete or Paused through VisitTools as the sign-out would, sync from the patient
 * list's menu, then refresh the state onto another visit and reopen its screens. The private
 * helpers read the loaded HTML page, seed and open a server wound, search the view tree for a
 * shown text, and list the items of the pending dialog.
 */
package com.zenlano.android.pc.ui;

import static com.zenlano.android.pc.ui.ClinicianDay.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.android.pc.framework.GenericView;
import com.zenlano.pc.business.presenters.ClientSnapshotPresenter;
import com.zenlano.pc.business.presenters.PatientListActionPresenter;
import com.zenlano.pc.business.presenters.VisitActionsPresenter;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.business.WebBasePresenter;
import com.zenlano.pc.business.presenters.diagnoses.DiagnosesEditorPresenter;
import com.zenlano.pc.business.presenters.diagnoses.DiagnosesListPresenter;
import com.zenlano.pc.business.presenters.diagnoses.DiagnosesSelectPresenter;
import com.zenlano.pc.business.presenters.wounds.IntegumentaryCommandCenterNewPresenter;
import com.zenlano.pc.business.formrunner.FormRunnerPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundActionsPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundAddNewPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundDetailsListPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundDocumentPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundGuyPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundDetailsPresenter;
import com.zenlano.pc.interfaces.VisitItem;

import com.zenlano.pc.business.VisitTools;
import com.zenlano.pc.business.presenters.PatientListBasePresenter;
import com.zenlano.pc.business.presenters.PatientListPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.VisitStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** Diagnoses, procedures and wounds run from the seed visits' item lists. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosesAndWoundsTest
{
    /**
     * Reads, through Robolectric's WebView shadow, the data of the last loadDataWithBaseURL call
     * on the screen's WEB_CONTENT view: the HTML as handed to the view, not as rendered. The cast
     * fails if that id is not a WebView.
     */
    private static String page(GenericActivity report)
    {
        return shadowOf((WebView) report.findViewById(WebBasePresenter.WEB_CONTENT)).getLastLoadDataWithBaseURL().data;
    }

    /** Visit 5001 where the server sent wound 71, a pressure ulcer of type typeId on the sacrum; its actions opened from the command centre. */
    private static VisitItemRunner serverWound(int typeId) throws Exception
    {
        // The visit's item list is opened first, and the wound row is inserted afterwards. It is
        // read when the command centre opens on the next step.
        VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS);
        // Writes wound 71 straight into episode 1001's Wounds table, active 'Y' with onset 0, as a
        // row the server sent. typeId is concatenated into the SQL, so callers pass the integer
        // type under test (1, 4 or 7 here).
        TestAgency.db().execNonQueryRaw("INSERT INTO Wounds (epiid, WoundID, WoundNumber, AnatomicalLocation, WoundTypeID, WoundActive, OnsetDate) VALUES (1001, 71, 1, 21, " + typeId + ", 'Y', 0)");
        visit.row("Integumentary Command Center").click(IntegumentaryCommandCenterNewPresenter.ICC_WOUNDS_DOCUMENT);
        // The wound's label is its WoundNumber and its location, so "#1 Sacrum" is the row just
        // inserted. Tapping it opens its actions, which the callers click.
        return visit.tap("#1 Sacrum");
    }

    /** The shown text view that reads text. */
    private static android.widget.TextView shownText(View view, String text)
    {
        // A view matches only if it is a TextView, is shown (it and all its ancestors visible and
        // attached), and its text equals the wanted text exactly, not merely contains it.
        if (view instanceof android.widget.TextView && view.isShown() && text.equals(((android.widget.TextView) view).getText().toString()))
            return (android.widget.TextView) view;
        // The instanceof test in the loop condition skips the loop for views that are not groups.
        // Children are searched depth-first in child order, and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (shownText(((ViewGroup) view).getChildAt(i), text) != null)
                return shownText(((ViewGroup) view).getChildAt(i), text);
        // Callers dereference the result directly, so a text that is not shown makes the test fail
        // with a NullPointerException.
        return null;
    }

    /** The items of the menu the business thread waits on. */
    private static java.util.List<String> menu()
    {
        // InVisit.dialog(null) gives the dialog now showing. The cast assumes it is an AlertDialog
        // with a list.
        android.widget.ListView list = ((android.app.AlertDialog) InVisit.dialog(null)).getListView();
        java.util.List<String> items = new java.util.ArrayList<String>();
        // String.valueOf of each adapter item, in list order. Tests compare the list's toString,
        // for example "[Right knee]".
        for (int i = 0; i < list.getCount(); i++)
            items.add(String.valueOf(list.getItemAtPosition(i)));
        return items;
    }

    /** The episode's codes are listed; a new one picks from the ICD codes, and a Z-code picked has no symptom rating. */
    @Test
    public void diagnosesListTheEpisodeCodesAndANewOnePicksFromTheICDCodes() throws Exception
    {
        // Each row of the Diagnoses list reads a space, the code, two spaces, then the
        // description. Tests match on that shape.
        VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row("Diagnoses");
        assertTrue(InVisit.texts(visit.Screen).contains(" I10  Essential (primary) hypertension"));

        // Add, then Select, then Search; row then picks the first list row containing the text,
        // which brings the pick back into the editor.
        visit.click(DiagnosesListPresenter.DIAG_ADD_BUTTON).click(DiagnosesEditorPresenter.DIAG_SELECT_BUTTON).click(DiagnosesSelectPresenter.DIAG_SELECT_SEARCH_BUTTON_)
                .row(DiagnosesSelectPresenter.DIAG_SELECT_LIST, "Chronic obstructive");

        assertEquals("J44.9", visit.shown(DiagnosesEditorPresenter.DIAG_CODE));
        // the code and its description, which the editor only shows, are texts; no entry captioned Transaction Type
        assertEquals(android.widget.TextView.class, visit.Screen.findViewById(DiagnosesEditorPresenter.DIAG_DESCRIPTION).getClass());
        assertEquals(android.widget.TextView.class, visit.Screen.findViewById(DiagnosesEditorPresenter.DIAG_CODE).getClass());
        assertTrue(visit.shown(DiagnosesEditorPresenter.DIAG_DESCRIPTION), visit.shown(DiagnosesEditorPresenter.DIAG_DESCRIPTION).startsWith("Chronic obstructive"));
        assertFalse(InVisit.texts(visit.Screen).toString(), InVisit.texts(visit.Screen).toString().contains("Transaction Type"));
        // a Z-code takes no symptom rating: its editor hides the Rating drop-down
        visit.click(DiagnosesEditorPresenter.DIAG_SELECT_BUTTON).click(DiagnosesSelectPresenter.DIAG_SELECT_SEARCH_BUTTON_).row(DiagnosesSelectPresenter.DIAG_SELECT_LIST, "Long term (current) use of insulin");
        // isShown is false whether the spinner itself is hidden or one of its ancestors is.
        assertFalse(visit.Screen.findViewById(DiagnosesEditorPresenter.DIAG_RATING_SPINNER_).isShown());
    }

    /** The episode's list as the visit saved it, once each, in the episode's next visit after the sync. */
    @Test
    public void aNewDiagnosisIsSavedWithTheVisit() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row("Diagnoses")
                    .click(DiagnosesListPresenter.DIAG_ADD_BUTTON).click(DiagnosesEditorPresenter.DIAG_SELECT_BUTTON).click(DiagnosesSelectPresenter.DIAG_SELECT_SEARCH_BUTTON_)
                    .row(DiagnosesSelectPresenter.DIAG_SELECT_LIST, "Chronic obstructive");
            // The rating "1 - Symptoms" is what saves Severity 1. Onset is chosen by its radio
            // button before the date is answered.
            visit.choose(DiagnosesEditorPresenter.DIAG_RATING_SPINNER_, "1 - Symptoms").click(DiagnosesEditorPresenter.DIAG_OE_RADIO_ONSET)
                    .clickAndAnswer(DiagnosesEditorPresenter.DIAG_OE_DATE_BUTTON, null).click(DiagnosesEditorPresenter.DIAG_SAVE).click(DiagnosesListPresenter.DIAG_SAVE_BUTTON);

            // Onset 'O' comes from the onset radio button and Severity 1 from the rating. Seq 40
            // is one step of ten past I10's 30, the episode's last row, as the Seq values in
            // DiagnosisRulesTest show.
            assertEquals("O|1|40", value("SELECT Onset || '|' || Severity || '|' || Seq FROM PatientDiagnosis WHERE epiid = 1001 AND ICDCode = 'J44.9'"));
            VisitTools.setVisitStatus(TestAgency.db(), 1001, 5001, VisitStatus.Complete, null, null); // as the sign-out completes it
            // The Sync menu item asks for a confirmation, which answer("Sync") gives. finish then
            // returns the result message.
            ClinicianDay day = new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, visit.State), visit.State).menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync");
            assertTrue(LoginAndSyncTest.finish(day).startsWith("Sync successful"));
            visit.State.refreshPatientEpisodeAndVisit(5131); // the episode's next visit
            // A new command centre is built on the refreshed state, so the Diagnoses list is read
            // for the next visit.
            visit = new VisitItemRunner(new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(visit.State), visit.State), VisitCommandCenterPresenter.VISIT_ITEMS).row("Diagnoses");
            // Only texts shaped like a list row are kept. split(" ")[1] is the code, because the
            // leading space makes element 0 empty. J44.9 appears once, at the end: the synced copy
            // does not duplicate the visit's row.
            assertEquals("I50.9 E11.9 Z79.4 I10 J44.9", String.join(" ", InVisit.texts(visit.Screen).stream().filter(t -> t.matches(" \\S+  .*")).map(t -> t.split(" ")[1]).toArray(String[]::new)));
        });
    }

    /** A served diagnosis deleted in the visit (I10) and one whose rating is changed (E11.9) are so at the server after the sync, and on the device after the next. */
    @Test
    public void aServedDiagnosisDeletedOrChangedInTheVisitIsSoAfterTheSync() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row("Diagnoses");
            // A long click on the I10 row opens its item menu rather than its editor.
            visit.find(DiagnosesListPresenter.DIAG_LIST_VIEW, " I10").performLongClick();
            InVisit.answer("Delete"); // its menu, then "Are you sure you want to delete this diagnosis?"
            // The second "Delete" answers the confirmation. The E11.9 row is then edited to
            // severity 2, and both the editor and the list are saved.
            visit.answer("Delete").row(DiagnosesListPresenter.DIAG_LIST_VIEW, " E11.9")
                    .choose(DiagnosesEditorPresenter.DIAG_RATING_SPINNER_, "2 - Symptoms").click(DiagnosesEditorPresenter.DIAG_SAVE).click(DiagnosesListPresenter.DIAG_SAVE_BUTTON);
            VisitTools.setVisitStatus(TestAgency.db(), 1001, 5001, VisitStatus.Complete, null, null); // as the sign-out completes it
            // Joins each code with its severity in Seq order. The same query is run on the server
            // store and on the device.
            String diagnoses = "SELECT group_concat(ICDCode || ' ' || Severity, ', ') FROM (SELECT * FROM PatientDiagnosis WHERE epiid = 1001 ORDER BY Seq)";
            ClinicianDay day = new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, visit.State), visit.State);
            assertTrue(LoginAndSyncTest.finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            // After the first sync the server has lost I10 and holds E11.9 at severity 2.
            assertEquals("I50.9 2, E11.9 2, Z79.4 1", LoginAndSyncTest.value(store.getDatabase(), diagnoses));
            // A second sync brings the server's list back down. The device matches it, so the
            // deletion is not undone.
            assertTrue(LoginAndSyncTest.finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            assertEquals("I50.9 2, E11.9 2, Z79.4 1", value(diagnoses));
        });
    }

    /** The visit's re-rating of E11.9, paused and synced, is taken back by a restart: after the next sync the served diagnoses are at the server and on the device. */
    @Test
    public void aSyncedPausedVisitRestartedKeepsTheServedDiagnoses() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            // E11.9 is re-rated to 4 and saved before the pause. This is the change the restart
            // must take back.
            VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row("Diagnoses").row(DiagnosesListPresenter.DIAG_LIST_VIEW, " E11.9")
                    .choose(DiagnosesEditorPresenter.DIAG_RATING_SPINNER_, "4 - Symptoms").click(DiagnosesEditorPresenter.DIAG_SAVE).click(DiagnosesListPresenter.DIAG_SAVE_BUTTON);
            VisitTools.setVisitStatus(TestAgency.db(), 1001, 5001, VisitStatus.Paused, null, null); // as the sign-out pauses it
            ClinicianDay day = new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, visit.State), visit.State);
            assertTrue(LoginAndSyncTest.finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            // Resume from the patient list, then Restart from the command centre's options menu,
            // confirmed with "Restart".
            day.visit(5001).click(PatientListActionPresenter.BUTTON_RESUME).menu(VisitCommandCenterPresenter.OPT_MENU_RESTART_VISIT).answer("Restart");
            assertTrue(LoginAndSyncTest.finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            String diagnoses = "SELECT group_concat(ICDCode || ' ' || Severity, ', ') FROM (SELECT * FROM PatientDiagnosis WHERE epiid = 1001 ORDER BY Seq)";
            // Both sides are joined into one string, so a failure shows the device and the server
            // together. E11.9 is back at 1, and I10 is still listed.
            assertEquals("I50.9 2, E11.9 1, Z79.4 1, I10 1 | I50.9 2, E11.9 1, Z79.4 1, I10 1", value(diagnoses) + " | " + LoginAndSyncTest.value(store.getDatabase(), diagnoses));
        });
    }

    /** 5001 started, paused, synced and restarted: after the next sync the rows the agency served under it (its Locator 21 order, its answer to question 900212) are at the server and on the device. */
    @Test
    public void aSyncedPausedVisitRestartedKeepsItsServedRows() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            // The visit is only opened, not edited: the rows checked are the agency's alone.
            VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS);
            VisitTools.setVisitStatus(TestAgency.db(), 1001, 5001, VisitStatus.Paused, null, null); // as the sign-out pauses it
            ClinicianDay day = new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, visit.State), visit.State);
            assertTrue(LoginAndSyncTest.finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            day.visit(5001).click(PatientListActionPresenter.BUTTON_RESUME).menu(VisitCommandCenterPresenter.OPT_MENU_RESTART_VISIT).answer("Restart");
            assertTrue(LoginAndSyncTest.finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            // In SQLite, a NULL concatenated with || gives NULL, so a missing treatment code or
            // answer makes the whole value null, not a partial string.
            String rows = "SELECT (SELECT group_concat(tc_id || ' ' || OrderText) FROM PatientTreatmentCodes WHERE csvid = 5001) || ', ' || "
                    + "(SELECT group_concat(Answer) FROM FormAnswers WHERE csvid = 5001 AND QuestionID = 900212)";
            assertEquals("1 SN to assess cardiopulmonary status, 1 | 1 SN to assess cardiopulmonary status, 1", value(rows) + " | " + LoginAndSyncTest.value(store.getDatabase(), rows));
        });
    }

    /**
     * The Procedures list reuses the diagnoses presenters' button and list ids. The picked
     * procedure code is saved in PatientDiagnosis with ICDType 'P' and Onset 'O'.
     */
    @Test
    public void aProcedureIsAddedFromTheProceduresList() throws Exception
    {
        new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row("Procedures")
                .click(DiagnosesListPresenter.DIAG_ADD_BUTTON).click(DiagnosesEditorPresenter.DIAG_SELECT_BUTTON).click(DiagnosesSelectPresenter.DIAG_SELECT_SEARCH_BUTTON_)
                .row(DiagnosesSelectPresenter.DIAG_SELECT_LIST, "Introduction of Serum").click(DiagnosesEditorPresenter.DIAG_OE_RADIO_ONSET)
                .clickAndAnswer(DiagnosesEditorPresenter.DIAG_OE_DATE_BUTTON, null).click(DiagnosesEditorPresenter.DIAG_SAVE).click(DiagnosesListPresenter.DIAG_SAVE_BUTTON);

        assertEquals("P|O", value("SELECT ICDType || '|' || Onset FROM PatientDiagnosis WHERE epiid = 1001 AND ICDCode = '3E0234Z'"));
    }

    /**
     * Today's discharge 5004, started from the visit list once its client snapshot is acknowledged, opens its legacy wound;
     * its new measures replace the agency's at the sync, and the wound is listed once after a Renew.
     */
    @Test
    public void legacyWoundIsOpenedAndSavedWithTheVisit() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            // Visit 5002 is accepted from the patient list before 5004 is started.
            ClinicianDay day = new ClinicianDay().visit(5002).click(PatientListActionPresenter.BUTTON_ACCEPT);
            // After Start and its confirmation, the client snapshot is acknowledged on its first
            // tab, then on the tab host's second child, then confirmed with Yes.
            day.visit(5004).click(PatientListActionPresenter.BUTTON_START).answer("Yes").link("acknowledged")
                    .tap(((ViewGroup) day.Screen.findViewById(ClientSnapshotPresenter.TAB_HOST_ID)).getChildAt(1)).link("acknowledged").answer("Yes");
            // The wound is opened from the FORMS list's Wounds row, not from the command centre.
            VisitItemRunner visit = new VisitItemRunner(day, VisitCommandCenterPresenter.FORMS).row("Wounds").row(WoundDetailsListPresenter.WOUNDS_LIST, "Sacrum");
            assertTrue(InVisit.texts(visit.Screen).contains("Trunk"));
            assertEquals("Stage 2", ((android.widget.Spinner) visit.Screen.findViewById(WoundDetailsPresenter.WOUND_DETAILS_STAGE)).getSelectedItem());
            visit.text(WoundDetailsPresenter.WOUND_DETAILS_LENGTH, "4.0").text(WoundDetailsPresenter.WOUND_DETAILS_WIDTH, "2.5").click(WoundDetailsPresenter.WOUND_DETAILS_SAVE);
            // The device row for csvid 5004 carries the typed length and width next to the wound's
            // location and stage values.
            assertEquals("1|2|4.0|2.5", value("SELECT location || '|' || woundstage || '|' || Length || '|' || Width FROM PatientWounds WHERE epiid = 1003 AND csvid = 5004"));
            // saved in this visit, the wound opens again with its new measures (it was refused as pending from a previous visit)
            assertEquals("2.5", visit.row(WoundDetailsListPresenter.WOUNDS_LIST, "Sacrum").shown(WoundDetailsPresenter.WOUND_DETAILS_WIDTH));

            VisitTools.setVisitStatus(TestAgency.db(), 1003, 5004, VisitStatus.Complete, null, null); // as the sign-out completes it
            day = new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, visit.State), visit.State).menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync");
            assertTrue(LoginAndSyncTest.finish(day).startsWith("Sync successful"));
            // The server holds a single row for episode 1003, now under csvid 5004 with the new
            // measures: the agency's row was replaced, not joined by a second one.
            assertEquals("5004 4.0 2.5", store.getDatabase().execStringScalar(store.getDatabase().createQuery(
                    "SELECT group_concat(csvid || ' ' || Length || ' ' || Width) FROM PatientWounds WHERE epiid = 1003")));
            // Maintenance, then Communications, then Renew, confirmed with Yes, reloads the
            // device's data.
            day.menu(PatientListBasePresenter.OPT_MENU_ITEM_MAINTENANCE).row("Communications", false).row("Renew", false).answer("Yes");
            assertTrue(LoginAndSyncTest.finish(day).startsWith("Renew successful"));
            // After the Renew the device has exactly one wound row for episode 1003, not the
            // visit's copy plus the agency's.
            assertEquals("1", value("SELECT COUNT(*) FROM PatientWounds WHERE epiid = 1003"));
        });
    }

    /**
     * A served legacy wound inactivated from its details' menu (5004) is sent as this visit's change (it went as unchanged, csvid 0),
     * inactive at the server after the sync; the menu offers no Delete for it (deleted on the device alone, the sync brought it back).
     */
    @Test
    public void legacyWoundInactivatedFromItsMenuReachesTheServer() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5004, VisitCommandCenterPresenter.FORMS).row("Wounds").row(WoundDetailsListPresenter.WOUNDS_LIST, "Sacrum");
        // The options menu is built straight into a RoboMenu, so its items can be looked up
        // without opening it.
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(visit.Screen);
        visit.Screen.onCreateOptionsMenu(menu);
        // findItem returns null for an id the menu lacks.
        assertEquals(null, menu.findItem(WoundDetailsPresenter.WOUNDS_DETAILS_MENU_DELETE));
        visit.menu(WoundDetailsPresenter.WOUNDS_DETAILS_MENU_INACTIVATE);

        // syncedValue runs the query after episode 1003's visit 5004 is synced. The row expected
        // is csvid 5004, WoundActive 'N', transtype 'S'.
        assertEquals("5004 N S", LoginAndSyncTest.syncedValue(1003, 5004, "SELECT group_concat(csvid || ' ' || WoundActive || ' ' || transtype) FROM PatientWounds WHERE epiid = 1003"));
    }

    /**
     * Adds a wound from the body figure of visit 5001's command centre, checks how the wound table
     * and the summary and details views draw, then checks the saved PatientICCWounds row.
     */
    @Test
    public void aWoundIsAddedOnTheBodyMapOfTheCommandCentre() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row("Integumentary Command Center");
        // A direct performClick is used because the click brings up the "Wounds Present" question,
        // which the next line answers.
        visit.Screen.findViewById(IntegumentaryCommandCenterNewPresenter.ICC_WOUNDS_DOCUMENT).performClick();
        visit.answer("Wounds Present");
        assertEquals(0xFF000000, shownText(visit.Screen.getWindow().getDecorView(), "No wounds").getCurrentTextColor()); // black, not transparent
        visit.click(WoundDocumentPresenter.BUTTON_ADD_WOUND);

        visit.touch(WoundGuyPresenter.CANVAS, 15, 85); // the right knee's place on the drawn figure, which faces the viewer
        // The touch opens a location picker titled "Select a location".
        assertEquals("Select a location", String.valueOf(shadowOf((android.app.AlertDialog) InVisit.dialog(null)).getTitle()));
        // Only one location lies under the touched point.
        assertEquals("[Right knee]", menu().toString());
        assertTrue(InVisit.texts(visit.answer(null).Screen).contains("Wound Types")); // the type's caption, not its name COMBO_WOUND_TYPES
        visit.choose(WoundAddNewPresenter.COMBO_WOUND_TYPES, "Pressure Ulcer").clickAndAnswer(WoundAddNewPresenter.BUTTON_WOUND_ONSET, null)
                .click(WoundAddNewPresenter.BUTTON_SAVE);
        assertTrue(InVisit.texts(visit.Screen).contains("#1 R knee - PU") && !InVisit.texts(visit.Screen).contains("Column1")
                && !InVisit.texts(visit.Screen).contains("Wound Name")); // the wound table, no empty column or wound name entries
        // Color.alpha takes the colour's top byte, and 255 means fully opaque.
        assertEquals(255, android.graphics.Color.alpha(shownText(visit.Screen.getWindow().getDecorView(), "#1 R knee - PU").getCurrentTextColor())); // in its colour, opaque
        // the summary figure and its drop-down are gone in the Details view, and back in the Summary
        assertTrue(visit.Screen.findViewById(WoundDocumentPresenter.CANVAS).isShown() && visit.Screen.findViewById(WoundDocumentPresenter.DROP_DOWN_SELECT_VIEW).isShown());
        // BUTTON_SHOW_DETAILS toggles between the Details and Summary views, so pressing it twice
        // comes back to the Summary.
        visit.click(WoundDocumentPresenter.BUTTON_SHOW_DETAILS);
        assertFalse(visit.Screen.findViewById(WoundDocumentPresenter.CANVAS).isShown() || visit.Screen.findViewById(WoundDocumentPresenter.DROP_DOWN_SELECT_VIEW).isShown());
        visit.click(WoundDocumentPresenter.BUTTON_SHOW_DETAILS);
        assertTrue(visit.Screen.findViewById(WoundDocumentPresenter.CANVAS).isShown() && visit.Screen.findViewById(WoundDocumentPresenter.DROP_DOWN_SELECT_VIEW).isShown());

        // WoundTypeID 1 is what "Pressure Ulcer" saves, the same type that serverWound(1) seeds.
        // WoundActive is 'Y' for a new wound.
        assertEquals("12|1|Y", value("SELECT AnatomicalLocation || '|' || WoundTypeID || '|' || WoundActive FROM PatientICCWounds WHERE epiid = 1001 AND csvid = 5001"));
    }

    /** A wound added in a visit is one of the episode's wounds after the sync, listed in its next visit, as is a wound it restaged. */
    @Test
    public void aWoundAddedInAVisitIsListedInTheEpisodesNextVisitAfterTheSync() throws Exception
    {
        // Visit 5002 of episode 1002 adds the right knee wound through the same steps as the
        // body-map test.
        VisitItemRunner visit = new VisitItemRunner(5002, VisitCommandCenterPresenter.VISIT_ITEMS).row("Integumentary Command Center")
                .click(IntegumentaryCommandCenterNewPresenter.ICC_WOUNDS_DOCUMENT).click(WoundDocumentPresenter.BUTTON_ADD_WOUND).touch(WoundGuyPresenter.CANVAS, 15, 85).answer(null)
                .choose(WoundAddNewPresenter.COMBO_WOUND_TYPES, "Pressure Ulcer").clickAndAnswer(WoundAddNewPresenter.BUTTON_WOUND_ONSET, null).click(WoundAddNewPresenter.BUTTON_SAVE);
        // The episode's existing wound #1 is restaged, so the next visit must show both the new
        // wound and the restage.
        InVisit.clickAndAnswer(visit.tap("#1 Sacrum").Screen, WoundActionsPresenter.BTN_RESTAGE, "Stage changed on assessment"); // the episode's wound restaged
        visit.answer("STAGE III pressure ulcer");
        // Takes the message the restage shows, so the next step does not find it pending.
        InVisit.message();
        // The added wound is numbered 2 in episode 1002's Wounds table after the sync, because #1
        // already exists.
        assertEquals("1", LoginAndSyncTest.syncedValue(1002, 5002, "SELECT count(*) FROM Wounds WHERE epiid = 1002 AND WoundNumber = 2"));

        visit.State.refreshPatientEpisodeAndVisit(5341);
        VisitItemRunner next = new VisitItemRunner(new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(visit.State), visit.State), VisitCommandCenterPresenter.VISIT_ITEMS)
                .row("Integumentary Command Center").click(IntegumentaryCommandCenterNewPresenter.ICC_WOUNDS_DOCUMENT);
        // The restage tag carries today's date in month/day/year form, so the expected text is
        // built when the test runs.
        assertTrue(InVisit.texts(next.Screen).toString(), InVisit.texts(next.Screen).contains("#2 R knee - PU") && InVisit.texts(next.Screen).contains("#1 Sacrum - PU3 [Restaged "
                + com.zenlano.interfaces.HDateTime.DateFormat_MDY.format(new com.zenlano.interfaces.HDateTime()) + "]")); // its restage, the agency's history of the visit
    }

    /**
     * Visit 5004's Wound History, opened from the REFERENCE list, shows a link for each
     * assessment, and the link opens that assessment's details page.
     */
    @Test
    public void woundHistoryListsTheWoundAssessments() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5004, VisitCommandCenterPresenter.REFERENCE).row("Wound History");
        // The link's href names the assessment record, and its text is the location with its body
        // area.
        assertTrue(page(visit.Screen).contains("<a href=\"WoundLink77\">Sacrum - Trunk</a>"));
        // the assessment's link opens its details, the legacy record's items with their scores
        String details = page(visit.link("WoundLink77").Screen);
        // The details page lists each item with its scored answer text.
        assertTrue(details, details.contains("Undermining") && details.contains("1-None present") && details.contains("2-Distinct, attached, even with wound base"));
    }

    @Test
    public void aWoundAssessmentIsAnsweredAndSavedFromTheCommandCentre() throws Exception
    {
        // Each tap answers the question shown. BTNNEXT moves to the next question before "Rolled
        // under" is tapped.
        serverWound(1).clickAndAnswer(WoundActionsPresenter.BTN_ASSESSMENT, "Document")
                .tap("Moderate").click(FormRunnerPresenter.BTNNEXT).tap("Rolled under");

        // One row is saved for each answered question, as a question id and answer id pair for
        // wound 71 in visit 5001.
        assertEquals("301 3012, 302 3022", value("SELECT group_concat(questionid || ' ' || answer, ', ') FROM PatientWoundAssessmentDetails WHERE csvid = 5001 AND woundid = 71"));
        // Answering the assessment also writes a GroupID of 1 on the wound's row for the visit.
        assertEquals("1", value("SELECT GroupID FROM PatientICCWounds WHERE csvid = 5001 AND WoundID = 71"));
    }

    @Test
    public void aServerWoundIsInactivatedAsHealedThenReactivatedAndRestaged() throws Exception
    {
        VisitItemRunner visit = serverWound(1).clickAndAnswer(WoundActionsPresenter.BTN_INACTIVATE, "Healed");
        // Inactivating sets WoundActive 'N' and records the reason's id, and the type stays 1.
        assertEquals("N 7 1", value("SELECT WoundActive || ' ' || WoundReasonID || ' ' || WoundTypeID FROM PatientICCWounds WHERE csvid = 5001 AND WoundID = 71"));

        visit.clickAndAnswer(WoundActionsPresenter.BTN_REACTIVATE, "Wound reopened");
        // Reactivating sets WoundActive back to 'Y' with the reopen reason's id.
        assertEquals("Y 3 1", value("SELECT WoundActive || ' ' || WoundReasonID || ' ' || WoundTypeID FROM PatientICCWounds WHERE csvid = 5001 AND WoundID = 71"));

        InVisit.clickAndAnswer(visit.Screen, WoundActionsPresenter.BTN_RESTAGE, "Stage changed on assessment");
        visit.answer("STAGE III pressure ulcer");
        assertEquals("Please notify the physician of this change", InVisit.message());
        // After the restage the type has changed from 1 to 4, the type of the stage chosen, and
        // the restage reason's id is recorded.
        assertEquals("Y 4 4", value("SELECT WoundActive || ' ' || WoundReasonID || ' ' || WoundTypeID FROM PatientICCWounds WHERE csvid = 5001 AND WoundID = 71"));
    }

    @Test
    public void aStageIIIUlcerIsNotInactivatedAsHealedAndUnstageableKeepsTheFirstThreeTypes() throws Exception
    {
        // Type 4 is the type a restage to "STAGE III pressure ulcer" leaves, and is the Stage III
        // ulcer this test names.
        VisitItemRunner visit = serverWound(4);
        visit.Screen.findViewById(WoundActionsPresenter.BTN_INACTIVATE).performClick();
        // For this type, Healed is not offered: the only inactivation reason is "Care
        // transferred".
        assertEquals("[Care transferred]", menu().toString());
        // Cancelling the dialog releases the business thread waiting on it before the next action.
        InVisit.dialog(null).cancel();

        InVisit.clickAndAnswer(visit.Screen, WoundActionsPresenter.BTN_RESTAGE, "Unstageable");
        // After "Unstageable" is chosen as the reason, the type menu holds only these two entries.
        assertEquals("[Surgical Wound, Other]", menu().toString());
        InVisit.dialog(null).cancel();
        // Lets the work still pending run out before the test ends.
        TestAgency.settle();
    }

    @Test
    public void theLastStageIsNotRestaged() throws Exception
    {
        VisitItemRunner visit = serverWound(7);
        // GONE, not merely INVISIBLE: the button takes no space.
        assertEquals(View.GONE, visit.Screen.findViewById(WoundActionsPresenter.BTN_RESTAGE).getVisibility());
        assertEquals(View.VISIBLE, visit.Screen.findViewById(WoundActionsPresenter.BTN_INACTIVATE).getVisibility());
    }
}
