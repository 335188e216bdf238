/*
 * Presents temperature entry: a decimal value, a temperature type picked from a drop-down, and an
 * instrument-max-exceeded checkbox. The constructor installs a VitalSignsTemperatureHelper as the
 * base _helper and loads the temperature types from the database into _tempTypes. The order of
 * that list drives both the drop-down labels and the mapping from a selected position to a type
 * id. Input handlers store the value, type id and flag in the helper, onEditReading loads them
 * back from a saved reading, and validateData checks them before the inherited sanity check.
 */
package com.zenlano.pc.business.presenters.vitalsigns;

import com.zenlano.android.pc.db.query.TempTypesQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.vitalsigns.VitalSignsTemperatureHelper;
import com.zenlano.pc.interfaces.lw.TempTypes;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

import java.util.ArrayList;
import java.util.List;

public class VitalSignTemperaturePresenter extends VitalSignBasePresenter {
    private final VitalSignsTemperatureHelper _strongHelper;

    /**
     * Temperature types in query order; drop-down positions index straight into this list.
     */
    private List<TempTypes> _tempTypes = null;

    /* ------------------------------------------------------------------------------------------
     * Defines
     * ------------------------------------------------------------------------------------------ */

    public static final int TEXT_TEMPERATURE = 3;
    public static final int SPIN_TEMPERATURE_TYPE = 4;

    public VitalSignTemperaturePresenter(final PCState pcstate,
            VitalSignTypes vitalSignsType) throws Exception {

        super(pcstate, vitalSignsType);
        _strongHelper = new VitalSignsTemperatureHelper(_db, _pcstate);
        _helper = _strongHelper; // fill in the base class here
        // Types are loaded in the constructor, ahead of onCreated and onEditReading, which both
        // read them to fill the drop-down.
        loadTempTypes();
        doLoadHistory();
    }

    private void loadTempTypes() {
        _tempTypes = new TempTypesQuery(_db).getTempTypes();
    }

    @Override
    protected boolean validateData() {
        // A value is required unless the instrument maximum was exceeded, but a type is required
        // in both cases.
        if (_strongHelper._temperature == null && !_helper._instrumentMaxExceeded) {
            _view.showMessageBox("You must enter a value for temperature.", IBaseView.IconType.ERROR);
            return false;
        }

        if (_strongHelper._type == null) {
            _view.showMessageBox("You must select a value for temperature type.", IBaseView.IconType.ERROR);
            return false;
        }

        if (_helper._instrumentMaxExceeded) {
            return true;
        }

        return checkSanity(_strongHelper._temperature.doubleValue());
    }

    /**
     * Finds the drop-down position of the helper's type id: with type ids [7, 9] and _type 9 the
     * result is 1. Returns -1 when no type is chosen or the id is not in the list, and that -1 is
     * handed to the view as the selection.
     */
    private int getTempTypePosition() {
        if (_strongHelper._type != null) {
            for (int i=0; i<_tempTypes.size(); i++) {
                if (_tempTypes.get(i).getTempTypeID().equals(_strongHelper._type)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The helper keeps the reading text and state of a reading it is given (an MVVM card's), so a
     * row edited here is deleted first and replaced by the reading this screen builds.
     */
    @Override
    protected void doSave() {
        _helper.doDeleteOldReading(_editVitalSignReading);
        _editVitalSignReading = null;
        super.doSave();
    }

    @Override
    protected String getHistoryHeader() {
        return "Temperature Readings";
    }

    @Override
    public boolean onCheckedChanged(int controlId, boolean value) {
        super.onCheckedChanged(controlId, value);

        // instrument max exceeded checkbox
        if (controlId == 32) {
            // Ticking the box disables the value field; this handler returns true for its own
            // control.
            _view.setEnabled(TEXT_TEMPERATURE, !value);
            _helper._instrumentMaxExceeded = value;
            return true;
        }

        return false;
    }

    @Override
    public void onDropDownItemSelected(int position, int controlId,
            String itemValue, long itemID) {
        super.onDropDownItemSelected(position, controlId, itemValue, itemID);

        if (controlId == SPIN_TEMPERATURE_TYPE) {
            // Indexing _tempTypes by position works because toStringList builds the labels from
            // the same list in the same order.
            _strongHelper._type = _tempTypes.get(position).getTempTypeID();
        }
    }

    @Override
    public boolean onTextEditChanged(int controlId, String text) {
        super.onTextEditChanged(controlId, text);

        if (controlId == TEXT_TEMPERATURE) {
            // The parsed text is stored directly, and the handler reports false even for its own
            // field.
            _strongHelper._temperature = Utilities.parseDouble(text);
        }

        return false;
    }

    @Override
    protected void onEditReading(VitalSignReadings readings) throws Exception {
        if (Utilities.toBoolean(readings.getinstrumentmaxexceeded())) {
            _view.setCheckButton(32, true);
            _view.setText(TEXT_TEMPERATURE, "");
            _view.setEnabled(TEXT_TEMPERATURE, false);
        } else {
            _view.setCheckButton(32, false);
            _view.setEnabled(TEXT_TEMPERATURE, true);
            _strongHelper._temperature = Utilities.parseDouble(_helper.getReadingValue(readings));
            _view.setText(TEXT_TEMPERATURE, String.valueOf(_strongHelper._temperature));
        }

        _helper._instrumentMaxExceeded = Utilities.toBoolean(readings.getinstrumentmaxexceeded());

        // The type is read from the reading whatever the flag, then the drop-down is refilled so
        // its selection matches it.
        _strongHelper._type = _strongHelper.getTypeId(readings);

        final int pos = getTempTypePosition();
        _view.setDropDownListItems(SPIN_TEMPERATURE_TYPE, toStringList(), pos, true, "Choose a Type");
    }

    @Override
    public void onCreated(final IBaseView view) {
        super.onCreated(view);

        final int pos = getTempTypePosition();

        // On creation the selection reflects any type already in the helper, else -1 with the
        // "Choose a Type" prompt; the field's decimal places follow the vital sign type's reading
        // precision.
        _view.setDropDownListItems(SPIN_TEMPERATURE_TYPE, toStringList(), pos, true, "Choose a Type");
        _view.setMaxDecimalPlaces(TEXT_TEMPERATURE, _vitalSignType.getReadingPrecision());
    }

    /**
     * Labels are the type descriptions, in _tempTypes order.
     */
    private List<String> toStringList() {
        List<String> list = new ArrayList<String>();
        for (TempTypes type : _tempTypes) {
            list.add(type.getDescription());
        }
        return list;
    }
}
