package com.zenlano.pc.interfaces.formrunner;

import com.zenlano.interfaces.HDateTime;

/**
 * One answer recorded for a question: a chosen possible answer (identified by AnswerID alone), or
 * a value (text, date, search ID) kept under the answer ID of the question's only answer line.
 */
public class ActualAnswer
{
    public final int AnswerID;
    private String _text;
    private HDateTime _date;
    private int _searchID = -1;
    private boolean _checked = true;

    public ActualAnswer(int answerID)
    {
        AnswerID = answerID;
    }

    public int getAnswerID()
    {
        return AnswerID;
    }

    /**
     * A chosen possible answer: true until a value (text, date or search ID) is set on it.
     */
    public boolean isChecked()
    {
        return _checked;
    }

    /**
     * Checked, or holding non-blank text or a date.
     */
    public boolean isAnswered()
    {
        return isChecked() || _date != null || (_text != null && _text.trim().length() > 0);
    }

    public String getText()
    {
        return _text;
    }

    public void setAnswer(String text)
    {
        _text = text;
        _checked = false;
    }

    public HDateTime getDate()
    {
        return _date;
    }

    public void setAnswer(HDateTime date)
    {
        _date = date;
        _checked = false;
    }

    public int getSearchID()
    {
        return _searchID;
    }

    public void setSearchID(int searchID)
    {
        _searchID = searchID;
        _checked = false;
    }
}
