/*
 * Drives the medication report of visit 5001 through its web links and the pharmacy referral
 * screens, and checks what each path stores on the device and, after a sync, at the server. Two
 * routes reach the report: medicationReport opens each activity in turn with TestAgency and
 * InVisit, while the ClinicianDay chains walk the client menu as a user would. exactCare must run
 * after login and before the report is opened, so the report is built with the pharmacy switched
 * on. Stored results are read back as short strings such as status/answer, which keep each
 * assertion to one comparison.
 */
package com.zenlano.android.pc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.webkit.WebView;

import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.android.pc.framework.GenericView;
import com.zenlano.business.WebBasePresenter;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.VisitTools;
import com.zenlano.pc.business.presenters.ClientMenuClientsPresenter;
import com.zenlano.pc.business.presenters.ClientMenuPresenter;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.PatientListBasePresenter;
import com.zenlano.pc.business.presenters.PatientListPresenter;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.business.presenters.demographics.ContactsEditorPresenter;
import com.zenlano.pc.business.presenters.demographics.ContactsListPresenter;
import com.zenlano.pc.business.presenters.medications.PharmacyActionAnswerPresenter;
import com.zenlano.pc.business.presenters.medications.PharmacyActionReferralPresenter;
import com.zenlano.pc.business.presenters.reports.ContactsReportPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


/**
 * The links of Ann Baker's medication report (visit 5001): the drug interaction check, which the FDB licence
 * (off for the seed worker) keeps closed, and the referral to the ExactCare pharmacy.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicationReportLinksTest
{
    /** The medication report from the client menu; exactCare: the agency and the branch offer the pharmacy. */
    private static GenericActivity medicationReport(boolean exactCare) throws Exception
    {
        // exactCare runs after logIn and before the visit is refreshed and the command center
        // opened, so the report is built with the pharmacy settings in place.
        PCState state = TestAgency.logIn();
        if (exactCare)
            exactCare();
        // The visit is loaded into the state before the command center presenter is built from
        // that state.
        state.refreshPatientEpisodeAndVisit(5001);
        GenericActivity center = TestAgency.open(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(state));
        // Each InVisit.next returns the activity started by the click before it: command center,
        // then client menu, then the medications report.
        InVisit.click(center, VisitCommandCenterPresenter.CLIENT_MENU);
        GenericActivity menu = InVisit.next(center);
        ClientChartTest.clickRow(menu, ClientMenuPresenter.LIST_VIEW, "Medications");
        return InVisit.next(menu);
    }

    /** The agency and the branch offer the ExactCare pharmacy. */
    private static void exactCare() throws Exception
    {
        // Both the agency-wide Environment row and the MAIN branch's flag are written, and
        // Settings.reloadSettings is called only after both writes so the settings are read again
        // with them.
        TestAgency.db().execNonQueryRaw("INSERT INTO Environment (Name, Value) VALUES ('ECP_ENABLED', 'Y')");
        TestAgency.db().execNonQueryRaw("UPDATE Branches SET ECPEnabled = 'Y' WHERE code = 'MAIN'");
        Settings.reloadSettings();
    }

    /**
     * Acts as a tap on a report link: the link, prefixed with the app's web base URL, goes to the
     * WebView's client as shouldOverrideUrlLoading would receive it. Then queued work is settled,
     * so any screen or dialog the link opens exists before the caller asserts on it.
     */
    private static void follow(GenericActivity report, String link)
    {
        WebView web = (WebView) report.findViewById(WebBasePresenter.WEB_CONTENT);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, GenericView.WEB_BASE_URL + link);
        TestAgency.settle();
    }

    private static String pharmacyAction() throws Exception
    {
        // Joins statusid and answerid as 'status/answer' for patient 301's pharmacy action, with
        // '-' for a null answer. For example, Not Now with no answer reads '3/-'.
        IQueryResult row = TestAgency.db().execSingleResultRaw("SELECT statusid || '/' || IFNULL(answerid, '-') FROM PatientPharmacyAction WHERE patientid = 301");
        // Returns null when the patient has no pharmacy action yet. The result is closed after
        // reading it, on both paths.
        String value = row.hasRows() ? row.getStringAt(0) : null;
        row.close();
        return value;
    }

    /**
     * Without exactCare the referral text is absent from the page. Following viewinteraction
     * raises an alert with the licence message, and the interaction link is still on the page
     * afterwards.
     */
    @Test
    public void theInteractionCheckStaysClosedWithoutTheFdbLicence() throws Exception
    {
        GenericActivity report = medicationReport(false);
        assertFalse(ClientChartTest.page(report).contains("Refer to ExactCare"));
        follow(report, "viewinteraction");
        assertEquals("You are not licensed to use the drug database.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(ClientChartTest.page(report).contains("href='viewinteraction'"));
    }

    /** Client Menu, Baker, Ann, Medications, ExactCare: the answer that needs a contact takes the contact picked; both are stored and at the agency after a sync. */
    @Test
    public void aReferralToThePharmacyIsStoredWithItsAnswerAndContactAndSynced() throws Exception
    {
        // withServer runs the body against a server store, so the sync at the end can be checked
        // from the server's side.
        LoginAndSyncTest.withServer(store ->
        {
            ClinicianDay day = new ClinicianDay();
            exactCare();
            // The chain picks the patient, then her row dated today in MMDDYY form, then
            // Medications, then follows the launchecp link to the referral screen.
            day.visit(5001).menu(PCBasePresenter.MenuCommands.MENU_CLIENTMENU).row(ClientMenuClientsPresenter.LIST_VIEW, "Baker, Ann L")
                    .row(ClientMenuClientsPresenter.LIST_VIEW, HDateTime.DateFormat_MMDDYY.format(new HDateTime())).row(ClientMenuPresenter.LIST_VIEW, "Medications").link("launchecp");
            // The referral button starts disabled and is clicked only after consent is ticked.
            assertFalse(day.Screen.findViewById(PharmacyActionReferralPresenter.PHARMACY_ACTION_REFERRAL_BTN).isEnabled());
            day.click(PharmacyActionReferralPresenter.PHARMACY_ACTION_REFERRAL_CONSENT).click(PharmacyActionReferralPresenter.PHARMACY_ACTION_REFERRAL_BTN)
                    .row(PharmacyActionAnswerPresenter.PHARMACY_ACTION_ANSWER_LIST, "Pharmacy to call caregiver");
            // The answer that needs a contact opens a chooser listing the patient's contacts, so
            // the test picks item 0, the only one listed.
            assertEquals("Contact:  [Tom Baker  Primary caregiver  Spouse]", day.asked());
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
            ClinicianDay.assertShows(day.answer("Add").Screen, "Tom Baker");
            // the chosen answer shows its ticked box, the other its empty one
            assertEquals(R.drawable.checkbox_checked, box(day.Screen, 1, PharmacyActionAnswerPresenter.PHARMACY_ANSWER_CHECKBOX_CHECKED));
            // The chosen answer is row 1 of the list, so row 0 is the unchosen one and must show
            // the empty box.
            assertEquals(R.drawable.checkbox_empty, box(day.Screen, 0, PharmacyActionAnswerPresenter.PHARMACY_ANSWER_CHECKBOX_EMPTY));
            day.click(PharmacyActionAnswerPresenter.PHARMACY_ACTION_ANSWER_SAVE);
            // '1/2' is status 1 after a referral with answer id 2, the answer picked. The decline
            // test expects status 2 and the Not Now test expects status 3.
            assertEquals("1/2", pharmacyAction());
            assertEquals("2001", ClinicianDay.value("SELECT group_concat(contactid) FROM PatientPharmacyActionContacts"));

            day.back().back().back(); // the report, the client menu and the visit's actions left for the visit list
            // finish returns the sync's closing message, which must start with the success text.
            assertTrue(LoginAndSyncTest.finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            // At the server the action and its contact are joined by patientpharmacyactionid, so
            // '2 2001' proves that both the answer and the picked contact arrived together.
            assertEquals("2 2001", store.getDatabase().execStringScalar(store.getDatabase().createQuery(
                    "SELECT a.answerid || ' ' || c.contactid FROM PatientPharmacyAction a JOIN PatientPharmacyActionContacts c USING (patientpharmacyactionid) WHERE a.patientid = 301")));
        });
    }

    /** A contact added in visit 5001 and named in its pharmacy referral is named by her server id after the visit's Complete and sync, at the server and on the device. */
    @Test
    public void aContactAddedInTheVisitIsNamedInItsReferralByHerServerIdAfterTheSync() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            PCState state = TestAgency.logIn();
            exactCare();
            state.refreshPatientEpisodeAndVisit(5001);
            // A daughter contact is added through Contacts and the contact editor. Two backs
            // return to the client menu, and the chain then opens the Medications referral and
            // picks the answer that asks for a contact.
            ClinicianDay day = new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(state), state).click(VisitCommandCenterPresenter.CLIENT_MENU)
                    .row(ClientMenuPresenter.LIST_VIEW, "Contacts").link(ContactsReportPresenter.LINK_EDITCONTACTS).click(ContactsListPresenter.BUTTON_ADD)
                    .choose(ContactsEditorPresenter.CONTACTS_TYPE, "Emergency contact").choose(ContactsEditorPresenter.RELATION_TYPE, "Daughter")
                    .type(ContactsEditorPresenter.CONTACTS_FIRSTNAME, "Carla").type(ContactsEditorPresenter.CONTACTS_LASTNAME, "Baker").click(ContactsEditorPresenter.CONTACTS_SAVE).back().back()
                    .row(ClientMenuPresenter.LIST_VIEW, "Medications").link("launchecp").click(PharmacyActionReferralPresenter.PHARMACY_ACTION_REFERRAL_CONSENT)
                    .click(PharmacyActionReferralPresenter.PHARMACY_ACTION_REFERRAL_BTN).row(PharmacyActionAnswerPresenter.PHARMACY_ACTION_ANSWER_LIST, "Pharmacy to call caregiver");
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // Carla Baker
            day.answer("Add").click(PharmacyActionAnswerPresenter.PHARMACY_ACTION_ANSWER_SAVE);
            VisitTools.setVisitStatus(TestAgency.db(), 1001, 5001, VisitStatus.Complete, null, null); // as the sign-out completes it
            // The sync is started from a fresh patient list screen built on the same state.
            assertTrue(LoginAndSyncTest.finish(new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, state), state).menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC)
                    .answer("Sync")).startsWith("Sync successful"));
            // Each stored contact is named by first name and ProcessID. The same query runs at the
            // server and on the device, so 'Carla 6005' twice shows the device's contact id was
            // replaced by the server's id after the sync.
            String named = "SELECT group_concat(c.FirstName || ' ' || c.ProcessID) FROM PatientPharmacyActionContacts a JOIN contacts c ON c.ProcessID = a.contactid";
            assertEquals("Carla 6005 Carla 6005", LoginAndSyncTest.value(store.getDatabase(), named) + " " + ClinicianDay.value(named));
        });
    }

    /** The art of the shown box of the answer list's row. */
    private static int box(GenericActivity screen, int row, int id)
    {
        // Finds the box by id inside the given row of the answer list and asserts it is shown. The
        // drawable's source resource id is read through its shadow, and the cast fails if the view
        // is not an ImageView.
        View box = InVisit.row(screen, PharmacyActionAnswerPresenter.PHARMACY_ACTION_ANSWER_LIST, row).findViewById(id);
        assertEquals(View.VISIBLE, box.getVisibility());
        return shadowOf(((ImageView) box).getDrawable()).getCreatedFromResId();
    }

    /** Client Menu, Baker, Ann, Medications, ExactCare, Decline: the agency's decline answers are offered and the one picked is stored with the decline. */
    @Test
    public void aDeclinedReferralIsStoredWithItsAnswer() throws Exception
    {
        ClinicianDay day = new ClinicianDay();
        exactCare();
        // The same path as the referral test, but the Decline button leads to the agency's decline
        // answers.
        day.visit(5001).menu(PCBasePresenter.MenuCommands.MENU_CLIENTMENU).row(ClientMenuClientsPresenter.LIST_VIEW, "Baker, Ann L")
                .row(ClientMenuClientsPresenter.LIST_VIEW, HDateTime.DateFormat_MMDDYY.format(new HDateTime())).row(ClientMenuPresenter.LIST_VIEW, "Medications").link("launchecp");
        day.click(PharmacyActionReferralPresenter.PHARMACY_ACTION_DECLINE_BTN).row(PharmacyActionAnswerPresenter.PHARMACY_ACTION_ANSWER_LIST, "Client prefers current pharmacy")
                .click(PharmacyActionAnswerPresenter.PHARMACY_ACTION_ANSWER_SAVE);

        // '2/3' is status 2 for a decline with answer id 3, the decline answer picked.
        assertEquals("2/3", pharmacyAction());
    }

    @Test
    public void consentTurnsReferralOnAndNotNowIsStoredWithoutAnAnswer() throws Exception
    {
        GenericActivity report = medicationReport(true);
        follow(report, "launchecp");
        GenericActivity referral = InVisit.next(report);
        assertEquals("SN-SOC - Baker, Ann L", referral.getTitle().toString()); // titled with the visit, not the app's label 'Home Health'
        InVisit.click(referral, PharmacyActionReferralPresenter.PHARMACY_ACTION_REFERRAL_CONSENT);
        // Ticking consent enables the referral button and disables Not Now.
        assertTrue(referral.findViewById(PharmacyActionReferralPresenter.PHARMACY_ACTION_REFERRAL_BTN).isEnabled());
        assertFalse(referral.findViewById(PharmacyActionReferralPresenter.PHARMACY_ACTION_NOTNOW_BTN).isEnabled());

        // A second click unticks consent, which enables Not Now again so it can be clicked.
        InVisit.click(referral, PharmacyActionReferralPresenter.PHARMACY_ACTION_REFERRAL_CONSENT);
        InVisit.click(referral, PharmacyActionReferralPresenter.PHARMACY_ACTION_NOTNOW_BTN);
        // Not Now closes the referral screen and stores status 3 with no answer, read back as '-'.
        assertTrue(referral.isFinishing());
        assertEquals("3/-", pharmacyAction());
    }
}
