package com.zenlano.pc.business.formrunner;

import static org.junit.Assert.assertEquals;

import com.zenlano.android.pc.db.query.FormAnswersQuery;
import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.android.pc.ui.InVisit;
import com.zenlano.android.pc.ui.TestAgency;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.FormAnswers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start-of-care visit's Pathways item opens the NDP form of the pathway its skilled-nursing
 * service code follows (seed: heart failure, form 400); the answer is saved as an NDP answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PathwayFormTest
{
    @Test
    public void thePathwaysItemRunsThePathwaysFormAndSavesItsAnswer() throws Exception
    {
        runsThePathwaysFormAndSavesItsAnswer(5001, 1020);
    }

    /** The hospice add-on visit's required Pathways item runs the comfort pathway's form (seed: form 410). */
    @Test
    public void theHospiceAddOnsPathwaysItemRunsTheComfortForm() throws Exception
    {
        runsThePathwaysFormAndSavesItsAnswer(5182, 1030);
    }

    private static void runsThePathwaysFormAndSavesItsAnswer(int csvid, int questionId) throws Exception
    {
        FormRunnerSingleton.clear();
        GenericActivity form = InVisit.openItem(csvid, VisitCommandCenterPresenter.VISIT_ITEMS, VisitItem.Pathways);

        AssessmentFormTest.tap(form, "Yes");

        FormAnswers answer = new FormAnswersQuery(TestAgency.db()).loadByCsvidAndQuestionID(csvid, questionId).get(0);
        assertEquals("1", answer.getAnswer());
        assertEquals(FormType.NDP.getFType(), answer.getFType().charValue());
    }
}
