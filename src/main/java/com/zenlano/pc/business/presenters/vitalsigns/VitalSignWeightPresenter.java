/*
 * Presents weight entry: a decimal weight, a method and a unit of measure chosen from two fixed
 * drop-downs, and an instrument-max-exceeded checkbox. The constructor installs a
 * VitalSignsWeightHelper as the base _helper, builds the method and unit lists in code, and loads
 * history. Selections are stored in the helper as their label text. The chosen positions are also
 * kept here so onCreated can reselect them, and a saved reading is matched back to positions by
 * label. doSave deletes the reading being edited before the base save runs.
 */
package com.zenlano.pc.business.presenters.vitalsigns;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper;
import com.zenlano.pc.business.vitalsigns.VitalSignsWeightHelper;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

import java.util.ArrayList;
import java.util.List;

public class VitalSignWeightPresenter extends VitalSignBasePresenter
{
    private final VitalSignsWeightHelper _strongHelper;

    /**
     * Fixed option lists; their order gives the positions that getMethodIndex and
     * getUnitOfMeasureIndex return.
     */
    private List<String> _methods = null;
    private List<String> _unitsOfMeasure = null;
    /**
     * Last positions picked in the drop-downs, -1 until a choice is made; passed as the initial
     * selection in onCreated.
     */
    private int _chosenMethodIndex = -1;
    private int _chosenUnitOfMeasureIndex = -1;

    /* ------------------------------------------------------------------------------------------
    * Defines
    * ------------------------------------------------------------------------------------------ */

    public static final int TEXT_WEIGHT = 5;
    public static final int SPIN_METHOD = 3;
    public static final int SPIN_UNIT_OF_MEASURE = 4;

    /* ------------------------------------------------------------------------------------------
    * Constructor
    * ------------------------------------------------------------------------------------------ */
    public VitalSignWeightPresenter(final PCState pcstate,
        VitalSignTypes vitalSignsType) throws Exception
    {
        super(pcstate, vitalSignsType);
        _strongHelper = new VitalSignsWeightHelper(_db, _pcstate);
        _helper = _strongHelper; // fill in the base class here
        loadMethods();
        loadUnitsOfMeasure();
        doLoadHistory();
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
        return "Weight Readings";
    }

    private void loadMethods()
    {
        _methods = new ArrayList<String>();
        _methods.add("KH/MAC");
        _methods.add("SCALES");
    }

    private void loadUnitsOfMeasure()
    {
        _unitsOfMeasure = new ArrayList<String>();
        _unitsOfMeasure.add("KG");
        _unitsOfMeasure.add("LB");
    }

    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);
        // Restores any earlier choice, or shows the prompt when the index is -1; decimal places
        // follow the type's reading precision.
        _view.setDropDownListItems(SPIN_METHOD, _methods, _chosenMethodIndex, true, "Choose a Method");
        _view.setDropDownListItems(SPIN_UNIT_OF_MEASURE, _unitsOfMeasure, _chosenUnitOfMeasureIndex, true, "Choose a Unit");
        _view.setMaxDecimalPlaces(TEXT_WEIGHT, _vitalSignType.getReadingPrecision());
    }

    /**
     * Exact, case-sensitive match against the method labels: "SCALES" gives 1, while "scales" or a
     * null method gives -1.
     */
    private int getMethodIndex(String method)
    {
        for(int i = 0; i < _methods.size(); i++)
        {
            if(_methods.get(i).equals(method))
                return i;
        }
        return -1;
    }

    private int getUnitOfMeasureIndex(String uom)
    {
        for(int i = 0; i < _unitsOfMeasure.size(); i++)
        {
            if(_unitsOfMeasure.get(i).equals(uom))
                return i;
        }
        return -1;
    }


    @Override
    public boolean onCheckedChanged(final int controlId, final boolean value)
    {
        super.onCheckedChanged(controlId, value);
        // instrument max exceeded checkbox
        if (controlId == 32)
        {
            // Set through _strongHelper, the same object as the inherited _helper that
            // validateData and onEditReading read.
            _strongHelper._instrumentMaxExceeded = value;
            _view.setEnabled(TEXT_WEIGHT, !value);
        }
        return false;
    }

    @Override
    public boolean onTextEditChanged(final int controlId, final String newText)
    {
        super.onTextEditChanged(controlId, newText);

        if (controlId == TEXT_WEIGHT)
        {
            // Empty text stores null so validation asks for a weight; otherwise the parsed value
            // is stored.
            if (newText.length() == 0)
                _strongHelper.setWeight(null);
            else
                _strongHelper.setWeight(Utilities.parseDouble(newText));

            return true;
        }

        return false;
    }

    @Override
    public void onDropDownItemSelected(final int position, final int controlId, final String valueSelected, final long idSelected)
    {
        super.onDropDownItemSelected(position, controlId, valueSelected, idSelected);
        if (controlId == SPIN_METHOD)
        {
            // The helper receives the label text, not the position.
            _strongHelper.setMethod(valueSelected);
            _chosenMethodIndex = position;
        }
        else if (controlId == SPIN_UNIT_OF_MEASURE)
        {
            _strongHelper.setUom(valueSelected);
            _chosenUnitOfMeasureIndex = position;
        }
    }

    @Override
    protected void onEditReading(final VitalSignReadings vsReading) throws Exception
    {
        // The raw reading text is read first so it can be shown unchanged below.
        final String weight = _helper.getReadingValue(vsReading);

        _helper._instrumentMaxExceeded = Utilities.toBoolean(vsReading.getinstrumentmaxexceeded());
        _view.setCheckButton(32, _helper._instrumentMaxExceeded);
        _view.setEnabled(TEXT_WEIGHT, !_helper._instrumentMaxExceeded);

        // Method and unit come from the reading's XML values; a value not in the fixed lists
        // selects position -1 but is still stored in the helper.
        final String method = VitalSignsBaseHelper.getXmlValue(vsReading, "weightmethod");
        _strongHelper.setMethod(method);
        int methodIndex = getMethodIndex(method);
        _view.setDropDownListSetSelection(SPIN_METHOD, methodIndex);

        final String uom = VitalSignsBaseHelper.getXmlValue(vsReading, "uom");
        _strongHelper.setUom(uom);
        int uomIndex = getUnitOfMeasureIndex(uom);
        _view.setDropDownListSetSelection(SPIN_UNIT_OF_MEASURE, uomIndex);

        // The weight is restored only when the maximum was not exceeded; the field shows the
        // stored string rather than the parsed number.
        if (!_helper._instrumentMaxExceeded)
        {
            _strongHelper.setWeight(Utilities.parseDouble(weight));
            _view.setText(TEXT_WEIGHT, weight);
        }
    }    

    @Override
    protected boolean validateData()
    {
        // Method and unit are required even when the instrument maximum was exceeded; the weight
        // and its sanity check are required only when it was not.
        if (_strongHelper.getMethod() == null)
        {
            _view.showMessageBox("You must select a value for weight method", IBaseView.IconType.ERROR);
            return false;
        }
        if (_strongHelper.getUom() == null)
        {
            _view.showMessageBox("You must select a value for unit of measure", IBaseView.IconType.ERROR);
            return false;
        }

        if (!_helper._instrumentMaxExceeded)
        {
            if (_strongHelper.getWeight() == null)
            {
                _view.showMessageBox("You must enter a weight reading", IBaseView.IconType.ERROR);
                return false;
            }

            if (!checkSanity(_strongHelper.getWeight().doubleValue()))
            {
                return false;
            }
        }

        return true;
    }
}
