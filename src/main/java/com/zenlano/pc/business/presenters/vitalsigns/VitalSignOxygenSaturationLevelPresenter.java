/*
 * Drives the oxygen saturation entry screen. The constructor makes a typed O2 helper the base
 * presenter's helper, then loads history and the characteristic list. View callbacks copy the
 * typed percentage, the instrument-max flag and the chosen characteristic IDs into that helper.
 * onEditReading fills the same controls and helper fields from a stored reading, and validateData
 * lets the helper report errors before the base sanity check runs. The constructor must run before
 * onCreated, because the characteristic list that onCreated reads is loaded once at construction
 * and kept for lookups.
 */
package com.zenlano.pc.business.presenters.vitalsigns;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.structs.MutuallyExclusivePickerItem;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.vitalsigns.VitalSignsO2SatsHelper;
import com.zenlano.pc.interfaces.lw.O2SatCharacteristics;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

import java.util.ArrayList;
import java.util.List;

public class VitalSignOxygenSaturationLevelPresenter extends VitalSignBasePresenter
{
	public static final int TEXT_SATURATION = 1;
	public static final int LBL_SAT_CHARACTERISTICS = 2;
	public static final int BTN_SAT_CHARACTERISTICS = 3;

	
	/**
	 * Field initializers run after the superclass constructor returns, so the base class has
	 * already set _db and _pcstate when this helper is built.
	 */
	private final VitalSignsO2SatsHelper _strongHelper = new VitalSignsO2SatsHelper(_db,_pcstate);
  /**
   * Loaded once in the constructor; every ID-to-description and description-to-ID lookup below
   * searches this list in order.
   */
  private final List<O2SatCharacteristics> _characteristics;
	
	public VitalSignOxygenSaturationLevelPresenter(PCState pcstate, VitalSignTypes vs) throws Exception
	{
	    super(pcstate, vs);
	    // The base class sees the O2 helper through _helper, and this assignment comes before
	    // doLoadHistory and every later _helper call.
	    _helper = _strongHelper;
	    doLoadHistory();
	    _characteristics = _strongHelper.loadO2SatsCharacteristics();
	}

	@Override
	public void onCreated(IBaseView view)
	{
	    super.onCreated(view);
	    
	    _view.setMaxDecimalPlaces(TEXT_SATURATION, _vitalSignType.getReadingPrecision());	    
	    // Characteristics appear only when the helper asks for them; otherwise both the label and
	    // the button are hidden with GONE.
	    if (_helper.shouldShowCharacteristics())
	    	loadChosenCharacteristics();
	    else {
	    	_view.setVisible(LBL_SAT_CHARACTERISTICS, IBaseView.VisibilityType.GONE);
	    	_view.setVisible(BTN_SAT_CHARACTERISTICS, IBaseView.VisibilityType.GONE);
	    }
	}
	
	/**
	 * Builds the button caption from the stored IDs by a linear search of _characteristics,
	 * joining trimmed descriptions with ", "; for example IDs [2, 5] with descriptions "Room air"
	 * and "Nasal" give "Room air, Nasal". A null ID list shows the placeholder, while an empty
	 * list gives an empty caption.
	 */
	private void loadChosenCharacteristics()
	{
		if (_strongHelper._characteristicIDs != null) {
			StringBuffer sb = new StringBuffer();
			for (Integer s_id : _strongHelper._characteristicIDs) {
				if (sb.length() > 0)
					sb.append(", ");
				
				for (int i=0; i < _characteristics.size(); i++) {
					O2SatCharacteristics t = _characteristics.get(i);
					if (t.getID().equals(s_id)) {
						sb.append(t.getDescription().trim());
						break;
					}
				}				
			}
			_view.setText(BTN_SAT_CHARACTERISTICS, sb.toString());
		} else 
			_view.setText(BTN_SAT_CHARACTERISTICS, "<Choose Items>");		
	}
	
	@Override
	public boolean onButtonPressed(int buttonID)
	{
		super.onButtonPressed(buttonID);

		if (buttonID == BTN_SAT_CHARACTERISTICS) {
			// The screen is marked dirty as soon as the picker opens, even if the user then
			// cancels.
			_isDirty = true;
			final List<MutuallyExclusivePickerItem> items = new ArrayList<MutuallyExclusivePickerItem>();
			for (O2SatCharacteristics c : _characteristics) {
				// Each characteristic becomes a picker item named by its trimmed description, and
				// only the one described as "WNL" gets true as the third constructor argument;
				// items whose ID is already stored start selected.
				MutuallyExclusivePickerItem item = new MutuallyExclusivePickerItem(c.getDescription().trim(), false, c.getDescription().trim().equals("WNL"));
				item.Selected = (_strongHelper._characteristicIDs != null && _strongHelper._characteristicIDs.contains(c.getID()));
				items.add(item);
			}

			final List<MutuallyExclusivePickerItem> resp = _view.selectFromMutuallyExclusiveMultipleList("O2 Saturation Characteristics", "", items);
			// A null response leaves the stored IDs and caption untouched; any other response,
			// even an empty one, replaces the ID list.
			if (resp != null) {
				_strongHelper._characteristicIDs = new ArrayList<Integer>(resp.size());
				StringBuffer sb = new StringBuffer();

				for (MutuallyExclusivePickerItem item : resp) {
				  if (sb.length() > 0)
				  	sb.append(", ");
				
				  for (int i=0; i < _characteristics.size(); i++) {
				  	// Picked names map back to IDs by matching trimmed descriptions, and the first
				  	// characteristic with a matching description wins.
				  	if (_characteristics.get(i).getDescription().trim().equals(item.Name)) {
				  		_strongHelper._characteristicIDs.add(_characteristics.get(i).getID());
				  		break;
				  	}
				  }
				  sb.append(item.Name.trim());	
				}

				if (sb.length() > 0)
					_view.setText(BTN_SAT_CHARACTERISTICS, sb.toString());
				else
					_view.setText(BTN_SAT_CHARACTERISTICS, "<Choose Items>");
			}
			// Returns true to mark this button as handled; every other ID falls through to false.
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onCheckedChanged(int checkBoxID, boolean isChecked)
	{        
		super.onCheckedChanged(checkBoxID, isChecked);
		// 32 is the "instrument max exceeded" check box
		if (checkBoxID == 32)
		{
			_helper._instrumentMaxExceeded = isChecked;
			_view.setEnabled(TEXT_SATURATION, !isChecked);
		}
		return false;
	}
	
	@Override
	public boolean onTextEditChanged(int textBoxID, String text)
	{
		super.onTextEditChanged(textBoxID, text);

		if (textBoxID == TEXT_SATURATION)
		{
			// An empty box stores null rather than zero, so validation can tell a missing value
			// from a reading of 0.
			if (text.length() == 0)
				_strongHelper._O2Sats = null;
			else
				_strongHelper._O2Sats = Utilities.parseDouble(text);
		}
		return false;
	}

	@Override
	protected void onEditReading(VitalSignReadings r) throws Exception
	{
		final boolean isMaxExceeded = Utilities.toBoolean(r.getinstrumentmaxexceeded());
		// When the max-exceeded flag is set, the box is blanked and locked, and _O2Sats keeps
		// whatever it already held.
		if (isMaxExceeded)
		{
			_view.setCheckButton(32, true);
			_view.setText(TEXT_SATURATION, "");
			_view.setEnabled(TEXT_SATURATION, false);
		}
		else
		{
			_view.setCheckButton(32, false);
			_view.setEnabled(TEXT_SATURATION, true);
			_strongHelper._O2Sats = Utilities.parseDouble(_helper.getReadingValue(r));
			// Shown at the reading precision, as the box's decimal filter takes it (85.0 as "85").
			_view.setText(TEXT_SATURATION, String.format("%." + _vitalSignType.getReadingPrecision() + "f", _strongHelper._O2Sats));
		}
		_helper._instrumentMaxExceeded = isMaxExceeded;
		
		// Reloads the characteristic IDs from the reading. The for-each needs getCharIds to return
		// a non-null list, and a separator is added only once a matching description is found.
		if (_helper.shouldShowCharacteristics()) {
			_strongHelper._characteristicIDs = _strongHelper.getCharIds(r);
			StringBuffer sb = new StringBuffer();
			for (Integer s_id : _strongHelper._characteristicIDs) {			
				for (int i=0; i < _characteristics.size(); i++) {
					if (_characteristics.get(i).getID().equals(s_id)) {
						if (sb.length() > 0)
							sb.append(", ");
						sb.append(_characteristics.get(i).getDescription().trim());
						break;
					}
				}				
			}
			_view.setText(BTN_SAT_CHARACTERISTICS, sb.toString());					
		}
	}

	@Override
	protected boolean validateData()
	{
		String error = _strongHelper.validateData();
		if (error != null)
		{
			_view.showMessageBox(error, IBaseView.IconType.ERROR);
			return false;
		}
		
		// Helper errors take precedence over the sanity check; when the instrument maximum was
		// exceeded there is no number to check, so the reading passes.
		return (_helper._instrumentMaxExceeded) ? true : checkSanity(_strongHelper._O2Sats);
	}

	@Override
	protected String getHistoryHeader()
	{
		return "O2 Saturation Readings";
	}
}
