/*
 * Presents respiration vital-sign entry: a count typed into a text field, an
 * instrument-max-exceeded checkbox, and an optional multi-select of respiration characteristics.
 * The constructor builds a VitalSignsRespirationHelper, installs it as the base class's _helper,
 * and loads the full characteristic list once. Input handlers then write the count, the flag and
 * the chosen characteristic ids into that helper. Chosen characteristics are stored in the helper
 * as ids but shown on the button as a comma-joined list of trimmed descriptions, so ids and
 * descriptions are mapped back and forth through _characteristics. validateData runs the helper's
 * own check before the inherited sanity check.
 */
package com.zenlano.pc.business.presenters.vitalsigns;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.structs.MutuallyExclusivePickerItem;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.vitalsigns.VitalSignsRespirationHelper;
import com.zenlano.pc.interfaces.lw.RespCharacteristics;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

import java.util.ArrayList;
import java.util.List;

public class VitalSignRespirationPresenter extends VitalSignBasePresenter {
    /**
     * Same object as the inherited _helper, typed as the respiration helper so its _respirations
     * and _characteristics fields can be set directly.
     */
    private final VitalSignsRespirationHelper _strongHelper;

    /**
     * Every characteristic the helper loads, used as the lookup table between stored ids and
     * displayed descriptions.
     */
    private final List<RespCharacteristics> _characteristics;

    /* ------------------------------------------------------------------------------------------
     * Defines
     * ------------------------------------------------------------------------------------------ */

    public static final int BTN_RESP_CHARACTERISTICS = 4;
    public static final int LBL_RESP_CHARACTERISTICS = 3;
    public static final int TEXT_RESPIRATIONS = 5;

    /* ------------------------------------------------------------------------------------------
     * Constructor
     * ------------------------------------------------------------------------------------------ */
    public VitalSignRespirationPresenter(final PCState pcstate,
            VitalSignTypes vitalSignsType) throws Exception {

        super(pcstate, vitalSignsType);
        _strongHelper = new VitalSignsRespirationHelper(_db, _pcstate);
        _helper = _strongHelper; // fill in the base class here
        doLoadHistory();
        // Loaded after history into a final field, so the picker and all description lookups use
        // this one list for the presenter's lifetime.
        _characteristics = _strongHelper.loadRespirationCharacteristics();

    }

    @Override
    protected String getHistoryHeader() {
        return "Respiration Readings";
    }

    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
        // When the helper says characteristics don't apply, both the label and the button are set
        // to GONE instead of being filled.
        if (_helper.shouldShowCharacteristics()) {
            loadChosenCharacteristics();
        } else {
            _view.setVisible(LBL_RESP_CHARACTERISTICS, IBaseView.VisibilityType.GONE);
            _view.setVisible(BTN_RESP_CHARACTERISTICS, IBaseView.VisibilityType.GONE);
        }
    }

    /**
     * Writes the helper's chosen ids to the button as descriptions: ids [2, 5] whose descriptions
     * are "Shallow " and "Labored" give "Shallow, Labored". A null id list shows the "<Choose
     * Items>" placeholder instead.
     */
    private void loadChosenCharacteristics() {
        if (_strongHelper._characteristics != null) {
            StringBuffer values = new StringBuffer();
            for (Integer id : _strongHelper._characteristics) {
                // The separator goes in before each id after the first, ahead of the search for
                // its description.
                if (values.length() > 0) {
                    values.append(", ");
                }
                for (int i=0; i < _characteristics.size(); i++) {
                    final RespCharacteristics furr = _characteristics.get(i);
                    if (furr.getRespCharID().equals(id)) {
                        values.append(furr.getDescription().trim());
                        break;
                    }
                }
            }

            _view.setText(BTN_RESP_CHARACTERISTICS, values.toString());
        } else {
            _view.setText(BTN_RESP_CHARACTERISTICS, "<Choose Items>");
        }
    }

    @Override
    public boolean onButtonPressed(int buttonId) {
        super.onButtonPressed(buttonId);

        if (buttonId == BTN_RESP_CHARACTERISTICS) {
            // Marks the form changed as soon as the picker is opened, whether or not a selection
            // is then confirmed.
            _isDirty = true;

            // Create a list of items:
            List<MutuallyExclusivePickerItem> items = new ArrayList<MutuallyExclusivePickerItem>();
            for (RespCharacteristics characteristic: _characteristics) {
                // Each item is named by its trimmed description; the third argument is true only
                // for the item described as "WNL".
                final MutuallyExclusivePickerItem item = new MutuallyExclusivePickerItem(characteristic.getDescription().trim(), false, characteristic.getDescription().trim().equals("WNL"));
                // Pre-ticks items whose id is among the helper's current choices; a null choice
                // list leaves every item unticked.
                item.Selected = (_strongHelper._characteristics != null && _strongHelper._characteristics.contains(characteristic.getRespCharID()));
                items.add(item);
            }

            final List<MutuallyExclusivePickerItem> result = _view.selectFromMutuallyExclusiveMultipleList("Respiration Characteristics", "", items);
            // A null result leaves the previous choices and button text untouched; otherwise the
            // id list is rebuilt from scratch.
            if (result != null) {
                _strongHelper._characteristics = new ArrayList<Integer>(result.size());
                StringBuffer values = new StringBuffer();
                for (MutuallyExclusivePickerItem item : result) {
                    if (values.length() > 0) {
                        values.append(", ");
                    }
                    for (int i=0; i<_characteristics.size(); i++) {
                        // Picked names are mapped back to ids by trimmed description; the first
                        // matching characteristic wins, and a name with no match is still shown
                        // but stores no id.
                        if (_characteristics.get(i).getDescription().trim().equals(item.Name)) {
                            _strongHelper._characteristics.add(_characteristics.get(i).getRespCharID());
                            break;
                        }
                    }
                    values.append(item.Name.trim());
                }

                // An empty confirmed selection leaves an empty id list in the helper and shows the
                // placeholder text.
                if (values.length() > 0) {
                    _view.setText(BTN_RESP_CHARACTERISTICS, values.toString());
                } else {
                    _view.setText(BTN_RESP_CHARACTERISTICS, "<Choose Items>");
                }
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean onTextEditChanged(int controlId, String text) {
        super.onTextEditChanged(controlId, text);

        if (controlId == TEXT_RESPIRATIONS) {
            // Empty text clears the count to null rather than being parsed.
            if (text.length() > 0) {
                _strongHelper._respirations = Utilities.parseInt(text);
            } else {
                _strongHelper._respirations = null;
            }

            // True marks the edit as handled here; other controls get false after the base class
            // has seen them.
            return true;
        }

        return false;
    }

    @Override
    public boolean onCheckedChanged(int controlId, boolean value) {
        super.onCheckedChanged(controlId, value);

        // instrument max exceeded checkbox
        if (controlId == 32) {
            // A ticked box disables the count field and sets the helper's flag; this handler
            // returns false even for its own checkbox.
            _view.setEnabled(TEXT_RESPIRATIONS, !value);
            _helper._instrumentMaxExceeded = value;
        }

        return false;
    }

    @Override
    protected boolean validateData() {
        // The helper's check comes first; a non-null result is its error text and stops
        // validation.
        String message = _strongHelper.validateData();
        if (message != null) {
            _view.showMessageBox(message, IBaseView.IconType.ERROR);
            return false;
        }

        // With the instrument maximum exceeded there is no count to sanity-check.
        if (_helper._instrumentMaxExceeded) {
            return true;
        }

        return checkSanity(_strongHelper._respirations.doubleValue());
    }

    @Override
    protected void onEditReading(VitalSignReadings readings) throws Exception {
        // Restores a saved reading: an exceeded reading ticks the box and blanks and disables the
        // count; otherwise the stored value is parsed back into the helper and echoed as text.
        if (Utilities.toBoolean(readings.getinstrumentmaxexceeded())) {
            _view.setCheckButton(32, true);
            _view.setText(TEXT_RESPIRATIONS, "");
            _view.setEnabled(TEXT_RESPIRATIONS, false);
        } else {
            _view.setCheckButton(32, false);
            _view.setEnabled(TEXT_RESPIRATIONS, true);
            _strongHelper._respirations = Utilities.parseInt(_helper.getReadingValue(readings));
            _view.setText(TEXT_RESPIRATIONS, String.valueOf(_strongHelper._respirations));
        }

        _helper._instrumentMaxExceeded = Utilities.toBoolean(readings.getinstrumentmaxexceeded());

        // Here a separator is added only once an id has matched a description, and an empty id
        // list leaves the button text empty rather than showing the placeholder.
        if (_helper.shouldShowCharacteristics()) {
            _strongHelper._characteristics = _strongHelper.getCharIds(readings);

            StringBuffer values = new StringBuffer();

            for (Integer charId : _strongHelper._characteristics) {
                for (int i=0; i<_characteristics.size(); i++) {
                    if (_characteristics.get(i).getRespCharID().equals(charId)) {
                        if (values.length() > 0) {
                            values.append(", ");
                        }
                        values.append(_characteristics.get(i).getDescription().trim());
                        break;
                    }
                }
            }

            _view.setText(BTN_RESP_CHARACTERISTICS, values.toString());
        }
    }
}
