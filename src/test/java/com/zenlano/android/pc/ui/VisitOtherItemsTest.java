package com.zenlano.android.pc.ui;

import static com.zenlano.android.pc.ui.ClinicianDay.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zenlano.pc.business.DischargeInfoPresenter;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.VisitTools;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.careplan.PatientCarePlanEditPresenter;
import com.zenlano.pc.business.careplan.PatientCarePlanMultiSelectPickerPresenter;
import com.zenlano.pc.business.careplan.PatientCarePlanPresenter;
import com.zenlano.pc.business.presenters.CLIALabDetailsPresenter;
import com.zenlano.pc.business.presenters.CLIALabsListPresenter;
import com.zenlano.pc.business.presenters.ClientMenuClientsPresenter;
import com.zenlano.pc.business.presenters.ClientMenuPresenter;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.PatientListBasePresenter;
import com.zenlano.pc.business.presenters.PCTextEntryPresenter;
import com.zenlano.pc.business.presenters.PatientListActionPresenter;
import com.zenlano.pc.business.presenters.SignatureBasePresenter;
import com.zenlano.pc.business.presenters.SignoutCheckListPresenter;
import com.zenlano.pc.business.presenters.SignoutPresenter;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.presenters.PatientGoalAddEditPresenter;
import com.zenlano.pc.business.presenters.MileageTrackerPresenter;
import com.zenlano.pc.business.formrunner.FormRunnerPresenter;
import com.zenlano.pc.business.presenters.VaccinationAddEditPresenter;
import com.zenlano.pc.business.presenters.bereavement.BereavementRiskAssessmentListPresenter;
import com.zenlano.pc.business.presenters.VaccinationsPresenter;
import com.zenlano.pc.business.presenters.VisitActionsPresenter;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.business.presenters.base.UserBoxBasePresenter;
import com.zenlano.pc.business.presenters.claimcodes.ClaimCodesAddEditPresenter;
import com.zenlano.pc.business.presenters.claimcodes.ClaimCodesListPresenter;
import com.zenlano.pc.business.presenters.demographics.ContactsEditorPresenter;
import com.zenlano.pc.business.presenters.demographics.ContactsListPresenter;
import com.zenlano.pc.business.presenters.reports.ContactsReportPresenter;
import com.zenlano.pc.business.presenters.supplies.CarStockSupplyPresenter;
import com.zenlano.pc.business.presenters.supplies.SuppliesDeliveredPresenter;
import com.zenlano.pc.business.presenters.supplies.SupplyFreqUsedListPresenter;
import com.zenlano.pc.business.presenters.supplies.SupplyPresenter;
import com.zenlano.pc.business.presenters.supplies.SupplyRequisitionAddEditRowPresenter;
import com.zenlano.pc.business.presenters.supplies.SupplyRequisitionListPresenter;
import com.zenlano.pc.business.presenters.supplies.SupplyRequisitionSearchListPresenter;
import com.zenlano.pc.business.presenters.supplies.SupplyTypeMultiselectPresenter;
import com.zenlano.pc.business.presenters.supplies.SupplyTypeSearchPresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignTypesPresenter;
import com.zenlano.pc.business.presenters.visit.HospiceInpatientEncounterEditPresenter;
import com.zenlano.pc.business.presenters.visit.HospiceInpatientEncounterListPresenter;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.business.presenters.PatientListPresenter;

import org.junit.Test;
import android.widget.CheckBox;
import com.zenlano.pc.business.presenters.demographics.DemographicsBaseListPresenter;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.util.Arrays;
import java.util.List;

/**
 * The other visit items, each from its visit's item list or client menu: 5181 (home health: claim codes, CLIA labs,
 * mileage, supply orders), 5182 (hospice add-on, episode 1004), 5183 (bereavement assessment, episode 1004), 5001 and
 * 5007 (seed agency, episode 1001).
 */
@RunWith(RobolectricTestRunner.class)
public class VisitOtherItemsTest
{
    /** Today's supply visit 5181 started from the visit list, once today's 5002 is accepted and the earlier SN visit of its episode (5001) signed out complete. */
    private static ClinicianDay supplyVisitStarted() throws Exception
    {
        ClinicianDay day = new ClinicianDay().visit(5002).click(PatientListActionPresenter.BUTTON_ACCEPT);
        day.visit(5001).click(PatientListActionPresenter.BUTTON_START).answer("Yes").click(VisitCommandCenterPresenter.SIGNOUT)
                .choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Complete").click(SignoutPresenter.BUTTON_SAVE).answer("Continue").answer("Continue");
        day.tap(InVisit.row(day.Screen, SignoutCheckListPresenter.LIST, 0)).sign().click(SignatureBasePresenter.BUTTON_SAVE);
        day.tap(InVisit.row(day.Screen, SignoutCheckListPresenter.LIST, 1)).answer("Client").sign().click(SignatureBasePresenter.BUTTON_SAVE).menu(SignoutCheckListPresenter.MENU_SAVE);
        return day.visit(5181).click(PatientListActionPresenter.BUTTON_START).answer("Yes");
    }

    /** The episode's private insurance offers CPT codes, saved with their modifier and duration. */
    @Test
    public void cptCodeIsAddedWithItsModifier() throws Exception
    {
        new VisitItemRunner(supplyVisitStarted(), VisitCommandCenterPresenter.VISIT_ITEMS).row("Claim Codes").click(ClaimCodesListPresenter.CLAIMCODES_ADD_BUTTON)
                .choose(ClaimCodesAddEditPresenter.CODE_SPINNER, "97597").choose(ClaimCodesAddEditPresenter.MODIFIER_SPINNER, "GP")
                .text(ClaimCodesAddEditPresenter.DURATION_TEXTVIEW, "20").click(ClaimCodesAddEditPresenter.SAVE_BUTTON)
                .click(ClaimCodesListPresenter.CLAIMCODES_SAVE_BUTTON);

        assertEquals("2 1 20", value("SELECT codeid || ' ' || mdid1 || ' ' || duration FROM PatientClaimCodes WHERE csvid = 5181"));
    }

    /** A second G-code for the visit asks whether to edit the one entered (Yes edits it, No closes the editor), with no time, modifier or duration. */
    @Test
    public void gCodeIsAddedToTheVisitsClaimCodes() throws Exception
    {
        VisitItemRunner codes = new VisitItemRunner(supplyVisitStarted(), VisitCommandCenterPresenter.VISIT_ITEMS).row("Claim Codes").click(ClaimCodesListPresenter.CLAIMCODES_ADD_BUTTON)
                .choose(ClaimCodesAddEditPresenter.CODE_SPINNER, "G0299").click(ClaimCodesAddEditPresenter.SAVE_BUTTON).click(ClaimCodesListPresenter.CLAIMCODES_ADD_BUTTON);
        android.widget.Spinner code = codes.Screen.findViewById(ClaimCodesAddEditPresenter.CODE_SPINNER);
        for (int i = 0; i < code.getCount(); i++)
            if (String.valueOf(code.getItemAtPosition(i)).startsWith("G0299"))
                code.setSelection(i);
        assertEquals("This G-code has already been entered for this visit. Do you want to edit it?", String.valueOf(org.robolectric.Shadows.shadowOf((android.app.AlertDialog) InVisit.dialog(null)).getMessage()));
        InVisit.answer("Yes");
        // a G-code's editor hides the properties that a CPT code has (its time, modifier and duration)
        assertFalse(codes.Screen.findViewById(ClaimCodesAddEditPresenter.TIME_BUTTON).isShown());
        codes.click(ClaimCodesAddEditPresenter.SAVE_BUTTON).click(ClaimCodesListPresenter.CLAIMCODES_SAVE_BUTTON);

        assertEquals("1", value("SELECT group_concat(codeid) FROM PatientClaimCodes WHERE csvid = 5181"));
    }

    /** The code saved for the visit is listed again when its claim codes are reopened (an episode offering both CPT and PPS types), and edited there. */
    @Test
    public void savedClaimCodeIsListedAgainAndEdited() throws Exception
    {
        new VisitItemRunner(5181, VisitCommandCenterPresenter.VISIT_ITEMS).row("Claim Codes").click(ClaimCodesListPresenter.CLAIMCODES_ADD_BUTTON)
                .choose(ClaimCodesAddEditPresenter.CODE_SPINNER, "97597").text(ClaimCodesAddEditPresenter.DURATION_TEXTVIEW, "20")
                .click(ClaimCodesAddEditPresenter.SAVE_BUTTON).click(ClaimCodesListPresenter.CLAIMCODES_SAVE_BUTTON)
                .row("Claim Codes").rowAndAnswer(ClaimCodesListPresenter.CLAIMCODES_LIST_VIEW, "97597", "Edit")
                .text(ClaimCodesAddEditPresenter.DURATION_TEXTVIEW, "30").click(ClaimCodesAddEditPresenter.SAVE_BUTTON).click(ClaimCodesListPresenter.CLAIMCODES_SAVE_BUTTON);

        assertEquals("2 30", value("SELECT group_concat(codeid || ' ' || duration) FROM PatientClaimCodes WHERE csvid = 5181"));
    }

    /** With the list's codes unsaved, the editor's Discard asks whether to save; Save there adds the code chosen. */
    @Test
    public void aCodeSavedFromTheEditorsUnsavedChangesQuestionIsAdded() throws Exception
    {
        new VisitItemRunner(5181, VisitCommandCenterPresenter.VISIT_ITEMS).row("Claim Codes").click(ClaimCodesListPresenter.CLAIMCODES_ADD_BUTTON)
                .choose(ClaimCodesAddEditPresenter.CODE_SPINNER, "97597").text(ClaimCodesAddEditPresenter.DURATION_TEXTVIEW, "20").click(ClaimCodesAddEditPresenter.SAVE_BUTTON)
                .click(ClaimCodesListPresenter.CLAIMCODES_ADD_BUTTON).choose(ClaimCodesAddEditPresenter.CODE_SPINNER, "G0299")
                .clickAndAnswer(ClaimCodesAddEditPresenter.DISCARD_BUTTON, "Save").click(ClaimCodesListPresenter.CLAIMCODES_SAVE_BUTTON);

        assertEquals("1,2", value("SELECT group_concat(codeid) FROM (SELECT codeid FROM PatientClaimCodes WHERE csvid = 5181 ORDER BY 1)"));
    }

    /** The visit's claim codes are listed in rows whose every text reads on its row, and one row's colour differs from the next's. */
    @Test
    public void claimCodeRowsAreReadableAndAlternate() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5181, VisitCommandCenterPresenter.VISIT_ITEMS).row("Claim Codes")
                .click(ClaimCodesListPresenter.CLAIMCODES_ADD_BUTTON).choose(ClaimCodesAddEditPresenter.CODE_SPINNER, "97597")
                .text(ClaimCodesAddEditPresenter.DURATION_TEXTVIEW, "20").click(ClaimCodesAddEditPresenter.SAVE_BUTTON)
                .click(ClaimCodesListPresenter.CLAIMCODES_ADD_BUTTON).choose(ClaimCodesAddEditPresenter.CODE_SPINNER, "G0299").click(ClaimCodesAddEditPresenter.SAVE_BUTTON);

        int[] backgrounds = new int[2];
        for (int i = 0; i < 2; i++)
        {
            android.view.View row = InVisit.row(visit.Screen, ClaimCodesListPresenter.CLAIMCODES_LIST_VIEW, i);
            backgrounds[i] = ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor();
            for (android.view.View text : shown(row, v -> v instanceof android.widget.TextView && ((android.widget.TextView) v).length() > 0))
                assertTrue(((android.widget.TextView) text).getText() + " on row " + i, contrast(((android.widget.TextView) text).getCurrentTextColor(), backgrounds[i]) >= 3);
        }
        assertNotEquals(backgrounds[0], backgrounds[1]);
    }

    /** The contrast ratio (as WCAG reckons it, 3 at least for text to read) of a text colour, laid over its opaque background, against that background. */
    private static double contrast(int text, int background)
    {
        float a = android.graphics.Color.alpha(text) / 255f;
        int shown = android.graphics.Color.rgb(Math.round(a * android.graphics.Color.red(text) + (1 - a) * android.graphics.Color.red(background)),
                Math.round(a * android.graphics.Color.green(text) + (1 - a) * android.graphics.Color.green(background)),
                Math.round(a * android.graphics.Color.blue(text) + (1 - a) * android.graphics.Color.blue(background)));
        double l1 = android.graphics.Color.luminance(shown), l2 = android.graphics.Color.luminance(background);
        return (Math.max(l1, l2) + 0.05) / (Math.min(l1, l2) + 0.05);
    }

    @Test
    public void vaccinationIsRecordedWithItsSource() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5181, VisitCommandCenterPresenter.FORMS).row("Vaccinations").click(VaccinationsPresenter.BTN_ADD);
        assertEquals("SN-T18 - Baker, Ann L", visit.Screen.getTitle().toString()); // not the app's label 'Home Health'
        visit.choose(VaccinationAddEditPresenter.SPIN_VACCINE, "Fluzone").choose(VaccinationAddEditPresenter.SPIN_ADMINISTERED_BY, "Administered")
                .clickAndAnswer(VaccinationAddEditPresenter.BTN_DATE, null).click(VaccinationAddEditPresenter.BTN_SAVE);

        assertEquals("1-1", value("SELECT vacid || '-' || vacsid FROM PatientVaccinations WHERE epiid = 1001"));
    }

    /** A vaccination recorded in the visit (no process id or visit status yet) is listed when Vaccinations is opened again. */
    @Test
    public void recordedVaccinationIsListedWhenReopened() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5181, VisitCommandCenterPresenter.FORMS).row("Vaccinations").click(VaccinationsPresenter.BTN_ADD)
                .choose(VaccinationAddEditPresenter.SPIN_VACCINE, "Fluzone").choose(VaccinationAddEditPresenter.SPIN_ADMINISTERED_BY, "Administered")
                .clickAndAnswer(VaccinationAddEditPresenter.BTN_DATE, null).click(VaccinationAddEditPresenter.BTN_SAVE).back().row("Vaccinations");

        assertTrue(InVisit.texts(visit.Screen).contains("Fluzone High-Dose - Influenza"));
    }

    /** Fluzone recorded in 5001 (Complete) and corrected in the episode's next visit 5181, synced, stays when 5181's own Pneumovax is synced at its Complete. */
    @Test
    public void aVaccinationCorrectedInTheNextVisitStaysWhenThatVisitIsSynced() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.FORMS).row("Vaccinations").click(VaccinationsPresenter.BTN_ADD)
                    .choose(VaccinationAddEditPresenter.SPIN_VACCINE, "Fluzone").choose(VaccinationAddEditPresenter.SPIN_ADMINISTERED_BY, "Administered")
                    .clickAndAnswer(VaccinationAddEditPresenter.BTN_DATE, null).click(VaccinationAddEditPresenter.BTN_SAVE);
            VisitTools.setVisitStatus(TestAgency.db(), 1001, 5001, VisitStatus.Complete, null, null); // as the sign-out completes it
            for (String vaccine : new String[] { "Fluzone", "Pneumovax" })
            {
                visit.State.refreshPatientEpisodeAndVisit(5181);
                VisitItemRunner next = new VisitItemRunner(new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(visit.State), visit.State), VisitCommandCenterPresenter.FORMS).row("Vaccinations");
                if (vaccine.equals("Fluzone")) // listed as not yet synced: its source corrected
                    next.row(VaccinationsPresenter.LIST, vaccine).choose(VaccinationAddEditPresenter.SPIN_ADMINISTERED_BY, "Patient").click(VaccinationAddEditPresenter.BTN_SAVE);
                else
                {
                    next.click(VaccinationsPresenter.BTN_ADD).choose(VaccinationAddEditPresenter.SPIN_VACCINE, vaccine).choose(VaccinationAddEditPresenter.SPIN_ADMINISTERED_BY, "Patient")
                            .clickAndAnswer(VaccinationAddEditPresenter.BTN_DATE, null).click(VaccinationAddEditPresenter.BTN_SAVE);
                    VisitTools.setVisitStatus(TestAgency.db(), 1001, 5181, VisitStatus.Complete, null, null);
                }
                assertTrue(LoginAndSyncTest.finish(new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, visit.State), visit.State).menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            }
            String rows = "SELECT group_concat(vacid || '-' || vacsid) FROM (SELECT * FROM PatientVaccinations WHERE epiid = 1001 ORDER BY vacid)";
            assertEquals("1-2,2-2 1-2,2-2", LoginAndSyncTest.value(store.getDatabase(), rows) + " " + value(rows));
        });
    }

    @Test
    public void bereavementContactPlanIsSavedForTheEpisode() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5183, VisitCommandCenterPresenter.VISIT_ITEMS).row("Bereavement Care Plan")
                .text(UserBoxBasePresenter.UB_BODY, "Call the daughter monthly").click(UserBoxBasePresenter.UB_SAVE).back();

        assertEquals("5183 Call the daughter monthly", value("SELECT csvid || ' ' || details FROM BereavementContactCarePlan WHERE epiid = 1004"));
        // the visit's card names the original client, the relationship and the death date
        assertEquals("Gale, Frank Spouse " + HDateTime.DateFormat_MDY.format(new HDateTime().add(java.util.Calendar.DATE, -3)), visit.shown(PCBasePresenter.INFO_ORIGINAL_CLIENT_NAME)
                + " " + visit.shown(PCBasePresenter.INFO_BEREAVEMENT_RELATIONSHIP) + " " + visit.shown(PCBasePresenter.INFO_BEREAVEMENT_DEATH_DATE));
        // under their captions, and without the date of birth the bereavement card hides
        assertTrue(InVisit.texts(visit.Screen).containsAll(Arrays.asList("Info Original Client Name", "Info Bereavement Relationship")));
        assertFalse(visit.Screen.findViewById(PCBasePresenter.INFO_DOB_LAYOUT).isShown());
    }

    /** The visit's card gives the physician's name under its caption, before the phone's caption and number. */
    @Test
    public void theVisitCardNamesThePhysicianBeforeThePhone() throws Exception
    {
        List<String> texts = InVisit.texts(new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS).back().Screen);
        int caption = texts.indexOf("Info Primary Physician");
        assertEquals(Arrays.asList("Info Primary Physician", "Moore, Helen, MD", "Info Primary Physician Phone", "217-555-0201"), texts.subList(caption, caption + 4));
    }

    @Test
    public void hospiceInpatientEncounterIsSaved() throws Exception
    {
        new VisitItemRunner(5182, VisitCommandCenterPresenter.VISIT_ITEMS).row("Hospice Inpatient Encounters")
                .click(HospiceInpatientEncounterListPresenter.HIE_ADD_BUTTON)
                .clickAndAnswer(HospiceInpatientEncounterEditPresenter.HIEE_DATE_BUTTON, null)
                .clickAndAnswer(HospiceInpatientEncounterEditPresenter.HIEE_START_BUTTON, null)
                .text(HospiceInpatientEncounterEditPresenter.HIEE_MINUTES, "20").choose(HospiceInpatientEncounterEditPresenter.HIEE_BILLABLE, "Yes")
                .text(HospiceInpatientEncounterEditPresenter.HIEE_DETAILS, "Pain crisis").click(HospiceInpatientEncounterEditPresenter.HIEE_SAVE);

        assertEquals("Pain crisis Y", value("SELECT details || ' ' || billable FROM HospiceInpatientEncounters WHERE csvid = 5182"));
    }

    @Test
    public void odometerReadingsAreSavedWithTheVisit() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5181, VisitCommandCenterPresenter.VISIT_ITEMS, Settings.PAYROLLCOLLECTMILEAGE).row("Mileage");
        // the seed worker is paid by actual mileage and the agency times no drives, so the screen hides its fees and drive layouts
        assertFalse(visit.Screen.findViewById(MileageTrackerPresenter.FEES_SPINNER).isShown() || visit.Screen.findViewById(MileageTrackerPresenter.DRIVE_START_BUTTON).isShown());
        visit.text(MileageTrackerPresenter.ODO_STARTING, "12000").text(MileageTrackerPresenter.ODO_ENDING, "12018")
                .click(MileageTrackerPresenter.BUTTON_SAVE);

        assertEquals("12000-12018", value("SELECT startodo || '-' || endodo FROM Patients1 WHERE csvid = 5181"));
    }

    /** The drive to the visit, timed with the agency's drive times on, reads as the times of day picked. */
    @Test
    public void driveTimesReadAsTimesOfDay() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5181, VisitCommandCenterPresenter.VISIT_ITEMS, Settings.PAYROLLCOLLECTMILEAGE, Settings.COLLECTDRIVETIMES).row("Mileage")
                .clickAndAnswer(MileageTrackerPresenter.DRIVE_START_BUTTON, null).clickAndAnswer(MileageTrackerPresenter.DRIVE_END_BUTTON, null);

        String shown = visit.shown(MileageTrackerPresenter.DRIVE_START_BUTTON) + " - " + visit.shown(MileageTrackerPresenter.DRIVE_END_BUTTON);
        assertTrue(shown, shown.matches("\\d{1,2}:\\d{2} [AP]M - \\d{1,2}:\\d{2} [AP]M"));
    }

    /** Visit 5001's drive, timed on its mileage screen (and its odometer readings), is at the server after the sync of its sign-out, once after a second sync. */
    @Test
    public void driveTimesAreAtTheServerAfterTheVisitIsSignedOutAndSynced() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            ClinicianDay day = new ClinicianDay().visit(5002).click(PatientListActionPresenter.BUTTON_ACCEPT); // none of the day pending
            Settings.COLLECTDRIVETIMES.setValue("Y");
            Settings.PAYROLLCOLLECTMILEAGE.setValue("Y");
            day.visit(5001).click(PatientListActionPresenter.BUTTON_START).answer("Yes").click(VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Mileage");
            day.type(MileageTrackerPresenter.ODO_STARTING, "48210").type(MileageTrackerPresenter.ODO_ENDING, "48226");
            day.click(MileageTrackerPresenter.DRIVE_START_BUTTON).time(7, 50).click(MileageTrackerPresenter.DRIVE_END_BUTTON).time(8, 20).click(MileageTrackerPresenter.BUTTON_SAVE);
            day.back().click(VisitCommandCenterPresenter.SIGNOUT).choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Complete").click(SignoutPresenter.BUTTON_SAVE);
            day.answer("Continue").answer("Continue"); // its in-home time short, no interventions documented
            day.tap(InVisit.row(day.Screen, SignoutCheckListPresenter.LIST, 0)).sign().click(SignatureBasePresenter.BUTTON_SAVE);
            day.tap(InVisit.row(day.Screen, SignoutCheckListPresenter.LIST, 1)).answer("Client").sign().click(SignatureBasePresenter.BUTTON_SAVE);
            day.menu(SignoutCheckListPresenter.MENU_SAVE);
            for (int sync = 0; sync < 2; sync++)
                assertTrue(LoginAndSyncTest.finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            assertEquals("J 07:50, K 08:20", store.getDatabase().execStringScalar(store.getDatabase().createQuery("SELECT group_concat(Event || ' ' || strftime('%H:%M', EventTime / 1000, "
                    + "'unixepoch', 'localtime'), ', ') FROM (SELECT * FROM VisitClock WHERE csvid = 5001 AND Event IN ('J', 'K') ORDER BY EventTime)")));
            // the miles it reported (odometer 48210 to 48226) are on the time slip the server makes of it
            assertEquals("16", store.getDatabase().execStringScalar(store.getDatabase().createQuery("SELECT mileage FROM AgentTimeTracker WHERE csvid = 5001")));
        });
    }

    @Test
    public void contactWithCaregiverAvailabilityIsAddedFromTheContactsPage() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.CLIENT_MENU).row(ClientMenuPresenter.LIST_VIEW, "Contacts")
                .link(ContactsReportPresenter.LINK_EDITCONTACTS).click(ContactsListPresenter.BUTTON_ADD)
                .choose(ContactsEditorPresenter.CONTACTS_TYPE, "Emergency contact").choose(ContactsEditorPresenter.RELATION_TYPE, "Daughter")
                .text(ContactsEditorPresenter.CONTACTS_FIRSTNAME, "Mary").text(ContactsEditorPresenter.CONTACTS_LASTNAME, "Baker")
                .click(ContactsEditorPresenter.CONTACTS_AVAILABILITY_BUTTON).row(UserBoxBasePresenter.UB_LIST, "Evenings").click(UserBoxBasePresenter.UB_SAVE);
        assertEquals("Evenings", visit.shown(ContactsEditorPresenter.CONTACTS_CURRENT_AVAILABILITY_TEXT));
        android.widget.EditText phone = (android.widget.EditText) visit.Screen.findViewById(ContactsEditorPresenter.CONTACTS_HOMEPHONE);
        for (char key : "4125550163\b\b\b\b0142".toCharArray()) // typed key by key at the cursor, as a keyboard does, its last four backspaced and typed again
        {
            if (key == '\b')
                phone.getText().delete(phone.getSelectionStart() - 1, phone.getSelectionStart());
            else
                phone.getText().insert(phone.getSelectionStart(), String.valueOf(key));
            if (key != '4') // the key after a 4 typed before the 4 is handled
                TestAgency.settle();
        }
        assertTrue(InVisit.texts(visit.Screen).containsAll(Arrays.asList("Contacts Type", "Relation Type"))); // the drop-downs read their names
        // the new contact is made primary caregiver (the box reads its words on Add), replacing Tom Baker
        assertEquals("Contacts Primary Caregiver", visit.shown(ContactsEditorPresenter.CONTACTS_PRIMARY_CAREGIVER));
        assertTrue(InVisit.texts(visit.Screen).containsAll(Arrays.asList("Contacts Legal Rep", "Contacts Patient Selected Rep")));
        visit.clickAndAnswer(ContactsEditorPresenter.CONTACTS_PRIMARY_CAREGIVER, "Yes");

        visit.click(ContactsEditorPresenter.CONTACTS_SAVE);

        assertEquals("Mary Baker 2 2 Evenings Y A (412) 555-0142", value("SELECT FirstName || ' ' || LastName || ' ' || TypeID || ' ' || RelationID || ' ' || CaregiverAvailability || ' ' || PrimaryCaregiver || ' ' || transtype || ' ' || HomePhone FROM Contacts WHERE epiid = 1001 AND csvid = 5001 AND transtype = 'A'"));
        assertEquals("N", value("SELECT PrimaryCaregiver FROM Contacts WHERE ProcessID = 2001"));
        assertTrue(InVisit.texts(visit.Screen).contains("Mary Baker"));
    }

    /** The primary caregiver the agency recorded (Tom Baker) opens with the flag set; cleared, it is saved for upload. */
    @Test
    public void theRecordedPrimaryCaregiverIsClearedFromTheContactsPage() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.CLIENT_MENU).row(ClientMenuPresenter.LIST_VIEW, "Contacts")
                .link(ContactsReportPresenter.LINK_EDITCONTACTS).longRow(DemographicsBaseListPresenter.DEMOGRAPHICS_LIST_VIEW, "Tom Baker", "Edit");
        assertTrue(((CheckBox) visit.Screen.findViewById(ContactsEditorPresenter.CONTACTS_PRIMARY_CAREGIVER)).isChecked());

        visit.click(ContactsEditorPresenter.CONTACTS_PRIMARY_CAREGIVER).click(ContactsEditorPresenter.CONTACTS_SAVE);

        assertEquals("N U 5001", value("SELECT PrimaryCaregiver || ' ' || transtype || ' ' || csvid FROM Contacts WHERE ProcessID = 2001"));
    }

    /** A new contact made primary caregiver (replacing Tom Baker) and unchecked again before Save leaves Tom Baker the primary caregiver. */
    @Test
    public void aPrimaryCaregiverBoxCheckedAndUncheckedLeavesTheRecordedOne() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.CLIENT_MENU).row(ClientMenuPresenter.LIST_VIEW, "Contacts")
                .link(ContactsReportPresenter.LINK_EDITCONTACTS).click(ContactsListPresenter.BUTTON_ADD)
                .choose(ContactsEditorPresenter.CONTACTS_TYPE, "Emergency contact").text(ContactsEditorPresenter.CONTACTS_FIRSTNAME, "Mary").text(ContactsEditorPresenter.CONTACTS_LASTNAME, "Baker");
        visit.clickAndAnswer(ContactsEditorPresenter.CONTACTS_PRIMARY_CAREGIVER, "Yes");
        visit.click(ContactsEditorPresenter.CONTACTS_PRIMARY_CAREGIVER).click(ContactsEditorPresenter.CONTACTS_SAVE);

        assertEquals("N Y", value("SELECT (SELECT PrimaryCaregiver FROM Contacts WHERE FirstName = 'Mary') || ' ' || PrimaryCaregiver FROM Contacts WHERE ProcessID = 2001"));
    }

    /** A contact added in 5001 and synced, her Alt Phone changed in the episode's next visit 5131 and synced, is one row at the server and on the device. */
    @Test
    public void aContactAddedInAVisitAndEditedInTheNextIsOneRow() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.CLIENT_MENU).row(ClientMenuPresenter.LIST_VIEW, "Contacts")
                    .link(ContactsReportPresenter.LINK_EDITCONTACTS).click(ContactsListPresenter.BUTTON_ADD).choose(ContactsEditorPresenter.CONTACTS_TYPE, "Emergency contact")
                    .choose(ContactsEditorPresenter.RELATION_TYPE, "Daughter").text(ContactsEditorPresenter.CONTACTS_FIRSTNAME, "Jane").text(ContactsEditorPresenter.CONTACTS_LASTNAME, "Baker")
                    .click(ContactsEditorPresenter.CONTACTS_SAVE);
            for (int csvid : new int[] { 5001, 5131 })
            {
                if (csvid == 5131) // the episode's next visit
                {
                    visit.State.refreshPatientEpisodeAndVisit(csvid);
                    visit = new VisitItemRunner(new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(visit.State), visit.State), VisitCommandCenterPresenter.CLIENT_MENU)
                            .row(ClientMenuPresenter.LIST_VIEW, "Contacts").link(ContactsReportPresenter.LINK_EDITCONTACTS).longRow(DemographicsBaseListPresenter.DEMOGRAPHICS_LIST_VIEW, "Jane Baker", "Edit")
                            .text(ContactsEditorPresenter.CONTACTS_ALTPHONE, "4125550199").click(ContactsEditorPresenter.CONTACTS_SAVE);
                }
                VisitTools.setVisitStatus(TestAgency.db(), 1001, csvid, VisitStatus.Complete, null, null); // as the sign-out completes it
                assertTrue(LoginAndSyncTest.finish(new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, visit.State), visit.State)
                        .menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            }
            assertEquals("5131 (412) 555-0199", store.getDatabase().execStringScalar(store.getDatabase().createQuery("SELECT group_concat(csvid || ' ' || IFNULL(AltPhone, 'none')) FROM contacts WHERE FirstName = 'Jane'")));
            assertEquals("1", value("SELECT COUNT(*) FROM contacts WHERE FirstName = 'Jane'"));
        });
    }

    @Test
    public void bereavementRiskAssessmentOfAContactIsScoredToItsRiskLevel() throws Exception
    {
        com.zenlano.pc.business.formrunner.FormRunnerSingleton.clear();
        VisitItemRunner visit = new VisitItemRunner(5183, VisitCommandCenterPresenter.CLIENT_MENU).row(ClientMenuPresenter.LIST_VIEW, "Contacts")
                .link("riskassessments&1801&null&Gale, Rose").click(BereavementRiskAssessmentListPresenter.BUTTON_ADD)
                .tap("Present").click(FormRunnerPresenter.BTNNEXT).tap("Present");

        assertEquals("1801 4, 1801 6", value("SELECT group_concat(InstanceID || ' ' || score, ', ') FROM FormAnswers WHERE csvid = 5183 AND FType = 'B'"));
        assertTrue(InVisit.texts(visit.Screen).contains("Risk Level: High"));
    }

    /** Rose's risk assessment answered in hospice visit 5182, completed and synced, is listed (once) for her in the client menu of the episode's next visit 5005. */
    @Test
    public void bereavementRiskAssessmentSyncedIsListedForItsContact() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            com.zenlano.pc.business.formrunner.FormRunnerSingleton.clear();
            VisitItemRunner visit = new VisitItemRunner(5182, VisitCommandCenterPresenter.CLIENT_MENU).row(ClientMenuPresenter.LIST_VIEW, "Contacts")
                    .link("riskassessments&1801&null&Gale, Rose").click(BereavementRiskAssessmentListPresenter.BUTTON_ADD).tap("Present").click(FormRunnerPresenter.BTNNEXT).tap("Present");
            VisitTools.setVisitStatus(TestAgency.db(), 1004, 5182, VisitStatus.Complete, null, null); // as the sign-out completes it
            String synced = LoginAndSyncTest.finish(new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, visit.State), visit.State).menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync"));
            assertTrue(synced, synced.startsWith("Sync successful"));
            visit.State.refreshPatientEpisodeAndVisit(5005);
            VisitItemRunner next = new VisitItemRunner(new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(visit.State), visit.State), VisitCommandCenterPresenter.CLIENT_MENU)
                    .row(ClientMenuPresenter.LIST_VIEW, "Contacts").link("riskassessments&1801&null&Gale, Rose");
            assertEquals(Arrays.asList("Risk Level: High"), InVisit.texts(next.Screen).stream().filter(t -> t.startsWith("Risk Level")).collect(java.util.stream.Collectors.toList()));
        });
    }

    /** A quantity out of range (5 of at most 3) empties the box, and a Save then asks for a quantity and stores nothing until one in range is typed; the box takes digits only. */
    @Test
    public void cliaLabTestIsAddedWithItsQuantity() throws Exception
    {
        VisitItemRunner lab = new VisitItemRunner(supplyVisitStarted(), VisitCommandCenterPresenter.VISIT_ITEMS).row("CLIA Labs") // the seed agency bills CLIA labs (t18)
                .click(CLIALabsListPresenter.CLIA_LABS_BUTTON_NEW).choose(CLIALabDetailsPresenter.CLIA_LABS_SPINNER_TESTS, "Blood glucose")
                .text(CLIALabDetailsPresenter.CLIA_LABS_TEXT_QUANTITY, "2").text(CLIALabDetailsPresenter.CLIA_LABS_TEXT_QUANTITY, "5").click(CLIALabDetailsPresenter.CLIA_LABS_BUTTON_SAVE);
        assertEquals("Please enter a quantity.", InVisit.message());
        assertEquals("0", value("SELECT count(*) FROM PatientCLIALabTests WHERE csvid = 5181"));

        lab.text(CLIALabDetailsPresenter.CLIA_LABS_TEXT_QUANTITY, "2");
        ((android.widget.EditText) lab.Screen.findViewById(CLIALabDetailsPresenter.CLIA_LABS_TEXT_QUANTITY)).getText().append(" "); // a space typed after it is refused (it stopped the app)
        lab.click(CLIALabDetailsPresenter.CLIA_LABS_BUTTON_SAVE);
        assertEquals("1 2", value("SELECT testid || ' ' || quantity FROM PatientCLIALabTests WHERE csvid = 5181"));
    }

    /**
     * Once 5001 is signed out Complete a visit's items are required; 5181 has no interventions, so its Interventions and Goals
     * item is completed by a narrative note, and with its other required items done the visit signs out Complete.
     */
    @Test
    public void aVisitWithoutInterventionsSignsOutCompleteThroughItsNarrativeNote() throws Exception
    {
        ClinicianDay day = supplyVisitStarted().click(VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Interventions and Goals")
                .answer("Enter a Note").type(PCTextEntryPresenter.EDITTEXT, "Checked the glucose supplies").click(PCTextEntryPresenter.SAVEBUTTON);
        assertEquals("NARRATIVE Checked the glucose supplies", value("SELECT T.Description || ' ' || N.NoteText FROM Notes N JOIN NoteTypes T ON T.NoteType = N.NoteType WHERE N.csvid = 5181"));

        day.row(VisitActionsPresenter.LIST, "Demographics").back().row(VisitActionsPresenter.LIST, "Assessment").back()
                .row(VisitActionsPresenter.LIST, "Vital Signs").click(VitalSignTypesPresenter.VST_UNABLE_TO_COLLECT_ALL).click(VitalSignTypesPresenter.VST_DONE)
                .row(VisitActionsPresenter.LIST, "Claim Codes").click(ClaimCodesListPresenter.CLAIMCODES_ADD_BUTTON)
                .choose(ClaimCodesAddEditPresenter.CODE_SPINNER, "G0299 - Direct skilled nursing services").click(ClaimCodesAddEditPresenter.SAVE_BUTTON)
                .click(ClaimCodesListPresenter.CLAIMCODES_SAVE_BUTTON).back()
                .click(VisitCommandCenterPresenter.SIGNOUT).choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Complete").click(SignoutPresenter.BUTTON_SAVE).answer("Continue");
        day.tap(InVisit.row(day.Screen, SignoutCheckListPresenter.LIST, 0)).sign().click(SignatureBasePresenter.BUTTON_SAVE);
        day.tap(InVisit.row(day.Screen, SignoutCheckListPresenter.LIST, 1)).answer("Client").sign().click(SignatureBasePresenter.BUTTON_SAVE).menu(SignoutCheckListPresenter.MENU_SAVE);
        assertEquals("C", value("SELECT VisitStatus FROM Patients1 WHERE csvid = 5181"));
    }

    /** A lab test reopened from the list is saved again without its own quantity counted twice against the test's maximum. */
    @Test
    public void cliaLabTestIsEditedWithinItsMaximum() throws Exception
    {
        new VisitItemRunner(5181, VisitCommandCenterPresenter.VISIT_ITEMS).row("CLIA Labs")
                .click(CLIALabsListPresenter.CLIA_LABS_BUTTON_NEW).choose(CLIALabDetailsPresenter.CLIA_LABS_SPINNER_TESTS, "Blood glucose")
                .text(CLIALabDetailsPresenter.CLIA_LABS_TEXT_QUANTITY, "2").click(CLIALabDetailsPresenter.CLIA_LABS_BUTTON_SAVE)
                .row(CLIALabsListPresenter.CLIA_LABS_LIST, "").text(CLIALabDetailsPresenter.CLIA_LABS_TEXT_QUANTITY, "3").click(CLIALabDetailsPresenter.CLIA_LABS_BUTTON_SAVE);

        assertEquals("1 3", value("SELECT group_concat(testid || ' ' || quantity) FROM PatientCLIALabTests WHERE csvid = 5181"));
    }

    /** The visit's lab list offers New, and no entry box of its own for its rows' quantity column. */
    @Test
    public void cliaLabListShowsNoQuantityEntry() throws Exception
    {
        VisitItemRunner list = new VisitItemRunner(5181, VisitCommandCenterPresenter.VISIT_ITEMS).row("CLIA Labs");

        assertEquals(Arrays.asList("New", "SN-T18 - Baker, Ann L"), InVisit.texts(list.Screen));
    }

    /** A lab test added in another client's menu (Carl Diaz, his episode's CLIA billing turned on) is not listed in Ann Baker's visit 5181. */
    @Test
    public void anotherClientsMenuLabIsNotListedInTheVisit() throws Exception
    {
        ClinicianDay day = new ClinicianDay();
        TestAgency.db().execNonQueryRaw("UPDATE FundingSource SET cliabilling = 'Y' WHERE epiid = 1002");
        day.visit(5005).menu(PCBasePresenter.MenuCommands.MENU_CLIENTMENU).row(ClientMenuClientsPresenter.LIST_VIEW, "Diaz, Carl")
                .row(ClientMenuClientsPresenter.LIST_VIEW, HDateTime.DateFormat_MMDDYY.format(new HDateTime())).row(ClientMenuPresenter.LIST_VIEW, "Features").row(ClientMenuPresenter.LIST_VIEW, "CLIA Labs")
                .click(CLIALabsListPresenter.CLIA_LABS_BUTTON_NEW).choose(CLIALabDetailsPresenter.CLIA_LABS_SPINNER_TESTS, "Prothrombin time")
                .type(CLIALabDetailsPresenter.CLIA_LABS_TEXT_QUANTITY, "1").click(CLIALabDetailsPresenter.CLIA_LABS_BUTTON_SAVE);
        assertEquals("2 -1", value("SELECT testid || ' ' || csvid FROM PatientCLIALabTests WHERE epiid = 1002"));

        day.State.refreshPatientEpisodeAndVisit(5181);
        VisitItemRunner list = new VisitItemRunner(new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(day.State), day.State), VisitCommandCenterPresenter.VISIT_ITEMS).row("CLIA Labs");
        assertEquals(Arrays.asList("New", "SN-T18 - Baker, Ann L"), InVisit.texts(list.Screen));
    }

    /** Two lab tests added in Ann Baker's client menu and synced, one edited and one deleted in her next visit 5181, are at the agency and on the device as left once 5181 is synced (the edited one was doubled, the deleted one came back). */
    @Test
    public void clientMenuLabsEditedAndDeletedInTheNextVisitAreSyncedAsLeft() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            ClinicianDay day = new ClinicianDay().visit(5005).menu(PCBasePresenter.MenuCommands.MENU_CLIENTMENU).row(ClientMenuClientsPresenter.LIST_VIEW, "Baker, Ann")
                    .row(ClientMenuClientsPresenter.LIST_VIEW, HDateTime.DateFormat_MMDDYY.format(new HDateTime())).row(ClientMenuPresenter.LIST_VIEW, "Features").row(ClientMenuPresenter.LIST_VIEW, "CLIA Labs");
            for (String test : new String[] { "Blood glucose", "Prothrombin time" })
                day.click(CLIALabsListPresenter.CLIA_LABS_BUTTON_NEW).choose(CLIALabDetailsPresenter.CLIA_LABS_SPINNER_TESTS, test)
                        .type(CLIALabDetailsPresenter.CLIA_LABS_TEXT_QUANTITY, "1").click(CLIALabDetailsPresenter.CLIA_LABS_BUTTON_SAVE);
            assertTrue(LoginAndSyncTest.finish(day.back().back().back().menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            day.State.refreshPatientEpisodeAndVisit(5181);
            new VisitItemRunner(new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(day.State), day.State), VisitCommandCenterPresenter.VISIT_ITEMS).row("CLIA Labs")
                    .row(CLIALabsListPresenter.CLIA_LABS_LIST, "Blood glucose").text(CLIALabDetailsPresenter.CLIA_LABS_TEXT_QUANTITY, "3").click(CLIALabDetailsPresenter.CLIA_LABS_BUTTON_SAVE)
                    .longRow(CLIALabsListPresenter.CLIA_LABS_LIST, "Prothrombin time", "Delete");
            VisitTools.setVisitStatus(TestAgency.db(), 1001, 5181, VisitStatus.Complete, null, null); // as the sign-out completes it
            assertTrue(LoginAndSyncTest.finish(new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, day.State), day.State).menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            String labs = "SELECT group_concat(testid || ' ' || quantity, ', ') FROM PatientCLIALabTests WHERE epiid = 1001";
            assertEquals("1 3 | 1 3", value(labs) + " | " + LoginAndSyncTest.value(store.getDatabase(), labs));
        });
    }

    @Test
    public void supplyTypeFoundBySearchIsAddedForTheEpisode() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Supplies")
                // the search's Add (menu 20) picks types in its multi-select list; both types match "es"
                .click(SupplyPresenter.SUPPLY_ADD).text(SupplyTypeSearchPresenter.STS_SEARCH, "es").click(SupplyTypeSearchPresenter.STS_SEARCH_BUTTON).menu(20)
                .row(SupplyTypeMultiselectPresenter.STM_MULTI_ADD_LIST_VIEW, "Wound Care");
        assertFalse(InVisit.texts(visit.Screen).contains("Diabetic")); // the type of the episode's glucose strips is not offered again
        org.robolectric.Shadows.shadowOf(visit.Screen).clickMenuItem(Integer.MAX_VALUE - 1); // the multi-select's action asks to add
        visit.answer("Add").click(SupplyPresenter.SUPPLY_OK);

        assertEquals("1 Y A", value("SELECT group_concat(SupplyTypeID || ' ' || NewSupply || ' ' || transtype) FROM (SELECT * FROM PatientSupplies WHERE epiid = 1001 AND csvid = 5001 ORDER BY SupplyTypeID)"));
        // opened again, the list shows the added type (its row has SupplyID -1 and no unlisted text) beside the episode's supply
        assertTrue(InVisit.texts(visit.row(VisitActionsPresenter.LIST, "Supplies").Screen).containsAll(Arrays.asList("Glucose test strips", "Wound Care")));
    }

    @Test
    public void deathAtHomeInformationIsSavedForTheVisit() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5182, VisitCommandCenterPresenter.FORMS).rowAndAnswer(VisitActionsPresenter.LIST, "Death at Home", "Yes")
                .choose(DischargeInfoPresenter.DISCHARGE_REASON_SPINNER, "Death at home").choose(DischargeInfoPresenter.DISCHARGE_STATUS_SPINNER, "Expired")
                .choose(DischargeInfoPresenter.DISCHARGE_CONDITION_SPINNER, "Comfortable");
        InVisit.clickAndAnswer(visit.Screen, DischargeInfoPresenter.DATETIMEOFDEATH_BUTTON, null);
        InVisit.answer(null);
        visit.clickAndAnswer(DischargeInfoPresenter.DISCHARGEDATE_PICKER, null).click(DischargeInfoPresenter.SAVE_BUTTON);

        assertEquals("1 3 5 1004", value("SELECT reasonid || ' ' || statusid || ' ' || conditionid || ' ' || epiid FROM DeathAtHomeInfo WHERE csvid = 5182 AND datetimeofdeath IS NOT NULL AND dischargedate IS NOT NULL"));
    }

    @Test
    public void carStockSupplyIsRecordedAsDelivered() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5007, VisitCommandCenterPresenter.VISIT_ITEMS).row("Supplies Used").click(SuppliesDeliveredPresenter.SUPPLIES_DELIVERED_ADD)
                .row(CarStockSupplyPresenter.CARSTOCK_LISTVIEW, "Lancets").menu(CarStockSupplyPresenter.OPT_MENU_ITEM_SAVE)
                .text(SuppliesDeliveredPresenter.SUPPLIES_DELIVERED_COUNT_TEXT, "2").click(SuppliesDeliveredPresenter.SUPPLIES_DELIVERED_OK);

        assertEquals("3 2", value("SELECT SupplyID || ' ' || QuantityDelivered FROM PatientSuppliesDeliveredUsed WHERE csvid = 5007 AND isFromCarStock = 'Y'"));
        // opened again, the list shows the car stock supply with its count (no requisition)
        String shown = String.join(",", InVisit.texts(visit.row("Supplies Used").Screen));
        assertTrue(shown, shown.contains(",Lancets,Box of 100,N/A,2,"));
    }

    /** Lancets used from car stock in 5001 (2), Complete, Sync, stay 5001's at the server; the episode's next visit 5181 records its own (1). */
    @Test
    public void suppliesUsedInTheEpisodesNextVisitAreItsOwn() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            PCState state = TestAgency.logIn();
            for (int csvid : new int[] { 5001, 5181 })
            {
                state.refreshPatientEpisodeAndVisit(csvid);
                VisitItemRunner visit = new VisitItemRunner(new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(state), state), VisitCommandCenterPresenter.VISIT_ITEMS).row("Supplies Used");
                if (csvid == 5001)
                    visit.click(SuppliesDeliveredPresenter.SUPPLIES_DELIVERED_ADD).row(CarStockSupplyPresenter.CARSTOCK_LISTVIEW, "Lancets").menu(CarStockSupplyPresenter.OPT_MENU_ITEM_SAVE);
                else // listed with the episode's delivered count
                    assertTrue(String.join(",", InVisit.texts(visit.row(SuppliesDeliveredPresenter.SUPPLIES_DELIVERED_LIST, "Lancets").Screen)).contains(",Lancets,Box of 100,N/A,2,"));
                visit.text(SuppliesDeliveredPresenter.SUPPLIES_DELIVERED_COUNT_TEXT, csvid == 5001 ? "2" : "1").click(SuppliesDeliveredPresenter.SUPPLIES_DELIVERED_OK);
                VisitTools.setVisitStatus(TestAgency.db(), 1001, csvid, VisitStatus.Complete, null, null); // as the sign-out completes it
                assertTrue(LoginAndSyncTest.finish(new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, state), state).menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            }
            assertEquals("5001 2, 5181 1", LoginAndSyncTest.value(store.getDatabase(), "SELECT group_concat(csvid || ' ' || QuantityDelivered, ', ') FROM (SELECT * FROM PatientSuppliesDeliveredUsed WHERE SupplyID = 3 ORDER BY csvid)"));
            assertEquals("3 Y", LoginAndSyncTest.value(store.getDatabase(), "SELECT quantitydelivered || ' ' || isFromCarStock FROM PatientSupplyTotals WHERE epiid = 1001 AND supplyid = 3")); // both visits'
        });
    }

    /** A box of test strips Carl Diaz's 5002 ordered, Complete, Sync, is requisitioned beside the 50 delivered before in 5003, which delivers it. */
    @Test
    public void aSuppliesOrderSyncedIsDeliveredInTheEpisodesNextVisit() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            PCState state = TestAgency.logIn();
            state.refreshPatientEpisodeAndVisit(5002);
            new VisitItemRunner(new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(state), state), VisitCommandCenterPresenter.VISIT_ITEMS).row("Supply Orders")
                    .click(SupplyRequisitionListPresenter.ADD_BUTTON).row(SupplyRequisitionSearchListPresenter.REQUISITIONADD_LISTVIEW, "Glucose test strips")
                    .choose(SupplyRequisitionAddEditRowPresenter.DELMETHOD_SPINNER, "Vendor to client").text(SupplyRequisitionAddEditRowPresenter.QUANTITY_EDITTEXT, "1")
                    .tap("Save").menu(SupplyRequisitionSearchListPresenter.OPT_MENU_ITEM_SAVE);
            VisitTools.setVisitStatus(TestAgency.db(), 1002, 5002, VisitStatus.Complete, null, null); // as the sign-out completes it
            assertTrue(LoginAndSyncTest.finish(new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, state), state).menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            state.refreshPatientEpisodeAndVisit(5003);
            VisitItemRunner used = new VisitItemRunner(new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(state), state), VisitCommandCenterPresenter.VISIT_ITEMS)
                    .row("Supplies Used").row(SuppliesDeliveredPresenter.SUPPLIES_DELIVERED_LIST, "Glucose test strips").text(SuppliesDeliveredPresenter.SUPPLIES_DELIVERED_COUNT_TEXT, "1");
            assertTrue(InVisit.texts(used.Screen).toString(), String.join(",", InVisit.texts(used.Screen)).contains(",Glucose test strips,Box of 50,51,51,")); // requisitioned, delivered
        });
    }

    /** The hospice add-on visit's car stock offers no supplies; its empty list shows no box of its rows' art ('Imageview'). */
    @Test
    public void anEmptyCarStockShowsNoRowBox() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5182, VisitCommandCenterPresenter.VISIT_ITEMS).row("Supplies Used").click(SuppliesDeliveredPresenter.SUPPLIES_DELIVERED_ADD);

        assertFalse(InVisit.texts(visit.Screen).toString(), InVisit.texts(visit.Screen).contains("Imageview"));
    }

    @Test
    public void supplyPackageIsRequisitionedWithItsDeliveryMethod() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5181, VisitCommandCenterPresenter.VISIT_ITEMS).row("Supply Orders").click(SupplyRequisitionListPresenter.ADD_BUTTON)
                .row(SupplyRequisitionSearchListPresenter.REQUISITIONADD_LISTVIEW, "Glucose test strips").tap("Save");
        assertEquals("Please enter a delivery method for Glucose test strips", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        visit.choose(SupplyRequisitionAddEditRowPresenter.DELMETHOD_SPINNER, "Vendor to client").text(SupplyRequisitionAddEditRowPresenter.QUANTITY_EDITTEXT, "1")
                .tap("Save").menu(SupplyRequisitionSearchListPresenter.OPT_MENU_ITEM_SAVE);

        assertEquals("2 1 1", value("SELECT D.packageid || ' ' || D.quantity || ' ' || O.deliverymethodid FROM PatientSupplyOrderDetails D JOIN PatientSupplyOrders O ON O.soid = D.soid WHERE D.csvid = 5181"));
    }

    /** The requisition's Most frequently used lists Carl Diaz's most used supplies (no screen check boxes); a tapped (ticked) one is ordered and at the server after the sync. */
    @Test
    public void mostFrequentlyUsedSupplyIsRequisitioned() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5002, VisitCommandCenterPresenter.VISIT_ITEMS).row("Supply Orders").click(SupplyRequisitionListPresenter.ADD_BUTTON)
                .menu(SupplyRequisitionSearchListPresenter.OPT_MENU_ITEM_MOST_FREQUENTLY_USED);
        assertEquals(Arrays.asList("Add", "Glucose test strips", "MPH1550", "Medline", "Lancets", "MPH1600", "Medline", "Cancel", "SN-RV - Diaz, Carl"), InVisit.texts(visit.Screen));
        visit.row(SupplyFreqUsedListPresenter.SUPPLY_FREQ_USED_ITEM_VIEW, "Lancets").click(SupplyFreqUsedListPresenter.BTN_SAVE)
                .choose(SupplyRequisitionAddEditRowPresenter.DELMETHOD_SPINNER, "Vendor to client").text(SupplyRequisitionAddEditRowPresenter.QUANTITY_EDITTEXT, "1")
                .tap("Save").menu(SupplyRequisitionSearchListPresenter.OPT_MENU_ITEM_SAVE);

        assertEquals("3 1", LoginAndSyncTest.syncedValue(1002, 5002, "SELECT group_concat(packageid || ' ' || quantity) FROM PatientSupplyOrderDetails WHERE csvid = 5002"));
    }

    /** Supplies ordered outside a visit (client menu, Order Supplies) are at the server, apart from a visit's sent with them, and listed once in the history after two syncs. */
    @Test
    public void suppliesOrderedFromTheClientMenuAreListedOnceAfterTwoSyncs() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            ClinicianDay day = orderSupplies(new ClinicianDay().visit(5002).click(PatientListActionPresenter.BUTTON_ACCEPT)).click(SupplyRequisitionListPresenter.ADD_BUTTON)
                    .row(SupplyRequisitionSearchListPresenter.REQUISITIONADD_LISTVIEW, "Glucose test strips").choose(SupplyRequisitionAddEditRowPresenter.DELMETHOD_SPINNER, "Vendor to client")
                    .type(SupplyRequisitionAddEditRowPresenter.QUANTITY_EDITTEXT, "1").press("Save").menu(SupplyRequisitionSearchListPresenter.OPT_MENU_ITEM_SAVE).back().back().back();
            // the episode's visit orders too (its first requisition as well), sent in the same sync
            day.visit(5001).click(PatientListActionPresenter.BUTTON_START).answer("Yes").click(VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Supply Orders")
                    .click(SupplyRequisitionListPresenter.ADD_BUTTON).row(SupplyRequisitionSearchListPresenter.REQUISITIONADD_LISTVIEW, "Lancets").choose(SupplyRequisitionAddEditRowPresenter.DELMETHOD_SPINNER, "Branch to client")
                    .type(SupplyRequisitionAddEditRowPresenter.QUANTITY_EDITTEXT, "1").press("Save").menu(SupplyRequisitionSearchListPresenter.OPT_MENU_ITEM_SAVE);
            VisitTools.setVisitStatus(TestAgency.db(), 1001, 5001, VisitStatus.Complete, null, null); // signed out (as LoginAndSyncTest.syncedValue), the list again
            ClinicianDay list = new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, day.State), day.State);
            for (int sync = 0; sync < 2; sync++)
                assertTrue(LoginAndSyncTest.finish(list.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            assertEquals("1", store.getDatabase().execStringScalar(store.getDatabase().createQuery("SELECT COUNT(*) FROM PatientSupplyOrderDetails WHERE epiid = 1001 AND csvid IS NULL")));
            assertEquals("2 VC, 3 BC", LoginAndSyncTest.value(store.getDatabase(), "SELECT group_concat(D.packageid || ' ' || M.shortname, ', ') FROM PatientSupplyOrderDetails D JOIN PatientSupplyOrders O "
                    + "ON O.processid = D.supplyOrdersProcessID AND O.csvid IS D.csvid JOIN SupplyDeliveryMethods M ON M.sdmid = O.deliverymethodid WHERE D.epiid = 1001"));
            java.util.List<String> history = InVisit.texts(orderSupplies(list).menu(SupplyRequisitionListPresenter.OPT_MENU_SHOWHISTORY).Screen);
            assertEquals(history.toString(), 1, java.util.Collections.frequency(history, "Glucose test strips")); // processed at the server
        });
    }

    /** Client Menu, Baker, Ann L, Features, Order Supplies: from the visit list. */
    private static ClinicianDay orderSupplies(ClinicianDay day)
    {
        return day.visit(5002).menu(PCBasePresenter.MenuCommands.MENU_CLIENTMENU).row(ClientMenuClientsPresenter.LIST_VIEW, "Baker, Ann L")
                .row(ClientMenuClientsPresenter.LIST_VIEW, HDateTime.DateFormat_MMDDYY.format(new HDateTime()))
                .row(ClientMenuPresenter.LIST_VIEW, "Features").row(ClientMenuPresenter.LIST_VIEW, "Order Supplies");
    }

    @Test
    public void templateProblemIsAddedToThePersonCentredCarePlan() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5182, VisitCommandCenterPresenter.VISIT_ITEMS, Settings.ENABLE_NEW_PATIENT_CAREPLAN).row("Patient Centered Care Plan")
                .click(PatientCarePlanPresenter.BUTTON_ADD);
        android.view.View row = visit.Screen.findViewById(PatientCarePlanMultiSelectPickerPresenter.RECYCLERVIEW_ID);
        ((android.view.ViewGroup) row).getChildAt(0).findViewById(PatientCarePlanMultiSelectPickerPresenter.RECYCLER_VIEW_MULTISELECT_ROW_CHECK_BOX).performClick();
        visit.click(PatientCarePlanMultiSelectPickerPresenter.BUTTON_SAVE);

        assertEquals("Pain 1801 A 304", value("SELECT description || ' ' || templateproblemsetid || ' ' || transtype || ' ' || patientid FROM PatientCarePlanProblems WHERE csvid = 5182"));
        assertTrue(InVisit.texts(visit.Screen).contains("Pain"));
        // the problem has no goals yet, so opening it opens the goal picker, which offers the problem's template goal, and its goal the template intervention;
        // the intervention is documented as provided with details in its row
        Runnable pickFirst = () -> ((android.view.ViewGroup) visit.Screen.findViewById(PatientCarePlanMultiSelectPickerPresenter.RECYCLERVIEW_ID)).getChildAt(0)
                .findViewById(PatientCarePlanMultiSelectPickerPresenter.RECYCLER_VIEW_MULTISELECT_ROW_CHECK_BOX).performClick();
        assertTrue(InVisit.texts(visit.row(PatientCarePlanPresenter.RECYCLERVIEW_ID, "Pain").Screen).contains("Pain is controlled"));
        assertFalse(InVisit.texts(visit.Screen).contains("Problem")); // the goal search is labelled by its hint ('Enter a goal'), not captioned 'Problem'
        pickFirst.run();
        visit.click(PatientCarePlanMultiSelectPickerPresenter.BUTTON_SAVE).click(PatientCarePlanEditPresenter.GOAL_ROW_BUTTON_ADD_INTERVENTION);
        assertTrue(InVisit.texts(visit.Screen).contains("Assess pain each visit"));
        pickFirst.run();
        // a documentation begun and cancelled in its row is dropped
        visit.click(PatientCarePlanMultiSelectPickerPresenter.BUTTON_SAVE).click(PatientCarePlanEditPresenter.INTERVENTION_ROW_CHIP_NO)
                .click(PatientCarePlanEditPresenter.INTERVENTION_ROW_BUTTON_CANCEL);
        assertFalse(((android.widget.RadioButton) visit.Screen.findViewById(PatientCarePlanEditPresenter.INTERVENTION_ROW_CHIP_NO)).isChecked());
        visit.click(PatientCarePlanEditPresenter.INTERVENTION_ROW_CHIP_YES).text(PatientCarePlanEditPresenter.INTERVENTION_ROW_EDITTEXT_DETAILS, "Pain 2 of 10 at rest")
                .click(PatientCarePlanEditPresenter.INTERVENTION_ROW_BUTTON_SAVE).back();
        assertEquals("Y Pain 2 of 10 at rest", value("SELECT wasProvided || ' ' || response FROM PatientCarePlanInterventionsDocumentation WHERE csvid = 5182"));

        // opened again, the problem shows its goal and the documented intervention; the care plan item is then complete
        visit.row(PatientCarePlanPresenter.RECYCLERVIEW_ID, "Pain");
        assertTrue(InVisit.texts(visit.Screen).containsAll(java.util.Arrays.asList("Pain is controlled", "Assess pain each visit", "Pain 2 of 10 at rest")));
        assertTrue(((android.widget.RadioButton) visit.Screen.findViewById(PatientCarePlanEditPresenter.INTERVENTION_ROW_CHIP_YES)).isChecked());
        // opened, its split button offers its items (More): RESOLVE picked and pressed resolves it, and the goal asked about with it
        visit.row(PatientCarePlanEditPresenter.GOALS_RECYCLERVIEW_ID, "Assess pain each visit").tap("More").answer("RESOLVE")
                .Screen.findViewById(PatientCarePlanEditPresenter.INTERVENTION_ROW_BUTTON_SAVE).performClick();
        InVisit.dialog(null);
        dialogField().setText("Pain controlled");
        visit.answer("Resolve Goal");
        assertEquals("3", value("SELECT status FROM PatientCarePlanInterventions WHERE csvid = 5182"));
        visit.back().back();
        assertEquals("1", value("SELECT count(*) FROM CompletedItems WHERE csvid = 5182 AND Steps = 'Patient Centered Care Plan'"));
    }

    /** A problem, goal and intervention added in hospice visit 5182, completed and synced, are shown in the episode's next visit 5005. */
    @Test
    public void aCarePlanMadeInAVisitIsShownInTheNextOnceSynced() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            VisitItemRunner visit = carePlanWithPainGoalAndIntervention().back().back();
            VisitTools.setVisitStatus(TestAgency.db(), 1004, 5182, VisitStatus.Complete, null, null); // as the sign-out completes it
            String synced = LoginAndSyncTest.finish(new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, visit.State), visit.State).menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync"));
            assertTrue(synced, synced.startsWith("Sync successful"));
            Settings.ENABLE_NEW_PATIENT_CAREPLAN.setValue("Y");
            visit.State.refreshPatientEpisodeAndVisit(5005);
            VisitItemRunner next = new VisitItemRunner(new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(visit.State), visit.State), VisitCommandCenterPresenter.VISIT_ITEMS)
                    .row("Patient Centered Care Plan").row(PatientCarePlanPresenter.RECYCLERVIEW_ID, "Pain");
            assertTrue(InVisit.texts(next.Screen).containsAll(java.util.Arrays.asList("Pain is controlled", "Assess pain each visit")));
        });
    }

    /** The problem picker shows one search entry, the one the presenter reads, with the hint its text input layout gives; a search hides its select-all box. */
    @Test
    public void theProblemPickerHasOneSearchEntryWithItsHint() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5182, VisitCommandCenterPresenter.VISIT_ITEMS, Settings.ENABLE_NEW_PATIENT_CAREPLAN).row("Patient Centered Care Plan")
                .click(PatientCarePlanPresenter.BUTTON_ADD);

        List<android.view.View> entries = shown(visit.Screen.getWindow().getDecorView(), v -> v instanceof android.widget.EditText);
        assertEquals(1, entries.size());
        assertEquals(PatientCarePlanMultiSelectPickerPresenter.EDITTEXT_PROBLEM, entries.get(0).getId());
        assertEquals("Enter a problem", String.valueOf(((android.widget.EditText) entries.get(0)).getHint()));
        // while the list is filtered its select-all box is hidden
        visit.text(PatientCarePlanMultiSelectPickerPresenter.EDITTEXT_PROBLEM, "Pain").click(PatientCarePlanMultiSelectPickerPresenter.SEARCH_BUTTON);
        assertFalse(visit.Screen.findViewById(PatientCarePlanMultiSelectPickerPresenter.SELECT_ALL_CHECK_BOX).isShown());
    }

    /** Outside a visit, the client menu offers the primary care plan the agency serves Ann Baker (Pain, for nursing); an intervention added to it is resolved through its row's options. */
    @Test
    public void anAddedInterventionIsResolvedThroughItsRowOptions() throws Exception
    {
        ClinicianDay plan = new ClinicianDay();
        updateCarePlan(plan).row(PatientCarePlanPresenter.RECYCLERVIEW_ID, "Pain").click(PatientCarePlanEditPresenter.GOAL_ROW_BUTTON_ADD_INTERVENTION);
        ((android.view.ViewGroup) plan.Screen.findViewById(PatientCarePlanMultiSelectPickerPresenter.RECYCLERVIEW_ID)).getChildAt(0)
                .findViewById(PatientCarePlanMultiSelectPickerPresenter.RECYCLER_VIEW_MULTISELECT_ROW_CHECK_BOX).performClick();
        plan.click(PatientCarePlanMultiSelectPickerPresenter.BUTTON_SAVE);
        // each intervention's overflow button reads a word and offers its row's options: the plan's own, with an id, no Delete
        List<android.view.View> options = shown(plan.Screen.getWindow().getDecorView(), v -> v.getId() == PatientCarePlanEditPresenter.INTERVENTION_ROW_OVERFLOW_BUTTON);
        assertEquals("Options", ((android.widget.TextView) options.get(1)).getText().toString());
        assertTrue(plan.tap(options.get(0)).asked(), plan.asked().endsWith("[Resolve] [Edit]") && !plan.asked().contains("Delete"));
        plan.answer("Edit"); // the intervention's text, to edit
        assertEquals("Review pain medicines", dialogField().getText().toString());
        plan.answer("Cancel");
        assertTrue(plan.tap(options.get(1)).asked(), plan.asked().endsWith(" [Delete] [Resolve] [Edit]"));
        plan.answer("Resolve");
        dialogField().setText("Pain controlled with medicines");
        plan.answer(com.zenlano.pc.business.ResourceString.patient_careplan_resolve_intervention_dialog_positive_button_text.toString());
        assertEquals("3", value("SELECT status FROM PatientCarePlanInterventions WHERE patientid = 301 AND description = 'Assess pain each visit'"));
    }

    /** An intervention added and one resolved in Update Care Plan go up at the sync, become Ann Baker's primary care plan at the agency and are shown after a Renew. */
    @Test
    public void anUpdatedCarePlanBecomesThePrimaryCarePlanAtTheSyncAndIsShownAfterARenew() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            ClinicianDay plan = updateCarePlan(new ClinicianDay()).row(PatientCarePlanPresenter.RECYCLERVIEW_ID, "Pain").click(PatientCarePlanEditPresenter.GOAL_ROW_BUTTON_ADD_INTERVENTION);
            ((android.view.ViewGroup) plan.Screen.findViewById(PatientCarePlanMultiSelectPickerPresenter.RECYCLERVIEW_ID)).getChildAt(0)
                    .findViewById(PatientCarePlanMultiSelectPickerPresenter.RECYCLER_VIEW_MULTISELECT_ROW_CHECK_BOX).performClick();
            plan.click(PatientCarePlanMultiSelectPickerPresenter.BUTTON_SAVE);
            plan.tap(shown(plan.Screen.getWindow().getDecorView(), v -> v.getId() == PatientCarePlanEditPresenter.INTERVENTION_ROW_OVERFLOW_BUTTON).get(0)).answer("Resolve");
            dialogField().setText("Pain controlled with medicines");
            plan.answer(com.zenlano.pc.business.ResourceString.patient_careplan_resolve_intervention_dialog_positive_button_text.toString());
            plan.back().back().answer("Save").back().back(); // the plan, the client menu and the visit's actions left for the visit list

            assertTrue(LoginAndSyncTest.finish(plan.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            assertEquals("Review pain medicines 3, Assess pain each visit 2", store.getDatabase().execStringScalar(store.getDatabase().createQuery("SELECT group_concat(description || ' ' || status, ', ') "
                    + "FROM (SELECT * FROM PrimaryPatientCarePlanInterventions I JOIN PrimaryPatientCarePlanMapping M USING (patientid, interventionid) WHERE patientid = 301 ORDER BY interventionid)")));
            plan.menu(PatientListBasePresenter.OPT_MENU_ITEM_MAINTENANCE).row("Communications", false).row("Renew", false).answer("Yes");
            assertTrue(LoginAndSyncTest.finish(plan).startsWith("Renew successful"));
            updateCarePlan(plan.back()).row(PatientCarePlanPresenter.RECYCLERVIEW_ID, "Pain");
            assertTrue(InVisit.texts(plan.Screen).containsAll(Arrays.asList("Assess pain each visit", "RESOLVE"))); // the served intervention's button reads its status
        });
    }

    /** Client Menu, Baker, Ann, Features, Update Care Plan: from the visit list. */
    private static ClinicianDay updateCarePlan(ClinicianDay day)
    {
        return day.visit(5005).menu(PCBasePresenter.MenuCommands.MENU_CLIENTMENU).row(ClientMenuClientsPresenter.LIST_VIEW, "Baker, Ann")
                .row(ClientMenuClientsPresenter.LIST_VIEW, HDateTime.DateFormat_MMDDYY.format(new HDateTime()))
                .row(ClientMenuPresenter.LIST_VIEW, "Features").row(ClientMenuPresenter.LIST_VIEW, "Update Care Plan");
    }

    /** An intervention's text emptied in its Edit dialog is refused there (its field tells why) and not taken. */
    @Test
    public void anEmptiedInterventionTextIsNotTaken() throws Exception
    {
        ClinicianDay plan = new ClinicianDay();
        updateCarePlan(plan).row(PatientCarePlanPresenter.RECYCLERVIEW_ID, "Pain");
        plan.tap(shown(plan.Screen.getWindow().getDecorView(), v -> v.getId() == PatientCarePlanEditPresenter.INTERVENTION_ROW_OVERFLOW_BUTTON).get(0)).answer("Edit");
        dialogField().setText("");
        android.app.AlertDialog edit = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        edit.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(edit.isShowing());
        assertEquals("The Intervention must be at least 3 characters long.", String.valueOf(dialogField().getError()));
        plan.answer("Cancel");
        assertTrue(InVisit.texts(plan.Screen).contains("Review pain medicines"));
    }

    private static android.widget.EditText dialogField()
    {
        return (android.widget.EditText) shown(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof android.widget.EditText).get(0);
    }

    /** The views shown within view that are the ones wanted. */
    private static List<android.view.View> shown(android.view.View view, java.util.function.Predicate<android.view.View> wanted)
    {
        List<android.view.View> found = new java.util.ArrayList<android.view.View>();
        if (wanted.test(view) && view.isShown())
            found.add(view);
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++)
            found.addAll(shown(((android.view.ViewGroup) view).getChildAt(i), wanted));
        return found;
    }

    /** With no previous goal comment the previous goal and its comment are not shown (the presenter hides their layout). */
    @Test
    public void patientGoalIsSavedForThePatient() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5182, VisitCommandCenterPresenter.VISIT_ITEMS).row("Patient Goals");
        assertFalse(InVisit.texts(visit.Screen).toString(), visit.Screen.findViewById(PatientGoalAddEditPresenter.EDITTEXT_PREVIOUS_GOAL_COMMENT).isShown()
                || InVisit.texts(visit.Screen).contains("Previous Goal"));
        visit.text(PatientGoalAddEditPresenter.EDITTEXT_GOAL, "Stay at home with family").click(PatientGoalAddEditPresenter.BUTTON_SAVE);

        assertEquals("Stay at home with family A", value("SELECT goaltext || ' ' || transtype FROM PatientGoals WHERE patientid = 304 AND csvid = 5182"));
    }

    /** The client menu's Patient Goals shows a saved goal's link to its comments, a picture (expandicon_*.png, which res lacked). */
    @Test
    public void aSavedPatientGoalsLinkShowsItsPicture() throws Exception
    {
        VisitItemRunner run = new VisitItemRunner(5182, VisitCommandCenterPresenter.VISIT_ITEMS).row("Patient Goals")
                .text(PatientGoalAddEditPresenter.EDITTEXT_GOAL, "Stay at home with family").click(PatientGoalAddEditPresenter.BUTTON_SAVE);
        run.back().click(VisitCommandCenterPresenter.CLIENT_MENU).tap("Patient Goals");

        String page = ClientChartTest.page(run.Screen);
        assertTrue(page, page.contains("<a href=goalRowID_'"));
        ClientChartTest.assertPicturesShow(page);
    }

    /** An intervention of two disciplines, resolved in visit 5182, keeps its row of each discipline. */
    @Test
    public void aResolvedInterventionKeepsEachOfItsDisciplines() throws Exception
    {
        VisitItemRunner visit = carePlanWithPainGoalAndIntervention().back();
        TestAgency.db().execNonQueryRaw("INSERT INTO PatientCarePlanInterventionDisciplineMapping (csvid, visitstatus, disciplineid, interventionid, pointCareInterventionId, patientid, transtype) "
                + "SELECT csvid, visitstatus, disciplineid + 1, interventionid, pointCareInterventionId, patientid, transtype FROM PatientCarePlanInterventionDisciplineMapping WHERE csvid = 5182");

        visit.row(PatientCarePlanPresenter.RECYCLERVIEW_ID, "Pain").row(PatientCarePlanEditPresenter.GOALS_RECYCLERVIEW_ID, "Assess pain each visit").tap("More").answer("RESOLVE")
                .Screen.findViewById(PatientCarePlanEditPresenter.INTERVENTION_ROW_BUTTON_SAVE).performClick();
        InVisit.dialog(null);
        dialogField().setText("Pain controlled");
        visit.answer("Resolve Goal");
        assertEquals("3", value("SELECT status FROM PatientCarePlanInterventions WHERE csvid = 5182"));
        assertEquals("2", value("SELECT count(DISTINCT disciplineid) FROM PatientCarePlanInterventionDisciplineMapping WHERE csvid = 5182"));
    }

    /** A goal whose comment the database refuses (a constraint error) is rolled back with it, and no transaction is left open. */
    @Test
    public void aGoalWhoseCommentIsRefusedIsRolledBack() throws Exception
    {
        TestAgency.logIn();
        com.zenlano.interfaces.IDatabase db = TestAgency.db();
        db.execNonQueryRaw("CREATE TEMP TRIGGER refuse_comment BEFORE INSERT ON PatientGoalComments BEGIN SELECT RAISE(ABORT, 'refused'); END");
        com.zenlano.pc.interfaces.lw.PatientGoals goal = new com.zenlano.pc.interfaces.lw.PatientGoals();
        goal.setPatientid(304);
        goal.setCsvid(5182);
        goal.setGoaltext("Walk to the mailbox");
        com.zenlano.pc.interfaces.lw.PatientGoalComments comment = new com.zenlano.pc.interfaces.lw.PatientGoalComments();
        comment.setPatientid(304);
        comment.setComments("With a cane");

        try
        {
            new com.zenlano.android.pc.db.query.PatientGoalsQuery(db).savePatientGoalAndComments(goal, comment);
            org.junit.Assert.fail("the refused comment was saved");
        }
        catch (RuntimeException refused) { }

        assertFalse(db.inTransaction());
        assertEquals("0", value("SELECT COUNT(*) FROM PatientGoals WHERE goaltext = 'Walk to the mailbox'"));
    }

    /** Lancets out of the formulary: the car stock lists them till Formulary only is ticked and the list refreshed. */
    @Test
    public void carStockRefreshedWithFormularyOnlyTickedListsNoOtherSupply() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5007, VisitCommandCenterPresenter.VISIT_ITEMS);
        TestAgency.db().execNonQueryRaw("UPDATE Supplies SET formulary = 'N' WHERE SupplyID = 3");
        visit.row("Supplies Used").click(SuppliesDeliveredPresenter.SUPPLIES_DELIVERED_ADD);
        assertTrue(InVisit.texts(visit.Screen).toString(), InVisit.texts(visit.Screen).contains("Lancets"));

        visit.click(CarStockSupplyPresenter.SUPPLY_FILTER_FORMULARY_CHECKBOX).click(CarStockSupplyPresenter.SUPPLY_FILTER_REFRESH_BUTTON);
        assertFalse(InVisit.texts(visit.Screen).toString(), InVisit.texts(visit.Screen).contains("Lancets"));
    }

    /** A car stock supply of the visit with only its used count (no delivered count) is listed as 0 delivered. */
    @Test
    public void aSupplyUsedWithNoDeliveredCountIsListedAsNoneDelivered() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5007, VisitCommandCenterPresenter.VISIT_ITEMS);
        TestAgency.db().execNonQueryRaw("INSERT INTO PatientSuppliesDeliveredUsed (csvid, epiid, isFromCarStock, QuantityDelivered, QuantityUsed, SupplyID, VisitStatus) VALUES (5007, 1001, 'Y', NULL, 1, 3, 'P')");
        String shown = String.join(",", InVisit.texts(visit.row("Supplies Used").Screen));
        assertTrue(shown, shown.contains(",Lancets,Box of 100,N/A,0,"));
    }

    /** A car stock count typed past the largest number the box holds leaves the count typed before. */
    @Test
    public void aCarStockCountTooLargeKeepsTheCountBefore() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5007, VisitCommandCenterPresenter.VISIT_ITEMS).row("Supplies Used").click(SuppliesDeliveredPresenter.SUPPLIES_DELIVERED_ADD)
                .row(CarStockSupplyPresenter.CARSTOCK_LISTVIEW, "Lancets").menu(CarStockSupplyPresenter.OPT_MENU_ITEM_SAVE)
                .text(SuppliesDeliveredPresenter.SUPPLIES_DELIVERED_COUNT_TEXT, "2").text(SuppliesDeliveredPresenter.SUPPLIES_DELIVERED_COUNT_TEXT, "3000000000");
        assertEquals("2", visit.shown(SuppliesDeliveredPresenter.SUPPLIES_DELIVERED_COUNT_TEXT));

        visit.click(SuppliesDeliveredPresenter.SUPPLIES_DELIVERED_OK);
        assertEquals("3 2", value("SELECT SupplyID || ' ' || QuantityDelivered FROM PatientSuppliesDeliveredUsed WHERE csvid = 5007 AND isFromCarStock = 'Y'"));
    }

    /** In visit 5182, adds the template problem Pain, its goal and the goal's intervention, ending on the problem's screen. */
    private static VisitItemRunner carePlanWithPainGoalAndIntervention() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5182, VisitCommandCenterPresenter.VISIT_ITEMS, Settings.ENABLE_NEW_PATIENT_CAREPLAN).row("Patient Centered Care Plan")
                .click(PatientCarePlanPresenter.BUTTON_ADD);
        Runnable pickFirst = () -> ((android.view.ViewGroup) visit.Screen.findViewById(PatientCarePlanMultiSelectPickerPresenter.RECYCLERVIEW_ID)).getChildAt(0)
                .findViewById(PatientCarePlanMultiSelectPickerPresenter.RECYCLER_VIEW_MULTISELECT_ROW_CHECK_BOX).performClick();
        pickFirst.run();
        visit.click(PatientCarePlanMultiSelectPickerPresenter.BUTTON_SAVE).row(PatientCarePlanPresenter.RECYCLERVIEW_ID, "Pain");
        pickFirst.run();
        visit.click(PatientCarePlanMultiSelectPickerPresenter.BUTTON_SAVE).click(PatientCarePlanEditPresenter.GOAL_ROW_BUTTON_ADD_INTERVENTION);
        pickFirst.run();
        return visit.click(PatientCarePlanMultiSelectPickerPresenter.BUTTON_SAVE);
    }
}
