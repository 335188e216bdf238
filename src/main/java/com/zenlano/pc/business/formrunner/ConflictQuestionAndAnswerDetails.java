package com.zenlano.pc.business.formrunner;

import com.zenlano.android.pc.db.query.FormQuestionsJoinQuestionsQuery;
import com.zenlano.interfaces.IDatabase;

/**
 * I would have just used the 'questionModel' instead of this tiny class, however, the answer line also uses
 * this class and I didn't want to have to setup a QuestionModel up from scratch for a date value
 */
public class ConflictQuestionAndAnswerDetails
{
    /**
     * These stay null until addDetails is called.
     */
    Integer _question2ID;
    Integer _answer2ID;
    
    String _otherQuestionDetails;
    String _otherAnswerDetails;
    
    public ConflictQuestionAndAnswerDetails()
    {
        
    }

    /**
     * query the db for the question and answer details. 
     * @param db
     * @param question2ID
     * @param answer2ID
     */
    public void addDetails(IDatabase db, int question2ID, int answer2ID) 
    {
        _question2ID = question2ID;
        _answer2ID   = answer2ID;
        
        // An empty string is passed as the fallback text, for when the query finds no text.
        _otherQuestionDetails = getConflictingQuestionDescription(db, question2ID, "");
        _otherAnswerDetails = getConflictingAnswerDescription(db, answer2ID, "");
    }
    
    
    private String getConflictingAnswerDescription(IDatabase db, int answer2ID, String defaultAnswer)
    {
        return FormQuestionsJoinQuestionsQuery.getQuestionAnswerText(db, answer2ID, defaultAnswer) ;
    }
    
    private String getConflictingQuestionDescription(IDatabase db, int question2ID, String defaultText)
    {
       return FormQuestionsJoinQuestionsQuery.getQuestionText(db, question2ID, defaultText);
    }
}
