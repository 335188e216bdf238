/*
 * Holds one record tying a question id and an answer id to a variable name and value.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class QuestionTriggers extends LWBase
{
    /**
     * Fields are not final, but with no setters they can only change inside this class, and
     * nothing here changes them after the constructor.
     */
    private Integer		_AnswerID ;
    private Integer		_QuestionID ;
    private String		_value ;
    private String		_variablename ;


    public QuestionTriggers(Integer AnswerID, Integer QuestionID, String value, String variablename)
    {
        _AnswerID = AnswerID;
        _QuestionID = QuestionID;
        _value = value;
        _variablename = variablename;
	}

    public Integer getAnswerID()
    {
        return _AnswerID ;
    }

    public Integer getQuestionID()
    {
        return _QuestionID ;
    }

    public String getvalue()
    {
        return _value ;
    }

    public String getvariablename()
    {
        return _variablename ;
    }

}
