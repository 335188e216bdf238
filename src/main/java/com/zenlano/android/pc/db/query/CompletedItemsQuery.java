/*
 * Records which steps, held in the Steps column, are complete for a csvid or an encounter in the
 * CompletedItems table. The mark methods first look for a matching row with isTaskCompleted or
 * isTaskCompletedEncounter, then either insert through saveLW or delete matching rows. The load
 * methods read rows through fillListFromCursor, which marks each object UNCHANGED so that saveLW
 * leaves it alone until its state changes.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.lw.CompletedItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CompletedItemsQuery extends BaseQuery {
	public CompletedItemsQuery(IDatabase db) { super(db); }
	
	public static CompletedItems fillFromCursor(IQueryResult resultSet)
	{
		CompletedItems row = new CompletedItems();
		
		row.setROWID(resultSet.getIntAt("ROWID"));
		row.setcsvid(resultSet.getIntAt("csvid"));
		// The Steps column is held as the object's description, and every query here treats the
		// two as the same value.
		row.setDescription(resultSet.getStringAt("Steps"));
		row.setVisitStatus(resultSet.getCharAt("VisitStatus"));
		row.setencounterid(resultSet.getIntAt("encounterid"));
		
		row.setLWState(LWBase.LWStates.UNCHANGED);
		return row;

	}
	
	public static List<CompletedItems> fillListFromCursor(IQueryResult resultSet)
	{
		List<CompletedItems> _list = new ArrayList<CompletedItems>(resultSet.getRowCount());
		while(resultSet.moveNext())
		{
			_list.add(fillFromCursor(resultSet));
		}
		resultSet.close();
		return _list;
	}
   	
	public static void saveLW(IDatabase db, CompletedItems bo)
	{
		BaseQuery baseQuery = new BaseQuery(db);
		HashMap<String,Object> paramsList;
		switch (bo.getLWState()) {
		
			case NEW:
				
				paramsList = new HashMap<String,Object>();
				// Here ROWID is written from the object. The value insertRow returns, cast to int,
				// then replaces it.
				paramsList.put("@ROWID", bo.getROWID());
				paramsList.put("@csvid", bo.getcsvid());
				paramsList.put("@Steps", bo.getDescription());
				paramsList.put("@VisitStatus", bo.getVisitStatus());
				paramsList.put("@encounterid", bo.getencounterid());

				bo.setROWID((int)baseQuery.insertRow(InsertCompletedItems, paramsList));
				break;
				
			case CHANGED:

				paramsList = new HashMap<String,Object>();
				paramsList.put("@ROWID", bo.getROWID());
				paramsList.put("@csvid", bo.getcsvid());
				paramsList.put("@Steps", bo.getDescription());
				paramsList.put("@VisitStatus", bo.getVisitStatus());
				paramsList.put("@encounterid", bo.getencounterid());
				
				baseQuery.updateRow(UpdateCompletedItems, paramsList);
				break;
				
	        case DELETED:
	            baseQuery.deleteRow(bo.getROWID(), "CompletedItems");
	            break;
	            
	        default:
	            break;
		}
		// Runs for every state, DELETED included, so the object is always UNCHANGED afterwards.
		bo.setLWState(LWBase.LWStates.UNCHANGED);
	}
	
	public static void saveLWList(IDatabase db, List<CompletedItems> boList)
	{
		// deleted items are dropped from the list once saved
		List<CompletedItems> toRemove = new ArrayList<CompletedItems>();
		// Deleted items are collected before saveLW resets their state. They are removed only
		// after the loop, so that boList is not changed while it is being iterated.
		for (CompletedItems item : boList)
		{
			if (item.getLWState() == LWBase.LWStates.DELETED)
				toRemove.add(item);
			saveLW(db, item);
		}
		for (int i = 0; i < toRemove.size(); i++)
			boList.remove(toRemove.get(i));
	}
	
	public List<CompletedItems> loadByCompletedItemsCsvid(int param)
	{
		IQuery query = this._db.createQuery(SelectCompletedItems + " where csvid = @csvid");
		query.addParameter("@csvid", param);
		IQueryResult resultSet = this._db.execQuery(query);
		return fillListFromCursor(resultSet);
	}
	
	public List<CompletedItems> loadByCompletedItemsCsvid(int param, String prefix)
	{
		// ESCAPE '~' makes '~' the escape character for this LIKE pattern. The % added after the
		// escaped prefix turns the test into a prefix match on Steps.
		IQuery query = this._db.createQuery(SelectCompletedItems + " where csvid = @csvid AND Steps LIKE @taskPrefix ESCAPE '~' ");
		query.addParameter("@csvid", param);
		query.addParameter("@taskPrefix", Utilities.escapeLikeClauseText(prefix) +"%");
		IQueryResult resultSet = this._db.execQuery(query);
		return fillListFromCursor(resultSet);
	}
	
	public boolean isTaskCompleted(int csvid, String task)
	{
		// This is an exact match on Steps for the csvid, whatever the encounterid. SELECT 1 only
		// tests whether a row exists, and the result is closed before returning.
		IQuery query = this._db.createQuery("SELECT 1 FROM " + TableName +
				" where csvid=@csvid AND Steps=@taskCode");
		query.addParameter("@csvid", csvid);
		query.addParameter("@taskCode", task);
		IQueryResult result = this._db.execSingleResult(query);
		boolean ret = result.hasRows();
		result.close();
		return ret;
	}
	
	public boolean isTaskCompletedEncounter(int encounterID, String task)
	{
		// The same test keyed on encounterid alone, so csvid is not compared.
		IQuery query = this._db.createQuery("SELECT 1 FROM " + TableName +
				" where encounterid=@encounterid AND Steps=@taskCode");
		query.addParameter("@encounterid", encounterID);
		query.addParameter("@taskCode", task);
		IQueryResult result = this._db.execSingleResult(query);
		boolean ret = result.hasRows();
		result.close();
		return ret;
	}
	
	public void markTaskCompleted(int csvid, String task, boolean done)
	{
		// With done true, an existing matching row makes the call a no-op, so repeated calls add
		// no duplicate; the new row gets the Complete status and no encounterid. With done false,
		// every row with this csvid and step is deleted, whatever its encounter.
		if (done)
		{
			if (isTaskCompleted(csvid, task))
				return;
			
			CompletedItems item = new CompletedItems();
			item.setcsvid(csvid);
			item.setVisitStatus(VisitStatus.Complete.Code);
			item.setDescription(task);
			saveLW(this._db, item);
		}
		else
		{
			IQuery query = this._db.createQuery("DELETE FROM " + TableName + " WHERE csvid=@csvid AND Steps=@task");
			query.addParameter("@csvid", csvid);
			query.addParameter("@task", task);
			this._db.execNonQuery(query);
		}
	}
	
	public void markTaskCompletedEncounter(int csvid, int encounterID, String task, boolean done)
	{
		// Checks and deletes by encounterID and step only. csvid is stored on a new row but plays
		// no part in finding existing rows.
		if (done)
		{
			if (isTaskCompletedEncounter(encounterID, task))
				return;
			
			CompletedItems item = new CompletedItems();
			item.setcsvid(csvid);
			item.setencounterid(encounterID);
			item.setVisitStatus(VisitStatus.Complete.Code);
			item.setDescription(task);
			saveLW(this._db, item);
		}
		else
		{
			IQuery query = this._db.createQuery("DELETE FROM " + TableName + " WHERE encounterid=@encounterid AND Steps=@task");
			query.addParameter("@encounterid", encounterID);
			query.addParameter("@task", task);
			this._db.execNonQuery(query);
		}
	}

	/**
	 * Shared by every select, insert, update and delete statement here, so they all address the
	 * same table.
	 */
	private final static String TableName = "CompletedItems";
	
	public final static String SelectCompletedItems = "SELECT ROWID AS ROWID," + // col 0
										     "csvid AS csvid," + // col 1
										     "Steps AS Steps," + // col 2
										     "VisitStatus AS VisitStatus, " + // col 3
										     "encounterid AS encounterid" + // col 4
										     " FROM " + TableName +" as CI ";
    
    /**
     * The column order matches the VALUES list, with ROWID supplied explicitly.
     */
    public final static String InsertCompletedItems =
											" INSERT INTO " + TableName + " ( " +
										     "ROWID," + // col 0
										     "csvid," + // col 1
										     "Steps," + // col 2
										     "VisitStatus," + // col 3
										     "encounterid" + // col 4
											 ") VALUES (" +
											 "@ROWID," + // col 0
											 "@csvid," + // col 1
											 "@Steps," + // col 2
											 "@VisitStatus," + // col 3
											 "@encounterid)"; // col 4
											 	
    /**
     * Rewrites every column except ROWID for the row with the given ROWID.
     */
    public final static String UpdateCompletedItems =
											" UPDATE " + TableName + " SET " +
										     "csvid = @csvid," + // col 1
										     "Steps = @Steps," + // col 2
										     "VisitStatus = @VisitStatus," + // col 3
										     "encounterid = @encounterid" + // col 4
										     " WHERE ROWID = @ROWID";
}
