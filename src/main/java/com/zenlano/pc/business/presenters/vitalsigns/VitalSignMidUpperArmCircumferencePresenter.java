/*
 * Edits a mid-upper-arm circumference reading made of a measurement and a body location. One
 * location-aware helper serves as both _strongHelper and the inherited _helper, so this class and
 * the base class share its _measurement, _location and over-maximum flag. The constructor loads
 * the location names and history, and onCreated shows the names in a drop-down. Location ids map
 * to list position plus one in both directions. validateData requires a measurement unless the
 * flag is set, always requires a location, then applies checkSanity to the measurement.
 */
package com.zenlano.pc.business.presenters.vitalsigns;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.vitalsigns.VitalSignLocationHelper;
import com.zenlano.pc.constants.VitalSigns;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

import java.util.List;

public class VitalSignMidUpperArmCircumferencePresenter extends VitalSignBasePresenter {
	
	public static final int LABEL_VITAL_SIGN = 1;
	public static final int TEXT_VALUE = 2;
	
	public static final int LABEL_VITAL_SIGN_SPINNER = 3;
	
	public static final int SPINNER_VALUE = 4;
	
	private final VitalSignLocationHelper _strongHelper;

	public VitalSignMidUpperArmCircumferencePresenter(PCState pcstate, VitalSignTypes vitalSignType) throws Exception {
        super(pcstate, vitalSignType);
        
        // Uses the fixed mid-upper-arm type code rather than the code of vitalSignType, so this
        // presenter always reads and writes that vital sign's data.
        _strongHelper = new VitalSignLocationHelper(
				   _db, _pcstate, 
				   VitalSigns.MIDUPPERARM.TypeCode);
        _helper = _strongHelper;
        loadVitalSignLocations();
		doLoadHistory();
    }

	
	/**
	 * Filled in the constructor and read in onCreated; its order fixes the mapping location id =
	 * index + 1.
	 */
	private List<String> _vitalSignLocations;
	
	@Override
	public void onCreated(IBaseView baseView) {
		super.onCreated(baseView);
		
	    _view.setText(LABEL_VITAL_SIGN, _vitalSignType.getDisplayName());	    
	    _view.setMaxDecimalPlaces(TEXT_VALUE, _vitalSignType.getReadingPrecision());

		_view.setText(LABEL_VITAL_SIGN_SPINNER, ResourceString.vsp_location.toString());

		_view.setDropDownListItems(SPINNER_VALUE, _vitalSignLocations, -1, true, "Choose a Location");

	}
	
	protected void loadVitalSignLocations()
	{
		_vitalSignLocations = _strongHelper.loadVitalSignLocations();
	}
	
	@Override
	protected void onEditReading(VitalSignReadings currentReading) throws Exception
	{

		boolean isMaxExceeded = Utilities.toBoolean(currentReading.getinstrumentmaxexceeded());
		// The flag is stored before any view update, so the helper state is already set if a view
		// call below fails.
		_helper._instrumentMaxExceeded = isMaxExceeded;
		if (isMaxExceeded)
		{
			
			_view.setText(TEXT_VALUE,"");
			_strongHelper._measurement = null;
			
		}
		else
		{
			
			Double value = Utilities.parseDouble(_helper.getReadingValue(currentReading));
			_strongHelper._measurement = value;
			_view.setText(TEXT_VALUE,String.valueOf(value));
			
		}

		Integer id = _strongHelper.getReadingLocationId(currentReading);
		// When the reading has no location id, _location and the drop-down keep whatever they held
		// before.
		if (id != null)
		{
			_strongHelper._location = id;
			// Location id 2 selects index 1, the second name in _vitalSignLocations.
			_view.setDropDownListSetSelection(SPINNER_VALUE, id - 1);
		}
	    
		_view.setEnabled(TEXT_VALUE, !isMaxExceeded); 

		// 32: instrument max exceeded checkbox
		_view.setCheckButton(32, isMaxExceeded);
		
	}
	
	@Override
	public boolean onCheckedChanged(int controlId, boolean isChecked) {
		super.onCheckedChanged(controlId, isChecked);
		
		if (controlId == 32) {
			
			_helper._instrumentMaxExceeded = isChecked;
			// Only the text box is disabled; the location drop-down stays usable because a
			// location is still required.
			_view.setEnabled(TEXT_VALUE, !isChecked);
			
			return true;
			
		}
		
		return false;
	}

	@Override
	public boolean onTextEditChanged(int controlId, String value) {
		super.onTextEditChanged(controlId, value);
		
		if (controlId == TEXT_VALUE) {
			
			if (value.length() == 0)
				_strongHelper._measurement = null;
			else
			{
				Double measurement = Utilities.parseDouble(value);
				_strongHelper._measurement = measurement;
			}
			
			return true;
			
		}
		
		return false;
	}

	@Override
	public void onDropDownItemSelected(int position, int controlId, String value, long id) {
		super.onDropDownItemSelected(position, controlId, value, id);
		
		// Index 0 stores location id 1, mirroring id - 1 in onEditReading.
		if (controlId == SPINNER_VALUE)
			_strongHelper._location = position + 1;

	}

	@Override
	protected boolean validateData() {
		
		if (!_helper._instrumentMaxExceeded && _strongHelper._measurement == null) {
			_view.showMessageBox("You must enter a value.", IBaseView.IconType.ERROR);
			return false;
		}
		
		// Checked regardless of the flag, so an over-maximum reading without a location still
		// fails.
		if (_strongHelper._location == null) {
			_view.showMessageBox("You must enter a location.", IBaseView.IconType.ERROR);
			return false;
		}
		
		// The sanity check uses _measurement, because this helper keeps the number there instead
		// of in _value.
		return (_helper._instrumentMaxExceeded || checkSanity(_strongHelper._measurement));

	}
	
	@Override
	protected String getHistoryHeader() {
		return "Mid Upper Arm Readings";
	}
}
