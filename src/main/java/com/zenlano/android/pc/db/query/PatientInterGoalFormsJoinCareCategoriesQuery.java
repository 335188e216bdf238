/*
 * Reads and updates patient intervention and goal form rows joined to their care categories,
 * always filtered by csvid. Loaders append a WHERE clause to one of the two SELECT constants, bind
 * @csvid, run the query through _db and turn the rows into objects with fillListFromCursor, which
 * also closes the result. The category loaders return one IntGoalLW per distinct care category
 * instead of full rows. The update methods set or clear the UseGoal flag from a list of
 * intervention ids or from FormAnswers rows, and removeOrphanedGoal deletes goal answers, all
 * working only on the database.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;
import com.zenlano.pc.interfaces.lw.IntGoalLW;
import com.zenlano.pc.interfaces.lw.PatientInterGoalFormsJoinCareCategories;

import java.util.ArrayList;
import java.util.List;

public final class PatientInterGoalFormsJoinCareCategoriesQuery extends BaseQuery
{
    // Sql
    public static final String SelectPatientInterGoalFormsJoinCareCategories =
		    "SELECT PIGF.ROWID AS PIGFROWID,"
		    + "CCID AS CCID,"
		    + "csvid AS csvid,"
		    + "GoalFormID AS GoalFormID,"
		    + "InterFormID AS InterFormID,"
		    + "UseGoal AS UseGoal,"
		    + "VisitStatus AS VisitStatus,"
		    + "CC.ROWID AS CCROWID,"
		    + "active AS active,"
		    + "CareID AS CareID,"
		    + "Description AS Description,"
		    + "Seq AS Seq "
		    + "FROM PatientInterGoalForms as PIGF  " +
				"inner join CareCategories as CC on  PIGF.[CCID] = CC.[CareID]";
    
    /**
     * Because both PIGF.ROWID and CC.ROWID are in the select list, DISTINCT only merges joined
     * rows that match in every column, including both row ids.
     */
    public static final String SelectDistinctPatientInterGoalFormsJoinCareCategories =
		    "SELECT DISTINCT PIGF.ROWID AS PIGFROWID,"
		    + "CCID AS CCID,"
		    + "csvid AS csvid,"
		    + "GoalFormID AS GoalFormID,"
		    + "InterFormID AS InterFormID,"
		    + "UseGoal AS UseGoal,"
		    + "VisitStatus AS VisitStatus,"
		    + "CC.ROWID AS CCROWID,"
		    + "active AS active,"
		    + "CareID AS CareID,"
		    + "Description AS Description,"
		    + "Seq AS Seq "
		    + "FROM PatientInterGoalForms as PIGF  " +
				"inner join CareCategories as CC on  PIGF.[CCID] = CC.[CareID]";
    
    // Constructor
    public PatientInterGoalFormsJoinCareCategoriesQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * Reads the current cursor row by the column aliases of the SELECT constants, so a renamed
     * alias there must be renamed here too. The object is marked UNCHANGED because it matches what
     * is stored.
     */
    public static PatientInterGoalFormsJoinCareCategories fillFromCursor(IQueryResult q)
    {
        final PatientInterGoalFormsJoinCareCategories result = new PatientInterGoalFormsJoinCareCategories(
                                                    q.getIntAt("PIGFROWID"),
													q.getIntAt("CCID"),
													q.getIntAt("csvid"),
													q.getIntAt("GoalFormID"),
													q.getIntAt("InterFormID"),
													q.getIntAt("UseGoal"),
													q.getCharAt("VisitStatus"),
													q.getIntAt("CCROWID"),
													q.getCharAt("active"),
													q.getIntAt("CareID"),
													q.getStringAt("Description"),
													q.getIntAt("Seq")
		);
		result.setLWState(LWBase.LWStates.UNCHANGED);
        return result;
    }
    
    /**
     * Sizes the list from the row count and calls moveNext until it returns false, so an empty
     * result gives an empty list. The result is closed here, so the caller must not read q again.
     */
    public static List<PatientInterGoalFormsJoinCareCategories> fillListFromCursor(IQueryResult q)
    {
        final List<PatientInterGoalFormsJoinCareCategories> array =
            new ArrayList<PatientInterGoalFormsJoinCareCategories>(q.getRowCount());
        
        for (;q.moveNext();)
        	array.add(PatientInterGoalFormsJoinCareCategoriesQuery.fillFromCursor(q));
        	
        q.close();
        
        return array;
    }
    
    /**
     * Returns every joined row for the csvid, in no set order.
     */
    public List<PatientInterGoalFormsJoinCareCategories>
                loadByPatientInterGoalFormsJoinCareCategoriesCsvid(int csvid)
    {
        final IQuery query = _db.createQuery(
			SelectPatientInterGoalFormsJoinCareCategories +
			" where csvid = @csvid"
        );
        query.addParameter("@csvid", csvid);
        
        IQueryResult q = _db.execQuery(query);
        return PatientInterGoalFormsJoinCareCategoriesQuery.fillListFromCursor(q);
    }
    
    /**
     * Same filter as the plain loader, but the rows come back sorted by category Description.
     */
    public List<PatientInterGoalFormsJoinCareCategories>
    			loadDistinctCsvid(int csvid)
    {
        final IQuery query = _db.createQuery(
			SelectDistinctPatientInterGoalFormsJoinCareCategories +
				" where csvid = @csvid" +
				" ORDER BY Description"
        );
        query.addParameter("@csvid", csvid);
        
        IQueryResult q = _db.execQuery(query);
        return PatientInterGoalFormsJoinCareCategoriesQuery.fillListFromCursor(q);
    }
    
    /**
     * Returns one entry per care category that has any row for the csvid, sorted by the category's
     * seq.
     */
    public List<IntGoalLW>
		loadInterventionsDistinctCareCategories(int CSVID)
    {
    	final IQuery query = _db.createQuery(
            "SELECT DISTINCT CC.seq, CC.CareID, CC.description " +
            "FROM PatientInterGoalForms as PIGF " +
            		"INNER JOIN CareCategories as CC on  PIGF.[CCID] = CC.[CareID] " +
            "WHERE PIGF.csvid=@csvid " +
            "ORDER BY CC.seq"
        );
        query.addParameter("@csvid", CSVID);
        
        IQueryResult q = _db.execQuery(query);
        
        List<IntGoalLW> results = new ArrayList<IntGoalLW>(q.getRowCount());
        
        for (; q.moveNext();)
        {
        	results.add(new IntGoalLW(
        			 q.getIntAt("Seq"),
        			 q.getIntAt("CareID"),
        			 q.getStringAt("Description")));
        }
        
        q.close();
        
        return results;
    }
    
    /**
     * Only categories that have a row with UseGoal=1 and a real goal form (GoalFormID > 0) are
     * returned, sorted by seq.
     */
    public List<IntGoalLW>
		loadGoalsDistinctCareCategories(int CSVID)
    {
    	final IQuery query = _db.createQuery(
            "SELECT DISTINCT CC.seq, CC.CareID, CC.description " +
            "FROM PatientInterGoalForms as PIGF " +
        			"INNER JOIN CareCategories as CC on  PIGF.[CCID] = CC.[CareID] " +
        	"WHERE PIGF.csvid=@csvid " +
        		"AND PIGF.UseGoal=1 " +
        		"AND GoalFormID > 0 " +
        	"ORDER BY CC.seq"
        );
        query.addParameter("@csvid", CSVID);
        
        IQueryResult q = _db.execQuery(query);
        
        List<IntGoalLW> results = new ArrayList<IntGoalLW>(q.getRowCount());
        
        for( ;q.moveNext();)
        {
        	results.add(new IntGoalLW(
        			q.getIntAt("Seq"),
        			q.getIntAt("CareID"),
        			q.getStringAt("Description")));
        }
        
        
        q.close();
        
        return results;
    }
    
    /**
     * An empty list is skipped, because it would build "IN ()", which is not valid SQL. The ids
     * are joined into the SQL text, while csvid and the flag are bound. Only rows that have a goal
     * form change; for example, gflag true with ids 5 and 7 sets UseGoal=1 on rows with
     * InterFormID 5 or 7 and GoalFormID > 0.
     */
    public void updateGoalFlags(int CSVID, List<Integer> listIDs, boolean gflag)
    {
    	if (listIDs.size() > 0)
    	{
    		final IQuery query = _db.createQuery(
    			"UPDATE PatientInterGoalForms SET UseGoal=@newValue " +
    					"WHERE csvid=@csvid AND InterFormID IN (" +
    					Utilities.join(listIDs) +
    					") AND GoalFormID > 0"
    		);
    		query.addParameter("@csvid", CSVID);
    		query.addParameter("@newValue", (gflag) ? 1 : 0); 
    		_db.execNonQuery(query);
    	}
    }
    
    /**
     * Clears UseGoal for interventions whose single-list answer starts with '1'. A NULL answer is
     * read as '0', so an unanswered form never matches. Each placeholder gets its own bound copy
     * of CSVID.
     */
    public void updateNegativeGoalFlags(int CSVID)
    {
    	final IQuery query = _db.createQuery(
    			"UPDATE PatientInterGoalForms SET UseGoal=0 " +
					"WHERE csvid=@csvid1 " +
					   "AND InterFormID IN (SELECT FormID FROM FormAnswers " +
							    "WHERE csvid=@csvid2 " +
							    "AND AnswerType=@answerType " +
							    "AND SUBSTR(COALESCE(Answer,'0'), 1, 1)='1')"
    	);
    	query.addParameter("@csvid1", CSVID);
    	query.addParameter("@csvid2", CSVID);
    	query.addParameter("@answerType", FormRunnerQuestionType.SINGLE_LIST.SavedAnswerTypeCode);
    	_db.execNonQuery(query);
    }
    
    /**
     * Clears UseGoal for interventions whose single-list answer is an empty string. A NULL answer
     * does not match, because NULL = '' is never true in SQL.
     */
    public void updateNegativeOptionalGoalFlags(int CSVID)
    {
    	final IQuery query = _db.createQuery(
    			"UPDATE PatientInterGoalForms SET UseGoal=0 " +
					"WHERE csvid=@csvid1 " +
					   "AND InterFormID IN (SELECT FormID FROM FormAnswers " +
							    "WHERE csvid=@csvid2 " +
							    "AND AnswerType=@answerType " +
							    "AND Answer = '')"
    	);
    	query.addParameter("@csvid1", CSVID);
    	query.addParameter("@csvid2", CSVID);
    	query.addParameter("@answerType", FormRunnerQuestionType.SINGLE_LIST.SavedAnswerTypeCode);
    	_db.execNonQuery(query);
    }
    
    /**
     * Deletes goal-type answers (ftype='G') for the csvid whose FormID is the goal form of an
     * intervention row. That intervention's level-0 answer must be '1', and it must have child
     * answers (Level > 0) in the same csvid.
     */
    public void removeOrphanedGoal( int CSVID)
	{
		final IQuery query = _db.createQuery(
			"DELETE " +
			"FROM FormAnswers " +
			"WHERE csvid = @csvid1 "+
			"AND FormID in (" +
				"SELECT DISTINCT (pigf.goalformid) "+
				"FROM FormAnswers AS goal "+
					"JOIN FormAnswers AS inter " +
							"ON inter.csvid = goal.csvid " +
							"AND inter.level = 0 " +
							"AND inter.FormID = goal.ParentFormID "+
							"JOIN PatientInterGoalForms as pigf " +
							"on inter.FormId = InterFormId " +
					"WHERE pigf.csvid = goal.csvid " +
						"AND goal.csvid = @csvid2 " +
						"AND goal.Level > 0 " +
						"AND inter.answer = '1' " +
			") " +
			"AND ftype='G' "
			);
	
		query.addParameter("@csvid1", CSVID);
		query.addParameter("@csvid2", CSVID);
		_db.execNonQuery(query);
	}
}
