/*
 * Drives a text editor screen for care plan details or, in note mode, for a task note with a list
 * of active incomplete-task reasons that can be appended to the text. The text given to the
 * constructor is trimmed and kept as the prior text, and Cancel and Back compare against it to
 * decide whether to leave at once or ask the user. Save requires a non-empty body and closes with
 * the Save result, after which the parent reads the text through getBody. The body is reread from
 * the view before each check.
 */
package com.zenlano.pc.business.presenters.visit;

import com.zenlano.android.pc.db.query.PCLookupTableQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.interfaces.lw.PCLookupTable;

import java.util.ArrayList;
import java.util.List;

public class CarePlanDetailsPresenter extends PCBasePresenter
{
    private String _heading = "";
    private String _body = "";
    /**
     * True only when the note constructor was called with true; it decides whether the reason list
     * is filled and shown.
     */
    private boolean _getNote = false;
    /**
     * Lets onCreated fill the controls only on its first call, so later calls only move the
     * cursor.
     */
    private boolean _isFirstCreate = true;
    
    private List<PCLookupTable> _notCompletedReasons = new ArrayList<PCLookupTable>();
    
    /**
     * Defaults to the CarePlan details column length; the note constructor replaces it with the
     * CarePlanTasks note column length whether or not getNote is true.
     */
    private int _maxLength = BusinessApplication.getSchemaTableColumn("CarePlan", "details").getLength();
    /**
     * Trimmed text as opened; edits are compared against it, ignoring case.
     */
    private String _priorBodyText = "";

    public static final int ACPD_HEADING = 1;
    public static final int ACPD_BODY = 2;
    public static final int ACPD_SAVE = 3;
    public static final int ACPD_CANCEL = 4;
    public static final int ACPD_LIST = 5;
	public static final int REASON_LAYOUT = 6;
    public static final int REASON_DESCRIPTION = 7;

    
    public CarePlanDetailsPresenter(PCState pcstate) {
        super(pcstate);
    }

    public CarePlanDetailsPresenter(PCState pcstate, String bodyText, String heading)
    {
        super(pcstate);
        
        if (bodyText != null)
            this._priorBodyText = this._body = bodyText.trim();
        this._heading = heading;

    }
    
    /**
     * Used for getting detailed description as a note for a task.
     */
    public CarePlanDetailsPresenter(PCState pcstate, String bodyText, String heading, boolean getNote)
    {
        this(pcstate, bodyText, heading);
        this._getNote = getNote;
        
        if (getNote == true)
        {
	        PCLookupTableQuery query = new PCLookupTableQuery(_db, "AideCarePlanTaskIncompleteReasons", "id", "description");
	        _notCompletedReasons = query.loadByActive();
        }
        
        _maxLength = BusinessApplication.getSchemaTableColumn("CarePlanTasks", "note").getLength();
    }
    
    @Override
	public void onCreated(IBaseView view)
	{
		super.onCreated(view);
		if (_isFirstCreate)
		{
			// Set heading and body
			_view.setText(ACPD_HEADING, _heading);
			_view.setText(ACPD_BODY, _body);
			
            // The reason list is hidden unless a note is being entered.
            if (_getNote != true)
                _view.setVisible(ACPD_LIST, IBaseView.VisibilityType.GONE);
            
            _view.setMaxLength(ACPD_BODY, _maxLength);
			
            _isFirstCreate = false;
		}
		
		// Runs on every call, not only the first.
		_view.setCursorAtEnd(ACPD_BODY);
        
	}
    
    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
   		// Returns LEAVE when the body and the prior text are both empty, or when the body matches
   		// the prior text ignoring case (for example "Bathe" against "bathe"); any other change
   		// asks whether to leave, save or stay.
   		getValueFromControl();
      	
    	if (Utilities.isNullOrEmpty(_body)
    			&& Utilities.isNullOrEmpty(_priorBodyText))
    		return IBasePresenter.CancelQueryBehavior.LEAVE;
    	else
    	{    		
	    	// A null body from the view counts as unchanged.
	    	if (_body == null || _body.equalsIgnoreCase(_priorBodyText))
	    		return IBasePresenter.CancelQueryBehavior.LEAVE;
	    	else
	    		return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
    	}
    }
    
	@Override
    public void onSave()
	{
        onButtonPressed(ACPD_SAVE);
	}

	@Override
	  public boolean onButtonPressed(int buttonPressedID)
	  {      
	      switch (buttonPressedID)
	      {
	      	case ACPD_SAVE:
	      		saveNote();
	      		return true;
	      	case ACPD_CANCEL:
	      		verifyCancel();
	      		return true;
	      	default:
	      		return super.onButtonPressed(buttonPressedID);
	      }
	  }
    
	private void verifyCancel()
	{
		getValueFromControl();
      	
    	if (_body == null || _body.equalsIgnoreCase(_priorBodyText))
    	{
    		this._resultCode = BasePresenter.ResultCodes.Cancel.Code;
    		_view.close();
    	}
    	else
    	{
	   		 // The answer is compared by reference with the resource constants; any other answer,
	   		 // such as staying, leaves the view open.
	   		 Object resultString = askCancelQuestion();
          	 if (resultString == LibraryResourceString.ACTION_DISCARD) // Discard Changes. Cancel
          	 {
          		 this._resultCode = BasePresenter.ResultCodes.Cancel.Code;
          		 _view.close();
          	 }
          	 else if (resultString == LibraryResourceString.ACTION_SAVE) // Save Changes. Save
          	 {
          		 saveNote();
          	 }
    	}
	}
	
	private boolean saveNote()
	{
		// An empty body shows an error and keeps the view open without setting a result code.
		if (verify())
		{
			this._resultCode = BasePresenter.ResultCodes.Save.Code;
			_view.close();
			return true;
		}
		return false;
	}
	
	private boolean verify()
	{
		getValueFromControl();
        if (Utilities.isNullOrEmpty(_body))
        {
        	_view.showMessageBox("You must enter a value.", IBaseView.IconType.ERROR);
        	return false;
        }

		return true;
	}

    private void getValueFromControl()
    {
        // The view text is trimmed, and a null from the view is stored as null.
        String body = _view.getEditText(ACPD_BODY);
        if (body != null)
            body = body.trim();
        _body = body;
    }

    
    public void setHeading(String theHeading)
    {
        if (theHeading != null)
            this._heading = theHeading;
    }

    public void setBodyText(String theBody)
    {
        // A null argument keeps the current value; _priorBodyText is not changed, so a body set
        // here counts as an edit when cancelling.
        if (theBody != null)
            this._body = theBody;
    }

    public String getBody() { return this._body; }
    
    @Override
    public void onListItemClick(int panelNumber, int selectedListIndex, Object tag) {
    	String returnString = "";

    	getValueFromControl();
    	// The chosen reason is appended after a space, and the result is trimmed and cut to
    	// _maxLength only when too long. For example, with a limit of 10, body "abc" and reason
    	// "defghijkl" give "abc defghi".
    	if (Utilities.isNullOrEmpty(_body))
    		returnString = _notCompletedReasons.get(selectedListIndex).getDescription();
    	else
    		returnString = _body + " " + _notCompletedReasons.get(selectedListIndex).getDescription();

    	if (returnString.trim().length() > _maxLength)
    		_body = returnString.trim().substring(0, _maxLength);
    	else
    		_body = returnString;
    	
        _view.setText(ACPD_BODY, _body);
        _view.setCursorAtEnd(ACPD_BODY);
		
		super.onListItemClick(panelNumber, selectedListIndex, tag);
    }

    @Override
    public int getListItemCount(int panelNumber) {
    	// Zero rows unless the note constructor loaded reasons.
    	return this._notCompletedReasons.size();
    }

    @Override
    public Object getListItemData(int panelNumber, int theIndex) {
		ListHolder pli = new ListHolder(CarePlanDetailsPresenter.REASON_LAYOUT);
		pli.setText(CarePlanDetailsPresenter.REASON_DESCRIPTION, this._notCompletedReasons.get(theIndex).getDescription());
		return pli;
    }
}
