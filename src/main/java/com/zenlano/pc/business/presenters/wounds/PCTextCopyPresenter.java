/*
 * Shows a titled editable text box prefilled with given text and copies its current contents to
 * the system clipboard, reporting success or failure in a message box. The max length and optional
 * warning must be set before the view is created, since onCreated reads them.
 */
package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;

public class PCTextCopyPresenter extends PCBasePresenter
{
	/**
	 * Set on the first onCreated so later calls do not refill the box with the original text or
	 * repeat the warning.
	 */
	boolean _init = false;
	String _text;
	String _title;
	String _initialWarning;
	
	public static final int TITLE = 1;
    public static final int EDITTEXT = 10;
    public static final int BTN_COPY = 20;
    public static final int BTN_CLOSE = 21;
    int _maxLength =7500;  // default 
    
	public PCTextCopyPresenter(PCState state, String title,String text) 
	{
		super(state);
		_title = title;
		_text = text;
	}
	
	public void setMaxLength(int i)
	{
		_maxLength = i;
	}
	
	public void setMessageToBeShownOnDisplay(String text)
	{
		_initialWarning=text;
	}

	@Override
	protected void onCreated(IBaseView view) 
	{
		// Length limit and title are applied on every onCreated.
		_view.setMaxLength(EDITTEXT,_maxLength);
		_view.setText(TITLE, _title);
		if(!_init)
		{
			_init = true;
			
			_view.setText(EDITTEXT,_text);
	        if (_initialWarning != null)
	        	_view.showMessageBox(_initialWarning, IBaseView.IconType.WARNING);
		}
	}

	@Override
	public boolean onButtonPressed(int buttonID) 
	{	
		
		switch(buttonID)
		{
			case BTN_COPY:
				String copiedText = _view.getEditText(EDITTEXT);
				// The title doubles as the clipboard label, and the copied text includes any edits
				// the user made.
				if (_system.Clipboard().setClipboard(_title, copiedText))
					_view.showMessageBox("Text has been copied to clipboard.");
				else
					_view.showMessageBox("Copy failed.");
				break;
				
			case BTN_CLOSE:
				closeView();
				break;
		}
		
		// Returns true for every id, including ids it ignores.
		return true;
	}

}
