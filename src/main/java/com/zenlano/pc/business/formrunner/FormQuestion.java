/*
 * Immutable pairing of a form ID and a question ID; the constructor's -1 defaults are always
 * overwritten by the arguments.
 */
package com.zenlano.pc.business.formrunner;

public class FormQuestion
{
    private int _formID;
    private int _questionID;

    public FormQuestion(int formID, int questionID)
    {
        _formID = -1;
        _questionID = -1;

        _formID = formID;
        _questionID = questionID;
    }

    public int getFormID()
    {
        return _formID;
    }

    public int getQuestionID()
    {
        return _questionID;
    }
}
