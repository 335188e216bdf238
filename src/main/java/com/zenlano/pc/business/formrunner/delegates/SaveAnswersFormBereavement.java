/*
 * Saves bereavement forms while leaving special questions out of both tables.
 */
package com.zenlano.pc.business.formrunner.delegates;

import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.formrunner.DisplayedQuestion;
import com.zenlano.pc.business.formrunner.FormRunnerHelper;

public class SaveAnswersFormBereavement extends SaveAnswersForm
{
    public SaveAnswersFormBereavement(IDatabase db, FormRunnerHelper helper)
    {
    	super(db,helper);
    }
    
    // For bereavement forms - don't save special questions.
    // The other questions must be saved.
    @Override
    protected boolean canSaveQuestion(DisplayedQuestion question) 
    {
        // False makes saveQuestionToTempTable return false and makes saveQuestionsToUploadTable
        // skip the question, keeping any temp row id it has.
        if (question.isSpecial())
        {
            return false;
        }
        
        return super.canSaveQuestion(question);
    }
}
