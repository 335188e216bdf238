/*
 * Loads ClientSummary rows and splits them by the assessment column into ordinary summaries and
 * history rows whose assessment matches HHINTERVGOAL_HISTORY. Each query appends a WHERE clause to
 * SelectClientSummary, binds parameters through the shared _db, and passes the result to
 * fillListFromCursor, which maps each row and closes the cursor. For history rows,
 * loadIntervsGoalsHistory then parses the comma-separated id columns chosen by a FILTER_ constant
 * into each summary's question list. getQuestionList flattens those lists across summaries in list
 * order.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.ClientSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Select query object for the ClientSummary table.
 *
 */
public final class ClientSummaryQuery extends BaseQuery
{
    /**
     * Filter codes read by filterQuestionsIntervsGoalsHistory; each of 1 to 4 selects one
     * comma-separated id column of a summary.
     */
    public static final int FILTER_INTERVENTIONS_PROVIDED = 1;
    public static final int FILTER_INTERVENTIONS_NOT_PROVIDED = 2;
    public static final int FILTER_GOALS_MET = 3;
    public static final int FILTER_GOALS_NOT_MET = 4;

    /**
     * Only loadIntervsGoalsHistory handles this value, by running the four single-column filters
     * in turn; passed straight to filterQuestionsIntervsGoalsHistory it matches no case and adds
     * nothing.
     */
    public static final int FILTER_ALL = 5;

    /**
     * Every column is aliased to its own name so that fillFromCursor can read it by that name.
     */
    public final static String SelectClientSummary = "SELECT ROWID AS ROWID,agentname AS agentname,assessment AS assessment,epiid AS epiid, cevid AS cevid, goalsmet AS goalsmet,goalsnotmet AS goalsnotmet,interventionsnotprovided AS interventionsnotprovided,interventionsprovided AS interventionsprovided,visitdate AS visitdate,visittype AS visittype, sccode AS sccode, discipline AS discipline FROM ClientSummary as CS ";
    /**
     * Bound as a LIKE pattern with no wildcards, so it matches an assessment equal to this text
     * rather than one that merely contains it.
     */
    public final static String HHINTERVGOAL_HISTORY = "HHINTERVGOAL";
    
    public ClientSummaryQuery(IDatabase db)
    {
        super(db);
    }
    
     public static ClientSummary fillFromCursor(IQueryResult c) {

        ClientSummary item = new ClientSummary(
        c.getIntAt("ROWID")                             /*Read 'ROWID'                -> _rowId*/
        ,c.getStringAt("agentname")                     /*Read 'agentname'            -> _agentname*/
        ,c.getStringAt("assessment")                    /*Read 'assessment'           -> _assessment*/
        ,c.getIntAt("epiid")                            /*Read 'epiid'                -> _epiid*/
        ,c.getIntAt("cevid")                            /*Read 'cevid'                -> _cevid*/
        ,c.getStringAt("goalsmet")                      /*Read 'goalsmet'             -> _goalsmet*/
        ,c.getStringAt("goalsnotmet")                   /*Read 'goalsnotmet'          -> _goalsnotmet*/
        ,c.getStringAt("interventionsnotprovided")      /*Read 'interventionsnotprovided' -> _interventionsnotprovided*/
        ,c.getStringAt("interventionsprovided")         /*Read 'interventionsprovided' -> _interventionsprovided*/
        ,c.getDateTimeAt("visitdate")                   /*Read 'visitdate'            -> _visitdate*/
        ,c.getStringAt("visittype")                     /*Read 'visittype'            -> _visittype*/
        ,c.getStringAt("sccode")                     /*Read 'sccode'            -> _sccode*/
        ,c.getStringAt("discipline")                     /*Read 'discipline'            -> _discipline*/
        );
        // Marks the freshly read object as matching the stored row.
        item.setLWState(LWBase.LWStates.UNCHANGED);
        return item;
    }
    
    public static List<ClientSummary> fillListFromCursor(IQueryResult c) {
        // The row count only presizes the list; one item is still added per moveNext.
        List<ClientSummary> items = new ArrayList<ClientSummary>(c.getRowCount());
        while(c.moveNext()) {
            items.add(fillFromCursor(c));
        }
        // The cursor is closed here, so callers must not read from it after this returns.
        c.close();
        
        return items;
    }

    /** Load all of the client summary records by the epiid, excluding intervention/goal history records */
    public List<ClientSummary> loadByClientSummaryEpiid(int epiid)
    {
        // COALESCE turns a null assessment into an empty string, so NOT LIKE is true and those
        // rows are kept; a null assessment under NOT LIKE would give null and drop the row.
        String query = SelectClientSummary + " where (epiid = @epiid) AND (COALESCE(assessment,'') not like @hhintgoal)";

        IQuery q = _db.createQuery(query);
        q.addParameter("@epiid", epiid);
        q.addParameter("@hhintgoal", HHINTERVGOAL_HISTORY);
        IQueryResult c = _db.execQuery(q);
        return fillListFromCursor(c);
    }
    public ClientSummary getNthClientSummaryItem(int epiid, int n)
    {
        // Runs the full query on every call and then indexes the result; n must be from 0 to
        // size-1, or get throws IndexOutOfBoundsException.
        return loadByClientSummaryEpiid(epiid).get(n);
    }
   
    public void filterQuestionsIntervsGoalsHistory(List<ClientSummary> list, int filter) {
    	// Stays null for an unrecognised filter code, so in that case nothing is added to any
    	// summary.
    	String attributeIntervGoalHistory = null;

    	for (ClientSummary summary : list) {
            switch (filter) {
            case FILTER_INTERVENTIONS_PROVIDED:
            	attributeIntervGoalHistory = summary.getinterventionsprovided();
            	break;
            case FILTER_INTERVENTIONS_NOT_PROVIDED:
            	attributeIntervGoalHistory = summary.getinterventionsnotprovided();
            	break;
            case FILTER_GOALS_MET:
            	attributeIntervGoalHistory = summary.getgoalsmet();
            	break;
            case FILTER_GOALS_NOT_MET:
            	attributeIntervGoalHistory = summary.getgoalsnotmet();
            	break;
            default: break;
            }
            if (attributeIntervGoalHistory != null) {
		       // The column must be null or a list of integers; "12,40,7" adds 12, 40 and 7 in
		       // that order, while an empty string or an entry containing spaces makes
		       // Integer.parseInt throw NumberFormatException.
		       String[] questions = attributeIntervGoalHistory.split(",");
		       for (String question : questions)
		            	summary.addquestion(Integer.parseInt(question));
		    }
    	}
    }

    public List<ClientSummary> loadIntervsGoalsHistory(int epiid, int filter) {
    	// Newest visits come first, so the summaries and their questions follow visit date
    	// descending.
    	String query = SelectClientSummary + " where (epiid = @epiid) AND (assessment like @hhintgoal) ORDER BY visitdate desc";

        IQuery q = _db.createQuery(query);
        q.addParameter("@epiid", epiid);
        q.addParameter("@hhintgoal", HHINTERVGOAL_HISTORY);
    	IQueryResult c = _db.execQuery(q);

    	List<ClientSummary> list = fillListFromCursor(c);
    	// The four passes append ids from interventions provided, interventions not provided,
    	// goals met and goals not met, in that order, to each summary's question list.
    	if (filter == FILTER_ALL)
    	{
    		filterQuestionsIntervsGoalsHistory(list,FILTER_INTERVENTIONS_PROVIDED);
        	filterQuestionsIntervsGoalsHistory(list,FILTER_INTERVENTIONS_NOT_PROVIDED);
        	filterQuestionsIntervsGoalsHistory(list,FILTER_GOALS_MET);
        	filterQuestionsIntervsGoalsHistory(list,FILTER_GOALS_NOT_MET);
    	}
    	else filterQuestionsIntervsGoalsHistory(list,filter);
    	return list;
    }
    
    public List<Integer> getQuestionList (List<ClientSummary> list) {
       	List<Integer> questionList = new ArrayList<Integer>();
    	for (ClientSummary summary : list) {
    		// Ids repeated across summaries are all kept, with no deduplication or sorting.
    		for (Integer question : summary.getquestionlist())
    			questionList.add(question);
    	}
    	return questionList;
    }
}
