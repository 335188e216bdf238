/*
 * Drives the pulse entry screen through a pulse helper that holds the rate, a pulse type ID and a
 * list of characteristic IDs. The constructor loads history, the characteristic list and the pulse
 * types. onCreated fills the type drop-down from _types in order, so a drop-down position is also
 * an index into _types. Text, drop-down, check box and picker callbacks write into the helper, and
 * onEditReading copies a stored reading back into the controls and the helper. validateData runs
 * the helper's checks before the base sanity check.
 */
package com.zenlano.pc.business.presenters.vitalsigns;

import com.zenlano.android.pc.db.query.PulseTypesQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.structs.PickerItem;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.vitalsigns.VitalSignsPulseHelper;
import com.zenlano.pc.interfaces.lw.PulseCharacteristics;
import com.zenlano.pc.interfaces.lw.PulseTypes;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

import java.util.ArrayList;
import java.util.List;

public class VitalSignPulsePresenter extends VitalSignBasePresenter
{
	public static final int LBL_PULSE_CHARACTERISTICS = 3;
	public static final int BTN_PULSE_CHARACTERISTICS = 4;
	public static final int SPIN_PULSE_TYPE = 5;
	public static final int TEXT_PULSE = 6;

	/**
	 * This helper is built after the superclass constructor returns, so the base class has already
	 * set _db and _pcstate.
	 */
	private final VitalSignsPulseHelper _strongHelper = new VitalSignsPulseHelper(_db,_pcstate);
	private final List<PulseCharacteristics> _characteristics;
	private final List<PulseTypes> _types;
  
	public VitalSignPulsePresenter(PCState pcstate, VitalSignTypes vs) throws Exception
	{
	    super(pcstate, vs);
	    // The base class's _helper and this typed helper are the same object, so a flag set
	    // through either one is seen by both.
	    _helper = _strongHelper;
	    doLoadHistory();
	    _characteristics = _strongHelper.loadPulseCharacteristics();
	    // Loaded once; onCreated and onDropDownItemSelected both rely on this list keeping the
	    // same order.
	    _types = new PulseTypesQuery(_db).getTypes();
	}
	
	@Override
	public boolean onCheckedChanged(int checkBoxID, boolean isChecked)
	{   
		super.onCheckedChanged(checkBoxID, isChecked);
		
		// 32 is the "instrument max exceeded" check box
		if (checkBoxID == 32)
		{
			_view.setEnabled(TEXT_PULSE, !isChecked);
			_helper._instrumentMaxExceeded = isChecked;
			
			return true;
		}
		
		return false;
	}

	@Override
	public boolean onTextEditChanged(int textBoxID, String text)
	{
		super.onTextEditChanged(textBoxID, text);
		
		if (textBoxID == TEXT_PULSE)
		{
			// Empty text stores null so a missing rate can be reported; otherwise the text is
			// parsed as an integer.
			if (text.length() == 0)
				_strongHelper._pulse = null;
			else
				_strongHelper._pulse = Utilities.parseInt(text);
			
			// Returns true only for the pulse box, marking that text change as handled.
			return true;
		}
		
		return false;
	}

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        
       	// Descriptions are listed in _types order, and the current type's index is preselected, or
       	// -1 when there is none.
       	_view.setDropDownListItems(SPIN_PULSE_TYPE, toStringArray(_types), getChosenTypePosition(), true, "Choose a Type");
       	
        if (_helper.shouldShowCharacteristics())
        	loadChosenCharacteristics();
        else {
        	_view.setVisible(LBL_PULSE_CHARACTERISTICS, IBaseView.VisibilityType.GONE);
        	_view.setVisible(BTN_PULSE_CHARACTERISTICS, IBaseView.VisibilityType.GONE);
        }
    }
	
	/**
	 * Searches _types in order for the stored type ID; returns -1 when no type is stored or the ID
	 * is not among the loaded types.
	 */
	private int getChosenTypePosition()
	{
		if (_strongHelper._type != null) {
			for (int i=0; i < _types.size(); i++) {
				if (_types.get(i).getPulseTypeID().equals(_strongHelper._type))
					return i;
			}
		}
		return -1;
	}
    
	/**
	 * Shows the stored characteristic IDs as their trimmed descriptions joined by ", "; a null
	 * list shows the placeholder and an empty list gives an empty caption.
	 */
	private void loadChosenCharacteristics()
	{
		if (_strongHelper._characteristics != null) {
			StringBuffer sb = new StringBuffer();
			for (Integer s_id : _strongHelper._characteristics) {
				if (sb.length() > 0)
					sb.append(", ");
				
				for (int i=0; i < _characteristics.size(); i++) {
					PulseCharacteristics t = _characteristics.get(i);
					if (t.getPulseCharID().equals(s_id)) {
						sb.append(t.getDescription().trim());
						break;
					}
				}				
			}
			_view.setText(BTN_PULSE_CHARACTERISTICS, sb.toString());
		} else 
			_view.setText(BTN_PULSE_CHARACTERISTICS, "<Choose Items>");		
	}

	/**
	 * The list keeps _types order so that its positions line up with _types indexes.
	 */
	private List<String> toStringArray(List<PulseTypes> types)
	{
		List<String> plist = new ArrayList<String>();

		for (PulseTypes pt : types)
			plist.add(pt.getDescription());

		return plist;
	}
	
	@Override
	public boolean onButtonPressed(int buttonID)
	{
		if (buttonID == BTN_PULSE_CHARACTERISTICS)
		{
			final List<PickerItem> items = new ArrayList<PickerItem>();
			PickerItem item;
			for(PulseCharacteristics t :_characteristics)
			{
				// Items are named by the untrimmed description, which is what the match below
				// compares against.
				item = new PickerItem(t.getDescription(), false);
				item.Selected = (_strongHelper._characteristics != null && _strongHelper._characteristics.contains(t.getPulseCharID()));
				items.add(item);
			}

			final List<PickerItem> resp = _view.selectFromMultipleList("Pulse Characteristics", "", items, false);
			// A null or empty response keeps the previous characteristics; only a non-empty pick
			// replaces the ID list.
			if (resp != null && resp.size() > 0)
			{
				StringBuffer sb = new StringBuffer();
				PickerItem t;
				_strongHelper._characteristics = new ArrayList<Integer>(resp.size());
				
				for (int i=0; i < resp.size(); i++) {
					t = resp.get(i);
					if (sb.length() > 0)
						sb.append(", ");
					for (int j=0; j < _characteristics.size(); j++) {
						// The first characteristic whose description equals the picked name
						// supplies the ID; for example, picking "Regular" and "Strong" stores
						// their two IDs in picked order and shows "Regular, Strong".
						if (_characteristics.get(j).getDescription().equals(t.Name)) {
							_strongHelper._characteristics.add(_characteristics.get(j).getPulseCharID());
							break;
						}
					}
					sb.append(t.Name.trim());
				}

				_view.setText(BTN_PULSE_CHARACTERISTICS, sb.toString());
			}
			return true;
		}
		
		// Any other button goes to the base presenter.
		return super.onButtonPressed(buttonID);
	}

	@Override
	public void onDropDownItemSelected(int position, int dropDownID, String selectedItem, long id)
	{
		super.onDropDownItemSelected(position, dropDownID, selectedItem, id);
		
		if (dropDownID == SPIN_PULSE_TYPE)
		{
			// The position indexes _types directly, relying on the drop-down order set in
			// onCreated; position 0 stores the first type's ID.
			_strongHelper._type = _types.get(position).getPulseTypeID();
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
		
		// With the flag off, the integer rate is checked as a double, so a stored 72 is passed as
		// 72.0.
		return (_helper._instrumentMaxExceeded) ? true : checkSanity(_strongHelper._pulse.doubleValue());
	}
	
	@Override
	protected void onEditReading(VitalSignReadings r) throws Exception
	{
		final boolean isMaxExceeded = Utilities.toBoolean(r.getinstrumentmaxexceeded());
		
	    if (isMaxExceeded)
	    {
		    _view.setCheckButton(32, true);
	    	_view.setText(TEXT_PULSE, "");
			_view.setEnabled(TEXT_PULSE, false);
	    }
	    else
	    {
	    	_view.setCheckButton(32, false);
			_view.setEnabled(TEXT_PULSE, true);
			_strongHelper._pulse = Utilities.parseInt(_helper.getReadingValue(r));
			_view.setText(TEXT_PULSE, String.valueOf(_strongHelper._pulse));
	    }
	    _helper._instrumentMaxExceeded = isMaxExceeded;

		// The type is stored even when no loaded type matches it; in that case the drop-down
		// selection is left unchanged.
		final Integer typeId = _strongHelper.getTypeId(r);
		_strongHelper._type = typeId;
		for (int i=0; i < _types.size(); i++) {
			if (_types.get(i).getPulseTypeID().equals(typeId)) {
				_view.setDropDownListSetSelection(SPIN_PULSE_TYPE, i);
				break;
			}
		}
		
		if (_helper.shouldShowCharacteristics()) {
			// The for-each needs getCharIds to return a non-null list; IDs with no matching
			// characteristic are skipped without adding a separator.
			_strongHelper._characteristics = _strongHelper.getCharIds(r);
			StringBuffer sb = new StringBuffer();
			for (Integer s_id : _strongHelper._characteristics) {			
				for (int i=0; i < _characteristics.size(); i++) {
					if (_characteristics.get(i).getPulseCharID().equals(s_id)) {
						if (sb.length() > 0)
							sb.append(", ");
						sb.append(_characteristics.get(i).getDescription().trim());
						break;
					}
				}			
			}
			_view.setText(BTN_PULSE_CHARACTERISTICS, sb.toString());			
		}
	}

	@Override
	protected String getHistoryHeader()
	{
	    return "Pulse Readings";
	}
}
