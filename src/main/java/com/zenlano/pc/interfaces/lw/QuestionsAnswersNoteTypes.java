/*
 * Holds a mutable link of QuestionID, AnswerID and NoteType. With no declared constructor,
 * instances start with all three fields null and are filled only by setters, each of which calls
 * updateLWState after assigning.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class QuestionsAnswersNoteTypes extends LWBase
{
    private Integer		_AnswerID ;
    private Integer		_NoteType ;
    private Integer		_QuestionID ;


    public Integer getQuestionID()
    {
        return _QuestionID ;
    }

    public void setQuestionID(Integer QuestionID)
    {
        _QuestionID = QuestionID ;
        this.updateLWState();
    }
    public Integer getAnswerID()
    {
        return _AnswerID ;
    }

    public void setAnswerID(Integer AnswerID)
    {
        _AnswerID = AnswerID ;
        this.updateLWState();
    }
    public Integer getNoteType()
    {
        return _NoteType ;
    }

    public void setNoteType(Integer NoteType)
    {
        _NoteType = NoteType ;
        this.updateLWState();
    }

}
