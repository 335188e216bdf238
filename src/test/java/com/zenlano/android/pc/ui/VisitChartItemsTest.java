package com.zenlano.android.pc.ui;

import static com.zenlano.android.pc.ui.ClinicianDay.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.VisitTools;
import com.zenlano.pc.business.presenters.PatientListBasePresenter;
import com.zenlano.pc.business.presenters.PatientListPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.business.presenters.FaceToFaceEncounterHomeHealthPresenter;
import com.zenlano.pc.ui.R;
import com.zenlano.pc.business.presenters.PatientListActionPresenter;
import com.zenlano.android.pc.db.query.PhysicianQuery;
import com.zenlano.pc.business.eobaddendum.EOBAddendumCopyRequestPresenter;
import com.zenlano.pc.business.presenters.PhysicianSearchPresenter;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.business.presenters.demographics.AdvDirectiveEditorPresenter;
import com.zenlano.pc.business.presenters.demographics.AdvDirectiveListPresenter;
import com.zenlano.pc.business.presenters.demographics.DemographicsBaseListPresenter;
import com.zenlano.pc.business.presenters.demographics.DemographicsMenuPresenter;
import com.zenlano.pc.business.presenters.demographics.DirectionsEditorPresenter;
import com.zenlano.pc.business.presenters.demographics.EpisodeTimingEditorPresenter;
import com.zenlano.pc.business.presenters.demographics.MedReleaseCodeListPresenter;
import com.zenlano.pc.business.presenters.demographics.PhysicianListPresenter;
import com.zenlano.pc.business.presenters.demographics.PersonalEditorPresenter;
import com.zenlano.pc.business.presenters.visit.CarePlanEditorPresenter;
import com.zenlano.pc.business.presenters.visit.CarePlanDetailsPresenter;
import com.zenlano.pc.business.presenters.visit.CarePlanFrequencyPresenter;
import com.zenlano.pc.business.presenters.visit.CarePlanPresenter;
import com.zenlano.pc.business.presenters.visit.CarePlanTasksPresenter;
import com.zenlano.pc.business.presenters.base.UserBoxBasePresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignBasePresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignTemperaturePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Visit items of the seed start-of-care visit (5001, Ann Baker, episode 1001) run from the visit's item list. */
@RunWith(RobolectricTestRunner.class)
public class VisitChartItemsTest
{
    @Test
    public void demographicsDirectionsAreSavedAndRecordedForUpload() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row("Demographics")
                .row(DemographicsMenuPresenter.MENU_LIST, "Directions");
        assertEquals("Blue house at corner", visit.shown(DirectionsEditorPresenter.DIRECTIONS_TEXT));

        visit.text(DirectionsEditorPresenter.DIRECTIONS_TEXT, "Ramp at back door").click(DirectionsEditorPresenter.SAVE_BUTTON);

        assertEquals("Ramp at back door", value("SELECT Directions FROM Demographics WHERE epiid = 1001"));
        assertEquals("Y", value("SELECT DemographicsChanges FROM Patients1 WHERE csvid = 5001"));
        assertEquals("Ramp at back door", value("SELECT Directions FROM Patients1 WHERE csvid = 5001"));
    }

    /** The personal language, the episode timing and the medical release code of visit 5002 (Carl Diaz) are saved from the agency's lists. */
    @Test
    public void personalLanguageEpisodeTimingAndReleaseCodeAreSaved() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5002, VisitCommandCenterPresenter.VISIT_ITEMS).row("Demographics")
                .row(DemographicsMenuPresenter.MENU_LIST, "Personal").choose(PersonalEditorPresenter.LANGUAGE_SPINNER, "Spanish").click(PersonalEditorPresenter.SAVE_BUTTON)
                .row(DemographicsMenuPresenter.MENU_LIST, "Episode Timing").choose(EpisodeTimingEditorPresenter.EPISODE_SPINNER, "Later").click(EpisodeTimingEditorPresenter.SAVE_BUTTON)
                .row(DemographicsMenuPresenter.MENU_LIST, "Medical Release Code").row(MedReleaseCodeListPresenter.MEDREL_LIST, "I");
        // the tapped code's row is marked
        android.graphics.drawable.Drawable marked = visit.find(MedReleaseCodeListPresenter.MEDREL_LIST, "I").getBackground();
        assertTrue(marked instanceof android.graphics.drawable.ColorDrawable && ((android.graphics.drawable.ColorDrawable) marked).getColor() == android.graphics.Color.LTGRAY);
        visit.click(MedReleaseCodeListPresenter.SAVE_BUTTON);

        assertEquals("2 2 I", value("SELECT LanguageID || ' ' || EpisodeTiming || ' ' || MedReleaseCode FROM Demographics WHERE epiid = 1002"));
    }

    /** A secondary physician picked by name in the physician search is saved for the episode and shown when Physicians is reopened. */
    @Test
    public void secondaryPhysicianIsPickedFromTheSearch() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row("Demographics");
        new PhysicianQuery(TestAgency.db()).performPostDownloadProcessing(); // what a renew does once the Physician table is downloaded
        visit.row(DemographicsMenuPresenter.MENU_LIST, "Physicians").click(PhysicianListPresenter.SECONDARY_BUTTON)
                .text(PhysicianSearchPresenter.SEARCH_TEXT, "reyes").click(PhysicianSearchPresenter.SEARCH_ACTION)
                .row(PhysicianSearchPresenter.LISTVIEW_ID, "Reyes").click(PhysicianListPresenter.SAVE_BUTTON);

        assertEquals("201 202", value("SELECT PhysID || ' ' || AltPhysID FROM Demographics WHERE epiid = 1001"));
        assertTrue(visit.row(DemographicsMenuPresenter.MENU_LIST, "Physicians").shown(PhysicianListPresenter.SECONDARY_TEXT).startsWith("Reyes, Omar, MD"));
    }

    /** Ann Baker's face-to-face encounter, still required by her Medicare, starts from the agency's template and is saved with its comment under the visit. */
    @Test
    public void faceToFaceEncounterCommentIsSavedUnderTheVisit() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row("Demographics")
                .row(DemographicsMenuPresenter.MENU_LIST, "Face to Face Encounter");
        assertEquals("Required Helen Moore Seen by the physician for: ", visit.shown(FaceToFaceEncounterHomeHealthPresenter.COLLECTION_LBL) + " "
                + visit.shown(FaceToFaceEncounterHomeHealthPresenter.PHYSICIAN_LBL) + " " + visit.shown(FaceToFaceEncounterHomeHealthPresenter.COMMENT_TEXT));
        // the encounter's values read their words: which date is the encounter's, which the entry's
        java.util.List<String> texts = InVisit.texts(visit.Screen);
        int taken = texts.indexOf("Taken Date");
        assertTrue(texts.toString(), taken >= 0 && texts.get(taken + 1).matches("\\d\\d/\\d\\d/\\d{4}") && texts.get(taken + 2).equals("Encounter Date")
                && texts.subList(taken + 4, taken + 8).equals(java.util.Arrays.asList("Collection", "Required", "Physician", "Helen Moore")));

        visit.text(FaceToFaceEncounterHomeHealthPresenter.COMMENT_TEXT, "Seen by Dr. Moore for heart failure").click(FaceToFaceEncounterHomeHealthPresenter.SAVE_BTN);

        assertEquals("Seen by Dr. Moore for heart failure U 5001", value("SELECT comments || ' ' || transtype || ' ' || csvid FROM PatientFaceToFaceHomeHealth WHERE epiid = 1001"));
    }

    /** The hospice election's addendum copy, requested by a contact and handed over in person, is saved with the agency's delivery method and reaches the agency at the sync; declined, it hides the recipient's details. */
    @Test
    public void electionAddendumCopyRequestIsSavedWithItsDeliveryMethod() throws Exception
    {
        VisitItemRunner copy = new VisitItemRunner(5182, VisitCommandCenterPresenter.VISIT_ITEMS).row("Demographics").row(DemographicsMenuPresenter.MENU_LIST, "Election Addendum Copy Request")
                .click(EOBAddendumCopyRequestPresenter.NOT_REQUESTED_RADIOBUTTON);
        // a declined copy has no recipient to reach
        assertFalse(copy.Screen.findViewById(EOBAddendumCopyRequestPresenter.PHONE_NUMBER).isShown());
        copy.click(EOBAddendumCopyRequestPresenter.REQUESTED_RADIOBUTTON);
        // one choice of the pair: Requested unticks Not Requested and shows the recipient again
        assertFalse(((android.widget.CompoundButton) copy.Screen.findViewById(EOBAddendumCopyRequestPresenter.NOT_REQUESTED_RADIOBUTTON)).isChecked());
        assertTrue(copy.Screen.findViewById(EOBAddendumCopyRequestPresenter.PHONE_NUMBER).isShown());
        copy.choose(EOBAddendumCopyRequestPresenter.REQUESTED_BY_SPINNER, "Grace Gale")
                .click(EOBAddendumCopyRequestPresenter.INPERSON_DELIVERY_RADIOBUTTON).click(EOBAddendumCopyRequestPresenter.SAVE_BUTTON);

        assertEquals("1 1 A", value("SELECT Dmid || ' ' || ElectionAddendumRequestTypeId || ' ' || TransType FROM ElectionAddendumRequests WHERE csvid = 5182"));
        assertEquals("1 36 1 1", LoginAndSyncTest.syncedValue(1004, 5182, "SELECT Dmid || ' ' || length(ElectionAddendumRequestsPointCareId) || ' ' || (SELECT COUNT(*) FROM ElectionAddendumRequestContact C WHERE "
                + "C.ElectionAddendumRequestContactPointCareId = R.ElectionAddendumRequestContactPointCareId) || ' ' || (SELECT COUNT(*) FROM ElectionAddendumRequestedStatus WHERE csvid = 5182) FROM ElectionAddendumRequests R WHERE csvid = 5182"));
    }

    /** The emergency preparedness is saved with the acuity and disaster status picked from the agency's lists. */
    @Test
    public void emergencyPreparednessIsSavedWithItsAcuityAndDisasterStatus() throws Exception
    {
        new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row("Demographics")
                .row(DemographicsMenuPresenter.MENU_LIST, "Advance Directives").choose(AdvDirectiveListPresenter.ADVDIRECTIVE_ACUITY, "Level 2 - can go without services for a day")
                .choose(AdvDirectiveListPresenter.ADVDIRECTIVE_DISASTER, "Goes to family").click(AdvDirectiveListPresenter.ADVDIRECTIVE_SAVE);

        assertEquals("2 2 5001", value("SELECT Acuity || ' ' || Disaster || ' ' || csvid FROM PatientEmergencyPrep WHERE epiid = 1001"));
    }

    /** An advance directive added is saved with the contents picked from the agency's list. */
    @Test
    public void advanceDirectiveIsSavedWithItsContents() throws Exception
    {
        new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row("Demographics")
                .row(DemographicsMenuPresenter.MENU_LIST, "Advance Directives").click(AdvDirectiveListPresenter.ADVDIRECTIVE_ADD)
                .choose(AdvDirectiveEditorPresenter.ADVDIRECTIVE_DNR_TYPE, "Do not resuscitate").text(AdvDirectiveEditorPresenter.ADVDIRECTIVE_LOCATION, "Kitchen")
                .choose(AdvDirectiveEditorPresenter.ADVDIRECTIVE_CONTENTS, "Living will").click(AdvDirectiveEditorPresenter.ADVDIRECTIVE_SAVE);

        assertEquals("1 Kitchen 1", value("SELECT ADType || ' ' || ADLocation || ' ' || contents FROM PatientAdvanceDirectives WHERE epiid = 1001 AND csvid = 5001"));
    }

    /** Two advance directives added in one visit are two directives, each with its own temporary ProcessID. */
    @Test
    public void twoAdvanceDirectivesAddedInAVisitAreTwoDirectives() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row("Demographics").row(DemographicsMenuPresenter.MENU_LIST, "Advance Directives");
        for (String location : new String[] { "Kitchen", "Bedroom" })
            visit.click(AdvDirectiveListPresenter.ADVDIRECTIVE_ADD).choose(AdvDirectiveEditorPresenter.ADVDIRECTIVE_DNR_TYPE, "Do not resuscitate")
                    .text(AdvDirectiveEditorPresenter.ADVDIRECTIVE_LOCATION, location).click(AdvDirectiveEditorPresenter.ADVDIRECTIVE_SAVE);

        assertEquals("2 2", value("SELECT COUNT(*) || ' ' || COUNT(DISTINCT ProcessID) FROM PatientAdvanceDirectives WHERE epiid = 1001 AND csvid = 5001"));
    }

    /** An advance directive added in 5001 and synced, its location changed in the episode's next visit 5131 and synced, is one directive at the agency and on the device. */
    @Test
    public void anAdvanceDirectiveAddedInAVisitAndEditedInTheNextIsOneDirective() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row("Demographics").row(DemographicsMenuPresenter.MENU_LIST, "Advance Directives")
                    .click(AdvDirectiveListPresenter.ADVDIRECTIVE_ADD).choose(AdvDirectiveEditorPresenter.ADVDIRECTIVE_DNR_TYPE, "Do not resuscitate");
            for (int csvid : new int[] { 5001, 5131 })
            {
                if (csvid == 5131) // the episode's next visit
                {
                    visit.State.refreshPatientEpisodeAndVisit(csvid);
                    visit = new VisitItemRunner(new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(visit.State), visit.State), VisitCommandCenterPresenter.VISIT_ITEMS)
                            .row("Demographics").row(DemographicsMenuPresenter.MENU_LIST, "Advance Directives").longRow(DemographicsBaseListPresenter.DEMOGRAPHICS_LIST_VIEW, "Do not resuscitate", "Edit");
                }
                visit.text(AdvDirectiveEditorPresenter.ADVDIRECTIVE_LOCATION, csvid == 5001 ? "Kitchen" : "Bedroom").click(AdvDirectiveEditorPresenter.ADVDIRECTIVE_SAVE).click(AdvDirectiveListPresenter.ADVDIRECTIVE_SAVE);
                VisitTools.setVisitStatus(TestAgency.db(), 1001, csvid, VisitStatus.Complete, null, null); // as the sign-out completes it
                assertTrue(LoginAndSyncTest.finish(new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, visit.State), visit.State)
                        .menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            }
            assertEquals("5131 Bedroom", LoginAndSyncTest.value(store.getDatabase(), "SELECT group_concat(csvid || ' ' || ADLocation) FROM PatientAdvanceDirectives WHERE epiid = 1001"));
            assertEquals("Bedroom", value("SELECT group_concat(ADLocation) FROM PatientAdvanceDirectives WHERE epiid = 1001"));
        });
    }

    /** An advance directive added in 5001 and synced, deleted in the episode's next visit 5131 and synced, is deleted at the agency (the device sends its directives whole) and does not come back to the device. */
    @Test
    public void anAdvanceDirectiveDeletedInTheNextVisitDoesNotComeBack() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row("Demographics").row(DemographicsMenuPresenter.MENU_LIST, "Advance Directives")
                    .click(AdvDirectiveListPresenter.ADVDIRECTIVE_ADD).choose(AdvDirectiveEditorPresenter.ADVDIRECTIVE_DNR_TYPE, "Do not resuscitate")
                    .text(AdvDirectiveEditorPresenter.ADVDIRECTIVE_LOCATION, "Kitchen").click(AdvDirectiveEditorPresenter.ADVDIRECTIVE_SAVE);
            for (int csvid : new int[] { 5001, 5131 })
            {
                if (csvid == 5131) // the episode's next visit
                {
                    visit.State.refreshPatientEpisodeAndVisit(csvid);
                    visit = new VisitItemRunner(new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(visit.State), visit.State), VisitCommandCenterPresenter.VISIT_ITEMS)
                            .row("Demographics").row(DemographicsMenuPresenter.MENU_LIST, "Advance Directives");
                    visit.find(DemographicsBaseListPresenter.DEMOGRAPHICS_LIST_VIEW, "Do not resuscitate").performLongClick();
                    InVisit.answer("Delete"); // its menu, then "Are you sure you want to delete this record?"
                    visit.answer("Delete").Screen.onBackPressed(); // its emergency preparedness left unsaved, the list opened again
                    assertFalse(InVisit.texts(visit.answer("Discard").row(DemographicsMenuPresenter.MENU_LIST, "Advance Directives").Screen).contains("Do not resuscitate"));
                }
                VisitTools.setVisitStatus(TestAgency.db(), 1001, csvid, VisitStatus.Complete, null, null); // as the sign-out completes it
                assertTrue(LoginAndSyncTest.finish(new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, visit.State), visit.State)
                        .menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            }
            String directives = "SELECT COUNT(*) FROM PatientAdvanceDirectives WHERE epiid = 1001";
            assertEquals("0 0", LoginAndSyncTest.value(store.getDatabase(), directives) + " " + value(directives)); // the agency's (what a fresh device's Renew gets), the device's
        });
    }

    /** A frequency picked for a service whose edit is then cancelled is not kept (it was saved with the plan); the plan shows no stray 'Acp Item' box. */
    @Test
    public void aideCarePlanServiceGetsAFrequencyAndIsSavedWithTheVisit() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row("Care Plan");
        assertFalse(InVisit.texts(visit.Screen).contains("Acp Item")); // its rows' box is no check box of the screen
        visit.row(CarePlanPresenter.ACP_TREE, "Oral care").click(CarePlanEditorPresenter.ACP_FREQ_BUTTON)
                .row(UserBoxBasePresenter.UB_LIST, "As needed").click(UserBoxBasePresenter.UB_SAVE).click(CarePlanEditorPresenter.ACP_CANCEL)
                .row(CarePlanPresenter.ACP_TREE, "Oral care").click(CarePlanEditorPresenter.ACP_FREQ_BUTTON)
                .row(UserBoxBasePresenter.UB_LIST, "Every visit").click(UserBoxBasePresenter.UB_SAVE);
        assertEquals("Every visit", visit.shown(CarePlanEditorPresenter.ACP_FREQ_TEXT));

        visit.click(CarePlanEditorPresenter.ACP_SAVE).click(CarePlanPresenter.ACP_SAVE);

        assertEquals("1,2,3", value("SELECT group_concat(cpserviceid) FROM (SELECT cpserviceid FROM CarePlan WHERE epiid = 1001 AND csvid = 5001 ORDER BY 1)"));
        assertEquals("Every visit", value("SELECT frequency FROM CarePlan WHERE epiid = 1001 AND cpserviceid = 2"));
    }

    /** With the days of the week captured, a day ticked in the frequency reads as its name in the frequency text; the plan saved, once each, in the episode's next visit after the sync. */
    @Test
    public void aTickedDayIsNamedInTheAideCarePlanFrequency() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS, Settings.ENABLE_CAPTURE_OF_DAYS_AIDE_CARE_PLAN).row("Care Plan")
                    .row(CarePlanPresenter.ACP_TREE, "Oral care").click(CarePlanEditorPresenter.ACP_FREQ_BUTTON).click(CarePlanFrequencyPresenter.MONDAY)
                    .row(UserBoxBasePresenter.UB_LIST, "Every visit").click(UserBoxBasePresenter.UB_SAVE);
            assertEquals("Monday, Every visit", visit.shown(CarePlanEditorPresenter.ACP_FREQ_TEXT));

            visit.click(CarePlanEditorPresenter.ACP_SAVE).row(CarePlanPresenter.ACP_TREE, "Bath - shower").click(CarePlanEditorPresenter.ACP_FREQ_BUTTON).click(CarePlanFrequencyPresenter.WEDNESDAY)
                    .click(UserBoxBasePresenter.UB_SAVE).click(CarePlanEditorPresenter.ACP_SAVE).row(CarePlanPresenter.ACP_TREE, "Ambulate").click(CarePlanEditorPresenter.ACP_FREQ_BUTTON)
                    .click(CarePlanFrequencyPresenter.TUESDAY).click(UserBoxBasePresenter.UB_SAVE).click(CarePlanEditorPresenter.ACP_SAVE).click(CarePlanPresenter.ACP_SAVE);
            VisitTools.setVisitStatus(TestAgency.db(), 1001, 5001, VisitStatus.Complete, null, null); // as the sign-out completes it
            ClinicianDay day = new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, visit.State), visit.State).menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync");
            assertTrue(LoginAndSyncTest.finish(day).startsWith("Sync successful"));
            assertEquals("3 1", value("SELECT (SELECT COUNT(*) FROM CarePlan WHERE epiid = 1001) || ' ' || COUNT(*) FROM CarePlanHeader WHERE epiid = 1001"));
            visit.State.refreshPatientEpisodeAndVisit(5181); // the episode's next visit
            visit = new VisitItemRunner(new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(visit.State), visit.State), VisitCommandCenterPresenter.VISIT_ITEMS)
                    .row("Care Plan").row(CarePlanPresenter.ACP_TREE, "Bath - shower");
            assertEquals("Every visit, Wednesday", visit.shown(CarePlanEditorPresenter.ACP_FREQ_TEXT));
        });
    }

    /**
     * The aide plan changed in 5001 (completed, synced) and again in the episode's next visit 5131 (paused, synced, completed,
     * synced) is held once at the server, 5131's, as the episode's; the episode's aide visit 5184 lists its tasks from it.
     */
    @Test
    public void anAideCarePlanChangedAgainInAPausedVisitIsTheEpisodesOnceDone() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            aidePlanChangedIn5001AndAgainIn5131();
            String plan = "SELECT (SELECT group_concat(csvid) FROM CarePlanHeader WHERE epiid = 1001) || ' ' || group_concat(cpserviceid) FROM (SELECT * FROM CarePlan WHERE epiid = 1001 ORDER BY 1)";
            assertEquals("0 2,3", LoginAndSyncTest.value(store.getDatabase(), plan));
            assertEquals("0 2,3 2,3", value(plan) + " " + value("SELECT group_concat(cpserviceid) FROM (SELECT * FROM CarePlanTasks WHERE csvid = 5184 ORDER BY 1)"));
        });
    }

    /** The tasks of the aide visit 5184 the server wrote from the episode's plan, documented, completed and synced, are held once each. */
    @Test
    public void anAideVisitsDocumentedTasksReplaceTheTasksWrittenFromThePlan() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            VisitItemRunner visit = aidePlanChangedIn5001AndAgainIn5131();
            ClinicianDay day = new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, visit.State), visit.State).visit(5002).click(PatientListActionPresenter.BUTTON_ACCEPT);
            new VisitItemRunner(day.visit(5184).click(PatientListActionPresenter.BUTTON_START).answer("Yes"), VisitCommandCenterPresenter.VISIT_ITEMS).row("Care Plan Tasks").longRow(CarePlanTasksPresenter.ACP_TREE, "Oral care", "Completed")
                    .longRow(CarePlanTasksPresenter.ACP_TREE, "Ambulate", "Not Completed").row(CarePlanDetailsPresenter.ACPD_LIST, "Patient refused")
                    .click(CarePlanDetailsPresenter.ACPD_SAVE).click(CarePlanTasksPresenter.ACP_SAVE);
            sync(visit, 5184, VisitStatus.Complete);
            String tasks = "SELECT group_concat(cpserviceid || ifnull(completed, '-')) FROM (SELECT * FROM CarePlanTasks WHERE csvid = 5184 ORDER BY 1)";
            assertEquals("2Y,3N 2Y,3N", LoginAndSyncTest.value(store.getDatabase(), tasks) + " " + value(tasks));
        });
    }

    /** The aide plan changed in 5001 (completed, synced) and again in 5131 (paused, synced, completed, synced). */
    private static VisitItemRunner aidePlanChangedIn5001AndAgainIn5131() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS, Settings.ENABLE_CAPTURE_OF_DAYS_AIDE_CARE_PLAN).row("Care Plan")
                .row(CarePlanPresenter.ACP_TREE, "Oral care").click(CarePlanEditorPresenter.ACP_FREQ_BUTTON).click(CarePlanFrequencyPresenter.MONDAY)
                .row(UserBoxBasePresenter.UB_LIST, "Every visit").click(UserBoxBasePresenter.UB_SAVE).click(CarePlanEditorPresenter.ACP_SAVE);
        for (String service : new String[] { "Bath - shower", "Ambulate" })
            visit.row(CarePlanPresenter.ACP_TREE, service).click(CarePlanEditorPresenter.ACP_FREQ_BUTTON).click(CarePlanFrequencyPresenter.TUESDAY)
                    .click(UserBoxBasePresenter.UB_SAVE).click(CarePlanEditorPresenter.ACP_SAVE);
        visit.click(CarePlanPresenter.ACP_SAVE);
        sync(visit, 5001, VisitStatus.Complete);
        visit.State.refreshPatientEpisodeAndVisit(5131);
        visit = new VisitItemRunner(new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(visit.State), visit.State), VisitCommandCenterPresenter.VISIT_ITEMS)
                .row("Care Plan").longRow(CarePlanPresenter.ACP_TREE, "Bath - shower", "Deselect").click(CarePlanPresenter.ACP_SAVE);
        sync(visit, 5131, VisitStatus.Paused);
        sync(visit, 5131, VisitStatus.Complete);
        return visit;
    }

    /** Sets the visit's status as its sign-out does and syncs from the visit list. */
    private static void sync(VisitItemRunner visit, int csvid, VisitStatus status) throws Exception
    {
        VisitTools.setVisitStatus(TestAgency.db(), 1001, csvid, status, null, null);
        String synced = LoginAndSyncTest.finish(new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, visit.State), visit.State).menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync"));
        assertTrue(synced, synced.startsWith("Sync successful"));
    }

    /** Today's aide visit 5184, started from the visit list once today's 5002 is accepted, has its care-plan tasks documented; each task shows its mark. */
    @Test
    public void aideMarksOneTaskDoneAndPicksAReasonForTheOther() throws Exception
    {
        ClinicianDay day = new ClinicianDay().visit(5002).click(PatientListActionPresenter.BUTTON_ACCEPT);
        VisitItemRunner tasks = new VisitItemRunner(day.visit(5184).click(PatientListActionPresenter.BUTTON_START).answer("Yes"), VisitCommandCenterPresenter.VISIT_ITEMS).row("Care Plan Tasks");
        assertEquals(R.drawable.list_check_notchecked, mark(tasks, CarePlanTasksPresenter.ACP_TREE, "Bath"));
        tasks.longRow(CarePlanTasksPresenter.ACP_TREE, "Bath", "Completed")
                .longRow(CarePlanTasksPresenter.ACP_TREE, "Ambulate", "Not Completed")
                .row(CarePlanDetailsPresenter.ACPD_LIST, "Patient refused").click(CarePlanDetailsPresenter.ACPD_SAVE);
        assertEquals(R.drawable.list_check_checked, mark(tasks, CarePlanTasksPresenter.ACP_TREE, "Bath"));
        assertEquals(R.drawable.list_item_nocarryover, mark(tasks, CarePlanTasksPresenter.ACP_TREE, "Ambulate"));
        tasks.longRow(CarePlanTasksPresenter.ACP_TREE, "Take temperature", "Not Completed")
                .row(CarePlanDetailsPresenter.ACPD_LIST, "Patient refused").click(CarePlanDetailsPresenter.ACPD_SAVE)
                .click(CarePlanTasksPresenter.ACP_SAVE);

        assertEquals("1Y,3NPatient refused,4NPatient refused", value("SELECT group_concat(cpserviceid || completed || ifnull(note, '')) FROM (SELECT * FROM CarePlanTasks WHERE csvid = 5184 ORDER BY cpserviceid)"));
    }

    /** A note typed for a task not done keeps its text when a reason is picked after it (the reason replaced it). */
    @Test
    public void aTaskNoteKeepsItsTypedTextWhenAReasonIsPicked() throws Exception
    {
        ClinicianDay day = new ClinicianDay().visit(5002).click(PatientListActionPresenter.BUTTON_ACCEPT);
        VisitItemRunner tasks = new VisitItemRunner(day.visit(5184).click(PatientListActionPresenter.BUTTON_START).answer("Yes"), VisitCommandCenterPresenter.VISIT_ITEMS).row("Care Plan Tasks")
                .longRow(CarePlanTasksPresenter.ACP_TREE, "Bath", "Completed").longRow(CarePlanTasksPresenter.ACP_TREE, "Ambulate", "Not Completed")
                .text(CarePlanDetailsPresenter.ACPD_BODY, "Dizzy on standing").row(CarePlanDetailsPresenter.ACPD_LIST, "Patient refused").click(CarePlanDetailsPresenter.ACPD_SAVE);
        tasks.longRow(CarePlanTasksPresenter.ACP_TREE, "Take temperature", "Not Completed").row(CarePlanDetailsPresenter.ACPD_LIST, "Patient refused")
                .click(CarePlanDetailsPresenter.ACPD_SAVE).click(CarePlanTasksPresenter.ACP_SAVE);

        assertEquals("NDizzy on standing Patient refused", value("SELECT completed || note FROM CarePlanTasks WHERE csvid = 5184 AND cpserviceid = 3"));
    }

    /** The art shown beside the text of list listId's row that starts with text (0: none). */
    private static int mark(VisitItemRunner visit, int listId, String text)
    {
        android.graphics.drawable.Drawable art = ((android.widget.TextView) ((android.view.ViewGroup) visit.find(listId, text)).getChildAt(0)).getCompoundDrawables()[0];
        return art == null ? 0 : org.robolectric.Shadows.shadowOf(art).getCreatedFromResId();
    }

    /** The Take temperature task of today's aide visit 5184, started from the visit list, opens the temperature screen, whose reading marks the task done. */
    @Test
    public void aideTemperatureTaskTakesItsReading() throws Exception
    {
        ClinicianDay day = new ClinicianDay().visit(5002).click(PatientListActionPresenter.BUTTON_ACCEPT);
        new VisitItemRunner(day.visit(5184).click(PatientListActionPresenter.BUTTON_START).answer("Yes"), VisitCommandCenterPresenter.VISIT_ITEMS).row("Care Plan Tasks")
                .row(CarePlanTasksPresenter.ACP_TREE, "Take temperature")
                .choose(VitalSignTemperaturePresenter.SPIN_TEMPERATURE_TYPE, "Oral").text(VitalSignTemperaturePresenter.TEXT_TEMPERATURE, "98.6").click(VitalSignBasePresenter.BTN_SAVE)
                .longRow(CarePlanTasksPresenter.ACP_TREE, "Bath", "Completed").longRow(CarePlanTasksPresenter.ACP_TREE, "Ambulate", "Completed")
                .click(CarePlanTasksPresenter.ACP_SAVE);

        assertEquals("TEMP", value("SELECT vitalsigncode FROM VitalSignReadings WHERE csvid = 5184"));
        assertEquals("1Y,3Y,4Y", value("SELECT group_concat(cpserviceid || completed) FROM (SELECT * FROM CarePlanTasks WHERE csvid = 5184 ORDER BY cpserviceid)"));
    }

    /** Directions the database refuses for the visit's row (a constraint error) are rolled back: the editor says so, the episode keeps its directions and no transaction is left open. */
    @Test
    public void refusedDirectionsAreRolledBack() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row("Demographics")
                .row(DemographicsMenuPresenter.MENU_LIST, "Directions");
        TestAgency.db().execNonQueryRaw("CREATE TEMP TRIGGER refuse_directions BEFORE UPDATE OF Directions ON Patients1 BEGIN SELECT RAISE(ABORT, 'refused'); END");

        visit.text(DirectionsEditorPresenter.DIRECTIONS_TEXT, "Ramp at back door").click(DirectionsEditorPresenter.SAVE_BUTTON);
        assertEquals("Error saving directions.", InVisit.message());

        // the business thread saved, so it is asked whether its transaction is still open
        com.zenlano.interfaces.IDatabase db = TestAgency.db();
        boolean[] open = { true };
        TestAgency.app().postBusiness(() -> open[0] = db.inTransaction());
        TestAgency.settle();
        assertFalse(open[0]);
        assertEquals("Blue house at corner", value("SELECT Directions FROM Demographics WHERE epiid = 1001"));
    }
}
