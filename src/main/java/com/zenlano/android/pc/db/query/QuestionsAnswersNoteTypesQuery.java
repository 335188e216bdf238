/*
 * Reads the QuestionsAnswersNoteTypes table, whose rows pair a question id and an answer id with a
 * note type. The instance methods run the shared SELECT through the database passed to the
 * constructor, optionally filtered by question id, and map each row with fillFromCursor.
 * getQuestionsIDsWithNoteTypes reduces all rows to the distinct question ids.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.QuestionsAnswersNoteTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * The following implements an SQL Query for the backing database table: QuestionsAnswersNoteTypes
 */
public class QuestionsAnswersNoteTypesQuery extends BaseQuery
{
	public static final String SelectQuestionsAnswersNoteTypes =
		"SELECT QuestionID AS QuestionID, " +
		"AnswerID AS AnswerID, " +
		"NoteType AS NoteType " +
		"FROM QuestionsAnswersNoteTypes as QAN ";
																				
	
	public QuestionsAnswersNoteTypesQuery(IDatabase db)
	{
		super(db);
	}
	
	public static QuestionsAnswersNoteTypes fillFromCursor(IQueryResult reader)
	{
		// The object is filled through setters, and no LW state is set on it here.
		QuestionsAnswersNoteTypes result = new QuestionsAnswersNoteTypes();
		result.setQuestionID(reader.getIntAt("QuestionID"));
		result.setAnswerID(reader.getIntAt("AnswerID"));
		result.setNoteType(reader.getIntAt("NoteType"));
		return result;
	}
	
	public static List<QuestionsAnswersNoteTypes> fillListFromCursor(IQueryResult reader)
	{
		List<QuestionsAnswersNoteTypes> result = new ArrayList<QuestionsAnswersNoteTypes>(reader.getRowCount());
		
		while(reader.moveNext())
		{
			result.add(fillFromCursor(reader));
		}
		
		reader.close();
		return result;
	}
	
	
	public List<QuestionsAnswersNoteTypes> loadAllQuestionsAnswersNoteTypes()
	{
		// Stays null when the table has no rows, so callers get null rather than an empty list.
		List<QuestionsAnswersNoteTypes> result  = null ;
		
		IQuery qry = _db.createQuery(SelectQuestionsAnswersNoteTypes);      
		IQueryResult reader = _db.execQuery(qry);
		
		if (reader.hasRows()) {
		    result = fillListFromCursor(reader);
		}
		
		reader.close();
		return result;
	}	
	
	public List<Integer> getQuestionsIDsWithNoteTypes()
	{
		List<Integer> qids = new ArrayList<Integer>();
		
		IQuery qry = _db.createQuery(SelectQuestionsAnswersNoteTypes);      
		IQueryResult reader = _db.execQuery(qry);
		// Loads every row of the table, with no filter.
		List<QuestionsAnswersNoteTypes> qLst = fillListFromCursor(reader);
		reader.close();
		
		if (qLst == null)
			qids.add(-1);
		else
		{
			// Duplicates are skipped and first-appearance order is kept: rows (3,1), (3,2), (7,1)
			// give [3, 7].
			for(QuestionsAnswersNoteTypes question: qLst)
			{
				if (!qids.contains(question.getQuestionID()))
					qids.add(question.getQuestionID());
			}
		}
		return qids;
	}
	
	public List<QuestionsAnswersNoteTypes> loadQuestionsAnswersNoteTypesByQuestionID(Integer questionID)
	{
		// Stays null when no row has this question id.
		List<QuestionsAnswersNoteTypes> result = null;
		
		IQuery qry = _db.createQuery(SelectQuestionsAnswersNoteTypes +
		                                          " Where QuestionID = @QuestionID");
		qry.addParameter("@QuestionID",questionID);

		IQueryResult reader = _db.execQuery(qry);      

		if (reader.hasRows()) {
		    result = fillListFromCursor(reader);
		}
		reader.close();
		return result;
	}
	
	
	
}
