package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.FormQuestionsJoinQuestionsQuery;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.lw.FormQuestionsJoinQuestions;

import java.util.List;

/**
 * Reuses one query object for the multi-form load; the other lookups call static query methods
 * with the database.
 */
public class FormQuestionsJoinQuestionsDataSource extends BaseDataSource {
	FormQuestionsJoinQuestionsQuery _query;

	public FormQuestionsJoinQuestionsDataSource(BaseDataSource dataSource) {
		super(dataSource);
		_query = new FormQuestionsJoinQuestionsQuery(getDB());
	}

	public List<FormQuestionsJoinQuestions> loadQuestionsForMultipleForms(List<Integer> forms) {
		return _query.loadQuestionsForMultipleForms(forms);
	}

	
	public boolean doesQuestionExist(int opMeasureQID) {
		return FormQuestionsJoinQuestionsQuery.doesQuestionExist(_db, opMeasureQID);
	}
	
	/**
	 * Returns the primary form IDs for a given question ID (QID), answer and cutoff date.
	 * @param questionID
	 * @param answer
	 * @param forwardCutoffDate
	 * @param csvid
	 * @return List<Integer> formIDs
	 */
	public List<Integer> getPrimaryESFormsByQID(int questionID, String answer, 
			HDateTime forwardCutoffDate, int csvid)
	{
		// All four arguments go to the query unchanged; this class adds no validation.
		return FormQuestionsJoinQuestionsQuery.getPrimaryESFormsByQID(_db, questionID, answer, forwardCutoffDate, csvid);
	}

}
