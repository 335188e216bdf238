/*
 * Loads a standard form's questions from the form-question join query and their possible answers
 * from the answers query, both built on the loader's database in the constructor.
 */
package com.zenlano.pc.business.formrunner.delegates;

import com.zenlano.android.pc.db.query.AnswersQuery;
import com.zenlano.android.pc.db.query.FormQuestionsJoinQuestionsQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.formrunner.FormRunnerHelper;
import com.zenlano.pc.interfaces.formrunner.IFormQuestion;
import com.zenlano.pc.interfaces.formrunner.IPossibleAnswer;

import java.util.List;

public class LoadQuestionsForm extends LoadQuestionsBase
{
    protected final FormQuestionsJoinQuestionsQuery _questionsQuery;
    protected final AnswersQuery _answersQuery;
    
    public LoadQuestionsForm(final IDatabase db,final FormRunnerHelper formRunnerHelper)
    {
        super(db,formRunnerHelper);
        _questionsQuery = new FormQuestionsJoinQuestionsQuery(_db);
        _answersQuery   = new AnswersQuery(_db);
    }
    
    @Override
    public List<? extends IFormQuestion> loadQuestions(final int formID)
    {
        // The base class filters this list in place, so the query's result must allow removal.
        return _questionsQuery.loadQuestionsByFormID(formID);
    }

    // Loads possible answers for a particular form and question.
    @Override
    public List<? extends IPossibleAnswer> loadPossibleAnswers(final int formID,final int questionID)
    {
        // Answers are selected by both the form ID and the question ID.
        return _answersQuery.loadAnswers(formID,questionID);
    }  
}
