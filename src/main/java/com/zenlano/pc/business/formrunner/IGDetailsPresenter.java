/*
 * Shows one question's details row inside an intervention or goal. It shows either the saved
 * details text or an add button, with the button text reflecting whether details are required.
 * Pressing the text, its label or the button opens IGAddDetailsPresenter. Before opening it, this
 * presenter registers with the screen presenter as the child-finished callback, so childFinished
 * can redraw the row after the editor closes.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.constants.ViewTypes;

public class IGDetailsPresenter
extends PCBasePresenter
{
    /*
     * Res Ids
     */
    public final static int LAYOUT = 401;
    public final static int SHOWDETAILS_LAYOUT = LAYOUT + 1;
    public final static int SHOWDETAILS_TEXT = LAYOUT + 9;
    public final static int SHOWDETAILS_LABEL =  LAYOUT + 11;
    public final static int BTN_ADDDETAILS = LAYOUT + 10;
    
    
    private InterventionsAndGoalsPresenter _screenPresenter;
    IGQuestionPresenter _questionParentPresenter;
    DisplayedQuestion _questionDetails;

    
    
    public IGDetailsPresenter(InterventionsAndGoalsPresenter screenPresenter, IGQuestionPresenter questionParentPresenter, DisplayedQuestion question)
    {
        _screenPresenter = screenPresenter;
        _questionParentPresenter = questionParentPresenter;
        _questionDetails = question;

    }
    
    
    @Override
    protected void onCreated(IBaseView view)
    {
        updateUI();
    }

    public void updateUI()
    {
        final DisplayedQuestion question = _questionDetails;
        // Whether the question counts as answered depends on whether details are required for it.
        final boolean hasData = question.isAnswered(_screenPresenter.isInterventionDetailsRequired(question));

        // The text block and the add button are shown in opposite states, so exactly one of them
        // is visible.
        _view.setVisible(SHOWDETAILS_LAYOUT, hasData ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
        _view.setText(SHOWDETAILS_TEXT, getDetailText());

        _view.setVisible(BTN_ADDDETAILS, hasData ? IBaseView.VisibilityType.GONE : IBaseView.VisibilityType.VISIBLE);

        String addDetailsBtnText = (_screenPresenter.isInterventionDetailsRequired(_questionDetails)) ? "Add Required Details" : "Add Details";
        
        _view.setText(BTN_ADDDETAILS, addDetailsBtnText);

      
        
    }

    //Empty details that are not required are shown as "NOT REQUIRED"
    private String getDetailText()
    {
        final String details = _questionDetails.getAnsweredText();
        return (Utilities.isNullOrEmpty(details) && !_screenPresenter.isInterventionDetailsRequired(_questionDetails)) ? "NOT REQUIRED" : details;
    }

    @Override
    public boolean onButtonPressed(int id)
    {
        if (id == SHOWDETAILS_TEXT || id == BTN_ADDDETAILS || id == SHOWDETAILS_LABEL)
        {
            // Registering before starting the editor routes the editor's completion back to this
            // presenter's childFinished.
            _screenPresenter.setChildFinishedCallback(this);
            final IGAddDetailsPresenter presenter = new IGAddDetailsPresenter(_screenPresenter, _questionParentPresenter, _questionDetails);
            _view.startView(ViewTypes.FormRunnerAddInterventionDetails, presenter);
            return true;
        }

        // Other ids are reported as unhandled.
        return false;

    }
    
    @Override
    public void childFinished(IBasePresenter childPresenter){
        // Redraws from the question's stored answer, whether the editor saved or was cancelled.
        updateUI();
    }

}
