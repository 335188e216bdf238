/*
 * Drives seed visits through their items screens under Robolectric, checking each rule twice: by
 * the message the refused action shows and by the rows left in the test database. VisitItemRunner
 * clicks, types and follows screens, InVisit reads the dialog text, and value or
 * execSingleResultRaw query the same database the screens write. The rules covered are care plan
 * tasks that need a status and a note, claim codes offered per visit, supply quantities above par
 * level, and demographics edits.
 */
package com.zenlano.android.pc.ui;

import static com.zenlano.android.pc.ui.ClinicianDay.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.ClaimCodesHelper;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.business.presenters.demographics.AddressEditorPresenter;
import com.zenlano.pc.business.presenters.demographics.DemographicsMenuPresenter;
import com.zenlano.pc.business.presenters.supplies.SuppliesDeliveredPresenter;
import com.zenlano.pc.business.presenters.supplies.SupplyRequisitionAddEditRowPresenter;
import com.zenlano.pc.business.presenters.supplies.SupplyRequisitionListPresenter;
import com.zenlano.pc.business.presenters.supplies.SupplyRequisitionSearchListPresenter;
import com.zenlano.pc.business.presenters.visit.CarePlanDetailsPresenter;
import com.zenlano.pc.business.presenters.visit.CarePlanTasksPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Rules of the aide's tasks, claim codes, supply quantities and demographics changes on the seed visits. */
@RunWith(RobolectricTestRunner.class)
public class VisitItemRulesTest
{
    @Test
    public void aideTasksSaveOnlyWhenEachIsDoneOrNotDoneWithANote() throws Exception
    {
        // With no task marked yet, the very first save is refused and names a task still lacking a
        // status.
        VisitItemRunner visit = new VisitItemRunner(5007, VisitCommandCenterPresenter.VISIT_ITEMS).row("Care Plan Tasks")
                .click(CarePlanTasksPresenter.ACP_SAVE);
        assertTrue(InVisit.message().startsWith("Please select 'Completed' or 'Not Completed' for "));
        // The first warning is dismissed before the tasks are marked, so it is not left open over
        // the screens that follow.
        ShadowDialog.getLatestDialog().dismiss();

        // Marking Ambulate "Not Completed" opens a details screen whose save without a value is
        // refused; cancelling returns to the tasks, where the save is then refused for the missing
        // note.
        visit.longRow(CarePlanTasksPresenter.ACP_TREE, "Bath", "Completed").longRow(CarePlanTasksPresenter.ACP_TREE, "Ambulate", "Not Completed")
                .click(CarePlanDetailsPresenter.ACPD_SAVE);
        assertEquals("You must enter a value.", InVisit.message());
        visit.click(CarePlanDetailsPresenter.ACPD_CANCEL).click(CarePlanTasksPresenter.ACP_SAVE);
        assertTrue(InVisit.message().startsWith("Ambulate with assistance is marked as Not Complete, but there is no note."));

        // Not even Bath, marked Completed, was written: neither refused save stored any task of
        // visit 5007.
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
        assertEquals(2, helper.getPossibleClaimCodes().size()); // and the CPT code its private insurance offers
        // The second offered code is the G-code, while hasGCode still reports none for the visit.
        assertTrue(helper.isGCode(1));
        assertFalse(helper.hasGCode());

        // Visit 5182, the hospice one, is offered no codes at all.
        state.refreshPatientEpisodeAndVisit(5182);
        assertFalse(new ClaimCodesHelper(TestAgency.db(), state).hasPossibleClaimCodes());
    }

    @Test
    public void aboveParLevelAskedAndNotedThenDeliveriesStopAtTheRequisitionedQuantity() throws Exception
    {
        // Quantity 3 is above the par level, so the first Save asks and is answered Yes, and the
        // next Save is refused until the exception text is typed.
        VisitItemRunner visit = new VisitItemRunner(5181, VisitCommandCenterPresenter.VISIT_ITEMS).row("Supply Orders").click(SupplyRequisitionListPresenter.ADD_BUTTON)
                .row(SupplyRequisitionSearchListPresenter.REQUISITIONADD_LISTVIEW, "Glucose test strips")
                .choose(SupplyRequisitionAddEditRowPresenter.DELMETHOD_SPINNER, "Vendor to client").text(SupplyRequisitionAddEditRowPresenter.QUANTITY_EDITTEXT, "3")
                .tapAndAnswer("Save", "Yes").tap("Save");
        assertTrue(InVisit.message().startsWith("No detail text has been entered for the Par Level Exception."));
        visit.text(SupplyRequisitionAddEditRowPresenter.PAR_EXCEPTION_EDITTEXT, "Testing twice a day").tap("Save").menu(SupplyRequisitionSearchListPresenter.OPT_MENU_ITEM_SAVE);
        // The query joins the saved quantity with the visit's type 18 note, giving "3 Testing
        // twice a day".
        assertEquals("3 Testing twice a day", value("SELECT D.quantity || ' ' || N.NoteText FROM PatientSupplyOrderDetails D, Notes N WHERE D.csvid = 5181 AND N.csvid = 5181 AND N.NoteType = 18"));

        // Typing 5 delivered is cut back to the 3 requisitioned, which is what the field then
        // shows.
        visit.back().row("Supplies Used").row(SuppliesDeliveredPresenter.SUPPLIES_DELIVERED_LIST, "Glucose test strips")
                .text(SuppliesDeliveredPresenter.SUPPLIES_DELIVERED_COUNT_TEXT, "5");
        assertEquals("3", visit.shown(SuppliesDeliveredPresenter.SUPPLIES_DELIVERED_COUNT_TEXT));
    }

    @Test
    public void onlyValidAddressAndPhoneChangesAreRecordedForUploadFieldByField() throws Exception
    {
        // A three-digit zip is refused and nothing is recorded for visit 5001.
        VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row("Demographics").row(DemographicsMenuPresenter.MENU_LIST, "Address")
                .text(AddressEditorPresenter.ADDRESS_STREET, "9 Oak Ave").text(AddressEditorPresenter.ADDRESS_ZIP, "627").click(AddressEditorPresenter.ADDRESS_SAVE);
        assertEquals("The zip code you entered is invalid.", InVisit.message());
        assertEquals("0", value("SELECT count(*) FROM DemographicsChanges WHERE csvid = 5001"));

        visit.text(AddressEditorPresenter.ADDRESS_ZIP, "62701").text(AddressEditorPresenter.ADDRESS_PHONE, "217-555-0199")
                .choose(AddressEditorPresenter.ADDRESS_COUNTY, "Sangamon").click(AddressEditorPresenter.ADDRESS_SAVE);
        // Each changed field gets its own row, and ordering by field yields Address, County,
        // HomePhone; the unchanged zip is not among them.
        assertEquals("Address=9 Oak Ave,County=Sangamon,HomePhone=217-555-0199", value("SELECT group_concat(field || '=' || value) FROM (SELECT * FROM DemographicsChanges WHERE csvid = 5001 ORDER BY field)"));
        // The patient row is flagged Y and already carries the new street.
        assertEquals("Y 9 Oak Ave", value("SELECT DemographicsChanges || ' ' || Address FROM Patients1 WHERE csvid = 5001"));
    }
}
