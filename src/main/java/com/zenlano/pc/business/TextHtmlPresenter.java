/*
 * Shows a title and a body text in a view and closes the view when OK is pressed. The three
 * constants identify the title text, the details text and the OK button.
 */
package com.zenlano.pc.business;

import com.zenlano.interfaces.constants.Constants;
import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.presenters.PCBasePresenter;

public class TextHtmlPresenter extends PCBasePresenter
{	
	public static final int TEXT_HTML_TITLE_TEXT_VIEW = 1;
	public static final int TEXT_HTML_DETAILS_TEXT_VIEW = 2;
	public static final int TEXT_HTML_OK_BUTTON = 3;
	
	private Integer _type = null;
	private String _title = null;
	private String _text = null;
	
	public TextHtmlPresenter(int type, String title, String text)
	{
		super();
		
		_type = type;
		_title = title;
		_text = text;
	}
	
	@Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        
       _view.setText(TEXT_HTML_TITLE_TEXT_VIEW, _title);
       // Type 32 shows the body with the HTML text style and type 1 passes style 1. For any other
       // type the details text is not set.
       if(_type.equals(32))
       {
    	   _view.setText(TEXT_HTML_DETAILS_TEXT_VIEW, _text, Constants.TextStyle.HTML);
       }
       else if(_type.equals(1))
       {
    	   _view.setText(TEXT_HTML_DETAILS_TEXT_VIEW, _text, 1);
       }
    }

    @Override
    public boolean onButtonPressed(final int buttonid)
    {
        if( buttonid == TEXT_HTML_OK_BUTTON )
        {
        	// OK records the Cancel result code before closing, and the press still reaches the
        	// base presenter.
        	_resultCode = BasePresenter.ResultCodes.Cancel.Code;
            _view.close();
        }
        return super.onButtonPressed(buttonid);
    }
    
}
