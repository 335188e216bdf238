/*
 * Collects one ankle-circumference reading: a numeric value or an instrument-max flag, plus a
 * location chosen from a drop-down. A location helper for the ankle type is stored in both
 * _strongHelper and the base _helper, so this class and the base class read and write the same
 * measurement, location and flag state. The constructor loads the locations and history before the
 * view exists. View events and onEditReading fill the helper's fields, and validateData checks
 * them before saving.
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

public class VitalSignAnkleCircumferencePresenter extends VitalSignBasePresenter
{
    public static final int LABEL_VITAL_SIGN = 1;
    public static final int TEXT_VALUE = 2;
    public static final int LABEL_VITAL_SIGN_SPINNER = 3;
    public static final int SPINNER_VALUE = 4;

    private List<String> _vitalSignLocations;
    
    /**
     * Java runs this initializer after super(...) returns, so it sees _db and _pcstate as the base
     * constructor left them.
     */
    private final VitalSignLocationHelper _strongHelper = new VitalSignLocationHelper(_db, _pcstate, VitalSigns.ANKLE.TypeCode);
    
    public VitalSignAnkleCircumferencePresenter(PCState pcstate, VitalSignTypes vitalSign) throws Exception
    {
        super(pcstate, vitalSign);
        
        // The shared helper is assigned before the locations and history are loaded below.
        _helper = _strongHelper;
        loadVitalSignLocations();
        doLoadHistory();
    }
    
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        
        _view.setText(LABEL_VITAL_SIGN, _vitalSignType.getDisplayName());
        _view.setMaxDecimalPlaces(TEXT_VALUE, _vitalSignType.getReadingPrecision());
        _view.setText(LABEL_VITAL_SIGN_SPINNER, ResourceString.vsp_location.toString());
        // The location list shown here is the one loaded in the constructor.
        _view.setDropDownListItems(SPINNER_VALUE, _vitalSignLocations, -1, true, "Choose a Location");       
    }
    

    protected void loadVitalSignLocations()
    {
        _vitalSignLocations = _strongHelper.loadVitalSignLocations();
    }
    
   
    @Override
    protected void onEditReading(VitalSignReadings reading) throws Exception
    {
        // When the stored flag is set, the value box is cleared and the measurement is null;
        // otherwise the stored value is parsed and shown.
        boolean instrumentMax = Utilities.toBoolean(reading.getinstrumentmaxexceeded());
        _helper._instrumentMaxExceeded = instrumentMax;
        if ( instrumentMax )
        {
            _view.setText(TEXT_VALUE, "");
            _strongHelper._measurement = null;
        }
        else
        {
            Double measurement = Utilities.parseDouble(_helper.getReadingValue(reading));
            _strongHelper._measurement = measurement;
            _view.setText(TEXT_VALUE, String.valueOf(measurement));
        }

        Integer locationId = _strongHelper.getReadingLocationId(reading);
        
        if (locationId != null)
        {
            // Location ids are 1-based, spinner positions are 0-based
            _strongHelper._location = locationId;
            // For example, location id 2 selects spinner position 1.
            _view.setDropDownListSetSelection(SPINNER_VALUE, locationId - 1);
        }

        _view.setEnabled(TEXT_VALUE, !instrumentMax);
        // Check button 32 is the same control that onCheckedChanged handles.
        _view.setCheckButton(32, instrumentMax);
    }
    
    @Override
    public boolean onCheckedChanged(int buttonId, boolean checked)
    {
        super.onCheckedChanged(buttonId, checked);
        switch (buttonId)
        {
        case 32:
            // Toggling the flag only enables or disables the value box; any typed measurement is
            // kept, but validateData ignores it while the flag is set.
            _helper._instrumentMaxExceeded = checked;
            _view.setEnabled(TEXT_VALUE, !checked);
            return true;
            
        default: return false;
        }
    }

    @Override
    public boolean onTextEditChanged(int id, String value)
    {
        super.onTextEditChanged(id, value);
        switch (id)
        {            
        case TEXT_VALUE:
            if (value.length() == 0)
            {
                // Clearing the box makes validateData demand a value, unless the instrument-max
                // flag is set.
                _strongHelper._measurement = null;
            }
            else
            {
                Double measurement = Utilities.parseDouble(value);
                _strongHelper._measurement = measurement;
            }
            return true;
        default:
            return false;
        }
    }
    
    @Override
    public void onDropDownItemSelected(int position, int id, String item,
                                       long itemId)
    {
        super.onDropDownItemSelected(position, id, item, itemId);
        switch (id)
        {
        case SPINNER_VALUE:
            // Location ids are 1-based so add 1 to index     
            _strongHelper._location = position + 1;
            break;
        }
    }

    @Override
    protected boolean validateData()
    {
        // Checks run in order: a value unless the flag is set, then a location always, then
        // checkSanity only for a real measurement. For example, with the flag set and a location
        // chosen, the result is true without checkSanity running.
        if ( !_helper._instrumentMaxExceeded && _strongHelper._measurement == null)
        {
            _view.showMessageBox("You must enter a value.", IBaseView.IconType.ERROR);
            return false;
        }   
        if (_strongHelper._location == null)
        {
            _view.showMessageBox("You must enter a location.", IBaseView.IconType.ERROR);
            return false;
        }
        return _helper._instrumentMaxExceeded || checkSanity(_strongHelper._measurement);
    }

    @Override
    protected String getHistoryHeader()
    {
        return "Ankle Readings";
    }
}
