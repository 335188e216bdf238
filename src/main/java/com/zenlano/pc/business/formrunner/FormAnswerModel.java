/*
 * Thin layer over FormAnswerDataSource for form answer records: each method hands its arguments
 * straight to the data source, and the move operation chains two calls.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.android.pc.datasource.FormAnswerDataSource;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.IFormAnswers;

import java.util.List;

public class FormAnswerModel
{
    FormAnswerDataSource _ds;

    public FormAnswerModel(FormAnswerDataSource ds)
    {
        _ds = ds;
    }

    /**
     * First asks the data source for the parent forms of qidToDelete under the given form type for
     * this csvid, then moves the answers of exactly those forms to the local answers table.
     */
    public void moveAnswersToFormAnswersLocalbyQID(int csvid, int qidToDelete, FormType formTypeOfManagedCare)
    {
        List<Integer> parentFormType = _ds.getParentFormsByQID(csvid, qidToDelete, formTypeOfManagedCare);

        _ds.moveAnswersToFormAnswersLocal(csvid, parentFormType);
    }

    /**
     * visitDate is passed through unchanged; the electronic signature presenter passes null.
     */
    public List<IFormAnswers> loadCompletedByCsvidAndFormTypeAndQuestionIDs(int csvid, char formType, List<Integer> qids, String visitDate)
    {
        List<IFormAnswers> returnValue;
        returnValue = _ds.loadCompletedByCsvidAndFormTypeAndQuestionIDs(csvid, formType, qids, visitDate);
        return returnValue;
    }

    public List<IFormAnswers> loadTempByCsvidAndFormTypeAndQuestionIDs(int csvid, char formType, List<Integer> qids)
    {
        List<IFormAnswers> returnValue;
        returnValue = _ds.loadTempByCsvidAndFormTypeAndQuestionIDs(csvid, formType, qids);
        return returnValue;
    }

    public void deleteTempByCsvIDQID(int csvid, int qid, char formTypeOrManagedCare)
    {
        _ds.deleteFromTempByCsvIDQID(csvid, qid, formTypeOrManagedCare);
    }


}
