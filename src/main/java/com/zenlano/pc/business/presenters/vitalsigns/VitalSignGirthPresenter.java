/*
 * Runs the girth form, where a decimal girth value is paired with a unit chosen from CM or IN.
 * Both are stored on a VitalSignsGirthHelper that doubles as the inherited _helper. The unit list
 * is built before history loads and is shown in onCreated with the index held in
 * _chosenUnitOfMeasureIndex, which onEditReading and the unit drop-down keep updated. Text and
 * check-button callbacks write the girth and the max-exceeded flag into the helper, and
 * validateData checks them.
 */
package com.zenlano.pc.business.presenters.vitalsigns;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper;
import com.zenlano.pc.business.vitalsigns.VitalSignsGirthHelper;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Girth is number only.
 */
public class VitalSignGirthPresenter extends VitalSignBasePresenter
{
    public static final int
            TEXT_GIRTH=4,
            SPIN_UNIT_OF_MEASURE=3;

    private final VitalSignsGirthHelper _strongHelper;

    private List<String> _unitsOfMeasure = null;
    /**
     * A value of -1 means no unit is selected. It becomes the unit's position in _unitsOfMeasure
     * when a unit is picked or a reading is edited.
     */
    private int _chosenUnitOfMeasureIndex = -1;

	public VitalSignGirthPresenter(PCState pcState,
	                               VitalSignTypes vitalSignType) throws Exception
	{
		super(pcState, vitalSignType);

        _strongHelper = new VitalSignsGirthHelper(_db, _pcstate);
        _helper = _strongHelper;
        
        loadUnitsOfMeasure();
        doLoadHistory();
	}

    private void loadUnitsOfMeasure() 
    {
        _unitsOfMeasure = new ArrayList<String>();
        _unitsOfMeasure.add("CM");
        _unitsOfMeasure.add("IN");
    }


    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
        // Passes the remembered index so a unit chosen earlier is preselected; on first creation
        // nothing is selected.
        _view.setDropDownListItems(SPIN_UNIT_OF_MEASURE, _unitsOfMeasure, _chosenUnitOfMeasureIndex, true, "Choose a Unit");
        _view.setMaxDecimalPlaces(TEXT_GIRTH, _vitalSignType.getReadingPrecision());
    }

    @Override
    protected void onEditReading(VitalSignReadings readingToBeEditted) throws Exception 
    {
        boolean isExtended = Utilities.toBoolean(readingToBeEditted.getinstrumentmaxexceeded());

		if (isExtended)
		{
			// Do we want to set to 999 or blank?
            _strongHelper._girth = null;
			_view.setText(TEXT_GIRTH, "");
		}
		else
		{
			Double newValue = Utilities.parseDouble(_helper.getReadingValue(readingToBeEditted));
			
            _strongHelper._girth = newValue;
			_view.setText(TEXT_GIRTH, String.valueOf(_strongHelper._girth));
		}

        // The unit comes from the reading's uom XML attribute. indexOf maps "CM" to 0, "IN" to 1,
        // and any other string to -1, which selects nothing.
        _strongHelper._uom = VitalSignsBaseHelper.getXmlValue(readingToBeEditted, "uom");
        _chosenUnitOfMeasureIndex = _unitsOfMeasure.indexOf(_strongHelper._uom);
        _view.setDropDownListSetSelection(SPIN_UNIT_OF_MEASURE, _chosenUnitOfMeasureIndex);

        _helper._instrumentMaxExceeded = isExtended;
        _view.setEnabled(TEXT_GIRTH, !isExtended);
        _view.setCheckButton(32, isExtended);
    }

    @Override
	protected boolean validateData()
	{
		// The unit is checked first and is required even when the maximum was exceeded. The girth
		// value is only required and sanity-checked when it was not.
		if (_strongHelper._uom == null)
		{
			_view.showMessageBox("You must choose a value for unit of measure.", IBaseView.IconType.ERROR);
			return false;
		}
		
		if (!_strongHelper._instrumentMaxExceeded)
		{
            if (_strongHelper._girth == null)
			{
				_view.showMessageBox("You must enter a value for girth reading.", IBaseView.IconType.ERROR);
				return false;
			}
			else 
			{
				if (!checkSanity(_strongHelper._girth.doubleValue()))
					return false;
			}
		}
		
		return true;
	}

	@Override
	public void onDropDownItemSelected(int position, int id, String value, long internalID) 
	{		
		super.onDropDownItemSelected(position, id, value, internalID);
		
		// Units of Measure spinner box
		if (id == SPIN_UNIT_OF_MEASURE)
		{
            // Stores the displayed text itself, e.g. "IN", as the unit code, matching the strings
            // indexOf looks up in onEditReading.
            _strongHelper._uom = value;
			_chosenUnitOfMeasureIndex = position;
		}
	}

	@Override
	public boolean onTextEditChanged(int id, String text) 
	{
		super.onTextEditChanged(id, text);

		if (id == TEXT_GIRTH)
		{
			// Empty text clears the girth so validateData reports it as missing. The method
			// returns true only when the girth field was the one changed.
			if(text.length() == 0)
                _strongHelper._girth = null;
			else
                _strongHelper._girth = Utilities.parseDouble(text);
			
			return true;
		}
		
		return false; 
	}

    @Override
	public boolean onCheckedChanged(int id, boolean isChecked)
	{
		super.onCheckedChanged(id, isChecked);
		
		// Check button 32 disables the girth field and sets the flag that lets validateData skip
		// the girth checks.
		if (id == 32)
		{
			_view.setEnabled(TEXT_GIRTH, !isChecked);
            _helper._instrumentMaxExceeded = isChecked;
            return true;
		}
		
		return false;
	}
	
    @Override
	protected String getHistoryHeader()
	{
		return "Girth Readings";
	}

}
