/*
 * Opens visit 5001's Signature Forms item through the UI helpers, picks the consent form by its
 * caption, taps the agreement, and then checks the saved answer straight from the database rather
 * than through the screen.
 */
package com.zenlano.pc.business.formrunner;

import static org.junit.Assert.assertEquals;

import com.zenlano.android.pc.db.query.FormAnswersQuery;
import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.android.pc.ui.InVisit;
import com.zenlano.android.pc.ui.TestAgency;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.FormAnswers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The seed's consent form, from the start-of-care visit's Signature Forms item: the patient's
 * agreement is saved as the form's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ElectronicSignatureFormTest
{
    @Test
    public void theAgreementTappedOnTheConsentFormIsSaved() throws Exception
    {
        // Resets the shared form runner first, since a singleton's state would otherwise carry
        // over from an earlier test.
        FormRunnerSingleton.clear();
        GenericActivity categories = InVisit.openItem(5001, VisitCommandCenterPresenter.VISIT_ITEMS, VisitItem.SignatureForms);
        GenericActivity form = AssessmentFormTest.tap(categories, "Consent for Care");

        AssessmentFormTest.tap(form, "Agree");

        // Rows are looked up by visit 5001 and question 1010.
        List<FormAnswers> rows = new FormAnswersQuery(TestAgency.db()).loadByCsvidAndQuestionID(5001, 1010);
        // Only the first row is checked, and its answer is compared as the stored string.
        assertEquals("6", rows.get(0).getAnswer());
    }
}
