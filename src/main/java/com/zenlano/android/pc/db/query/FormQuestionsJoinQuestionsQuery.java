/*
 * Reads form-question rows joined to their question rows and turns each result record into a
 * FormQuestionsJoinQuestions object, alongside smaller lookups on forms, questions, answers and
 * electronic forms. Instance methods use the database given to the constructor, while the static
 * helpers take an IDatabase argument. The list loaders append WHERE, JOIN or ORDER BY text to one
 * of the shared select strings, bind named parameters, and run the query. They then hand the
 * result to fillListFromCursor, which maps each record through fillFromCursor and closes the
 * result. Most queries keep only rows where both the form-question and the question are marked
 * active with 'Y'.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.FormQuestionsJoinQuestions;

import java.util.ArrayList;
import java.util.List;

/**
    * Select Query class used to return FormQuestionsJoinQuestions
    *
    */
public final class FormQuestionsJoinQuestionsQuery extends BaseQuery
{
    public FormQuestionsJoinQuestionsQuery(IDatabase db)
    {
        super(db);
    }
      
    /**
      * Fills FormQuestionsJoinQuestions from the current record in the IQueryResult
      * 
      * @param q - IQueryResult pointing to a record of FormQuestionsJoinQuestions
      * @return FormQuestionsJoinQuestions
      */
    public static FormQuestionsJoinQuestions fillFromCursor(IQueryResult q)
    {
        // Column names here must match the aliases in the select strings below: FQROWID and QROWID
        // keep the two tables' ROWID values apart, as FQQuestionID and QQuestionID do for the two
        // QuestionID columns. The argument order must follow the constructor's parameter order.
        FormQuestionsJoinQuestions obj = new FormQuestionsJoinQuestions(
            q.getIntAt("FQROWID"),
            q.getCharAt("FQactive"),
            q.getStringAt("AnswerType"),
            q.getIntAt("FormID"),
            q.getIntAt("FQID"),
            q.getIntAt("LowerLimit"),
            q.getIntAt("maxscore"),
            q.getIntAt("minscore"),
            q.getIntAt("MultiSelect"),
            q.getStringAt("postQuestionScript"),
            q.getStringAt("preQuestionScript"),
            q.getIntAt("FQQuestionID"),
            q.getIntAt("Seq"),
            q.getCharAt("specialquestioncode"),
            q.getIntAt("UpperLimit"),
            q.getIntAt("QROWID"),
            q.getCharAt("Qactive"),
            q.getIntAt("aicid"),
            q.getIntAt("ccid"),
            q.getStringAt("Description"),
            q.getCharAt("interdetailsrequired"),
            q.getIntAt("q_tcid"),
            q.getIntAt("QQuestionID") );
        
        // The object has just been read from storage, so it starts with no pending change.
        obj.setLWState(LWBase.LWStates.UNCHANGED);
        return obj;
    }
    
    /**
      * Fills a list of FormQuestionsJoinQuestions from the IQueryResult
      * 
      * @param q - IQueryResult pointing to a record of FormQuestionsJoinQuestions
      * @return List<FormQuestionsJoinQuestions>
      */
    public static List<FormQuestionsJoinQuestions> fillListFromCursor(IQueryResult q)
    {
        // The capacity is preset from the row count. Reading starts with moveNext, so the result
        // must sit before its first record or that record is skipped. The result is closed here,
        // so callers must not read it again.
        List<FormQuestionsJoinQuestions> l = new ArrayList<FormQuestionsJoinQuestions>(q.getRowCount());
        while(q.moveNext())
        {
            l.add(fillFromCursor(q));
        }
      	q.close();
  	  	return l;
    }
    
    /**
     * Same column list and join as SelectFormQuestionsJoinQuestions, but with DISTINCT; the goal
     * and intervention lookups use it because their extra join can repeat a row.
     */
    public final static String SelectDistinctFormQuestionsJoinQuestions = "Select DISTINCT FQ.ROWID AS FQROWID,FQ.active AS FQactive,AnswerType AS AnswerType,FormID AS FormID,FQID AS FQID,LowerLimit AS LowerLimit,maxscore AS maxscore,minscore AS minscore,MultiSelect AS MultiSelect,postQuestionScript AS postQuestionScript,preQuestionScript AS preQuestionScript,FQ.QuestionID AS FQQuestionID,Seq AS Seq,specialquestioncode AS specialquestioncode,UpperLimit AS UpperLimit,Q.ROWID AS QROWID,Q.active AS Qactive,aicid AS aicid,q.ccid AS ccid,Description AS Description,interdetailsrequired AS interdetailsrequired,q_tcid AS q_tcid,Q.QuestionID AS QQuestionID FROM FormQuestions as FQ  inner join Questions as Q on  FQ.[QuestionID] = Q.[QuestionID]";
    public final static String SelectFormQuestionsJoinQuestions = "Select FQ.ROWID AS FQROWID,FQ.active AS FQactive,AnswerType AS AnswerType,FormID AS FormID,FQID AS FQID,LowerLimit AS LowerLimit,maxscore AS maxscore,minscore AS minscore,MultiSelect AS MultiSelect,postQuestionScript AS postQuestionScript,preQuestionScript AS preQuestionScript,FQ.QuestionID AS FQQuestionID,Seq AS Seq,specialquestioncode AS specialquestioncode,UpperLimit AS UpperLimit,Q.ROWID AS QROWID,Q.active AS Qactive,aicid AS aicid,q.ccid AS ccid,Description AS Description,interdetailsrequired AS interdetailsrequired,q_tcid AS q_tcid,Q.QuestionID AS QQuestionID FROM FormQuestions as FQ  inner join Questions as Q on  FQ.[QuestionID] = Q.[QuestionID]";
    /**
     * Column list and join without the leading Select keyword, for callers that write their own
     * select prefix.
     */
    public final static String SelectFormQuestionsJoinQuestionsFields = "FQ.ROWID AS FQROWID,FQ.active AS FQactive,AnswerType AS AnswerType,FormID AS FormID,FQID AS FQID,LowerLimit AS LowerLimit,maxscore AS maxscore,minscore AS minscore,MultiSelect AS MultiSelect,postQuestionScript AS postQuestionScript,preQuestionScript AS preQuestionScript,FQ.QuestionID AS FQQuestionID,Seq AS Seq,specialquestioncode AS specialquestioncode,UpperLimit AS UpperLimit,Q.ROWID AS QROWID,Q.active AS Qactive,aicid AS aicid,q.ccid AS ccid,Description AS Description,interdetailsrequired AS interdetailsrequired,q_tcid AS q_tcid,Q.QuestionID AS QQuestionID FROM FormQuestions as FQ  inner join Questions as Q on  FQ.[QuestionID] = Q.[QuestionID]";

    public List<FormQuestionsJoinQuestions> loadActiveFormQuestions(int formID)
    {
        StringBuilder sb = new StringBuilder();
        // The filter uses the column aliases FQactive and Qactive from the select list rather than
        // table-qualified columns.
        sb.append(SelectFormQuestionsJoinQuestions)
            .append(" where (FormID = @formid) AND (FQactive='Y') AND (Qactive='Y')");

        IQuery q = _db.createQuery(sb.toString());
        q.addParameter("@formid",formID);

        IQueryResult queryResult = _db.execQuery(q);
        return fillListFromCursor(queryResult);
    }
    
    /**
     * Checks whether any of the given forms has at least one active question. The whole list is
     * bound to one parameter inside IN, and only the presence of a row is read before the result
     * is closed.
     */
    public static boolean hasActiveFormQuestions(IDatabase db, List<Integer> formIDs)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(SelectFormQuestionsJoinQuestions)
            .append(" where FormID in (@formIDList) AND (FQactive='Y') AND (Qactive='Y')");

        IQuery q = db.createQuery(sb.toString());
        q.addParameter("@formIDList",formIDs);

        IQueryResult queryResult = db.execSingleResult(q);
        boolean hasRows = queryResult.hasRows();
        queryResult.close();
        return hasRows;
    }
    
    public static List<Integer> getActiveForms(IDatabase db, List<Integer> formIDs)
    {
    	// Null or empty input returns an empty list without touching the database.
    	if(formIDs == null || formIDs.isEmpty())
    		return new ArrayList<Integer>();
    	
        // DISTINCT returns each form ID once even when a form has many active questions.
        IQuery q = db.createQuery("SELECT DISTINCT FQ.FormID FROM FormQuestions " +
                "as FQ inner join Questions as Q on FQ.[QuestionID] = Q.[QuestionID] " +
                "WHERE FQ.FormID in (@formIDList) AND (FQ.active='Y') AND (Q.active='Y')");
        q.addParameter("@formIDList", formIDs);

        IQueryResult queryResult = db.execQuery(q);
        List<Integer> activeForms = new ArrayList<Integer>(queryResult.getRowCount());
        while(queryResult.moveNext())
        {
        	// Column 0 is FQ.FormID, the only selected column; null values are skipped.
        	Integer active = queryResult.getIntAt(0);
        	if(active != null)
        		activeForms.add(active);
        }
        queryResult.close();
        return activeForms;
    }
    
    public List<FormQuestionsJoinQuestions> loadQuestionsByFormID(int formID)
    {
        StringBuilder sb = new StringBuilder();
        
        // Rows are ordered by Seq, with ties broken by question ID; for example (Seq 1, Q 7), (Seq
        // 1, Q 3), (Seq 0, Q 9) come back as Q 9, Q 3, Q 7.
        sb.append(SelectFormQuestionsJoinQuestions)
          .append(" WHERE (FQ.FormID = @formid) AND (FQ.active = 'Y') AND (Q.active = 'Y') ORDER BY Seq, QQuestionID ASC");
        
        IQuery q = _db.createQuery(sb.toString());
        q.addParameter("@formid", formID); 
        IQueryResult queryResult = _db.execQuery(q);
        return fillListFromCursor(queryResult);
    }
    
    public List<FormQuestionsJoinQuestions> loadQuestionsForMultipleForms(List<Integer> formIds)
    {
        StringBuilder sb = new StringBuilder();
        
        // The ORDER BY has no FormID, so questions from different forms interleave by Seq instead
        // of being grouped by form.
        sb.append(SelectFormQuestionsJoinQuestions)
          .append(" WHERE (FQ.FormID IN (@formids)) AND (FQ.active = 'Y') AND (Q.active = 'Y') ORDER BY Seq, QQuestionID ASC");
        
        IQuery q = _db.createQuery(sb.toString());
        q.addParameter("@formids", formIds); 
        IQueryResult queryResult = _db.execQuery(q);
        return fillListFromCursor(queryResult);
    }
    
    /**
     * Returns the active questions of the goal forms that PatientInterGoalForms links to the given
     * intervention form. DISTINCT drops the copies produced when a goal form is linked more than
     * once.
     */
    public List<FormQuestionsJoinQuestions> getGoalsByInterventionFormID(int intFormId)
    {
    	StringBuilder sb = new StringBuilder();
    	
    	sb.append(SelectDistinctFormQuestionsJoinQuestions)
          .append(" inner join PatientInterGoalForms pigf on fq.FormID = pigf.GoalFormID " )
          .append(" where (pigf.InterFormID = @InterFormID) AND (FQ.active = 'Y') AND (Q.active = 'Y')"); 
    	
        IQuery q = _db.createQuery(sb.toString());
        q.addParameter("@InterFormID", intFormId); 
        IQueryResult queryResult = _db.execQuery(q);
        return fillListFromCursor(queryResult);
    }
    
    /**
     * Mirror of getGoalsByInterventionFormID: returns the active questions of the intervention
     * forms linked to the given goal form.
     */
    public List<FormQuestionsJoinQuestions> getInterventionsByGoalFormID(int goalFormId)
    {
    	StringBuilder sb = new StringBuilder();
    	
    	sb.append(SelectDistinctFormQuestionsJoinQuestions)
          .append(" inner join PatientInterGoalForms pigf on fq.FormID = pigf.InterFormID " )
          .append(" where (pigf.GoalFormID = @GoalFormID) AND (FQ.active = 'Y') AND (Q.active = 'Y')"); 
    	
        IQuery q = _db.createQuery(sb.toString());
        q.addParameter("@GoalFormID", goalFormId); 
        IQueryResult queryResult = _db.execQuery(q);
        return fillListFromCursor(queryResult);
    }
    
    /**
     * Returns the Description of the question with this ID, or defaultText when no row matches.
     * The active flag is not checked here.
     */
    public static String getQuestionText(IDatabase db,int questionID,String defaultText)
    {
    	String description;
    	
    	IQuery q = db.createQuery("SELECT Description from Questions where questionID = @questionID");
    	q.addParameter("@questionID",questionID);
    	
    	IQueryResult queryResult = db.execSingleResult(q);
    	
    	if (queryResult.hasRows())
    		description = queryResult.getStringAt(0);
    	else
    		description = defaultText;
    	
        queryResult.close();
    	
    	return description;
    }
    
    /**
     * Same lookup as getQuestionText, run against the Answers table.
     */
    public static String getQuestionAnswerText(IDatabase db, int answerID,String defaultText)
    {
    	String description;
    	
    	IQuery q = db.createQuery("SELECT Description from Answers where answerID = @answerID");
    	q.addParameter("@answerID",answerID);
    	
    	IQueryResult queryResult = db.execSingleResult(q);
    	
    	if (queryResult.hasRows())
    		description = queryResult.getStringAt(0);
    	else
    		description = defaultText;
    	
        queryResult.close();
    	
    	return description;
    }
    
    /**
     * True when some active form-question uses this question and the question itself is active.
     * SELECT 1 with LIMIT 1 is enough, because only existence matters.
     */
    public static boolean doesQuestionExist(final IDatabase db, final int questionId)
    {
    	final String queryString = "SELECT 1 FROM FormQuestions as FQ inner join " +
    			"Questions as Q on FQ.[QuestionID] = Q.[QuestionID] " +
    			"WHERE FQ.[QuestionID] = @questionId AND (FQ.active='Y') AND (Q.active='Y') LIMIT 1";
    	
		final IQuery query = db.createQuery(queryString);
		query.addParameter("@questionId", questionId);
		final IQueryResult result = db.execSingleResult(query);
		
		// The finally block closes the result even if hasRows throws.
		try
		{
			return result.hasRows();
		}
		finally
		{
			result.close();
		}
    }
    
    /**
     * Collects the primary form IDs of active form-questions for this question, restricted to
     * electronic forms offered at the given branch and for the given service code on the visit
     * date.
     */
    public static List<Integer> getPrimaryESFormsByQID(final IDatabase db, final int questionId, final String branchCode, final HDateTime visitDate, final int serviceCode)
    {
    	List<Integer> primaryESForms = new ArrayList<Integer>();
    	// COALESCE uses PrimaryFormID when it is set and FormID otherwise; for example,
    	// PrimaryFormID null with FormID 12 gives 12, while PrimaryFormID 5 with FormID 12 gives
    	// 5. DISTINCT lists each resulting ID once.
    	final String queryString = "SELECT DISTINCT COALESCE(FQ.[PrimaryFormID] ,FQ.[FormID]) AS PrimaryFormID "
    			+ "FROM FormQuestions as FQ "
    			+ "INNER JOIN ElectronicForms AS EF ON EF.[PrimaryFormID] = COALESCE(FQ.[PrimaryFormID] ,FQ.[FormID]) "
    			+ "INNER JOIN ElectronicFormBranches AS EFB ON EFB.[FormID] = EF.[FormID] "
        		+ "INNER JOIN ElectronicFormsToServiceCodes AS EFSC ON EFSC.[FormID] = EF.[FormID]"
        		+ "WHERE FQ.[QuestionID] = @questionId "
        		+	"AND EFB.BranchCode = @branchCode "
        		+	"AND EFSC.ServiceCodeId = @serviceCode "
        		+	"AND (@visitDate IS NULL OR ("
        		+		"(EFSC.EffectiveFrom IS NULL OR EFSC.EffectiveFrom <= @visitDate) "
        		+		"AND (EFSC.EffectiveTo IS NULL OR EFSC.EffectiveTo >= @visitDate)))"
        		+	"AND FQ.[active] = 'Y' ";
    
		final IQuery query = db.createQuery(queryString);
		query.addParameter("@questionId", questionId);
		query.addParameter("@branchCode", branchCode);
		// A null visitDate makes the date test pass for every row. Otherwise the date must fall
		// inside the inclusive EffectiveFrom..EffectiveTo range, where a null bound is open; a set
		// From with a null To matches any visit on or after From.
		query.addParameter("@visitDate", visitDate);
		query.addParameter("@serviceCode", serviceCode);
		final IQueryResult result = db.execQuery(query);
		
		try
		{
			// collect the primary form id of each result row
			while(result.moveNext())
			{
				primaryESForms.add(result.getIntAt("PrimaryFormID"));
			}
		}
		finally
		{
			// Closed in finally so the result is released even if reading a row throws.
			result.close();
		}
		
		return primaryESForms;
    }
    
}
