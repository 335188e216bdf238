package com.zenlano.pc.business.presenters.medications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.android.pc.framework.GenericView;
import com.zenlano.android.pc.framework.SignaturePad;
import com.zenlano.android.pc.ui.InVisit;
import com.zenlano.android.pc.ui.LoginAndSyncTest;
import com.zenlano.android.pc.ui.TestAgency;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.presenters.SignatureBasePresenter;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.business.presenters.search.BaseSearchPresenter;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/** The start-of-care visit's medication profile (the agency's own drug list, no FDB). */
@RunWith(RobolectricTestRunner.class)
public class MedicationProfileTest
{
    @Test
    public void aMedFoundInTheAgencyListOpensInTheEditor() throws Exception
    {
        GenericActivity list = InVisit.openItem(5001, VisitCommandCenterPresenter.VISIT_ITEMS, VisitItem.Meds);
        assertTrue(InVisit.texts(list).contains("Furosemide 20 mg tablet"));
        // the rows' check boxes are not drawn again under the list
        assertEquals(0, boxes(list.getWindow().getDecorView()));

        InVisit.click(list, MedicationsListPresenter.MEDICATIONS_ADD_BUTTON);
        GenericActivity search = InVisit.next(list);
        ((EditText) search.findViewById(BaseSearchPresenter.SEARCH_FILTER)).setText("Lisin");
        InVisit.click(search, BaseSearchPresenter.SEARCH_BUTTON);
        InVisit.row(search, BaseSearchPresenter.SEARCH_LIST, 0).performClick();
        TestAgency.settle();
        InVisit.returnTo(list, search);

        GenericActivity edit = InVisit.next(list);
        assertTrue(InVisit.texts(edit).contains("Lisinopril 10 mg tablet"));
        type(edit, MedicationsAddEditPresenter.MEDICATION_ITEM_DOSE_COMBOBOX, "1");
        type(edit, MedicationsAddEditPresenter.MEDICATION_ITEM_AMOUNT_COMBOBOX, "1 tablet");
        type(edit, MedicationsAddEditPresenter.MEDICATION_ITEM_FREQUENCY_COMBOBOX, "Once daily");
        type(edit, MedicationsAddEditPresenter.MEDICATION_ITEM_ROUTE_COMBOBOX, "By mouth");
        InVisit.clickAndAnswer(edit, MedicationsAddEditPresenter.MEDICATION_ITEM_START_DATE_BUTTON, null); // starts today
        InVisit.click(edit, MedicationsAddEditPresenter.MEDICATION_ITEM_SAVE_BUTTON);
        InVisit.returnTo(list, edit);
        assertTrue(InVisit.texts(list).contains("Lisinopril 10 mg tablet"));
        // the med added here is edited: its dose changed
        InVisit.row(list, MedicationsListPresenter.MEDICATIONS_LIST_VIEW, 1).performClick();
        TestAgency.settle();
        edit = InVisit.next(list);
        type(edit, MedicationsAddEditPresenter.MEDICATION_ITEM_DOSE_COMBOBOX, "2");
        // an end date picked, then cleared by a long press on its button
        InVisit.clickAndAnswer(edit, MedicationsAddEditPresenter.MEDICATION_ITEM_END_DATE_BUTTON, null);
        edit.findViewById(MedicationsAddEditPresenter.MEDICATION_ITEM_END_DATE_BUTTON).performLongClick();
        TestAgency.settle();
        InVisit.click(edit, MedicationsAddEditPresenter.MEDICATION_ITEM_SAVE_BUTTON);
        InVisit.returnTo(list, edit);

        // saved, the med added here is reviewed and the review signed
        saveAndSignReview(list);
        IQueryResult row = TestAgency.db().execSingleResultRaw(
                "SELECT dose || '/' || frequency || '/' || routeid || '/' || csvid FROM PatientMeds WHERE epiid = 1001 AND medname = 'Lisinopril 10 mg tablet' AND enddate IS NULL");
        assertTrue(row.hasRows());
        assertEquals("2/Once daily/1/5001", row.getStringAt(0));
        row.close();
    }

    @Test
    public void theEditorShowsTheStoredDose() throws Exception
    {
        GenericActivity list = InVisit.openItem(5001, VisitCommandCenterPresenter.VISIT_ITEMS, VisitItem.Meds);
        InVisit.row(list, MedicationsListPresenter.MEDICATIONS_LIST_VIEW, 0).performClick();
        TestAgency.settle();
        GenericActivity edit = InVisit.next(list);
        assertEquals("1", ((EditText) edit.findViewById(MedicationsAddEditPresenter.MEDICATION_ITEM_DOSE_COMBOBOX)).getText().toString());
        // the editor heads a med with words to read, and offers no entry box of the heading's or of the dose's length
        View heading = edit.findViewById(MedicationsAddEditPresenter.MEDICATIONS_ITEM_ADD_EDIT_TEXT_VIEW);
        assertFalse(heading instanceof EditText);
        assertEquals("EDIT MEDICATION", ((android.widget.TextView) heading).getText().toString());
        assertFalse(InVisit.texts(edit).contains("Enhanced Dose Max Length"));
        // left untouched, it closes on Cancel without asking to save (its route box set up no change)
        InVisit.click(edit, MedicationsAddEditPresenter.MEDICATION_ITEM_CANCEL_BUTTON);
        assertTrue(edit.isFinishing());
    }

    /** 60.1: with the agency's validation of referral meds on, each row shows its box or mark, and a tap on the empty box ticks it. */
    @Test
    public void referralMedsShowTheirBoxesAndMarks() throws Exception
    {
        GenericActivity list = InVisit.openItem(5001, VisitCommandCenterPresenter.VISIT_ITEMS, VisitItem.Meds, Settings.ALLOWENTRYOFMEDICATIONSONREFERRAL);
        // the furosemide needs no approval; the referral's metoprolol does
        assertEquals(R.drawable.list_item_validated, mark(list, 0, MedicationsListPresenter.MEDICATION_ITEM_VALIDATED_ICON));
        assertEquals(R.drawable.checkbox_empty, mark(list, 1, MedicationsListPresenter.MEDICATION_ITEM_CHECKBOX_EMPTY));
        InVisit.row(list, MedicationsListPresenter.MEDICATIONS_LIST_VIEW, 1).findViewById(MedicationsListPresenter.MEDICATION_ITEM_CHECKBOX_EMPTY).performClick();
        TestAgency.settle();
        assertEquals(R.drawable.checkbox_checked, mark(list, 1, MedicationsListPresenter.MEDICATION_ITEM_CHECKBOX_CHECKED));
        act(list, "Void");
        InVisit.answer("Yes");
        assertEquals(R.drawable.list_item_voided, mark(list, 0, MedicationsListPresenter.MEDICATION_ITEM_VOIDED_ICON));
    }

    /** 64.1: without the drug database, validating the referral's metoprolol from its long-press menu marks it validated, at the server too after the sync. */
    @Test
    public void oneReferralMedValidatesFromItsMenu() throws Exception
    {
        GenericActivity list = InVisit.openItem(5001, VisitCommandCenterPresenter.VISIT_ITEMS, VisitItem.Meds, Settings.ALLOWENTRYOFMEDICATIONSONREFERRAL);
        InVisit.row(list, MedicationsListPresenter.MEDICATIONS_LIST_VIEW, 1).performLongClick();
        InVisit.answer("Validate");
        assertEquals(R.drawable.list_item_validated, mark(list, 1, MedicationsListPresenter.MEDICATION_ITEM_VALIDATED_ICON));
        // nothing is left to validate: the validation controls are gone
        assertEquals(View.GONE, list.findViewById(MedicationsListPresenter.MEDICATIONS_VALIDATE_ALL_BUTTON).getVisibility());
        saveAndSignReview(list);
        assertEquals("N", LoginAndSyncTest.syncedValue(1001, 5001, "SELECT needsapproval FROM PatientMeds WHERE PatientMedID = 7005"));
    }

    /** The referral's metoprolol ticked on the list is validated at the Save, which goes on to the review and saves it. */
    @Test
    public void aTickedReferralMedValidatedAtTheSaveIsSaved() throws Exception
    {
        GenericActivity list = InVisit.openItem(5001, VisitCommandCenterPresenter.VISIT_ITEMS, VisitItem.Meds, Settings.ALLOWENTRYOFMEDICATIONSONREFERRAL);
        InVisit.row(list, MedicationsListPresenter.MEDICATIONS_LIST_VIEW, 1).findViewById(MedicationsListPresenter.MEDICATION_ITEM_CHECKBOX_EMPTY).performClick();
        TestAgency.settle();
        shadowOf(list).clickMenuItem(14); // the list's Save
        InVisit.answer("Validate");
        signReview(list);
        IQueryResult row = TestAgency.db().execSingleResultRaw("SELECT needsapproval FROM PatientMeds WHERE PatientMedID = 7005");
        assertEquals("N", row.getStringAt(0));
        row.close();
    }

    /** Saves the med list and signs the med review it opens. */
    private static void saveAndSignReview(GenericActivity list)
    {
        shadowOf(list).clickMenuItem(14); // the list's Save
        signReview(list);
    }

    private static void signReview(GenericActivity list)
    {
        TestAgency.settle();
        assertEquals("I have reviewed all of the client's medications with the client or caregiver.", InVisit.message()); // its attestation box read empty
        GenericActivity review = InVisit.next(list);
        View pad = pad(review.getWindow().getDecorView());
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20 + 90 * action, 30 + 40 * action, 0));
        InVisit.click(review, SignatureBasePresenter.BUTTON_SAVE);
        InVisit.returnTo(list, review);
    }

    /** The art of the shown box or mark of the med list's row. */
    private static int mark(GenericActivity list, int row, int id)
    {
        View mark = InVisit.row(list, MedicationsListPresenter.MEDICATIONS_LIST_VIEW, row).findViewById(id);
        assertEquals(View.VISIBLE, mark.getVisibility());
        return shadowOf(((ImageView) mark).getDrawable()).getCreatedFromResId();
    }

    private static View pad(View view)
    {
        for (int i = 0; !(view instanceof SignaturePad) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (pad(((ViewGroup) view).getChildAt(i)) != null)
                return pad(((ViewGroup) view).getChildAt(i));
        return view instanceof SignaturePad ? view : null;
    }

    /** The check boxes a screen shows outside its lists' rows. */
    private static int boxes(View view)
    {
        if (view.getVisibility() != View.VISIBLE || view instanceof GenericView.RowList)
            return 0;
        int boxes = view instanceof CheckBox ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            boxes += boxes(((ViewGroup) view).getChildAt(i));
        return boxes;
    }

    /** Enters a combo box value as picked from its suggestions (no filtering popup). */
    private static void type(GenericActivity screen, int id, String text)
    {
        ((AutoCompleteTextView) screen.findViewById(id)).setText(text, false);
        TestAgency.settle();
    }

    /** Long-taps the list's first med (the seeded furosemide) and picks the action. */
    private static void act(GenericActivity list, String action)
    {
        InVisit.row(list, MedicationsListPresenter.MEDICATIONS_LIST_VIEW, 0).performLongClick();
        InVisit.answer(action);
    }

    @Test
    public void discontinueAndVoidFollowTheMedsStateAndUndoRestoresIt() throws Exception
    {
        GenericActivity list = InVisit.openItem(5001, VisitCommandCenterPresenter.VISIT_ITEMS, VisitItem.Meds);

        // a discontinue date is picked from the med start on (the start was ten days ago)
        act(list, "Discontinue");
        DatePickerDialog picker = (DatePickerDialog) InVisit.dialog(null);
        HDateTime start = new HDateTime().setTimePartZero().add(Calendar.DATE, -10);
        assertEquals(HDateTime.DateFormat_MDYYYY.format(start),
                HDateTime.DateFormat_MDYYYY.format(new HDateTime(picker.getDatePicker().getMinDate())));
        InVisit.answer(null);
        // a med discontinued here offers its undo, not a void
        act(list, "Undo Discontinue");

        act(list, "Void");
        InVisit.answer("Yes");
        assertTrue(InVisit.texts(list).toString().contains("VOID: "));
        // a voided med cannot be discontinued
        act(list, "Discontinue");
        assertEquals("The medication could not be discontinued.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        act(list, "Undo Void");
        assertFalse(InVisit.texts(list).toString().contains("VOID: "));
    }
}
