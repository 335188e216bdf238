/*
 * Loads validation rules that pair a question id with an answer id for a service line type,
 * discipline and set of diagnosis ids, and uses such rules to find the forms of a csvid that hold
 * a matching answer. getValidationQuestions builds a parameterised SELECT and hands the result to
 * fillListFromCursor, which maps each row through fillFromCursor and closes the reader.
 * getDSMFailedForms takes a rule list and loads the FormAnswers rows for the rules' question ids
 * through FormAnswersQuery. It returns the distinct parent form ids whose answers contain a rule's
 * answer id.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.IFormAnswers;
import com.zenlano.pc.interfaces.lw.QuestionValidations;

import java.util.ArrayList;
import java.util.List;

/**
 * The following implements an SQL Query for the backing database table: QuestionValidations
 */
public final class QuestionValidationsQuery extends BaseQuery
{
/**
 * Every column is given an explicit alias, and fillFromCursor reads each one by that alias, so a
 * column renamed here must be renamed there too.
 */
public static final String SelectQuestionValidations = 
		"SELECT ROWID AS ROWID," +
		"answerid AS answerid," +
		"criticallevel AS criticallevel," +
		"diagid AS diagid," +
		"discipline AS discipline," +
		"message AS message," +
		"questionid AS questionid," +
		"servicelinetype AS servicelinetype " +
		"FROM QuestionValidations as QV ";
	
	public QuestionValidationsQuery(IDatabase db)
	{
		super(db);
	}
	
	/**
	 * Reads the current row in the order the QuestionValidations constructor takes its arguments,
	 * and marks the object UNCHANGED so a freshly loaded rule is not treated as new or edited.
	 */
	public static QuestionValidations fillFromCursor(IQueryResult reader)
	{
		QuestionValidations result = new QuestionValidations(
		    reader.getIntAt("ROWID"),                                         //rowid 		
		    
		    reader.getIntAt("answerid"),                                         //answerid 		
		    
		    reader.getCharAt("criticallevel"),                                        //criticallevel 		
		    
		    reader.getIntAt("diagid"),                                         //diagid 		
		    
		    reader.getStringAt("discipline"),                                     //discipline 		
		    
		    reader.getStringAt("message"),                                     //message 		
		    
		    reader.getIntAt("questionid"),                                         //questionid 		
		    
		    reader.getIntAt("servicelinetype"));                               //servicelinetype 		
		
		result.setLWState(LWBase.LWStates.UNCHANGED);
		return result;
	}
	
	public static List<QuestionValidations> fillListFromCursor(IQueryResult reader)
	{
		// The row count only presizes the list; moveNext drives the loop, and the reader is closed
		// here, so callers must not read from it afterwards.
		List<QuestionValidations> result = new ArrayList<QuestionValidations>(reader.getRowCount());
		
		while(reader.moveNext())
		{
			result.add(fillFromCursor(reader));
		}
		
		reader.close();
		return result;
	}
	
	
	public static List<QuestionValidations> getValidationQuestions(IDatabase db,String discipline, int servicelinetype, List<Integer> diagList)
	{
        // A null or empty diagnosis list returns a new empty list without touching the database,
        // so the IN clause is never built with no ids.
        if (diagList == null || diagList.isEmpty()) return new ArrayList<QuestionValidations>();
        
		// A null or empty discipline falls back to "SN"; the value is matched with LIKE, so any
		// wildcard characters in it act as a pattern.
		String discplineFilter = (discipline == null || discipline.equals(""))?
				"SN": discipline;
		
		String qryTxt = SelectQuestionValidations + 
				" WHERE (servicelinetype = @servicelinetype) " + 
				"AND (diagid in (@diagIdList))" +
				" AND (discipline LIKE @discipline) "+
				"AND (questionid IS NOT NULL) AND (answerid IS NOT NULL)";
		
		IQuery qry = db.createQuery(qryTxt);
	    
	    qry.addParameter("@discipline", discplineFilter);  
	    // The whole list is bound as one parameter inside the IN (...) clause.
	    qry.addParameter("@diagIdList",diagList);              
	    qry.addParameter("@servicelinetype", servicelinetype); 
	    
	    IQueryResult reader = db.execQuery(qry);  
	    return fillListFromCursor(reader);
	}
	
	public static List<Integer> getDSMFailedForms(IDatabase db,int csvid,List<QuestionValidations> questionValidations,char formType)
	{
		FormAnswersQuery fAQry = new FormAnswersQuery(db);
		
		List<IFormAnswers> matchedFormAnswers = new ArrayList<IFormAnswers>();
		List<Integer> dsmFailedFormIds = new ArrayList<Integer>();

		// With no rules there is nothing to match, so no FormAnswers query is run.
		if (questionValidations.isEmpty()) return dsmFailedFormIds;
		
		//Pull all FormAnswers for these questions so we can match them up
		//first build a list of question Ids
		List<Integer> qIds = new ArrayList<Integer>();
		for(QuestionValidations qv: questionValidations)
			qIds.add(qv.getquestionid());
		
		//now query
		List<IFormAnswers> fALst = fAQry.loadByCsvidAndFormTypeAndQuestionIDs(csvid, formType, qIds,null);
		
		//See if we matched any questionids/answerids that might fail DSM
		for(IFormAnswers fA: fALst)
		{
			List<Integer> answers = fA.getAnswers();
			// Each form answer is checked against every rule with the same question id. For
			// example, rules (q5,a1) and (q5,a2) and an answer on form 9 to q5 with answers [1,2]
			// add that answer twice, and the loop below still returns just [9].
			for(QuestionValidations qv : questionValidations)
			{
				// equals compares the boxed id values; == on two Integer objects can be false for
				// equal ids outside the small cached range.
				if (qv.getquestionid().equals(fA.getQuestionID()))
					if (answers.contains(qv.getanswerid()))
						matchedFormAnswers.add(fA);
			}			
		}
		
		//Now check to see which forms these questions were questions on
		for(IFormAnswers fA: matchedFormAnswers)
		{
			int fid = fA.getParentFormID();
			// The contains check keeps each parent form id once, in first-seen order.
			if (!dsmFailedFormIds.contains(fid))
				dsmFailedFormIds.add(fid);
		}
		
		return dsmFailedFormIds;
		
	}
}
