/*
 * Loads wound history answers by joining WoundHistories, WoundHistoryAnswers and WoundQuestions,
 * so that each row joins one history, one answer, and that question's texts and flags. Each load
 * method appends a where tail to SelectWoundHistoryAnswers, binds its parameters and runs the
 * query. It then hands the result to fillListFromCursor, which builds one WoundHistoryAnswers per
 * row through fillFromCursor, marks each as UNCHANGED and closes the result. Columns that exist in
 * more than one joined table are selected with a table prefix and given the distinct aliases
 * WHROWID, WHWoundHistoryID and WHAQuestionID, and the where tails filter on those aliases.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.WoundHistoryAnswers;

import java.util.ArrayList;
import java.util.List;

public final class WoundHistoryAnswersQuery
    extends BaseQuery
{
    /**
     * Both joins are inner joins. A history with no answers, or an answer whose QuestionID is not
     * in WoundQuestions, therefore yields no row. Each unprefixed column name must exist in only
     * one of the three tables, or the select becomes ambiguous.
     */
    public static final String SelectWoundHistoryAnswers = "SELECT "
                                                            + "WH.ROWID AS WHROWID, "
                                                            + "cevid AS cevid, "
                                                            + "DateAssessed AS DateAssessed, "
                                                            + "epiid AS epiid, "
                                                            + "watscore AS watscore, "
                                                            + "WH.WoundHistoryID AS WHWoundHistoryID, " 
                                                            + "WoundID AS WoundID, "
                                                            + "WoundReasonID AS WoundReasonID, "
                                                            + "answer AS answer, "
                                                            + "WHA.QuestionID AS WHAQuestionID, "
                                                            + "answertype AS answertype, "
                                                            + "questionshorttext AS questionshorttext, "
                                                            + "questiontext AS questiontext, "
                                                            + "referencetext AS referencetext, "
                                                             + "summaryvisible AS summaryvisible, "
                                                             + "WAT AS WAT "
                                                            + "FROM WoundHistories as WH "
                                                            + " inner join WoundHistoryAnswers as WHA on  WH.[WoundHistoryID] = WHA.[WoundHistoryID]"
                                                            + " inner join WoundQuestions as WQ on  WHA.[QuestionID] = WQ.[questionid]";

    public WoundHistoryAnswersQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * Steps through every row with moveNext and closes the result, so an empty result gives an
     * empty list and the result is unusable afterwards.
     */
    public static List<WoundHistoryAnswers> fillListFromCursor(IQueryResult r)
    {
        List<WoundHistoryAnswers> list = new ArrayList<WoundHistoryAnswers>(r.getRowCount());
        while (r.moveNext())
            list.add(WoundHistoryAnswersQuery.fillFromCursor(r));

        r.close();

        return list;
    }

    /**
     * Reads the current row by alias, so each name here must match an alias in
     * SelectWoundHistoryAnswers. summaryvisible and WAT are read as single characters.
     */
    public static WoundHistoryAnswers fillFromCursor(IQueryResult r)
    {
        WoundHistoryAnswers obj = new WoundHistoryAnswers(r.getIntAt("WHROWID"),
                                                          r.getIntAt("cevid"),
                                                          r.getDateTimeAt("DateAssessed"),
                                                          r.getIntAt("epiid"),
                                                          r.getIntAt("watscore"),
                                                          r.getIntAt("WHWoundHistoryID"),
                                                          r.getIntAt("WoundID"),
                                                          r.getIntAt("WoundReasonID"),
                                                          r.getStringAt("answer"),                                                          
                                                          r.getIntAt("WHAQuestionID"),
                                                          r.getIntAt("answertype"),
                                                          r.getStringAt("questionshorttext"),
                                                          r.getStringAt("questiontext"),
                                                          r.getStringAt("referencetext"),
                                                          r.getCharAt("summaryvisible"),
                                                          r.getCharAt("WAT"));
        obj.setLWState(LWBase.LWStates.UNCHANGED);

        return obj;
    }
    
    public List<WoundHistoryAnswers> loadByWoundHistoryAnswersEpiid(int epiid)
    {
    	// No ORDER BY is given, so the answers of all the episode's histories come back in
    	// whatever order the database returns them.
    	final String whereClause = " where epiid = @epiid";

        IQuery qry = _db.createQuery(SelectWoundHistoryAnswers + whereClause);
        qry.addParameter("@epiid", epiid);
        IQueryResult result = _db.execQuery(qry);
        return fillListFromCursor(result);
    }
    
    
    public List<WoundHistoryAnswers> loadByWoundHistorySummaryEpiid(int epiid, int woundID)
    {
    	// Keeps only answers whose question has summaryvisible 'Y'. Rows are grouped by history,
    	// highest WoundHistoryID first, but the order of answers within one history is not fixed.
    	final String whereClause = " where epiid = @epiid AND woundid = @woundid AND summaryvisible = 'Y' ORDER BY WHWoundHistoryID DESC";

        IQuery qry = _db.createQuery(SelectWoundHistoryAnswers + whereClause);
        qry.addParameter("@epiid", epiid);
        qry.addParameter("@woundid", woundID);
        IQueryResult result = _db.execQuery(qry);
        return fillListFromCursor(result);
    }
        public List<WoundHistoryAnswers> loadSummaryWoundHistoryByHistoricalID(int historicID)
    {
    	// Filters on the alias WHWoundHistoryID rather than WH.WoundHistoryID. Since every row
    	// shares that one ID, the ORDER BY does not order the answers among themselves.
    	final String whereClause = " where WHWoundHistoryID = @historicalID AND summaryvisible = 'Y' ORDER BY WHWoundHistoryID DESC";

        IQuery qry = _db.createQuery(SelectWoundHistoryAnswers + whereClause);
        qry.addParameter("@historicalID", historicID);
        IQueryResult result = _db.execQuery(qry);
        return fillListFromCursor(result);
    }
    
            public List<WoundHistoryAnswers> loadAllWoundHistoryByHistoricalID(int historicID)
    {
    	// Same as the summary loader, but without the summaryvisible test, so every answer of the
    	// history is returned.
    	final String whereClause = " where WHWoundHistoryID = @historicalID ORDER BY WHWoundHistoryID DESC";

        IQuery qry = _db.createQuery(SelectWoundHistoryAnswers + whereClause);
        qry.addParameter("@historicalID", historicID);
        IQueryResult result = _db.execQuery(qry);
        return fillListFromCursor(result);
    }
        
    
    
}
