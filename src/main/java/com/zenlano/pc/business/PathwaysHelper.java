/*
 * Resolves the pathway and form for the current visit and undoes the work a previous pathway run
 * produced. getPathway and getFormID both key off the visit's service code. getPresenter turns the
 * form ID into a form-runner presenter, or returns null after marking the Pathways task complete
 * when the form is not active. warnOnPathwaysEdit asks the user before a rerun and, if they agree,
 * calls deleteNewOrderItems inside a database transaction; that method reverts related records
 * through deleteNewOrderReasons. All methods read the visit, episode and patient from the shared
 * PCState and record task completion through one CompletedItemsQuery.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.CompletedItemsQuery;
import com.zenlano.android.pc.db.query.FormQuestionsJoinQuestionsQuery;
import com.zenlano.android.pc.db.query.NDPFormPickerQuery;
import com.zenlano.android.pc.db.query.NewOrdersQuery;
import com.zenlano.android.pc.db.query.PathwaysQuery;
import com.zenlano.android.pc.db.query.PatientCalendarQuery;
import com.zenlano.android.pc.db.query.PatientLevelOfCareQuery;
import com.zenlano.android.pc.db.query.PatientMedsJoinPatientMedUnderstandingQuery;
import com.zenlano.android.pc.db.query.PatientPRNAllotmentQuery;
import com.zenlano.android.pc.db.query.PatientSuppliesJoinedQuery;
import com.zenlano.android.pc.db.query.PatientVisitScheduleQuery;
import com.zenlano.android.pc.db.query.VitalSignParametersQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.BusinessRuleException;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.formrunner.PathwaysFormRunnerPresenter;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.NewOrders;
import com.zenlano.pc.interfaces.lw.Pathways;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to aid in pathways processing
 */
public class PathwaysHelper
{
	public static final String PATHWAYS_LOGTAG = "Pathways";
	/**
	 * Task description that is reset to not completed, together with the order task, when new
	 * order items are deleted.
	 */
	public static final String BLOCK21_ORDERS = "Locator 21 Orders";

	final private IDatabase _db;
	final private BasePresenter _parentPresenter;
	final private PCState _pcstate;
	/**
	 * Created once from the same database and shared by the deletion and warning methods to read
	 * and reset task completion for a visit csvID.
	 */
	final private CompletedItemsQuery _completedItemsQuery;
	/**
	 * Searched by deleteNewOrderItems for the Order or RocOrder component; the constructor keeps
	 * the list reference as given.
	 */
	final private List<VisitLayout.VisitComponent> _checklistItems;

	/**
	 * 
	 * @param presenter
	 * @param db
	 * @param pcstate
	 * @param checklistItems
	 *            Items listed in the visit layout checklist
	 */
	public PathwaysHelper(BasePresenter presenter, IDatabase db,
			PCState pcstate, List<VisitLayout.VisitComponent> checklistItems)
	{
		_parentPresenter = presenter;
		_db = db;
		_pcstate = pcstate;
		_completedItemsQuery = new CompletedItemsQuery(db);

		_checklistItems = checklistItems;
	}

	/**
	 * Retrieves a Pathways object based on this service code and service line
	 * combination
	 * 
	 * @throws BusinessRuleException
	 */
	public Pathways getPathway() throws BusinessRuleException
	{
		PathwaysQuery query = new PathwaysQuery(_db);

		// The pathway ID comes from the pair of the visit's service code and the episode's service
		// line.
		Integer pathwayID = query.getPathwayID(_pcstate.Visit.getServiceCodeID(),
																		_pcstate.Episode.getServiceLineID());

		Pathways pathways = query.getPathway(pathwayID);

		// A missing object and one without a pathway ID are both treated as not found, so callers
		// get either a pathway with a non-null ID or an exception.
		if (null == pathways || pathways.getPathwayID() == null)
		{
			Logger.warning(PATHWAYS_LOGTAG, "No pathway found for service code="
							+ _pcstate.Visit.getServiceCodeID() + ", service line="
							+ _pcstate.Episode.getServiceLineID());
			throw new BusinessRuleException("Error finding pathway");
		}

		return pathways;
	}

	/**
	 * Returns the FormID of the form for the given pathway
	 * 
	 * @throws BusinessRuleException
	 */
	public Integer getFormID(int pathwayID) throws BusinessRuleException
	{
		NDPFormPickerQuery query = new NDPFormPickerQuery(_db);
		// The form depends on the service code as well as the pathway, so the same pathway can map
		// to different forms for different visits.
		Integer formID = query.getFormID(_pcstate.Visit.getServiceCodeID(), pathwayID);
		if(formID == null)
		{
			Logger.warning(PATHWAYS_LOGTAG, "No forms found for pathway " + pathwayID);
			throw new BusinessRuleException("No forms found for pathway");
		}
		return formID;
	}

	public void deleteNewOrderItems(int csvID)
	{
		VisitItem ordersItem = null;
		NewOrders lwOrder;
		NewOrdersQuery ordersQuery = new NewOrdersQuery(_db);

		// Delete new orders records
		lwOrder = ordersQuery.loadByCsvid(csvID);
		// No order for this csvID means there is nothing to undo; the checklist lookup below is
		// skipped too, so a missing Order item is not reported in this case.
		if (lwOrder == null){
			return;
		}
		// Reverts the areas the order touched, using the flags and order ID from the loaded
		// record, before the order rows themselves are deleted.
		deleteNewOrderReasons(lwOrder);
		ordersQuery.deleteNewOrderByCsvid(csvID);
		Logger.info(PATHWAYS_LOGTAG, "Deleted NewOrders");
		ordersQuery.deleteNewOrderDetail(csvID);
		Logger.info(PATHWAYS_LOGTAG, "Deleted NewOrderDetails");

		// Delete any ordered visits
		PatientVisitScheduleQuery visitAndOrderQueryObject = new PatientVisitScheduleQuery(_db);

        // Removes visits the order scheduled, passing whether a visit is in progress along with
        // the order ID.
        visitAndOrderQueryObject.deleteVisitSchedule(_pcstate.isInVisit(), csvID, lwOrder.getorderid());

		// Mark all appropriate forms as not complete
		_completedItemsQuery.markTaskCompleted(csvID, BLOCK21_ORDERS, false);
		
		// Find the Orders/ROCOrders item in the checklist so it can be marked as NOT completed
        for (VisitLayout.VisitComponent component : _checklistItems)
        {
            if (component.VisitItem == VisitItem.Order || component.VisitItem == VisitItem.RocOrder)
            {
                ordersItem = component.VisitItem;
                break;
            }
        }
      //The orders/ROC item is required to be in the checklist
		if(ordersItem == null)
		{
			// This throw comes after the deletions above; when called from warnOnPathwaysEdit the
			// transaction is rolled back, so those deletions are undone as well.
			throw new RuntimeException(String.format("%s or %s visit item must exist when calling this method.", 
																							VisitItem.Order.Description, 
																							VisitItem.RocOrder.Description));
		}
		
		// Resets whichever of the two order items appears first in checklist order.
		_completedItemsQuery.markTaskCompleted(csvID, ordersItem.Description, false);
	}

	private void deleteNewOrderReasons(NewOrders newOrder)
	{
		//Unable to find the newOrder information. 
		if(newOrder == null){
			return;
			}

		// Each flag equal to 1 marks an area the order changed, and each is reverted on its own;
		// an order with meds and calendar set to 1 reverts both and leaves supplies alone.
		if (newOrder.getMeds().intValue() == 1)
		{
			new PatientMedsJoinPatientMedUnderstandingQuery(_db).revertRecords(_pcstate.Episode.getEpiID(),
				_pcstate.Agent.getAgentID(),
				_pcstate.Patient.getPatientID());
		}

		if (newOrder.getCalendar().intValue() == 1)
		{
			new PatientCalendarQuery(_db).revertRecords(newOrder.getorderid());
		}

		if (newOrder.getSupplies().intValue() == 1)
		{
			// Supplies are reverted for the visit date only when a visit is in progress; otherwise
			// null is passed as the date.
			new PatientSuppliesJoinedQuery(_db).revertRecords(
				_pcstate.Episode.getEpiID(),
				_pcstate.isInVisit() ? _pcstate.Visit.getVisitDate() : null);
        }

        if (newOrder.getVSParms().intValue() == 1)
        {
            new VitalSignParametersQuery(_db).revertRecords(_pcstate.Episode.getEpiID());
        }

        if (newOrder.getLevelOfCare().intValue() == 1)
        {
        	new PatientLevelOfCareQuery(_db).deleteByOrderId(newOrder.getorderid());
        }

        if (newOrder.getPRNAllotment().intValue() == 1)
        {
        	new PatientPRNAllotmentQuery(_db).revertPatientPRNAllotment(_pcstate.Episode.getEpiID());
        }
    }

    /**
     * Returns true only when the visit format is in the clear-locator-21 set and the Pathways task
     * for this visit is already complete, and false in every other case.
     */
    public boolean warnOnBlock21()
    {
    	if(_pcstate.Visit.getVisitFormat().isInClearLocator21OrdersSet())
        	return _completedItemsQuery.isTaskCompleted(_pcstate.Visit.getCsvID(), VisitItem.Pathways.Description);
    	return false;
    }

    /**
     * Same rule as warnOnBlock21, but keyed to the clear-new-orders set.
     */
    public boolean warnOnNewOrders()
		{
        if (_pcstate.Visit.getVisitFormat().isInClearNewOrdersSet()) return _completedItemsQuery
                .isTaskCompleted(_pcstate.Visit.getCsvID(), VisitItem.Pathways.Description);
        return false;
		}

    /**
     * Returns true when a rerun may go ahead: at once when no warning applies, or after the user
     * picks Erase and the order items are deleted. Cancel returns false and changes nothing.
     */
    public boolean warnOnPathwaysEdit()
    {
        boolean warnOnNewOrder = warnOnNewOrders();

        if (!warnOnNewOrder)
        { return true; }

        ResourceString[] buttons = new ResourceString[] { ResourceString.ACTION_ERASE,
                ResourceString.ACTION_CANCEL };

        // The Erase default only matters if the dialog is not shown.
        ResourceString result = ResourceString.ACTION_ERASE;

        if (warnOnNewOrder) result = _parentPresenter.getView().showMessageBox(
            "Running this pathway again will erase all associated Order items.  Are you sure you want to continue?",
            buttons, IBaseView.IconType.WARNING);

        boolean success = result == ResourceString.ACTION_ERASE;
        if (success)
        {
            try
            {
                // Deletion runs in one transaction, so any failure, including the
                // missing-checklist-item exception, is rolled back and then rethrown wrapped in a
                // RuntimeException.
                _db.beginTransaction();
                if (warnOnNewOrder) deleteNewOrderItems(_pcstate.Visit.getCsvID());
                _db.commitTransaction();
            }
            catch (Exception e)
            {
                _db.rollbackTransaction();
                throw new RuntimeException(e);
            }
        }
        return success;
    }

    public PathwaysFormRunnerPresenter getPresenter(Pathways pathway, Integer formID) throws Exception
    {
        Logger.info(PATHWAYS_LOGTAG, "Pathway " + pathway.getPathwayID() + " -> form " + formID);
        List<Integer> formKey = new ArrayList<Integer>(1);
        formKey.add(formID);
        // Filters the single form ID down to active forms; an inactive or unknown form yields an
        // empty list.
        List<Integer> goodForms = FormQuestionsJoinQuestionsQuery.getActiveForms(_db, formKey);

        // See if we found any forms
        PathwaysFormRunnerPresenter formPresenter;
        if (goodForms.isEmpty())
        {
            _parentPresenter.getView().showMessageBox("Pathways is not available");
            // An unusable form still marks the Pathways task complete, and null is returned, which
            // callers must handle.
            VisitTools.markTaskComplete(_db, _pcstate, VisitItem.Pathways.Description, true);
            return null;
        }
        else
        {
            // The presenter is built from the filtered list, which here holds only the one
            // requested form ID, and is then given the pathway.
            formPresenter = new PathwaysFormRunnerPresenter(_pcstate, PATHWAYS_LOGTAG, goodForms);
        }

        formPresenter.setPathway(pathway);
        return formPresenter;
    }
}
