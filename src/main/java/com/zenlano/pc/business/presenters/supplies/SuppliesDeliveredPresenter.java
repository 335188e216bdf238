/*
 * Shows the supplies delivered on the current episode's visit, with requisitioned and delivered
 * totals for each supply, and lets the user change the delivered count of one selected row within
 * an allowed range before all rows are saved in one transaction. The constructor caches the
 * available supply rows and builds a per-supply history map that merges stored supply totals with
 * requisitioned quantities still on the device. Selecting a row sets _selectedItem, which the step
 * buttons, the count text box and updateControls all read, and getQuantityDeliveredValidRange
 * decides which of those controls are enabled. Car stock supplies come from a child
 * CarStockSupplyPresenter, and childFinished appends its saved selection as new rows.
 */
package com.zenlano.pc.business.presenters.supplies;

import com.zenlano.android.pc.db.query.PatientSuppliesDeliveredUsedQuery;
import com.zenlano.android.pc.db.query.PatientSupplyOrderDetailsQuery;
import com.zenlano.android.pc.db.query.PatientSupplyTotalsJoinSupplyPackagesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.SupplyHelper;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.PatientSuppliesDeliveredUsed;
import com.zenlano.pc.interfaces.lw.PatientSupplyTotalsJoinSupplyPackages;
import com.zenlano.pc.interfaces.lw.SuppliesJoinSPJoinSPDRJoinSVInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuppliesDeliveredPresenter extends PCVisitItemBasePresenter {
	/**
	 * Control and layout identifiers shared with the view; onButtonPressed and onTextEditChanged
	 * dispatch on these values.
	 */
	public final static int	SUPPLIES_DELIVERED_ADD = 1;
	public final static int	SUPPLIES_DELIVERED_EDIT = 2;
	public final static int	SUPPLIES_DELIVERED_DELETE = 3;
	public final static int	SUPPLIES_DELIVERED_BUTTON_LAYOUT = 4;
	public final static int	SUPPLIES_DELIVERED_OK = 5;
	public final static int	SUPPLIES_DELIVERED_CANCEL = 6;
	public final static int SUPPLIES_DELIVERED_LIST_REQ = 7;
	public final static int SUPPLIES_DELIVERED_LIST_DELV = 8;
	public final static int SUPPLIES_DELIVERED_LIST_SUPPLYPACKAGE = 9;
	public final static int SUPPLIES_DELIVERED_LIST_PKGDESC = 10;
	public final static int SUPPLIES_DELIVERED_LIST = 11;

	/**
	 * Row layouts for list items; the selected row uses its own layout id so the view can draw it
	 * differently.
	 */
	public final static int SUPPLIES_DELIVERED_LIST_ROW = 12;
	public final static int SUPPLIES_DELIVERED_LIST_SELECTED_ROW = 13;
	public final static int SUPPLIES_DELIVERED_COUNT_TEXT = 14;
	public final static int SUPPLIES_DELIVERED_COST = 15;
	public final static int SUPPLIES_DELIVERED_COUNT_DEC = 16;
	public final static int SUPPLIES_DELIVERED_COUNT_INC = 17;

	/**
	 * Rows shown in the list, indexed by list position; new car stock rows are appended to the
	 * end.
	 */
	private List<PatientSuppliesDeliveredUsed> _supplies;
	/**
	 * Keyed by supply id; each entry holds the stored requisitioned and delivered totals plus the
	 * requisitioned quantities found on the device.
	 */
	private Map<Integer, QuantityHistory> _deliveredHistory = new HashMap<Integer, QuantityHistory>();
	/**
	 * Index into _supplies of the selected row, or -1 when nothing is selected; while it is -1 the
	 * count controls stay disabled.
	 */
	private int _selectedItem = -1;

	public SuppliesDeliveredPresenter(PCState pcstate)
	{
		super(pcstate);
		// The supply rows and the history are loaded once here; after that the only change is car
		// stock rows being appended.
		cacheReferenceData();
	}

	private void cacheReferenceData()
	{
		_supplies = new SupplyHelper(this._pcstate, this._db).getAvailableSuppliesDelivered();

		//delivered quantities
		List<PatientSupplyTotalsJoinSupplyPackages> allSupplyTotals = new PatientSupplyTotalsJoinSupplyPackagesQuery(this._db).loadPatientSupplyTotals(_pcstate.Episode.getEpiID());
		if (_deliveredHistory == null)
			_deliveredHistory = new HashMap<Integer, QuantityHistory>();
		// If the totals contain the same supply id twice, put keeps the later entry.
		if (allSupplyTotals != null && allSupplyTotals.size() > 0)
			for (PatientSupplyTotalsJoinSupplyPackages suppliesDeliveredQty : allSupplyTotals)
				_deliveredHistory.put(suppliesDeliveredQty.getPST_supplyid(), 
									  new QuantityHistory(suppliesDeliveredQty.getPST_supplyid(), suppliesDeliveredQty.getquantityordered(), suppliesDeliveredQty.getquantitydelivered()));

		// add the requisitioned quantities stored on the device
		Map<Integer, Integer> supplyReqOrderedQTYs = new PatientSupplyOrderDetailsQuery(_db).getTotalRequisitionedQuantityOnDevice(_pcstate.Episode.getEpiID());
		if (supplyReqOrderedQTYs != null && supplyReqOrderedQTYs.size() > 0)
		{
			// Example merge: supply 7 has requisitioned 10 and delivered 4, and the device map
			// gives 7→3, so the entry becomes requisitioned 13, delivered 4. A supply found only
			// on the device, such as 9→5, gets requisitioned 5 and delivered 0.
			for (Map.Entry<Integer, Integer> reqOrdItem : supplyReqOrderedQTYs.entrySet())
			{
				QuantityHistory qtyEntry = _deliveredHistory.get(reqOrdItem.getKey());
				if (qtyEntry == null)
				{
					//this is the first supply entry
					_deliveredHistory.put(reqOrdItem.getKey(), new QuantityHistory(reqOrdItem.getKey(), reqOrdItem.getValue(), 0));
				}
				else //it already exists add to requisition totals
				{
					qtyEntry.QuantityRequisitioned = qtyEntry.QuantityRequisitioned +  reqOrdItem.getValue();
				}
				
			}
		}
	}
	
	/**
	 * Mutable per-supply totals; the merge in cacheReferenceData raises QuantityRequisitioned in
	 * place.
	 */
	protected static class QuantityHistory
	{
		public int QuantityRequisitioned = 0;
		public int QuantityDelivered = 0;
		public final int SupplyID;
		
		public QuantityHistory (int supplyID, int quantityRequested, int quantityDelivered)
		{
			SupplyID = supplyID;
			QuantityRequisitioned = quantityRequested;
			QuantityDelivered = quantityDelivered;
		}
	}
	
	/**
	 * Inclusive bounds for a row's delivered count on this visit.
	 */
	protected static class QuantityDeliveredRange {
		public int MinDeliveredQty = 0;
		public int MaxDeliveredQty = 0;
		
		public QuantityDeliveredRange (int min, int max) {
			MinDeliveredQty = min;
			MaxDeliveredQty = max;
		}
	}
	
	/**
	 * Car stock rows are unbounded above. Other rows are capped at requisitioned minus already
	 * delivered, with a floor of 0. Example: requisitioned 13 and delivered 4 give 0..9. Delivered
	 * 15 against requisitioned 13 gives 0..0, and a supply with no history also gives 0..0.
	 */
	protected QuantityDeliveredRange getQuantityDeliveredValidRange(PatientSuppliesDeliveredUsed pSupply)
	{
		QuantityDeliveredRange results = new QuantityDeliveredRange(0,0);
		
		if (Utilities.toBoolean(pSupply.getPSDU_isFromCarStock()) == true)
		{
			results.MinDeliveredQty = 0;
			results.MaxDeliveredQty = Integer.MAX_VALUE;
			return results;
		}
		
		//other items are limited to the requisitioned quantity not yet delivered
		QuantityHistory qtyHistory = _deliveredHistory.get(pSupply.getPSDU_SupplyID());  //may not exist
		int oldQuantity = qtyHistory == null ? 0 : qtyHistory.QuantityDelivered;
		int qtyRequisitioned =  qtyHistory == null ? 0 : qtyHistory.QuantityRequisitioned;

		results.MinDeliveredQty = 0;
		results.MaxDeliveredQty = Math.max(0,  qtyRequisitioned -  oldQuantity);
		return results;
	}

	@Override
	public int getListItemCount(int listId) {
		return _supplies == null ? 0 : _supplies.size();
	}

	@Override
	public Object getListItemData(int listId, int itemIndex)
	{
		// The layout is chosen from the current selection, so redrawing a row after the selection
		// changes updates its highlight.
		ListHolder holder = _selectedItem == itemIndex ?
								    new ListHolder(SUPPLIES_DELIVERED_LIST_SELECTED_ROW) :
								    new ListHolder(SUPPLIES_DELIVERED_LIST_ROW ); 
		// With no rows, the help text is returned before any indexing into _supplies.
		if (_supplies == null || _supplies.size() == 0)
		{
			//display help message
			holder.setText(SUPPLIES_DELIVERED_LIST_REQ, "No supplies found. Tap the Add button to add car stock supplies.");
			return holder;
		}
		
		//load item
		PatientSuppliesDeliveredUsed supply = this._supplies.get(itemIndex);
		
		int deliveredQuantity = 0;
		int requisitionedQuantity = 0;
		QuantityHistory qtyHistory = _deliveredHistory.get(supply.getPSDU_SupplyID());
		
		// The delivered column adds this visit's quantity to the history's delivered total; for
		// example 2 on this visit plus 4 before shows 6. For car stock rows the requisitioned
		// column shows N/A.
		deliveredQuantity = supply.getPSDU_QuantityDelivered() == null ? 0 : supply.getPSDU_QuantityDelivered(); // add the quantity from this visit
		if (qtyHistory != null) {
			requisitionedQuantity = qtyHistory.QuantityRequisitioned; //requisitioned quantity
			deliveredQuantity +=  qtyHistory.QuantityDelivered; //add previously delivered quantity
		}
		
		holder.setText(SUPPLIES_DELIVERED_LIST_SUPPLYPACKAGE, supply.getS_Description());
		holder.setText(SUPPLIES_DELIVERED_LIST_PKGDESC, supply.getSP_description());
		holder.setText(SUPPLIES_DELIVERED_LIST_REQ, Utilities.toBoolean(supply.getPSDU_isFromCarStock()) ? "N/A" : String.valueOf(requisitionedQuantity));
		holder.setText(SUPPLIES_DELIVERED_LIST_DELV, String.valueOf(deliveredQuantity));
		return holder;
	}

	
	@Override
	public void onCreated(IBaseView view)
	{
		super.onCreated(view);
		// At creation no row is selected, so this call disables the count controls.
		updateControls(true);
	}
	
	@Override
	public void onMenuSetup()
	{
		_view.setupMenuItem(0, 1200, 1200, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
	}
	
	@Override
	public IBasePresenter.CancelQueryBehavior getCancelBehavior()
	{
		// If any row has unsaved changes, the user is asked whether to save before leaving;
		// otherwise the view leaves directly.
		boolean isDirty = false;
		for (PatientSuppliesDeliveredUsed used : _supplies) {
			if (used.isDirty()) {
				isDirty =true;
				break;
			}
		}
		if (isDirty)
			return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
		else 
			return IBasePresenter.CancelQueryBehavior.LEAVE;
	}
	
	@Override
	public boolean onButtonPressed(int controlId)
	{
		// Handled ids return true; any other id returns false so the caller can handle it.
		switch(controlId)
		{
		case SUPPLIES_DELIVERED_OK:
			onSave();
			break;

		case SUPPLIES_DELIVERED_CANCEL:
			this.onBackRequested();
			break;

		case SUPPLIES_DELIVERED_COUNT_DEC:
			onChangeCount(false);
			break;
			
		case SUPPLIES_DELIVERED_COUNT_INC:
			onChangeCount(true);
			break;
		
		case SUPPLIES_DELIVERED_ADD:
			this.onAddCarStock();
			break;

		default:
			return false;
		}
		return true;
	}

	/**
	 * Each package selected in the child becomes a new in-memory car stock row with delivered and
	 * used set to 0. It is tied to the current episode and visit and copies the description, type
	 * and price fields. Nothing is written to the database until saveToDb.
	 */
	protected void saveOnAddCarStockSupplies(CarStockSupplyPresenter p)
	{
		for (SuppliesJoinSPJoinSPDRJoinSVInfo joinItem : p.getSelectedPackages())
		{
			PatientSuppliesDeliveredUsed newRequisition = new PatientSuppliesDeliveredUsed();
			newRequisition.setLWState(LWBase.LWStates.NEW);
			newRequisition.setPSDU_epiid(this._pcstate.Episode.getEpiID());
			newRequisition.setPSDU_csvid(this._pcstate.Visit.getCsvID());
			// The visit status code is stored as a char, or null when the visit has no status.
			newRequisition.setPSDU_VisitStatus(this._pcstate.Visit.getVisitStatus() != null ?
												Character.valueOf(this._pcstate.Visit.getVisitStatus().Code) :
												null);
			newRequisition.setPSDU_SupplyID(joinItem.getS_SupplyID());
			newRequisition.setPSDU_QuantityDelivered(0);
			newRequisition.setPSDU_QuantityUsed(0);
			newRequisition.setPSDU_isFromCarStock('Y');
			newRequisition.setPST_supplyid(joinItem.getS_SupplyID());
			newRequisition.setS_SupplyID(joinItem.getS_SupplyID());
			newRequisition.setS_Description(joinItem.getS_Description());
			newRequisition.setST_SupplyTypeID(joinItem.getsupplyTypeID());
			newRequisition.setSP_spid(joinItem.getSP_spid());
			newRequisition.setSP_description(joinItem.getSP_description());
			newRequisition.setAllowVendorToAgent(joinItem.getAllowVendorToAgent());
			newRequisition.setAllowBranchToClient(joinItem.getAllowBranchToClient());
			newRequisition.setcharge(joinItem.getcharge());
			newRequisition.setcost(joinItem.getcost());
					
			this._supplies.add(newRequisition);
		}		
	}
	
	@Override
	public void onDropDownItemSelected(int controlId, int position, String itemValue, long id)
	{
		super.onDropDownItemSelected(controlId, position, itemValue,id);
	}

	@Override
	public boolean onTextEditChanged(int controlId, String text){
		// Edits to other controls go to the base class.
		if (controlId != SUPPLIES_DELIVERED_COUNT_TEXT) return super.onTextEditChanged(controlId, text);
		
		int newCount;
		try
		{
			// An empty text box counts as 0.
			newCount = text.length() == 0 ? 0 :  Integer.valueOf(text);
		}
		catch (NumberFormatException e)
		{
			// Text that is no int, e.g. more digits than an int holds, is replaced by the stored count.
			updateControls(true);
			return true;
		}
		// The typed value is clamped to the valid range; if clamping changed it, the text is
		// rewritten. For example, typing 20 with a maximum of 9 shows 9.
		int finalCount = onChangeCount(newCount);
		if (newCount != finalCount)
			_view.setText(SUPPLIES_DELIVERED_COUNT_TEXT, String.valueOf(finalCount));
		
		
		return true;
	}

	@Override
	public void childFinished(IBasePresenter child)
	{
		// Only a child that finished with the Save result code is acted on.
		if (child.getResultCode() != BasePresenter.ResultCodes.Save.Code)
			return;
		
		if (child instanceof CarStockSupplyPresenter)
		{
			// The adapter is stopped while rows are appended and started again afterwards, so the
			// list picks up the new rows.
			_view.stopAdapter(SUPPLIES_DELIVERED_LIST);
			saveOnAddCarStockSupplies((CarStockSupplyPresenter) child);
			_view.startAdapter(SUPPLIES_DELIVERED_LIST);
			
			// The last row is selected and scrolled into view, which is the newest appended row
			// when the child returned any packages.
			onClickSupplyRow(_supplies.size() - 1); //select last item
			_view.goToListPosition(SUPPLIES_DELIVERED_LIST, _supplies.size() - 1);
		}
	}
	
	/**
	 * The buttons step the count by ±1, treating a null count as 0. A step that would leave the
	 * valid range is ignored rather than clamped; for example, with a maximum of 0, increment does
	 * nothing.
	 */
	private void onChangeCount(boolean increment)
	{
		if (_selectedItem == -1)
			return;
		
		PatientSuppliesDeliveredUsed supply = _supplies.get(_selectedItem);

		int currentCount = Math.max(0, supply.getPSDU_QuantityDelivered() == null ?
				0 :
				Math.max(0, supply.getPSDU_QuantityDelivered()));

		currentCount = Math.max(0, currentCount + (increment ? 1 : -1));
		
		QuantityDeliveredRange quantityValidRange = getQuantityDeliveredValidRange(supply);
		
		if (currentCount < quantityValidRange.MinDeliveredQty) return;
		if (currentCount > quantityValidRange.MaxDeliveredQty) return;  

		
		supply.setPSDU_QuantityDelivered(currentCount);   
		updateControls(true);
		_view.refreshList(SUPPLIES_DELIVERED_LIST, _selectedItem);
	}
	
	/**
	 * The text-box path clamps the count into range instead of rejecting it, and returns the value
	 * actually stored.
	 */
	private int onChangeCount(int newCount)
	{
		PatientSuppliesDeliveredUsed supply = _supplies.get(_selectedItem);
		
		int currentCount = Math.max(0, newCount);

		QuantityDeliveredRange quantityValidRange = getQuantityDeliveredValidRange(supply);
		
		if (currentCount < quantityValidRange.MinDeliveredQty) currentCount = quantityValidRange.MinDeliveredQty;
		else if (currentCount > quantityValidRange.MaxDeliveredQty) currentCount = quantityValidRange.MaxDeliveredQty;  
		
		supply.setPSDU_QuantityDelivered(currentCount);   
		// Passing false leaves the text box as the user typed it, so typing is not interrupted.
		updateControls(false);
		_view.refreshList(SUPPLIES_DELIVERED_LIST, _selectedItem);		
		return currentCount;
	}
	
	private void onAddCarStock()
	{
		// Supplies already in the list are passed on so the car stock picker can leave them out.
		List<Integer> ignoreSuppliesIDList = new ArrayList<Integer>();
		for (PatientSuppliesDeliveredUsed used : this._supplies )
		{
			ignoreSuppliesIDList.add(used.getS_SupplyID() );
		}
		try
		{
			// The progress indicator is closed in the finally block even if starting the view
			// throws.
			this._view.startWorkInProgress("Loading Data");
			CarStockSupplyPresenter presenter = new CarStockSupplyPresenter(this._pcstate, ignoreSuppliesIDList);
			this._view.startView(ViewTypes.CarStockSupply, presenter);
		}
		finally
		{
			this._view.finishWorkInProgress();
		}
	}
	
	protected void onClickSupplyRow(int itemIndex)
	{
		// Controls are refreshed only when the selection changes, but the clicked row is always
		// redrawn.
		if (_selectedItem != itemIndex)
		{
			_selectedItem = itemIndex;
			updateControls(true);
		}
		_view.refreshList(SUPPLIES_DELIVERED_LIST, itemIndex);
	}
	
	@Override
	public void onListItemClick(int listId, int itemIndex, Object data) {
		switch(listId)
		{
			case SUPPLIES_DELIVERED_LIST:
				onClickSupplyRow(itemIndex);
				break;
			
		}
	}
	
	/**
	 * Cost is the unit cost times this visit's delivered count, formatted with two decimals; for
	 * example 2.5 × 3 gives " $7.50". A null cost or a null count counts as 0.
	 */
	private void updateCostControls(int itemIndex) {
		if (itemIndex == -1)
			return;
			
		PatientSuppliesDeliveredUsed supply = _supplies.get(itemIndex);
		if (supply != null)
		{
			double chargeCost = supply.getcost() == null ? 0.0 : supply.getcost().doubleValue();
			int deliveredQuantity = supply.getPSDU_QuantityDelivered() == null ? 0 : supply.getPSDU_QuantityDelivered();
			String costFormatted = String.format(" $%1.2f", Double.valueOf(chargeCost * (double)deliveredQuantity));
			_view.setText(SUPPLIES_DELIVERED_COST, costFormatted);
		}
	}
			
	/**
	 * Callers pass updateTextBox as false while the user is typing so the text is not replaced.
	 * Each step button is enabled only when its step stays in range, and the text box only when
	 * the maximum is above 0.
	 */
	private void updateControls(boolean updateTextBox)
	{

		if (_selectedItem == -1)
		{
			_view.setEnabled(SUPPLIES_DELIVERED_COUNT_DEC, false);
			_view.setEnabled(SUPPLIES_DELIVERED_COUNT_INC, false);
			_view.setEnabled(SUPPLIES_DELIVERED_COUNT_TEXT, false);
			return;
		}
		
		PatientSuppliesDeliveredUsed supply = _supplies.get(_selectedItem);
		QuantityDeliveredRange quantityValidRange = getQuantityDeliveredValidRange(supply);
		int currentCount = supply.getPSDU_QuantityDelivered() == null ?
							0 :
							Math.max(0,supply.getPSDU_QuantityDelivered());

		_view.setEnabled(SUPPLIES_DELIVERED_COUNT_DEC, true);
		
		if (updateTextBox)
			_view.setText(SUPPLIES_DELIVERED_COUNT_TEXT, String.valueOf(currentCount));

		_view.setEnabled(SUPPLIES_DELIVERED_COUNT_DEC, (currentCount > quantityValidRange.MinDeliveredQty)?true:false);
		_view.setEnabled(SUPPLIES_DELIVERED_COUNT_INC, (currentCount < quantityValidRange.MaxDeliveredQty)?true:false);
		_view.setEnabled(SUPPLIES_DELIVERED_COUNT_TEXT, (quantityValidRange.MaxDeliveredQty > 0)?true:false);

		updateCostControls(_selectedItem);
		
	}

	/**
	 * All rows are saved in one transaction; any failure rolls back and is rethrown wrapped in a
	 * RuntimeException.
	 */
	protected void saveToDb()
	{
		try
		{
			// save supplies delivered
			this._db.beginTransaction();
			PatientSuppliesDeliveredUsedQuery.saveLWList(this._db, _supplies);
			this._db.commitTransaction();
		}
		catch (Exception e)
		{
			_db.rollbackTransaction();
			throw new RuntimeException(e);
		}
	}


	@Override
	public void onSave()
	{
		if (onVerifyComplete() == true)
		{
			try 
			{
				_view.startWorkInProgress(ResourceString.WORK_INPROGRESS.toString(), "Saving changes");
				saveToDb(); //before setComplete()
			} finally {					
			    _view.finishWorkInProgress();
			}
			// prepare to close up the stack
			_resultCode = BasePresenter.ResultCodes.Save.Code;
			setVisitItemComplete(true);
			_view.close();
		}
	}
	
	private boolean onVerifyComplete()
	{
		//default verify is good
		return true;				
	}
}
