/*
 * Handles a single text box for a length reading, kept as a Double in the helper's _value. Text
 * changes parse into _value, and onEditReading fills the box from a saved reading. The check box
 * disables the text box and sets the over-maximum flag, and validateData passes either that flag
 * or a present value accepted by checkSanity.
 */
package com.zenlano.pc.business.presenters.vitalsigns;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

public class VitalSignLengthPresenter extends VitalSignBasePresenter {

	public static final int TEXT_LENGTH = 1;
	
	public VitalSignLengthPresenter(PCState pcstate, VitalSignTypes vitalSignType) throws Exception {
		super(pcstate, vitalSignType);
		
		_helper = new VitalSignsBaseHelper(_db, _pcstate,
				_vitalSignType.getVitalSignCode());
		doLoadHistory();

	}

	@Override
	public void onCreated(IBaseView baseView) {
		super.onCreated(baseView);
		// Limits typed decimals to the reading precision of this vital sign type.
		_view.setMaxDecimalPlaces(TEXT_LENGTH, _vitalSignType.getReadingPrecision());
	}

	@Override
	public boolean onCheckedChanged(int controlId, boolean isChecked) {
		super.onCheckedChanged(controlId, isChecked);
		
		// 32: instrument max exceeded checkbox
		if (controlId == 32) {
			_helper._instrumentMaxExceeded = isChecked;
			_view.setEnabled(TEXT_LENGTH, !isChecked);
			return true;
		}
		else
			return false;
	}
	
	@Override
	public boolean onTextEditChanged(int controlId, String value) {
		super.onTextEditChanged(controlId, value);
		if (controlId == TEXT_LENGTH)
		{
			// Empty text clears _value so validateData reports it as missing; otherwise _value is
			// whatever parseDouble returns.
			if (value.length() == 0)
				_helper._value = null;
			else
				_helper._value = Utilities.parseDouble(value);
			return true;
		}
		else
			return false;
	}

	@Override
	protected void onEditReading(VitalSignReadings currentReading) throws Exception {
		boolean isMaxExceeded = Utilities.toBoolean(currentReading.getinstrumentmaxexceeded());
		if (isMaxExceeded)
		{
			_view.setText(TEXT_LENGTH, "");
			// With the value cleared, only the over-maximum flag can make this reading pass
			// validateData.
			_helper._value = null;
		}
		else
		{
			Double value = Utilities.parseDouble(_helper.getReadingValue(currentReading));
			_helper._value = value;
			_view.setText(TEXT_LENGTH, String.valueOf(value));
		}
		_helper._instrumentMaxExceeded = isMaxExceeded;
		_view.setEnabled(TEXT_LENGTH, !isMaxExceeded); 
		_view.setCheckButton(32, isMaxExceeded);
	}
	
	@Override
	protected boolean validateData() {
		if (!_helper._instrumentMaxExceeded && _helper._value == null) {
			_view.showMessageBox("You must enter a value for length.", IBaseView.IconType.ERROR);
			return false;
		}
		// When the flag is set checkSanity is skipped; otherwise the null test above guarantees a
		// value here.
		return (_helper._instrumentMaxExceeded || checkSanity(_helper._value));
	}

	@Override
	protected String getHistoryHeader() {
		return "Length Readings";
	}
}
