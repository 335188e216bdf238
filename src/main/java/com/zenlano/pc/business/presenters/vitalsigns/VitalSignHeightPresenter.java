/*
 * Collects a height from two text boxes, feet and inches, and keeps their combined total in inches
 * in the helper's _value. heightFt holds the feet entry already multiplied by 12 and heightIn
 * holds the inches entry. Each text change recomputes the sum from both fields, so the other box's
 * last value is kept. onEditReading splits a stored total back into whole feet and remaining
 * inches, and onCheckedChanged disables both boxes for an over-maximum reading. validateData
 * rejects 12 or more inches when feet are given, then applies the usual presence and checkSanity
 * checks.
 */
package com.zenlano.pc.business.presenters.vitalsigns;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

public class VitalSignHeightPresenter extends VitalSignBasePresenter {

    public static final int TEXT_HEIGHT = 1;
    public static final int TEXT_HEIGHT_IN = 2;

    /**
     * Feet entry already converted to inches (feet × 12), not the feet count; zero when the box is
     * empty or unparsable.
     */
    private double heightFt = 0;
    private double heightIn = 0;

    public VitalSignHeightPresenter(PCState pcstate,
                                    VitalSignTypes vitalSignType) throws Exception {
        super(pcstate, vitalSignType);

        _helper = new VitalSignsBaseHelper(_db, _pcstate,
                _vitalSignType.getVitalSignCode());
        doLoadHistory();

    }

    @Override
    public void onCreated(IBaseView baseView) {
        super.onCreated(baseView);
        _view.setMaxDecimalPlaces(TEXT_HEIGHT_IN, _vitalSignType
                .getReadingPrecision());
    }

    @Override
    protected boolean validateData() {

        // Both fields are in inches here: feet 5 and inches 12 give heightFt 60 and heightIn 12,
        // which is rejected. With feet empty any inches value is allowed, so the whole height can
        // be typed in inches.
        if ((heightFt != 0) && (heightIn >= 12)) {
            _view
                    .showMessageBox(
                            "When feet are supplied inches must not be greater than 11.9. Please increment feet or enter the total value in inches.",
                            IBaseView.IconType.ERROR);
            return false;
        }

        if (!_helper._instrumentMaxExceeded && _helper._value == null) {
            _view.showMessageBox("You must enter a value for height.",
                    IBaseView.IconType.ERROR);
            return false;
        }
        return _helper._instrumentMaxExceeded
                || checkSanity(_helper._value);
    }

    @Override
    public boolean onCheckedChanged(int controlId, boolean isChecked) {
        super.onCheckedChanged(controlId, isChecked);

        // 32: instrument max exceeded checkbox
        if (controlId == 32) {
            _helper._instrumentMaxExceeded = isChecked;
            _view.setEnabled(TEXT_HEIGHT, !isChecked);
            _view.setEnabled(TEXT_HEIGHT_IN, !isChecked);
            return true;
        } else
            return false;
    }

    @Override
    public boolean onTextEditChanged(int controlId, String value) {
        super.onTextEditChanged(controlId, value);

        if (controlId == TEXT_HEIGHT) {
            // An empty or unparsable entry counts as zero rather than clearing _value, so once
            // either box is edited _value is always a number.
            if (value.length() == 0)
                heightFt = 0;
            else {
                // feet are kept converted to inches
                Double f = Utilities.parseDouble(value);
                if (f != null)
                    heightFt = f * 12;
                else
                    heightFt = 0;
            }
            // For example, feet "5" and then inches "10" give 60 + 10 = 70.
            _helper._value = heightFt + heightIn;
            return true;
        } else if (controlId == TEXT_HEIGHT_IN) {
            if (value.length() == 0)
                heightIn = 0;
            else {
                Double h = Utilities.parseDouble(value);
                if (h != null)
                    heightIn = h;
                else
                    heightIn = 0;
            }
            _helper._value = heightFt + heightIn;
            return true;
        } else
            return false;
    }

    @Override
    protected void onEditReading(VitalSignReadings currentReading)
            throws Exception {
        // Populate the inputs from this vital sign

        boolean isMaxExceeded = Utilities.toBoolean(currentReading
                .getinstrumentmaxexceeded());
        if (isMaxExceeded) {
            _view.setText(TEXT_HEIGHT, "");
            _view.setText(TEXT_HEIGHT_IN, "");
            heightFt = 0;
            heightIn = 0;
            _helper._value = null;
        } else {

            Double value = Utilities.parseDouble(_helper
                    .getReadingValue(currentReading));
            _helper._value = value;

            // Subtracting the fractional twelfths leaves whole feet as a double: for 70, 70 / 12 =
            // 5.833 minus (70 % 12) / 12 = 10 / 12 gives 5.0.
            Double ft = (value / 12) - (value % 12) / 12;

            heightFt = ft.intValue() * 12;
            // Continuing the example, heightFt becomes 60 and heightIn becomes 70 - 60 = 10, so
            // the boxes show "5" and "10".
            heightIn = value - (ft * 12);

            // Load the text boxes with the height values.
            String heights = String.valueOf(ft.intValue());
            _view.setText(TEXT_HEIGHT, heights);

            int precision = _vitalSignType.getReadingPrecision();
            // Builds a pattern such as "%.1f" from the type's precision, so the inches box matches
            // the decimal limit set in onCreated.
            String pres = String.format(("%." + precision + "f"), heightIn);
            _view.setText(TEXT_HEIGHT_IN, pres);
        }
        _view.setEnabled(TEXT_HEIGHT, !isMaxExceeded);
        _view.setEnabled(TEXT_HEIGHT_IN, !isMaxExceeded);
        _helper._instrumentMaxExceeded = isMaxExceeded;
        _view.setCheckButton(32, isMaxExceeded);
    }

    @Override
    protected String getHistoryHeader() {
        return "Height Readings";
    }
}
