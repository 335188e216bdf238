/*
 * Edits the patient's street, city, county, state, zip and home phone in a dialog. The constructor
 * loads the active states and copies the patient's current address values into private fields, and
 * onCreated fills the spinners and text fields and sets length limits. Text and drop-down
 * callbacks update those fields and set _dirty, and a state change reloads the county list. Save
 * validates zip and phone, writes through _pcstate.Visit inside one database transaction, and
 * closes with the Save result only when the write succeeds.
 */
package com.zenlano.pc.business.presenters.demographics;

import com.zenlano.android.pc.db.query.CountiesQuery;
import com.zenlano.android.pc.db.query.StatesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ValidationHelper;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.interfaces.lw.Counties;
import com.zenlano.pc.interfaces.lw.States;

import java.util.ArrayList;
import java.util.List;

public class AddressEditorPresenter extends PCBasePresenter {
	/**
	 * Schema table whose column lengths set the max lengths of the street, city and phone fields.
	 */
	private static final String TABLE_NAME = "Demographics";
	public static final int ADDRESS_STREET = 1;
	public static final int ADDRESS_CITY = 2;
	public static final int ADDRESS_COUNTY = 3;
	public static final int ADDRESS_STATE = 4;
	public static final int ADDRESS_ZIP = 5;
	public static final int ADDRESS_PHONE = 6;
	public static final int ADDRESS_SAVE = 7;
	public static final int ADDRESS_CANCEL = 8;
	/**
	 * Set by any text or drop-down edit; it makes cancel ask before leaving.
	 */
	private boolean _dirty = false;
	private ValidationHelper _validationHelper = new ValidationHelper();
	private List<States> _states = null;
	private List<Counties> _counties = null;

	/**
	 * Working values, seeded from the patient and written back only by saveRecord.
	 */
	private String _street;
	private String _city;
	private String _state;
	private String _zip;
	private String _county;
	private String _phone;
	
	public AddressEditorPresenter(PCState state) {
		super(state);
		
		// States must be loaded here, before onCreated fills the state spinner from _states.
		loadCacheLists();
		
		_street = _pcstate.Patient.getAddress();
		_city = _pcstate.Patient.getCity();
		_state = _pcstate.Patient.getState();
		_zip = _pcstate.Patient.getZip();
		_county = _pcstate.Patient.getCounty();
		_phone = _pcstate.Patient.getHomePhone();
	}
	
	
	private void loadCacheLists(){
		this.loadStates();
	}
	
	private void loadStates(){
		_states = StatesQuery.loadAllActive(_db);
	}
	
	@Override
	public void onCreated(IBaseView view){
		super.onCreated(view);
		
		this.populateSpinners();
		
		_view.setText(ADDRESS_STREET, _pcstate.Patient.getAddress());
		_view.setText(ADDRESS_CITY, _pcstate.Patient.getCity());
		_view.setText(ADDRESS_ZIP, _pcstate.Patient.getZip());
		_view.setText(ADDRESS_PHONE, _pcstate.Patient.getHomePhone());		
		
		_view.setMaxLength(ADDRESS_STREET, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "Address").getLength());
		_view.setMaxLength(ADDRESS_CITY, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "City").getLength());
		// Ten characters fit a 9-digit zip with one separator, e.g. 12345-6789.
		_view.setMaxLength(ADDRESS_ZIP, 10);
		_view.setMaxLength(ADDRESS_PHONE, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "HomePhone").getLength());
	}
	

	@Override
	public boolean onTextEditChanged(int viewId, String text) {
		boolean handled = false;
	
		switch (viewId) {
			case ADDRESS_STREET:
				_street = text;
				_dirty = true;
				handled = true;
				break;
			case ADDRESS_CITY:
				_city = text;
				_dirty = true;
				handled = true;
				break;
			case ADDRESS_ZIP:
				_zip = text;
				_dirty = true;
				handled = true;
				break;
			case ADDRESS_PHONE:				
				_phone = text;
				_dirty = true;
				handled = true;
				break;
			default:
				handled = super.onTextEditChanged(viewId, text);
				break;
		}
	
		return handled;
	}		  

	@Override
	public boolean onButtonPressed(int viewId){
		boolean handled = true;
		
		switch (viewId){
			case ADDRESS_SAVE:
				this.saveAndClose();
				break;
			case ADDRESS_CANCEL:
				_view.close();
				break;
			default:
				handled = super.onButtonPressed(viewId);
				break;
		}
		
		return handled;
	}
	
	/**
	 * Counts only digits, so separators and spaces are ignored: "12345-6789" gives 9 and passes,
	 * "1234" gives 4 and fails. Zip passes only with exactly 5 or 9 digits, and phone only with
	 * exactly 10, so "(555) 123-4567" passes. A null value counts 0 digits and fails.
	 */
	private boolean validateFields(){
		_validationHelper.clear();
		
		// Zip code validation: 5 or 9 digits.
		int zipCount = 0;
		if (_zip != null){
			for (int i = 0; i < _zip.length(); i++){
				char c = _zip.charAt(i);
				if ((c >= '0') && (c <= '9')){
					zipCount++;
				}
			}
		}
		if (zipCount < 5){
			this._validationHelper.addMessage("The zip code you entered is invalid.", ValidationHelper.SeverityLevel.Error);
		}
		else if ((zipCount > 5) && (zipCount < 9)){
			this._validationHelper.addMessage("The zip code you entered is invalid.", ValidationHelper.SeverityLevel.Error);
		}
		else if (zipCount > 9){
			this._validationHelper.addMessage("The zip code you entered is invalid.", ValidationHelper.SeverityLevel.Error);
		}
		
		// Phone validation: exactly 10 digits.
		int phoneCount = 0;
		if (_phone != null){
			for (int i = 0; i < _phone.length(); i++){
				char c = _phone.charAt(i);
				if ((c >= '0') && (c <= '9')){
					phoneCount++;
				}
			}
		}
		if (phoneCount != 10){
			this._validationHelper.addMessage("The home phone number that you entered is invalid.", ValidationHelper.SeverityLevel.Error);
		}
	
		// Any recorded message, from zip or phone, makes the form invalid.
		return (_validationHelper.getMessageCount() == 0) ? true : false;
	}
    
    private void saveAndClose(){
    	boolean valid = this.validateFields();
    	if (!valid){
    		// Only the first message is shown; zip is checked before phone, so when both fail the
    		// zip error appears.
    		ValidationHelper.ValidationMessage vm = _validationHelper.getValidationMessages()[0];
    		_view.showMessageBox(vm.Message);
    		return;
    	}
    	
    	// On failure saveRecord has already shown an error, so the dialog stays open for another
    	// try.
    	boolean saved = saveRecord();
    	if (saved){
			this._resultCode = BasePresenter.ResultCodes.Save.Code;
			this._view.close();
    	}
    }
    
	@Override
	public IBasePresenter.CancelQueryBehavior getCancelBehavior(){
		IBasePresenter.CancelQueryBehavior cqb = IBasePresenter.CancelQueryBehavior.LEAVE;
		if (_dirty){
			cqb = IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
		}
		return cqb;
	}
	
	@Override
	public void onSave() {
		saveAndClose();
	}
	
	private void populateSpinners(){
		populateStates();
		// Counties are loaded for the current state; a null state yields an empty county list.
		populateCounties(this._state);
	}
	
	private void populateStates(){
		List<String> items = new ArrayList<String>();
		int count = 0;
		int currentlySelected = -1;
		for (States s : _states){
			items.add(s.getDescription());
			// The selection matches each description against the patient's stored state; with no
			// match -1 selects nothing.
			if (s.getDescription().equals(_pcstate.Patient.getState())){
				currentlySelected = count;
			}
			++count;
		}
		_view.setDropDownListItems(ADDRESS_STATE, items, currentlySelected, false);
	}
	
	private void populateCounties(String state){
		loadCounties(state);
		
		List<String> items = new ArrayList<String>();
		int count = 0;
		int currentlySelected = -1;
		for (Counties c : _counties){
			items.add(c.getCounty());			
			if (c.getCounty().equals(_county)){
				currentlySelected = count;
			}
			++count;
		}
		_view.setDropDownListItems(ADDRESS_COUNTY, items, currentlySelected, false);
	}
	
	/**
	 * Replaces _counties on each call, so the county spinner reflects the state most recently
	 * passed in.
	 */
	private void loadCounties(String state){
		if (state != null){			
			_counties = new CountiesQuery(_db).loadForState(state);
		}
		else{
			_counties = new ArrayList<Counties>();
		}
	}
	
	/**
	 * The address and phone updates share one transaction: any exception rolls back both, is
	 * logged, shows an error and returns false.
	 */
	private boolean saveRecord(){
		boolean saved = true;
		try{
			_db.beginTransaction();

			_pcstate.Visit.updateAddressInfo(_street, _city, _county, _state, _zip);
			_pcstate.Visit.updatePhoneInfo(_phone);
			_db.commitTransaction();
		}
		catch (Exception ex){
			saved = false;
			_db.rollbackTransaction();
			Logger.error(logTag(), ex);
			this._view.showMessageBox("Error saving address.");
		}
		
		return saved;
	}
	
	@Override
	public void onDropDownItemSelected(int position, int viewId, String text, long id) {
		switch(viewId){
			case ADDRESS_STATE:
				// Picking a different state clears the county and reloads the counties, so
				// none is selected until the user picks one.
				if (text != null && !text.equals(_state)){
					_county = null;
				}
				_state = text;
				_dirty = true;
				populateCounties(text);
				break;
			case ADDRESS_COUNTY:
				_county = text;
				_dirty = true;
				break;
		}
		
		super.onDropDownItemSelected(position, viewId, text, id);
	}
	
	/**
	 * Returns the position of the matching state description in _states, or -1 when none matches.
	 */
	private int getStateIndex(String stateName){
		int count = 0;
		for (States s : _states){
			if (s.getDescription().equals(stateName)){
				return count;
			}
			++count;
		}
		return -1;
	}
}
