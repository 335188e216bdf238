/*
 * Handles the Functional Assessment Staging form: a stage from 1 to 7 and, for stages 6 and 7, a
 * sub-stage letter chosen from a second drop-down. The stage lives in the inherited _helper._value
 * and the letter in the VitalSignFunctionalAssessmentStagingHelper's _subStageValue; both
 * references point to the same helper object. Picking a stage rebuilds the sub-stage list and
 * shows or hides the second drop-down. onEditReading splits a stored value such as "6c" back into
 * stage and letter. validateData requires a stage, a sub-stage when isSecondaryValueRequired is
 * set, and a passing checkSanity.
 */
package com.zenlano.pc.business.presenters.vitalsigns;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.vitalsigns.VitalSignFunctionalAssessmentStagingHelper;
import com.zenlano.pc.constants.VitalSigns;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

import java.util.ArrayList;
import java.util.List;

public class VitalSignFunctionalAssessmentStagingPresenter  extends VitalSignBasePresenter
{
    public static final int
    	LABEL_VITAL_SIGN = 1,
    	SPIN_VALUE = 2,
    	SPIN_VALUE1 = 3;
    
    private final VitalSignFunctionalAssessmentStagingHelper _strongHelper;

    /**
     * Set only when a stage is chosen from the first drop-down, becoming true for stage 6 or
     * higher. It controls whether the sub-stage list is marked required and whether validateData
     * insists on a letter.
     */
    boolean isSecondaryValueRequired = false;

    List<String> _values;
    List<String> _subStageValues;

    public VitalSignFunctionalAssessmentStagingPresenter(PCState pcState, VitalSignTypes vitalSignType) throws Exception
    {
        super(pcState, vitalSignType);
        
        _strongHelper = new VitalSignFunctionalAssessmentStagingHelper(_db, _pcstate, VitalSigns.FAST.TypeCode);
        _helper = _strongHelper;

        doLoadHistory();
        
        loadValues();
        loadSecondaryValues();
    }

	
	@Override
	public void onCreated(IBaseView view) 
	{		
		super.onCreated(view);
		
		_view.setDropDownListItems(SPIN_VALUE, _values, -1, true, "Choose a Value");
		
		_view.setText(LABEL_VITAL_SIGN, _vitalSignType.getDisplayName());

		// The sub-stage drop-down and check button 32 start hidden. The sub-stage list only
		// appears once a stage of 6 or 7 is chosen, or when an edited reading carries a letter.
		_view.setVisible(SPIN_VALUE1, IBaseView.VisibilityType.GONE);
		_view.setVisible(32, IBaseView.VisibilityType.GONE);
		_view.setEnabled(SPIN_VALUE1, false);
	}

	/**
	 * Each stage sits at position stage minus one, so position 0 is stage 1.
	 */
	private void loadValues()
	{
		_values = new ArrayList<String>();
		_values.add("1");
		_values.add("2");
		_values.add("3");
		_values.add("4");
		_values.add("5");
		_values.add("6");
		_values.add("7");
			
	}	
	
	/**
	 * Builds the sub-stage letters for the current stage: 6 gives a to e, 7 gives a to f, and any
	 * lower or null stage gives a single empty entry. It reads _helper._value, so the stage must
	 * be set before calling.
	 */
	private void loadSecondaryValues()
	{
		_subStageValues = new ArrayList<String>();
		
		if (_helper._value != null && Integer.parseInt(_helper._value.toString()) >= 6)
		{
			_subStageValues.add("a");
			_subStageValues.add("b");
			_subStageValues.add("c");			
			_subStageValues.add("d");
			_subStageValues.add("e");
			
			if (Integer.parseInt(_helper._value.toString()) == 7)
				_subStageValues.add("f");
				
		}
		else
		{
			_subStageValues.add("");
		}
	}	
	
	@Override
	protected void onEditReading(VitalSignReadings reading) throws Exception 
	{
		boolean isExtended = Utilities.toBoolean(reading.getinstrumentmaxexceeded());
		_helper._instrumentMaxExceeded = isExtended;
		
		if (!isExtended)
		{
			String readingValue = _helper.getReadingValue(reading);
			int selectedIndex = 0;
			
			// The first character is the stage, e.g. "6c" gives 6, which is selected at position
			// 5.
			Integer newValue = Utilities.parseInt(readingValue.substring(0, 1));
			
			_helper._value = newValue;
			_strongHelper._subStageValue = readingValue.substring(1, 1); 
	
			_view.setDropDownListSetSelection(SPIN_VALUE, newValue - 1);
			_view.setEnabled(SPIN_VALUE1, false);
				
			// Sub Stage value  - check to see if there is another char at end of passed in string
			if (readingValue.length() == 1)
			{
				// A one-character value has no sub-stage, so the second drop-down is hidden. The
				// method returns before the shared enable and check-button lines at its end, so it
				// sets those itself.
				_view.setVisible(SPIN_VALUE1, IBaseView.VisibilityType.GONE);
				_view.setEnabled(SPIN_VALUE, true);
				_view.setCheckButton(32, false);
				return;
			}
			
			loadSecondaryValues();
	
			// Takes the first letter in the list that occurs in the stored value. For "6c" it
			// skips a and b and matches c at index 2; with no match, selectedIndex stays 0.
			for (int i = 0; i < _subStageValues.size(); i++) 
			{
			    if(readingValue.contains(_subStageValues.get(i))) 
			    {
			    	_strongHelper._subStageValue = _subStageValues.get(i);
			    	selectedIndex = i;
			    	break;
			    }
	
			}
			 
			_view.setDropDownListItems(SPIN_VALUE1, _subStageValues, -1, isSecondaryValueRequired, "Choose a Sub-stage");
			_view.setDropDownListSetSelection(SPIN_VALUE1, selectedIndex);
			_view.setVisible(SPIN_VALUE1, IBaseView.VisibilityType.VISIBLE);
			_view.setEnabled(SPIN_VALUE1, true);
		}
		else
		{
			// An out-of-range reading has no stage, so the selection is cleared and the value set
			// to null. validateData accepts a null value only while the max-exceeded flag is on.
			_view.setDropDownListSetSelection(SPIN_VALUE, -1); 
            _helper._value = null;
		}
		
		_view.setEnabled(SPIN_VALUE, !isExtended);
		_view.setCheckButton(32, isExtended);
	}

	
	@Override
	public boolean onCheckedChanged(int id, boolean isChecked)
	{
		super.onCheckedChanged(id, isChecked);
		
		if (id == 32)
		{
			_helper._instrumentMaxExceeded = isChecked;
			_view.setEnabled(SPIN_VALUE, !isChecked);
			return true;
		}
		
		return false;
	}
	
	@Override
	protected boolean validateData()
	{	
		if (!_helper._instrumentMaxExceeded)
		{
			if (_helper._value == null)
			{
				_view.showMessageBox("You must enter a value.", IBaseView.IconType.ERROR);
				return false;
			}
		}
		
		if (!_helper._instrumentMaxExceeded)
		{
			if (isSecondaryValueRequired)
				if ("".equals(_strongHelper._subStageValue))
				{
					_view.showMessageBox("You must enter a sub-stage value", IBaseView.IconType.ERROR);
					return false;
				}
		}

		if (!_helper._instrumentMaxExceeded)
			return checkSanity(_helper._value);
		
		return true;
	}
	
	@Override
	public void onDropDownItemSelected(int position, int id, String value, long internalID) 
	{
		super.onDropDownItemSelected(position, id, value, internalID);
		
		if (id == SPIN_VALUE)
		{			
			// Position 5 gives stage 6, which makes the sub-stage required and loads letters a to
			// e.
			_helper._value = position + 1;
	
			isSecondaryValueRequired = Integer.parseInt(_helper._value.toString()) >= 6;
			
			loadSecondaryValues(); 
			_view.setDropDownListItems(SPIN_VALUE1, _subStageValues, -1, isSecondaryValueRequired, "Choose a Sub-stage");
						
			// Any previously chosen letter is cleared because the list was just rebuilt for the
			// new stage.
			_strongHelper._subStageValue = "";
			
			if (!isSecondaryValueRequired)
			{
				_view.setEnabled(SPIN_VALUE1, false);
				_view.setVisible(SPIN_VALUE1, IBaseView.VisibilityType.GONE);
			}
			else
			{
				_view.setEnabled(SPIN_VALUE1, true);
				_view.setVisible(SPIN_VALUE1, IBaseView.VisibilityType.VISIBLE);
			}
		}
		else if (id == SPIN_VALUE1)
		{
			// Reads the letter from the view's current selection text rather than from the value
			// argument.
			_strongHelper._subStageValue = _view.getDropDownListSelectedText(SPIN_VALUE1);
		}
	}

	@Override
	protected String getHistoryHeader()
	{
		return "Functional Assessment Staging Readings";
	}
}
