package com.zenlano.pc.business.presenters.medications;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.android.pc.ui.InVisit;
import com.zenlano.android.pc.ui.TestAgency;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.business.presenters.search.BaseSearchPresenter;
import com.zenlano.pc.interfaces.VisitItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J26: the start-of-care visit's medication profile (the agency's own drug list, no FDB). */
@RunWith(RobolectricTestRunner.class)
public class MedicationProfileTest
{
    @Test
    public void aMedFoundInTheAgencyListOpensInTheEditor() throws Exception
    {
        GenericActivity list = InVisit.openItem(5001, VisitCommandCenterPresenter.VISIT_ITEMS, VisitItem.Meds);
        assertTrue(InVisit.texts(list).contains("Furosemide 20 mg tablet"));

        InVisit.click(list, MedicationsListPresenter.MEDICATIONS_ADD_BUTTON);
        GenericActivity search = InVisit.next(list);
        ((EditText) search.findViewById(BaseSearchPresenter.SEARCH_FILTER)).setText("Lisin");
        InVisit.click(search, BaseSearchPresenter.SEARCH_BUTTON);
        InVisit.row(search, BaseSearchPresenter.SEARCH_LIST, 0).performClick();
        TestAgency.settle();
        InVisit.returnTo(list, search);

        GenericActivity edit = InVisit.next(list);
        assertTrue(InVisit.texts(edit).contains("Lisinopril 10 mg tablet"));
    }
}
