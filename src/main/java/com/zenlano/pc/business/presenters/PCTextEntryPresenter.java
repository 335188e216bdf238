package com.zenlano.pc.business.presenters;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.interfaces.IPCTextEntryValidations;

/**
 * Provides the Presenter for the Text Entry Screen
 * Provides generic functionality to the editing of Text Fields.
 *
 * OVERVIEW OF FUNCTIONALITY
 * * You can set the following:
 *     Title
 *     Initial Text that will be editable
 *     Instructions that will display above the text viewing text
 *     Text that will display when there is no entry
 *     Save and Cancel button text
 *
 *  * Specify if Save is required:
 *     If Save is not required, a back/cancel button press will sense if the text has changed.
 *         If it has changed, it will ask if you want to save or discard the changes
 *     If Save is required, the Cancel button will not be rendered, and the back/cancel button will
 *         prompt the user to save or continue editing, but will not prompt the user to cancel at all.
 *
 * How to use as a quick Text Editor for an external View (calling a Presenter)
 * 1) Create the presenter with the title and initial value
 * 2) Call Presenter.setValidator if you want to implement custom validations
 * 3) Call Presenter.setHintWhenEmpty if you want to declare text to display when the field is empty
 * 4) Use the Presenter as desired
 * 5) When done, call PCTextEntryPresenter.getResult
 *
 * How to use the Text Editor from code from within a Presenter
 * 1) Create and execute the presenter
 *
 */
public class PCTextEntryPresenter extends PCBasePresenter
{
	//----------------------------------------------------------------------------------------
	// Constant (these correspond to the view controls)
	//----------------------------------------------------------------------------------------
	public static final int TITLE = 1; 
	/**
	 * Every _view call uses these ids, so changing a value breaks the link to the view's controls.
	 */
	public static final int EDITTEXT = 2;
	public static final int SAVEBUTTON = 3;
	public static final int CANCELBUTTON = 4;
	public static final int INSTRUCTIONTEXT = 5;

    //----------------------------------------------------------------------------------------
    // Private constants
    //----------------------------------------------------------------------------------------
    private static final int CURSOR_END = -1;
    /**
     * Cursor sentinels are negative, so any value >= 0 passed to setCursorAtPosition is a real
     * index.
     */
    private static final int CURSOR_START = -2;
    private static final int CURSOR_NO_SET = -3;   // Default

    //----------------------------------------------------------------------------------------
	// Protected Variables
	//----------------------------------------------------------------------------------------
	protected String _instructionText = null;      // optional (null = no instructions)
	protected String _hintWhenEmpty = null;        // optional text to display if EdiText empty
	protected String _saveButtonText = ResourceString.ACTION_SAVE.toString();
	protected String _cancelButtonText = ResourceString.ACTION_DISCARD.toString();
	protected String _title;
    protected final String _initialValue;
	protected final int _maxLength;
	protected boolean _initialValueNeedsToBeSet = true;      // Initial Value set when view is created
	protected String _result = null;               // set to null when cancelled
	protected boolean _saveRequired = false;
	protected IPCTextEntryValidations _validator = null;
	protected int _cursorPosition = CURSOR_NO_SET;
    private int _startHighlightIndex = -1;    // only set if you want select text to be highlighted
    private int _endHighlightIndex = -1;      // only set if you want select text to be highlighted

	//----------------------------------------------------------------------------------------
	public PCTextEntryPresenter(PCState state, String title, int maxLength)
	//----------------------------------------------------------------------------------------
	{
		// No initial value here, so _result and getResult stay null until the user saves or the
		// view reads the text.
		super(state);
		_title = title;
		_maxLength = maxLength;
		_initialValue = null;
        _result = null;
	}

	//----------------------------------------------------------------------------------------
	public PCTextEntryPresenter(PCState state, String title, int maxLength, String initialValue)
	//----------------------------------------------------------------------------------------
	{
		super(state);
		_title = title;
		_maxLength = maxLength;

		// if initialValue longer than max, trim the initial value upon instantiation
		if (initialValue != null && initialValue.length() > _maxLength)
			initialValue = initialValue.substring(0,_maxLength);
		// The value is trimmed before it is stored. For example, maxLength 5 and "abcdefg" leave
		// "abcde" in both fields. A maxLength below zero with a non-null value throws from
		// substring.
		_initialValue = initialValue;
		_result = initialValue;
	}


    //----------------------------------------------------------------------------------------
    public PCTextEntryPresenter(PCState state, String title, int maxLength, String initialValue,
			IPCTextEntryValidations validations)
    //----------------------------------------------------------------------------------------
    {
        super(state);
        _title = title;
        _maxLength = maxLength;

        // if initialValue longer than max, trim the initialValue upon instantiation
        if (initialValue != null && initialValue.length() > _maxLength)
        	initialValue = initialValue.substring(0,_maxLength);
        _initialValue = initialValue;
        _result = initialValue;
		// Same as the constructor above, but it also installs the validator that onSave checks.
		_validator = validations;
    }

    //----------------------------------------------------------------------------------------
	// PUBLIC API
    //----------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------
    public void setValidator(IPCTextEntryValidations validator)
    //----------------------------------------------------------------------------------------
    {
    	_validator = validator;
    }
    
	//----------------------------------------------------------------------------------------
	public void setInstructionText(String txt)
	//----------------------------------------------------------------------------------------
	{
		_instructionText = txt;
	}

	//----------------------------------------------------------------------------------------
	public void setSelection(int startHighlightIndex, int endHighlightIndex)
	//----------------------------------------------------------------------------------------
	{
		// Guard against Invalid data, these must be >= 0
		if (startHighlightIndex < 0 || endHighlightIndex < 0) return;

		// Verify start and end indexes are valid based on current Text
		if (_result == null || startHighlightIndex > _result.length()) return;
		if (endHighlightIndex > _result.length()) return;

		// Indexes are checked against _result, which before onCreated is the trimmed initial
		// value, so with no initial value every selection is rejected. Bad input is ignored
		// silently. Start after end is not rejected. onCreated applies the selection only when end
		// is above 0.
		_startHighlightIndex = startHighlightIndex;
		_endHighlightIndex = endHighlightIndex;
	}
	
	//----------------------------------------------------------------------------------------
	public void setSaveRequired( boolean required )
	//----------------------------------------------------------------------------------------
	{
		_saveRequired = required;
		// The "Required" hint is a default only. A later setHintWhenEmpty replaces it, and
		// setSaveRequired(false) does not remove it.
		if (required && _hintWhenEmpty == null)
			_hintWhenEmpty = "Required";
	}

	//----------------------------------------------------------------------------------------
	public void setHintWhenEmpty(String hintWhenEmpty)
	//----------------------------------------------------------------------------------------
	{
		_hintWhenEmpty = hintWhenEmpty;
	}
	
	//----------------------------------------------------------------------------------------
	public void setCursorAtEnd()
	//----------------------------------------------------------------------------------------
	{
		_cursorPosition = CURSOR_END;
	}

	//----------------------------------------------------------------------------------------
	public void setCursorAtBeginning()
	//----------------------------------------------------------------------------------------
	{
		_cursorPosition = CURSOR_START;
	}

	//----------------------------------------------------------------------------------------
	public void setCursorAtPosition(int cursorPosition)
	//----------------------------------------------------------------------------------------
	{
		_cursorPosition = cursorPosition;
	}

	//----------------------------------------------------------------------------------------
	public void setSaveButtonText(String saveButtonText)
	//----------------------------------------------------------------------------------------
	{
		_saveButtonText = saveButtonText;
	}

	//----------------------------------------------------------------------------------------
	public void setCancelButtonText(String cancelButtonText)
	//----------------------------------------------------------------------------------------
	{
		_cancelButtonText = cancelButtonText;
	}

 	//----------------------------------------------------------------------------------------
 	public String getResult() { return _result; }
	//----------------------------------------------------------------------------------------

	
    //----------------------------------------------------------------------------------------
    // PROTECTED API
    //----------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------
	protected boolean dataHasChanged()
    //----------------------------------------------------------------------------------------
	{
		// Side effect: _result takes the current text. The check is case-sensitive, so an edit that
		// only changes capitalization counts as a change. With a null,
		// it counts as unchanged only when both are null.
		_result = _view.getEditText(EDITTEXT);

		// small potential that _initialValue IS null
		if ( _initialValue != null && _result != null)
			return  !_result.equals(_initialValue);
		else
			return (_result != _initialValue);
	}

    //----------------------------------------------------------------------------------------
	// These are the Presenter - View Interactions
    //----------------------------------------------------------------------------------------

	@Override
	//----------------------------------------------------------------------------------------
	public void onCreated(IBaseView view)
	//----------------------------------------------------------------------------------------
	{
		super.onCreated(view);
		
		// UNCONDITIONAL ***************************************************************************
		// Set title and buttons
		_view.setText(TITLE, _title);

		// The cancel button is hidden because back then offers only save or stay.
		if (_saveRequired)
			_view.setVisible(CANCELBUTTON, IBaseView.VisibilityType.GONE);
		
		// INITIAL VALUE ***************************************************************************
		// The initial value is set only the first time the view is created
		if (_initialValueNeedsToBeSet)
		{
			// The flag means a later onCreated keeps what the user typed instead of resetting the
			// field to the initial value.
			_view.setText(EDITTEXT, _initialValue);
			_view.setCursorAtEnd(EDITTEXT);
			_initialValueNeedsToBeSet = false;
		}

		// INSTRUCTION TEXT ************************************************************************
		if (_instructionText != null)
		{
			_view.setVisible(INSTRUCTIONTEXT, IBaseView.VisibilityType.VISIBLE);
			_view.setText(INSTRUCTIONTEXT, _instructionText);
		}
		
		// REGULAR VIEW SETTINGS *******************************************************************
		_view.setHintOnEmptyText(EDITTEXT, _hintWhenEmpty);
		_view.setText(SAVEBUTTON, _saveButtonText);
		_view.setText(CANCELBUTTON, _cancelButtonText);
		_view.setMaxLength(EDITTEXT, _maxLength);
		
		// CURSOR POSITION *************************************************************************
		if (_cursorPosition == CURSOR_END)
			_view.setCursorAtEnd(EDITTEXT);
		else if (_cursorPosition == CURSOR_START)
			_view.setCursorAtPosition(EDITTEXT, 0);
		else if (_cursorPosition >= 0)
			_view.setCursorAtPosition(EDITTEXT, _cursorPosition);
		// The cursor request runs after the initial text, which moves the cursor to the end, so an
		// explicit position wins. Resetting the request means it is applied once, and later
		// onCreated calls leave the cursor alone.
		_cursorPosition = CURSOR_NO_SET;

		// SELECT TEXT *****************************************************************************
        if (_startHighlightIndex >= 0 && _endHighlightIndex > 0)
                _view.setSelection(EDITTEXT, _startHighlightIndex, _endHighlightIndex);
	}

	protected static final String VALUE_REQUIRED_ERRMESSAGE = "You must enter a value.";
	
	//----------------------------------------------------------------------------------------
	@Override
	public void onSave()
	//----------------------------------------------------------------------------------------
	{
		final String enteredText = _view.getEditText(EDITTEXT);
		// _result is set before validation, so a rejected entry still shows in getResult while the
		// result code is not Save and the view stays open.
		_result = enteredText;
		if(null != _validator)
		{
			if(!_validator.isValid(enteredText))
			{
				_view.showMessageBox( _validator.getErrorMessage(), IBaseView.IconType.ERROR );
				return;
			}
		}
		
		_resultCode = BasePresenter.ResultCodes.Save.Code;
		_view.close();
	}

	//----------------------------------------------------------------------------------------
	@Override
	public boolean onButtonPressed(int controlId)
	//----------------------------------------------------------------------------------------
	{
		// Any control other than SAVEBUTTON, including the cancel button, goes down the back path,
		// so the change check and prompts apply. The press is always reported as handled.
		if( controlId == SAVEBUTTON )
		{
			onSave();
		}
		else
		{
			onBackRequested(); // Cancel button usually.
		}
		return true;
	}
	
	//----------------------------------------------------------------------------------------
	@Override
	public void onIMEAction(int controlId, String text)
	//----------------------------------------------------------------------------------------
	{
		// The keyboard action saves whatever the control and text, and it still goes through the
		// validator.
		onSave();
	}
	
	//----------------------------------------------------------------------------------------
	protected void cancel()
	//----------------------------------------------------------------------------------------
	{
		// Together with the Cancel code, a null result tells callers that nothing was kept.
		_result = null;
		_resultCode = BasePresenter.ResultCodes.Cancel.Code;
		_view.close();
	}
	
	//----------------------------------------------------------------------------------------
	// onBackRequested
	//
	// PROCESS
 	// 1) onBackRequested
 	//     2) If Save Required
 	//         Ask to Save or Stay; if Save is selected, save
 	//         No cancel.  The user MUST save
 	//     3) If Save Not Required
 	//         Set _result = EditText Entry
 	// 		   If No Change to data, then Cancel, leaving Text View
 	// 		   If Changes,
 	// 			   If Selects Save, save then leave
 	// 			   If Selects Discard, no save, leave.
	//----------------------------------------------------------------------------------------
	@Override
	public void onBackRequested()
	//----------------------------------------------------------------------------------------
	{
		// If the user picks Stay or dismisses the prompt, the view stays open and nothing is saved
		// or cancelled.
		if (_saveRequired)
		{
			ResourceString iWantTo = _view.showMessageBox(
					"Would you like to save?", new ResourceString[] {ResourceString.ACTION_SAVE, ResourceString.ACTION_STAY},
					IBaseView.IconType.QUESTION);
			if (iWantTo == ResourceString.ACTION_SAVE)
				onSave();
		}
		else	
		{
			_result = _view.getEditText(EDITTEXT);
			if( !dataHasChanged() )
			{
				cancel();
			}
			else
			{
				// Any answer other than Save or Discard leaves the view open, with _result already
				// holding the edited text.
				Object iWantTo = _view.showMessageBox( ResourceString.ConfirmCancel_LeaveSaveOrStay.toString(),
						new ResourceString[] {ResourceString.ACTION_SAVE, ResourceString.ACTION_DISCARD},
						IBaseView.IconType.QUESTION);
				if( iWantTo == ResourceString.ACTION_SAVE )
					onSave();
				else if( iWantTo == ResourceString.ACTION_DISCARD )
					cancel();
			}
		}
	}

}
