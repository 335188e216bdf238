/*
 * Drives the pain score entry screen with a generic helper keyed by the vital sign's code. An
 * 11-item drop-down of levels "0" to "10" feeds an Integer into _helper._value, and the
 * max-exceeded check box locks the drop-down and sets the helper flag. onEditReading restores both
 * from a stored reading. validateData requires a level unless the maximum was exceeded, then hands
 * it to checkSanity.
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

public class VitalSignPainPresenter extends VitalSignBasePresenter
{
    public static final int SPIN_PAIN_LEVEL = 3;
    
    private List<String> _painLevels = null;
    
    public VitalSignPainPresenter(PCState pcstate, VitalSignTypes vs)
        throws Exception
    {
        super(pcstate, vs);
        _helper = new VitalSignsBaseHelper(_db, _pcstate, _vitalSignType.getVitalSignCode());
        
        // The list is built here, before onCreated hands it to the drop-down.
        loadPainLevels();
        doLoadHistory();
    }
    
    private void loadPainLevels()
    {
        // This is only an initial capacity; the list ends up with 11 entries, 0 through 10.
        final int MAX_PAIN_LEVEL = 10;
        _painLevels = new ArrayList<String>(MAX_PAIN_LEVEL);
        
        _painLevels.add("0");
        _painLevels.add("1");
        _painLevels.add("2");
        _painLevels.add("3");
        _painLevels.add("4");
        _painLevels.add("5");
        _painLevels.add("6");
        _painLevels.add("7");
        _painLevels.add("8");
        _painLevels.add("9");
        _painLevels.add("10");
    }
    
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        _view.setDropDownListItems(SPIN_PAIN_LEVEL, _painLevels, this.getPainLevelIndex(), true, "Choose a Level");
    }

    // Pain levels are 0..10, so the level is also its list index
    private int getPainLevelIndex()
    {
        // A null value maps to -1, the no-selection index given to the drop-down, and a stored 7
        // selects index 7. The cast needs _value to hold an Integer, which every assignment in
        // this class provides.
        return (_helper._value == null) ? -1 : (Integer)_helper._value; 
    }

    @Override
    protected boolean validateData()
    {
        if (!_helper._instrumentMaxExceeded && _helper._value == null)
        {
            _view.showMessageBox("You must select a pain level reading.", IBaseView.IconType.ERROR);
            return false;
        }
        
        // This line is reached only with a level set or the flag on, so _value is non-null
        // whenever doubleValue is called.
        return (_helper._instrumentMaxExceeded) ? true : checkSanity(_helper._value.doubleValue());
    }

    @Override
    public boolean onCheckedChanged(int checkBoxID, boolean isChecked)
    {        
        super.onCheckedChanged(checkBoxID, isChecked);
        // 32 is the "instrument max exceeded" check box
        if (checkBoxID == 32)
        {
            _helper._instrumentMaxExceeded = isChecked;
            _view.setEnabled(SPIN_PAIN_LEVEL, !isChecked);
        }
        return false;
    }

    @Override
    protected void onEditReading(VitalSignReadings r) throws Exception
    {
        final boolean isMaxExceeded = Utilities.toBoolean(r.getinstrumentmaxexceeded());
        _helper._instrumentMaxExceeded = isMaxExceeded;
        // A max-exceeded reading clears the selection to -1 and disables the drop-down, and _value
        // is left as it was.
        if (isMaxExceeded)
        {
            _view.setDropDownListSetSelection(SPIN_PAIN_LEVEL, -1, true);
            _view.setEnabled(SPIN_PAIN_LEVEL, false);
            _view.setCheckButton(32, true);
        }
        else
        {
        	_view.setEnabled(SPIN_PAIN_LEVEL, true);
            // The stored text is expected to parse as an integer from 0 to 10, since the parsed
            // level doubles as the list index.
            final Integer level = Utilities.parseInt(_helper.getReadingValue(r));
            _helper._value = level;
            _view.setDropDownListSetSelection(SPIN_PAIN_LEVEL, this.getPainLevelIndex(), true);        
            _view.setCheckButton(32, false);
        }
    }


    @Override
    public void onDropDownItemSelected(int position, int dropDownID, String selectedItem, long id)
    {
        super.onDropDownItemSelected(position, dropDownID, selectedItem, id);
     
        if (dropDownID == SPIN_PAIN_LEVEL)
            _helper._value = Utilities.parseInt(selectedItem);
    }
    
    @Override
    protected String getHistoryHeader()
    {
        return "Pain Readings";
    }
}
