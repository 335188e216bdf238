package com.zenlano.pc.business.formrunner.delegates;

import com.zenlano.pc.business.formrunner.DisplayedQuestion;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;

import java.util.List;

/**
 * Saves the answers of a form run: to the temp table while the form is worked, to the upload
 * table when it is finished.
 */
public interface ISaveFormRunnerAnswers
{
    public int saveQuestionsInQueue();

    public void saveFromTempTableToUploadTable();

    public void saveFromUploadTableToTempTable();

    public void saveFromUploadTableToUploadTable();

    public void markQueuedQuestionsAsDeletedInDB(List<DisplayedQuestion> deletedQuestions, AnsweredQuestion.AnswerState deletedState);

    public boolean supportsTempTable();
}
