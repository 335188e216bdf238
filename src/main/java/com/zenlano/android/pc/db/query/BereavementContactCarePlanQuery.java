/*
 * Loads and saves BereavementContactCarePlan rows keyed by ROWID. Each load method appends a WHERE
 * clause to the shared select, binds one parameter and turns the cursor into entities marked
 * UNCHANGED. Saving depends on state: saveLW maps an entity's LWState to a delete, insert or
 * update and then resets it to UNCHANGED. saveLWList applies that to a whole list and drops the
 * deleted entries from it.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.BereavementContactCarePlan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BereavementContactCarePlanQuery
 extends BaseQuery {
 	
	//class constructor
	public BereavementContactCarePlanQuery(IDatabase db){
		super(db);
	}
	
	public static final String SelectBereavementContactCarePlan = "SELECT ROWID AS ROWID,bccid AS bccid,csvid AS csvid,details AS details,epiid AS epiid,VisitStatus AS VisitStatus FROM BereavementContactCarePlan as BCCP ";
	public static final String InsertBereavementContactCarePlan = " INSERT INTO BereavementContactCarePlan ( bccid,csvid,details,epiid,VisitStatus) VALUES (@bccid,@csvid,@details,@epiid,@VisitStatus)";
	public static final String UpdateBereavementContactCarePlan = " UPDATE BereavementContactCarePlan SET bccid = @bccid,csvid = @csvid,details = @details,epiid = @epiid,VisitStatus = @VisitStatus WHERE ROWID = @ROWID";

	public static BereavementContactCarePlan fillFromCursor(IQueryResult cursor){
		BereavementContactCarePlan out = new BereavementContactCarePlan(cursor.getIntAt("ROWID"),cursor.getIntAt("bccid"),cursor.getIntAt("csvid"),cursor.getStringAt("details"),cursor.getIntAt("epiid"),cursor.getCharAt("VisitStatus"));
		out.setLWState(LWBase.LWStates.UNCHANGED);
		return out;
	}

	public static List<BereavementContactCarePlan> fillListFromCursor(IQueryResult cursor){
		List<BereavementContactCarePlan> list = new ArrayList<BereavementContactCarePlan>(cursor.getRowCount());
		while(cursor.moveNext()){
			list.add(fillFromCursor(cursor));
		}

		cursor.close();
		return list;
	}
	
	/**
	 * Only DELETED, NEW and CHANGED touch the database. Any other state, such as the UNCHANGED set
	 * by fillFromCursor, falls through the switch with no write. A delete uses the ROWID alone.
	 */
	public static void saveLW(IDatabase db, BereavementContactCarePlan toBeSaved){
		BaseQuery updater = new BaseQuery(db);
		HashMap<String,Object> bindparams = null;
		switch(toBeSaved.getLWState()){
			case DELETED:
				updater.deleteRow(toBeSaved.getROWID(), "BereavementContactCarePlan");
			break;
			case NEW:
				bindparams = new HashMap<String, Object>();
				
				bindparams.put("@bccid",toBeSaved.getbccid());
				bindparams.put("@csvid",toBeSaved.getcsvid());
				bindparams.put("@details",toBeSaved.getdetails());
				bindparams.put("@epiid",toBeSaved.getepiid());
				bindparams.put("@VisitStatus",toBeSaved.getVisitStatus());
				
				// The row id returned by insertRow is narrowed to int and stored, so a later
				// CHANGED or DELETED save targets this row.
				int new_rowid = (int)updater.insertRow(BereavementContactCarePlanQuery.InsertBereavementContactCarePlan, bindparams);
				toBeSaved.setROWID(new_rowid);
			break;
			case CHANGED:
				bindparams = new HashMap<String, Object>();
				
				bindparams.put("@ROWID",toBeSaved.getROWID());
				bindparams.put("@bccid",toBeSaved.getbccid());
				bindparams.put("@csvid",toBeSaved.getcsvid());
				bindparams.put("@details",toBeSaved.getdetails());
				bindparams.put("@epiid",toBeSaved.getepiid());
				bindparams.put("@VisitStatus",toBeSaved.getVisitStatus());
				
				updater.updateRow(BereavementContactCarePlanQuery.UpdateBereavementContactCarePlan, bindparams);
			break;
		}
		// This runs for every state, DELETED included, so saving the same entity twice writes
		// nothing the second time.
		toBeSaved.setLWState(LWBase.LWStates.UNCHANGED);
	}
			
	public static void saveLWList(IDatabase db, List<BereavementContactCarePlan> toBeSaved){
		List<BereavementContactCarePlan> ItemsToRemove = new ArrayList<BereavementContactCarePlan>();
		for (BereavementContactCarePlan object : toBeSaved) {
			// Deleted entries are noted before saveLW runs, because saveLW resets the state to
			// UNCHANGED and this check would then miss them.
			if (object.getLWState() == LWBase.LWStates.DELETED){
				ItemsToRemove.add(object);
			}
			BereavementContactCarePlanQuery.saveLW(db, object);
		}
		// Removal waits until the for-each loop ends, since removing from the list while iterating
		// it would throw ConcurrentModificationException. The caller's list is changed in place.
		for (int i = 0; i < ItemsToRemove.size(); i++){
			toBeSaved.remove(ItemsToRemove.get(i));
		}
	}

	/**
	 * Returns an empty list when no row has this epiid. loadByCsvid below works the same way on
	 * csvid.
	 */
	public List<BereavementContactCarePlan> loadByEpiid(int epiid){
		String sqlwhere = " where epiid = @epiid";
		IQuery sql = _db.createQuery(SelectBereavementContactCarePlan + sqlwhere);
		sql.addParameter("@epiid",epiid);
		IQueryResult cursor = _db.execQuery(sql);
		return BereavementContactCarePlanQuery.fillListFromCursor(cursor);
	}

	public List<BereavementContactCarePlan> loadByCsvid(int csvid){
		String sqlwhere = " where csvid = @csvid";
		IQuery sql = _db.createQuery(SelectBereavementContactCarePlan + sqlwhere);
		sql.addParameter("@csvid",csvid);
		IQueryResult cursor = _db.execQuery(sql);
		return BereavementContactCarePlanQuery.fillListFromCursor(cursor);
	}


}
