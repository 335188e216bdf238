/*
 * Drives the screen where a worker records mileage for a non-visit time entry, keeping one
 * NonVisitTime record in step with its view. The constructor fills in defaults and loads the
 * stored destination and the active branch codes; onCreated then fills the spinners, the odometer
 * total and the layout. Every dropdown choice writes into the record and then redraws the layout,
 * whose look is chosen by the mileage pay method and the destination type. Save runs validation,
 * clears mileage data when the pay method is not applicable, and hands off to the base presenter.
 */
package com.zenlano.pc.business.presenters.nonvisit;

import com.zenlano.android.pc.db.query.BranchesQuery;
import com.zenlano.android.pc.db.query.NonVisitTimeQuery;
import com.zenlano.android.pc.db.query.NonvisitTimeTypesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.mileage.MileageHelper;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.constants.MileagePayMethods;
import com.zenlano.pc.constants.NonVisitDestinationType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.NonVisitTime;
import com.zenlano.pc.interfaces.lw.NonvisitTimeTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NonVisitMileageInfoPresenter extends PCVisitItemBasePresenter {
	/**
	 * Active branch codes for the branch spinner; the spinner's selected index is this list's
	 * indexOf the current branch code.
	 */
	private List<String> _branches = new ArrayList<String>();

	private final NonVisitTime _time;
	/**
	 * Branch code that marks the branch spinner's selection and becomes the facility id when the
	 * Branch Office destination type is chosen.
	 */
	private String _branchId;
	
	/**
	 * Control ids used to address the view's widgets in setVisible, setText, setEnabled and the
	 * dropdown calls.
	 */
	public final static int METHOD_LAYOUT = 2;
	public final static int METHOD_SPINNER = 3;
	public final static int FEES_LAYOUT = 4;
	public final static int FEES_SPINNER = 5;
	public final static int ODO_LAYOUT = 6;
	public final static int ODO_STARTING = 7;
	public final static int ODO_ENDING = 8;
	public final static int ODO_TOTAL = 9;
	
	public final static int BUTTON_SAVE = 16;
	public final static int BUTTON_CANCEL = 17;
	
	public static final int DESTINATION_LAYOUT = 18;
	public static final int DESTINATION_TYPE_SPINNER = 19;
	public static final int DESTINATION_DESCRIPTION = 20;
	public static final int DESTINATION_SET_BUTTON = 21;
	public static final int DESTINATION_BRANCH_SPINNER = 22;

	/**
	 * Fills gaps in the record before any view exists: a missing pay method becomes Not
	 * Applicable, a null or zero destination type becomes Not Applicable with blank address
	 * fields, and null odometers become 0.
	 */
	public NonVisitMileageInfoPresenter(final PCState pcstate, final String branchId, final NonVisitTime time) {
		super(pcstate);
		this._branchId = branchId;
		this._time = time;
		
		if (Utilities.isNullOrEmpty(time.getmileagepaymethod()))
			_time.setmileagepaymethod(MileagePayMethods.NotApplicable.Code);
		
		if (_time.getfacilitytype() == null || _time.getfacilitytype().intValue() == 0) {
			_time.setfacilitytype(NonVisitDestinationType.NOT_APPLICABLE.Code);
			clearFields();
		} else {
			// A destination type is already stored, so its drove-to details are loaded into the
			// record using the stored facility id.
			loadDestinationByType(NonVisitDestinationType.getTypeFromCode(_time.getfacilitytype()));
		}
		
		if (_time.getstartodo() == null)
			_time.setstartodo(0);
		
		if (_time.getendodo() == null)
			_time.setendodo(0);
		
		// Resets the record's state once the defaults are in place: a new record stays NEW and any
		// other becomes UNCHANGED.
		_time.setLWState(_time.getLWState() == LWBase.LWStates.NEW ? LWBase.LWStates.NEW : LWBase.LWStates.UNCHANGED);
		
		loadBranches();
	}

	private void loadBranches() {
		_branches = new BranchesQuery(_db).loadActiveBranchCodes();
	}

	@Override
	public void onCreated(final IBaseView view){
		super.onCreated(view);
		// Time type 1 hides the destination section and forces Not Applicable, whatever the
		// constructor loaded.
		if (_time.gettypeid() != null && _time.gettypeid() == 1) { // Overriding N/A setup above
			_view.setVisible(DESTINATION_LAYOUT, IBaseView.VisibilityType.GONE);
			_time.setfacilitytype(NonVisitDestinationType.NOT_APPLICABLE.Code);
			clearFields();
		}
		
		// Zero odometer readings are left blank in the fields instead of showing 0.
		if (_time.getstartodo() != null && _time.getstartodo() > 0)
			_view.setText(ODO_STARTING, String.format(Locale.US, "%d", _time.getstartodo()) );
		
		if (_time.getendodo() != null && _time.getendodo() > 0)
			_view.setText(ODO_ENDING, String.format(Locale.US, "%d", _time.getendodo()) );
		
		// A branch-office destination with a facility id selects that branch; otherwise the
		// record's own branch code is used.
		if (_time.getfacilitytype() == NonVisitDestinationType.BRANCH_OFFICE.Code && _time.getfacilityID() != null)
			_branchId = _time.getfacilityID();
		else
			_branchId = _time.getbranchcode();
		
		// Spinners are filled before updateLayout, because updateSelection reads the method
		// spinner's selected text.
		populateSpinners();
		updateOdoTotal();
		updateLayout();
	}
	
	/**
	 * The description is written only when name, street, city and state are all non-null;
	 * otherwise the field is set to an empty string. It shows the name and street on separate
	 * lines, then city, a comma and the state only when both are non-empty, then a space and the
	 * zip.
	 */
	private void setDestinationDescription() {
		StringBuilder sb = new StringBuilder();
		if(_time.getfacilityname() != null && _time.getstreet() != null && _time.getcity() != null && _time.getstate() != null) {
		    sb.append(_time.getfacilityname()).append("\n");
		    sb.append(_time.getstreet()).append("\n");
		    sb.append(_time.getcity());
		    
		    if (_time.getcity() != null && !_time.getcity().isEmpty() && _time.getstate() != null && !_time.getstate().isEmpty())
		    	sb.append(", ").append(_time.getstate());

		    sb.append(" ").append(_time.getzip() == null ? "" : _time.getzip());
		}
		
	    _view.setText(DESTINATION_DESCRIPTION, sb.toString());
	}

	@Override
    public void childFinished(final IBasePresenter child)
    {
		// The child screen (facility entry or search) edits the shared record, so the description
		// is rebuilt from it on return.
		setDestinationDescription();
        super.childFinished(child);
    }
	
	private void populateSpinners() {
		populateMethodSpinner();
		populateFeesSpinner();
		populateDestinationSpinner();
		populateBranchSpinner();
	}
	private void populateDestinationSpinner() {
		_view.setDropDownListItems(DESTINATION_TYPE_SPINNER, NonVisitDestinationType.getDisplayNames(),
				NonVisitDestinationType.getIndexFromDatabaseCode(_time.getfacilitytype()), true);
	}

	private void populateFeesSpinner() {
		List<String> tripfees = new ArrayList<String>();
		double fees = 0;
		// Index of the stored fee within 0.25 steps; for example 1.50 / 0.25 gives index 6, and a
		// null fee gives 0.
		int index = (int) ((_time.gettripfees() == null ? 0 : _time.gettripfees()) / .25);
		
		// Builds 17 entries from "0.00" to "4.00" in 0.25 steps; 0.25 is exact in binary, so the
		// sum lands on 4 exactly and that last entry is included.
		while(fees <= 4) {
			tripfees.add(String.format(Locale.US,"%.2f",fees));
			fees += .25;
		}
		
		_view.setDropDownListItems(FEES_SPINNER, tripfees, index, true);
	}

	private void populateMethodSpinner() {
		_view.setDropDownListItems(METHOD_SPINNER, MileagePayMethods.getDescriptions(),
				MileagePayMethods.getIndexFromDatabaseCode(_time.getmileagepaymethod()), true);
	}
	
	private void populateBranchSpinner() {
		// indexOf yields -1 when the branch code is not in the list, and that value is passed to
		// the view unchanged.
		_view.setDropDownListItems(DESTINATION_BRANCH_SPINNER, _branches, _branches.indexOf(_branchId), true);
	}

	public NonVisitTime getNonVisitTime() {
		return _time;
	}
	
	@Override
	public boolean onTextEditChanged(final int controlId, final String value) {
		switch(controlId) {
			case ODO_STARTING:
				// An empty start reading becomes 0; a non-empty one goes through Integer.parseInt.
				if (!Utilities.isNullOrEmpty(value))
					_time.setstartodo(Integer.parseInt(value));
				else
					_time.setstartodo(0);
				updateOdoTotal();
				break;
			case ODO_ENDING:
				// An empty end reading takes the start reading, so the total becomes 0 rather than
				// negative.
				if (!Utilities.isNullOrEmpty(value))
					_time.setendodo(Integer.parseInt(value));
				else
					_time.setendodo(_time.getstartodo());
				updateOdoTotal();
				break;
			default:
				break;
		}
		
		return super.onTextEditChanged(controlId, value);
	}

	private void onCancel() {
		onBackRequested();
	}
	
	private boolean validate() {
		// The time type is loaded only when a type id exists; its maximum allowable mileage may
		// tighten the odometer check below.
		final NonvisitTimeTypes type = _time.gettypeid() == null ? null : NonvisitTimeTypesQuery.loadById(_db, _time.gettypeid());
		// Checks run in order and the first failure shows an error and returns false. Odometer
		// readings are checked only for the Actual Mileage and Company Vehicle methods.
		if (MileagePayMethods.ActualMileage.Code.equals(_time.getmileagepaymethod()) ||
				MileagePayMethods.CompanyVehicle.Code.equals(_time.getmileagepaymethod())) {
			 String errorMsg;
			
			// Type 1 with a positive maximum allowable mileage uses the type-aware odometer check;
			// every other case uses the plain one.
			if (_time.gettypeid() != null && _time.gettypeid() == 1 && type != null && type.getmaxallowablemileage() != null && type.getmaxallowablemileage() > 0)
				errorMsg = MileageHelper.validateOdoEntries(_time.getstartodo(), _time.getendodo(), type);
			else
				errorMsg = MileageHelper.validateOdoEntries(_time.getstartodo(), _time.getendodo());
	
			if(errorMsg != null) {
				_view.showMessageBox(errorMsg, IBaseView.IconType.ERROR);
				return false;
			}
		}
		
		// The Trip Fees method needs a fee above zero; the spinner's first entry, 0.00, counts as
		// missing.
		if(MileagePayMethods.TripFees.Code.equals(_time.getmileagepaymethod()) && (_time.gettripfees() == null || _time.gettripfees() == 0)) {
			_view.showMessageBox(ResourceString.Mileage_Tripfee_Missing_Message.toString(), IBaseView.IconType.ERROR);
			return false;
		}

		if (_time.getfacilitytype() == null || _time.getfacilitytype() == 0) {
			_view.showMessageBox("Please choose a destination type.", IBaseView.IconType.ERROR);
			return false;
		}
		
		// Any destination other than Not Applicable needs a facility name, except for time type 1,
		// whose destination section is hidden.
		if (_time.getfacilitytype() != NonVisitDestinationType.NOT_APPLICABLE.Code) {
			if (Utilities.isNullOrEmpty(_time.getfacilityname()) && (_time.gettypeid() == null || _time.gettypeid() != 1)) {
				_view.showMessageBox("Please choose a destination.", IBaseView.IconType.ERROR);
				return false;
			}
		}
		
		return true;
	}
	
	private void clearDataForNoMileage() {
		_time.settripfees(0D);
		_time.setstartodo(0);
		_time.setendodo(0);
	}
	
	@Override
	public void onSave() {
		if(validate()) {
			// Validation runs first; then a Not Applicable pay method zeroes fees and odometers so
			// no stale mileage is saved.
			if(MileagePayMethods.NotApplicable.Code.equals(_time.getmileagepaymethod()))
				clearDataForNoMileage();
			// The result code is set before super.onSave so the base class sees a Save result.
			_resultCode = BasePresenter.ResultCodes.Save.Code;
			super.onSave();
		}
	}
	
	@Override
	public IBasePresenter.CancelQueryBehavior getCancelBehavior() {
		// Asks the user to leave, save or stay only when the record has unsaved changes.
		return _time.isDirty() ? IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY : IBasePresenter.CancelQueryBehavior.LEAVE;
	}
	
	@Override
	public void onDropDownItemSelected(final int position, final int dropDownControlId, final String value, final long id) {
		switch(dropDownControlId) {
			case METHOD_SPINNER:
				_time.setmileagepaymethod(MileagePayMethods.getMethodFromIndex(position).Code);
				break;
			case FEES_SPINNER:
				// Spinner position maps back to a fee: position 6 gives 0.25 * 6 = 1.50, the
				// inverse of the index used when the spinner was filled.
				_time.settripfees(0.25*position);
				break;
			case DESTINATION_TYPE_SPINNER:
				loadType(position);
				break;
			case DESTINATION_BRANCH_SPINNER:
				// Loads the chosen branch's drove-to details into the record, then stores the
				// branch code as the facility id.
				new NonVisitTimeQuery(_db).getDroveToInfoFor(value, NonVisitDestinationType.BRANCH_OFFICE.Code, _pcstate.Agent.getAgentID(), _time);
				_time.setfacilityID(value);
				break;
		default:
			super.onDropDownItemSelected(position, dropDownControlId, value, id);
		}
		// Every dropdown choice, including those passed to the base class, redraws the layout from
		// the updated record.
		updateLayout();
	}
	
	/**
	 * The type's fields are set first so that loadDestinationByType looks up details with the
	 * facility id just assigned.
	 */
	private void loadType(int position) {
		final NonVisitDestinationType type = NonVisitDestinationType.getTypeFromIndex(position);
		setDestinationByType(type);
		loadDestinationByType(type);
	}
	
	private void setDestinationByType(final NonVisitDestinationType type) {
	    // The agent's default pay method, when one is set and matches a known code, replaces the
	    // record's method for the destination types below except Not Applicable.
	    final MileagePayMethods method = (!Utilities.isNullOrEmpty(_pcstate.Agent.getDefaultMileagePayMethod()) ? MileagePayMethods.findByCode(_pcstate.Agent.getDefaultMileagePayMethod()) : null);

		switch (type) {
			case NOT_APPLICABLE:
				clearFields();
				_time.setmileagepaymethod(MileagePayMethods.NotApplicable.Code);
				break;
			case WORKER_HOME:
				// Worker Home uses the agent id as the facility id; Branch Office uses the current
				// branch code.
				_time.setfacilityID(String.valueOf(_pcstate.Agent.getAgentID()));
				if (method != null)
				    _time.setmileagepaymethod(method.Code);
				break;
			case BRANCH_OFFICE:
				_time.setfacilityID(_branchId);
				if (method != null)
				    _time.setmileagepaymethod(method.Code);
				break;
			case OTHER:
			// These types clear the address, which is then filled from the destination button's
			// child screen.
			case CLIENT_HOME:
			case FACILITY:
			case PHYSICIAN_OFFICE:
				clearFields();
				if (method != null)
				    _time.setmileagepaymethod(method.Code);
				break;
			default:
				break;
		}
		_time.setfacilitytype(type.Code);
	}
	
	private void clearFields() {
		_time.setfacilityID("");
		_time.setfacilityname("");
		_time.setstreet("");
		_time.setcity("");
		_time.setstate("");
		_time.setzip("");
	}
	
	private void loadDestinationByType(NonVisitDestinationType type) {
		// Fills the record's destination fields from the database for the current facility id,
		// type and agent.
		new NonVisitTimeQuery(_db).getDroveToInfoFor(_time.getfacilityID(), type.Code, _pcstate.Agent.getAgentID(), _time);
	}
	
	private void updateLayout() {
		// The pay method picks which fee and odometer views show; any method other than the three
		// named ones gets the Not Applicable layout.
		MileagePayMethods method = MileagePayMethods.findByCode(_time.getmileagepaymethod());
		
		switch(method) {
			case CompanyVehicle:
				updateViewForCompanyVehicle();
				break;
			case ActualMileage:
				updateViewOrActualMileage();
				break;
			case TripFees:
				updateViewForTripFees();
				break;
			default:
				updateViewForNA();
				break;
		}
		updateDestinationView();
		updateSelection();
		setDestinationDescription();
	}

	private void updateViewForNA() {
		// Destination selection views
		if (_time.getfacilitytype() == NonVisitDestinationType.NOT_APPLICABLE.Code)
			_view.setVisible(DESTINATION_SET_BUTTON, IBaseView.VisibilityType.GONE);
		else
			_view.setVisible(DESTINATION_SET_BUTTON, IBaseView.VisibilityType.VISIBLE);
		
		// Hide payment and odometer views
		_view.setVisible(FEES_LAYOUT, IBaseView.VisibilityType.GONE);
		_view.setVisible(ODO_LAYOUT, IBaseView.VisibilityType.GONE);
		_view.setEnabled(ODO_STARTING, false);
		_view.setEnabled(ODO_ENDING, false);
		
		// With the mileage calculator setting on and a Not Applicable destination, the Not
		// Applicable type is reapplied, which clears the address and resets the pay method to Not
		// Applicable.
		if (Settings.USEMILEAGECALCULATORFORNA.getValueAsBoolean() && _time.getfacilitytype() == NonVisitDestinationType.NOT_APPLICABLE.Code)
			 loadType(NonVisitDestinationType.getIndexFromType(NonVisitDestinationType.NOT_APPLICABLE));
	}

	private void updateViewForTripFees() {
		_view.setVisible(FEES_LAYOUT, IBaseView.VisibilityType.VISIBLE);
		_view.setVisible(ODO_LAYOUT, IBaseView.VisibilityType.GONE);
	}

	private void updateViewOrActualMileage() {
		_view.setVisible(FEES_LAYOUT, IBaseView.VisibilityType.GONE);
		_view.setVisible(ODO_LAYOUT, IBaseView.VisibilityType.VISIBLE);

		// The payroll setting decides whether the odometer section stays visible and editable;
		// updateOdometerView overrides the visibility set just above.
		if (Settings.PAYROLLCOLLECTMILEAGE.getValueAsBoolean())
			updateOdometerView(true);
		else
			updateOdometerView(false);
	}

	private void updateOdometerView(boolean displayOdo) {
		_view.setVisible(ODO_LAYOUT, displayOdo ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
		_view.setEnabled(ODO_STARTING, displayOdo);
		_view.setEnabled(ODO_ENDING, displayOdo);
	}

	private void updateViewForCompanyVehicle() {
		_view.setVisible(ODO_LAYOUT, IBaseView.VisibilityType.VISIBLE);
		_view.setVisible(FEES_LAYOUT, IBaseView.VisibilityType.GONE);
		
		// The company-vehicle setting decides whether odometer readings are shown and editable.
		if (Settings.ENTERMILEAGEFORCOMPANYVEHICLE.getValueAsBoolean())
			updateOdometerView(true);
		else
			updateOdometerView(false);
	}

	private void updateDestinationView() {
		if(_time.getfacilitytype() != null) {
			// Only types whose address comes from a child screen get the destination button.
			if(_time.getfacilitytype() == NonVisitDestinationType.OTHER.Code ||
				_time.getfacilitytype() == NonVisitDestinationType.CLIENT_HOME.Code ||
				_time.getfacilitytype() == NonVisitDestinationType.FACILITY.Code ||
				_time.getfacilitytype() == NonVisitDestinationType.PHYSICIAN_OFFICE.Code)
				_view.setVisible(DESTINATION_SET_BUTTON, IBaseView.VisibilityType.VISIBLE);
			else
				_view.setVisible(DESTINATION_SET_BUTTON, IBaseView.VisibilityType.GONE);
		} else {
			_view.setVisible(DESTINATION_SET_BUTTON, IBaseView.VisibilityType.GONE);
		}
		// Branches are chosen from their own spinner
	    if (_time.getfacilitytype() == NonVisitDestinationType.BRANCH_OFFICE.Code)
	    	_view.setVisible(DESTINATION_BRANCH_SPINNER, IBaseView.VisibilityType.VISIBLE);
	    else
	    	_view.setVisible(DESTINATION_BRANCH_SPINNER, IBaseView.VisibilityType.GONE);
	}

	private void updateSelection()
	{
		// Reselects the method spinner only when its text differs from the record's method, such
		// as after a destination type changed the method.
		MileagePayMethods method = MileagePayMethods.getMethodFromIndex(MileagePayMethods.getIndexFromDatabaseCode(_time.getmileagepaymethod()));
		if(!_view.getDropDownListSelectedText(METHOD_SPINNER).equals(method.Description))
			_view.setDropDownListSetSelection(METHOD_SPINNER, MileagePayMethods.getIndexFromDatabaseCode(_time.getmileagepaymethod()));
	}

	@Override
	public boolean onButtonPressed(final int id) {
		switch (id) {
		case BUTTON_SAVE:
			onSave();
			return true;
		case BUTTON_CANCEL:
			onCancel();
			return true;
		case DESTINATION_SET_BUTTON:
			// Other opens manual facility entry; every other type opens the facility search, both
			// sharing this record.
			if (NonVisitDestinationType.OTHER.Code == _time.getfacilitytype())
				_view.startView(ViewTypes.NonVisitMileageFacility, new NonVisitMileageFacilityPresenter(_pcstate, _time));
			else
				_view.startView(ViewTypes.NonVisitFacilitySearch, new NonVisitFacilitySearch(_pcstate, _time));
			
			return true;
		}
		return super.onButtonPressed(id);
	}
	
	private void updateOdoTotal() {
	    // Total distance is end minus start, floored at 0: 1200 to 1235 shows 35, while 1200 to
	    // 1100 shows 0.
	    final int totalOdo = Math.max(((_time.getendodo() == null ? 0 : _time.getendodo()) - (_time.getstartodo() == null ? 0 : _time.getstartodo())), 0);
	    
	    _view.setText(ODO_TOTAL, String.format(Locale.US, "%d", totalOdo));
	}
}
