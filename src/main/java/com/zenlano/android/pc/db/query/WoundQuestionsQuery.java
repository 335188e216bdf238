package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.WoundQuestions;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads WoundQuestions rows. The instance methods query through the database given to the
 * constructor, while the static fill methods only read an existing cursor.
 */
public class WoundQuestionsQuery extends BaseQuery {

	//constructor
	public WoundQuestionsQuery(IDatabase db) {
		super(db);
	}
	
	//SELECT...FROM
	public static final String SelectWoundQuestions =
    "SELECT " +
    "ROWID AS ROWID," +
    "answertype AS answertype," +
    "postQuestionScript AS postQuestionScript," +
    "preQuestionScript AS preQuestionScript," +
    "questionid AS questionid," +
    "questionshorttext AS questionshorttext," +
    "questiontext AS questiontext," +
    "referencetext AS referencetext," +
    "specialquestioncode AS specialquestioncode," +
    "summaryvisible AS summaryvisible," +
    "WAT AS WAT,"+
    "LowerLimit AS LowerLimit, "+ 
    "UpperLimit AS UpperLimit " +
    "FROM WoundQuestions as WQ ";

    /// <summary>
    /// Fill a WoundQuestions object from the current cursor one row at a time
    /// </summary>
    /// <param name="r">Cursor to use</param>
    /// <returns>A filled WoundQuestions object</returns>
    public static WoundQuestions fillFromCursor(IQueryResult r)
    {
        // Arguments must follow the WoundQuestions constructor order. specialquestioncode,
        // summaryvisible and WAT are read as single characters, and the limits are read as
        // doubles.
        WoundQuestions lw = new WoundQuestions(
            r.getIntAt("ROWID"),
            r.getIntAt("answertype"),
            r.getStringAt("postQuestionScript"),
            r.getStringAt("preQuestionScript"),
            r.getIntAt("questionid"),
            r.getStringAt("questionshorttext"),
            r.getStringAt("questiontext"),
            r.getStringAt("referencetext"),
            r.getCharAt("specialquestioncode"),
            r.getCharAt("summaryvisible"),
            r.getCharAt("WAT"), 
            r.getDoubleAt("LowerLimit"),
            r.getDoubleAt("UpperLimit"));

        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }

    /// <summary>
    /// Fill a List of WoundQuestions
    /// </summary>
    /// <param name="r">IQueryResult object to use</param>
    /// <returns>List of WoundQuestions</returns>
    public static List<WoundQuestions> fillListFromCursor(IQueryResult r)
    {
        // Presizes the list from the row count and closes the cursor once every row has been read.
        List<WoundQuestions> llw = new ArrayList<WoundQuestions>(r.getRowCount());
        while (r.moveNext())
        {
            llw.add(fillFromCursor(r));
        }
        r.close();
        return llw;
    }

    /// <summary>
    /// Load the WoundQuestions with the given question id
    /// </summary>
    /// <param name='questionid'>the question id</param>
    /// <returns>List of WoundQuestions</returns>
    public List<WoundQuestions> loadByQuestionID(int questionid)
    {
        // Returns a list because nothing in the query limits it to one row per question id.
        String sql = SelectWoundQuestions + " WHERE questionid = @questionid";
		
        IQuery q = _db.createQuery(sql);
        q.addParameter("@questionid", questionid);
        IQueryResult dbResult = _db.execQuery(q);
        return fillListFromCursor(dbResult);
    }
    
    /**
     * Returns only questions flagged for the summary. A null group id returns an empty list
     * without touching the database, because no group row can match it.
     */
    public List<WoundQuestions> loadSummaryQuestions(Integer groupid)
    {
        // WOUNDQUESTIONS 7: Summary-visible questions that belong to a group ID
    	
    	if(groupid == null){
    		return new ArrayList<WoundQuestions>();
        }
    	
        // IN only tests membership, so a question listed several times for the group in
        // WoundGroupBranching still comes back once.
        String sql = SelectWoundQuestions + " " + 
			   		"WHERE summaryvisible= 'Y' and questionid IN (SELECT questionid FROM WoundGroupBranching WHERE GroupID = @groupID)";
        
        IQuery q = _db.createQuery(sql);
        q.addParameter("@groupID", groupid);
        return fillListFromCursor(_db.execQuery(q));
    }

    /// <summary>
    /// WOUNDQUESTIONS 1: Questions that belong to a group ID
    /// </summary>
    /// <param name="groupid">id of groups to bring back questions for</param>
    /// <returns>List of WoundQuestions</returns>
    public List<WoundQuestions> loadQuestions(Integer groupid)
    {
    	
    	// A null group id returns an empty list without querying.
    	if(groupid == null){
    		return new ArrayList<WoundQuestions>();
        }
    	
        // This is the same group filter as loadSummaryQuestions, but without the summaryvisible =
        // 'Y' restriction.
        String sql = SelectWoundQuestions + " " + 
        			"WHERE questionid IN (SELECT questionid FROM WoundGroupBranching WHERE GroupID = @groupID)";
        
        IQuery q = _db.createQuery(sql);
        q.addParameter("@groupID", groupid);
        return fillListFromCursor(_db.execQuery(q));
    }
}
