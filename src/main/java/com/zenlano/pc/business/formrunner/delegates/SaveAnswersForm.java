/*
 * Saves form answers to the database, holding temp rows as FormAnswersLocal records and upload
 * rows as FormAnswers records, each reached through its own query object. createLW picks the
 * record type and saveLW dispatches on that type to the matching static save. The delete, mark and
 * move calls go through the two query instances built at construction. Subclasses change only
 * which questions are saved or how rows are flagged.
 */
package com.zenlano.pc.business.formrunner.delegates;

import com.zenlano.android.pc.db.query.FormAnswersLocalQuery;
import com.zenlano.android.pc.db.query.FormAnswersQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.formrunner.FormRunnerHelper;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;
import com.zenlano.pc.interfaces.formrunner.FormRunnerException;
import com.zenlano.pc.interfaces.lw.FormAnswers;
import com.zenlano.pc.interfaces.lw.FormAnswersLocal;
import com.zenlano.pc.interfaces.lw.IFormAnswers;

import java.util.List;

public class SaveAnswersForm extends SaveAnswersBase
{
    protected FormAnswersLocalQuery _savedAnswersLocalQuery;
    protected FormAnswersQuery _savedAnswersQuery;
    
    public SaveAnswersForm(IDatabase db, FormRunnerHelper helper)
    {
        super(db, helper);
        // Runs after super, so _db is already set when the query objects are built.
        setup();
    }
    
    private void setup()
    {
    	_savedAnswersLocalQuery = new FormAnswersLocalQuery(_db); 
    	_savedAnswersQuery      = new FormAnswersQuery(_db); 
    }

	@Override
    protected IFormAnswers createLW(boolean isTypeUpload)
    {
        if( isTypeUpload)
        {
            return new FormAnswers();
        }
        
        return new FormAnswersLocal();
    }

	@Override
    protected boolean saveLW(IFormAnswers lwa)
    {
        // Stays true, so a known record type is always reported as saved and the base class clears
        // dirty and takes the new row id.
        boolean saved = true; 

        if( lwa instanceof FormAnswers)
        {
            FormAnswersQuery.saveLW(_db,(FormAnswers) lwa);
        }
        else if( lwa instanceof FormAnswersLocal)
        {
            FormAnswersLocalQuery.saveLW(_db,(FormAnswersLocal) lwa);
        }
        else
        {
            // Any other IFormAnswers type stops the save with an exception instead of returning
            // false.
            throw new FormRunnerException("Invalid IFormAnswer - " + lwa.getClass().getSimpleName());
        }

        return saved;
    }
    
    @Override
    protected boolean deleteRowIDsInTemp(List<Integer> rowIDsUponDeletion)
    {
        _savedAnswersLocalQuery.deletePermanentlyByRowID(rowIDsUponDeletion);
        return true;
    }
    
    @Override
    protected boolean deleteRowIDsInUpload(List<Integer> rowIDsUponDeletion)
    {
        _savedAnswersQuery.deleteSpecifiedRowIDs(rowIDsUponDeletion);
        return true;
    }

    @Override
    protected boolean markDeleteStateInTemp(List<Integer> rowIDsUponDeletion, int deletedState)
    {
        _savedAnswersLocalQuery.markDeletedState(rowIDsUponDeletion, deletedState);
        return true;
    }

    @Override
    protected Integer copyRowIDsToFormAnswersLocal(Integer rowID, AnsweredQuestion.AnswerState unbranch)
    {
        // The new temp row id returned here decides whether the base class deletes the upload row.
        return _savedAnswersLocalQuery.moveRowIDsToFormAnswersLocal(rowID.intValue(), unbranch.getCode());
    }

    @Override
    public boolean supportsTempTable()
    {
        return true;
    }

}
