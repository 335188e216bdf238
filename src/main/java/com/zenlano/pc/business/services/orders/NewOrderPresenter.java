/*
 * Drives the screen for creating or editing one order: it copies the order's stored values into
 * the view and writes each user change back into the cached order object. There are two
 * constructors, one for use inside a visit and one for use outside it; both build a
 * NewOrderEngine, which handles validation, reason availability, saving and rollback. onCreated
 * fills the view once and saves restore points for the tables the order may change, so it must run
 * before the event handlers, because the order type list is loaded there. Button, checkbox,
 * dropdown and date events edit the cached order and then call activateReasons to refresh the
 * reason buttons. Child screens report back through childFinished, which reloads the reason flags
 * from the engine. Saving validates first and then writes inside one transaction; discarding rolls
 * back a brand-new order.
 */
package com.zenlano.pc.business.services.orders;

import com.zenlano.android.pc.datasource.PRNAllotmentDataSource;
import com.zenlano.android.pc.datasource.PatientPOCOrdersGoalsDataSource;
import com.zenlano.android.pc.datasource.PatientPharmacyActionDataSource;
import com.zenlano.android.pc.datasource.PharmacyAnswersDataSource;
import com.zenlano.android.pc.db.query.NewOrdersQuery;
import com.zenlano.android.pc.db.query.PatientMedsQuery;
import com.zenlano.android.pc.db.query.PatientPRNAllotmentQuery;
import com.zenlano.android.pc.db.query.RestoreTableQuery;
import com.zenlano.android.pc.db.query.SavePointTableDataHandler;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.BusinessRuleException;
import com.zenlano.core.Address;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IBaseView.IconType;
import com.zenlano.interfaces.IBaseView.VisibilityType;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.PatientPOCOrdersGoalsModel;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.formrunner.FormRunnerResult;
import com.zenlano.pc.business.formrunner.NDPOrderFormRunnerPresenter;
import com.zenlano.pc.business.neworders.PhysicianListEpisodePresenter;
import com.zenlano.pc.business.patientmeds.FDBMedicationDataSource;
import com.zenlano.pc.business.patientmeds.FDBMedicationDataSourceFactory;
import com.zenlano.pc.business.patientmeds.HazardousDrugsDataSource;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.business.patientmeds.PatientMedsBaseDataSource;
import com.zenlano.pc.business.patientmeds.PatientMedsDataSourceFactory;
import com.zenlano.pc.business.patientmedsunderstanding.MedUnderstandingDataModel;
import com.zenlano.pc.business.patientmedsunderstanding.MedUnderstandingModel;
import com.zenlano.pc.business.patientmedsunderstanding.PatientMedUnderstandingBaseDataSource;
import com.zenlano.pc.business.patientmedsunderstanding.PatientMedUnderstandingDataSourceFactory;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.business.presenters.PhysicianSearchPresenter;
import com.zenlano.pc.business.presenters.calendar.ClientCalendarPresenter;
import com.zenlano.pc.business.presenters.medications.MedicationsHelper;
import com.zenlano.pc.business.presenters.medications.MedicationsListPresenter;
import com.zenlano.pc.business.presenters.medications.PharmacyActionAnswerModel;
import com.zenlano.pc.business.presenters.supplies.SupplyPresenter;
import com.zenlano.pc.business.presenters.visit.LevelOfCarePresenter;
import com.zenlano.pc.business.presenters.vitalsignsparameters.VitalSignsParametersPresenter;
import com.zenlano.pc.business.prnallotment.PRNAllotmentListPresenter;
import com.zenlano.pc.business.prnallotment.PRNAllotmentModel;
import com.zenlano.pc.constants.OrderType;
import com.zenlano.pc.constants.Pharmacy;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.INewOrdersQuery;
import com.zenlano.pc.interfaces.lw.NewOrders;
import com.zenlano.pc.interfaces.lw.OrderTypes;
import com.zenlano.pc.interfaces.lw.PatientPathways;
import com.zenlano.pc.interfaces.lw.Physician;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class NewOrderPresenter extends PCVisitItemBasePresenter implements IValidateOrder
{
	/**
	 * Control ids used to address widgets in the view. The handlers onButtonPressed,
	 * onCheckedChanged, onDropDownItemSelected and onDateTimePressed dispatch on these values.
	 */
	public final static int SEND_PHYSICIAN_ADDRESS_LABEL			= 4;
	public final static int LABEL_COPY_PHYSICIAN_ADDRESS			= 7;
	public final static int MEDICATIONS_BUTTON						= 18;
	public final static int LEVEL_OF_CARE_BUTTON					= 22;
	public final static int ORDER_TIME_BUTTON						= 11;	
	public final static int COPY_TO_PHYSICIANS_LABEL				= 5;
	public final static int SEARCH_COPY_TO_PHYSICIANS_BUTTON		= 6;
	public final static int SEND_TO_PHYSICIANS_LABEL				= 2;
	public final static int SEARCH_SEND_TO_PHYSICIANS_BUTTON		= 3;
	public final static int SEND_ORDER_TO_PHYSICIAN_CHECK			= 8;
	public final static int ORDER_READ_BACK_TO_PHYSICIAN_SPINNER	= 9;
	public final static int ORDER_DATE_LABEL						= 10;
	public final static int ORDER_TYPE_SPINNER						= 12;
	public final static int ABN_DELIVERED_SPINNER					= 13;
	public final static int WOUND_CARE_ORDER						= 14;
	public final static int FIXED_INSTRUCTIONS_BOX					= 15;	
	public final static int TEMPLATE_INSTRUCTIONS_BUTTON			= 16;
	public final static int TEMPLATE_INSTRUCTIONS_LABEL			= 50;
	public final static int CALENDAR_BUTTON						= 19;
	public final static int SUPPLY_BUTTON							= 20;
	public final static int VITAL_SIGN_PARAMETERS_BUTTON			= 21;
	public final static int PRN_ALLOTMENT_BUTTON					= 23;
	public static final int SEND_TO_FACILITY_CHECKBOX				= 24;
	public static final int SEND_TO_FACILITY                       = 25;
	public final static int TEMPLATE_EDIT_NDPS_BUTTON				= 17;
	public final static int ORDER_HEADER							= 1;
	public final static int VERBAL_ORDER							= 31;
	public final static int VERBAL_ORDER_LABEL						= 30;
	public final static int VERBAL_ORDER_DATE_LABEL				= 32;
	public final static int VERBAL_ORDER_DATE						= 33;
	public final static int VERBAL_ORDER_TIME						= 34;
	public final static int SAVE_BUTTON							= 40;
	public final static int DISCARD_BUTTON							= 41;
	
	/**
	 * Holds the order logic: available order types, reason availability, validation, saving and
	 * rollback. It is built once in the constructor and passed to child presenters such as the
	 * calendar and PRN allotment lists.
	 */
	protected final NewOrderEngine _newOrdersEngine;
	/**
	 * The order object taken from the wrapper given to the engine. Handlers write user choices
	 * straight into it, and save() passes it to the engine.
	 */
	protected NewOrders _cachedNewOrder;
	/**
	 * Filled in onCreated. onOrderTypeSelectionChange and setOrderTypeSelection loop over it, so
	 * those methods depend on onCreated having run first.
	 */
	protected List<OrderTypes> _orderTypes;
	/**
	 * Makes the population block in onCreated run only once. When the view is created again, this
	 * keeps restore points from being saved twice and keeps the user's edits from being
	 * overwritten by stored values.
	 */
	protected boolean _newOrdersInitialized = false;	
	/**
	 * Shared by the engine and the NewOrderTemplatePresenter opened from the instructions button,
	 * so both work on the same goals data for this order id.
	 */
	private PatientPOCOrdersGoalsModel _modelPatientPOCOrdersGoals;
	
	/**
	 * State used for controlling logic based upon tracking the physician search.
	 */
	boolean _inSendToSearch = false;
	/**
	 * Set by setIsWoundCareOrder. While true, the first onCreated offers only YES in the wound
	 * care dropdown and keeps the 'Y' flag, instead of reading the value from the engine.
	 */
	boolean _forceWoundOrder = false;	
	
	/**
	 * This is what this Presenter is used for inside a visit.
	 * @param state
	 */
	public NewOrderPresenter(PCState state)
	{
		// The base class is set up first so that _db is available. The visit check then rejects
		// callers that should have used the two-argument constructor.
		super(state);
		if (!state.isInVisit())
			throw new RuntimeException("This constructor must be used inside a visit, for outside a visit call the NewOrderPresenter constructor that takes in the LW");
				
		// The visit's csv id is used both to build the query and to load the order tied to this
		// visit.
		final int csvID = state.Visit.getCsvID();
		NewOrdersQuery query = new NewOrdersQuery(_db, csvID);  
		final NewOrders order = query.loadByCsvid(csvID);
		final NewOrderWrapper newOrder = new NewOrderWrapper(state, query, order);
		_cachedNewOrder = newOrder.getLW();
		
		// The PRN allotment data is scoped by episode, visit csv id and order id, so the order id
		// must already be known from the wrapped order.
		PRNAllotmentModel prnAllotmentModel = new PRNAllotmentModel(state, new PRNAllotmentDataSource(getDataSource(), state.Episode.getEpiID(), state.Visit.getCsvID(), _cachedNewOrder.getorderid()));
		_modelPatientPOCOrdersGoals = new PatientPOCOrdersGoalsModel(new PatientPOCOrdersGoalsDataSource(getDataSource()), _pcstate, _cachedNewOrder.getorderid());
		
		// The Visit_Item_Orders origin tells the engine that the order is being entered as a visit
		// item.
		_newOrdersEngine = new NewOrderEngine(query, newOrder,
				   							  BusinessApplication.getApplication().getSettings(),
				   							  state,
				   							  NewOrderEngine.OrderCalledFromEnum.Visit_Item_Orders,
				   							  prnAllotmentModel,
				   							  _modelPatientPOCOrdersGoals);
	}
	
	/**
	 * This is what this Presenter is used for outside a visit (from the ClientMenu).
	 * @param state
	 * @param newOrder
	 */
	public NewOrderPresenter(PCState state, NewOrders newOrder)
	{
		super(state);
		
		// The query is built with -1 in place of a visit csv id, because here the order is passed
		// in rather than loaded for a visit.
		NewOrdersQuery query = new NewOrdersQuery(_db, -1);
		
		final NewOrderWrapper order = new NewOrderWrapper(state, query, newOrder);
		_cachedNewOrder = order.getLW();
		
		PRNAllotmentModel prnAllotmentModel = new PRNAllotmentModel(state, new PRNAllotmentDataSource(getDataSource(), state.Episode.getEpiID(), state.Visit.getCsvID(), _cachedNewOrder.getorderid()));
		_modelPatientPOCOrdersGoals = new PatientPOCOrdersGoalsModel(new PatientPOCOrdersGoalsDataSource(getDataSource()), _pcstate, _cachedNewOrder.getorderid());		
		
		// The Client_Menu_Outside_Visit origin tells the engine that the order is being edited
		// from the client menu rather than inside a visit.
		_newOrdersEngine = new NewOrderEngine(query, order,
							  				  BusinessApplication.getApplication().getSettings(),
							  				  state, 
							  				  NewOrderEngine.OrderCalledFromEnum.Client_Menu_Outside_Visit,
							  				  prnAllotmentModel,
							  				  _modelPatientPOCOrdersGoals);		
	}
	
	/**
	 * Marks the order as wound care and picks PO, or else HPO, if the engine offers one of them.
	 * If the engine offers neither, the order type is left as it is, but the wound flag is still
	 * forced. Call this before onCreated, because the forced dropdown is built only on the first
	 * onCreated.
	 */
	public void defaultOrderTypeForWound()
	{
		setIsWoundCareOrder(true);
		
		// The array order sets the priority. For example, if the engine lists HPO but not PO, the
		// outer loop finds no match for PO and then returns HPO.
		OrderType orderTypeSelectedForWound = getOrderTypeSelectedForWound(new OrderType[] {OrderType.PO, OrderType.HPO});
		if (orderTypeSelectedForWound != null)
		{
			_cachedNewOrder.setOrderTypeID(orderTypeSelectedForWound.ID);
			// The verbal order state is re-initialised after the type changes, since the engine
			// decides verbal order availability per order.
			_newOrdersEngine.initializeVerbalOrder();
		}
	}
	
	private void setIsWoundCareOrder(boolean isTrue)
	{
		// Stores 'Y' or 'N' and forces the wound dropdown, whatever the argument.
		_cachedNewOrder.setWoundCareOrder(isTrue ? 'Y' : 'N');
		_forceWoundOrder = true;
	}
	
	private OrderType getOrderTypeSelectedForWound(OrderType[] orderTypes)
	{
		// Returns the first requested type, in argument order, whose id appears among the engine's
		// available types. Returns null when none matches or when the engine's list is empty.
		List<OrderTypes> listOfAvailableOrderTypes = _newOrdersEngine.getListOfAvailableOrderTypes();
		for (OrderType orderType : orderTypes)
		{
			for (OrderTypes orderTypeFromEngine : listOfAvailableOrderTypes)
			{
				if (orderType.ID == orderTypeFromEngine.getTypeID())
					return orderType;
			}
		}
		return null;
	}
	
    /**
     * Returns the index of the list item matching the string (Y/N also match YES/NO), or -1 if none matches.
     * @param inString
     * @param inList
     * @return
     */
    public static int findIndexOfStGringInList(final String inString, final List<String> inList)
    {
    	if (inString == null)
    		return -1;
    	
		int idx = 0;
		for (final String item : inList)
		{
			 // These checks run for every item, so "Y" matches a "YES" entry wherever it sits in
			 // the list. A literal "Y" item is also matched by the general comparison below.
			 if (inString.compareToIgnoreCase("Y") == 0 && item.compareToIgnoreCase("YES") == 0)
				 return idx;
			 if (inString.compareToIgnoreCase("N") == 0 && item.compareToIgnoreCase("NO") == 0)
				 return idx;			
			 if (inString.compareToIgnoreCase(item) == 0)
				 return idx;
			 
			 idx++;		 
		}
		
		return -1;		
	}

    public boolean canStartOrder()
    {
        // An order can start if the engine allows it, or if the episode has the person care plan
        // feature enabled, whatever the engine decides.
        if (_newOrdersEngine.canStartOrder() || _pcstate.Episode.isPersonCarePlanEnabled())
        {
           return true;
        }
        else
        {
            return false;
        }
    }
    
    public NewOrders getLW()
    {
    	// Returns the engine's order rather than reading _cachedNewOrder directly.
    	return _newOrdersEngine.getLW();
    }
    
	/**
	 * Populate the view, it HAS to exist when this is called.
	 */
	@Override
	public void onCreated(final IBaseView view)
	{
		// The base class stores the view in _view, which every following call relies on.
		super.onCreated(view);		

		if (!_newOrdersInitialized)
		{
			_newOrdersInitialized = true;
			// Builds the spinner texts in engine order and records the index of the current type.
			// For example, with types A (id 3) and B (id 5) and an order type of 5, the list is A,
			// B and the selection is 1. With no type set, equals(null) never matches, so the
			// selection stays -1.
			_orderTypes = _newOrdersEngine.getListOfAvailableOrderTypes();
			int selIdx = -1;
			int idx = 0;
			final List<String> list = new ArrayList<String>();
			for(final OrderTypes otype: _orderTypes)
			{
				if (otype.getTypeID().equals(_cachedNewOrder.getOrderTypeID()))
					selIdx = idx;
				list.add(otype.getDescription());
				idx++;
			}
			
			_view.setDropDownListItems(ORDER_TYPE_SPINNER, list, selIdx, true);
			
			_view.setText(SEND_PHYSICIAN_ADDRESS_LABEL, _newOrdersEngine.getSendToPhysicianAddress());
			_view.setText(COPY_TO_PHYSICIANS_LABEL, _newOrdersEngine.getCopyToPhysicianAddress());
			
			String readToPhysician = _cachedNewOrder.getreadtophysician();
														
			final List<String> ynnList = new ArrayList<String>();
			ynnList.addAll(Arrays.asList("YES","NO","NA"));
			// A null or unrecognised read-back value gives index -1, which leaves the spinner
			// without a selection.
			final int yesNoIdx = NewOrderEngine.findIndexOfStringInList(readToPhysician, ynnList);
			
			_cachedNewOrder.setreadtophysician(readToPhysician);
			
			// The box is checked only when the stored flag is exactly 'Y'.
			_view.setCheckButton(SEND_ORDER_TO_PHYSICIAN_CHECK, _cachedNewOrder.getSendToPhysician() == 'Y');

			_view.setDropDownListItems(ORDER_READ_BACK_TO_PHYSICIAN_SPINNER,ynnList, yesNoIdx, true);
			
			// The ABN answer comes from the engine rather than from the cached order, and uses the
			// same YES/NO/NA list.
			final int abnDeliveredIdx = NewOrderEngine.findIndexOfStringInList(_newOrdersEngine.getABNAnswer(),ynnList);
			_view.setDropDownListItems(ABN_DELIVERED_SPINNER,ynnList, abnDeliveredIdx, true);
			
			final List<String> responseList = new ArrayList<String>();
			
			// When the wound order is forced, only YES is offered, so 'Y' maps to index 0.
			char woundCareOrder = 'Y';
			
			if (_forceWoundOrder)
			{
				responseList.addAll(Arrays.asList("YES"));
			}
			else
			{
				responseList.addAll(Arrays.asList("YES","NO"));
				// Otherwise the engine's value is written back into the order, so the cached order
				// matches what the dropdown shows. For example, 'N' maps to "NO" at index 1.
				woundCareOrder = _newOrdersEngine.getWoundCareOrder();
				_cachedNewOrder.setWoundCareOrder(woundCareOrder);
			}
						
			int responseIdx = NewOrderEngine.findIndexOfStringInList(String.valueOf(woundCareOrder), responseList);			
			_view.setDropDownListItems(WOUND_CARE_ORDER,responseList, responseIdx, true);
			
			String dateDesc = _newOrdersEngine.getOrderDate();
			final String timeDesc = _newOrdersEngine.getOrderTime();
			// The order date label and time button come from the engine. The engine's date-time is
			// also copied into the order, so a save keeps it even if the user never picks a time.
			_view.setText(ORDER_DATE_LABEL,"Order Date "+dateDesc);
			_view.setText(ORDER_TIME_BUTTON,timeDesc);
			_cachedNewOrder.setOrderDate(_newOrdersEngine.getOrderDateTime());
			// These run after the order type and wound values are set, because the instruction
			// controls, verbal controls and reason buttons depend on them.
			setVisibleInstructionControl();
			setVerbalOrderControls();
			activateReasons();	
		
			// All restore points are saved in one transaction. Vital sign parameters are always
			// saved for the episode. Patient meds and PRN allotment tables are saved only when
			// there are no orphaned rows and no restore point already exists, so an earlier
			// restore point is not overwritten.
			try
			{
				// Save restore points for the tables this order may change.
				_db.beginTransaction();
				SavePointTableDataHandler saveHandler = new SavePointTableDataHandler(_db);
				RestoreTableQuery.saveTableEpiid(_db, "VitalSignParameters", _pcstate.Episode.getEpiID(), saveHandler);
				if (!new PatientMedsQuery(_db).hasOrphanedPatientMeds(_pcstate.Patient.getPatientID())
					&&	!RestoreTableQuery.restorePointExistsForPatientAndTable(_db, "PatientMeds", _pcstate.Patient.getPatientID()))
				{
							
					RestoreTableQuery.saveTablePatientID(_db, "PatientMeds", _pcstate.Patient.getPatientID(), saveHandler);
				}
				if (!new PatientPRNAllotmentQuery(_db).hasOrphanedPRNAllotment(_pcstate.Episode.getEpiID())
						&& !RestoreTableQuery.restorePointExistsForEpisodeAndTable(_db, "PatientPRNAllotment", _pcstate.Episode.getEpiID()))
				{
					// The allotment table and its details table are saved together, so a later
					// restore brings both back in step.
					RestoreTableQuery.saveTableEpiid(_db, "PatientPRNAllotment", _pcstate.Episode.getEpiID(), saveHandler);
					RestoreTableQuery.saveTableEpiid(_db, "PatientPRNAllotmentDetails", _pcstate.Episode.getEpiID(), saveHandler);
				}
				_db.commitTransaction();
			}
			catch (IOException e)
			{
				// An IOException rolls back any partly saved restore points and is rethrown
				// unchecked, which makes onCreated fail.
				_db.rollbackTransaction();
				throw new RuntimeException(e);
			}							
		}	
		
		// This part runs on every onCreated, not only the first. The facility option is shown only
		// for the hospice service line.
		if (!_pcstate.Episode.isHospiceServiceLine()) {
		    _view.setVisible(SEND_TO_FACILITY, VisibilityType.GONE);
		}
		else {
		    _view.setVisible(SEND_TO_FACILITY, VisibilityType.VISIBLE);

		    // The setting supplies the default, and a value already stored on the order overrides
		    // it. When the stored value is null or empty, the default is written back so a save
		    // keeps it. For example, with the setting true and no stored value, the box is checked
		    // and the order gets the flag char for true.
		    boolean sendToFacilityFlag = Settings.DEFAULTTOSENDORDERTOFACILITY.getValueAsBoolean();
		    if (_cachedNewOrder.getSendToFacility() != null) {
		        sendToFacilityFlag = Utilities.toBoolean(_cachedNewOrder.getSendToFacility());
		    }
		    _view.setCheckButton(SEND_TO_FACILITY_CHECKBOX, sendToFacilityFlag);
		    if (Utilities.isNullOrEmpty(_cachedNewOrder.getSendToFacility())){
		        _cachedNewOrder.setSendToFacility(Utilities.boolean2DBFlagChar(sendToFacilityFlag));
		    }
		}
		// Limits the fixed instructions box to 7900 characters.
		_view.setMaxLength(FIXED_INSTRUCTIONS_BOX, 7900);

	}

    /**
     * Set visibility for instruction text box or template.
     */
    private void setVisibleInstructionControl()
    {
        // Checked in priority order. A plan of care update type shows the template and NDP edit
        // buttons. A template with the person care plan feature hides all instruction controls,
        // including the label. A template alone shows only the template button. Otherwise the
        // editable text box is shown. The null check keeps a null id away from
        // isPOCUpdateOrderType.
        if (_cachedNewOrder.getOrderTypeID() != null && OrderType.isPOCUpdateOrderType(_cachedNewOrder.getOrderTypeID()))
        {
        	// PlanOfCare update order forces a Pathways form.
        	_view.setVisible(FIXED_INSTRUCTIONS_BOX, VisibilityType.GONE);
        	
        	_view.setVisible(TEMPLATE_INSTRUCTIONS_BUTTON, VisibilityType.VISIBLE);
            _view.setVisible(TEMPLATE_EDIT_NDPS_BUTTON, VisibilityType.VISIBLE);
        }
        else if (_newOrdersEngine.usesTemplate() && _pcstate.Episode.isPersonCarePlanEnabled())
        {
            _view.setVisible(FIXED_INSTRUCTIONS_BOX, VisibilityType.GONE);
            _view.setVisible(TEMPLATE_INSTRUCTIONS_BUTTON, VisibilityType.GONE);            
            _view.setVisible(TEMPLATE_EDIT_NDPS_BUTTON, VisibilityType.GONE);
            _view.setVisible(TEMPLATE_INSTRUCTIONS_LABEL, VisibilityType.GONE);
        }
        else if (_newOrdersEngine.usesTemplate())
        {
            // Orders is using a form to define the orders structure.
            _view.setVisible(FIXED_INSTRUCTIONS_BOX, VisibilityType.GONE);
            _view.setVisible(TEMPLATE_INSTRUCTIONS_BUTTON, VisibilityType.VISIBLE);
            _view.setVisible(TEMPLATE_EDIT_NDPS_BUTTON, VisibilityType.GONE);
        }
        else
        {
            // Orders do not use a form to defining the structure of it.
            _view.setVisible(TEMPLATE_INSTRUCTIONS_BUTTON, VisibilityType.GONE);
            _view.setVisible(TEMPLATE_EDIT_NDPS_BUTTON, VisibilityType.GONE);
            _view.setVisible(FIXED_INSTRUCTIONS_BOX, VisibilityType.VISIBLE);
            // Every call that reaches this branch replaces the box content with the engine's fixed
            // text for the current type.
            _view.setText(FIXED_INSTRUCTIONS_BOX, _newOrdersEngine.getFixedText());
        }
    }
	
	/**
	 * Sets controls related to the Verbal Order feature.
	 */
	private void setVerbalOrderControls()
	{
		if( _newOrdersEngine.isVerbalOrderAvailable() )
		{
			// The checkbox reflects the stored verbal flag. The date and time controls then follow
			// that flag.
			_view.setCheckButton(VERBAL_ORDER, Utilities.toBoolean(_cachedNewOrder.getVerbalOrder()));
			_view.setVisible(VERBAL_ORDER_LABEL, VisibilityType.VISIBLE);
			_view.setVisible(VERBAL_ORDER, VisibilityType.VISIBLE);
			setVerbalOrderDateControls();
		} 
		else 
		{
			_view.setVisible(VERBAL_ORDER_LABEL, VisibilityType.GONE);
			_view.setVisible(VERBAL_ORDER, VisibilityType.GONE);
			_view.setVisible(VERBAL_ORDER_DATE_LABEL, VisibilityType.GONE);
			_view.setVisible(VERBAL_ORDER_DATE, VisibilityType.GONE);
			_view.setVisible(VERBAL_ORDER_TIME, VisibilityType.GONE);
		}
	}
	
	/**
	 * Sets the text/visibility of controls that capture the Verbal Order Date and Time
	 */
	private void setVerbalOrderDateControls()
	{
		setVerbalOrderDateText();
		setVerbalOrderDateVisibility();
	}
	
	/**
	 * Set the date and time buttons to display the selected date and time (if available)
	 * or the default.
	 */
	private void setVerbalOrderDateText()
	{	
		// When a date or time is not stored yet, the control shows a select prompt instead of a
		// value.
		if (_cachedNewOrder.getVerbalOrderDate() == null)
		{
			_view.setText(VERBAL_ORDER_DATE, ResourceString.ACTION_SELECTDATE.toString());
		}
		else
		{
			_view.setDateTime(VERBAL_ORDER_DATE, _cachedNewOrder.getVerbalOrderDate());
		}
		
		if (_cachedNewOrder.getVerbalOrderTime() == null)
		{
			_view.setText(VERBAL_ORDER_TIME, ResourceString.ACTION_SELECTTIME.toString());
		}
		else
		{
			_view.setDateTime(VERBAL_ORDER_TIME, _cachedNewOrder.getVerbalOrderTime());
		}
	}
	
	private void setVerbalOrderDateVisibility()
	{
		// The date label, date and time controls are visible only while the verbal flag is true.
		if (Utilities.toBoolean(_cachedNewOrder.getVerbalOrder()))
		{
			_view.setVisible(VERBAL_ORDER_DATE_LABEL, VisibilityType.VISIBLE);	
			_view.setVisible(VERBAL_ORDER_DATE, VisibilityType.VISIBLE);
			_view.setVisible(VERBAL_ORDER_TIME, VisibilityType.VISIBLE);
		}
		else
		{
			_view.setVisible(VERBAL_ORDER_DATE_LABEL, VisibilityType.GONE);
			_view.setVisible(VERBAL_ORDER_DATE, VisibilityType.GONE);
			_view.setVisible(VERBAL_ORDER_TIME, VisibilityType.GONE);
		}
		
	}
	
	/**
	 * Sets the text, enabled state and visibility of a reason button.
	 * @param resViewID
	 * @param canHave
	 * @param hasItem
	 * @param txt
	 * @param errorNumber
	 */
	private void setReason(final int resViewID, 
			final boolean canHave, final boolean hasItem, 
			final String txt, NewOrderEngine.ReasonThatReasonIsNotAvailable errorNumber  )
	{
		// Not available: show why, or hide the button.
		if (!canHave)
		{
			// When the reason is not available, three known reasons keep the button visible but
			// disabled, with explaining text. For example, "Supplies" with Entered_Outside_Visit
			// shows "Supplies is entered outside a visit". Any other reason value, including null,
			// hides the button.
			if (errorNumber == NewOrderEngine.ReasonThatReasonIsNotAvailable.Available_Inside_Visit)
			{
				_view.setText(resViewID, txt + " is available inside a visit");
				_view.setEnabled(resViewID, false);
				_view.setVisible(resViewID, VisibilityType.VISIBLE);	
			}
			else if (errorNumber == NewOrderEngine.ReasonThatReasonIsNotAvailable.Entered_Outside_Visit)
			{
				_view.setText(resViewID, txt + " is entered outside a visit");
				_view.setEnabled(resViewID, false);
				_view.setVisible(resViewID, VisibilityType.VISIBLE);	
			}
			else if (errorNumber == NewOrderEngine.ReasonThatReasonIsNotAvailable.Entered_Outside_This_Order)
			{
				_view.setText(resViewID, txt + " is entered outside this order");
				_view.setEnabled(resViewID, false);
				_view.setVisible(resViewID, VisibilityType.VISIBLE);
			}
			else
			{
				_view.setVisible(resViewID, VisibilityType.GONE);				
			}
		}
		else
		{
			// When the reason is available, the label says Edit if the order already has the item
			// and Add if it does not. The button is enabled only when canEnterReasons passes.
			if (hasItem)
				_view.setText(resViewID, "Edit " + txt);
			else
				_view.setText(resViewID, "Add " + txt);				
			
			_view.setEnabled(resViewID, canEnterReasons());
			_view.setVisible(resViewID, VisibilityType.VISIBLE);
		}
		
	}
	
	private boolean canEnterReasons()
	{
		// Runs the engine's ReasonsAvailablility validation with this presenter as the
		// IValidateOrder source, so the engine reads the getters below. The button is enabled only
		// when no errors come back. The validation runs once for each setReason call.
		return _newOrdersEngine.validateOrder(this, NewOrderEngine.OrderValidationType.ReasonsAvailablility).size() == 0;
	}
	
	// Updates the reason buttons: calendar, PRN allotment, medications, level of care, supplies and vital sign parameters.
	private void activateReasons()
	{   
	    // Called after most user events, so the reason buttons always reflect the latest order
	    // state. When the PRN allotment feature is off, that button is not touched here.
	    setReason(CALENDAR_BUTTON, _newOrdersEngine.canHaveCalendar(), 
	            _newOrdersEngine.hasCalendar(), "Calendar", _newOrdersEngine.availableCalendar());
	    if (_newOrdersEngine.isPRNAllotmentFeatureEnabled())
	    {
	    	setReason(PRN_ALLOTMENT_BUTTON, _newOrdersEngine.canHavePRNAllotment(), 
	    			_newOrdersEngine.hasPRNAllotment(), ResourceString.NewOrders_AddPRNAllotment.toString(), _newOrdersEngine.availablePRNAllotment());
	    }
	    setReason(MEDICATIONS_BUTTON, _newOrdersEngine.canHaveMedication(), 
	            _newOrdersEngine.hasMeds(), "Medications", _newOrdersEngine.availableMed());

	    // Unlike the other reasons, the level of care check is given the cached order.
	    setReason(LEVEL_OF_CARE_BUTTON, _newOrdersEngine.canHaveLevelOfCare(_cachedNewOrder),
	    		_newOrdersEngine.hasLevelOfCare(), "Level of Care", _newOrdersEngine.availableLOC());
	    
	    setReason(SUPPLY_BUTTON, _newOrdersEngine.canHaveSupplies(), 
	            _newOrdersEngine.hasSupplies(), "Supplies", _newOrdersEngine.availableSupplies());
	    setReason(VITAL_SIGN_PARAMETERS_BUTTON,
	              _newOrdersEngine.canHaveVitalSignParameters(), 
	              _newOrdersEngine.hasVitalSignParameters(), 
	              "Vital Sign Parameters",_newOrdersEngine.availableVSP());
	  
	}
	
	private void deactivateReasons()
	{
	    // This only disables the buttons; text and visibility stay as they are. The next
	    // activateReasons restores the enabled state.
	    _view.setEnabled(CALENDAR_BUTTON, false);
	    _view.setEnabled(PRN_ALLOTMENT_BUTTON, false);
	    _view.setEnabled(MEDICATIONS_BUTTON, false);
	    _view.setEnabled(LEVEL_OF_CARE_BUTTON, false);
	    _view.setEnabled(SUPPLY_BUTTON, false);
	    _view.setEnabled(VITAL_SIGN_PARAMETERS_BUTTON, false);
	}
	
	private void onOrderTypeSelectionChange(String text) 
	{
		// Finds the type id by the first description that matches. -1 means no match, and then
		// nothing changes.
		int orderTypeID = -1;
		
		for(final OrderTypes otype: _orderTypes)
		{
			if (otype.getDescription().equals(text))
			{
				orderTypeID = otype.getTypeID();
				break;				
			}
		}
		
		if (orderTypeID == -1)
			return;	
		
		// Choosing the current type again does nothing, so the reasons are not reset.
		if (_cachedNewOrder.getOrderTypeID() != null && orderTypeID == _cachedNewOrder.getOrderTypeID())
			return;
		
		// The reasons are reset before any confirmation, so the reset also applies when the user
		// cancels below.
		this._newOrdersEngine.resetReasons();
		
		// Either the home health or the hospice plan of care update type counts as a POC update.
		boolean userSelectedPOCUpdate = orderTypeID == OrderType.POCUPDATE_HH.ID || orderTypeID == OrderType.POCUPDATE_HOSPICE.ID;
		
		if ( userSelectedPOCUpdate)
		{
			boolean updatePOC = ResourceString.ACTION_UPDATEPOC == _view.showMessageBox(ResourceString.NewOrders_ConfirmWhenSelectPOCUpdateOrderType.toString(), 
					new ResourceString[] { ResourceString.ACTION_UPDATEPOC, ResourceString.ACTION_CANCEL }, IBaseView.IconType.WARNING);

			// If the user cancels, the spinner and the stored type go back to the previous type.
			if (!updatePOC)
			{
				setOrderTypeSelection(_cachedNewOrder.getOrderTypeID());
				return;
			}

			// The order detail is cleared only when the order comes from a non-POC type, or has no
			// type. Switching between the two POC types keeps the detail.
			if (_cachedNewOrder.getOrderTypeID() == null || !OrderType.isPOCUpdateOrderType(_cachedNewOrder.getOrderTypeID()))
			{
			    // Clear the order detail when changing to the POCUpdateOrder.
			    _newOrdersEngine.clearOrderDetail();
			}
		}
		else if (_cachedNewOrder.getOrderTypeID() != null && OrderType.isPOCUpdateOrderType(_cachedNewOrder.getOrderTypeID()))
		{
            // When leaving a POC update type, confirmation is asked only if the pathway form for
            // this visit and order is already completed.
            boolean isCompleted = NDPOrderFormRunnerPresenter.isFormCompleted(_db, _pcstate.Visit.getCsvID(), _cachedNewOrder.getorderid());

            // Changing from a POC update order type removes an already completed pathway order, so confirm first.
            if (isCompleted)
			{
                boolean deletePOC = ResourceString.ACTION_DELETEPOC == _view.showMessageBox(ResourceString.NewOrders_ConfirmDeletionOfPOCUpdateOrder.toString(), 
                    new ResourceString[] { ResourceString.ACTION_DELETEPOC, ResourceString.ACTION_CANCEL }, IBaseView.IconType.WARNING);

    			if (!deletePOC)
    			{
    				setOrderTypeSelection(_cachedNewOrder.getOrderTypeID());
    				return;
    			}
			}
			
			// The false argument keeps the spinner as it is, because the new type is stored
			// further down.
			clearNDPOrder(false);
		}
		else if (_cachedNewOrder.getOrderTypeID() != null && _newOrdersEngine.orderTypeHasDefaultText(orderTypeID))
		{
            // For an order that already has a type, choosing a type with default text asks first,
            // because the change resets the order. The text is formatted with the chosen
            // description.
            boolean changeType = ResourceString.ACTION_CHANGE == _view.showMessageBox(
                String.format(ResourceString.NewOrders_OrderTypeChangeWillResetOrder.toString(), text), 
                new ResourceString[] { ResourceString.ACTION_CHANGE, ResourceString.ACTION_CANCEL }, IBaseView.IconType.WARNING);                 				
				
			if (!changeType)
            {
                setOrderTypeSelection(_cachedNewOrder.getOrderTypeID());
                return;
            }
			
			_newOrdersEngine.clearOrderDetail();

            // Removes any changes made to the order already saved in the db.
            if (_pcstate.isInVisit())
            {
                // Inside a visit, changes already written for this order are rolled back. Outside
                // a visit, the query's cleanup is used with the agent, visit and patient ids.
                _newOrdersEngine.rollbackNewOrder();
            }
            else
            {
                // Cleanup any changes that could have been made outside a visit in the DB.
                _newOrdersEngine._query.cleanupFromErrorsOutsideVisit(_cachedNewOrder, _pcstate.Agent.getAgentID(), _pcstate.Visit.getCsvID(), _pcstate.Patient.getPatientID());
            }
            
			// The reason flags are reloaded, since the rollback or cleanup may have removed reason
			// rows.
			_newOrdersEngine.updateReasons(_cachedNewOrder.getorderid());  
		}
		
		// EMPRN and HEPRN orders cannot have meds, supplies, vital sign parameters or PRN allotments.
		if (orderTypeID == OrderType.EMPRN.ID || orderTypeID == OrderType.HEPRN.ID)
		{
			// Writes the engine's capability fields directly, so the next activateReasons sees
			// these four reasons as unavailable for emergent and hemorrhage PRN types.
			_newOrdersEngine._canHaveMeds = false;
			_newOrdersEngine._canHaveSupplies = false;
			_newOrdersEngine._canHaveVitalSignParameters = false;
			_newOrdersEngine._canHavePRNAllotment = false;
		}
		
		// The new type is stored before the instruction and verbal controls are refreshed, because
		// both read the type. clearVerbalOrderData defaults the verbal flag to 'Y' when verbal
		// orders are available.
		_cachedNewOrder.setOrderTypeID(orderTypeID);
		setVisibleInstructionControl();
		clearVerbalOrderData();
		
		// The pathway editor opens only after the POC type is stored, so the form runner works on
		// the updated order.
		if (userSelectedPOCUpdate)
			startNDPEdit();
	}
	
    /**
     * Loads the NDP edit view using the current Pathways form id for the client.
     */
    private void startNDPEdit()
    {
        final PatientPathways patientPathway = _newOrdersEngine.getCurrentNDPFormIDForClient();
        // A missing pathway, or a form id that is null or not positive, cannot open the editor.
        // The message names the visit discipline, and clearNDPOrder resets the spinner.
        if (patientPathway == null || patientPathway != null && Utilities.isNullReturnZero(patientPathway.getFormID()) <= 0)
        {
            _view.showMessageBox("Problem statements have not been established for " +
                    _pcstate.Visit.getDisciplineCode());
            clearNDPOrder();
        }
        else
        {
            final int formID = patientPathway.getFormID();
            try
            {
                _view.startWorkInProgress("Please Wait", "Loading Data");
            
                final List<Integer> formItemIdList = new ArrayList<Integer>(1);
                formItemIdList.add(formID);
                // Gets a single-form list with the pathway's form id. It also gets a clone of the
                // engine's earlier result, or null when there is none.
                final NDPOrderFormRunnerPresenter presenter =
                    new NDPOrderFormRunnerPresenter(_pcstate,"Pathways",patientPathway,formItemIdList, _cachedNewOrder.getorderid(), 
                            _newOrdersEngine.getNDPResult() == null ? null : _newOrdersEngine.getNDPResult().clone());
                
                // If the runner refuses to start, its error is shown and the POC order is cleared.
                if (!presenter.canStartNDPOrderFormRunner())
                {
                    _view.showMessageBox(presenter.getErrorMessage(), IconType.ERROR);
                    clearNDPOrder();
                    return;
                }
                
                // Warn user that not all problem statements of the loaded pathway have been answered.
                if (presenter.formLoadedIsIncomplete())
                {
                    _view.showMessageBox("PointCare has detected that not all problem statements have been answered. You will be directed to" +
                    		" answer all problem statements that have not been previously addressed.",
                        IconType.WARNING);
                }

                // The runner's outcome comes back through childFinished, which calls
                // onClosingNDPOrderFormRunnerPresenter.
                _view.startView(ViewTypes.FormRunner, presenter);
            }
            finally
            {
                // The finally block closes the progress indicator on every path, including the
                // early return after a failed start.
                _view.finishWorkInProgress();
            }            
        }
    }
    
    private void setOrderTypeSelection(Integer orderTypeId)
	{
		// Stores the id, which may be null or -1, and rebuilds the spinner. The selection is -1
		// when the id is null or no listed type has that id.
		_cachedNewOrder.setOrderTypeID(orderTypeId);

		final List<String> orderTypeList = new ArrayList<String>();
		int orderTypeSelectedIdx = -1;
		int idx = 0;
		for(final OrderTypes otype: _orderTypes)
		{
			if (orderTypeId != null && otype.getTypeID().equals(orderTypeId))
			{
				orderTypeSelectedIdx = idx;
			}
			orderTypeList.add(otype.getDescription());
			idx++;
		}

		_view.setDropDownListItems(ORDER_TYPE_SPINNER, orderTypeList, orderTypeSelectedIdx, true);
	}
    
    private void onClosingNDPOrderFormRunnerPresenter(NDPOrderFormRunnerPresenter presenter, int resultCode)
    {
        // On Save, the order details are rebuilt from the chosen pathway and the runner's result.
        if (resultCode == BasePresenter.ResultCodes.Save.Code)
        {
            _newOrdersEngine.refreshOrderDetailsFromNDPs(presenter.getPathway().getPathwayID(), presenter.getResult());
        }
        else
        {
            // Without a completed form there is no order detail, so the POC update order is cleared.
            boolean orderDetailAlreadyCreatedFromSelectedForm = FormRunnerResult.isComplete(_newOrdersEngine.getNDPResult())
                || NDPOrderFormRunnerPresenter.isFormCompleted(_db, _pcstate.Visit.getCsvID(), _cachedNewOrder.getorderid());
            
            if (!orderDetailAlreadyCreatedFromSelectedForm)
            {
                _view.showMessageBox(ResourceString.NewOrders_NoNDPChangesToCreatePOCOrder.toString(), IconType.ERROR);
                clearNDPOrder();
            }
        }
        
        // The instruction controls are refreshed in every case, because the type or the details
        // may have changed.
        setVisibleInstructionControl();
    }
    
    /**
     * Resets the order type selection and clears the plan of care update order.
     */
    private void clearNDPOrder()
    {
        clearNDPOrder(true);
    }
    
    /**
     * Clears the plan of care update order.
     * @param resetOrderTypeSelection whether the order type selection is reset as well
     */
    private void clearNDPOrder(boolean resetOrderTypeSelection)
    {
    	// When the spinner is reset, -1 is stored as the order type and no entry stays selected.
    	if (resetOrderTypeSelection)
    	{
    		setOrderTypeSelection(-1);
    	}
    	
        // The engine removes the plan of care update order, and the controls are then matched to
        // the resulting type.
        _newOrdersEngine.clearPlanOfCareUpdateOrder();
        setVisibleInstructionControl();        
    }
	
	private void clearVerbalOrderData()
	{
		// The flag is reset first, then the date and time, and the controls are redrawn last so
		// they show the cleared state.
		clearVerbalOrder();
		clearVerbalOrderDate();
		setVerbalOrderControls();
	}
	
	/**
	 * Default Verbal Order flag to 'Y' when verbal orders are available.
	 */
	private void clearVerbalOrder()
	{
		// Verbal orders start out checked when the engine offers them. Otherwise the flag is null.
		if( _newOrdersEngine.isVerbalOrderAvailable() )
		{
			_cachedNewOrder.setVerbalOrder('Y');
		}
		else
		{
			_cachedNewOrder.setVerbalOrder(null);
		}
	}
	
	private void clearVerbalOrderDate()
	{
		_cachedNewOrder.setVerbalOrderDate(null);		
		_cachedNewOrder.setVerbalOrderTime(null);
	}
	
	@Override
	public Integer getSendtoPhysicianInformation()
	{
		// These getters are what the engine reads during validateOrder. Apart from getOrderText,
		// they come from the cached order.
		return _cachedNewOrder.getSendToID();
	}
	
	@Override
	public Integer getOrderType()
	{
		return _cachedNewOrder.getOrderTypeID();
	}

	@Override
	public Boolean getWoundCareOrder()
	{
		return Utilities.toBoolean(_cachedNewOrder.getWoundCareOrder());
	}

	@Override
	public Boolean getSendOrderToPhysician()
	{
		return Utilities.toBoolean(_cachedNewOrder.getSendToPhysician());
	}
	
	@Override
	public String getOrderText()
	{
		// The order text is read live from the view's edit box, so validation sees the text as
		// typed, not a stored copy.
		return _view.getEditText(FIXED_INSTRUCTIONS_BOX);
	}
	
	/**
	 * Whether the order has a calendar.
	 * @return
	 */
	@Override
	public boolean getHasCalendar()
	{
		// The calendar value is the 1 or 0 that childFinished writes from the reason flags.
		return Utilities.toBoolean(_cachedNewOrder.getCalendar());
	}
	
	@Override
	public boolean getIsVerbalOrder()
	{
		return Utilities.toBoolean(_cachedNewOrder.getVerbalOrder());
	}
	
	@Override
	public HDateTime getVerbalOrderDate()
	{
		return _cachedNewOrder.getVerbalOrderDate();
	}
	
	@Override
	public HDateTime getVerbalOrderTime()
	{
		return _cachedNewOrder.getVerbalOrderTime();
	}
	
	@Override
	public boolean onButtonPressed(final int command)
	{

		// Returning false skips the activateReasons call at the end. NDP edit, save and discard do
		// this because they show dialogs or close the view. Every other id, including unknown
		// ones, falls through to activateReasons and returns true.
		switch (command)
		{
			case TEMPLATE_INSTRUCTIONS_BUTTON:
				onViewInstructionButton();
				break;
	        case TEMPLATE_EDIT_NDPS_BUTTON:
            {

                // Asks for confirmation first, because running the pathway again erases the order
                // and goal text entered earlier.
                boolean continueEditingNDP = ResourceString.ACTION_CONTINUE == _view.showMessageBox(
                    "Running problem statements again will erase all previously entered order and goal text. Do you want to continue?",                    
                    new ResourceString[] { ResourceString.ACTION_CONTINUE, ResourceString.ACTION_CANCEL }, IconType.WARNING);
                
                if (continueEditingNDP)
                {
                    startNDPEdit();
                }                  
                   
                return false;
            }
			case MEDICATIONS_BUTTON:
			{
				// The medication models are built fresh on each press. The pharmacy action model
				// gets the patient, the episode, the visit state, an empty string and the current
				// date-time.
				final PharmacyActionAnswerModel patientPharmacyActionModel = new PharmacyActionAnswerModel(
						new PatientPharmacyActionDataSource(getDataSource()),
						new PharmacyAnswersDataSource(getDataSource()),
						_pcstate.Patient.getPatientID(),
						_pcstate.Episode.getEpiID(),
						Pharmacy.Exactcare,
						_pcstate.isInVisit(),
						_pcstate.Visit,
						"",
						new HDateTime());
				
				final FDBMedicationDataSource fdbMedicationDataSource =
					FDBMedicationDataSourceFactory.getInstance(this.getDataSource(), _pcstate, true);
				
				final PatientMedsBaseDataSource pmmDataSource = 
					PatientMedsDataSourceFactory.getInstance(this.getDataSource(), _pcstate);
			
				final PatientMedUnderstandingBaseDataSource pmuDataSource = 
					PatientMedUnderstandingDataSourceFactory.getInstance(this.getDataSource(), _pcstate);
				
				final MedUnderstandingDataModel medUnderstandingDataModel =	new MedUnderstandingDataModel(
						pmuDataSource,
						_pcstate.Episode.getCurrentDateTimeForHIUBranch());
				
				final MedUnderstandingModel medUnderstandingModel = new MedUnderstandingModel(medUnderstandingDataModel);
				
				final HazardousDrugsDataSource hazradousDataSource = new HazardousDrugsDataSource(getDataSource(), _pcstate.Patient.getPatientID());
				final HazardousDrugsModel hazardousDrugsModel = new HazardousDrugsModel(hazradousDataSource);
				
				// Passes the order's id, type and date, so the medication list is tied to this
				// order.
				final NewOrderInfo newOrderInfo = 
					new NewOrderInfo(_cachedNewOrder.getorderid(),
								     OrderType.getOrderTypeByID((int)_cachedNewOrder.getOrderTypeID()),
									 _cachedNewOrder.getOrderDate());
				
				MedicationsHelper helper = new MedicationsHelper(_pcstate, _db,
						newOrderInfo,
						patientPharmacyActionModel.getPatientPharmacyAction(),
						fdbMedicationDataSource,
						pmmDataSource,
						medUnderstandingModel,
						hazardousDrugsModel);
				
				
				// The physician id given to the list comes from the engine's order.
				final MedicationsListPresenter presenter = new MedicationsListPresenter(_pcstate, helper, _newOrdersEngine.getLW().getSendToID());
				_view.startView(ViewTypes.Medications, presenter);
				break;
			}
			case CALENDAR_BUTTON:
	
			    // If the presenter's constructor throws a BusinessRuleException, its message is
			    // shown as a notification and no view opens. The PRN allotment case does the same.
			    try {
                    final ClientCalendarPresenter presenter = new ClientCalendarPresenter(_pcstate,_cachedNewOrder,_newOrdersEngine);
                    _view.startView(ViewTypes.ClientCalendar, presenter);
                }
                catch (BusinessRuleException e) {
                    _view.showNotification(e.getMessage());
                }
				break;
			case PRN_ALLOTMENT_BUTTON:
				try {
                    final PRNAllotmentListPresenter presenter = new PRNAllotmentListPresenter(_pcstate, _cachedNewOrder, _newOrdersEngine);
                    _view.startView(ViewTypes.PRNAllotmentList, presenter);
                }
                catch (BusinessRuleException e) {
                    _view.showNotification(e.getMessage());
                }
				break;
			case LEVEL_OF_CARE_BUTTON:
			{
				// Level of care, supplies and vital sign parameters are all opened with this
				// order's id.
				final LevelOfCarePresenter locPresenter = new LevelOfCarePresenter(_pcstate, _cachedNewOrder.getorderid());
				_view.startView(ViewTypes.LevelOfCare, locPresenter);
				break;
			}
			case SUPPLY_BUTTON:
			{
				SupplyPresenter supplyPresenter = new SupplyPresenter(_pcstate);
				supplyPresenter.setOrderID(_cachedNewOrder.getorderid());
				_view.startView(ViewTypes.Supply, supplyPresenter);
				break;
			}
			case VITAL_SIGN_PARAMETERS_BUTTON:
			{
				VitalSignsParametersPresenter vsParametersPresenter = new VitalSignsParametersPresenter(_pcstate);
				vsParametersPresenter.setOrderID(_cachedNewOrder.getorderid());
				_view.startView(ViewTypes.VitalSignsParameters, vsParametersPresenter);
				break;
			}
			case SEARCH_SEND_TO_PHYSICIANS_BUTTON:
			{
			    // Opens the episode's physician list when the episode has physicians, and the
			    // general search otherwise. The flag tells setChildFinishedPhysician to store the
			    // pick as the send-to physician.
			    final PhysicianListEpisodePresenter presenter = new PhysicianListEpisodePresenter(_pcstate);
			    if (presenter.hasEpisodePhysicians()) 
			    {
			        _view.startView(ViewTypes.PhysicianListEpisode, presenter);
			    }
			    else
			    {
			        final PhysicianSearchPresenter presenter1 = new PhysicianSearchPresenter(_pcstate);
			        _view.startView(ViewTypes.PhysicianSearch, presenter1);
			    }
			    _inSendToSearch = true;		    
				break;
			}
			case SEARCH_COPY_TO_PHYSICIANS_BUTTON:
			{
			    final PhysicianListEpisodePresenter presenter = new PhysicianListEpisodePresenter(_pcstate);
			    if (presenter.hasEpisodePhysicians()) 
			    {
			        _view.startView(ViewTypes.PhysicianListEpisode, presenter);
			    }
			    else
			    {
			        final PhysicianSearchPresenter presenter1 = new PhysicianSearchPresenter(_pcstate);
			        _view.startView(ViewTypes.PhysicianSearch, presenter1);
			    }
			    // A copy-to search clears the flag, so the picked physician is stored as the
			    // copy-to one.
			    _inSendToSearch = false;		    
				break;
			}
			case SAVE_BUTTON:
			{
				// On success, save() closes the view itself, and it returns early when validation
				// fails.
				save();
				return false;
			}
			case DISCARD_BUTTON:
			{
				discard();
				return false;
			}				
		}
		
		activateReasons();
		
		return true;
	}
	
	private void onViewInstructionButton()
	{
	    // With no type, an info message is shown. With a type but no details, only POC update
	    // types show an error and clear the POC order; other types do nothing. Otherwise the
	    // template editor opens.
	    if (_cachedNewOrder.getOrderTypeID() == null)
	    {
	        _view.showMessageBox(ResourceString.NewOrders_NoOrderTypeSelected.toString(), IconType.INFO);
	    }
	    else if (getDetails(false, false).length == 0)
	    {
	        if (OrderType.isPOCUpdateOrderType(_cachedNewOrder.getOrderTypeID()))
	        {
	            _view.showMessageBox(ResourceString.NewOrders_NoTreatmentCodes.toString(), IconType.ERROR);
	            clearNDPOrder();
	        }
	    }
	    else
	    {
	        // The progress indicator covers only the construction of the template presenter. It
	        // closes before the view starts.
	        _view.startWorkInProgress("Loading Details", "Please wait.");

	        final NewOrderTemplatePresenter presenter = new NewOrderTemplatePresenter(_pcstate, this, 
	            _cachedNewOrder.getorderid(), _modelPatientPOCOrdersGoals);	        

	        _view.finishWorkInProgress();
	        _view.startView(ViewTypes.TemplateOrders, presenter);
	    }		    
	}
	
	@Override
	public void onMenuSetup()
	{
		// The medical records menu item is added only inside a visit.
		if (_pcstate.isInVisit())
		{
			_view.setupMenuItem(0,
					1200, 1200,
					ResourceString.MED_RECORDS_COMMAND.toString(),
					3002);
		}		
	}
	
	@Override
	public boolean onTextEditChanged(int controlID, String newText)
	{
	    // Applies to every edit control. Clearing any text disables all six reason buttons, and
	    // typing any character re-evaluates them.
	    if (newText.length() == 0)
	    {
	        deactivateReasons();
	        return true;
	    }
	    else
	    {
	        activateReasons();
	        return true;
	    }
	}
	
	@Override
	public boolean onCheckedChanged(int controlID, boolean isChecked)
	{
		switch (controlID)
		{
			case VERBAL_ORDER:
			{
				// Unchecking the verbal box also clears the verbal date and time, so earlier
				// values are not saved with a non-verbal order.
				_cachedNewOrder.setVerbalOrder(Utilities.boolean2DBFlagChar(isChecked));
				if (!isChecked)
				{
					clearVerbalOrderDate();
				}
				
                setVerbalOrderDateControls();
			    break;
			}
			case SEND_ORDER_TO_PHYSICIAN_CHECK:
			{
				_cachedNewOrder.setSendToPhysician(Utilities.boolean2DBFlagChar(isChecked));
				break;
			}
			case SEND_TO_FACILITY_CHECKBOX: {
			    _cachedNewOrder.setSendToFacility(Utilities.boolean2DBFlagChar(isChecked));
			    break;
			}
		}
		
		// Every checkbox change re-evaluates the reason buttons, because validation reads these
		// flags.
		activateReasons();
	
		return true;
	}

    @Override
    public void onDropDownItemSelected(int selectedPosition, int spinnerResID, String selectedItemName, long selectedItemID) {

        // A position of -1 means nothing is selected, so no change is made and the reasons are not
        // refreshed.
        if (selectedPosition == -1)
            return;

        switch (spinnerResID) {
        case ORDER_READ_BACK_TO_PHYSICIAN_SPINNER:
            // The display text itself (YES, NO or NA) is stored as the answer.
            _cachedNewOrder.setreadtophysician(selectedItemName);
            break;
        case ABN_DELIVERED_SPINNER:
            _cachedNewOrder.setabnAnswer(selectedItemName);
            break;
        case WOUND_CARE_ORDER: {
            // YES, in any case, maps to 'Y'; any other item maps to 'N'.
            char notYesOrNo = (selectedItemName.compareToIgnoreCase("YES") == 0) ? 'Y' : 'N';
            _cachedNewOrder.setWoundCareOrder(notYesOrNo);
        }
            break;
        case ORDER_TYPE_SPINNER: {
            onOrderTypeSelectionChange(selectedItemName);
            break;
        }
        }

        activateReasons();
    }
    
	@Override
	public boolean onDateTimePressed(int resourceID, boolean isDate) {
		
		HDateTime dateTime;
		
		switch (resourceID)
		{
			case VERBAL_ORDER_DATE:
				// The picker starts from the stored date. A null result, such as a cancel, leaves
				// the order unchanged. Both verbal cases return early without refreshing the
				// reasons.
				dateTime = _view.pickDate(_cachedNewOrder.getVerbalOrderDate(),null,new HDateTime());
												
				if (dateTime != null)
				{
					_cachedNewOrder.setVerbalOrderDate(dateTime);
					_view.setDateTime(VERBAL_ORDER_DATE, dateTime);
				}
				
				return true;
				
			case VERBAL_ORDER_TIME:
				dateTime = _view.pickTime(_cachedNewOrder.getVerbalOrderTime(),null, null);
								
				if (dateTime != null)
				{
					_cachedNewOrder.setVerbalOrderTime(dateTime);
					_view.setDateTime(VERBAL_ORDER_TIME, dateTime);
				}
				
				return true;
				
			case ORDER_TIME_BUTTON:
				// The time button reacts only when isDate is true.
				if (!isDate)
					return true;

				HDateTime orderTime = null;
				try
				{
					// The picker starts from the engine's current time text, parsed as hour,
					// minute and AM/PM. If parsing fails, the picker starts from null.
					orderTime = HDateTime.TimeFormat_HM_AMPM.parse(_newOrdersEngine.getOrderTime());
				}
				catch (ParseException e)
				{
					// Leave null
				}
				dateTime = _view.pickTime(orderTime,null, null);
				
				if (dateTime != null)
				{
					// Combine the picked time with today's date.
					final HDate today = HDate.getCurrentDate();
					// The picked time is placed on today's date. For example, picking 2:30 PM
					// stores today at 14:30 as the order date, and the button shows the formatted
					// time.
					HDateTime orderDateTime = dateTime.setDatePart(
							today.getYear(), today.getMonth(), today.getDayOfMonth());
					
					_cachedNewOrder.setOrderDate(orderDateTime);
					
					_view.setText(ORDER_TIME_BUTTON,HDateTime.TimeFormat_HM_AMPM.format(orderDateTime));
				}
				
				break;

			default:
				// Other ids are handled by the base class and skip activateReasons here.
				return super.onDateTimePressed(resourceID, isDate);
		}
	
		activateReasons();
		
		return true;
	}
	
	/**
	 * Used to sync up the presenters
	 */
	@Override
	public void childFinished(IBasePresenter childPresenter) 
	{
		// Physician Search
		if (childPresenter instanceof PhysicianSearchPresenter)
		{			
			// Both physician pickers feed the same handler. Whether the pick fills the send-to or
			// the copy-to field depends on the flag set when the search was started.
			Physician physician = ((PhysicianSearchPresenter) childPresenter).getSelectedPhysician();
			setChildFinishedPhysician(physician);
		}
		else if (childPresenter instanceof PhysicianListEpisodePresenter)
		{
			Physician physician = ((PhysicianListEpisodePresenter) childPresenter).getSelectedPhysician();
			setChildFinishedPhysician(physician);
		} 
		else if (childPresenter instanceof NDPOrderFormRunnerPresenter)
        {
		    onClosingNDPOrderFormRunnerPresenter((NDPOrderFormRunnerPresenter)childPresenter, childPresenter.getResultCode());
        }
		else if (childPresenter instanceof MedicationsListPresenter &&
				childPresenter.getResultCode() == BasePresenter.ResultCodes.Save.Code)
		{
			// The action bar icon id is chosen by whether the patient now has hazardous drugs.
			_view.setActionBarIcon(_pcstate.Patient.hasHazardousDrugs()? 1084: 1);
		}
		// This runs after every child, whether it saved or cancelled. It reloads the reason flags
		// for this order and copies them into the order as 1 or 0, so getHasCalendar and the
		// reason buttons reflect what the child wrote.
		INewOrdersQuery.OrderReasonFlags reasonFlags = _newOrdersEngine.updateReasons(_cachedNewOrder.getorderid());
		_cachedNewOrder.setMeds(reasonFlags.Meds ? 1 : 0);
		_cachedNewOrder.setSupplies(reasonFlags.Supplies ? 1 : 0);
		_cachedNewOrder.setCalendar(reasonFlags.Calendar ? 1 : 0);
		_cachedNewOrder.setVSParms(reasonFlags.VSParms ? 1 : 0);	
		_cachedNewOrder.setLevelOfCare(reasonFlags.LevelOfCare ? 1 : 0);
		_cachedNewOrder.setPRNAllotment(reasonFlags.PRNAllotment ? 1 : 0);
		activateReasons();
	}

	private void setChildFinishedPhysician(Physician physician)
	{
		// When no physician was picked, nothing changes and the search flag keeps its value.
		if (physician == null)
			return;
		final Address address = new Address(physician.getFullNameReversedWithDegree(),
			   physician.getAddress(),"",physician.getCity(),physician.getState(),
			   physician.getZip(),"","");
		
		if (_inSendToSearch)
		{
			// The flag is reset once it has been used, so the next pick defaults to copy-to unless
			// a new send-to search sets it again.
			_inSendToSearch = false;
			// Store Physician ID
			_cachedNewOrder.setSendToID(physician.getPhysicianID());
			_view.setText(SEND_PHYSICIAN_ADDRESS_LABEL,address.getAddressString());
		}
		else
		{
			// Store Physician ID
			_cachedNewOrder.setCopyToID(physician.getPhysicianID());
			_view.setText(COPY_TO_PHYSICIANS_LABEL,address.getAddressString());		
			
		}		
	}
	
	@Override
	public void onSave()
	{
		save();
	}

	@Override
	public void onDiscard()
	{
		// Back's Discard rolls the unsaved order back as the Discard button does
		if (_newOrdersEngine._newOrder.isBrandNewOrder())
			_newOrdersEngine.rollbackNewOrder();
	}
    
    @Override
    protected IBasePresenter.CancelQueryBehavior getCancelBehavior() {
        // The user is asked to leave, save or stay only when hasChangedData reports unsaved edits.
        if (hasChangedData()) {
            return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        }
        else {
            return IBasePresenter.CancelQueryBehavior.LEAVE;
        }
    }
	
	private void save()
	{
		// If validation finds errors, they are shown and the view stays open. The transaction is
		// never started.
		Map<Integer, Object> errors = _newOrdersEngine.validateOrder(this, NewOrderEngine.OrderValidationType.Save);
		if (errors.size() > 0)
		{
			handleErrorMap(errors);
			return;
		}
		try
		{		
			_view.startWorkInProgress("Please Wait", "Saving Data");
			// The order is saved in one transaction. Any exception rolls it back and is rethrown
			// unchecked, and the progress indicator closes either way.
			_db.beginTransaction();
			_newOrdersEngine.saveNewOrder(_cachedNewOrder, this);
			_db.commitTransaction();
		}
		catch (Exception e)
		{
			_db.rollbackTransaction();
			throw new RuntimeException(e);
		}
		finally
		{
			_view.finishWorkInProgress();
		}
		
		// Reached only after a commit: the visit item is marked complete, the result code is set
		// to Save and the view closes.
		setVisitItemComplete(true);

		_resultCode = BasePresenter.ResultCodes.Save.Code;

		_view.close();		
	}
	
	private void discard()
	{
        // With nothing changed, the view closes without asking.
        if (!hasChangedData()) {
            closeView();
            return;
        }

    	ResourceString answer = _view.showMessageBox(ResourceString.ConfirmCancel_UnsavedChanges.toString(),
                                                     ResourceString.ConfirmCancel_LeaveSaveOrStay.toString(),
                                                     new ResourceString[] { ResourceString.ACTION_SAVE, ResourceString.ACTION_DISCARD },
                                                     IconType.QUESTION );


    	// Save first marks the item incomplete and then runs save(), which marks it complete again
    	// only on success. Discard sets the Cancel result, rolls back a brand-new order and
    	// closes. Any other answer leaves the view open.
    	if (answer == ResourceString.ACTION_SAVE) {
    		setVisitItemComplete(false);
    		onSave();
    	}
    	else if (answer == ResourceString.ACTION_DISCARD) {
    		_resultCode = BasePresenter.ResultCodes.Cancel.Code;

    		//Since the order wasn't saved, attempt to rollback.
    		if (_newOrdersEngine._newOrder.isBrandNewOrder()) {
    			_newOrdersEngine.rollbackNewOrder();
    		}

    		closeView();
    	}
	}

	/**
	 * Checks if there is any unsaved data.
	 * @return
	 */
	private boolean hasChangedData()
	{
		// A new order counts as changed only once it is dirty, so a new order that was never
		// touched closes without asking.
		return _cachedNewOrder.getLWState() == LWBase.LWStates.CHANGED ||
			   (_cachedNewOrder.getLWState() == LWBase.LWStates.NEW && _cachedNewOrder.isDirty());
	}

	/**
	 * Shows the validation errors (keyed by error code) in a message box.
	 * @param errorMap
	 */
	private void handleErrorMap(Map<Integer, Object> errorMap)
	{
		// Each error code becomes one message line, in the map's iteration order. The map values
		// are ignored and unknown codes add nothing. Codes 3 and 9 both give the send-to physician
		// message. For example, codes 1 and 8 produce the order type line and the order text line.
		final StringBuffer buffer = new StringBuffer();
		for( final Map.Entry<Integer, Object> entry : errorMap.entrySet() )
		{
			switch( entry.getKey() )
			{
				case 1:
					buffer.append(ResourceString.Order_Validate_OrderType + "\n");
					break;
				case 2:
					buffer.append(ResourceString.Order_Validate_WoundCare + "\n");
					break;
				case 3:
					buffer.append(ResourceString.Order_Validate_SendToPhysician + "\n");
					break;
				case 4:
					buffer.append(ResourceString.Order_Validate_ViewAllOrders + "\n");
					break;
				case 5:
					buffer.append(ResourceString.Order_Validate_TreatAnOrder + "\n");
					break;
				case 6:
					buffer.append(ResourceString.Order_Validate_AsteriskOrder + "\n");
					break;
				case 7:
					buffer.append(ResourceString.Order_Validate_AsteriskGoal + "\n");
					break;
				case 8:
					buffer.append(ResourceString.Order_Validate_OrderText + "\n");
					break;
				case 9:
					buffer.append(ResourceString.Order_Validate_SendToPhysician + "\n");
					break;
				case 10:
				    buffer.append(ResourceString.Order_Validate_EmergentPRN_NoCalendar + "\n");
				    break;
				case 11:
					buffer.append(ResourceString.Order_Validate_VerbalOrderDate + "\n");
					break;
				case 12:
					buffer.append(ResourceString.Order_Validate_VerbalOrderTime + "\n");
					break;		
				case 13:
					buffer.append(ResourceString.Order_Validate_FutureVerbalOrderDate + "\n");
					break;
			}
		}
		_view.showMessageBox(buffer.toString());
	}
	
	/**
	 * Quick wrapper call send to the NewOrders engine..
	 * @param allTreatments
	 * @param excludeExistingTreatments
	 * @return
	 */
	@Override
	public NewOrderDetailWrapper[] getDetails(Boolean allTreatments, Boolean excludeExistingTreatments) {
		// Delegates to the engine. The template presenter and onViewInstructionButton reach the
		// engine's details through this presenter.
		return _newOrdersEngine.getDetails(allTreatments, excludeExistingTreatments);
	}
	
	@Override
	public Map<Integer, Object> validateTreatment(int treatmentID, NewOrderDetailWrapper[] treatments) {
		// Delegates treatment validation to the engine with the given treatment id and list.
		return _newOrdersEngine.validateTreatment(treatmentID, treatments);
	}

}
