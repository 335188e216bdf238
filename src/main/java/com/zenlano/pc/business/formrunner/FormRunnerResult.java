/*
 * Collects the answer sets a FormRunner run wants written, in one list for the temp table and one
 * for the upload table. A result counts as complete only when at least one answer set is queued
 * for upload, and a null result counts as incomplete.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.IFormAnswers;

import java.util.ArrayList;
import java.util.List;

public class FormRunnerResult implements Cloneable
{
    private final List<IFormAnswers>      _savedListToTempTable = new ArrayList<IFormAnswers>();
    private final List<IFormAnswers>      _saveListToUploadTable = new ArrayList<IFormAnswers>();
    private final IDatabase               _db;
    
    public FormRunnerResult(IDatabase db)
    {
        _db = db;
    }
    
    public void clear()
    {
        _savedListToTempTable.clear();
        _saveListToUploadTable.clear();
    }
    
    public void setSaveToUploadTable(IFormAnswers answers)
    {
        _saveListToUploadTable.add(answers);
    }

    public void setSaveToTempTable(IFormAnswers answers)
    {
        _savedListToTempTable.add(answers);
    }

    public List<IFormAnswers> getSaveListToUploadTable()
    {
        return _saveListToUploadTable;
    }
    
    public List<IFormAnswers> getSaveListToTempTable()
    {
        return _savedListToTempTable;
    }
    
    @Override
    public FormRunnerResult clone()
    {
        try
        {
            // Object.clone copies fields shallowly, so the clone shares both lists with this
            // object; clearing either one clears the other.
            return (FormRunnerResult)super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    private boolean isComplete()
    {
    	return (_saveListToUploadTable != null && _saveListToUploadTable.size() > 0);
    }

    public static boolean isComplete(FormRunnerResult result)
	{
		if (result == null)
			return false;
		
		return result.isComplete();
	}
}
