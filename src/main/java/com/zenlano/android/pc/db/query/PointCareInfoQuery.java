/*
 * Saves name/value rows in PointCareInfo. saveLW picks insert, update or delete from the object's
 * state and then marks it unchanged. saveLWList applies saveLW to each item and drops deleted
 * objects from the list. The instance methods clear the table or add one entry with a Complete
 * visit status.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.lw.PointCareInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PointCareInfoQuery extends BaseQuery {
		
	 /**
	  * The insert and update statements share parameter names, so the maps built in saveLW match
	  * both.
	  */
	 private static final String UpdatePointCareInfo = 
       "UPDATE PointCareInfo SET value=@variablevalue,variablename=@variablename,VisitStatus=@VisitStatus"+
       " WHERE ROWID=@ROWID";
                                                
     private static final String InsertPointCareInfo=
      "INSERT INTO PointCareInfo (value,variablename,VisitStatus)"+
      " VALUES (@variablevalue,@variablename,@VisitStatus)";
	
	public static PointCareInfo fillFromCursor(IQueryResult cursor) {
		PointCareInfo lwo = new PointCareInfo(
			cursor.getIntAt("ROWID"),
			cursor.getStringAt("value"),
			cursor.getStringAt("variablename"),
			cursor.getCharAt("VisitStatus")
		);
		lwo.setLWState(LWBase.LWStates.UNCHANGED);
		return lwo;
	}
	
	public static List<PointCareInfo> fillListFromCursor(IQueryResult cursor) {
		List<PointCareInfo> list = new ArrayList<PointCareInfo>(cursor.getRowCount());
		while(cursor.moveNext()){
			list.add(fillFromCursor(cursor));
		}
		cursor.close();
		return list;
	}
	
	/**
	 * NEW inserts a row and stores the returned row id on the object, CHANGED updates by ROWID,
	 * DELETED deletes by ROWID, and any other state writes nothing. Every case ends with the state
	 * set to UNCHANGED, including DELETED.
	 */
	public static void saveLW(IDatabase db, PointCareInfo obj) {
		int newNumber = 0;
		BaseQuery _baseQuery = new BaseQuery(db);
		switch(obj.getLWState()) {
		    case NEW:
		    	HashMap<String,Object> ai = new HashMap<String,Object>();
		    	ai.put("@variablevalue", obj.getvalue());
			    ai.put("@variablename", obj.getvariablename());
			    ai.put("@VisitStatus", obj.getVisitStatus());

		    	newNumber = (int)_baseQuery.insertRow(InsertPointCareInfo,ai);
				obj.setROWID( newNumber );
		    	break;
		    case CHANGED:
		    	HashMap<String,Object> au = new HashMap<String,Object>();
		    	au.put("@variablevalue", obj.getvalue());
			    au.put("@variablename", obj.getvariablename());
			    au.put("@VisitStatus", obj.getVisitStatus());
			    au.put("@ROWID", obj.getROWID());

		    	_baseQuery.updateRow(UpdatePointCareInfo,au);
		    	break;
		    case DELETED:
		   	    _baseQuery.deleteRow(obj.getROWID(), "PointCareInfo");
		    	break;
		    default:
		    	break;
	    }
	    
	    obj.setLWState(LWBase.LWStates.UNCHANGED);
	}
	
	public static void saveLWList(IDatabase db,List<PointCareInfo> list) {
		List<PointCareInfo> deletedItems = new ArrayList<PointCareInfo>();
		for(PointCareInfo obj : list) {
			// The state must be checked before saveLW, which resets it to UNCHANGED. Deleted items
			// are removed only after the loop, because removing them inside a for-each loop would
			// throw ConcurrentModificationException.
			if(obj.getLWState() == LWBase.LWStates.DELETED) deletedItems.add(obj);
		    saveLW(db,obj);
		}
		for(int i = 0; i < deletedItems.size(); i++)
			list.remove(deletedItems.get(i));
	}	
	
	public PointCareInfoQuery(IDatabase db)
	{
		super(db);
	}
	
	public void deleteAll()
	{
		IQuery query = this._db.createQuery("DELETE FROM PointCareInfo");
		this._db.execNonQuery(query);
	}
	
	public void insertEntry(String variableName, String variableValue)
	{
		IQuery query = this._db.createQuery(InsertPointCareInfo);
		query.addParameter("@variablevalue", variableValue);
		query.addParameter("@variablename", variableName);
		// Entries added here always carry the Complete visit status code.
		query.addParameter("@VisitStatus", VisitStatus.Complete.Code);
		this._db.execNonQuery(query);
	}
}
