/*
 * Reads the Questions table into Questions objects in four ways: by one id, by a list of ids, by a
 * caller-supplied WHERE clause, or by one id with a placeholder when no row exists. Each method
 * appends its condition to SelectQuestions, runs it through the database passed to the constructor
 * and maps rows with fillFromCursor, which marks each object UNCHANGED.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.Questions;

import java.util.ArrayList;
import java.util.List;

/**
 * The following implements an SQL Query for the backing database table: Questions
 */
public final class QuestionsQuery extends BaseQuery
{
	/**
	 * The aliases repeat the column names, and fillFromCursor reads each column by that name.
	 */
	public static final String SelectQuestions =
		"SELECT ROWID AS ROWID," +
		"active AS active," +
		"aicid AS aicid," +
		"ccid AS ccid," +
		"Description AS Description," +
		"interdetailsrequired AS interdetailsrequired," +
		"q_tcid AS q_tcid," +
		"QuestionID AS QuestionID " +
		"FROM Questions as Q ";
																				
	
	public QuestionsQuery(IDatabase db)
	{
		super(db);
	}
	
	public static Questions fillFromCursor(IQueryResult reader)
	{
		Questions result = new Questions(
		    reader.getIntAt("ROWID"),                                         //rowid 		
		    
		    reader.getCharAt("active"),                                        //active 		
		    
		    reader.getIntAt("aicid"),                                         //aicid 		
		    
		    reader.getIntAt("ccid"),                                         //ccid 		
		    
		    reader.getStringAt("Description"),                                     //Description 		
		    
		    reader.getCharAt("interdetailsrequired"),                          //interdetailsrequired 		
		    
		    reader.getIntAt("q_tcid"),                                         //q_tcid 		
		    
		    reader.getIntAt("QuestionID"));                                    //QuestionID 		
		
		result.setLWState(LWBase.LWStates.UNCHANGED);
		return result;
	}
	
	public static List<Questions> fillListFromCursor(IQueryResult reader)
	{
		List<Questions> result = new ArrayList<Questions>(reader.getRowCount());
		
		while(reader.moveNext())
		{
			result.add(fillFromCursor(reader));
		}
		
		reader.close();
		return result;
	}
	
	
	public Questions loadQuestion(int qid)
	{
		Questions result = null;
		
		IQuery qry = _db.createQuery(SelectQuestions + 
				" WHERE " +
                "QuestionID = @qid");      
		qry.addParameter("@qid", qid);
		// execSingleResult is used because QuestionID is expected to match at most one row;
		// hasRows then decides between mapping the row and returning null.
		IQueryResult reader = _db.execSingleResult(qry);
		
		if(reader.hasRows()) 
		    result = fillFromCursor(reader);
		
		reader.close();
		return result;
	}
	
	public List<Questions> loadQuestions(List<Integer> qids)
	{
		List<Questions> result = null;
		
		IQuery qry = _db.createQuery(SelectQuestions + 
				" WHERE " +
                "QuestionID IN (@qids)");      
		// The whole id list is bound as one parameter inside the IN (...) clause.
		qry.addParameter("@qids", qids);
		
		IQueryResult reader = _db.execQuery(qry);
		
		// Each matching question becomes one entry; the reader is closed inside
		// fillListFromCursor.
		result = fillListFromCursor(reader);
		
		reader.close();
		return result;
	}
	
	//Always returns a result; if no row is found, a placeholder question
	//with a "No Data Available" description is returned
	public Questions alwaysLoadQuestion(Integer qid)
	{
		Questions result = null;
		
		IQuery qry = _db.createQuery(SelectQuestions + 
				" WHERE " +
                "QuestionID = @qid");      
		qry.addParameter("@qid", qid);
		IQueryResult reader = _db.execSingleResult(qry);
		
		if (reader.hasRows())
			result = fillFromCursor(reader);
		else
		{
			// The placeholder comes from the no-argument constructor with only its description
			// set, so its id and other fields keep whatever that constructor gives them.
			result = new Questions();
			result.setDescription("No Data Available");
		}
			
		
		reader.close();
		return result;		
	}
	
	public List<Questions> loadQuestionsWhere(String where)
	{
		// The where text is concatenated as-is after WHERE, not bound as a parameter, so it must
		// be complete SQL over the Questions columns (table alias Q).
		IQuery query = _db.createQuery(SelectQuestions+
						" WHERE "+where);
		IQueryResult reader = _db.execQuery(query);
		List<Questions> result = fillListFromCursor(reader);
		reader.close();
		return result;
	}
	
}
