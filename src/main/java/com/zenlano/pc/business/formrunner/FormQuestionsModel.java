/*
 * Wraps a list of form questions and looks them up by question ID.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.core.Utilities;
import com.zenlano.pc.interfaces.formrunner.IFormQuestion;

import java.util.ArrayList;
import java.util.List;

public class FormQuestionsModel
{
	List<? extends IFormQuestion> mQuestions;
	
	public FormQuestionsModel(List<? extends IFormQuestion> questions)
	{
		mQuestions = questions;
	}
	
	/**
	 * Returns the first question whose ID equals the given int, autoboxed for equals, or null when
	 * the list is null, empty or has no match.
	 */
	public IFormQuestion getQuestionByQID(int questionID)
	{
		if (!Utilities.isNullOrEmpty(mQuestions))
		{
			for (IFormQuestion displayedQuestion : mQuestions)
			{
				if(displayedQuestion.getQuestionID().equals(questionID))
					return displayedQuestion;
			}
		}
		return null;
	}
	
    public List<Integer> getQuestionIDs()
    {
    	List<Integer> questionIDs = new ArrayList<Integer>();
    	// Unlike getQuestionByQID there is no null check, so the list must be non-null here; IDs
    	// come out in list order.
    	for (IFormQuestion displayedQuestion : mQuestions)
    	{
    		questionIDs.add(displayedQuestion.getQuestionID());
    	}
    	
    	return questionIDs;
    }

	public List<? extends IFormQuestion> getQuestions()
	{
		return mQuestions;
	}
}
