/*
 * Drives the screen that adds or edits one patient claim code for the current visit. The add
 * constructor starts from a blank code, while the edit constructor takes an existing code and
 * marks its time as already chosen. Both build the display strings for the code and modifier
 * dropdowns from the shared helper. setupPresenterControls fills the view once it is created and
 * runs again after every code selection. User input writes straight into _currentCode, and on a
 * valid save the Save result is set and the view closes, leaving the parent to read _currentCode
 * and _inEditMode.
 */
package com.zenlano.pc.business.presenters.claimcodes;

import com.zenlano.business.BasePresenter;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.ClaimCodesHelper;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.interfaces.lw.ClaimModifiers;
import com.zenlano.pc.interfaces.lw.PatientClaimCodes;
import com.zenlano.pc.interfaces.lw.VisitClaimCodes;

import java.util.ArrayList;
import java.util.List;

public class ClaimCodesAddEditPresenter extends PCBasePresenter 
{
	// UI Controls
    public static final int LABEL_TEXTVIEW  = 1;
    /**
     * Control ids used in the switch statements below, so each value must stay distinct.
     */
    public static final int DATE_BUTTON     = 2;
    public static final int CODE_SPINNER    = 3;
    public static final int PROPERTIES_LAYOUT = 4;
    public static final int MODIFIER_SPINNER = 5;
    public static final int TIME_BUTTON  = 6;
    public static final int DURATION_TEXTVIEW = 7;
    public static final int BUTTON_LAYOUT   = 8;
    public static final int SAVE_BUTTON     = 9;
    public static final int DISCARD_BUTTON  = 10;
    
	/**
	 * Read directly by the list presenter after a Save result. In edit mode this is the object
	 * passed in, or the helper's G-code after the user switches to it.
	 */
	public PatientClaimCodes _currentCode = null;
	/**
	 * The parent uses this to choose between replacing a row and inserting a new one. It can flip
	 * to true when the user chooses to edit the existing G-code instead.
	 */
	public boolean _inEditMode = false;
	private ClaimCodesHelper _helper = null;
    private List<String> _claimCodesAndDescriptions = new ArrayList<String>();
    private List<String> _modifiersAndDescriptions = new ArrayList<String>();
    /**
     * Gates the time check in validate. The add branch of setupPresenterControls sets it as soon
     * as it fills in the current time.
     */
    private boolean _timeSelected = false;
    
	public ClaimCodesAddEditPresenter(PCState state, ClaimCodesHelper helper)
	{
        super(state);
        _helper = helper;
        _currentCode = new PatientClaimCodes();
        createLists();
	}

	public ClaimCodesAddEditPresenter(PCState state, ClaimCodesHelper helper, PatientClaimCodes currentCode)
	{
        super(state);
        _helper = helper;
		_currentCode = currentCode;
		_inEditMode = true;
		_timeSelected = true;
        createLists();
	}
	
	private void createLists()
	{
		// create list item lists of claim codes and descriptions and modifiers and descriptions
		for (VisitClaimCodes code : _helper.getPossibleClaimCodes())
		{
			// Each entry reads "code - description". The order matches the helper's list, so a
			// spinner position indexes straight into getPossibleClaimCodes in onCodeChanged.
			_claimCodesAndDescriptions.add(code.getcode() +" - "+ code.getDescriptionClaimCodes());
		}
		for (ClaimModifiers mod : _helper.getClaimModifiers())
		{
			// Same order as getClaimModifiers, which onModifierChanged indexes by spinner
			// position.
			_modifiersAndDescriptions.add(mod.getmodifier() +" - "+mod.getdescription());
		}
	}
	
    @Override
    protected void onCreated(IBaseView view)
    {
        super.onCreated(view);
        setupPresenterControls();
	}
	
    private void setupPresenterControls()
	{
        if (_inEditMode)
        {
        	_view.setText(LABEL_TEXTVIEW, ResourceString.CC_Edit_Label.toString());
        	// PPS codes hide the properties layout that holds the modifier, time and duration
        	// controls.
        	if (ClaimCodeTypes.PPS_CODE.Code.equals(_helper.findClaimCode(_currentCode.getcodeid()).getclaimcodetype()))
        	{
        		_view.setVisible(PROPERTIES_LAYOUT , IBaseView.VisibilityType.GONE);
        	}
        	else
        	{
	        	_view.setVisible(PROPERTIES_LAYOUT , IBaseView.VisibilityType.VISIBLE);
			    if (_currentCode.getmdid1() != null)
			    {
			    	// Preselects the stored modifier; when it is missing, the position -1 below
			    	// shows no selection.
			    	_view.setDropDownListItems(MODIFIER_SPINNER, _modifiersAndDescriptions, _helper.findClaimModifierPosition(_currentCode.getmdid1().intValue()), false);
			    }
			    else
			    {
			    	_view.setDropDownListItems(MODIFIER_SPINNER, _modifiersAndDescriptions, -1, false);
			    }
	
			    _view.setText(TIME_BUTTON , HDateTime.TimeFormat_HM_AMPM.format(_currentCode.getstart()));
		    	_view.setText(DURATION_TEXTVIEW, _currentCode.getduration().toString());
        	}
		    // The date always shows the stored start and the button is disabled.
		    _view.setText(DATE_BUTTON, HDateTime.DateFormat_MDY.format(_currentCode.getstart()));
		    _view.setEnabled(DATE_BUTTON, false);
		    _view.setDropDownListItems(CODE_SPINNER, _claimCodesAndDescriptions, _helper.findClaimCodePosition(_currentCode.getcodeid().intValue()), true);
		}
		else
		{
			_view.setText(LABEL_TEXTVIEW, ResourceString.CC_Add_Label.toString());
			
			// A new code defaults to the visit date.
			if (_currentCode.getstart() == null) 
			{
			    _currentCode.setstart(_pcstate.Visit.getVisitDate());
			}
            _view.setText(DATE_BUTTON, HDateTime.DateFormat_MDY.format(_currentCode.getstart()));
            _view.setEnabled(DATE_BUTTON, false);
			
			HDateTime now = new HDateTime();
			// Keeps the date but sets the time to the current hour and minute with seconds zeroed;
			// for example, at 14:37 the start becomes the visit date at 2:37 PM. This branch
			// reruns after every code selection, so a time picked earlier is replaced by the
			// current time again.
			HDateTime updateStart = _currentCode.getstart().setTimePart(now.getHours(), now.getMinutes(), 0, 0);
			_currentCode.setstart(updateStart);
			_view.setText(TIME_BUTTON , HDateTime.TimeFormat_HM_AMPM.format(now));
			_timeSelected = true;
			
			// A new code may have no id yet, so the id is checked before findClaimCode is called.
			if (_currentCode.getcodeid() != null && ClaimCodeTypes.PPS_CODE.Code.equals(_helper.findClaimCode(_currentCode.getcodeid()).getclaimcodetype()))
			{
        		_view.setVisible(PROPERTIES_LAYOUT , IBaseView.VisibilityType.GONE);
			}
			else
			{
	        	_view.setVisible(PROPERTIES_LAYOUT , IBaseView.VisibilityType.VISIBLE);

	        	// The spinners are reset only while nothing is chosen, so a rerun after a
	        	// selection keeps that selection.
	        	if (_currentCode.getcodeid() == null)
			    {
			    	_view.setDropDownListItems(CODE_SPINNER, _claimCodesAndDescriptions, -1, true);
			    }
	        	if (_currentCode.getmdid1() == null)
			    {
			    	_view.setDropDownListItems(MODIFIER_SPINNER, _modifiersAndDescriptions, -1, false);
			    }
			}
		}
	}
    
    @Override
	protected IBasePresenter.CancelQueryBehavior getCancelBehavior()
	{
		// Prompts to save or stay only when the helper reports its patient claim codes as dirty;
		// otherwise the screen leaves at once.
		if (_helper.arePatientClaimCodessDirty())
		{
			return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
		}
		else
		{
			return IBasePresenter.CancelQueryBehavior.LEAVE;
		}
	}
	
	@Override
	public void onDropDownItemSelected(int position, int listId, String text, long id)
	{
		switch(listId)
		{
		case CODE_SPINNER:
			onCodeChanged(position);
			break;
		case MODIFIER_SPINNER:
			onModifierChanged(position);
			break;
		default:
            // ignore it
		}
	}
	
	private void onCodeChanged(int position)
	{
		// The position indexes the helper's code list, which works because
		// _claimCodesAndDescriptions was built in the same order.
		VisitClaimCodes code = _helper.getPossibleClaimCodes().get(position);
		// The change is allowed if any of these holds: we are editing an existing G-code, the
		// visit has no G-code, the chosen code is not PPS, or the helper's G-code is this very
		// object (a reference comparison). Otherwise the user is asked about the existing G-code.
		if ((_inEditMode && _helper.isGCode(_currentCode.getcodeid())) ||
			!_helper.hasGCode() || !(ClaimCodeTypes.PPS_CODE.Code.equals(code.getclaimcodetype())) || 
			(_helper.getGCode() == _currentCode))
		{
			// ok to change...no violations
			VisitClaimCodes visitCode = _helper.getPossibleClaimCodes().get(position);
			_currentCode.setcodeid(visitCode.getCodeIDClaimCodes());
			_currentCode.setClaimCodeType(visitCode.getclaimcodetype());
		}
		else
		{
			// a g-code already exists for this visit
			 ResourceString response = _view.showMessageBox(
	                ResourceString.CC_GCode_Exists.toString(),
	                ResourceString.CC_GCode_Exists_Message.toString(),
	                new ResourceString[]
	                        { ResourceString.ACTION_YES, ResourceString.ACTION_NO },
	                IBaseView.IconType.QUESTION );
	        // If the dialog returns null, _currentCode stays unchanged, but the controls are still
	        // rebuilt below.
	        if( response != null )
	        {
				switch (response)
				{
				case ACTION_YES:
					// switch to editing the existing g-code instead of this one
					_inEditMode = true;
					// _currentCode now refers to whatever getGCode returns. No clone is taken
					// here, unlike the list presenter's onEdit, and the rerun below shows it in
					// edit mode.
					_currentCode = _helper.getGCode();
					break;
				case ACTION_NO:
					// Answering no abandons the whole editor with a Cancel result.
					_resultCode = BasePresenter.ResultCodes.Cancel.Code;
					_view.close();
					break;
			    default:
			    	// ignore other values
				}
	        }
       	}
		// Runs on every path, including after the view has been closed.
		setupPresenterControls();
	}
	
	private void onModifierChanged(int position)
	{
		// A negative position means no selection, so the modifier is cleared.
		if (position >= 0)
	    {
		    ClaimModifiers mod = _helper.getClaimModifiers().get(position);
		    _currentCode.setmdid1(mod.getmodifierid()); 
	    }
	    else
	    {
		    _currentCode.setmdid1(null);
	    }
	}

    @Override
    public boolean onTextEditChanged(int controlId, String text)
    {
		boolean handled = true;
        switch (controlId)
        {
        case DURATION_TEXTVIEW:
        	onDurationChanged(text);
        	break;
        default:
            handled = false;
              // ignore it
        }

        return handled;
    }

	private void onDurationChanged(String text)
	{
        if (!Utilities.isNullOrEmpty(text))
        {
        	// Integer.parseInt throws NumberFormatException for non-digit text or values beyond
        	// the int range. Empty text clears the duration, so validate reports it as missing.
        	_currentCode.setduration(Integer.parseInt(text));
        }
        else
        {
        	_currentCode.setduration(null);
        }
	}

	@Override
	public boolean onDateTimePressed(int dateButtonId, boolean isLongPress)
	{
    	boolean handled = true;
    	
    	switch(dateButtonId)
    	{
		case DATE_BUTTON:
			onDatePressed();
			break;
		case TIME_BUTTON:
			onTimePressed();
			break;
		default:
			handled = false;
    	}
    	return handled;
	}
	    
    private void onDatePressed()
    {
		HDateTime date = _view.pickDate(_currentCode.getstart(), _pcstate.Visit.getVisitDate(), null);
	    if (date != null)
		{
	    	if (_currentCode.getstart() != null)
	        {
	    		// Keeps the current time and replaces only the year, month and day.
	    		HDateTime updateStart = _currentCode.getstart().setDatePart(date.getYear(), date.getMonth(), date.getDay());
	    		_currentCode.setstart(updateStart);
	        }
	        else
	        {
				// With no start yet, the picked date is used at midnight.
				HDateTime updateStart = date.setTimePartZero();
				_currentCode.setstart(updateStart);
	        }
			_view.setDateTime(DATE_BUTTON, _currentCode.getstart());
		}
    }
    
  	private void onTimePressed()
    {
  		HDateTime time = _view.pickTime(_currentCode.getstart(), _pcstate.Visit.getVisitDate(), null);
	    if (time != null)
		{
	    	// A picked time is applied only when a start already exists; otherwise the pick is
	    	// dropped and _timeSelected is left unchanged.
	    	if (_currentCode.getstart() != null)
	        {
	    		HDateTime updateStart = _currentCode.getstart().setTimePart(time.getHours(), time.getMinutes(), 0, 0);
	    		_currentCode.setstart(updateStart);
				_view.setDateTime(TIME_BUTTON, _currentCode.getstart());
				_timeSelected = true;
	        }
		}
    }

    @Override
    public boolean onButtonPressed( int button )
    {
        switch( button )
        {
            case SAVE_BUTTON:
                save();
                break;
            case DISCARD_BUTTON:
                cancel();
                break;
            default:
                // not handled
        }

        // Returns true for every button id, including ones it does not handle.
        return true;
    }

    private void cancel()
    {
    	super.onBackRequested();
    }

    @Override
    public void onSave()
    {
    	save();
    }
    
    private void save()
    {
		if (validate())
		{
			// G-codes always save with duration 0, modifier -1 and the current time, whatever the
			// user entered.
			if (_helper.isGCode(_currentCode.getcodeid()))
			{
				_currentCode.setduration(0);
				_currentCode.setmdid1(-1);
				// set time to now
				HDateTime now = new HDateTime();
				HDateTime updateStart = _currentCode.getstart().setTimePart(now.getHours(), now.getMinutes(), 0, 0);
				_currentCode.setstart(updateStart);
			}
			_resultCode = BasePresenter.ResultCodes.Save.Code;
            _view.close();
		}
    }
    
    private boolean validate()
	{
		// 1.  Check that user selected a claim code
		Integer code = _currentCode.getcodeid();
		// An id of 0 counts as no selection, the same as null.
		if (code == null || code == 0)
		{
			_view.showMessageBox(ResourceString.CC_Code_Missing.toString());
			return false;
		}
		
		// 2.  If not a G-code, check that user selected a time
		if (!_timeSelected && !_helper.isGCode(code))
		{
			_view.showMessageBox(ResourceString.CC_Time_Missing.toString());
			return false;
		}
		
		// 3.  If not a G-code, Check that user entered duration (and non-zero duration)
		Integer duration = _currentCode.getduration();
		// Duration is required and must be non-zero only for codes that are not G-codes; negative
		// values pass this check.
		if (!_helper.isGCode(code))
		{
			if (duration == null)
			{
				_view.showMessageBox(ResourceString.CC_Duration_Missing.toString());
				return false;
			}
			if (duration == 0)
			{
				_view.showMessageBox(ResourceString.CC_Duration_Zero.toString());
				return false;
			}
		}
		
		return true;
	}
}
