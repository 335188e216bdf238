/*
 * Shows one electronic form for the current visit as a table of agree/disagree questions, each row
 * driven by an ElectronicFormQuestionRowPresenter. The constructor loads the saved answers, then
 * the questions with their required flags, then any additional documentation already stored for
 * the form. onCreated builds the rows from that data. Row presenters report each choice back
 * through setAnsweredQuestion, which updates the in-memory map and writes the answer to the
 * database at once. Save only passes when every required question has an answer and any
 * documentation the form asks for is filled in.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.db.query.ElectronicFormQuestionsQuery;
import com.zenlano.android.pc.db.query.PatientElectronicFormAnswersQuery;
import com.zenlano.android.pc.db.query.PatientElectronicFormsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.reports.HTMLTextPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.ElectronicFormQuestions;
import com.zenlano.pc.interfaces.lw.ElectronicForms;
import com.zenlano.pc.interfaces.lw.PatientElectronicFormAnswers;
import com.zenlano.pc.interfaces.lw.PatientElectronicForms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ElectronicFormQuestionPresenter extends PCVisitItemBasePresenter
{
    public static final int HEADING                 = 1;
    public static final int DESCRIPTION             = 2;
    public static final int TABLE_ROW               = 3;
    public static final int TABLE                   = 4;
    public static final int TABLE_ROW_QUESTION      = 5;
    public static final int BTN_VIEW_EXPLAINATION   = 6;
    public static final int TEXT_ADDITIONAL_DOCUMENTATION = 7;
    public static final int ADDITIONAL_DOCUMENTATION_LAYOUT = 8;
    public static final int BTN_SAVE                = 9;    
    public static final int BTN_CANCEL              = 10;    
    
    /**
     * Loaded in loadQuestions. Its order decides the order of the table rows.
     */
    private List<ElectronicFormQuestions> _questions; 
    /**
     * Question id to the saved answer. A question counts as answered if its key is present,
     * whether the answer is true or false. A duplicate id from the database overwrites the earlier
     * entry.
     */
    private HashMap<Integer, Boolean> _answeredQuestions;
    /**
     * Ids of the questions flagged required, collected in loadQuestions.
     */
    private List<Integer> _requiredQuestions;

    public final ElectronicForms _form;
    
    /**
     * Starts as the text stored with the completed form, if there is one, and is then kept in step
     * with the edit field. It is null whenever the field is empty.
     */
    public String _additionalDataDoc = null;


    public ElectronicFormQuestionPresenter(PCState pcstate, ElectronicForms questionForm)
    {
       super(pcstate);
       
       _answeredQuestions = new HashMap<Integer, Boolean>();
       _requiredQuestions = new ArrayList<Integer>();
       
       _form = questionForm;
       
       // Both loads run before onCreated, which needs the answer map and the required list to
       // build the rows.
       loadAnsweredQuestions();
       loadQuestions();
              
       PatientElectronicFormsQuery q = new PatientElectronicFormsQuery(_db);
       PatientElectronicForms df = q.loadCompletedForm(_pcstate.Visit.getCsvID(), _form.getEF_FormID());
       if (df != null)
       {
           _additionalDataDoc = df.getAdditionalDataDoc();           
       }
    }

    @Override
    public void onCreated(IBaseView v)
    {
        _view.setMaxLength(TEXT_ADDITIONAL_DOCUMENTATION, 7900);
        
        _view.setText(HEADING, _form.getDescription());
        _view.setText(DESCRIPTION, _form.getExplainText());
        
        // The explanation button is hidden when the form has no explanation text, since it would
        // open an empty page.
        if (Utilities.isNullOrEmpty(_form.getExplainText()))
        {
            _view.setVisible(BTN_VIEW_EXPLAINATION, IBaseView.VisibilityType.GONE);
        }
        
        // Additional documentation.  Using edit field instead of table.
        if (Utilities.toBoolean(_form.getAdditionalDocNeeded()))
        {
            _view.setVisible(ADDITIONAL_DOCUMENTATION_LAYOUT, IBaseView.VisibilityType.VISIBLE);
            _view.setText(TEXT_ADDITIONAL_DOCUMENTATION, _additionalDataDoc);
        }

        displayQuestions();
    }

    @Override
    public void onMenuSetup()
    {
        super.onMenuSetup();
                
        _view.setupMenuItem(0, 1200, 1200, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);        
    }
    
    @Override
    public boolean onButtonPressed(int id)
    {
        switch (id)
        {
        case BTN_SAVE:
            // The result code is set before super.onSave runs, and only when validation passes. A
            // failed check leaves the screen open with its error showing.
            if (validate())
            {
                setResultCode(BasePresenter.ResultCodes.Save);
                super.onSave();                
            }
            break;
            
        case BTN_CANCEL:
            onBackRequested();
            break;
            
        case BTN_VIEW_EXPLAINATION:
            _view.startView(ViewTypes.HtmlTextView, new HTMLTextPresenter(_pcstate, buildExplainationHtml()));
            break;            
        }

        // Returns false for every id, including the handled ones.
        return false;
    }
    
    /**
     * Public so row presenters can start views through this presenter's view.
     */
    @Override
    public IBaseView getView()
    {
        return _view;
    }
    
    /**
     * The explanation text goes through Utilities.htmlSafe before it is placed in the page markup.
     */
    private String buildExplainationHtml()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<html><head>");
        sb.append("<head><body bgcolor='#0'>");
        sb.append("<div class='bodyText'>");
        sb.append(Utilities.htmlSafe(_form.getExplainText()));
        sb.append("</div></body></html>");
        
        return sb.toString();
    }
    
    /**
     * Leaves without asking, because each answer is written as soon as it is chosen.
     */
    @Override
    protected IBasePresenter.CancelQueryBehavior getCancelBehavior() 
    {
        return IBasePresenter.CancelQueryBehavior.LEAVE;
    }


    // ------------------------------------------------------------------------
    // DATA HANDLERS
    // ------------------------------------------------------------------------

    private boolean validate()
    {

        // The first required id missing from the map stops the check with one error message.
        for (Integer requiredQuestion : _requiredQuestions)
        {
            if (!_answeredQuestions.containsKey(requiredQuestion))
            {
                _view.showMessageBox("A required question has not been answered. Please address any questions marked with an exclamation mark.", IBaseView.IconType.ERROR);
                return false;
            }
        }

        // A null or empty value fails here, and onTextEditChanged stores empty text as null.
        if (Utilities.toBoolean(_form.getAdditionalDocNeeded()) && Utilities.isNullOrEmpty(_additionalDataDoc))
        {
            _view.showMessageBox("You must enter a response for 'Additional Documentation'.", IBaseView.IconType.ERROR);
            return false;
        }

        return true;
    }

    @Override
    public boolean onTextEditChanged(int id, String text)
    {

        // Only the documentation field is tracked. Other edit ids are ignored.
        if (id == TEXT_ADDITIONAL_DOCUMENTATION)
        {
            if (Utilities.isNullOrEmpty(text))
            {
                _additionalDataDoc = null;
            }
            else
            {
                _additionalDataDoc = text;
            }
        }

        return false;
    }

    private void loadQuestions()
    {
        ElectronicFormQuestionsQuery q = new ElectronicFormQuestionsQuery(_db);
        _questions = q.loadByFormId(_form.getEF_FormID());
        
        for (ElectronicFormQuestions question : _questions)
        {
            if (Utilities.toBoolean(question.getRequired()))
            {
               // Stored as ids so validate and displayQuestions can look questions up with
               // containsKey and contains.
               _requiredQuestions.add(question.getEFQ_QuestionID());
            }
        }
    }

    private void loadAnsweredQuestions()
    {
        PatientElectronicFormAnswersQuery q = new PatientElectronicFormAnswersQuery(_db);
        List<PatientElectronicFormAnswers> answers = q.loadAnsweredQuestions(_pcstate.Visit.getCsvID(), _form.getEF_FormID());
        
        for (PatientElectronicFormAnswers answer : answers)
        {
            _answeredQuestions.put(answer.getQuestionID(), (Boolean) Utilities.toBoolean(answer.getAnswer()));
        }
    }
    

    // ------------------------------------------------------------------------
    // LIST HANDLER
    // ------------------------------------------------------------------------
    
    private void displayQuestions()
    {
        // The row index counts 1, 2, ... and advances once per added row, so each question's text
        // is set on the row just added.
        int i = 1;

        // Draw questions options
        for (ElectronicFormQuestions question : _questions)
        {
            // Each row gets the saved answer, which is null when the question is unanswered, and a
            // required flag taken from contains, so that flag is never null.
            _view.addTableRow(TABLE, TABLE_ROW, false, null, ViewTypes.ElectronicFormQuestion,
                    new ElectronicFormQuestionRowPresenter(_pcstate, question, this, 
                            _answeredQuestions.get(question.getEFQ_QuestionID()),// null if they have not answered it yet.
                            _requiredQuestions.contains(question.getEFQ_QuestionID())));

            _view.setTableRowText(TABLE, i++, TABLE_ROW_QUESTION, question.getQuestionText());
        }

    }
    
    public void setAnsweredQuestion(Integer questionID, Integer orderNumber, Boolean answer)
    {
        // The map is updated first so validate sees the answer at once, and then the answer is
        // written to the database with the visit, form, question and order number.
        _answeredQuestions.put(questionID, answer);
        
        PatientElectronicFormAnswersQuery q = new PatientElectronicFormAnswersQuery(_db);
        q.setAnswer(_pcstate.Visit.getCsvID(), _form.getEF_FormID(), questionID, orderNumber, answer);
    }
}
