/*
 * Handles a single text box for an INR level reading, stored as a Double in the helper's _value.
 * Text edits parse into _value, and onEditReading loads a saved reading back into the box. The
 * check-box handler disables the box and sets the over-maximum flag, and validateData accepts
 * either that flag or a present value that passes checkSanity.
 */
package com.zenlano.pc.business.presenters.vitalsigns;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

public class VitalSignINRLevelPresenter extends VitalSignBasePresenter {

    public static final int TEXT_INR_LEVEL = 1;

    public VitalSignINRLevelPresenter(PCState pcstate,
                                      VitalSignTypes vitalSignType) throws Exception {
        super(pcstate, vitalSignType);

        _helper = new VitalSignsBaseHelper(_db, _pcstate,
                _vitalSignType.getVitalSignCode());
        doLoadHistory();

    }

    @Override
    public void onCreated(IBaseView baseView) {
        super.onCreated(baseView);
        // Limits typed decimals to the reading precision of this vital sign type.
        _view.setMaxDecimalPlaces(TEXT_INR_LEVEL, _vitalSignType
                .getReadingPrecision());
    }

    @Override
    public boolean onCheckedChanged(int controlId, boolean isChecked) {
        super.onCheckedChanged(controlId, isChecked);

        // 32: instrument max exceeded checkbox
        if (controlId == 32) {
            _view.setEnabled(TEXT_INR_LEVEL, !isChecked);
            _helper._instrumentMaxExceeded = isChecked;
            return true;
        } else
            return false;
    }

    @Override
    public boolean onTextEditChanged(int controlId, String value) {
        super.onTextEditChanged(controlId, value);
        if (controlId == TEXT_INR_LEVEL) {
            // Empty text clears _value so validateData reports a missing value; otherwise _value
            // takes whatever parseDouble returns.
            if (value.length() == 0)
                _helper._value = null;
            else {
                Double dbl = Utilities.parseDouble(value);
                _helper._value = dbl;
            }
        }
        // Returns false for every control, including the INR box after _value has been updated.
        return false;
    }

    @Override
    protected void onEditReading(VitalSignReadings currentReading)
            throws Exception {

        boolean isMaxExceeded = Utilities.toBoolean(currentReading
                .getinstrumentmaxexceeded());
        if (isMaxExceeded) {
            _helper._value = null;
            _view.setText(TEXT_INR_LEVEL, "");
        } else {

            Double value = Utilities.parseDouble(_helper
                    .getReadingValue(currentReading));
            _helper._value = value;
            // String.valueOf shows the Double in Java's default text form, for example 2.5 as
            // "2.5".
            _view.setText(TEXT_INR_LEVEL, String.valueOf(value));
        }
        _helper._instrumentMaxExceeded = isMaxExceeded;
        _view.setEnabled(TEXT_INR_LEVEL, !isMaxExceeded);
        _view.setCheckButton(32, isMaxExceeded);
    }

    @Override
    protected boolean validateData() {
        if (!_helper._instrumentMaxExceeded && _helper._value == null) {
            _view.showMessageBox("You must enter a value for INR level.",
                    IBaseView.IconType.ERROR);
            return false;
        }
        // When the flag is set checkSanity is skipped; otherwise the null test above guarantees a
        // value here.
        return _helper._instrumentMaxExceeded
                || checkSanity(_helper._value);
    }

    @Override
    protected String getHistoryHeader() {
        return "INR Level Readings";
    }
}
