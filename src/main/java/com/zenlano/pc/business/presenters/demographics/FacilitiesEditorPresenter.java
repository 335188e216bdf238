/*
 * Lets the user create or edit one related-facility record for the current visit and episode. The
 * presenter keeps a working copy of the record and fills the type and state drop-downs from active
 * lookup rows. Each edit the view reports is written into that copy. The facility itself is picked
 * through a FacilitiesSearchPresenter child, which can only be launched after a type is chosen;
 * its result fills the address fields in childFinished. Saving validates the copy, reduces phone
 * and fax to digits, persists it and closes with the Save result code.
 */
package com.zenlano.pc.business.presenters.demographics;

import com.zenlano.android.pc.db.query.ReferringFacilityTypesQuery;
import com.zenlano.android.pc.db.query.RelatedFacilitiesJoinReferringFacilityTypesQuery;
import com.zenlano.android.pc.db.query.StatesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.Facilities;
import com.zenlano.pc.interfaces.lw.ReferringFacilityTypes;
import com.zenlano.pc.interfaces.lw.RelatedFacilitiesJoinReferringFacilityTypes;
import com.zenlano.pc.interfaces.lw.States;

import java.util.ArrayList;
import java.util.List;

public class FacilitiesEditorPresenter extends PCBasePresenter {
	
	/**
	 * Schema table whose column lengths cap the text fields in onCreated.
	 */
	private static final String TABLE_NAME = "RelatedFacilities";
	
	/**
	 * Active lookup rows loaded once by the constructors; list order is also the drop-down order,
	 * so a drop-down position maps straight to an entry here.
	 */
	private List<ReferringFacilityTypes> _facilityTypes = null;
	private List<States> _states = null;
	/**
	 * Currently chosen facility type id, -1 while none is chosen; the choose button refuses to
	 * open the search until it changes, and the search is filtered by it.
	 */
	private int _facilityTypeID;
	private Facilities _curFacility = null;
	/**
	 * Working copy that all edits go into and that saveFacility persists; in edit mode it is a
	 * clone, so edits are set on the clone rather than on the passed record.
	 */
	private RelatedFacilitiesJoinReferringFacilityTypes _relatedFacilityJF = null;
	private boolean _editMode = false;
	
	/**
	 * Control ids shared with the view: events arrive tagged with them and the presenter addresses
	 * controls by them.
	 */
	public final static int FACILITY_TYPE_SPINNER = 1;
	public final static int FACILITY_NAME = 2;
	public final static int FACILITY_CONTACTNAME = 3;
	public final static int FACILITY_ADDRESS = 4;
	public final static int FACILITY_CITY = 5;
	public final static int FACILITY_STATE = 6;
	public final static int FACILITY_ZIP = 7;
	public final static int FACILITY_EMAIL = 8;
	public final static int FACILITY_PHONE = 9;
	public final static int FACILITY_FAX = 10;
	
	public final static int FACILITY_SAVE = 11;
    public final static int FACILITY_CANCEL = 12;
    public final static int FACILITY_CHOOSE_BUTTON = 13;
    
    /**
     * Matches one non-digit character; saveFacility deletes every match, so "(555) 123-4567"
     * becomes "5551234567".
     */
    private final String RegexStringNonDigit = "[\\D]";

	/**
	 * New-record constructor: facility type and facility ids start at -1, which validateFields
	 * treats as not chosen, and the record starts in the NEW LW state tied to the current visit
	 * and episode.
	 */
	public FacilitiesEditorPresenter(PCState state) {
		super(state);		
		_facilityTypeID = -1;
		_editMode = false;
		_relatedFacilityJF = new RelatedFacilitiesJoinReferringFacilityTypes();
		_relatedFacilityJF.setFacilityrftid(Integer.valueOf(-1));
		_relatedFacilityJF.setFaid(Integer.valueOf(-1));
		_relatedFacilityJF.setCsvid(_pcstate.Visit.getCsvID());
		_relatedFacilityJF.setEpiid(_pcstate.Episode.getEpiID());
    	_relatedFacilityJF.setLWState(LWBase.LWStates.NEW);
    	
    	loadCacheLists();
	}
	
	/**
	 * Edit constructor: works on a clone of the passed record and takes the type id from it, so
	 * the choose button works at once; edit mode makes onCreated copy stored values into the
	 * fields.
	 */
	public FacilitiesEditorPresenter(PCState state, RelatedFacilitiesJoinReferringFacilityTypes relatedFacilityJF) {
		super(state);		
		_facilityTypeID = -1;
		_relatedFacilityJF = (RelatedFacilitiesJoinReferringFacilityTypes) relatedFacilityJF.clone();
		_facilityTypeID = relatedFacilityJF.getFacilityrftid();
		
		loadCacheLists();
		_editMode = true;
	}
	
	/**
	 * Both lists must exist before onCreated, because populateSpinners iterates them.
	 */
	private void loadCacheLists(){
		loadFacilityTypes();
		loadStates();
	}
	
	private void loadStates(){
		_states = StatesQuery.loadAllActive(_db);
	}
	
	private void loadFacilityTypes(){
		_facilityTypes = ReferringFacilityTypesQuery.loadAllActive(_db);
	}
	
    /**
     * Fills the drop-downs first, which also preselects the stored type and state, then in edit
     * mode copies the stored text into the fields. getValidString turns nulls into "", and phone
     * and fax are shown as digits only. Finally each field is capped at its RelatedFacilities
     * column length.
     */
    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
        populateSpinners();
        if (_editMode) {
        	_view.setText(FACILITY_CONTACTNAME, getValidString(_relatedFacilityJF.getContactname()));
        	_view.setText(FACILITY_ADDRESS, getValidString(_relatedFacilityJF.getStreet()));
        	_view.setText(FACILITY_CITY, getValidString(_relatedFacilityJF.getCity()));
        	_view.setText(FACILITY_ZIP, getValidString(_relatedFacilityJF.getZip()));
        	_view.setText(FACILITY_PHONE, getValidString((Utilities.getOnlyDigits(_relatedFacilityJF.getPhonenumber()))));
        	_view.setText(FACILITY_FAX, getValidString(Utilities.getOnlyDigits(_relatedFacilityJF.getFax())));
        	_view.setText(FACILITY_NAME, getValidString(_relatedFacilityJF.getFacilityname()));
        	
        }
     
        _view.setMaxLength(FACILITY_CONTACTNAME, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "contactname").getLength());
        _view.setMaxLength(FACILITY_ADDRESS, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "street").getLength());
        _view.setMaxLength(FACILITY_CITY, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "city").getLength());
        _view.setMaxLength(FACILITY_ZIP, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "zip").getLength());
        _view.setMaxLength(FACILITY_PHONE, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "phonenumber").getLength());
        _view.setMaxLength(FACILITY_FAX, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "fax").getLength());
    }
    
	/**
	 * Receives the result of the search started by the choose button; when no facility was picked,
	 * nothing changes. Otherwise the facility's type, id and name go into the working copy, and
	 * populateFacilityInfo copies its address details.
	 */
	@Override
	public void childFinished(IBasePresenter child) {
		if (child instanceof FacilitiesSearchPresenter) {
			FacilitiesSearchPresenter facilitySearchPresenter = (FacilitiesSearchPresenter) child;
			
			if (facilitySearchPresenter.getChosenFacility() != null) { //facility selected
				_curFacility = facilitySearchPresenter.getChosenFacility();
				
				_facilityTypeID = _curFacility.getrftid();
				_view.setText(FACILITY_NAME, _curFacility.getname());
				
				int faid = _curFacility.getF_id();
				_relatedFacilityJF.setFaid(faid);
				_relatedFacilityJF.setFacilityname(_curFacility.getname());
				populateFacilityInfo();
				
			}
		}
	}
	

	/**
	 * Only the four free-text fields are written straight into the working copy; phone and fax are
	 * read from the view during validateFields instead, and any other id returns false as
	 * unhandled.
	 */
	@Override
    public boolean onTextEditChanged(int id, String text) {
        boolean ret = true;

        switch (id) {
	        case FACILITY_CONTACTNAME: {
	        	_relatedFacilityJF.setContactname(text);
	        }break;
	        case FACILITY_ADDRESS: {
	        	_relatedFacilityJF.setStreet(text);
	        } break;
	        case FACILITY_CITY:{
	        	_relatedFacilityJF.setCity(text);
	        } break;
	        case FACILITY_ZIP:{
	        	_relatedFacilityJF.setZip(text);
	        } break;
            default: {
                ret = false;
            }
        }
        return (ret);
    }
    
    @Override
    public boolean onButtonPressed(int id) {
        switch (id) {
        	case FACILITY_SAVE:{            	
        		onSave();
                return (true);
        	}
            case FACILITY_CANCEL: {
                _view.close();
                return (true);
            }
            case FACILITY_CHOOSE_BUTTON:{
            	// -1 means no type has been picked from the type drop-down yet, and the search
            	// needs a type to filter by.
            	if (_facilityTypeID == -1) { //facility type needs to be selected
            		_view.showMessageBox("You must choose a facility type before selecting a facility", IBaseView.IconType.ERROR);
            		return (true);
            	}
            	
            	FacilitiesSearchPresenter facilitiesSearchPresenter = new FacilitiesSearchPresenter(Integer.valueOf(_facilityTypeID));
            	_view.startView(ViewTypes.FacilitiesSearch, facilitiesSearchPresenter);
            	return true;
            	
            }
            
            
        }        
        return (super.onButtonPressed(id));
    }
    
    /**
     * Checks required fields in a fixed order and stops at the first failure, showing a single
     * message. Phone and fax are read from the view and stored in the working copy here, so
     * saveFacility only sees their latest text after this has run.
     */
    private boolean validateFields(){
    	if(_relatedFacilityJF.getFacilityrftid() == null || _relatedFacilityJF.getFacilityrftid().intValue() == -1 ) {
    		_view.showMessageBox("Please select a facility type.");
    		return (false);
    	} else if (_relatedFacilityJF.getFaid() == null || _relatedFacilityJF.getFaid().intValue() == -1) {
    		_view.showMessageBox("Please select a facility name.");
    		return (false);
    	} else if (Utilities.isNullOrEmpty(_relatedFacilityJF.getStreet())) {
    		_view.showMessageBox("Please enter a street.");
    		return (false);
    	} else if (Utilities.isNullOrEmpty(_relatedFacilityJF.getCity())) {
    		_view.showMessageBox("Please enter a city.");
    		return (false);
    	} else if (Utilities.isNullOrEmpty(_relatedFacilityJF.getState())) {
    		_view.showMessageBox("Please select a state.");
    		return (false);
    	} else if (Utilities.isNullOrEmpty(_relatedFacilityJF.getZip())) {
    		_view.showMessageBox("Please enter a zip code.");
    		return (false);
    	} else {
    		String phoneNumber =  _view.getEditText(FACILITY_PHONE);
    		// Accepts exactly ten digits, each with an optional hyphen before or after it. So
    		// "555-123-4567" passes, while "(555) 123-4567" or a nine-digit number fails; the .{0}
    		// branch admits the empty string.
    		if (!Utilities.isNullOrEmpty(phoneNumber) && !phoneNumber.matches(".{0}|^([-]?\\d[-]?){10}$")){  //checks for 10 digits
    			_view.showMessageBox("Phone number must be 10 digits.");
    			return (false);
    		} else {
    			_relatedFacilityJF.setPhonenumber(phoneNumber);
    		}
    		
    		String fax =  _view.getEditText(FACILITY_FAX);
    		if (!Utilities.isNullOrEmpty(fax) && !fax.matches(".{0}|^([-]?\\d[-]?){10}$")){  //checks for 10 digits
    			_view.showMessageBox("Fax number must be 10 digits.");
    			return (false);
    		} else {
    			_relatedFacilityJF.setFax(fax);
    		}
    		    		
    	}
    	return (true);
    }
    
    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior() {
    	// Dirtiness of the working copy decides whether leaving asks about saving.
    	if (_relatedFacilityJF.isDirty()) {
    		return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
    	} else {
    		return IBasePresenter.CancelQueryBehavior.LEAVE;
    	}
    }
    
    @Override
    public void onSave() {
    	// When validation fails the view stays open with the message validateFields showed.
    	if (validateFields()) {
	    	saveFacility();
	    	_resultCode = BasePresenter.ResultCodes.Save.Code;
	    	_view.close();
    	}
    }
    
    
    private void populateSpinners() {
    	//Facility Types
    	populateFacilityTypes();
    	
    	//States
    	populateStates();
    	
    	  
    }
    
    /**
     * Lists the type descriptions in lookup order and preselects the entry whose id equals the
     * record's getRFT_id value; -1 leaves nothing selected.
     */
    private void populateFacilityTypes() {
    	int curSelected = -1;
    	int count = 0;
    	int facilityID = _relatedFacilityJF.getRFT_id();
    	
    	List<String> names = new ArrayList<String>();
    	for(ReferringFacilityTypes rft : _facilityTypes) {
    		names.add(rft.getdescription());
    		
    		if (rft.getid().intValue() ==  facilityID ) {
    			curSelected = count;
    		}
    		count++;
    	}
    	
    	_view.setDropDownListItems(FACILITY_TYPE_SPINNER, names, curSelected, true);
    }
    
    private String getFacilityName(int facilityID) { //get name stored based on FaciityID
    	for(ReferringFacilityTypes rft: _facilityTypes) {
    		if (rft.getid().intValue() == facilityID) {
    			return rft.getdescription();
    		}
    	}
    	return null;
    }
    
    /**
     * States are shown and stored by description, so the preselection compares the record's state
     * text with each description.
     */
    private void populateStates() {
    	String state = _relatedFacilityJF.getState();
    	int curSelected = -1;
    	int count = 0;

    	List<String> states = new ArrayList<String>();
    	for(States s : _states) {
    		states.add(s.getDescription());
    		if (s.getDescription().equals(state)){
    			curSelected = count;
    		}
    		count++;
    	}
    	_view.setDropDownListItems(FACILITY_STATE, states, curSelected, false);
    }
    
    /**
     * Maps a selected description back to its id by exact text match, and the first match wins;
     * null or an unknown description gives -1, which blocks the facility search.
     */
    private int getFacilityTypeID(String desc) {   //get id for currently selected facility
    	if (desc == null) {
    		return -1;
    	}
    	for(ReferringFacilityTypes rft: _facilityTypes) {
    		if (rft.getdescription().equals(desc)) {
    			return rft.getid();
    		}
    	}
    	return -1;
    }
    
    private String getValidString(String undeterminedString){
    	if (undeterminedString != null) {
    		return undeterminedString;
    	} else {
    		return ("");
    	}
    }
    
    /**
     * Refreshes visit, episode, transaction type and visit status on the working copy before
     * persisting it. Phone and fax keep only their digits, and an empty result is stored as null:
     * "555-123-4567" is saved as "5551234567", and "" as null.
     */
    private void saveFacility() {
    	_relatedFacilityJF.setCsvid(_pcstate.Visit.getCsvID());
    	_relatedFacilityJF.setEpiid(_pcstate.Episode.getEpiID());
    	
    	_relatedFacilityJF.setTranstype(TransactionType.evalTranstypeForUpdate(_relatedFacilityJF.getTranstype()).Code);
    	_relatedFacilityJF.setVisitstatus(_pcstate.Visit.getVisitStatus().Code);
    	
    	String phoneNumberUnfiltered = getValidString(_relatedFacilityJF.getPhonenumber());
    	String phoneNumber = phoneNumberUnfiltered.replaceAll(RegexStringNonDigit, "");
    	if (phoneNumber.length() == 0) {
    		_relatedFacilityJF.setPhonenumber(null);
    	} else {
	    	_relatedFacilityJF.setPhonenumber(phoneNumber);
    	}
    	
    	String faxNumberUnfiltered = getValidString(_relatedFacilityJF.getFax());
    	String faxNumber = faxNumberUnfiltered.replaceAll(RegexStringNonDigit, "");
    	if (faxNumber.length() == 0) {
    		_relatedFacilityJF.setFax(null);
    	} else {
    		_relatedFacilityJF.setFax(faxNumber);
    	}
    	
    	RelatedFacilitiesJoinReferringFacilityTypesQuery.saveLW(_db, _relatedFacilityJF);
    }
    
    /**
     * The type drop-down updates both the cached type id used by the choose button and the
     * record's facilityrftid checked by validateFields; the state drop-down stores the chosen
     * description as the state.
     */
    @Override
    public void onDropDownItemSelected(int dialogID,
    									   int controlID,
    									   String item,
    									   long id) {
    	
    	switch(controlID) {
	    	case FACILITY_TYPE_SPINNER: {
	    		int newFacilityID = getFacilityTypeID(item);
	    		
	    		if (newFacilityID != _facilityTypeID){ //facility type changed
	    			_facilityTypeID = newFacilityID; 
	    		}
	    		
	    		_relatedFacilityJF.setFacilityrftid(_facilityTypeID);
	    		break;
	    	}
	    	case FACILITY_STATE: {
	    		
	    		_relatedFacilityJF.setState(item);
	    		break;
	    	}
    	}
    }
    
    /**
     * Position of the first state whose description matches, or -1; positions follow _states
     * order, which is also the drop-down order.
     */
    private int getStateIndex(String state){
    	int count = 0;
    	for(States s : _states) {
    		if(s.getDescription().equals(state)) {
    			return count;
    		}
    		count++;
    	}
    	return -1;
    }
    
    /**
     * Copies the chosen facility's address, phone, fax and state into both the working copy and
     * the view; the contact name is left as it was. The state drop-down is moved only when the
     * facility has a state, to the index from getStateIndex.
     */
    private void populateFacilityInfo() {
    	_relatedFacilityJF.setCity(_curFacility.getF_city());
    	_relatedFacilityJF.setPhonenumber(_curFacility.gettelephone());
    	_relatedFacilityJF.setFax(_curFacility.getF_fax());
    	_relatedFacilityJF.setStreet(_curFacility.getF_street());
    	_relatedFacilityJF.setZip(_curFacility.getF_zip());
    	_relatedFacilityJF.setState(_curFacility.getF_state());
    	
    	_view.setText(FACILITY_CITY, _curFacility.getF_city());
    	_view.setText(FACILITY_PHONE, Utilities.getOnlyDigits(_curFacility.gettelephone()));
    	_view.setText(FACILITY_FAX, Utilities.getOnlyDigits(_curFacility.getF_fax()));
    	_view.setText(FACILITY_ADDRESS, _curFacility.getF_street());
    	_view.setText(FACILITY_ZIP, _curFacility.getF_zip());
    	    	    	
    	if (_curFacility.getF_state() != null) {
    		int index = getStateIndex(_curFacility.getF_state());
    		_view.setDropDownListSetSelection(FACILITY_STATE, index);
    	}
    	
    }

}
