/*
 * Drives the allergy list of visit 5001, opened from the visit's forms, and checks
 * PatientAllergies rows of episode 1001 with raw SQL. addLatex runs the add flow: the list's add
 * button opens a search, the filter "Lat" is searched and its first hit picked, and returnTo
 * brings back the list. It returns that list, so a call can be chained into openItem. The allergy
 * added by search is AllergyID 2, the one already on the list AllergyID 1.
 */
package com.zenlano.pc.business.presenters.prnform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.android.pc.ui.InVisit;
import com.zenlano.android.pc.ui.TestAgency;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.business.presenters.search.BaseSearchPresenter;
import com.zenlano.pc.interfaces.VisitItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The allergies of the start-of-care visit's client (Ann Baker: penicillin), opened from the visit's forms. */
@RunWith(RobolectricTestRunner.class)
public class AllergiesTest
{
    /**
     * First column of the first row, or null when nothing matches; the deletion test relies on
     * null meaning the row is gone.
     */
    private static String value(String sql) throws Exception
    {
        IQueryResult row = TestAgency.db().execSingleResultRaw(sql);
        String value = row.hasRows() ? row.getStringAt(0) : null;
        row.close();
        return value;
    }

    private static GenericActivity addLatex(GenericActivity list)
    {
        InVisit.click(list, PrnBaseListPresenter.PRN_ADD_BUTTON);
        GenericActivity search = InVisit.next(list);
        ((EditText) search.findViewById(BaseSearchPresenter.SEARCH_FILTER)).setText("Lat");
        InVisit.click(search, BaseSearchPresenter.SEARCH_BUTTON);
        InVisit.row(search, BaseSearchPresenter.SEARCH_LIST, 0).performClick();
        TestAgency.settle();
        InVisit.returnTo(list, search);
        return list;
    }

    @Test
    public void anAllergyFoundBySearchIsAddedToTheEpisode() throws Exception
    {
        GenericActivity list = InVisit.openItem(5001, VisitCommandCenterPresenter.FORMS, VisitItem.Allergies);
        assertTrue(InVisit.texts(list).contains("Penicillin"));

        addLatex(list);
        assertTrue(InVisit.texts(list).contains("Latex"));
        // The new row carries the visit that added it.
        assertEquals("5001", value("SELECT csvid FROM PatientAllergies WHERE epiid = 1001 AND AllergyID = 2"));
    }

    @Test
    public void deletingRemovesAnAllergyAddedHereAndVoidsOneAlreadySent() throws Exception
    {
        GenericActivity list = addLatex(InVisit.openItem(5001, VisitCommandCenterPresenter.FORMS, VisitItem.Allergies));
        // Both rows are deleted through the long-press menu, each answered with Delete twice.
        for (int row : new int[] { 1, 0 })
        {
            InVisit.row(list, PrnBaseListPresenter.PRN_LIST_VIEW, row).performLongClick();
            InVisit.answer("Delete");
            InVisit.answer("Delete");
        }
        // The allergy added on this visit leaves no row, while the one already there keeps its row
        // with a VoidDate and stays on the list shown as voided.
        assertEquals(null, value("SELECT AllergyID FROM PatientAllergies WHERE epiid = 1001 AND AllergyID = 2"));
        assertTrue(value("SELECT VoidDate FROM PatientAllergies WHERE epiid = 1001 AND AllergyID = 1") != null);
        assertTrue(InVisit.texts(list).toString().contains("Penicillin (Voided on"));
    }
}
