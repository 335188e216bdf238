/*
 * Loads the question and answer rows shown on the visit utilization report for one csvid.
 * loadQuestionForVisitUtilizationReport binds the csvid parameter into the SQL, runs it, and
 * passes the cursor to fillQuestionsFromCursor. That method turns each row into a
 * VisitUtilizationQuestions object, and the cursor is closed whether or not reading succeeds.
 */
package com.zenlano.pc.business.grouper;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;

import java.util.ArrayList;
import java.util.List;

public class VisitUtilizationQuestionsQuery
    extends BaseQuery 
{
	public VisitUtilizationQuestionsQuery(IDatabase db) {
		super(db);
	}

	/**
	 * Joins each stored form answer to its answer and question descriptions, limited to a fixed
	 * set of question IDs. DISTINCT drops repeated rows, and results are ordered by question ID.
	 */
	public static final String SelectVisitUtilizationReportQuestionsAnswers =
        "SELECT DISTINCT f.questionid AS questionID, " +
        "q.description AS question, " +
        "a.description as answer " +
        "FROM FORMANSWERS f " +
        "INNER JOIN ANSWERS a ON a.AnswerID = f.answer " +
        "INNER JOIN QUESTIONS q ON f.questionid = q.questionid " +
        "WHERE f.questionid IN (900000, 900001, 929027, 900212, 900214, 900216, 900218, 900220, " +
        				   	   "929222, 929289, 900357, 910014, 910015, 910021, 910022, 910023, " +
        				   	   "929024, 922121, 922122, 922123, 922124, 922125, 922126, 922127) " +
        "AND f.csvid = @csvid " + 
        "ORDER BY f.questionid";
	
	/**
	 * Returns null, not an empty list, when the query yields no rows, so callers must check for
	 * null; VisitUtilizationHelper does this through Utilities.isNullOrEmpty.
	 */
	public static List<VisitUtilizationQuestions> loadQuestionForVisitUtilizationReport(final IDatabase db, final Integer csvId)
    {
        final IQuery query = db.createQuery(SelectVisitUtilizationReportQuestionsAnswers);
        query.addParameter("@csvid", csvId);
        
        List<VisitUtilizationQuestions> questions = null;
        final IQueryResult cursor = db.execQuery(query);
        
        try
        {
        	if (cursor.hasRows())
        	{
        		questions = fillQuestionsFromCursor(cursor);
        	}
        }
        finally
        {
        	cursor.close();
        }
        
        return questions;
    }
	
	private static List<VisitUtilizationQuestions> fillQuestionsFromCursor(final IQueryResult cursor)
    {
		List<VisitUtilizationQuestions> questions = new ArrayList<VisitUtilizationQuestions>();
		// Columns are read by the aliases defined in the SQL, so renaming an alias there needs the
		// same change here.
		final String questionIDOrdinal = "questionID";
		final String questionOrdinal = "question";
		final String answerOrdinal = "answer";
		
        while (cursor.moveNext())
        {
        	VisitUtilizationQuestions question = new VisitUtilizationQuestions(
        			cursor.getStringAt(questionIDOrdinal), 
        			cursor.getStringAt(questionOrdinal), 
        			cursor.getStringAt(answerOrdinal));        	
        	
            questions.add(question);      
        }
        
        return questions;
    }
}
