/*
 * Saves electronically entered answers through the ordinary form temp and upload tables.
 */
package com.zenlano.pc.business.formrunner.delegates;

import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.formrunner.DisplayedQuestion;
import com.zenlano.pc.business.formrunner.FormRunnerHelper;

public class SaveAnswersElectronic extends SaveAnswersForm
{    
	    
    public SaveAnswersElectronic(IDatabase db, FormRunnerHelper helper)
    {
    	super(db,helper);
    }

    /**
     * Ignores both arguments, so the base rule on hidden questions with empty answers never
     * applies and populateLW writes "N" on every row.
     */
    public String getCanProcess(DisplayedQuestion question, String answer)
    {
    	// always return "N" for electronically entered questions
    	return "N";
    }        
}
