/*
 * Drives the prothrombin level entry screen with a generic helper keyed by the vital sign's code.
 * A decimal text box feeds a Double into _helper._value, and the max-exceeded check box locks that
 * box and sets the helper flag. onEditReading restores text, value and flag from a stored reading.
 * validateData requires a value unless the maximum was exceeded, then calls checkSanity.
 */
package com.zenlano.pc.business.presenters.vitalsigns;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

public class VitalSignProthrombinLevelPresenter extends VitalSignBasePresenter
{
    public static final int TEXT_PROTHROMBIN_LEVEL = 1;

    public VitalSignProthrombinLevelPresenter(PCState pcstate, VitalSignTypes vs) throws Exception
    {
        super(pcstate, vs);
        _helper = new VitalSignsBaseHelper(_db, _pcstate, _vitalSignType.getVitalSignCode());
        doLoadHistory();
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);

        // Typed decimals are limited to the vital sign type's reading precision.
        _view.setMaxDecimalPlaces(TEXT_PROTHROMBIN_LEVEL, _vitalSignType.getReadingPrecision());
    }

    @Override
    public boolean onCheckedChanged(int checkBoxID, boolean isChecked)
    {   
        super.onCheckedChanged(checkBoxID, isChecked);

        // 32 is the "instrument max exceeded" check box
        if (checkBoxID == 32)
        {
            _view.setEnabled(TEXT_PROTHROMBIN_LEVEL, !isChecked);
            _helper._instrumentMaxExceeded = isChecked;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTextEditChanged(int textBoxID, String text)
    {
        super.onTextEditChanged(textBoxID, text);
        
        if (textBoxID == TEXT_PROTHROMBIN_LEVEL)
        {
            // An empty box stores null, so validation reports a missing value instead of checking
            // zero.
            if (text.length() == 0)
                _helper._value = null;
            else
                _helper._value = Utilities.parseDouble(text);
        }

        return false;
    }

    @Override
    protected void onEditReading(VitalSignReadings r) throws Exception
    {
        final boolean isMaxExceeded = Utilities.toBoolean(r.getinstrumentmaxexceeded());

        if (isMaxExceeded)
        {
            _view.setText(TEXT_PROTHROMBIN_LEVEL, "");
            // A max-exceeded reading carries no number, so both the box and the value are cleared.
            _helper._value = null;
        }
        else
        {
            final Double num = Utilities.parseDouble(_helper.getReadingValue(r));
            _helper._value = num;
            // String.valueOf on a Double keeps a decimal part, so a stored 2 appears as "2.0".
            _view.setText(TEXT_PROTHROMBIN_LEVEL, String.valueOf(num));
        }
        _helper._instrumentMaxExceeded = isMaxExceeded;

        // In both branches the enabled state follows the flag, so the box is locked exactly when
        // the maximum was exceeded.
        _view.setEnabled(TEXT_PROTHROMBIN_LEVEL, !isMaxExceeded);

        _view.setCheckButton(32,  isMaxExceeded);
    }

    @Override
    protected boolean validateData()
    {
        if (!_helper._instrumentMaxExceeded && _helper._value == null)
        {
            _view.showMessageBox("You must enter a value for prothrombin level.", IBaseView.IconType.ERROR);
            return false;
        }

        return (_helper._instrumentMaxExceeded) ? true : checkSanity(_helper._value);
    }

    @Override
    protected String getHistoryHeader()
    {
        return "Prothrombin Level Readings";
    }

}
