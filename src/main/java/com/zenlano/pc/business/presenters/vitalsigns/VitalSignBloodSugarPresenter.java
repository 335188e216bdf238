/*
 * Presents the blood sugar vital sign form: a type drop-down (fasting or random), a whole-number
 * reading and free-text notes, all mirrored into a VitalSignsBloodSugarHelper that also serves as
 * the inherited _helper. View callbacks write each edit into the helper's _type, _bloodSugar and
 * _notes fields. onEditReading copies a stored reading back into both the helper and the view, and
 * validateData checks those same helper fields.
 */
package com.zenlano.pc.business.presenters.vitalsigns;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.vitalsigns.VitalSignsBloodSugarHelper;
import com.zenlano.pc.interfaces.IVitalSignDataView;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

import java.util.ArrayList;
import java.util.List;

public class VitalSignBloodSugarPresenter extends VitalSignBasePresenter
{
    public static final int
            SPIN_TYPE=5,
            TEXT_SUGAR=6,
            TEXT_NOTES=7;

    private List<String> _types = null;
    private String _chosenType = null;
    /**
     * Typed reference to the helper. The same object is assigned to the inherited _helper in the
     * constructor, so changes made through either reference are seen by both this class and the
     * base presenter.
     */
    private VitalSignsBloodSugarHelper _strongHelper = null;

    public VitalSignBloodSugarPresenter(PCState pcState, VitalSignTypes vitalSignType) throws Exception
    {
        super(pcState, vitalSignType);

        _strongHelper = new VitalSignsBloodSugarHelper(_db, _pcstate);
        _helper = _strongHelper;

        loadTypes();
        doLoadHistory();
    }

    private void loadTypes()
    {
        _types = new ArrayList<String>();
        _types.add("FASTING");
        _types.add("RANDOM");
    }

    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);

        if(_view instanceof IVitalSignDataView)
        {
            IVitalSignDataView v = (IVitalSignDataView)_view;

            v.addTableRow(34, false, null);
            v.setTableRowText(0, 35, "Blood Sugar History");
        }

        // Preselects from the helper's type code: null gives -1 (no selection), "F" gives index 0
        // (FASTING), and any other code gives index 1 (RANDOM).
        _view.setDropDownListItems(SPIN_TYPE, _types, _strongHelper._type == null ? -1 : _strongHelper._type.equals("F") ? 0 : 1,
                true, "Choose a Type");

        _view.setMaxLength(TEXT_NOTES, 2000);
	}
	
	@Override
	public void onDropDownItemSelected(int position, int id, String value, long internalID) 
	{
		super.onDropDownItemSelected(position, id, value, internalID);
		
		if (id == SPIN_TYPE)
		{
			_chosenType = value;
             // Keeps only the first letter as the stored type code, so "FASTING" becomes "F" and
             // "RANDOM" becomes "R". The drop-down index in onCreated and onEditReading is derived
             // back from this letter.
             _strongHelper._type = value.substring(0, 1);
		}
	}	
	
	@Override
	public boolean onTextEditChanged(int id, String text)
	{
		if (id == TEXT_NOTES)
            _strongHelper._notes = text;
		else if(id == TEXT_SUGAR)
		{
			// Clearing the field sets the reading to null so validateData reports it as missing.
			// Other text goes through Integer.parseInt, so only whole numbers parse without a
			// NumberFormatException.
			if (text.length() == 0)
                _strongHelper._bloodSugar = null;
			else
                _strongHelper._bloodSugar = Integer.parseInt(text);
		}
		
		return super.onTextEditChanged(id, text);		
	}
	
	
	@Override
	public boolean onCheckedChanged(int id, boolean isChecked)
	{
		super.onCheckedChanged(id, isChecked);
		
		// Check button 32 marks the reading as beyond the instrument's maximum. While it is
		// checked, the sugar field is disabled and validateData skips the value checks.
		if (id == 32)
		{
			_view.setEnabled(TEXT_SUGAR, !isChecked);
			_helper._instrumentMaxExceeded = isChecked;
		}
			
		return false; 
	}	

	@Override
	protected void onEditReading(VitalSignReadings reading) throws Exception 
	{
		boolean isExtended = Utilities.toBoolean(reading.getinstrumentmaxexceeded());
		
		// A reading flagged as over the maximum carries no usable number, so the field is blanked
		// and the helper value cleared.
		if (isExtended)
		{
			// Do we want to set to 999 or blank?
			_view.setText(TEXT_SUGAR, "");
            _strongHelper._bloodSugar = null;
		}
		else
		{
			Integer newValue = Utilities.parseInt(_helper.getReadingValue(reading));
			
            _strongHelper._bloodSugar = newValue;
			_view.setText(TEXT_SUGAR, String.valueOf(_strongHelper._bloodSugar));
		}
		
			
		String notes = _strongHelper.getBloodSugarNotes(reading);
		
        _strongHelper._notes = notes;
		_view.setText(TEXT_NOTES, _strongHelper._notes);
		
		String bloodSugarType = _strongHelper.getBloodSugarType(reading);
		
        _strongHelper._type = bloodSugarType;
		// Any type other than "F" selects index 1, matching the mapping used when the form is
		// created.
		_view.setDropDownListSetSelection(SPIN_TYPE, !_strongHelper._type.equals("F") ? 1 : 0, true);
		
		_view.setEnabled(TEXT_SUGAR, (!isExtended));
		_view.setCheckButton(32, isExtended);
		_helper._instrumentMaxExceeded = isExtended;
	}

	
	@Override
	protected boolean validateData()
	{
        if (_strongHelper._type == null)
		{
			_view.showMessageBox("You must choose a value for type.", IBaseView.IconType.ERROR);
			return false;
		}
		
		// When the max-exceeded flag is set, a missing sugar value is accepted and checkSanity is
		// not run. Only the type is required.
		if (!_helper._instrumentMaxExceeded)
		{
            if (_strongHelper._bloodSugar == null)
			{ 
				_view.showMessageBox("You must enter a value for the blood sugar reading.", IBaseView.IconType.ERROR);
				return false;
			}
			else 
			{
				if (!checkSanity(_strongHelper._bloodSugar.doubleValue()))
					return false;
			}
		}
		
		return true;
	}	
 	
	@Override
	protected String getHistoryHeader()
	{
		return "Blood Sugar Readings";
	}

}
