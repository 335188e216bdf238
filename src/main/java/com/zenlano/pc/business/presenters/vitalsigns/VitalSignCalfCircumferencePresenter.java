/*
 * Drives the calf circumference form: a decimal measurement, a location drop-down and the
 * instrument-maximum check button. These are backed by a VitalSignLocationHelper created for the
 * calf type code and shared as the inherited _helper. Locations are loaded from that helper before
 * history, and onCreated fills the labels and list. Each callback writes straight into the
 * helper's _measurement and _location fields, which onEditReading also fills from a stored
 * reading. validateData requires a measurement unless the maximum was exceeded, requires a
 * location, and finally runs checkSanity.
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

public class VitalSignCalfCircumferencePresenter extends VitalSignBasePresenter
{
	public static final int 
		LABEL_VITAL_SIGN = 1, 
		TEXT_VALUE = 2,
		LABEL_VITAL_SIGN_SPINNER = 3,
		SPINNER_VALUE = 4;
	
	private List<String> _vitalSignLocations;

    private final VitalSignLocationHelper _strongHelper;
	
	public VitalSignCalfCircumferencePresenter(PCState pcState, VitalSignTypes vitalSignType) throws Exception 
	{
		super(pcState, vitalSignType);

        _strongHelper = new VitalSignLocationHelper(_db, _pcstate, VitalSigns.CALF.TypeCode);

        _helper = _strongHelper;
		
		loadVitalSignLocations();
		doLoadHistory();
	}
		
	@Override
	public void onCreated(IBaseView view) 
	{
		super.onCreated(view);
 
		_view.setText(LABEL_VITAL_SIGN, _vitalSignType.getDisplayName());
		// Limits typed decimals to the precision configured for this vital sign type.
		_view.setMaxDecimalPlaces(TEXT_VALUE, _vitalSignType.getReadingPrecision());
		
		_view.setText(LABEL_VITAL_SIGN_SPINNER, ResourceString.vsp_location.toString());
		// Passing -1 leaves no location selected, so _location stays null until the user picks one
		// and validateData rejects the form until then.
		_view.setDropDownListItems(SPINNER_VALUE, _vitalSignLocations, -1, true, "Choose a Location");
	}
	
	protected void loadVitalSignLocations()
	{
		_vitalSignLocations = _strongHelper.loadVitalSignLocations();
	}	
	
	@Override
	protected void onEditReading(VitalSignReadings reading) throws Exception 
	{
		boolean isExtended = Utilities.toBoolean(reading.getinstrumentmaxexceeded());
		_helper._instrumentMaxExceeded = isExtended;
		
		if (isExtended)
		{
			_view.setText(TEXT_VALUE, "");
            _strongHelper._measurement = null;
		}
		else
		{
			Double newValue = Utilities.parseDouble(_helper.getReadingValue(reading));
			
            _strongHelper._measurement = newValue;
			_view.setText(TEXT_VALUE, String.valueOf(newValue));
		}
		
		// Location is dropdown list
		Integer newLocation = _strongHelper.getReadingLocationId(reading);
		
		if (newLocation != null)
		{	
            _strongHelper._location = newLocation;
			_view.setDropDownListSetSelection(SPINNER_VALUE, newLocation - 1);
		}
		
		_view.setEnabled(TEXT_VALUE, (!isExtended));
		_view.setCheckButton(32, isExtended);		
	}

	
	@Override
	public boolean onCheckedChanged(int id, boolean isChecked)
	{
		
		super.onCheckedChanged(id, isChecked);
		
		if (id == 32)
		{
			_helper._instrumentMaxExceeded = isChecked;
			_view.setEnabled(TEXT_VALUE, !isChecked);
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean onTextEditChanged(int id, String text)
	{
		super.onTextEditChanged(id, text);
		
		// Returns true only for the measurement field. An empty field sets the measurement to null
		// so validateData reports it as missing.
		if (id == TEXT_VALUE)
		{
			if(text.length() == 0)
                _strongHelper._measurement = null;
			else
			{
				Double value = Utilities.parseDouble(text);
                _strongHelper._measurement = value;
			}
			
			return true;
		}		
		
		return false;
	}
	 	
	@Override
	public void onDropDownItemSelected(int position, int id, String value, long internalID)
	{
		super.onDropDownItemSelected(position, id, value, internalID);

	    if (id == SPINNER_VALUE)
	    {
            // Stores the one-based location id, so position 0 becomes location 1, mirroring the
            // minus one used in onEditReading.
            _strongHelper._location = (position + 1);
	    }

	}	
		
 	
	@Override
	protected boolean validateData()
	{
		if (!_helper._instrumentMaxExceeded)
		{
            if (_strongHelper._measurement == null)
			{
				_view.showMessageBox("You must enter a value.", IBaseView.IconType.ERROR);
				return false;
			}
		}
		
		// The location is required even when the maximum was exceeded, unlike the measurement.
		if (_strongHelper._location == null)
		{
			_view.showMessageBox("You must enter a location.", IBaseView.IconType.ERROR);
			return false;
		}		
		
		if (!_helper._instrumentMaxExceeded)
            return checkSanity(_strongHelper._measurement);
		
		return true;
	}
	
	@Override
	protected String getHistoryHeader()
	{
		return "Calf Readings";
	}

}
