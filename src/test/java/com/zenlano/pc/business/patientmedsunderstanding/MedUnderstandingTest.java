/*
 * Drives the seeded agency's visits through the UI helpers. In the first test, visit 5001's Meds
 * Understanding list opens the edit screen for its first medication; an answer and notes are
 * entered, both screens are saved, and the row is read straight from PatientMedUnderstanding. In
 * the second test, visit 5002's list shows its answers with captions, and a long-click menu opens
 * the history screen, whose texts are checked.
 */
package com.zenlano.pc.business.patientmedsunderstanding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.android.pc.ui.InVisit;
import com.zenlano.android.pc.ui.TestAgency;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.interfaces.VisitItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The client's understanding of the start-of-care visit's medication (furosemide), taught from the visit's forms. */
@RunWith(RobolectricTestRunner.class)
public class MedUnderstandingTest
{
    @Test
    public void understandingAnsweredInTheVisitIsStoredForTheMed() throws Exception
    {
        GenericActivity list = InVisit.openItem(5001, VisitCommandCenterPresenter.FORMS, VisitItem.MedsUnderstanding);
        assertTrue(InVisit.texts(list).contains("Furosemide 20 mg tablet"));

        // TestAgency.settle runs after each UI action, before the next screen or view is read.
        InVisit.row(list, MedUnderstandingListPresenter.MED_UNDERSTANDING_LIST, 0).performClick();
        TestAgency.settle();
        GenericActivity edit = InVisit.next(list);
        // the med's name reads as text, not as an entry box that nothing saves
        android.view.View name = com.zenlano.pc.business.formrunner.AssessmentFormTest.find(edit.getWindow().getDecorView(), "Furosemide 20 mg tablet");
        // On failure, the message names the view's actual class.
        assertTrue(name.getClass().getName(), !(name instanceof EditText));
        // Only purpose is tapped, so purpose, action and side effect read "YNN" below.
        InVisit.click(edit, MedUnderstandingEditPresenter.MED_UNDERSTANDING_EDIT_PURPOSE);
        ((EditText) edit.findViewById(MedUnderstandingEditPresenter.MED_UNDERSTANDING_EDIT_NOTES)).setText("Knows it is a water pill");
        TestAgency.settle();
        InVisit.click(edit, MedUnderstandingEditPresenter.MED_UNDERSTANDING_EDIT_SAVE);
        // The edit screen's save alone is not checked; the list's own save comes after returning
        // to the list.
        InVisit.returnTo(list, edit);
        InVisit.click(list, MedUnderstandingListPresenter.MED_UNDERSTANDING_SAVE);

        IQueryResult row = TestAgency.db().execSingleResultRaw(
                "SELECT purpose || action || sideeffect, understandingnotes, csvid, transtype FROM PatientMedUnderstanding WHERE medid = 11 AND processid = 9001");
        assertTrue(row.hasRows());
        assertEquals("YNN", row.getStringAt(0));
        assertEquals("Knows it is a water pill", row.getStringAt(1));
        // csvid is the visit the answer was given in.
        assertEquals(5001, row.getIntAt(2).intValue());
        assertEquals("A", row.getStringAt(3)); // sent at the sync
        row.close();
    }

    /** Carl Diaz (routine visit 5002): the understanding of his insulin seeded from an earlier visit is its history. */
    @Test
    public void historyShowsTheUnderstandingSeededForTheMed() throws Exception
    {
        GenericActivity list = InVisit.openItem(5002, VisitCommandCenterPresenter.FORMS, VisitItem.MedsUnderstanding);
        // List rows show each answer as "Caption: value".
        assertTrue(InVisit.texts(list).toString(), InVisit.texts(list).containsAll(java.util.Arrays.asList("Action: Y", "Purpose: Y"))); // each list answer with its caption
        InVisit.row(list, MedUnderstandingListPresenter.MED_UNDERSTANDING_LIST, 0).performLongClick();
        // The long-click opens a menu, and "View History" is picked from it.
        InVisit.answer("View History");
        List<String> history = InVisit.texts(InVisit.next(list));
        assertTrue(history.toString(), history.contains("Insulin glargine 100 unit/mL 10 units") && history.contains("Knows to rotate the injection sites"));
        // indexOfSubList requires these four texts to be next to each other in this order.
        assertTrue(history.toString(), java.util.Collections.indexOfSubList(history, java.util.Arrays.asList("Purpose", "= Y", "Directions", "= Y")) >= 0); // each answer under its caption
    }
}
