/*
 * Maps rows of the VisitTriggers table to VisitTrigger objects and writes them back; each row
 * holds a csvid, QuestionID, value, variablename and VisitStatus. Reads go through
 * fillListFromCursor and fillFromCursor, which mark each object UNCHANGED. saveLW then inserts,
 * updates or deletes according to the object's LW state, using a BaseQuery instance bound to the
 * given database. saveLWList applies saveLW to a whole list and removes the deleted entries from
 * it afterwards.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.VisitTrigger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class VisitTriggerQuery extends BaseQuery 
{ 
	/**
	 * Each column is aliased to its own name so fillFromCursor can read it by that name. ROWID is
	 * read as an int here, unlike the long used by the visit recommendation queries.
	 */
	public static final String SelectVisitTrigger = "SELECT ROWID AS ROWID,csvid AS csvid,QuestionID AS QuestionID,value AS value,variablename AS variablename,VisitStatus AS VisitStatus FROM VisitTriggers as VT ";
	public static final String InsertVisitTrigger = " INSERT INTO VisitTriggers ( csvid,QuestionID,value,variablename,VisitStatus) VALUES (@csvid,@QuestionID,@value,@variablename,@VisitStatus)";
	public static final String UpdateVisitTrigger = " UPDATE VisitTriggers SET csvid = @csvid,QuestionID = @QuestionID,value = @value,variablename = @variablename,VisitStatus = @VisitStatus WHERE ROWID = @ROWID";
	 
	public VisitTriggerQuery(IDatabase db) 
	{ 	
    	super(db);
	}
	
	/**
	 * VisitStatus is read as a string here. Marking the object UNCHANGED lets saveLW skip it until
	 * it is edited.
	 */
	public static VisitTrigger fillFromCursor(IQueryResult cursor)
	{
		VisitTrigger visittrigger = new VisitTrigger(
		
			cursor.getIntAt("ROWID"),
			cursor.getIntAt("csvid"),
			cursor.getIntAt("QuestionID"),
			cursor.getStringAt("value"),
			cursor.getStringAt("variablename"),
			 cursor.getStringAt("VisitStatus")
		);
		visittrigger.setLWState(LWBase.LWStates.UNCHANGED);
		return visittrigger;
	}
	
	 
	/**
	 * Closes the cursor once all rows have been read, so the caller must not use it afterwards.
	 */
	public static List<VisitTrigger> fillListFromCursor(IQueryResult cursor)
	{
		List<VisitTrigger> list = new ArrayList<VisitTrigger>(cursor.getRowCount());
		
		while(cursor.moveNext())
		{
			list.add(fillFromCursor(cursor));
		}
		
		cursor.close();
		return list;	
	}
	 
	public static void saveLW(IDatabase db, VisitTrigger visittrigger)
	{ 	
		// Uses instance methods on a new BaseQuery bound to db, rather than static helpers that
		// take a db argument.
		BaseQuery query = new BaseQuery(db);
	    switch (visittrigger.getLWState()) 
	    {
	        case NEW:
	        	HashMap<String, Object> params = new HashMap<String, Object>();	        	
	        	params.put("@csvid", visittrigger.getcsvid());
	        	params.put("@QuestionID", visittrigger.getQuestionID());
	        	params.put("@value", visittrigger.getvalue());
	        	params.put("@variablename", visittrigger.getvariablename());
	         	params.put("@VisitStatus", visittrigger.getVisitStatus());
	        	
	        	// The row id from insertRow is narrowed to int to fit VisitTrigger's ROWID, so a
	        	// value of 2147483648 would become -2147483648.
	        	visittrigger.setROWID((int)query.insertRow(InsertVisitTrigger, params));
	            break;
	        case CHANGED:
	        	HashMap<String, Object> params2 = new HashMap<String, Object>();	        	
	        	
	         	// Carries the same fields as the insert, plus @ROWID, which selects the row to
	         	// change.
	         	params2.put("@ROWID", visittrigger.getROWID());
	        	params2.put("@csvid", visittrigger.getcsvid());
	        	params2.put("@QuestionID", visittrigger.getQuestionID());
	        	params2.put("@value", visittrigger.getvalue());
	        	params2.put("@variablename", visittrigger.getvariablename());
	         	params2.put("@VisitStatus", visittrigger.getVisitStatus());
	        	
	            query.updateRow(UpdateVisitTrigger, params2);
	            break;
	        case DELETED:
	        	query.deleteRow(visittrigger.getROWID(), "VisitTriggers");
	            break;
	     }
	     // Reset in every branch, so a repeated save does nothing.
	     visittrigger.setLWState(LWBase.LWStates.UNCHANGED);
	} 
		 
	 public static void saveLWList(IDatabase db, List<VisitTrigger> visittrigger)
	 {
        // Handle the deletions outside of the iteration so we don't upset the list iterator it uses
        ArrayList<VisitTrigger> itemsToRemove = new ArrayList<VisitTrigger>();
        for(VisitTrigger vl : visittrigger)
        {
        	// Tested before saveLW resets the state to UNCHANGED.
        	if(vl.getLWState() == LWBase.LWStates.DELETED)
        		itemsToRemove.add(vl);
            
        	saveLW(db, vl);
        }
        
        // Runs after all saves; remove(Object) drops the first equal element from the caller's
        // list.
        for(int i = 0; i < itemsToRemove.size(); i++)
        {
        	visittrigger.remove(itemsToRemove.get(i));
        }
	 }
	 	
	 
	 /**
	  * Returns every trigger with this csvid, or an empty list when none match; fillListFromCursor
	  * closes the cursor.
	  */
	 public List<VisitTrigger> loadByVisitTriggerCsvid(int csvid)
	 { 
		 String SelectByVisitTriggerCsvid =  SelectVisitTrigger + " where csvid = @csvid";
		 
		 IQuery query = _db.createQuery(SelectByVisitTriggerCsvid);
		 
		 query.addParameter("@csvid", csvid);
		 
		 IQueryResult cursor = _db.execQuery(query);
		 
		 return fillListFromCursor(cursor);			 
	 }
}
