/*
 * Maps rows of the PatientGoals table to PatientGoals objects and back, and pairs goals with their
 * comments. Each load method appends a WHERE clause to the shared SELECT, binds named @ parameters
 * and turns the result into objects through fillListFromCursor, which marks every object UNCHANGED
 * and closes the result. Saving is driven by each object's LW state: saveLW inserts, updates or
 * deletes and then resets the state to UNCHANGED, and saveLWList does this for a list and then
 * drops the deleted entries from it. The savePatientGoalAndComments overloads run the goal save
 * and the comment save in one transaction, which is rolled back on a RuntimeException.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientGoalComments;
import com.zenlano.pc.interfaces.lw.PatientGoals;
import com.zenlano.pc.interfaces.lw.PatientGoalsJoinPatientGoalComments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public final class PatientGoalsQuery extends BaseQuery
{
    /**
     * Shared column list for every load method; the column names must match those read in
     * fillFromCursor, and callers append their own WHERE and ORDER BY after the PG alias.
     */
    private static final String SelectPatientGoals = 
	"SELECT PG.ROWID," +
	"PG.csvid," + 
	"PG.EffectiveFrom," + 
	"PG.EffectiveTo," + 
	"PG.goaltext," + 
	"PG.patientid," + 
	"PG.ProcessID," + 
	"PG.transtype," + 
	"PG.VisitStatus," + 
	"PG.enteredby," + 
	"PG.PatientGoalTextID " +
	"FROM PatientGoals PG ";
	
	/**
	 * The @ names must match the keys built by getSchemaFieldsFromLW; ROWID is not inserted but is
	 * taken from the value insertRow returns.
	 */
	private static final String InsertPatientGoals = 
	"INSERT INTO PatientGoals " +
	"(csvid," +
	"EffectiveFrom," +
	"EffectiveTo," +
	"goaltext," +
	"patientid," +
	"ProcessID," +
	"transtype," +
	"VisitStatus," +
	"enteredby," +
	"PatientGoalTextID) " +
	"VALUES (@csvid," +
	"@EffectiveFrom," +
	"@EffectiveTo," +
	"@goaltext," +
	"@patientid," +
	"@ProcessID," +
	"@transtype," +
	"@VisitStatus," +
	"@enteredby," +
	"@PatientGoalTextID)";
	
	private static final String UpdatePatientGoals = 
	"UPDATE PatientGoals " +
	"SET csvid=@csvid," +
	"EffectiveFrom=@EffectiveFrom," +
	"EffectiveTo=@EffectiveTo," +
	"goaltext=@goaltext," +
	"patientid=@patientid," +
	"ProcessID=@ProcessID," +
	"transtype=@transtype," +
	"VisitStatus=@VisitStatus," +
	"enteredby=@enteredby," +
	"PatientGoalTextID=@PatientGoalTextID " +
	"WHERE ROWID=@ROWID";

	/**
	 * Sentinel for selectedRow in loadAllPatientGoalsAndCommentsByGoalRowID meaning no goal is
	 * selected, so the newest goal is picked instead.
	 */
	private int NOGOALROWID = -1;
	
    public PatientGoalsQuery(IDatabase db) { super(db); }
    
    /**
     * Reads the cursor's current row by column name, so the caller must already have moved onto a
     * row; the UNCHANGED state means a later saveLW writes nothing unless the object is modified.
     */
    public static PatientGoals fillFromCursor(final IQueryResult c)
    {
        final PatientGoals patientGoals = 
                    new PatientGoals(
					c.getLongAt("ROWID") , 
					c.getIntAt("csvid") , 
					c.getDateTimeAt("EffectiveFrom") , 
					c.getDateTimeAt("EffectiveTo") , 
					c.getStringAt("goaltext") , 
					c.getIntAt("patientid") , 
					c.getIntAt("ProcessID") , 
					c.getCharAt("transtype") , 
					c.getCharAt("VisitStatus") , 
					c.getStringAt("enteredby") , 
					c.getIntAt("PatientGoalTextID") );

        patientGoals.setLWState(LWBase.LWStates.UNCHANGED);

        return patientGoals;
    }

    protected static List<PatientGoals> fillListFromCursor(final IQueryResult cursor)
    {
        // The row count only presizes the list; rows are read until moveNext returns false.
        final List<PatientGoals> list = new ArrayList<PatientGoals>(cursor.getRowCount());

        while(cursor.moveNext())
        {
            list.add(fillFromCursor(cursor));
        }
        
        // The cursor is closed here, so callers must not read from it after this returns.
        cursor.close();
        return list;
    }

    private static HashMap<String, Object> getSchemaFieldsFromLW(final PatientGoals lw)
    {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("@csvid" , lw.getCsvid());
		params.put("@EffectiveFrom" , lw.getEffectiveFrom());
		params.put("@EffectiveTo" , lw.getEffectiveTo());
		params.put("@goaltext" , lw.getGoaltext());
		params.put("@patientid" , lw.getPatientid());
		params.put("@ProcessID" , lw.getProcessID());
		params.put("@transtype" , lw.getTranstype());
		params.put("@VisitStatus" , lw.getVisitStatus());
		params.put("@enteredby" , lw.getEnteredBy());
		params.put("@PatientGoalTextID" , lw.getPatientGoalTextID());
		
		return params;
    }

    /**
     * Saves one PatientGoals record to the database according to its LW state.
     * New records get their ROWID set from the insert.
     * @param db
     * @param lw
     * 
     */
    public static void saveLW(final IDatabase db,final PatientGoals lw)
    {            
        // NEW inserts and stores the returned ROWID, CHANGED updates by ROWID, DELETED deletes by
        // ROWID, and UNCHANGED or any other state writes nothing.
        switch(lw.getLWState())
        {
            case NEW:
                lw.setROWID(insertRow(db, InsertPatientGoals, getSchemaFieldsFromLW(lw)));
                break;
                
            case CHANGED:
                final HashMap<String, Object> params = getSchemaFieldsFromLW(lw);
                params.put("@ROWID" , lw.getROWID());
            
                updateRow(db, UpdatePatientGoals, params);
                break;
                
            case DELETED:
                deleteRow(db , lw.getROWID() , "PatientGoals");
                break;
                
            case UNCHANGED:
            default:
                break;
        }       
        // Runs for every state, so saving the same object twice writes to the database only once.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
    }
    
    public static void saveLWList(final IDatabase db,final List<PatientGoals> list)
    {                  
        //multi save and deletes with PatientGoals table only
        final List<PatientGoals> deleteList = new ArrayList<PatientGoals>();
        // Deleted entries are collected before saveLW resets their state to UNCHANGED, after which
        // they could no longer be told apart, and they are removed only after the loop because
        // removing during a for-each would throw ConcurrentModificationException.
        for(final PatientGoals patientgoals : list)
        {
            if(patientgoals.getLWState() == LWBase.LWStates.DELETED)
                deleteList.add(patientgoals);
            
            saveLW(db , patientgoals);
        }
        
        //deleted records are removed from the list after saving
        for(final PatientGoals delete : deleteList)
        {
            list.remove(delete);
        }
    }       
        /**
         * No ORDER BY, so goals come back in whatever order the database returns them.
         */
        public List<PatientGoals> loadByPatientGoalsPatientID(final int patientID)
        {
                            
            final StringBuilder sb = new StringBuilder(SelectPatientGoals);
            sb.append(" WHERE patientid=@patientid");
                            
            final IQuery q = _db.createQuery(sb.toString());
                            
            q.addParameter("@patientid", patientID);
                            
            return fillListFromCursor(_db.execQuery(q));
        }                              
        public List<PatientGoals> loadByPatientGoalsCsvid(final int csvid)
        {
            final StringBuilder sb = new StringBuilder(SelectPatientGoals);
            sb.append(" WHERE csvid=@csvid");
                            
            final IQuery q = _db.createQuery(sb.toString());
                            
            q.addParameter("@csvid", csvid);
                            
            return fillListFromCursor(_db.execQuery(q));
        }                              
 
        /**
         * A goal is current when it started on or before the date and is either open-ended or ends
         * strictly after it; a goal whose EffectiveTo equals the date is not current but is found
         * by loadPreviousPatientGoal. The same date is bound twice because the SQL uses two
         * placeholders.
         */
        public PatientGoals loadCurrentPatientGoal(final int patientID, HDateTime dateEnteredTextBox)
        {
        	
        	final StringBuilder sb = new StringBuilder(SelectPatientGoals);
        	sb.append(" WHERE PG.patientid=@patientid AND PG.effectivefrom <= @date and (PG.effectiveto IS NULL OR PG.effectiveto > @date1)" +
        			" ORDER BY PG.effectivefrom");
        	
        	final IQuery q = _db.createQuery(sb.toString());
        	
        	q.addParameter("@patientid", patientID);
        	q.addParameter("@date", dateEnteredTextBox);
        	q.addParameter("@date1", dateEnteredTextBox);
        	
        	List<PatientGoals> list = fillListFromCursor(_db.execQuery(q));
        	
            if(list.isEmpty() == false)
            {
            	// Overlapping goals are logged as an error rather than rejected, and the one with
            	// the earliest EffectiveFrom is returned because of the ORDER BY.
            	if(list.size() > 1) Logger.error(this.getClass().toString(),String.format("Rowcount greater then 1 on loadCurrentPatientGoal: %s Rows Returned", list.size()));
            	return list.get(0);
            }
            
            return null;
        }
        
        /**
         * Picks the single goal that ended on or before the date, latest EffectiveTo first; a NULL
         * EffectiveTo never satisfies the <= test, so open-ended goals are excluded, as are rows
         * with a NULL ProcessID or transtype 'A'.
         */
        public PatientGoals loadPreviousPatientGoal(final int patientID, HDateTime dateEnteredTextBox)
        {
            final StringBuilder sb = new StringBuilder(SelectPatientGoals);
            sb.append(" WHERE PG.ProcessID IS NOT NULL AND PG.transtype <> 'A' AND PG.patientid=@patientid AND PG.effectivefrom <= @date and PG.effectiveto <= @date1" +
            		" ORDER BY PG.effectiveto desc LIMIT 1");
            final IQuery q = _db.createQuery(sb.toString());

            q.addParameter("@patientid", patientID);
            q.addParameter("@date", dateEnteredTextBox);
            q.addParameter("@date1", dateEnteredTextBox);
            
            List<PatientGoals> list = fillListFromCursor(_db.execQuery(q));
            
            if(list.isEmpty() == false)return list.get(0);
            
            return null;
        }

        /**
         * Comments are loaded only when a goal is found; otherwise the result holds a null goal
         * and null comments rather than being null itself.
         */
        public PatientGoalsJoinPatientGoalComments loadCurrentPatientGoalAndComments(final int patientid, HDateTime dateEnteredTextBox)
        {
        	PatientGoals patientGoals = loadCurrentPatientGoal(patientid, dateEnteredTextBox);
        	List<PatientGoalComments> patientGoalComments = null;
        	
            if(patientGoals != null) patientGoalComments = new PatientGoalCommentsQuery(_db).loadPatientGoalComments(patientGoals);
            
        	return new PatientGoalsJoinPatientGoalComments(patientGoals, patientGoalComments);
        }
        
        public PatientGoalsJoinPatientGoalComments loadPreviousPatientGoalAndComments(final int patientid, HDateTime dateEnteredTextBox)
        {
            PatientGoals patientGoals = loadPreviousPatientGoal(patientid, dateEnteredTextBox);
            
            List<PatientGoalComments> patientGoalComments = null;

            if(patientGoals != null) patientGoalComments = new PatientGoalCommentsQuery(_db).loadPatientGoalComments(patientGoals);

            return new PatientGoalsJoinPatientGoalComments(patientGoals, patientGoalComments);
        }
        
        /**
         * One comment query object is reused, but each goal still costs one separate comment
         * lookup.
         */
        public List<PatientGoalsJoinPatientGoalComments> loadAllPatientGoalsAndComments(int patientid)
        {
        	List<PatientGoals> patientGoals = loadByPatientGoalsPatientID(patientid);
        	
        	List<PatientGoalsJoinPatientGoalComments> patientGoalsAndComments = new ArrayList<PatientGoalsJoinPatientGoalComments>(patientGoals.size());
        	
        	PatientGoalCommentsQuery pgcQuery = new PatientGoalCommentsQuery(_db);
        	
        	for(PatientGoals pgoal : patientGoals)
        	{
        		List<PatientGoalComments> currentComments = pgcQuery.loadPatientGoalComments(pgoal);
        		patientGoalsAndComments.add(new PatientGoalsJoinPatientGoalComments(pgoal, currentComments));
        	}
        	return patientGoalsAndComments;
        }
        
        /**
         * Goals are sorted newest first, and only the selected goal gets its comments loaded while
         * every other goal gets an empty list. If the list is empty, an empty result is returned
         * before any comment query is created.
         */
        public List<PatientGoalsJoinPatientGoalComments> loadAllPatientGoalsAndCommentsByGoalRowID(int patientID, long selectedRow, boolean weAreEditingOrAddingGoal)
        {
        	List<PatientGoals> patientGoals = loadByPatientGoalsPatientID(patientID);
        	sortGoalsByDateEnteredInDescendingOrder(patientGoals); //newest goals first
        	
        	List<PatientGoalsJoinPatientGoalComments> patientGoalsAndComments = new ArrayList<PatientGoalsJoinPatientGoalComments>();
        	
        	if(patientGoals.size() == 0) return patientGoalsAndComments;
        	
        	else if(selectedRow == NOGOALROWID)
        	{
        		PatientGoals pGoal = patientGoals.get(0); //If there is no patient goal selected, then select goal 0 (the first goal after sorting in descending order)
        		selectedRow = pGoal.getROWID(); 
        	}
        	
        	PatientGoalCommentsQuery pgcQuery = new PatientGoalCommentsQuery(_db);
        	
        	for(PatientGoals pGoal : patientGoals)
        	{
        		List<PatientGoalComments> currentComments = new ArrayList<PatientGoalComments>();
        		
        		// A selectedRow that matches no loaded goal leaves every goal with an empty
        		// comment list.
        		if(pGoal.getROWID() == selectedRow)
        			currentComments = pgcQuery.loadPatientGoalComments(pGoal, weAreEditingOrAddingGoal);
        			
        		patientGoalsAndComments.add(new PatientGoalsJoinPatientGoalComments(pGoal, currentComments));
        	}
        	return patientGoalsAndComments;
        }

        /**
         * Sorts in place in descending order by EffectiveFrom, then by EffectiveTo, then by ROWID.
         * The comparator inverts the natural order by returning 1 when the first goal is smaller.
         * For example, if goal a started before goal b, compare returns 1 and b is placed ahead of
         * a. Null or single-entry lists are left untouched only for null or empty; a list of one
         * is sorted trivially.
         */
        private void sortGoalsByDateEnteredInDescendingOrder(List<PatientGoals> patientGoals)
        {
        	if(patientGoals == null || patientGoals.size() <= 0) return;

        	Collections.sort(patientGoals, new Comparator<PatientGoals>() {
				@Override
				public int compare(PatientGoals pgoala, PatientGoals pgoalb)
				{
					//date effectivefrom
					int comparison = pgoala.getEffectiveFrom().compareTo(pgoalb.getEffectiveFrom());
					if(comparison != 0)
					{
						// Zero was already ruled out above, so this branch is taken only when a
						// sorts before b.
						if(comparison <= 0) return 1;
						else                return -1;
					}
					//date effectiveto
					HDateTime datea = pgoala.getEffectiveTo() == null ? new HDateTime().setTimePartZero() : pgoala.getEffectiveTo();
					HDateTime dateb = pgoalb.getEffectiveTo() == null ? new HDateTime().setTimePartZero() : pgoalb.getEffectiveTo();
					
					comparison = datea.compareTo(dateb);
					if(comparison != 0)
					{
						if(comparison <= 0) return 1;
						else                return -1;
					}
					
					//ROWID
					comparison = pgoala.getROWID().compareTo(pgoalb.getROWID());
					if(comparison != 0)
					{
						if(comparison <= 0) return 1;
						else                return -1;
					}
					return 0;
				}
        	});
        	
        	return;
        }
        
        /**
         * The goal is saved before the comment; any RuntimeException from either save rolls back
         * both and is rethrown, and the commit is reached only if the try block completes.
         */
        public void savePatientGoalAndComments(PatientGoals patientGoals, PatientGoalComments patientGoalComments)
        {
        	_db.beginTransaction();
        	try
        	{
        		PatientGoalsQuery.saveLW(_db, patientGoals);
        		if(patientGoalComments != null) PatientGoalCommentsQuery.saveLW(_db, patientGoalComments);
        	}
        	catch (RuntimeException ex)
        	{
        		_db.rollbackTransaction();
        		throw ex;
        	}
        	
        	_db.commitTransaction();
        }
        
        /**
         * A rollback undoes only the database writes: goals saved before the failure keep their
         * UNCHANGED state and new ROWIDs, and deleted goals may already have been removed from the
         * caller's list.
         */
        public void savePatientGoalAndComments(List<PatientGoals> patientGoals, PatientGoalComments patientGoalComments)
        {
            _db.beginTransaction();
            try
            {
                PatientGoalsQuery.saveLWList(_db, patientGoals);
                if(patientGoalComments != null) PatientGoalCommentsQuery.saveLW(_db, patientGoalComments);
            }
            catch (RuntimeException ex)
            {
                _db.rollbackTransaction();
                throw ex;
            }
            
            _db.commitTransaction();
        }
        
        /**
         * A null comment list skips the comment save, while the goal is still saved and committed.
         */
        public void savePatientGoalAndComments(PatientGoals patientGoals, List<PatientGoalComments> patientGoalComments)
        {
        	_db.beginTransaction();
        	try
        	{
        		PatientGoalsQuery.saveLW(_db, patientGoals);
        		if(patientGoalComments != null) PatientGoalCommentsQuery.saveLWList(_db, patientGoalComments);
        	}
        	catch (RuntimeException ex)
        	{
        		_db.rollbackTransaction();
        		throw ex;
        	}
        	
        	_db.commitTransaction();
        }
        
        /**
         * Both lists are saved in one transaction, goals first, and saveLWList removes deleted
         * entries from each list that is passed in.
         */
        public void savePatientGoalAndComments(List<PatientGoals> patientGoals, List<PatientGoalComments> patientGoalComments)
        {
        	_db.beginTransaction();
        	try
        	{
        		PatientGoalsQuery.saveLWList(_db, patientGoals);
        		if(patientGoalComments != null) PatientGoalCommentsQuery.saveLWList(_db, patientGoalComments);
        	}
        	catch (RuntimeException ex)
        	{
        		_db.rollbackTransaction();
        		throw ex;
        	}
        	
        	_db.commitTransaction();
        }
}
