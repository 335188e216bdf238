/*
 * Finds the assessment categories that a stored form answer to one question belongs to. The shared
 * SELECT joins FormAnswers to FormQuestions on form and question, then to AssessCategories whose
 * form is either the answer's form or its parent form. The load method adds physical-assessment
 * filters to that SELECT, and fillListFromCursor maps each row through fillFromCursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.FormAnswersJoinFormQuestionsJoinAssessCategories;

import java.util.ArrayList;
import java.util.List;

public final class FormAnswersJoinFormQuestionsJoinAssessCategoriesQuery extends BaseQuery
{
    public FormAnswersJoinFormQuestionsJoinAssessCategoriesQuery(IDatabase db)
    {
        super(db);
    }
    
    /**
     * The OR join can give one answer several rows, such as one for a category on its own form and
     * one for a category on its parent form.
     */
    private static final String SelectFormAnswersJoinFormQuestionsJoinAssessCategories = 
        "SELECT " +
		"FA.QuestionID QuestionID," +
		"AC.AssessID AssessID," +
		" Description," +
		"AC.FormID ACFormID " +
        "FROM FormAnswers FA " +
        " INNER JOIN FormQuestions FQ ON FA.FormID=FQ.FormID AND FA.QuestionID=FQ.QuestionID " +
        "INNER JOIN AssessCategories AC ON AC.FormID=FA.FormID OR AC.FormID=FA.ParentFormID";

    public static FormAnswersJoinFormQuestionsJoinAssessCategories fillFromCursor(IQueryResult result)
    {
        FormAnswersJoinFormQuestionsJoinAssessCategories formAnswersJoinFormQuestionsJoinAssessCategories = new FormAnswersJoinFormQuestionsJoinAssessCategories(
            result.getIntAt("QuestionID"),
			result.getIntAt("AssessID"),
			result.getStringAt("Description"),
			result.getIntAt("ACFormID"));

        formAnswersJoinFormQuestionsJoinAssessCategories.setLWState(LWBase.LWStates.UNCHANGED);
        
        return formAnswersJoinFormQuestionsJoinAssessCategories;
    }

    /**
     * Reads every remaining row and then closes the cursor, so the result cannot be reused.
     */
    protected static List<FormAnswersJoinFormQuestionsJoinAssessCategories> fillListFromCursor(IQueryResult result)
    {
        List<FormAnswersJoinFormQuestionsJoinAssessCategories> formAnswersJoinFormQuestionsJoinAssessCategorys = new ArrayList<FormAnswersJoinFormQuestionsJoinAssessCategories>(result.getRowCount());
        
        while(result.moveNext())
        {
            formAnswersJoinFormQuestionsJoinAssessCategorys.add(fillFromCursor(result));
        }
        result.close();
        
        return formAnswersJoinFormQuestionsJoinAssessCategorys;
    }



	public List<FormAnswersJoinFormQuestionsJoinAssessCategories> loadByFormAnswersJoinFormQuestionsJoinAssessCategoriesCsvid(int csvid,
				   String svccode,
				   int qid)
	{
		// Only physical assessment answers are matched; the char from getFType is bound as
		// @formtype.
		char ptype = FormType.PHYSICAL_ASSESSMENT.getFType();
		
		// All four filter values are bound as parameters, and AC.ServiceCode ties each category to
		// the given service code.
		IQuery q = _db.createQuery(SelectFormAnswersJoinFormQuestionsJoinAssessCategories + 
				"  WHERE AC.ServiceCode = @servicecode AND FA.FType = @formtype " +
			    "AND FA.QuestionID = @questionid AND FA.csvid=@csvid");
		q.addParameter("@csvid", csvid);
		q.addParameter("@servicecode", svccode);
		q.addParameter("@questionid", qid);
		q.addParameter("@formtype", ptype);
		
		// The cursor is closed inside fillListFromCursor; no matching rows give an empty list.
		return fillListFromCursor(_db.execQuery(q));
	}
}
