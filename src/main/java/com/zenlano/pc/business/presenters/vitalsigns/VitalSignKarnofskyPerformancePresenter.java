/*
 * Offers an eleven-step 0 to 100 scale in a drop-down and stores the chosen score as an Integer in
 * the helper's _value. List position and score differ by a factor of ten: a selection stores
 * position * 10, and onEditReading selects value / 10. The constructor creates the helper, loads
 * history and builds the list before onCreated shows it. validateData accepts the over-maximum
 * flag or a selected score that passes checkSanity.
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

public class VitalSignKarnofskyPerformancePresenter extends VitalSignBasePresenter {

    public static final int LABEL_VITAL_SIGN = 1;
    public static final int SPIN_VALUE = 2;

    /**
     * Labels 0 to 100 in steps of 10; index i must carry the label for score i × 10, or the
     * conversions no longer line up.
     */
    List<String> _values;

    public VitalSignKarnofskyPerformancePresenter(PCState pcstate,
                                                  VitalSignTypes vitalSignType) throws Exception {
        super(pcstate, vitalSignType);

        _helper = new VitalSignsBaseHelper(_db, _pcstate,
                _vitalSignType.getVitalSignCode());
        doLoadHistory();
        loadValues();

    }

    @Override
    public void onCreated(IBaseView baseView) {
        super.onCreated(baseView);
        _view.setDropDownListItems(SPIN_VALUE, _values, -1, true, "Choose a Value");
        _view.setText(LABEL_VITAL_SIGN, _vitalSignType.getDisplayName());
    }

    private void loadValues() {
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
    protected void onEditReading(VitalSignReadings currentReading)
            throws Exception {

        boolean isMaxExceeded = Utilities.toBoolean(currentReading
                .getinstrumentmaxexceeded());
        if (isMaxExceeded) {
            // -1 clears the selection and _value is nulled, so only the flag can make this reading
            // valid.
            _view.setDropDownListSetSelection(SPIN_VALUE, -1);
            _helper._value = null;
        } else {

            Integer value = Utilities.parseInt(_helper
                    .getReadingValue(currentReading));
            _helper._value = value;
            // Integer division: a stored 70 selects index 7 ("70"), and a stored 75 would also
            // select index 7.
            _view.setDropDownListSetSelection(SPIN_VALUE, value / 10);


        }
        _helper._instrumentMaxExceeded = isMaxExceeded;
        _view.setEnabled(SPIN_VALUE, !isMaxExceeded);
        // 32: instrument max exceeded checkbox
        _view.setCheckButton(32, isMaxExceeded);
    }


    @Override
    public boolean onCheckedChanged(int controlId, boolean isChecked) {
        super.onCheckedChanged(controlId, isChecked);

        if (controlId == 32) {
            _helper._instrumentMaxExceeded = isChecked;
            _view.setEnabled(SPIN_VALUE, !isChecked);
            return true;
        }
        return false;
    }

    @Override
    protected boolean validateData() {
        if (!_helper._instrumentMaxExceeded && _helper._value == null) {
            _view.showMessageBox("You must enter a value.", IBaseView.IconType.ERROR);
            return false;
        }
        // When the flag is set checkSanity is skipped; otherwise the null test above guarantees a
        // score here.
        return _helper._instrumentMaxExceeded|| checkSanity(_helper._value);
    }

    @Override
    public void onDropDownItemSelected(int position, int controlId, String value, long id) {
        super.onDropDownItemSelected(position, controlId, value, id);
        if (controlId == SPIN_VALUE) {
            // Position 0 stores 0 and position 10 stores 100.
            _helper._value = position * 10;

        }
    }

    @Override
    protected String getHistoryHeader() {
        return "Karnofsky Performance Readings";
    }

}
