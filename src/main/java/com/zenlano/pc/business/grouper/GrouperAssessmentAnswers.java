/*
 * Carries one row of the clinical-and-functional answer query in GrouperAnswersQuery: the question
 * ID, the answer type, the multiselect flag, the raw stored answer and the first character of the
 * matched answer description. GrouperQuestionAndAnswers builds one per row and uses the getters to
 * decide how the answer becomes integers.
 */
package com.zenlano.pc.business.grouper;

import com.zenlano.core.LWBase;

public final class GrouperAssessmentAnswers extends LWBase
{
    private Integer _questionID;
    private String _answerType;
    /**
     * 0 for a single-select list and 1 for a multi-select list, as compared in
     * GrouperQuestionAndAnswers.
     */
    private Integer _multiSelect;
    private String _answer;
    /**
     * Filled through LEFT JOINs, so it can be null when the stored answer matches no possible
     * answer.
     */
    private String _answerFirstCharacter;

    public GrouperAssessmentAnswers(Integer questionID, String answerType, Integer multiSelect, String answer, String answerFirstCharacter)
    {
        _questionID = questionID;
        _answerType = answerType;
        _multiSelect = multiSelect;
        _answer = answer;
        _answerFirstCharacter = answerFirstCharacter;
    }

    public Integer get_questionID()
    {
        return _questionID;
    }

    public void set_questionID(Integer _questionID)
    {
        this._questionID = _questionID;
    }

    public String get_answerType()
    {
        return _answerType;
    }

    public void set_answerType(String _answerType)
    {
        this._answerType = _answerType;
    }

    public Integer get_multiSelect()
    {
        return _multiSelect;
    }

    public void set_multiSelect(Integer _multiSelect)
    {
        this._multiSelect = _multiSelect;
    }

    public String get_answer()
    {
        return _answer;
    }

    public void set_answer(String _answer)
    {
        this._answer = _answer;
    }

    public String get_answerFirstCharacter()
    {
        return _answerFirstCharacter;
    }

    public void set_answerFirstCharacter(String _answerFirstCharacter)
    {
        this._answerFirstCharacter = _answerFirstCharacter;
    }
}
