/*
 * Robolectric tests of two diagnosis-editor rules on visit 5001 of episode 1001, each reached
 * through the Diagnoses item. Picking a code the episode already has is refused with an alert.
 * Moving the second row up to the primary spot swaps its Seq with the primary's.
 */
package com.zenlano.android.pc.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.business.presenters.diagnoses.DiagnosesEditorPresenter;
import com.zenlano.pc.business.presenters.diagnoses.DiagnosesListPresenter;
import com.zenlano.pc.business.presenters.diagnoses.DiagnosesSelectPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The ICD code rules of the diagnosis editor, on episode 1001 (I50.9 primary, E11.9 with Z79.4, I10). */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisRulesTest
{
    /**
     * "Essential (primary)" picks I10, which episode 1001 already has, so the editor refuses it.
     */
    @Test
    public void aCodeTheEpisodeAlreadyHasIsNotTakenAgain() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row("Diagnoses")
                .click(DiagnosesListPresenter.DIAG_ADD_BUTTON).click(DiagnosesEditorPresenter.DIAG_SELECT_BUTTON).click(DiagnosesSelectPresenter.DIAG_SELECT_SEARCH_BUTTON_)
                .row(DiagnosesSelectPresenter.DIAG_SELECT_LIST, "Essential (primary)");

        // getLatestAlertDialog gives the last alert shown, whose message is the refusal.
        assertEquals("Duplicate ICD Codes not allowed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aDiagnosisMovedUpToThePrimarySpotSwapsWithThePrimary() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row("Diagnoses");
        // Row 1 is the list's second row, E11.9.
        InVisit.row(visit.Screen, DiagnosesListPresenter.DIAG_LIST_VIEW, 1).performLongClick();
        InVisit.answer("Move Up");
        // "Move" confirms the move, and the list is saved so the new order is written.
        visit.answer("Move").click(DiagnosesListPresenter.DIAG_SAVE_BUTTON);

        // E11.9 takes the primary's 10, and its companion Z79.4 moves with it to 11. I50.9 drops
        // to 20, and I10 stays at 30.
        assertEquals("E11.9 10, Z79.4 11, I50.9 20, I10 30", TestAgency.db().execSingleResultRaw(
                "SELECT group_concat(ICDCode || ' ' || Seq, ', ') FROM (SELECT * FROM PatientDiagnosis WHERE epiid = 1001 ORDER BY Seq)").getStringAt(0));
    }
}
