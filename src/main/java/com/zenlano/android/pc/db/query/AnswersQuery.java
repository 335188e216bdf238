/*
 * Loads the possible answers for a question on a form by joining PossibleAnswers to Answers on
 * AnswerID. It also looks up single answer texts and the forms that answers lead to. The list
 * lookups add filters to SelectAnswers, bind parameters and build Answers objects through
 * fillListFromCursor, which closes the result. The static helpers take the database as an
 * argument, while the instance methods use the database passed to the constructor. getChildFormIds
 * reads NextFormID values through ChildFormIDs objects and unwraps them to plain integers.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.Answers;
import com.zenlano.pc.interfaces.lw.ChildFormIDs;

import java.util.ArrayList;
import java.util.List;

public final class AnswersQuery extends BaseQuery {

    /**
     * ROWID, active and AnswerID exist in both tables, so they are qualified and aliased with PA
     * or A prefixes to keep the names distinct for fillFromCursor. All other columns are left
     * unqualified.
     */
    public static final String SelectAnswers = 
            "SELECT PA.ROWID AS PAROWID,PA.active AS PAactive,PA.AnswerID AS PAAnswerID,AnswerSeq AS AnswerSeq,FormID AS FormID,NeedsValidation AS NeedsValidation,NextFormID AS NextFormID,PAID AS PAID,QuestionID AS QuestionID,score AS score,A.ROWID AS AROWID,A.active AS Aactive,A.AnswerID AS AAnswerID,Description AS Description,oasistext AS oasistext" +
                    " FROM PossibleAnswers as PA  inner join Answers as A on  PA.AnswerID = A.AnswerID";



    public AnswersQuery(IDatabase db) {
        super(db);
    }

    /**
     * Reads both halves of the joined row by alias and marks the object UNCHANGED. It does not
     * move or close the result.
     */
    static public Answers fillFromCursor(IQueryResult cur) {
        Answers obj = new Answers( 
                cur.getIntAt("PAROWID"),
                cur.getCharAt("PAactive"),
                cur.getIntAt("PAAnswerID"),
                cur.getIntAt("AnswerSeq"),
                cur.getIntAt("FormID"),
                cur.getIntAt("NeedsValidation"),
                cur.getIntAt("NextFormID"),
                cur.getIntAt("PAID"),
                cur.getIntAt("QuestionID"),
                cur.getIntAt("score"),
                cur.getIntAt("AROWID"),
                cur.getCharAt("Aactive"),
                cur.getIntAt("AAnswerID"),
                cur.getStringAt("Description"),
                cur.getStringAt("oasistext")
          );
        
        obj.setLWState(LWBase.LWStates.UNCHANGED);
        return obj;
    }

    /**
     * Collects every remaining row, then closes the result. No matches give an empty list.
     */
    static public List<Answers> fillListFromCursor(IQueryResult cur) {
        List<Answers> list = new ArrayList<Answers>(cur.getRowCount());
        while (cur.moveNext()) {
            Answers obj = fillFromCursor(cur);
            list.add(obj);
        }
        cur.close();
        return list;
    }

    // Return active possible answers for the specified question in a given form
    public List<Answers> loadAnswers(int formid, int questionID) {
        // An answer is returned only when both its PossibleAnswers row and its Answers row have
        // active 'Y'. Results are ordered by AnswerSeq.
        final IQuery query = _db.createQuery( 
        SelectAnswers + 
        " WHERE (PA.FormID = @formid) AND (PA.QuestionID = @questionid)" +
        " AND (PA.active='Y') AND (A.active='Y')"+
        " ORDER BY AnswerSeq ASC");

        query.addParameter("@formid", formid);
        query.addParameter("@questionid", questionID);
        
        IQueryResult cur = _db.execQuery(query);
        return fillListFromCursor(cur);
    }

    // Return the information for a specific possible answer
    public Answers loadAnswer(int formid, int questionID, int answerID) {
        
        // Unlike loadAnswers, this lookup does not filter on active, so inactive answers are still
        // found.
        final IQuery query = _db.createQuery( 
        SelectAnswers + 
        " WHERE (PA.FormID = @formid) AND (PA.QuestionID = @questionid)" +
        " AND (PA.AnswerID = @answerid)" +
        " ORDER BY AnswerSeq ASC");

        query.addParameter("@formid", formid);
        query.addParameter("@questionid", questionID);
        query.addParameter("@answerid", answerID);

        IQueryResult cur = _db.execSingleResult(query);
        // The single result is read in place without moveNext. With no rows, the method returns
        // null. The result is closed here because fillFromCursor does not close it.
        Answers answer = cur.hasRows() ? fillFromCursor(cur): null;
        cur.close();

        return answer;
    }


    /** Get an answers text */
    public String getAnswerText(Integer answerID, String defaultAnswer)
    {
    	// Checking for null first prevents the Integer from being unboxed into the int parameter
    	// of the static overload, which would throw NullPointerException.
    	if (answerID == null)
    	{
    		return defaultAnswer;
    	}
    	
    	String answer = getAnswerText(_db, answerID, defaultAnswer);
    	
    	if (answer != null)
    		return answer;
    	else
    		return defaultAnswer;
    }
    
    /** Get an answers text */
    static public String getAnswerText(IDatabase db, int answerID, String defaultAnswer)
    {
    	final IQuery query = db.createQuery("SELECT Description FROM Answers WHERE AnswerID=@answerID");
    	query.addParameter("@answerID", answerID);

    	// When no Answers row has this id, the scalar is null and the default is returned. An
    	// empty Description is returned as it is.
    	String answer = db.execStringScalar(query);
    	
    	return answer != null ? answer : defaultAnswer;
    }
    
    static public String getOasisAnswerText(IDatabase db, int answerID, String defaultAnswer)
    {
    	final IQuery query = db.createQuery("SELECT oasistext FROM Answers WHERE AnswerID=@answerID");
    	query.addParameter("@answerID", answerID);

    	String answer = db.execStringScalar(query);

    	// An empty oasistext also falls back to the default, unlike getAnswerText.
    	if (answer != null && answer.length() != 0)
    		return answer;
    	else
    		return defaultAnswer;
    }
    
    /**
     * Builds a ChildFormIDs from the NextFormID column alone, so it works on the one-column result
     * of getChildFormIds.
     */
    static public ChildFormIDs fillFromParentId(IQueryResult cur) {
    	ChildFormIDs obj = new ChildFormIDs(
                cur.getIntAt("NextFormID")
          );
    	obj.setLWState(LWBase.LWStates.UNCHANGED);
        return obj;
    }
    
    static public List<ChildFormIDs> fillChildFormListFromCursor(IQueryResult cur) {
        List<ChildFormIDs> list = new ArrayList<ChildFormIDs>(cur.getRowCount());
        while (cur.moveNext()) {
        	list.add(fillFromParentId(cur));
        }
        cur.close();
        return list;
    }

    
    static public List<Integer> getChildFormIds(IDatabase db, final List<Integer> formIds)
    {
    	// NOTNULL is SQLite's form of IS NOT NULL, so answers that lead to no next form are
    	// skipped. The whole list of form ids is bound to the single @parentId placeholder.
    	final IQuery query = db.createQuery("Select NextFormID from PossibleAnswers where FormID in (@parentId)" +
    			" and NextFormID NOTNULL");
    	query.addParameter("@parentId", formIds);

    	IQueryResult cur = db.execQuery(query);
    	
	    List<ChildFormIDs> objList = fillChildFormListFromCursor(cur);

	    // Duplicate NextFormID values are kept, one entry for each matching PossibleAnswers row.
	    List<Integer> childFormIds = new ArrayList<Integer>();
		for(ChildFormIDs obj : objList)
		{
			childFormIds.add(obj.getChilfFormIDs());	
		}
		
		cur.close();

		return childFormIds;
    }

}
