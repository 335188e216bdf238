/*
 * Presents a fixed four-entry drop-down of functional classes and keeps the chosen class as a
 * 1-based number in the helper's _value. The constructor builds the helper, loads history and
 * fills the list, and onCreated then hands that list to the view. onEditReading and
 * onDropDownItemSelected convert between list position and stored number in opposite directions.
 * onCheckedChanged toggles the over-maximum state, and validateData accepts either that state or a
 * non-null value that passes checkSanity.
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

/**
 * Specific vital Sign Presenter
 */
public class VitalSignHeartAssociationFunctionalClassificationPresenter extends
        VitalSignBasePresenter {

    public static final int LABEL_VITAL_SIGN = 1;
    public static final int SPIN_VALUE = 2;

    /**
     * Labels in position order; position p is stored as class number p + 1, so reordering or
     * inserting entries changes what saved numbers mean.
     */
    List<String> _values;

    public VitalSignHeartAssociationFunctionalClassificationPresenter(
            PCState pcstate, VitalSignTypes vitalSignType) throws Exception {
        super(pcstate, vitalSignType);

        // Assigned before doLoadHistory and before any event handler runs, since every handler
        // below reads or writes _helper.
        _helper = new VitalSignsBaseHelper(_db, _pcstate,
                _vitalSignType.getVitalSignCode());
        doLoadHistory();
        loadValues();
    }

    @Override
    public void onCreated(IBaseView baseView) {
        super.onCreated(baseView);
        // -1 leaves nothing selected, so _value stays unset until the user picks an entry.
        _view.setDropDownListItems(SPIN_VALUE, _values, -1, true,
                "Choose a Value");
        _view.setText(LABEL_VITAL_SIGN, _vitalSignType.getDisplayName());
    }

    private void loadValues() {
        _values = new ArrayList<String>();
        _values.add("Class I");
        _values.add("Class II");
        _values.add("Class III");
        _values.add("Class IV");
    }

    @Override
    protected void onEditReading(VitalSignReadings currentReading)
            throws Exception {

        boolean isMaxExceeded = Utilities.toBoolean(currentReading
                .getinstrumentmaxexceeded());
        _helper._instrumentMaxExceeded = isMaxExceeded;
        if (isMaxExceeded) {
            _view.setDropDownListSetSelection(SPIN_VALUE, -1);
            // With the value cleared, only the over-maximum flag can make this reading pass
            // validateData.
            _helper._value = null;
        } else {

            Integer value = Utilities.parseInt(_helper
                    .getReadingValue(currentReading));
            _helper._value = value;
            // stored values are 1-based class numbers
            _view.setDropDownListSetSelection(SPIN_VALUE, value - 1);

        }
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
            _view.showMessageBox("You must enter a value.",
                    IBaseView.IconType.ERROR);
            return false;
        }
        // When the flag is set the reading passes without checkSanity; otherwise the null test
        // above guarantees _value is present here.
        return _helper._instrumentMaxExceeded
                || checkSanity(_helper._value);
    }

    @Override
    public void onDropDownItemSelected(int position, int controlId, String value, long id) {
        super.onDropDownItemSelected(position, controlId, value, id);
        if (controlId == SPIN_VALUE) {

            // Position 2 ("Class III") stores 3; onEditReading reverses this with value - 1.
            _helper._value = position + 1;

        }
    }

    @Override
    protected String getHistoryHeader() {
        return "Heart Association Functional Classification";
    }

}
