package com.zenlano.android.pc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.ClaimCodesHelper;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.business.presenters.visit.CarePlanDetailsPresenter;
import com.zenlano.pc.business.presenters.visit.CarePlanTasksPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Rules of the aide's tasks and of claim codes on the seed visits. */
@RunWith(RobolectricTestRunner.class)
public class VisitItemRulesTest
{
    /** The message the screen shows; the box is closed, so the next dialog is not mistaken for it. */
    private static String message()
    {
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        shown.dismiss();
        return String.valueOf(shadowOf(shown).getMessage());
    }

    @Test
    public void aideTasksSaveOnlyWhenEachIsDoneOrNotDoneWithANote() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5007, VisitCommandCenterPresenter.VISIT_ITEMS).row("Care Plan Tasks")
                .click(CarePlanTasksPresenter.ACP_SAVE);
        assertTrue(message().startsWith("Please select 'Completed' or 'Not Completed' for "));

        visit.longRow(CarePlanTasksPresenter.ACP_TREE, "Bath", "Completed").longRow(CarePlanTasksPresenter.ACP_TREE, "Ambulate", "Not Completed")
                .click(CarePlanDetailsPresenter.ACPD_SAVE);
        assertEquals("You must enter a value.", message());
        visit.click(CarePlanDetailsPresenter.ACPD_CANCEL).click(CarePlanTasksPresenter.ACP_SAVE);
        assertTrue(message().startsWith("Ambulate with assistance is marked as Not Complete, but there is no note."));

        IQueryResult row = TestAgency.db().execSingleResultRaw("SELECT count(*) FROM CarePlanTasks WHERE csvid = 5007 AND completed IS NOT NULL");
        assertEquals(0, row.getIntAt(0).intValue());
        row.close();
    }

    @Test
    public void aMedicareHomeHealthVisitIsOfferedItsGCodeAndHospiceNoClaimCodes() throws Exception
    {
        PCState state = TestAgency.logIn();
        state.refreshPatientEpisodeAndVisit(5181);
        ClaimCodesHelper helper = new ClaimCodesHelper(TestAgency.db(), state);
        assertEquals(1, helper.getPossibleClaimCodes().size());
        assertTrue(helper.isGCode(1));
        assertFalse(helper.hasGCode());

        state.refreshPatientEpisodeAndVisit(5182);
        assertFalse(new ClaimCodesHelper(TestAgency.db(), state).hasPossibleClaimCodes());
    }
}
