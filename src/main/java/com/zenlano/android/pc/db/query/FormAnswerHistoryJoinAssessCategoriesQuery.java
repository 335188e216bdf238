/*
 * Loads rows of FormAnswerHistory joined with their assessment category and, where present, the
 * matching agent, service code, question and form question, and turns each row into one
 * FormAnswerHistoryJoinAssessCategories object. Each load method appends a WHERE clause to one of
 * two SELECT constants, binds its named parameters, runs the query on the database handed to the
 * constructor, and passes the result to fillListFromCursor. fillListFromCursor walks the cursor
 * row by row, calling fillFromCursor for each row, then closes the cursor. Both SELECT constants
 * alias their columns identically, so a single row mapper serves every query.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.FormAnswerHistoryJoinAssessCategories;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own beyond what BaseQuery keeps, so one instance can serve any number of
 * load calls on the same database.
 */
public final class FormAnswerHistoryJoinAssessCategoriesQuery extends BaseQuery
{


    /**
     * The database is passed to BaseQuery, and the load methods reach it through the inherited _db
     * field, so it must be non-null before any load method is called.
     */
    public FormAnswerHistoryJoinAssessCategoriesQuery(IDatabase database)
    {
		super(database);
    }


/******* Query Constants *******/
	
	public static final String SelectFormAnswerHistoryJoinAssessCategories = "SELECT FAH.ROWID AS FAHROWID,FAH.agentId AS FAHagentId,answer AS answer,answeristext AS answeristext,assesscategoryid AS assesscategoryid,cevid AS cevid,epiid AS epiid,ftype AS ftype,qid AS qid,scId AS scId,visitDate AS visitDate,AC.ROWID AS ACROWID,AC.aicid AS ACaicid,AssessID AS AssessID,AC.Description AS ACDescription,EffectiveFrom AS EffectiveFrom,EffectiveTo AS EffectiveTo,AC.FormID AS ACFormID,Integumentary AS Integumentary,Location AS Location,AC.Seq AS ACSeq,ServiceCode AS ServiceCode,A.ROWID AS AROWID,A.active AS Aactive,A.AgentID AS AAgentID,CITY AS CITY,defaultmileagepaymethod AS defaultmileagepaymethod,A.discipline AS Adiscipline,FullName AS FullName,primaryjobid AS primaryjobid,signaturetitle AS signaturetitle,STATE AS STATE,STREET AS STREET,ZIP AS ZIP,SC.ROWID AS SCROWID,SC.active AS SCactive,Billable AS Billable,DCSCID AS DCSCID,DeathSCID AS DeathSCID,SC.Description AS SCDescription,SC.Discipline AS SCDiscipline,MinExpectedInHomeInMinutes AS MinExpectedInHomeInMinutes,payable AS payable,PHESCID AS PHESCID,PointCareFormat AS PointCareFormat,productivitypoints AS productivitypoints,SCICSCID AS SCICSCID,sctid AS sctid,SvcCode AS SvcCode,SvcCodeID AS SvcCodeID,TransferSCID AS TransferSCID,VisitType AS VisitType,Q.ROWID AS QROWID,Q.active AS Qactive,Q.aicid AS Qaicid,ccid AS ccid,Q.Description AS QDescription,interdetailsrequired AS interdetailsrequired,q_tcid AS q_tcid,Q.QuestionID AS QQuestionID,FQ.ROWID AS FQROWID,FQ.active AS FQactive,AnswerType AS AnswerType,FQ.FormID AS FQFormID,FQID AS FQID,LowerLimit AS LowerLimit,maxscore AS maxscore,minscore AS minscore,MultiSelect AS MultiSelect,postQuestionScript AS postQuestionScript,preQuestionScript AS preQuestionScript,FQ.QuestionID AS FQQuestionID,FQ.Seq AS FQSeq,specialquestioncode AS specialquestioncode,UpperLimit AS UpperLimit FROM FormAnswerHistory as FAH  inner join AssessCategories as AC on  assesscategoryid = AssessID left join Agents as A on  FAH.agentId = A.AgentID left join ServiceCodes as SC on  scId = SvcCodeID left join Questions as Q on  qid = Q.QuestionID left join FormQuestions as FQ on  qid = FQ.QuestionID";


	public static final String SelectFormAnswerHistoryJoinAssessCategoriesCatType = "SELECT FAH.ROWID AS FAHROWID,FAH.agentId AS FAHagentId,answer AS answer,answeristext AS answeristext,assesscategoryid AS assesscategoryid,cevid AS cevid,epiid AS epiid,ftype AS ftype,qid AS qid,scId AS scId,visitDate AS visitDate,AC.ROWID AS ACROWID,AC.aicid AS ACaicid,AssessID AS AssessID,AC.Description AS ACDescription,EffectiveFrom AS EffectiveFrom,EffectiveTo AS EffectiveTo,AC.FormID AS ACFormID,Integumentary AS Integumentary,Location AS Location,AC.Seq AS ACSeq,ServiceCode AS ServiceCode,A.ROWID AS AROWID,A.active AS Aactive,A.AgentID AS AAgentID,CITY AS CITY,defaultmileagepaymethod AS defaultmileagepaymethod,A.discipline AS Adiscipline,FullName AS FullName,primaryjobid AS primaryjobid,signaturetitle AS signaturetitle,STATE AS STATE,STREET AS STREET,ZIP AS ZIP,SC.ROWID AS SCROWID,SC.active AS SCactive,Billable AS Billable,DCSCID AS DCSCID,DeathSCID AS DeathSCID,SC.Description AS SCDescription,SC.Discipline AS SCDiscipline,MinExpectedInHomeInMinutes AS MinExpectedInHomeInMinutes,payable AS payable,PHESCID AS PHESCID,PointCareFormat AS PointCareFormat,productivitypoints AS productivitypoints,SCICSCID AS SCICSCID,sctid AS sctid,SvcCode AS SvcCode,SvcCodeID AS SvcCodeID,TransferSCID AS TransferSCID,VisitType AS VisitType,Q.ROWID AS QROWID,Q.active AS Qactive,Q.aicid AS Qaicid,ccid AS ccid,Q.Description AS QDescription,interdetailsrequired AS interdetailsrequired,q_tcid AS q_tcid,Q.QuestionID AS QQuestionID,FQ.ROWID AS FQROWID,FQ.active AS FQactive,AnswerType AS AnswerType,FQ.FormID AS FQFormID,FQID AS FQID,LowerLimit AS LowerLimit,maxscore AS maxscore,minscore AS minscore,MultiSelect AS MultiSelect,postQuestionScript AS postQuestionScript,preQuestionScript AS preQuestionScript,FQ.QuestionID AS FQQuestionID,FQ.Seq AS FQSeq,specialquestioncode AS specialquestioncode,UpperLimit AS UpperLimit FROM FormAnswerHistory as FAH inner join AssessCategories as AC on (ac.assessID = fah.assessCategoryID AND ac.description LIKE @accesscat ESCAPE '~' ) left join Agents as A on (a.agentid = fah.agentid) left join ServiceCodes as SC on (sc.svccodeid = fah.scid) left join Questions as Q on (q.questionId = fah.qid) left join FormQuestions as FQ on (fq.formId = ac.formId AND fq.questionId = fah.qid) ";


    /**
     * Reads only the row the cursor currently points at, looking every column up by its alias from
     * the SELECT list. The constructor arguments are positional, so any alias added to or
     * reordered in the SQL must be mirrored here in the same order. Columns from the left-joined
     * tables come back with no match when the join finds no row, and the resulting value is
     * whatever the IQueryResult getters yield for that.
     */
    public static FormAnswerHistoryJoinAssessCategories fillFromCursor(IQueryResult result)
    {
        FormAnswerHistoryJoinAssessCategories outBase = new FormAnswerHistoryJoinAssessCategories(
			result.getIntAt("FAHROWID"), //ROWID
			result.getIntAt("FAHagentId"), //agentId
			result.getStringAt("answer"), //answer
			result.getCharAt("answeristext"), //answeristext
			result.getIntAt("assesscategoryid"), //assesscategoryid
			result.getIntAt("cevid"), //cevid
			result.getIntAt("epiid"), //epiid
			result.getCharAt("ftype"), //ftype
			result.getIntAt("qid"), //qid
			result.getIntAt("scId"), //scId
			result.getDateTimeAt("visitDate"), //visitDate
			result.getIntAt("ACROWID"), //ACROWID
			result.getIntAt("ACaicid"), //aicid
			result.getIntAt("AssessID"), //AssessID
			result.getStringAt("ACDescription"), //Description
			result.getDateTimeAt("EffectiveFrom"), //EffectiveFrom
			result.getDateTimeAt("EffectiveTo"), //EffectiveTo
			result.getIntAt("ACFormID"), //FormID
			result.getCharAt("Integumentary"), //Integumentary
			result.getStringAt("Location"), //Location
			result.getIntAt("ACSeq"), //Seq
			result.getStringAt("ServiceCode"), //ServiceCode
			result.getIntAt("AROWID"), //AROWID
			result.getCharAt("Aactive"), //active
			result.getIntAt("AAgentID"), //AgentID
			result.getStringAt("CITY"), //CITY
			result.getStringAt("defaultmileagepaymethod"), //defaultmileagepaymethod
			result.getStringAt("Adiscipline"), //discipline
			result.getStringAt("FullName"), //FullName
			result.getIntAt("primaryjobid"), //primaryjobid
			result.getStringAt("signaturetitle"), //signaturetitle
			result.getStringAt("STATE"), //STATE
			result.getStringAt("STREET"), //STREET
			result.getStringAt("ZIP"), //ZIP
			result.getIntAt("SCROWID"), //SCROWID
			result.getCharAt("SCactive"), //active
			result.getCharAt("Billable"), //Billable
			result.getIntAt("DCSCID"), //DCSCID
			result.getIntAt("DeathSCID"), //DeathSCID
			result.getStringAt("SCDescription"), //Description
			result.getStringAt("SCDiscipline"), //Discipline
			result.getIntAt("MinExpectedInHomeInMinutes"), //MinExpectedInHomeInMinutes
			result.getCharAt("payable"), //payable
			result.getIntAt("PHESCID"), //PHESCID
			result.getStringAt("PointCareFormat"), //PointCareFormat
			result.getDoubleAt("productivitypoints"), //productivitypoints
			result.getIntAt("SCICSCID"), //SCICSCID
			result.getIntAt("sctid"), //sctid
			result.getStringAt("SvcCode"), //SvcCode
			result.getIntAt("SvcCodeID"), //SvcCodeID
			result.getIntAt("TransferSCID"), //TransferSCID
			result.getStringAt("VisitType"), //VisitType
			result.getIntAt("QROWID"), //QROWID
			result.getCharAt("Qactive"), //active
			result.getIntAt("Qaicid"), //aicid
			result.getIntAt("ccid"), //ccid
			result.getStringAt("QDescription"), //Description
			result.getCharAt("interdetailsrequired"), //interdetailsrequired
			result.getIntAt("q_tcid"), //q_tcid
			result.getIntAt("QQuestionID"), //QuestionID
			result.getIntAt("FQROWID"), //FQROWID
			result.getCharAt("FQactive"), //active
			result.getStringAt("AnswerType"), //AnswerType
			result.getIntAt("FQFormID"), //FormID
			result.getIntAt("FQID"), //FQID
			result.getIntAt("LowerLimit"), //LowerLimit
			result.getIntAt("maxscore"), //maxscore
			result.getIntAt("minscore"), //minscore
			result.getIntAt("MultiSelect"), //MultiSelect
			result.getStringAt("postQuestionScript"), //postQuestionScript
			result.getStringAt("preQuestionScript"), //preQuestionScript
			result.getIntAt("FQQuestionID"), //QuestionID
			result.getIntAt("FQSeq"), //Seq
			result.getCharAt("specialquestioncode"), //specialquestioncode
			result.getIntAt("UpperLimit") //UpperLimit
        );
    	 
        // Marks the object as UNCHANGED because its values come straight from the stored row
        // rather than from edits.
        outBase.setLWState(LWBase.LWStates.UNCHANGED);

        return outBase;
    }

    /**
     * Consumes the whole cursor and closes it, so the caller must not read from the same result
     * afterwards. An empty result gives an empty list, never null.
     */
    public static List<FormAnswerHistoryJoinAssessCategories> fillListFromCursor(IQueryResult result)
    {
        // Sizes the list from the row count up front, so adding every row needs no regrowth.
        List<FormAnswerHistoryJoinAssessCategories> outBase = new ArrayList<FormAnswerHistoryJoinAssessCategories>(result.getRowCount());

	        // moveNext is called before the first read, so the cursor is expected to start before
	        // the first row.
	        while (result.moveNext())
	        	outBase.add(FormAnswerHistoryJoinAssessCategoriesQuery.fillFromCursor(result));
	        
		// Runs only after the loop ends, which means it is reached once every row has been mapped.
		result.close();

        return outBase;
    }

	/**
	 * Returns every answer for the episode with no ORDER BY clause. Because FormQuestions is
	 * joined on question id alone, an answer whose question appears on several forms yields one
	 * row per such FormQuestions row.
	 */
	public List<FormAnswerHistoryJoinAssessCategories> loadByFormAnswerHistoryJoinAssessCategoriesEpiid(int epiid)
	{
		// The condition is joined with a leading space because the first constant has no trailing
		// one.
		IQuery query = _db.createQuery(SelectFormAnswerHistoryJoinAssessCategories + " where epiid = @epiid");
		query.addParameter("@epiid",epiid);
		return fillListFromCursor(_db.execQuery(query));
	}
	/**
	 * The name ends in Csvid, but the filter is actually on the episode id and a category
	 * description fragment.
	 */
	public List<FormAnswerHistoryJoinAssessCategories> loadByFormAnswerHistoryJoinAssessCategoriesCsvid(int epiid,java.lang.String accesscat)
	{
		// Newest visits come first, then rows are ordered by service code and by question sequence
		// within the form. No space is added before where, because the CatType constant already
		// ends with one.
		IQuery query = _db.createQuery(SelectFormAnswerHistoryJoinAssessCategoriesCatType + "where fah.epiid = @epiid ORDER BY fah.visitdate DESC, sc.svccode, fq.seq");
		query.addParameter("@epiid",epiid);
		// Wraps the text in % on both sides, so it matches anywhere in the description; for
		// example, Pain becomes %Pain% and matches Pain Assessment. Because the clause declares ~
		// as its escape character, a % or _ inside accesscat still acts as a wildcard unless it is
		// preceded by ~.
		query.addParameter("@accesscat","%" + accesscat + "%");
		return fillListFromCursor(_db.execQuery(query));
	}
	/**
	 * Selects the answers that carry both the given cevid and ftype. No ORDER BY is applied, so
	 * the row order is up to the database.
	 */
	public List<FormAnswerHistoryJoinAssessCategories> loadByFormAnswerHistoryJoinAssessCategoriesFType(int cevid,java.lang.String ftype)
	{
		// The parentheses group the two conditions into a single clause after where, and both
		// conditions must hold for a row to be returned.
		IQuery query = _db.createQuery(SelectFormAnswerHistoryJoinAssessCategories + " where (cevid = @cevid AND ftype = @ftype)");
		query.addParameter("@cevid",cevid);
		query.addParameter("@ftype",ftype);
		return fillListFromCursor(_db.execQuery(query));
	}


}
