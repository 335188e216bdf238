/*
 * Represents one question placed on a form, built from a row that joins a form-question record
 * (FQ_ fields) with a question record (Q_ fields), and exposes it through IFormQuestion. The
 * constructor fills the row data, while goals and form type start out null and are set afterwards
 * through their setters. getAnswerType turns the stored text code into a FormRunnerQuestionType.
 * It falls back to DISPLAY_ONLY with a logged error when the code is unknown, and lets the
 * multi-select flag decide between the single and multiple list types. Limits are stored as
 * integers and handed out as doubles.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;
import com.zenlano.pc.interfaces.formrunner.FormRunnerSpecialQuestionCode;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.formrunner.IFormQuestion;

import java.util.List;

public class FormQuestionsJoinQuestions
    extends LWBase
    implements IFormQuestion
{
    private String _AnswerType;
    private Integer _FormID;
    private Integer _FQID;
    private Integer _FQ_QuestionID;
    private Integer _FQ_ROWID;
    private Integer _LowerLimit;
    private Integer _maxscore;
    private Integer _minscore;
    private Integer _MultiSelect;
    private String _postQuestionScript;
    private String _preQuestionScript;
    private Integer _q_tcid;
    private Integer _Q_QuestionID;
    private Integer _Q_ROWID;
    private Integer _Seq;
    private Character _specialquestioncode;
    private Integer _UpperLimit;
    private Integer _aicid;
    private Integer _ccid;
    private String _Description;
    private Character _Q_active;
    private Character _FQ_active;

    private Character _interdetailsrequired;

    /**
     * Goal questions attached by setGoals; null until set, and getGoals returns the same list
     * reference that was passed in.
     */
    private List<IFormQuestion> _goals;

    // Form type is not part of the question data; the caller sets it
    // after construction, so this member is not final.
    private FormType _FormType;

    /**
     * Copies each argument into its field; goals and form type are not parameters and stay null
     * here.
     */
    public FormQuestionsJoinQuestions(final Integer fq_rowid, final Character fq_active, final String answertype,
                                      final Integer formid, final Integer fqid,
                                      final Integer lowerlimit, final Integer maxscore, final Integer minscore,
                                      final Integer multiselect, final String postquestionscript,
                                      final String prequestionscript, final Integer fq_questionid, final Integer seq,
                                      final Character specialquestioncode, final Integer upperlimit,
                                      final Integer q_rowid, final Character q_active, final Integer aicid,
                                      final Integer ccid, final String description, final Character interdetailsrequired,
                                      final Integer q_tcid, final Integer q_questionid)
    {
        _FQ_ROWID = fq_rowid;
        _FQ_active = fq_active;
        _AnswerType = answertype;
        _FormID = formid;
        _FQID = fqid;
        _LowerLimit = lowerlimit;
        _maxscore = maxscore;
        _minscore = minscore;
        _MultiSelect = multiselect;
        _postQuestionScript = postquestionscript;
        _preQuestionScript = prequestionscript;
        _FQ_QuestionID = fq_questionid;
        _Seq = seq;
        _specialquestioncode = specialquestioncode;
        _UpperLimit = upperlimit;
        _Q_ROWID = q_rowid;
        _Q_active = q_active;
        _aicid = aicid;
        _ccid = ccid;
        _Description = description;
        _interdetailsrequired = interdetailsrequired;
        _q_tcid = q_tcid;
        _Q_QuestionID = q_questionid;
    }

    public Integer getFQ_ROWID() { return _FQ_ROWID; }
    public Character getFQ_active() { return _FQ_active; }

    @Override
    public FormRunnerQuestionType getAnswerType()
    {
        // The text code is resolved first; an unknown code gives null at this point.
        final FormRunnerQuestionType type = FormRunnerQuestionType.getType(_AnswerType);
        if (type == null)
        {
            // Logs the unrecognised code together with the form and question id and answers
            // DISPLAY_ONLY, so this method never returns null.
            Logger.error("FormRunner", "Invalid question type \"" + _AnswerType +
                "\", F=" + this.getFormID() + ", Q=" + this.getQuestionID());
            return FormRunnerQuestionType.DISPLAY_ONLY;
        }

        // For the two list types the stored code does not decide the result; isMultiSelect does. A
        // row whose code maps to SINGLE_LIST but whose MultiSelect is 1 comes back as
        // MULTIPLE_LIST, and a MULTIPLE_LIST code with MultiSelect 0 or null comes back as
        // SINGLE_LIST.
        switch(type)
        {
            case SINGLE_LIST:
            case MULTIPLE_LIST:
            {
                if (isMultiSelect())
                {
                    return FormRunnerQuestionType.MULTIPLE_LIST;
                }
                else
                {
                    return FormRunnerQuestionType.SINGLE_LIST;
                }
            }
        }

        // Every other type is returned as resolved.
        return type;
    }

    @Override
    public Integer getFormID() { return _FormID; }

    public Integer getFQID() { return _FQID; }

    @Override
    public Integer getMaxScore() { return _maxscore; }

    @Override
    public Integer getMinScore() { return _minscore; }

    public boolean isMultiSelect()
    {
        // True only for the value 1; null, 0, 2 or any other value means single select.
        return (_MultiSelect != null && _MultiSelect == 1);
    }

    @Override
    public String getPostQuestionScript() { return _postQuestionScript; }

    @Override
    public String getPreQuestionScript() { return _preQuestionScript; }

    public Integer getFQ_QuestionID() { return _FQ_QuestionID; }

    public Integer getSeq() { return _Seq; }

    @Override
    public FormRunnerSpecialQuestionCode getspecialquestioncode() {
        // Resolves the stored character through FormRunnerSpecialQuestionCode.getType on every
        // call.
        return FormRunnerSpecialQuestionCode.getType(_specialquestioncode);
    }

    public Integer getQ_ROWID() { return _Q_ROWID; }
    public Character getQ_active() { return _Q_active; }
    public Integer getaicid() { return _aicid; }
    public Integer getccid() { return _ccid; }

    @Override
    public String getDescription() { return _Description; }

    public Character getinterdetailsrequired() { return _interdetailsrequired; }
    public Integer getq_tcid() { return _q_tcid; }

    public Integer getQ_QuestionID() { return _Q_QuestionID; }

    /**
     * The interface question id is the form-question copy, not the question-record id that
     * getQ_QuestionID returns.
     */
    @Override
    public Integer getQuestionID() { return _FQ_QuestionID; }

    public boolean isInterventionsDetailTextRequired() {
        // Converts the stored flag character with Utilities.toBoolean.
        return Utilities.toBoolean(this.getinterdetailsrequired());
    }

    @Override
    public Double getLowerLimit() {
        // Returns null when no lower limit is stored; otherwise the integer is widened, so 5
        // becomes 5.0.
        if(_LowerLimit == null)
        	return null;
          
        if ( _LowerLimit > Double.MAX_VALUE)
                return Double.MAX_VALUE;
        return (double)_LowerLimit;
    }

    @Override
    public Double getUpperLimit() {
        // Returns null when no upper limit is stored; otherwise the integer is widened, so 120
        // becomes 120.0.
        if(_UpperLimit == null)
        	return null;
        
        if ( _UpperLimit > Double.MAX_VALUE)
            return Double.MAX_VALUE;
        
        return (double)_UpperLimit;
    }

    @Override
    public List<IFormQuestion> getGoals()
    {
        return _goals;
    }

    @Override
    public void setGoals(final List<IFormQuestion> goals)
    {
        _goals = goals;
    }

    @Override
    public FormType getFormType()
    {
        return _FormType;
    }

    @Override
    public void setFormType(final FormType formType)
    {
        _FormType = formType;
    }
}
