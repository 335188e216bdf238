/*
 * Drives the form runner through Robolectric screens for seeded visits and checks what reaches the
 * database. Tests find widgets by visible text: openForm opens a visit's Assessment item and then
 * a category. tap matches a TextView by text prefix, climbs to a clickable ancestor, clicks and
 * settles. saved and value read stored answers and other rows back with SQL. Dialogs that the
 * business thread waits on are fetched and answered through InVisit.
 */
package com.zenlano.pc.business.formrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlano.android.pc.db.query.FormAnswersQuery;
import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.android.pc.ui.InVisit;
import com.zenlano.android.pc.ui.TestAgency;
import com.zenlano.business.WebBasePresenter;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCTextEntryPresenter;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.FormAnswers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The physical assessment of the seed's start-of-care visit (csvid 5001), reached as a clinician
 * does: the visit's Assessment item, a category, its form; answers are tapped in the form runner.
 */
@RunWith(RobolectricTestRunner.class)
public class AssessmentFormTest
{
    /**
     * The csvid of the seeded visit that most tests use; the discharge test uses visit 5004.
     */
    private static final int VISIT = 5001;

    /** As in a new process: no form runners or answer maps left from the test before. */
    @Before
    public void newProcess()
    {
        // FormRunnerFactory reuses a started runner, as a later test shows, so without this a test
        // would inherit the form left by the one before.
        FormRunnerSingleton.clear();
    }

    /** Opens the visit's Assessment item, then the form of a category. */
    static GenericActivity openForm(String category) throws Exception
    {
        // The Assessment item opens the category screen, and tap leaves it for the category's
        // form.
        return tap(InVisit.openItem(VISIT, VisitCommandCenterPresenter.VISIT_ITEMS, VisitItem.Assessment), category);
    }

    /** Taps the widget showing text (or the row holding it) and returns the screen it opened, or the same screen. */
    public static GenericActivity tap(GenericActivity screen, String text)
    {
        // Matching is by prefix and depth-first, so the first visible text starting with these
        // words wins: "Yes" also matches longer labels.
        View view = find(screen.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on the screen: " + InVisit.texts(screen), view);
        // Labels often sit inside a clickable row. The walk stops at the first ancestor with a
        // listener, or at the root if none has one.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View)
            view = (View) view.getParent();
        view.performClick();
        TestAgency.settle();
        // A click that started an activity for result yields the new screen; otherwise the caller
        // keeps the same one.
        return shadowOf(screen).peekNextStartedActivityForResult() == null ? screen : InVisit.next(screen);
    }

    public static View find(View view, String text)
    {
        // Only visible text views count, so the answers of a hidden branch cannot be matched.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().toString().startsWith(text))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Exactly one saved row per visit and question is expected; a missing or duplicate row fails
     * here.
     */
    private static FormAnswers saved(int questionID) throws Exception
    {
        List<FormAnswers> rows = new FormAnswersQuery(TestAgency.db()).loadByCsvidAndQuestionID(VISIT, questionID);
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    @Test
    public void answersTappedInTheCardiopulmonaryFormAreSavedForTheVisit() throws Exception
    {
        GenericActivity form = openForm("Cardiopulmonary");

        // Crackles and Wheezes are saved together as ids 4 and 5 of question 1001. After next, No
        // on question 1002 is saved as 2.
        tap(form, "Crackles");
        tap(form, "Wheezes");
        form.findViewById(FormRunnerPresenter.BTNNEXT).performClick();
        TestAgency.settle();
        tap(form, "No");

        FormAnswers lungs = saved(1001);
        assertEquals("4,5", lungs.getAnswer());
        assertEquals(FormRunnerQuestionType.MULTIPLE_LIST.SavedAnswerTypeCode, lungs.getAnswerType());
        FormAnswers edema = saved(1002);
        assertEquals("2", edema.getAnswer());
        assertEquals(FormRunnerQuestionType.SINGLE_LIST.SavedAnswerTypeCode, edema.getAnswerType());
    }

    @Test
    public void aBranchingAnswerShowsItsSubFormQuestionAndAnotherAnswerDropsIt() throws Exception
    {
        GenericActivity form = openForm("Respiratory");

        tap(form, "Yes");
        // The branching Yes shows its sub-form question on the same screen.
        assertTrue(InVisit.texts(form).contains("Oxygen in use?"));
        form.findViewById(FormRunnerPresenter.BTNPREVIOUS).performClick();
        TestAgency.settle();
        // the saved answer changes only after the clinician confirms it
        find(form.getWindow().getDecorView(), "No").performClick();
        // After confirming, question 1006 has no row: the query gives null, not an empty list,
        // when nothing is found.
        InVisit.answer(ResourceString.ACTION_YES.toString());

        assertEquals("2", saved(1005).getAnswer());
        assertNull(new FormAnswersQuery(TestAgency.db()).loadByCsvidAndQuestionID(VISIT, 1006));
    }

    @Test
    public void theScoreQuestionsLuaScriptSavesTenTimesTheFormScore() throws Exception
    {
        GenericActivity form = openForm("Respiratory");

        tap(form, "Yes");
        // One Yes answers the branching question and the other its sub-form question. The scored
        // question then holds 30, ten times a form score of 3.
        tap(form, "Yes");

        assertEquals("30", saved(1007).getAnswer());
    }

    static String value(String sql) throws Exception
    {
        // A null row and a NULL first column both give null, which the group_concat over no rows
        // below relies on.
        IQueryResult row = TestAgency.db().execSingleResultRaw(sql);
        String value = row == null ? null : row.getStringAt(0);
        if (row != null)
            row.close();
        return value;
    }

    /** Taps the widget showing text; returns the dialog the business thread then waits on. */
    private static AlertDialog tapAndAsk(GenericActivity screen, String text)
    {
        // There is no settle here: the click leaves the business thread waiting on a dialog, which
        // is returned unanswered for the caller to read.
        View view = find(screen.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
        return (AlertDialog) InVisit.dialog(null);
    }

    private static void next(GenericActivity form)
    {
        form.findViewById(FormRunnerPresenter.BTNNEXT).performClick();
        TestAgency.settle();
    }

    @Test
    public void skipAnsweredPassesOverAnsweredQuestionsToTheFirstUnanswered() throws Exception
    {
        GenericActivity form = openForm("Cardiopulmonary");
        tap(form, "Crackles");
        // Going back to the answered first question, skip answered moves on to the edema question,
        // the first without an answer.
        next(form);
        form.findViewById(FormRunnerPresenter.BTNPREVIOUS).performClick();
        TestAgency.settle();
        assertTrue(InVisit.texts(form).contains("Lung sounds"));

        form.findViewById(FormRunnerPresenter.BTNSKIPANSWERED).performClick();
        TestAgency.settle();

        assertTrue(InVisit.texts(form).contains("Edema present?"));
    }

    @Test
    public void anAnswerConflictingWithAnotherQuestionShowsTheConflictAndMayBeChanged() throws Exception
    {
        GenericActivity form = openForm("Cardiopulmonary");
        tap(form, "Clear");
        next(form);
        // the conflicting answer is coloured as its question opens, before any tap
        Drawable yes = find(form.getWindow().getDecorView(), "Yes").getBackground();
        assertTrue(String.valueOf(yes), yes instanceof ColorDrawable && ((ColorDrawable) yes).getColor() == FormRunnerHelper.Colors.CONFLICT_POTENTIAL_WARNING);

        AlertDialog asked = tapAndAsk(form, "Yes");
        assertTrue(String.valueOf(shadowOf(asked).getMessage()).contains("Clear lungs with edema: check lung sounds again."));
        // Changing the current answer drops the conflicting Yes, so question 1002 is never saved.
        InVisit.answer(ResourceString.FR_ActionChangeCurrent.toString());

        assertNull(new FormAnswersQuery(TestAgency.db()).loadByCsvidAndQuestionID(VISIT, 1002));
    }

    @Test
    public void aNonCriticalDiseaseStateValidationKeptTakesTheClinicalExceptionNoteAndSavesTheAnswer() throws Exception
    {
        GenericActivity categories = InVisit.openItem(VISIT, VisitCommandCenterPresenter.VISIT_ITEMS, VisitItem.Assessment);
        GenericActivity form = tap(categories, "Cardiopulmonary");
        tap(form, "Crackles");
        next(form);

        // Answering No keeps the answer and opens a note screen for the reason.
        AlertDialog asked = tapAndAsk(form, "Yes");
        assertTrue(String.valueOf(shadowOf(asked).getMessage()).startsWith("Edema with heart failure: call the physician today."));
        InVisit.answer(ResourceString.ACTION_NO.toString());
        GenericActivity note = InVisit.next(form);
        ((EditText) note.findViewById(PCTextEntryPresenter.EDITTEXT)).append(" Physician called.");
        TestAgency.settle();
        // Saving the note leads back to the form and then to the categories; the stored note ends
        // with the reason typed.
        InVisit.click(note, PCTextEntryPresenter.SAVEBUTTON);
        InVisit.returnTo(form, note);
        InVisit.returnTo(categories, form);

        assertEquals("1", saved(1002).getAnswer());
        assertTrue(value("SELECT NoteText FROM Notes WHERE csvid = 5001 AND NoteType = 17").endsWith("Reason: Physician called."));
    }

    @Test
    public void theLookbackMenuShowsTheEarlierOasisAnswerToTheQuestion() throws Exception
    {
        GenericActivity form = openForm("Cardiopulmonary");
        tap(form, "Crackles");
        next(form);

        // Lookback opens a web screen whose HTML shows the question in bold and the earlier answer
        // as a list item.
        shadowOf(form).clickMenuItem(PhysicalAssessmentFormRunnerPresenter.MENUITEM_LOOKBACK);
        TestAgency.settle();
        WebView web = (WebView) InVisit.next(form).findViewById(WebBasePresenter.WEB_CONTENT);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<B>Edema present?</B>") && page.contains("<LI>Yes"));
    }

    @Test
    public void anUnfinishedFormKeepsItsAnswersInTheTemporaryTableAndFinishingMovesThemToUpload() throws Exception
    {
        GenericActivity categories = InVisit.openItem(VISIT, VisitCommandCenterPresenter.VISIT_ITEMS, VisitItem.Assessment);
        GenericActivity form = tap(categories, "Cardiopulmonary");
        tap(form, "Crackles");
        next(form);
        // Back before finishing keeps the answer only in FormAnswersLocal; the answer table has no
        // row for it yet.
        form.onBackPressed();
        TestAgency.settle();

        assertEquals("1001=4", value("SELECT group_concat(QuestionID || '=' || Answer) FROM FormAnswersLocal WHERE csvid = 5001"));
        assertNull(new FormAnswersQuery(TestAgency.db()).loadByCsvidAndQuestionID(VISIT, 1001));

        InVisit.returnTo(categories, form);
        // Reopening brings the kept answer back, so only the second question needs a tap.
        // Finishing empties the local table and saves both answers.
        form = tap(categories, "Cardiopulmonary");
        next(form);
        tap(form, "No");

        assertNull(value("SELECT group_concat(QuestionID) FROM FormAnswersLocal WHERE csvid = 5001"));
        assertEquals("4", saved(1001).getAnswer());
        assertEquals("2", saved(1002).getAnswer());
    }

    @Test
    public void theFactoryReusesAStartedFormAlsoWhenAConflictReopensIt() throws Exception
    {
        PCState state = TestAgency.logIn();
        state.refreshPatientEpisodeAndVisit(VISIT);
        FormRunnerSingleton.getAllAnsweredMap(state); // entering the visit: the answers of another visit are dropped
        // A second request for the category with a different id list returns the same runner, and
        // so does starting one for a conflict on form 100. Only one started-form row is written.
        FormRunnerPresenter started = FormRunnerFactory.getInstance(state, "Cardiopulmonary", new ArrayList<Integer>(Arrays.asList(100)), FormType.PHYSICAL_ASSESSMENT, 1);

        FormRunnerPresenter again = FormRunnerFactory.getInstance(state, "Cardiopulmonary", new ArrayList<Integer>(Arrays.asList(0, 100, 100)), FormType.PHYSICAL_ASSESSMENT, 1);
        assertSame(started, again);
        assertSame(started, FormRunnerFactory.startFormRunnerForConflict(100, -1, state));
        assertEquals("1", value("SELECT COUNT(*) FROM FormRunnerStartedForms WHERE csvid = 5001"));
    }

    @Test
    public void aDischargeAnswerMakingAnAvoidableEventAsksForCommentsAndSavesTheEvent() throws Exception
    {
        // Visit 5004 is opened with the outcome-measures setting switched on.
        GenericActivity categories = InVisit.openItem(5004, VisitCommandCenterPresenter.VISIT_ITEMS, VisitItem.Assessment, com.zenlano.pc.business.Settings.ENABLEOUTCOMEMEASURESREPORTINGHH);
        GenericActivity form = tap(categories, "Discharge");
        tap(form, "Inpatient facility");

        AlertDialog asked = tapAndAsk(form, "Yes");
        assertTrue(String.valueOf(shadowOf(asked).getMessage()), String.valueOf(shadowOf(asked).getMessage()).contains("Emergent care for improper medication administration"));
        // Continuing opens a comments screen; the event row checked below joins its type id with
        // the comment typed.
        InVisit.answer(ResourceString.ACTION_CONTINUE.toString());
        GenericActivity comments = InVisit.next(form);
        ((EditText) comments.findViewById(PCTextEntryPresenter.EDITTEXT)).setText("Took a double dose of furosemide.");
        TestAgency.settle();
        InVisit.click(comments, PCTextEntryPresenter.SAVEBUTTON);
        InVisit.returnTo(form, comments);
        tap(form, "Walks independently");

        assertEquals("3 Took a double dose of furosemide.", value("SELECT typeid || ' ' || comments FROM AdverseEvents WHERE csvid = 5004"));
        // the agency reports outcome measures and sets no OASIS warning dates: leaving the done assessment opens them (it threw)
        InVisit.returnTo(categories, form);
        categories.onBackPressed();
        TestAgency.settle();
        GenericActivity measures = InVisit.next(categories);
        assertEquals("OutcomeAndProcessMeasures", measures.getIntent().getStringExtra(com.zenlano.android.pc.framework.ViewFactory.VIEW_TYPE_TAG));
        // the seed agency's measures, each with its start-of-care and discharge answers: ambulation (publicly reported) went
        // from 2 to 0; the discharge reason (M2420) is an inpatient facility, 9, which Discharged to Community scores negative
        assertTrue(InVisit.texts(measures).toString(), InVisit.texts(measures).toString().contains("All, Improvement in Ambulation/Locomotion, 2, 0, POS+,"));
        tap(measures, "All");
        assertTrue(InVisit.texts(measures).toString(), InVisit.texts(measures).toString().contains("All, Discharged to Community, --, 9, NEG-, Improvement"));
        // a measure's details return to its answer; the answer changed, the measures recalculated show it on both tabs
        GenericActivity report = tap(measures, "Improvement in Ambulation/Locomotion");
        WebView web = (WebView) report.findViewById(WebBasePresenter.WEB_CONTENT);
        // Two link loads are fed to the web client by hand: a measure detail link, then
        // returntoanswer, which opens the form at that answer.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, com.zenlano.android.pc.framework.GenericView.WEB_BASE_URL + "1-101-M1860-2");
        TestAgency.settle();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, com.zenlano.android.pc.framework.GenericView.WEB_BASE_URL + "returntoanswer");
        TestAgency.settle();
        form = InVisit.next(report);
        // Changing the answer to Chairfast asks first to confirm and then to save, and both are
        // accepted.
        tapAndAsk(form, "Chairfast");
        InVisit.answer(ResourceString.ACTION_YES.toString());
        InVisit.answer(ResourceString.ACTION_SAVE.toString());
        InVisit.returnTo(report, form);
        // The measures screen is handed the report's result by hand, and the Yes after it returns
        // there recalculated.
        shadowOf(measures).receiveResult(report.getIntent(), shadowOf(report).getResultCode(), shadowOf(report).getResultIntent());
        InVisit.answer(ResourceString.ACTION_YES.toString()); // return to the measures, recalculated
        tap(measures, "Publicly Reported");
        // Ambulation now goes from 2 to 4 and scores NEG-, where going from 2 to 0 scored POS+.
        assertTrue(InVisit.texts(measures).toString(), InVisit.texts(measures).toString().contains("All, Improvement in Ambulation/Locomotion, 2, 4, NEG-,"));
    }
}
