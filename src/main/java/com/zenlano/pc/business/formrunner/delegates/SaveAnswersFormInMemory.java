/*
 * Hands each built record to a FormRunnerResult instead of the database, telling temp and upload
 * records apart by isTypeUpload. Every save reports failure and the queue, delete and mark calls
 * do nothing, so the base class never records a row id from these saves.
 */
package com.zenlano.pc.business.formrunner.delegates;

import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.formrunner.FormRunnerHelper;
import com.zenlano.pc.business.formrunner.FormRunnerResult;
import com.zenlano.pc.interfaces.lw.IFormAnswers;

import java.util.List;

public class SaveAnswersFormInMemory extends SaveAnswersForm
{
    private FormRunnerResult _result;
    
    public SaveAnswersFormInMemory(IDatabase db, FormRunnerHelper helper, FormRunnerResult result)
    {
    	super(db,helper);
    	_result = result;
    }
    
    public FormRunnerResult getResult()
    {
        return _result;
    }
    
    public void setResult(FormRunnerResult result)
    {
        _result = result;
    }

    @Override
    protected boolean saveLW(IFormAnswers lwa)
    {
    	if (lwa.isTypeUpload())
    	{
	    	_result.setSaveToUploadTable(lwa);
    	}
    	else
    	{
    		_result.setSaveToTempTable(lwa);
    	}
    	
    	// False is returned even though the record was handed over, so no temp row is queued for
    	// deletion.
    	return false;
    }

    @Override
    protected boolean deleteRowIDsInTemp(List<Integer> rowIDsUponDeletion)
    {
        return false;
    }

    @Override
    protected boolean deleteRowIDsInUpload(List<Integer> rowIDsUponDeletion)
    {
        return false;
    }

    @Override
    protected boolean markDeleteStateInTemp(List<Integer> rowIDsUponDeletion, int deletedState)
    {
        return false;
    }

    @Override
    public int saveQuestionsInQueue()
    {
        // Leaves the queue untouched and reports nothing saved.
        return 0;
    }

    @Override
    public boolean supportsTempTable()
    {
        return false;
    }
}
