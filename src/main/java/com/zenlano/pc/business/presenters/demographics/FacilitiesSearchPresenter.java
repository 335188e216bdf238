/*
 * Lists facilities and lets the user narrow them by name, either to pick one for the facility
 * editor or to open a facility's protocols report. The constructor used chooses the mode. In
 * picking mode the list is also filtered by the given facility type, and a click stores the
 * facility and closes so the parent can read it with getChosenFacility. Each search or clear
 * replaces the model with a freshly loaded one while the list adapter is stopped.
 */
package com.zenlano.pc.business.presenters.demographics;

import com.zenlano.android.pc.datasource.FacilitiesDataSource;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.FacilitiesModel;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.reports.FacilityProtocolsReportPresenter;
import com.zenlano.pc.constants.FacilityListFilter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.Facilities;

public class FacilitiesSearchPresenter extends PCBasePresenter{
		
	public static final int FACILITY_SEARCH_LIST = 0;	
	public static final int FACILITY_SEARCH_BUTTON = 1;
	public static final int FACILITY_SEARCH_NAME = 2;
	public static final int FACILITY_SEARCH_CLEAR_BUTTON = 3;
	public static final int FACILITY_SEARCH_ITEM_VIEW = 4;
	public static final int FACILITY_SEARCH_ITEM_NAME = 5;
	public static final int FACILITY_SEARCH_ITEM_ADDRESS = 6;
	public static final int FACILITY_SEARCH_ITEM_PHONE = 7;
	public static final int FACILITY_SEARCH_ITEM_FAX = 8;
	
	private static final String LABEL_PHONE = "Phone: ";
	private static final String LABEL_FAX = "Fax: ";
	
	private static final String TABLE_NAME = "Facilities";
	
	/**
	 * Type id used by the Type and NameAndType filters; -1 in protocols mode, where loadFacilities
	 * only picks All or Name.
	 */
	private final Integer _facilityTypeId;
	private FacilitiesModel _model = null;
	private Facilities _chosenFacility = null;	
	private Boolean _launchFacilityProtocols = false;
	

	/**
	 * Protocols mode: no type filter, and clicks open the protocols report.
	 */
	public FacilitiesSearchPresenter(PCState pcstate, Boolean launchFacilityProtocols) {
		_facilityTypeId = -1;
		_launchFacilityProtocols = launchFacilityProtocols;
		_pcstate = pcstate;
		CommonConstructor();
	}
	
	/**
	 * Picking mode, as used by the facilities editor; _launchFacilityProtocols keeps its false
	 * default.
	 */
	public FacilitiesSearchPresenter( final Integer facilityTypeId ) {
		_facilityTypeId = facilityTypeId;
        CommonConstructor();
    }
	
	/**
	 * Both constructors start with a list not filtered by name.
	 */
	private void CommonConstructor() {
		loadFacilities(null);
	}
	
	@Override
    protected void onCreated(final IBaseView activity) {
        super.onCreated(activity);
        _view.setMaxLength(FACILITY_SEARCH_NAME, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "name").getLength());
    }
	
	/**
	 * Picks the filter from two inputs. A null or empty search gives All in protocols mode and
	 * Type otherwise; any text gives Name or NameAndType. Each call replaces the model with a new
	 * one.
	 */
	private void loadFacilities(final String searchString) {
		FacilityListFilter type = FacilityListFilter.All;
		if (Utilities.isNullOrEmpty(searchString)) {
			type = _launchFacilityProtocols ? FacilityListFilter.All : FacilityListFilter.Type;
		}
		else {
			type = _launchFacilityProtocols ? FacilityListFilter.Name : FacilityListFilter.NameAndType;
		}
            
        _model = new FacilitiesModel(new FacilitiesDataSource(_db,
                type,
                _facilityTypeId,
                searchString));
	}

	@Override
	public int getListItemCount(final int listId) {
		return (_model != null) ? _model.getNumFacilities() : 0;
	}

	@Override
	public Object getListItemData(final int listId, final int index) {
            // An index at or past the model's count yields null instead of a row.
            if (_model != null && _model.getNumFacilities() > index) {
                final ListHolder tb = new ListHolder(FACILITY_SEARCH_ITEM_VIEW);               
                
                // Set the facility name
                tb.setText(FACILITY_SEARCH_ITEM_NAME, _model.getFacilityName(index));
                
                // Update the address
                String address = _model.getFacilityAddress(index);
            	// Removes every literal "null" substring from the address text, e.g. "12 Main St,
            	// null" becomes "12 Main St, "; an address left empty is not set on the row.
            	if (address.contains("null")){	address = address.replaceAll("null", "");}
                if (!Utilities.isNullOrEmpty(address)) {
                    tb.setText (FACILITY_SEARCH_ITEM_ADDRESS, address);
                }
                                
                // Set the visibility of the Fax/Phone
                if (Utilities.isNullOrEmpty(_model.getFacilityPhone(index)) && 
                	Utilities.isNullOrEmpty(_model.getFacilityFax(index))) {
                	// Phone and fax rows are hidden together only when both are empty; if either
                	// has a value, both rows are shown.
                	tb.setVisibility(FACILITY_SEARCH_ITEM_PHONE, IBaseView.VisibilityType.GONE);
                	tb.setVisibility(FACILITY_SEARCH_ITEM_FAX, IBaseView.VisibilityType.GONE);
                }
                else {
                	tb.setVisibility(FACILITY_SEARCH_ITEM_PHONE, IBaseView.VisibilityType.VISIBLE);
                	tb.setVisibility(FACILITY_SEARCH_ITEM_FAX, IBaseView.VisibilityType.VISIBLE);
                }
                                
                // Update the Phone #
                String phone = _model.getFacilityPhone(index);
                if (!Utilities.isNullOrEmpty(phone)){
                	tb.setText(FACILITY_SEARCH_ITEM_PHONE, LABEL_PHONE + phone);
                }
                
                // Update the Fax #
                String fax = _model.getFacilityFax(index);
                if (!Utilities.isNullOrEmpty(fax)){
                	tb.setText(FACILITY_SEARCH_ITEM_FAX, LABEL_FAX + fax);
                }                
                
                // The facility id is the row's return tag.
                tb.setReturnTagReference(_model.getFacilityID(index));
                tb.setSelectableInMultiSelectMode(true);
                return (tb);
            }
            return (null);
	}
	
	@Override
	public boolean onButtonPressed(final int id) {
		// The adapter is stopped before every press, unhandled ids included, and restarted
		// afterwards so the list reads from the new model; unhandled ids return false without
		// reaching the base class.
		boolean ret = true;

        _view.stopAdapter(FACILITY_SEARCH_LIST);
        switch (id) {
            case FACILITY_SEARCH_BUTTON: {
            	final String value = _view.getEditText(FACILITY_SEARCH_NAME);
            	loadFacilities(value);

                _view.setVisible(FACILITY_SEARCH_CLEAR_BUTTON, IBaseView.VisibilityType.VISIBLE);
                break;
            }
            
            case FACILITY_SEARCH_CLEAR_BUTTON: {
                loadFacilities(null);
                _view.setVisible(FACILITY_SEARCH_CLEAR_BUTTON, IBaseView.VisibilityType.GONE);
            	_view.setText(FACILITY_SEARCH_NAME, "");
                break;
            }
            default: {
                ret = false;
            }
        }
        _view.startAdapter(FACILITY_SEARCH_LIST);
        return (ret);
	}

	@Override
	public void onListItemClick(final int listId, final int selectedPosition, final Object data) {
            // The position refers to the current model; a position with no facility is ignored.
            if (null != _model && _model.getFacility(selectedPosition) != null) {
                
             // ***  If this presenter was launched to show facility protocols, open the report ***
            if (_launchFacilityProtocols) {
            	final FacilityProtocolsReportPresenter presenter = new FacilityProtocolsReportPresenter(_pcstate,
            			false,
            			false,
            			_model.getFacilityID(selectedPosition));
            	_view.startView(ViewTypes.FacilityProtocolsReport, presenter); // start it as a subview...
            }
            else {
	            	// *** Otherwise just remember the chosen facility and close
	            	_chosenFacility = _model.getFacility(selectedPosition);
	            	_view.close();
            	}
            }
	}
    
	/**
	 * Null until a row is clicked in picking mode.
	 */
	public Facilities getChosenFacility() {
		return (_chosenFacility);
	}
}
