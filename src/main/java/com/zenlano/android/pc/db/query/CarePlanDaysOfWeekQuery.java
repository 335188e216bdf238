/*
 * Maps rows of the CarePlanDaysOfWeek table to and from CarePlanDaysOfWeek objects. Reads go
 * through fillListFromCursor, which builds one object per row with fillFromCursor and then closes
 * the result. Writes go through saveLW, which picks insert, update or delete from the object's LW
 * state and then marks the object UNCHANGED. saveLWList runs saveLW over a whole list and drops
 * the deleted entries from it. The instance methods load or delete every row for one epiid.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.CarePlanDaysOfWeek;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CarePlanDaysOfWeekQuery extends BaseQuery {
	
	private static final String INSERT_SQL_STATEMENT = 
			"INSERT INTO CarePlanDaysOfWeek (cpserviceid, csvid, DaysOfWeekId, epiid, VisitStatus) VALUES " +
			"(@cpserviceid, @csvid, @DaysOfWeekId, @epiid, @VisitStatus)";
		
	/**
	 * The row is found by ROWID, so a CHANGED object must carry the ROWID it was loaded or
	 * inserted with.
	 */
	private static final String UPDATE_SQL_STATEMENT = 
			"UPDATE CarePlanDaysOfWeek SET " +
			"cpserviceid=@cpserviceid, csvid=@csvid, DaysOfWeekId=@DaysOfWeekId, epiid=@epiid, VisitStatus=@VisitStatus " +
			"WHERE ROWID=@ROWID";
		
	private static final String SELECT_SQL_FRAGMENT = "SELECT ROWID, cpserviceid, csvid, DaysOfWeekId, epiid, VisitStatus " +
			"FROM CarePlanDaysOfWeek CPDOW ";
	
	/**
	 * Used both in the SQL text and in addParameter, so the placeholder and the bound name stay
	 * the same.
	 */
	private static final String EPIID_PARAM = "@epiid";
	
	public CarePlanDaysOfWeekQuery(IDatabase db) {
		super(db);
	}
	
	public static CarePlanDaysOfWeek fillFromCursor(final IQueryResult databaseResults) {
		CarePlanDaysOfWeek result =	new CarePlanDaysOfWeek(databaseResults.getLongAt("ROWID"),databaseResults.getIntAt("cpserviceid"),databaseResults.getIntAt("csvid"),databaseResults.getIntAt("DaysOfWeekId"),databaseResults.getIntAt("epiid"),databaseResults.getCharAt("VisitStatus"));
		// Marked UNCHANGED so that saveLW on a freshly loaded object falls to its default case and
		// writes nothing.
		result.setLWState(LWBase.LWStates.UNCHANGED);
		return result;
	}
	
	protected static List<CarePlanDaysOfWeek> fillListFromCursor(IQueryResult dbResults) {
		try {
			List<CarePlanDaysOfWeek> result = new ArrayList<CarePlanDaysOfWeek>(dbResults.getRowCount());
			while(dbResults.moveNext()) {
				result.add(fillFromCursor(dbResults));
			}
			return result;
		} finally {
			dbResults.close();
		}
	}
	
	private static Map<String,Object> getSchemaFieldsFromLW(CarePlanDaysOfWeek lightWeight) {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("@cpserviceid",lightWeight.getCpserviceid());
		params.put("@csvid",lightWeight.getCsvid());
		params.put("@DaysOfWeekId",lightWeight.getDaysOfWeekId());
		params.put("@epiid",lightWeight.getEpiid());
		params.put("@VisitStatus",lightWeight.getVisitStatus());
		return params;
	}
	
	public static void saveLW(IDatabase db, CarePlanDaysOfWeek value) {
		switch(value.getLWState()) {
		case NEW:
			// The row id returned by the insert is stored on the object, so a later CHANGED or
			// DELETED save targets that same row.
			long rowId = insertRow(db, INSERT_SQL_STATEMENT, getSchemaFieldsFromLW(value));
			value.setROWID(rowId);
			break;
		case CHANGED:
			Map<String,Object> params = getSchemaFieldsFromLW(value);
			// ROWID is added only for the update, because the insert statement has no @ROWID
			// placeholder.
			params.put("@ROWID", value.getROWID());
			updateRow(db, UPDATE_SQL_STATEMENT, params);
			break;
		case DELETED:
			deleteRow(db,value.getROWID(),"CarePlanDaysOfWeek");
			break;
		default:
			break;
		}		
		// Runs for every state, including DELETED, so calling saveLW a second time on the same
		// object does nothing.
		value.setLWState(LWBase.LWStates.UNCHANGED);
	}
	
	public static void saveLWList(IDatabase db, List<CarePlanDaysOfWeek> values) {
		List<CarePlanDaysOfWeek> forRemoval = new ArrayList<CarePlanDaysOfWeek>();
		
		for(CarePlanDaysOfWeek value: values) {
			// Deleted entries are noted before saveLW, because saveLW resets the state to
			// UNCHANGED and this check would fail afterwards. Removal waits until after the loop
			// because removing from the list inside the for-each would disturb the iteration.
			if(value.getLWState() == LWBase.LWStates.DELETED) forRemoval.add(value);
			saveLW(db, value);
		}
		for(CarePlanDaysOfWeek entry: forRemoval) {
			values.remove(entry);
		}
	}
	
	public List<CarePlanDaysOfWeek> loadByCarePlanDaysOfWeek(int epiid) {
		// epiid is bound as a parameter rather than joined into the SQL text.
		IQuery query = _db.createQuery(SELECT_SQL_FRAGMENT + " WHERE epiid=" + EPIID_PARAM);
		this.addEpisodeIdParam(query, epiid);
		return  fillListFromCursor(_db.execQuery(query));
	}
	
	public void deleteCarePlanDaysOfWeek(int epiid) {
		IQuery query = _db.createQuery( "DELETE FROM CarePlanDaysOfWeek WHERE epiid=" + EPIID_PARAM );
		this.addEpisodeIdParam(query, epiid);
		_db.execNonQuery(query);
	}
	
	private void addEpisodeIdParam (IQuery query, int epiid) {
		query.addParameter(EPIID_PARAM, epiid);
	}
}
