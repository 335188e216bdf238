/*
 * Serves answers from memory instead of the database. The source is either a FormRunnerResult's
 * pending save lists or a list of completed answer rows, and each constructor sets one source and
 * leaves the other null. NoCache is reported for it.
 */
package com.zenlano.pc.business.formrunner.delegates;

import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.formrunner.FormRunnerResult;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;
import com.zenlano.pc.interfaces.lw.IFormAnswers;

import java.util.ArrayList;
import java.util.List;

public class LoadAnswersFormFromMemory extends LoadAnswersForm
{
    protected final FormRunnerResult _result;
    protected final List<IFormAnswers> _answerListCompleted;

    public LoadAnswersFormFromMemory(IDatabase db, int csvid, String orderid, FormRunnerResult result, int patientID)
    {
        super(db, csvid,orderid, patientID);

        // A null result is replaced with a new FormRunnerResult built on the same database, so
        // this constructor always leaves _result set.
        _result = result == null ? new FormRunnerResult(_db) : result;
        _answerListCompleted = null;
    }

    public LoadAnswersFormFromMemory(IDatabase db, int csvid, String orderid, List<IFormAnswers> items, int patientID)
    {
        super(db, csvid, orderid, patientID);

        _answerListCompleted = items;
        _result = null;
    }

    @Override
    public CacheType getCacheType()
    {
        return CacheType.NoCache;
    }

    @Override
    public List<AnsweredQuestion> loadSavedAnswers()
    {
        // With the second constructor and a null items list, neither branch runs and null is
        // returned instead of a list.
        List<AnsweredQuestion> accountUpload = null;

        if (_result != null)
        {
            // Rows pending for the upload table are tagged true and come first; temp-table rows
            // are tagged false and appended after them.
            accountUpload = loadFromDB(accountUpload, _result.getSaveListToUploadTable(), true);
            accountUpload = loadFromDB(accountUpload, _result.getSaveListToTempTable(), false);
        }

        if (_answerListCompleted != null)   // completed forms only
            accountUpload = loadFromDB(accountUpload, _answerListCompleted, true);

        return accountUpload;
    }

    @Override
    public List<AnsweredQuestion> loadSavedAnswers(List<Integer> listOfIds, boolean isUploadTableLW)
    {
        // Row-ID lookups are not supported from memory and always return an empty list.
        return new ArrayList<AnsweredQuestion>();
    }

}
