package com.zenlano.pc.business.presenters.prnform;

import com.zenlano.android.pc.db.query.NewOrderDetailQuery;
import com.zenlano.android.pc.db.query.NewOrdersQuery;
import com.zenlano.android.pc.db.query.PhysicianQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.base.UserBoxBasePresenter;
import com.zenlano.pc.constants.OrderType;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.interfaces.lw.NewOrderDetail;
import com.zenlano.pc.interfaces.lw.NewOrders;
import com.zenlano.pc.interfaces.lw.Physician;

import java.util.List;

/**
 * This is the class that handles a discharge order for a patient.
 */
public class DischargeOrderPresenter extends UserBoxBasePresenter{
	
	private List<NewOrderDetail> _orderList = null;
	private NewOrderDetail _orderDetail = null;
	private int _orderType = OrderType.DIS.ID;

	public DischargeOrderPresenter(PCState pcstate) 
	{
		super(pcstate);
		// Hospice episodes use the HDC order type; every other service line keeps DIS.
		if (_pcstate.Episode.getServiceLineTypeID() == ServiceLineType.Hospice.ID)
	    	_orderType = OrderType.HDC.ID;
	    loadOrderList();
	}

	/**
	 * Load the discharge order detail based on whether
	 * the detail is out of visit or not.  Users can enter 
	 * out of visit orders without being in the context of a 
	 * visit (at the patient level).
	 */
	private void loadOrderList()
	{
		boolean isOov = isOutOfVisitFeature();
		NewOrderDetailQuery neworderquery = new NewOrderDetailQuery(_db);
		if(isOov)
			_orderList = neworderquery.loadByOutOfVisitOrderId(getOutOfVisitOrderId());
		else
			_orderList = neworderquery.loadByCsvid(_pcstate.Visit.getCsvID());
		// Only the first stored detail is used; in a visit, the first without an order id (the
		// visit's other orders have one). If there is none, a NEW detail is built from the
		// current visit's csv id and status.
		for (NewOrderDetail detail : _orderList)
			if (_orderDetail == null && (isOov || Utilities.isNullOrEmpty(detail.getorderid())))
				_orderDetail = detail;
		if (_orderDetail == null)
	    {
			_orderDetail = new NewOrderDetail();
	        _orderDetail.setLWState(LWBase.LWStates.NEW);
	        _orderDetail.setcsvid(_pcstate.Visit.getCsvID());
	        _orderDetail.setVisitStatus(_pcstate.Visit.getVisitStatus().Code);
	    }
	}
	
	/**
	 * Obtain the order id of the new order that is stored for the
	 * csv id of the current visit.
	 * @return Order id of the loaded new order, or null if there is none.
	 */
	private String getOutOfVisitOrderId()
	{
		NewOrdersQuery neworderquery = new NewOrdersQuery(_db);
		NewOrders orders = neworderquery.loadByCsvid(_pcstate.Visit.getCsvID());
		if(orders != null) {
			return orders.getorderid();
		}
		else {
			return null;
		}
	}
	
	/**
	 * Determine if we are in the context of an Out Of Visit Order.
	 * @return True if we are in out of visit order feature mode.
	 */
	private boolean isOutOfVisitFeature()
	{
		// A csv id of -1 marks an order entered at patient level, outside any visit.
		return (_pcstate.Visit.getCsvID() == -1) ? true : false;
	}
	
	/**
	 * Determine if the order id for an outofvisit exists
	 * @return True if an order with an order id exists for the current csv id.
	 */
	private boolean outOfVisitOrderIdExists()
	{
		NewOrdersQuery neworderquery = new NewOrdersQuery(_db);
		NewOrders orders = neworderquery.loadByCsvid(_pcstate.Visit.getCsvID());
		if(orders != null && orders.getorderid() != null)
			return true;
		else
			return false;
	}

	@Override
	public void onCreated(IBaseView view)
	{
		setBodyText(_orderDetail.getOrderText());
		setHeading("Discharge Order");
		// Body text and heading are set before the base call, so they are already in place when it
		// builds the controls.
		super.onCreated(view); // Call before creating Controls
	}

	@Override
	protected boolean onCancelButton()
	{
		_resultCode = BasePresenter.ResultCodes.Cancel.Code;
		return true;
	}

	@Override
	protected int onGetListItemCount(int listId)
	{
		return 0;
	}

	@Override
	protected Object onGetListItemData(int listId, int position)
	{
		return null;
	}

	@Override
	protected void onSelectListItem(int position)
	{
	}

	@Override
	protected boolean onSaveButton()
	{
		// Saving replaces rather than adds. The visit's rows without an order id, or those of the
		// out-of-visit order id, are deleted before the new order and detail are written.
		NewOrders orders = new NewOrders();
		orders.setLWState(LWBase.LWStates.NEW);
   		// If there is an existing order remove it (not deleted flag)
   	    removeExistingOrders();

	    PhysicianQuery phyQuery = new PhysicianQuery(_db);
	    Physician episodePhysician = phyQuery.loadSinglePhysician(_pcstate.Episode.getAltPhysicianID());
	    boolean isOov = isOutOfVisitFeature();
	    String orderId = null;
	    // csvId is never reassigned, so the detail's TcId is -1 on both paths. The in-visit order
	    // takes its csvid from the visit instead.
	    Integer csvId = -1;
	    
	    /*
	     * All out of visit order entities are assigned an out of visit csv id (-1).
	     */ 
	    if(isOov)
	    {
	    	boolean orderIdExists = outOfVisitOrderIdExists();
	    	if(orderIdExists)
	    		orderId = String.valueOf(getOutOfVisitOrderId());
	    	else
	    		orderId = NewOrdersQuery.createOrderId(_pcstate.Patient.getPatientID());
	    	orders.setcsvid(csvId);
	    	orders.setorderid(orderId);
	    	// Out-of-visit details are always stored with a Complete visit status.
	    	_orderDetail.setVisitStatus(com.zenlano.pc.constants.VisitStatus.Complete.Code);
	    }
	    else
	    {
	    	// useOrderIdForNewOrder always returns false, so an in-visit order is saved with a
	    	// null order id, while its detail is given the empty string below.
	    	boolean canUseOrderId = useOrderIdForNewOrder();
	    	if(canUseOrderId)
	    		orderId = NewOrdersQuery.createOrderId(_pcstate.Patient.getPatientID());
	    	else
	    		orderId = "";
	    	orders.setcsvid(_pcstate.Visit.getCsvID());
    	    orders.setorderid(canUseOrderId?orderId : null); // Assign orderid to new order
	    }
	    
	    orders.setVisitStatus(com.zenlano.pc.constants.VisitStatus.Complete.Code);
	    orders.setOrderDate(_pcstate.Visit.getVisitDate());
	    orders.setSendToID(_pcstate.Episode.getPhysicianID());
	    // This is -1 when the episode's alternate physician is not found.
	    orders.setCopyToID((episodePhysician != null) ? episodePhysician.getPhysicianID().intValue() : -1);
	    orders.setOrderTypeID(_orderType);
	    orders.setMeds(0);
	    orders.setCalendar(0);
	    orders.setSupplies(0);
	    orders.setVSParms(0);
	    orders.setLevelOfCare(0);
	    orders.setPRNAllotment(0);
	    orders.setSendToPhysician('Y');
	    orders.setreadtophysician("N");
	    orders.setclientepiid(_pcstate.Episode.getEpiID());
	    orders.setabnAnswer(null);
	    orders.setWoundCareOrder('N');
	    orders.setSendToFacility('N');
		NewOrdersQuery.saveLW(_db, orders);

		_orderDetail.setOrderText(getBody());
		_orderDetail.setTreat(1);
		_orderDetail.setorderid(orderId);
		_orderDetail.setTcId(csvId);
		// This is forced to NEW even for a detail loaded from the database. removeExistingOrders
		// has already deleted the stored rows, so the save must insert them again.
		_orderDetail.setLWState(LWBase.LWStates.NEW);
		NewOrderDetailQuery.saveLW(_db, _orderDetail);
			
		_resultCode = BasePresenter.ResultCodes.Save.Code;
		setVisitItemComplete(true);
	    return true;
	}
	
	/**
	 * Remove the out of visit or in-visit order.
	 */
	private void removeExistingOrders()
	{
	    if(isOutOfVisitFeature()){
	    	String orderid = getOutOfVisitOrderId();
	    	if(orderid != null){
	    		NewOrdersQuery.deleteByOrderId(_db, _pcstate.Episode.getEpiID(), orderid);
			    NewOrderDetailQuery.deleteByOrderId(_db, orderid);
	    	}
	    }
	    else{
			new NewOrdersQuery(_db).deleteNewOrderWithoutOrderIdByCsvid(_pcstate.Visit.getCsvID());
			NewOrderDetailQuery.deleteWithoutOrderIdByCsvid(_db, _pcstate.Visit.getCsvID());
	    }
	}
	
	/**
	 * Determine if the new order requires an order id.
	 * @return Always false.
	 */
	private boolean useOrderIdForNewOrder()
	{
		return false;
	}

}
