/*
 * Shows one answer as an exception-code row, with the answer's display text and foreground color.
 * Any press on the row passes that answer to the owning IGQuestionPresenter through
 * setExceptionCode.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.presenters.PCBasePresenter;

public class IGExceptionCodePresenter extends PCBasePresenter
{
    /*
     * Res Ids
     */
    public final static int LAYOUT = 301;
    public final static int TEXT = LAYOUT + 9;

    IGQuestionPresenter _questionPresenter;
    DisplayedAnswer _displayedAnswer;
    
    public IGExceptionCodePresenter(IGQuestionPresenter questionPresenter, DisplayedAnswer displayedAnswer)
    {
        _questionPresenter = questionPresenter;
        _displayedAnswer = displayedAnswer;
    }
    
    @Override
    protected void onCreated(IBaseView view)
    {
        _view.setText(TEXT, _displayedAnswer.getAnswerTextToDisplay());
        _view.setTextColor(TEXT, _displayedAnswer.getForegroundColor());
    }

   @Override
   public boolean onButtonPressed(int id)
   {
        // Every button id is treated the same way, so the whole row acts as a single selection
        // target.
        _questionPresenter.setExceptionCode(_displayedAnswer);
      return true;
   }


}
