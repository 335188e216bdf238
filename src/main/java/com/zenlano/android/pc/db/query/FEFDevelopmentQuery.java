/*
 * Maps rows of the FEFDevelopment table to FEFDevelopment objects and writes them back. Reads go
 * through loadByCsvid, which adds a csvid filter to the shared SELECT and hands the cursor to
 * fillListFromCursor; that method builds each object with fillFromCursor and marks it UNCHANGED.
 * Writes depend on each object's LW state: saveLW chooses delete, update or insert and then resets
 * the state, and saveLWList applies saveLW to a whole list. Two static helpers act directly on
 * every row with a given csvid, either setting its WoundCareOrder or deleting it, without going
 * through LW state.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.FEFDevelopment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FEFDevelopmentQuery extends BaseQuery {
	/**
	 * Parameter names are the column names with an @ prefix, and saveLW fills its map with exactly
	 * these keys. A column added here needs a matching put in the NEW branch of saveLW.
	 */
	public static final String InsertFEFDevelopment = " INSERT INTO FEFDevelopment ( Activities,Block21Text,csvid,DC,Functional,Mental,Nutritional,Prognosis,Rehab,SafetyMeasures,UnlistedActivitiesPermitted,UnlistedFunctionalLimitations,UnlistedMentalStatuses,VisitStatus,VSOC,WoundCareOrder,VerbalOrder,VerbalOrderDate) VALUES (@Activities,@Block21Text,@csvid,@DC,@Functional,@Mental,@Nutritional,@Prognosis,@Rehab,@SafetyMeasures,@UnlistedActivitiesPermitted,@UnlistedFunctionalLimitations,@UnlistedMentalStatuses,@VisitStatus,@VSOC,@WoundCareOrder,@VerbalOrder,@VerbalOrderDate)";
	/**
	 * ROWID is selected explicitly and every column is aliased to its own name, because
	 * fillFromCursor reads values by these alias names.
	 */
	public static final String SelectFEFDevelopment = "SELECT ROWID AS ROWID,Activities AS Activities,Block21Text AS Block21Text,csvid AS csvid,DC AS DC,Functional AS Functional,Mental AS Mental,Nutritional AS Nutritional,Prognosis AS Prognosis,Rehab AS Rehab,SafetyMeasures AS SafetyMeasures,UnlistedActivitiesPermitted AS UnlistedActivitiesPermitted,UnlistedFunctionalLimitations AS UnlistedFunctionalLimitations,UnlistedMentalStatuses AS UnlistedMentalStatuses,VisitStatus AS VisitStatus,VSOC AS VSOC,WoundCareOrder AS WoundCareOrder, VerbalOrder AS VerbalOrder, VerbalOrderDate AS VerbalOrderDate  FROM FEFDevelopment as FEFD ";
	public static final String UpdateFEFDevelopment = " UPDATE FEFDevelopment SET Activities = @Activities,Block21Text = @Block21Text,csvid = @csvid,DC = @DC,Functional = @Functional,Mental = @Mental,Nutritional = @Nutritional,Prognosis = @Prognosis,Rehab = @Rehab,SafetyMeasures = @SafetyMeasures,UnlistedActivitiesPermitted = @UnlistedActivitiesPermitted,UnlistedFunctionalLimitations = @UnlistedFunctionalLimitations,UnlistedMentalStatuses = @UnlistedMentalStatuses,VisitStatus = @VisitStatus,VSOC = @VSOC,WoundCareOrder = @WoundCareOrder, VerbalOrder = @VerbalOrder,VerbalOrderDate = @VerbalOrderDate WHERE ROWID = @ROWID";
	/**
	 * Has no WHERE clause of its own; saveAsWoundCareOrder appends the csvid filter, and without a
	 * filter the statement would update every row.
	 */
	public static final String UpdateFEFDevelopmentWoundCareOrder = "UPDATE FEFDevelopment SET WoundCareOrder = @WoundCareOrder ";
	
	public FEFDevelopmentQuery(IDatabase db) {
		super(db);
	}

	/**
	 * Reads the current cursor row by alias, in the order of the FEFDevelopment constructor's
	 * parameters, so the cursor must already be on a row. Marking the result UNCHANGED makes a
	 * later saveLW do nothing until its state is changed.
	 */
	public static FEFDevelopment fillFromCursor(final IQueryResult cur) {
		FEFDevelopment row = new FEFDevelopment(
			cur.getIntAt("ROWID"),
			cur.getStringAt("Activities"),
			cur.getStringAt("Block21Text"),
			cur.getIntAt("csvid"),
			cur.getStringAt("DC"),
			cur.getStringAt("Functional"),
			cur.getStringAt("Mental"),
			cur.getStringAt("Nutritional"),
			cur.getStringAt("Prognosis"),
			cur.getStringAt("Rehab"),
			cur.getStringAt("SafetyMeasures"),
			cur.getStringAt("UnlistedActivitiesPermitted"),
			cur.getStringAt("UnlistedFunctionalLimitations"),
			cur.getStringAt("UnlistedMentalStatuses"),
			cur.getCharAt("VisitStatus"),
			cur.getDateTimeAt("VSOC"),
			cur.getCharAt("WoundCareOrder"),
			cur.getCharAt("VerbalOrder"),
			cur.getDateTimeAt("VerbalOrderDate"));    	
		row.setLWState(LWBase.LWStates.UNCHANGED);
		return row;
	}
	
	public static List<FEFDevelopment> fillListFromCursor(final IQueryResult cur) {
		// The list is pre-sized from the row count, and each moveNext advances the cursor by one
		// row until it returns false.
		ArrayList<FEFDevelopment> list = new ArrayList<FEFDevelopment>(cur.getRowCount());
		while (cur.moveNext()) {
			list.add(FEFDevelopmentQuery.fillFromCursor(cur));
		}
		// The cursor is closed here, so callers must not read it afterwards. An empty result gives
		// an empty list, not null.
		cur.close();
		return list;
	}
	
	/**
	 * Persists one object according to its LW state, then marks it UNCHANGED in every case, so
	 * calling it again does nothing.
	 */
	public static void saveLW(IDatabase db, final FEFDevelopment oLW) {
		final BaseQuery query = new BaseQuery(db);
		HashMap<String, Object> params = null;
		switch (oLW.getLWState()) {
			case DELETED:
				// Removes only the stored row whose ROWID matches this object.
				query.deleteRow(oLW.getROWID(), "FEFDevelopment");
				break;
			case CHANGED:
				params = new HashMap<String, Object>();
				// @ROWID is needed only for the WHERE clause of the update. The insert branch
				// leaves it out because insertRow returns the new id.
				params.put("@ROWID", oLW.getROWID());
				params.put("@Activities", oLW.getActivities());
				params.put("@Block21Text", oLW.getBlock21Text());
				params.put("@csvid", oLW.getcsvid());
				params.put("@DC", oLW.getDC());
				params.put("@Functional", oLW.getFunctional());
				params.put("@Mental", oLW.getMental());
				params.put("@Nutritional", oLW.getNutritional());
				params.put("@Prognosis", oLW.getPrognosis());
				params.put("@Rehab", oLW.getRehab());
				params.put("@SafetyMeasures", oLW.getSafetyMeasures());
				params.put("@UnlistedActivitiesPermitted", oLW.getUnlistedActivitiesPermitted());
				params.put("@UnlistedFunctionalLimitations", oLW.getUnlistedFunctionalLimitations());
				params.put("@UnlistedMentalStatuses", oLW.getUnlistedMentalStatuses());
				params.put("@VisitStatus", oLW.getVisitStatus());
				params.put("@VSOC", oLW.getVSOC());
				params.put("@WoundCareOrder", oLW.getWoundCareOrder());
				params.put("@VerbalOrder", oLW.getVerbalOrder());
				params.put("@VerbalOrderDate", oLW.getVerbalOrderDateTime());				
				
				query.updateRow(UpdateFEFDevelopment, params);
				break;
			case NEW:
				params = new HashMap<String, Object>();
				params.put("@Activities", oLW.getActivities());
				params.put("@Block21Text", oLW.getBlock21Text());
				params.put("@csvid", oLW.getcsvid());
				params.put("@DC", oLW.getDC());
				params.put("@Functional", oLW.getFunctional());
				params.put("@Mental", oLW.getMental());
				params.put("@Nutritional", oLW.getNutritional());
				params.put("@Prognosis", oLW.getPrognosis());
				params.put("@Rehab", oLW.getRehab());
				params.put("@SafetyMeasures", oLW.getSafetyMeasures());
				params.put("@UnlistedActivitiesPermitted", oLW.getUnlistedActivitiesPermitted());
				params.put("@UnlistedFunctionalLimitations", oLW.getUnlistedFunctionalLimitations());
				params.put("@UnlistedMentalStatuses", oLW.getUnlistedMentalStatuses());
				params.put("@VisitStatus", oLW.getVisitStatus());
				params.put("@VSOC", oLW.getVSOC());
				params.put("@WoundCareOrder", oLW.getWoundCareOrder());
				params.put("@VerbalOrder", oLW.getVerbalOrder());
				params.put("@VerbalOrderDate", oLW.getVerbalOrderDateTime());					

				// The id returned by insertRow is cast to int and stored on the object, so later
				// updates and deletes can find the row by ROWID.
				oLW.setROWID((int) query.insertRow(InsertFEFDevelopment, params));
				break;
			default:
				break;
		}
		// Runs after every branch, including DELETED and the default branch for states that need
		// no database action.
		oLW.setLWState(LWBase.LWStates.UNCHANGED);
	}
	
	// Deleted entries are saved first, then dropped from the given list.
	public static void saveLWList(IDatabase db, List<FEFDevelopment> FEFDevelopmentList) {
		// Removal is deferred until after the loop, because removing from the list while the
		// for-each iterator walks it would throw ConcurrentModificationException.
		List<FEFDevelopment> removeEntry = new ArrayList<FEFDevelopment>();
		for (FEFDevelopment entry : FEFDevelopmentList) {
			if (entry.getLWState() == LWBase.LWStates.DELETED) 
				removeEntry.add(entry);
			saveLW(db, entry);
		}
		for (int i = 0; i < removeEntry.size(); i++) {
			// remove(Object) uses equals and drops the first matching element for each collected
			// entry.
			FEFDevelopmentList.remove(removeEntry.get(i));
		}
	}
	
	/**
	 * Writes WoundCareOrder straight to every row with this csvid without loading objects, so
	 * objects already in memory keep their old value and their LW state.
	 */
	public static void saveAsWoundCareOrder(IDatabase db, Character woCareOrder, int curCSVID){
		IQuery q = db.createQuery(UpdateFEFDevelopmentWoundCareOrder + " where csvid = @csvid");
		q.addParameter("@WoundCareOrder", woCareOrder);
        q.addParameter("@csvid", curCSVID);
        db.execNonQuery(q);
	}
	
	
	public List<FEFDevelopment> loadByCsvid(final int csvid) { 		
		// Returns all rows for the csvid, or an empty list when none exist.
		IQuery q = _db.createQuery(SelectFEFDevelopment + " where csvid = @csvid");
		q.addParameter("@csvid", csvid);
		return FEFDevelopmentQuery.fillListFromCursor(_db.execQuery(q));
	}
	
	/**
	 * Deletes every row with this csvid in one statement, bypassing LW state tracking.
	 */
	public static void deleteByCSVID(IDatabase db, final int csvid) {
		final IQuery q = db.createQuery("DELETE FROM FEFDevelopment where csvid = @csvid");
		q.addParameter("@csvid", csvid);
		db.execNonQuery(q);
    }
	
	
	/**
	 * Returns the first stored row for the csvid, or a new unsaved object marked NEW. A new object
	 * is written only when the caller passes it to saveLW, which inserts it and records its ROWID.
	 */
	public FEFDevelopment getOrCreateByCsvid(final int ROWID, final int csvid, final Character visitStatus) {
		List<FEFDevelopment> fefoLst = loadByCsvid(csvid);
		// When several rows share the csvid, only the first one in query order is returned.
		if (fefoLst != null && fefoLst.size() > 0) {
			return fefoLst.get(0);
		}else{
			final FEFDevelopment row = new FEFDevelopment();
			row.setLWState(LWBase.LWStates.NEW);		
			// WoundCareOrder starts as null and visitStatus comes from the caller; every other
			// field keeps whatever the no-argument constructor sets.
			row.setWoundCareOrder(null);
			row.setcsvid(csvid);
			row.setVisitStatus(visitStatus);
			return row;				
		}	
	}
}
