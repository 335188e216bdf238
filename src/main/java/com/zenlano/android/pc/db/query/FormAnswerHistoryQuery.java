/*
 * Runs SQL reads over the FormAnswerHistory table through the _db handle held by BaseQuery. Three
 * methods hand back raw IQueryResult cursors of visit and answer history, joined with service
 * codes, agents and questions, for the caller to iterate. getLookBackInfo instead maps its rows
 * into FormAnswerHistory objects through fillListFromCursor and fillFromCursor, which mark each
 * object UNCHANGED. Ids are bound as @-named parameters with addParameter before execQuery runs
 * the query.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.FormAnswerHistory;

import java.util.ArrayList;
import java.util.List;

public final class FormAnswerHistoryQuery extends BaseQuery
{
    public FormAnswerHistoryQuery(IDatabase db)
    {
        super(db);
    }
    
    /**
     * Column list read back by fillFromCursor; callers append their own WHERE and ORDER BY after
     * the FAH alias, and ROWID is selected so getLongAt can pass it as the first constructor
     * argument.
     */
    private static final String SelectFormAnswerHistory = 
        "SELECT " +
        "ROWID," +
		"agentId," +
		"answer," +
		"answeristext," +
		"assesscategoryid," +
		"cevid," +
		"epiid," +
		"FormID," +
		"ftype," +
		"qid," +
		"scId, " +
		"visitdate  " +
        "FROM FormAnswerHistory FAH ";

    /**
     * Reads only the cursor's current row, so call it after moveNext has returned true.
     */
    public static FormAnswerHistory fillFromCursor(IQueryResult result)
    {
        FormAnswerHistory formAnswerHistory = new FormAnswerHistory(
            result.getLongAt("ROWID"),
			result.getIntAt("agentId"),
			result.getStringAt("answer"),
			result.getCharAt("answeristext"),
			result.getIntAt("assesscategoryid"),
			result.getIntAt("cevid"),
			result.getIntAt("epiid"),
			result.getIntAt("FormID"),
			result.getCharAt("ftype"),
			result.getIntAt("qid"),
			result.getIntAt("scId"),
			result.getDateTimeAt("visitDate"));

        // A freshly loaded object matches its stored row, so it starts as UNCHANGED.
        formAnswerHistory.setLWState(LWBase.LWStates.UNCHANGED);

        return formAnswerHistory;
    }

    /**
     * Drains the cursor from its current position and closes it, so the result cannot be read
     * again afterwards; the list is pre-sized with getRowCount.
     */
    protected static List<FormAnswerHistory> fillListFromCursor(IQueryResult result)
    {
        List<FormAnswerHistory> formAnswerHistorys = new ArrayList<FormAnswerHistory>(result.getRowCount());
        
        while(result.moveNext())
        {
            formAnswerHistorys.add(fillFromCursor(result));
        }
        result.close();
        
        return formAnswerHistorys;
    }
    
    public IQueryResult getVisitsForDisciplines(int epiId, List<String> disciplines)
    {
    	StringBuilder discipline = new StringBuilder();
    	StringBuilder disciplineWhere = new StringBuilder();
    	
    	// An empty discipline list returns null without running a query, so callers must check for
    	// null.
    	if (disciplines.size() == 0)
    		return null;
    	
    	// Discipline names are joined into the SQL text by Utilities.joinToSqlString, while the
    	// epiid is bound as a parameter.
    	discipline.append(String.format("sc.discipline IN (%s)", Utilities.joinToSqlString(disciplines)));
    	// GROUP BY collapses the many answer rows of one visit into one row per visit, service
    	// code and agent name, newest visit first; although ServiceCodes is LEFT JOINed, the IN
    	// filter on sc.discipline drops rows with no matching service code.
    	disciplineWhere.append("SELECT fah.cevid as cevid," +
    								  "fah.scid AS scid," +
    								  "fah.visitdate as visitdate," +
    								  "sc.SvcCode as svccode," + 
    								  "a.fullname as fullname " +
    								  "FROM FormAnswerHistory AS fah " +
    								  "LEFT JOIN ServiceCodes AS sc ON (sc.SvcCodeid=fah.scid) " +
    								  "LEFT JOIN Agents AS a ON (a.agentid=fah.agentid) " +
    								  "WHERE fah.epiid=@epiid " +
    								  "AND ").append(discipline.toString()).append("GROUP BY fah.cevid,fah.scid,fah.visitdate,sc.SvcCode,a.fullname ORDER BY fah.visitdate DESC");
    	
    	IQuery q = _db.createQuery(disciplineWhere.toString());
    	q.addParameter("@epiid", epiId);
    	
    	return _db.execQuery(q);
    }

    public IQueryResult getHistoryByAssessCategory(int cevId, String assessCategory)
    {
        // The trailing % makes the escaped category text a prefix pattern, so "Pain" also matches
        // "Pain Scale"; the LIKE clause declares '~' as its escape character.
        String assessFilter = Utilities.escapeLikeClauseText(assessCategory) + "%";

        // The INNER JOIN keeps only answers whose category matches the pattern; FormQuestions is
        // joined only so fq.seq can order each visit's answers as they appear on the form.
        IQuery query = _db.createQuery(
                "SELECT fah.cevid, " +
                        "fah.scid, " +
                        "fah.visitdate, " +
                        "sc.svccode, " +
                        "a.fullname, " +
                        "fah.ftype, " +
                        "fah.qid, " +
                        "q.description as question, " +
                        "fah.answeristext, " +
                        "fah.answer as answer, " +
                        "fah.assesscategoryid " +
                        "FROM FormAnswerHistory AS fah " +
                        "INNER JOIN AssessCategories AS ac ON (ac.assessID = fah.assessCategoryID AND ac.description LIKE @assessCategory ESCAPE '~' )" +
                        "LEFT JOIN Agents AS a ON (a.agentid=fah.agentid) " +
                        "LEFT JOIN ServiceCodes AS sc ON (sc.SvcCodeid=fah.scid) " +
                        "LEFT JOIN Questions AS q ON (q.questionId = fah.qid) " +
                        "LEFT JOIN FormQuestions AS fq ON (fq.formId = ac.formId AND fq.questionId = fah.qid) " +
                        "WHERE fah.cevid = @cevid " +
                        "ORDER BY fah.visitdate DESC, sc.svccode, fq.seq");

        query.addParameter("@cevid", cevId);
        query.addParameter("@assessCategory", assessFilter);

        return _db.execQuery(query);
    }

	public IQueryResult getHistoryByFtype(int cevId, String ftype) {

		// Same columns as getHistoryByAssessCategory but filtered by form type with no
		// FormQuestions join, so answers within a visit are not ordered by form sequence.
		String sql = (
				"SELECT fah.cevid, " +
						"fah.scid, " +
						"fah.visitdate, " +
						"sc.svccode, " +
						"a.fullname, " +
						"fah.ftype, " +
						"fah.qid, " +
						"q.description as question, " +
						"fah.answeristext, " +
						"fah.answer as answer, " +
						"fah.assesscategoryid " +
						"FROM FormAnswerHistory AS fah " +
						"LEFT JOIN Agents AS a ON (a.agentid=fah.agentid) " +
						"LEFT JOIN ServiceCodes AS sc ON (sc.SvcCodeid=fah.scid) " +
						"LEFT JOIN Questions AS q ON (q.questionId = fah.qid) " +
						"WHERE fah.cevid = @cevid " +
						"AND fah.ftype = @ftype " +
						"ORDER BY fah.visitdate DESC, sc.svccode");

		IQuery query = _db.createQuery(sql);

		query.addParameter("@cevid", cevId);
		query.addParameter("@ftype", ftype);

		return _db.execQuery(query);
	}

    public List<LWBase> getLookBackInfo(int epiId, int qId)
    {
    	List<LWBase> forms = new ArrayList<LWBase>();

     	// Sorting by visit date and then cevid puts the latest visit's rows at the end of the
     	// list.
     	IQuery q = _db.createQuery(SelectFormAnswerHistory + " where epiid = @epiid AND qid = @qid order by visitdate asc, cevid asc ");
     	q.addParameter("@epiid", epiId);
     	q.addParameter("@qid", qId);
     	
     	IQueryResult result = _db.execQuery(q);
     	// fillListFromCursor already closes the result; the close below covers the case where no
     	// rows were found.
     	List<FormAnswerHistory> list = result.hasRows() ? fillListFromCursor(result) : null;
     	
     	result.close();

     	if ( list != null && list.isEmpty() == false )
     	{
         	// Join the answers recorded under the latest visit's cevid for the look back info
         	FormAnswerHistory fah = list.get(list.size() - 1);
         	int cevId = fah.getCevid();
         	
         	// With several rows, the answers of every row sharing the latest cevid are joined with
         	// newlines and trimmed onto the last row, so rows (5, "A"), (7, "B"), (7, "C") leave
         	// "B", a newline and "C"; a single row keeps its answer unchanged.
         	if ( list.size() != 1)
         	{
         		String answer = "";
           	
               	for ( FormAnswerHistory f : list )
             	{
             		if ( f.getCevid() == cevId )
               			answer = answer + f.getAnswer() + "\n";
             	}
               	
           		fah.setAnswer(answer.trim());
         	}
           	
         	// The result is a one-element list holding only the latest row, or null when nothing
         	// matched.
         	forms.add(fah); 
     	}
     	else
     		forms = null;

    	return forms;
    }

}
