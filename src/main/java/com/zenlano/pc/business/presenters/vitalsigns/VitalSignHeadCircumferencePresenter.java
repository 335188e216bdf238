/*
 * Runs the head circumference form: a single decimal field plus the instrument-maximum check
 * button. The value is stored directly in the inherited _helper._value of a plain
 * VitalSignsBaseHelper built from this type's vital sign code. Text and check-button callbacks
 * update the helper, onEditReading loads a stored reading into both the helper and the view, and
 * validateData checks the helper's value.
 */
package com.zenlano.pc.business.presenters.vitalsigns;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

/** Head Circumference is number only. */
public class VitalSignHeadCircumferencePresenter extends VitalSignBasePresenter {
    public static final int TEXT_CIRCUMFERENCE = 1;

    public VitalSignHeadCircumferencePresenter(PCState pcState, VitalSignTypes vitalSignType) throws Exception {
        super(pcState, vitalSignType);

        _helper = new VitalSignsBaseHelper(_db, _pcstate, _vitalSignType.getVitalSignCode());
        doLoadHistory();
    }

    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);

        // Restricts the field to the number of decimal places set for this vital sign type.
        _view.setMaxDecimalPlaces(TEXT_CIRCUMFERENCE, _vitalSignType.getReadingPrecision());
    }

	@Override
	public boolean onCheckedChanged(int id, boolean isChecked) {
		super.onCheckedChanged(id, isChecked);
		
		if (id == 32)
		{
			_view.setEnabled(TEXT_CIRCUMFERENCE, !isChecked);
            _helper._instrumentMaxExceeded = isChecked;
        }
		
		return false; 
	}

    @Override
    public boolean onTextEditChanged(int id, String text) {
        super.onTextEditChanged(id, text);

        if (id == TEXT_CIRCUMFERENCE) {
            // Empty text clears the value so validateData reports it as missing.
            if (text.length() == 0)
                _helper._value = null;
            else
                _helper._value = Utilities.parseDouble(text);

            return true;
        }

        return false;
    }


    @Override
    protected void onEditReading(VitalSignReadings readingToBeEditted) throws Exception {
        final boolean isExtended = Utilities.toBoolean(readingToBeEditted.getinstrumentmaxexceeded());

        // A reading flagged as over the instrument maximum has no number, so the field is blanked
        // rather than filled.
        if (isExtended) {
            _helper._value = null;
            _view.setText(TEXT_CIRCUMFERENCE, "");
        } else {
            Double newValue = Utilities.parseDouble(_helper.getReadingValue(readingToBeEditted));

            _helper._value = newValue;
            _view.setText(TEXT_CIRCUMFERENCE, String.valueOf(_helper._value));
        }

        _helper._instrumentMaxExceeded = isExtended;
        _view.setEnabled(TEXT_CIRCUMFERENCE, !isExtended);
        _view.setCheckButton(32, isExtended);
    }

    @Override
    protected boolean validateData() {
        if (!_helper._instrumentMaxExceeded && _helper._value == null) {
            _view.showMessageBox("You must enter a value for head circumference.", IBaseView.IconType.ERROR);
            return false;
        }

        // With the flag set, the result is true without calling checkSanity; otherwise the result
        // is whatever checkSanity returns for the value.
        return (_helper._instrumentMaxExceeded || checkSanity(_helper._value));
    }

    @Override
    protected String getHistoryHeader() {
        return "Head Circumference Readings";
    }
}
