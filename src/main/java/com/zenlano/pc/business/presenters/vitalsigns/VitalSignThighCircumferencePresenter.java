/*
 * Presents thigh circumference entry: a decimal measurement, a location picked from a drop-down,
 * and an instrument-max-exceeded checkbox. A VitalSignLocationHelper built for the thigh type code
 * becomes the base _helper and supplies the location labels. Handlers store the measurement,
 * location and flag in the helper. A location is stored as the drop-down position plus one and
 * shown again by subtracting one. validateData always requires a location, and requires a
 * measurement unless the instrument maximum was exceeded.
 */
package com.zenlano.pc.business.presenters.vitalsigns;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.vitalsigns.VitalSignLocationHelper;
import com.zenlano.pc.constants.VitalSigns;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

import java.util.List;

public class VitalSignThighCircumferencePresenter extends VitalSignBasePresenter {
    /**
     * Location labels from the helper, in the order the drop-down shows them.
     */
    private List<String> _vitalSignLocations;
    private final VitalSignLocationHelper _strongHelper;

    public static final int LABEL_VITAL_SIGN = 1;
    public static final int TEXT_VALUE = 2;
    public static final int LABEL_VITAL_SIGN_SPINNER = 3;
    public static final int SPINNER_VALUE = 4;

    public VitalSignThighCircumferencePresenter(final PCState pcstate,
            VitalSignTypes vitalSignsType) throws Exception {

        super(pcstate, vitalSignsType);

        _strongHelper = new VitalSignLocationHelper(_db, _pcstate, VitalSigns.THIGH.TypeCode);
        _helper = _strongHelper;

        loadVitalSignLocations();
        doLoadHistory();
    }

    @Override
    protected String getHistoryHeader() {
        return "Thigh Readings";
    }

    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);

        // The label text and decimal precision come from the vital sign type; the location
        // drop-down starts with no selection.
        _view.setText(LABEL_VITAL_SIGN, _vitalSignType.getDisplayName());
        _view.setMaxDecimalPlaces(TEXT_VALUE, _vitalSignType.getReadingPrecision());
        _view.setText(LABEL_VITAL_SIGN_SPINNER, ResourceString.vsp_location.toString());
        _view.setDropDownListItems(SPINNER_VALUE, _vitalSignLocations, -1, true, "Choose a Location");
    }

    protected void loadVitalSignLocations() {
        _vitalSignLocations = _strongHelper.loadVitalSignLocations();
    }

    @Override
    protected void onEditReading(final VitalSignReadings vsReading) throws Exception {
        final boolean maxReached = Utilities.toBoolean(vsReading.getinstrumentmaxexceeded());
        _helper._instrumentMaxExceeded = maxReached;

        // An exceeded reading clears the measurement so validation does not ask for one; otherwise
        // the stored text is parsed and shown.
        if (maxReached) {
            _view.setText(TEXT_VALUE, ""); //$NON-NLS-1$
            _strongHelper._measurement = null;
        } else {
            final Double value = Utilities.parseDouble(_helper.getReadingValue(vsReading));
            _strongHelper._measurement = value;
            _view.setText(TEXT_VALUE, String.valueOf(value));
        }

        // A stored location id of 3 selects drop-down position 2, the inverse of the +1 in
        // onDropDownItemSelected; a null location leaves the helper's location and the drop-down
        // as they were.
        final Integer location = _strongHelper.getReadingLocationId(vsReading);
        if (location != null) {
            _strongHelper._location = location;
            _view.setDropDownListSetSelection(SPINNER_VALUE, location.intValue() - 1);
        }
        // The field and checkbox are set last, both from the reading's own flag.
        _view.setEnabled(TEXT_VALUE, !maxReached);
        _view.setCheckButton(32, maxReached);
    }

    @Override
    public boolean onCheckedChanged(final int id, final boolean checked) {
        super.onCheckedChanged(id, checked);
        // instrument max exceeded checkbox
        if (id == 32) {
            _helper._instrumentMaxExceeded = checked;
            _view.setEnabled(TEXT_VALUE, !checked);
            return true;
        }

        return false;
    }

    @Override
    public boolean onTextEditChanged(final int id, final String text) {
        super.onTextEditChanged(id, text);
        if (id == TEXT_VALUE) {
            // Empty text clears the measurement so the "You must enter a value." check fires on
            // save.
            if (text.length() == 0) {
                _strongHelper._measurement = null;
            } else {
                Double value = Utilities.parseDouble(text);
                _strongHelper._measurement = value;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDropDownItemSelected(final int position, final int ctrlId,
            final String itemText, final long databaseId) {
        super.onDropDownItemSelected(position, ctrlId, itemText, databaseId);
        if (ctrlId == SPINNER_VALUE) {
            // Position 0 stores location 1.
            _strongHelper._location = Integer.valueOf(position + 1);
        }
    }

    @Override
    protected boolean validateData() {
        // Value is required
        if (!_helper._instrumentMaxExceeded && _strongHelper._measurement == null) {
            _view.showMessageBox("You must enter a value.", IBaseView.IconType.ERROR);
            return false;
        }
        // Location is required
        if (_strongHelper._location == null) {
            _view.showMessageBox("You must enter a location.", IBaseView.IconType.ERROR);
            return false;
        }

        // Past the required-field checks the measurement may still be null, so the sanity check
        // runs only when the maximum was not exceeded.
        if (_helper._instrumentMaxExceeded) {
            return true;
        }
        return checkSanity(_strongHelper._measurement.doubleValue());
    }

}
