/*
 * Drives one question row of the electronic form table. On creation it checks the agree or
 * disagree radio from the saved answer, leaving both unchecked when there is none, and shows the
 * required marker when asked. Each radio press passes the answer to the parent
 * ElectronicFormQuestionPresenter, which stores and saves it. The view-more button opens the full
 * question text through the parent's view.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.reports.HTMLTextPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.ElectronicFormQuestions;

public class ElectronicFormQuestionRowPresenter extends PCBasePresenter
{
    public static final int RAD_AGREE           = 1;
    public static final int RAD_DISAGREE        = 2;
    public static final int BTN_VIEW_MORE       = 3;    
    public static final int IMG_REQUIRED        = 4;
    
    private final ElectronicFormQuestions _question;
    private final ElectronicFormQuestionPresenter _parent;

    /**
     * Three states: true for agree, false for disagree, and null when unanswered.
     */
    private Boolean _answer;
    /**
     * Unboxed in onCreated, so it must not be null. ElectronicFormQuestionPresenter passes the
     * result of contains.
     */
    private final Boolean _required;

    public ElectronicFormQuestionRowPresenter(PCState pcstate, ElectronicFormQuestions question, 
            ElectronicFormQuestionPresenter parent, Boolean answer, Boolean required)
    {
        super(pcstate);
        
        _question = question;
        _parent = parent;
        _answer = answer;
        _required = required;
    }
    
    @Override
    public void onCreated(IBaseView v)
    {
        super.onCreated(v);
        
        if (_answer != null && _answer)
        {
            _view.setCheckButton(RAD_AGREE, true);
        }
        else if (_answer != null && !_answer)
        {
            _view.setCheckButton(RAD_DISAGREE, true);
        }
        
        if (_required)
        {
            _view.setVisible(IMG_REQUIRED, IBaseView.VisibilityType.VISIBLE);
        }    
    }

    
    @Override
    public boolean onButtonPressed(int id)
    {
        switch (id)
        {
        case BTN_VIEW_MORE:
            // Goes through the parent's view, not this row's own view.
            _parent.getView().startView(ViewTypes.HtmlTextView, new HTMLTextPresenter(_pcstate, buildQuestionHtml()));
            return true;            
        }

        return false;
    }
    
    /**
     * The question text is escaped with Utilities.htmlSafe before it is placed in the page.
     */
    private String buildQuestionHtml()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<html><head>");
        sb.append("<head><body>");
        sb.append("<div class='bodyText'>");
        sb.append(Utilities.htmlSafe(_question.getQuestionText()));
        sb.append("</div></body></html>");
        
        return sb.toString();
    }
    
    // ------------------------------------------------------------------------
    // Radio Button Selection
    // ------------------------------------------------------------------------
    @Override
    public boolean onRadioButtonPressed(int id)
    {
        switch (id)
        {
        case RAD_AGREE:
            // The parent saves the answer before the local copy changes, and both radios report
            // the question's id and order number.
            _parent.setAnsweredQuestion(_question.getEFQ_QuestionID(), _question.getOrderNumber(), true);            
            _answer = true;
            return true;
            
        case RAD_DISAGREE:
            _parent.setAnsweredQuestion(_question.getEFQ_QuestionID(), _question.getOrderNumber(), false);
            _answer = false;
            return true;
            
        }
        return false;
    }
    
    @Override
    public void setDefaultTitle()
    {
        
    }
}
