/*
 * Drives the palliative performance entry screen with a generic helper keyed by the vital sign's
 * code. A drop-down of scores from 0 to 100 in steps of 10 sets _helper._value, and the
 * max-exceeded check box locks that drop-down. onEditReading restores value, selection and flag
 * from a stored reading, and validateData requires a value unless the maximum was exceeded.
 */
package com.zenlano.pc.business.presenters.vitalsigns;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

import java.util.ArrayList;
import java.util.List;

public class VitalSignPalliativePerformancePresenter extends VitalSignBasePresenter
{
	public static final int LABEL_VITAL_SIGN = 1;
	public static final int SPIN_VALUE = 2;	
	List<String> _values;

	public VitalSignPalliativePerformancePresenter(PCState pcstate, VitalSignTypes vs) throws Exception
	{
		super(pcstate, vs);    
		_helper = new VitalSignsBaseHelper(_db, _pcstate, _vitalSignType.getVitalSignCode());
		doLoadHistory();
		// The values are built after doLoadHistory but before onCreated passes them to the
		// drop-down.
		loadValues();
	}
	
	@Override
	public void onCreated(IBaseView view)
	{
		super.onCreated(view);
		// The drop-down always opens with no selection (-1); a stored value is shown only once
		// onEditReading selects it.
		_view.setDropDownListItems(SPIN_VALUE, _values, -1, true, "Choose a Value");
		_view.setText(LABEL_VITAL_SIGN, _vitalSignType.getDisplayName());	    
	}
	
	private void loadValues()
	{
	  	_values = new ArrayList<String>();
	  	
	  	_values.add("0");
	  	_values.add("10");
	  	_values.add("20");
	  	_values.add("30");
	  	_values.add("40");
			_values.add("50");
			_values.add("60");
			_values.add("70");
			_values.add("80");
			_values.add("90");
			_values.add("100");
	}
	
	@Override
	protected void onEditReading(VitalSignReadings r) throws Exception
	{
		final boolean isMaxExceeded = Utilities.toBoolean(r.getinstrumentmaxexceeded());
		
		if (isMaxExceeded)
		{
			_view.setDropDownListSetSelection(SPIN_VALUE, -1);
			// A max-exceeded reading clears both the selection and the value, so no stale score
			// stays in the helper.
			_helper._value = null;
		}
		else
		{
			final Integer value = Utilities.parseInt(_helper.getReadingValue(r));
      		_helper._value = value;
      		// values are steps of 10, so value / 10 is the list index
      		_view.setDropDownListSetSelection(SPIN_VALUE, (value / 10));
		}
		
		_view.setEnabled(SPIN_VALUE, (!isMaxExceeded));
		_view.setCheckButton(32,  isMaxExceeded);
		_helper._instrumentMaxExceeded = isMaxExceeded;
	}

	@Override
	public boolean onCheckedChanged(int checkBoxID, boolean isChecked)
	{   
		super.onCheckedChanged(checkBoxID, isChecked);
		
		// 32 is the "instrument max exceeded" check box
		if (checkBoxID == 32)
		{
			_helper._instrumentMaxExceeded = isChecked;
			_view.setEnabled(SPIN_VALUE, (!isChecked));
			// Returns true only for the max-exceeded box, marking it as handled.
			return true;
		}
		return false;
	}

	@Override
	public void onDropDownItemSelected(int position, int dropDownID, String selectedItem, long id)
	{
		super.onDropDownItemSelected(position, dropDownID, selectedItem, id);
	  
		if (dropDownID == SPIN_VALUE)
			_helper._value = position * 10;
	}

	@Override
	protected boolean validateData()
	{  
		if (!_helper._instrumentMaxExceeded && _helper._value == null)
		{
			_view.showMessageBox("You must enter a value.", IBaseView.IconType.ERROR);
			return false;
		}
      
		// With the flag off, the null check above guarantees the Integer passed to checkSanity is
		// set.
		return (_helper._instrumentMaxExceeded) ? true : checkSanity(_helper._value);
	}  
	 
	@Override
	protected String getHistoryHeader()
	{
		return "Palliative Performance Readings";
	}
	
}
