package com.zenlano.android.pc.ui;

import static com.zenlano.pc.business.formrunner.AssessmentFormTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.VisitLayout;
import com.zenlano.pc.business.presenters.ClientMenuPresenter;
import com.zenlano.pc.business.presenters.PatientListPresenter;
import com.zenlano.pc.business.presenters.PatientListBasePresenter;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.business.VisitTools;
import com.zenlano.pc.business.presenters.ElectronicFormsSignatureInfoPresenter;
import com.zenlano.pc.business.presenters.ElectronicSignatureCategorySelectionPresenter;
import com.zenlano.pc.business.presenters.SignatureBasePresenter;
import com.zenlano.pc.business.presenters.VisitActionsPresenter;
import com.zenlano.pc.business.presenters.PCTextEntryPresenter;
import com.zenlano.pc.business.presenters.therapy.TherapyEditItemPresenter;
import com.zenlano.pc.business.presenters.therapy.TherapyGoalsAndStatusPresenter;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.business.formrunner.AssessmentFormTest;
import com.zenlano.pc.business.formrunner.FormRunnerPresenter;
import com.zenlano.pc.business.formrunner.FormRunnerSingleton;
import com.zenlano.pc.business.formrunner.PhysicalAssessmentFormRunnerPresenter;
import com.zenlano.business.WebBasePresenter;
import com.zenlano.pc.business.formrunner.IGAddDetailsPresenter;
import com.zenlano.pc.business.formrunner.InterventionsAndGoalsPresenter;
import com.zenlano.pc.business.formrunner.InterventionsTemplatesPresenter;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.business.presenters.diagnoses.DiagnosesSelectPresenter;
import com.zenlano.pc.interfaces.VisitItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The entitlement, interventions-and-goals and therapy forms of the seed visits (stubs/seed/04-forms.sql), reached
 * from the visit's item list as a clinician does.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsTest
{
    /** As in a new process: no form runners or answer maps left from the test before. */
    @Before
    public void newProcess()
    {
        FormRunnerSingleton.clear();
    }

    @Test
    public void theEntitlementItemRunsFormOneAndSavesItsAnswer() throws Exception
    {
        GenericActivity form = InVisit.openItem(5001, VisitCommandCenterPresenter.VISIT_ITEMS, VisitItem.Entitlement);

        tap(form, "Yes");

        assertEquals("1 E", NotesTest.value("SELECT Answer || ' ' || FType FROM FormAnswers WHERE csvid = 5001 AND QuestionID = 1300"));
    }

    /** A yes/no question shows the form's moves, not an ICD code's Add (which threw), a date's picker or a report link. */
    @Test
    public void theEntitlementQuestionShowsOnlyTheButtonsThatApplyToIt() throws Exception
    {
        GenericActivity form = InVisit.openItem(5001, VisitCommandCenterPresenter.VISIT_ITEMS, VisitItem.Entitlement);

        List<String> texts = InVisit.texts(form);
        assertTrue(texts.toString(), texts.contains("Next") && !texts.contains("Add") && !texts.contains("Pickdate") && !texts.contains("Reportlink"));
    }

    @Test
    public void aReopenedAnsweredFormOpensOnItsOverviewOfQuestionAndAnswer() throws Exception
    {
        PCState state = TestAgency.logIn();
        state.refreshPatientEpisodeAndVisit(5001);
        ClinicianDay day = new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(state), state).click(VisitCommandCenterPresenter.VISIT_ITEMS);
        int item = 0;
        while (VisitActionsPresenter.getCheckListItems().get(item).VisitItem != VisitItem.Entitlement)
            item++;
        // No leads to the ICD question (stubs/seed/04-forms.sql), whose code is picked with Add
        day.tap(InVisit.row(day.Screen, VisitActionsPresenter.LIST, item)).row("No", false).click(FormRunnerPresenter.BTNADD)
                .click(DiagnosesSelectPresenter.DIAG_SELECT_SEARCH_BUTTON_).row(DiagnosesSelectPresenter.DIAG_SELECT_LIST, "Chronic obstructive").click(FormRunnerPresenter.BTNNEXT);
        day.tap(InVisit.row(day.Screen, VisitActionsPresenter.LIST, item));

        ClinicianDay.assertShows(day.Screen, "Medicare Part A entitlement verified?\nNo");
        // the ICD question's answer reads as its code, not as the diagnosis id
        ClinicianDay.assertShows(day.Screen, "Qualifying diagnoses\nJ44.9 - Chronic obstructive pulmonary disease, unspecified");
    }

    @Test
    public void aProvidedInterventionTakesTemplateDetailsAndItsGoalNotMetAnExceptionCode() throws Exception
    {
        GenericActivity screen = InVisit.openItem(5001, VisitCommandCenterPresenter.VISIT_ITEMS, VisitItem.InterventionsAndGoals);
        tap(screen, "Cardiac");
        tap(screen, "Provided");

        GenericActivity details = tap(screen, "Add Details");
        InVisit.click(details, IGAddDetailsPresenter.BTN_SHOWDETAILS);
        GenericActivity templates = InVisit.next(details);
        tap(templates, "Reviewed food labels");
        InVisit.click(templates, InterventionsTemplatesPresenter.INSERT_BUTTON);
        InVisit.returnTo(details, templates);
        InVisit.click(details, IGAddDetailsPresenter.BTN_SAVE);
        InVisit.returnTo(screen, details);
        tap(screen, "Not Met");
        tap(screen, "Patient refused");
        InVisit.click(screen, InterventionsAndGoalsPresenter.BTN_COMPLETE);

        assertEquals("1310=2/I 1311=1/G 1312=1/G 1313=Reviewed food labels for sodium content with the patient./I",
                NotesTest.value("SELECT group_concat(QuestionID || '=' || Answer || '/' || FType, ' ') FROM (SELECT * FROM FormAnswers WHERE csvid = 5001 ORDER BY QuestionID)"));
    }

    /** An exception code checked and then unchecked is not kept in the saved answer. */
    @Test
    public void anExceptionCodeUncheckedAgainIsNotKept() throws Exception
    {
        GenericActivity screen = InVisit.openItem(5001, VisitCommandCenterPresenter.VISIT_ITEMS, VisitItem.InterventionsAndGoals);
        tap(screen, "Cardiac");
        tap(screen, "Not Provided");
        tap(screen, "Patient refused");
        tap(screen, "Patient refused");
        InVisit.click(screen, InterventionsAndGoalsPresenter.BTN_INCOMPLETE);

        assertEquals("1310=1 1312=", NotesTest.value("SELECT group_concat(QuestionID || '=' || ifnull(Answer, ''), ' ') FROM (SELECT * FROM FormAnswersLocal WHERE csvid = 5001 ORDER BY QuestionID)"));
    }

    /** 5001's intervention provided (low sodium diet, its goal met), the visit completed and synced, is listed in the HH Interventions & Goals report of the episode's next visit 5181. */
    @Test
    public void anInterventionProvidedInASyncedVisitIsInTheNextVisitsHHInterventionsReport() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row("Interventions and Goals").tap("Cardiac").tap("Provided")
                    .tap("Add Details").click(IGAddDetailsPresenter.BTN_SAVE).tap("Met").click(InterventionsAndGoalsPresenter.BTN_COMPLETE);
            VisitTools.setVisitStatus(TestAgency.db(), 1001, 5001, VisitStatus.Complete, null, null); // as the sign-out completes it
            String synced = LoginAndSyncTest.finish(new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, visit.State), visit.State).menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync"));
            assertTrue(synced, synced.startsWith("Sync successful"));
            visit.State.refreshPatientEpisodeAndVisit(5181);
            VisitItemRunner next = new VisitItemRunner(new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(visit.State), visit.State), VisitCommandCenterPresenter.CLIENT_MENU)
                    .row(ClientMenuPresenter.LIST_VIEW, "HH Interventions & Goals");
            String page = ClientChartTest.page(next.Screen).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
            assertTrue(page, page.contains("Interventions Provided 1. Instruct on low sodium diet"));
        });
    }

    /** Today's hospice visit 5005 opens its interventions and goals (no error) on its plan of care's pain intervention, which leads to its goal, with no patient goal card (a home health episode's). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn, for the widths
    public void aHospiceVisitsInterventionsAndGoalsOfferItsPlanOfCaresIntervention() throws Exception
    {
        GenericActivity screen = InVisit.openItem(5005, VisitCommandCenterPresenter.VISIT_ITEMS, VisitItem.InterventionsAndGoals);
        tap(screen, "Comfort");
        tap(screen, "Provided");

        assertTrue(InVisit.texts(screen).toString(), InVisit.texts(screen).contains("GOAL: Pain at or below 3 of 10 within 2 weeks\n\nHAS THE GOAL BEEN MET?"));
        // the row fits the screen's width, its answer buttons within it
        assertWithinScreen(screen, "Provided");
        assertWithinScreen(screen, "Met");
        assertEquals("1031=2/I", NotesTest.value("SELECT group_concat(QuestionID || '=' || Answer || '/' || FType, ' ') FROM FormAnswersLocal WHERE csvid = 5005"));
        // the patient's goal card is a home health episode's only
        assertFalse(screen.findViewById(InterventionsAndGoalsPresenter.INFO_PATIENTGOAL).isShown());
        // the screen is titled with its visit, not with the app's label 'Home Health'
        assertEquals("HS-RV - Gale, Frank", screen.getTitle().toString());
    }

    /** The view whose text starts with text lies within the screen's width (as laid out). */
    static void assertWithinScreen(GenericActivity screen, String text)
    {
        View view = AssessmentFormTest.find(screen.getWindow().getDecorView(), text);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        assertTrue(text + ": " + at[0] + "+" + view.getWidth(), at[0] >= 0 && view.getWidth() > 0 && at[0] + view.getWidth() <= screen.getWindow().getDecorView().getWidth());
    }

    /** The start-of-care visit's consent form agreed to and saved, on the screen that asks who signs. */
    private static ClinicianDay consentAgreed() throws Exception
    {
        PCState state = TestAgency.logIn();
        state.refreshPatientEpisodeAndVisit(5001);
        ClinicianDay day = new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(state), state).click(VisitCommandCenterPresenter.VISIT_ITEMS)
                .row(VisitActionsPresenter.LIST, "Signature Forms").row("Consent for Care", false);
        day.tap(AssessmentFormTest.find(day.Screen.getWindow().getDecorView(), "Agree"));
        // the forms list offers no 'View Explaination' button nor 'Additional Documentation' entry, which it neither handled nor saved
        assertFalse(InVisit.texts(day.Screen).toString(), InVisit.texts(day.Screen).toString().matches("(?s).*(View Explaination|Additional Documentation).*"));
        return day.click(ElectronicSignatureCategorySelectionPresenter.BTN_SAVE);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // laid out as drawn, for the heights
    public void aSignatureFormIsCompletedWithTheClientChosenAsSigner() throws Exception
    {
        ClinicianDay day = consentAgreed();
        // the signer screen: the client signs, so no exception is asked (the exception list stayed when Client was chosen)
        day.click(ElectronicFormsSignatureInfoPresenter.RAD_CLIENT);
        assertFalse(day.Screen.findViewById(ElectronicFormsSignatureInfoPresenter.SPIN_EXCEPTION).isShown());
        assertEquals("SN-SOC - Baker, Ann L", day.Screen.getTitle().toString()); // not the app's label 'Home Health'
        day.click(ElectronicFormsSignatureInfoPresenter.BTN_SAVE).sign();
        // the pad leaves its Save on the 470 dp screen (it stood at 504)
        View save = day.Screen.findViewById(SignatureBasePresenter.BUTTON_SAVE);
        int[] at = new int[2];
        save.getLocationOnScreen(at);
        assertTrue("Save at " + at[1], at[1] + save.getHeight() <= day.Screen.getWindow().getDecorView().getHeight());
        day.click(SignatureBasePresenter.BUTTON_SAVE);

        assertEquals("VisitActions", day.screenType());
        assertEquals("C E / 300", ClinicianDay.value("SELECT signer || ' ' || featureCode FROM Signatures WHERE csvid = 5001")
                + " / " + ClinicianDay.value("SELECT FormID FROM PatientElectronicForms WHERE csvid = 5001"));
    }

    @Test
    public void aSignatureFormIsCompletedWithACaregiverSigningUnderAnExceptionCode() throws Exception
    {
        ClinicianDay day = consentAgreed();
        // the signer screen: a caregiver signs because the client is physically unable to (a home health exception code)
        day.click(ElectronicFormsSignatureInfoPresenter.RAD_CAREGIVER).choose(ElectronicFormsSignatureInfoPresenter.SPIN_EXCEPTION, "Client physically unable to sign")
                .click(ElectronicFormsSignatureInfoPresenter.BTN_SAVE).sign().click(SignatureBasePresenter.BUTTON_SAVE);

        assertEquals("VisitActions", day.screenType());
        assertEquals("G E / 1", ClinicianDay.value("SELECT signer || ' ' || featureCode FROM Signatures WHERE csvid = 5001")
                + " / " + ClinicianDay.value("SELECT ExceptionCode FROM PatientElectronicForms WHERE csvid = 5001"));
    }

    /** Ann Baker's physical-therapy start of care 5131 (seed service code PT-SOC), its item opened. */
    private static GenericActivity openTherapyItem(VisitItem item) throws Exception
    {
        return openTherapyItem(TestAgency.logIn(), item);
    }

    /** As above, the worker already logged in. */
    private static GenericActivity openTherapyItem(PCState state, VisitItem item) throws Exception
    {
        state.refreshPatientEpisodeAndVisit(5131);
        GenericActivity center = TestAgency.open(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(state));
        InVisit.click(center, VisitCommandCenterPresenter.VISIT_ITEMS);
        GenericActivity actions = InVisit.next(center);
        List<VisitLayout.VisitComponent> items = VisitActionsPresenter.getCheckListItems();
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).VisitItem == item)
                InVisit.row(actions, VisitActionsPresenter.LIST, i).performClick();
        TestAgency.settle();
        return InVisit.next(actions);
    }

    @Test
    public void theTherapyAssessPlanItemRunsItsCategorysFormAndSavesTheAnswer() throws Exception
    {
        GenericActivity form = openTherapyItem(VisitItem.TherapyAssessPlan);

        tap(form, "Yes");

        assertEquals("1 P", NotesTest.value("SELECT Answer || ' ' || FType FROM FormAnswers WHERE csvid = 5131 AND QuestionID = 1320"));
    }

    @Test
    public void aTherapyGoalAndStatusSetOnAnItemAreSavedForTheVisit() throws Exception
    {
        PCState state = TestAgency.logIn();
        GenericActivity menu = openTherapyItem(state, VisitItem.TherapyGoalsAll);
        GenericActivity goals = tap(menu, "Gait");
        GenericActivity item = tap(goals, "Ambulation");
        // the agency sets no short/long-term goals, so the item draws no LTG or STG/LTG date control
        assertFalse(InVisit.texts(item).toString(), InVisit.texts(item).toString().matches("(?s).*(Ltg|Stg).*"));
        ((Spinner) item.findViewById(TherapyEditItemPresenter.GOAL_SPINNER)).setSelection(3); // 0 is the placeholder, 3 Independent
        TestAgency.settle();
        ((Spinner) item.findViewById(TherapyEditItemPresenter.STATUS_SPINNER)).setSelection(3); // Independent: the goal is met
        TestAgency.settle();
        // a met goal needs its carryover decision, the radio buttons of the carryover group
        tap(item, "Carryover Yes");
        InVisit.click(item, TherapyEditItemPresenter.SAVE_BUTTON);

        assertEquals("1303 1303 Y", NotesTest.value("SELECT goalid || ' ' || statusid || ' ' || carryover FROM PatientTherapyAssessmentItemAnswers WHERE csvid = 5131 AND taiid = 1301"));
        InVisit.returnTo(goals, item);
        assertTrue(((RadioButton) tap(goals, "Ambulation").findViewById(TherapyEditItemPresenter.CARRYOVER_YES_BUTTON)).isChecked());

        // with short- and long-term goals the met STG's goal text is purple, each value captioned
        TestAgency.db().execNonQueryRaw("UPDATE EpisodeFlags SET value = 'Y' WHERE epiid = 1001 AND flag = 'EnableTherapyShortTermAndLongTermGoals'");
        goals = tap(openTherapyItem(state, VisitItem.TherapyGoalsAll), "Gait");
        TextView goal = (TextView) goals.findViewById(TherapyGoalsAndStatusPresenter.LISTITEM_CURRENT_GOAL);
        assertEquals("Current Goal: Indep", goal.getText().toString());
        assertEquals(BusinessApplication.getApplication().getSystem().Resources().getResourceColor("TextColorPurple"), goal.getCurrentTextColor());
    }

    /** With short- and long-term goals, an LTG comment typed after the item's comment entry was cancelled is the LTG comment; the comment stays empty. */
    @Test
    public void anLtgCommentTypedAfterACancelledCommentIsTheLtgComment() throws Exception
    {
        VisitItemRunner item = new VisitItemRunner(5131, VisitCommandCenterPresenter.VISIT_ITEMS);
        TestAgency.db().execNonQueryRaw("UPDATE EpisodeFlags SET value = 'Y' WHERE epiid = 1001 AND flag = 'EnableTherapyShortTermAndLongTermGoals'");
        item.row("Therapy Goals All").tap("Gait").tap("Ambulation").click(TherapyEditItemPresenter.COMMENT_BUTTON).click(PCTextEntryPresenter.CANCELBUTTON)
                .click(TherapyEditItemPresenter.LTG_COMMENT_BUTTON).text(PCTextEntryPresenter.EDITTEXT, "Walks 100 ft").click(PCTextEntryPresenter.SAVEBUTTON);

        assertEquals("|Walks 100 ft", item.shown(TherapyEditItemPresenter.COMMENT_CONTROL) + "|" + item.shown(TherapyEditItemPresenter.LTG_COMMENT_CONTROL));
    }

    /** The goal and status therapy visit 5131 sets for an item, synced once it is complete, are the episode's at the agency: Ann Baker's Therapy History lists them. */
    @Test
    public void aTherapyGoalAndStatusSyncedAreInTheClientsTherapyHistory() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            VisitItemRunner item = new VisitItemRunner(5131, VisitCommandCenterPresenter.VISIT_ITEMS).row("Therapy Goals All").tap("Gait").tap("Ambulation")
                    .choose(TherapyEditItemPresenter.GOAL_SPINNER, "Indep").choose(TherapyEditItemPresenter.STATUS_SPINNER, "Assist").click(TherapyEditItemPresenter.SAVE_BUTTON);
            VisitTools.setVisitStatus(TestAgency.db(), 1001, 5131, VisitStatus.Complete, null, null); // as the sign-out completes it
            ClinicianDay day = new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, item.State), item.State);
            assertTrue(LoginAndSyncTest.finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            item.State.refreshPatientEpisodeAndVisit(5181); // the episode's next visit
            day = new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(item.State), item.State).click(VisitCommandCenterPresenter.CLIENT_MENU)
                    .row(ClientMenuPresenter.LIST_VIEW, "Therapy History");
            assertTrue(day.page().replaceAll("(?s)<style.*</style>|<[^>]*>", " "), day.page().contains("Gait"));
            String page = day.link("TherapyLink1301").page().replaceAll("(?s)<style.*</style>|<[^>]*>", " ").replaceAll("\\s+", " ");
            assertTrue(page, page.contains("Ambulation Assist Indep")); // its status and goal
        });
    }

    /** The answers visit 5341 gave in its assessment (Lung sounds Crackles and Wheezes, held as "4,5"), synced once it is complete, are its episode's history: the Look Back of the episode's next visit 5002 shows them. */
    @Test
    public void anAssessmentAnswerSyncedIsInTheLookBackOfTheEpisodesNextVisit() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            VisitItemRunner visit = new VisitItemRunner(5341, VisitCommandCenterPresenter.VISIT_ITEMS).row("Assessment").tap("Cardiopulmonary").tap("Crackles").tap("Wheezes")
                    .click(FormRunnerPresenter.BTNNEXT).tap("No");
            VisitTools.setVisitStatus(TestAgency.db(), 1002, 5341, VisitStatus.Complete, null, null); // as the sign-out completes it
            ClinicianDay day = new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, visit.State), visit.State);
            assertTrue(LoginAndSyncTest.finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            visit.State.refreshPatientEpisodeAndVisit(5002);
            VisitItemRunner next = new VisitItemRunner(new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(visit.State), visit.State), VisitCommandCenterPresenter.VISIT_ITEMS)
                    .row("Assessment").tap("Cardiopulmonary").menu(PhysicalAssessmentFormRunnerPresenter.MENUITEM_LOOKBACK);
            WebView web = (WebView) next.Screen.findViewById(WebBasePresenter.WEB_CONTENT);
            assertTrue(InVisit.texts(next.Screen).toString(), web != null && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<B>Lung sounds</B>")
                    && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<LI>Crackles</UL><UL><LI>Wheezes</UL>")); // a multi-select answer by its answers, one a line
        });
    }
}
