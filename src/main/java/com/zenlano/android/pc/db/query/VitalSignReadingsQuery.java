/*
 * Maps rows of the VitalSignReadings table to VitalSignReadings objects and writes changed objects
 * back. Each lookup appends a WHERE clause to SelectVitalSignReadingsQuery, binds named @
 * parameters and passes the result to fillListFromCursor, which builds one UNCHANGED object per
 * row through fillFromCursor and closes the result. saveLW chooses insert, update or delete from
 * the object's state and then resets it to UNCHANGED. saveLWList does this for a whole list.
 * Several lookups treat an encounter id of -1 as "filter by csvid instead".
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VitalSignReadingsQuery extends BaseQuery {
	/**
	 * Each column is aliased to its own name because fillFromCursor reads columns by name; callers
	 * append their WHERE clause after the VSR alias.
	 */
	public static final String SelectVitalSignReadingsQuery = "SELECT " +
		"ROWID AS ROWID," +
		"alertid AS alertid," +
		"csvid AS csvid," +
		"instrumentmaxexceeded AS instrumentmaxexceeded," +
		"reading AS reading," +
		"timeofreading AS timeofreading," +
		"visitstatus AS visitstatus," +
		"vitalsigncode AS vitalsigncode," +
		"vspmax AS vspmax," +
		"vspmin AS vspmin," +
		"encounterid AS encounterid FROM VitalSignReadings as VSR ";
	
	/**
	 * The join keeps only readings whose code has a VitalSignTypes row, and the trailing space
	 * lets a WHERE clause be appended directly.
	 */
	public static final String DoVSReadingsExistQuery = "SELECT vsr.ROWID AS ROWID FROM VitalSignReadings AS vsr "+ 
			"JOIN VitalSignTypes AS vst on vsr.vitalsigncode = vst.vitalsigncode ";
	/**
	 * ROWID is not inserted; the database assigns it, and saveLW stores the value that insertRow
	 * returns.
	 */
	public static final String InsertVitalSignReadingsQuery = " INSERT INTO "+
		"VitalSignReadings ( alertid," +
		"csvid," +
		"instrumentmaxexceeded," +
		"reading," +
		"timeofreading," +
		"visitstatus," +
		"vitalsigncode," +
		"vspmax," +
		"vspmin," +
		"encounterid) VALUES (@alertid," +
		"@csvid," +
		"@instrumentmaxexceeded," +
		"@reading," +
		"@timeofreading," +
		"@visitstatus," +
		"@vitalsigncode," +
		"@vspmax," +
		"@vspmin," +
		"@encounterid)";
	public static final String UpdateVitalSignReadingsQuery = " UPDATE "+
		"VitalSignReadings SET alertid = @alertid," +
		"csvid = @csvid," +
		"instrumentmaxexceeded = @instrumentmaxexceeded," +
		"reading = @reading," +
		"timeofreading = @timeofreading," +
		"visitstatus = @visitstatus," +
		"vitalsigncode = @vitalsigncode," +
		"vspmax = @vspmax," +
		"vspmin = @vspmin," +
		"encounterid = @encounterid "+
		"WHERE ROWID = @ROWID";

	public VitalSignReadingsQuery(IDatabase db) {
		super(db);
	}
	/**
	 * The state is set to UNCHANGED so that saveLW skips a freshly loaded object until a caller
	 * marks it otherwise.
	 */
	public static VitalSignReadings fillFromCursor(IQueryResult result) {
		VitalSignReadings list = new VitalSignReadings(
			result.getIntAt("ROWID"),
			result.getIntAt("alertid"),
			result.getIntAt("csvid"),
			result.getCharAt("instrumentmaxexceeded"),
			result.getStringAt("reading"),
			result.getDateTimeAt("timeofreading"),
			result.getCharAt("visitstatus"),
			result.getStringAt("vitalsigncode"),
			result.getDoubleAt("vspmax"),
			result.getDoubleAt("vspmin"),
			result.getIntAt("encounterid")
		);
		list.setLWState(LWBase.LWStates.UNCHANGED);
		return list;
	}
	public static List<VitalSignReadings> fillListFromCursor (IQueryResult result){
		try	{
			// The row count is only a capacity hint; an empty result gives an empty list.
			List<VitalSignReadings> toRet = new ArrayList<VitalSignReadings>(result.getRowCount());
			// moveNext is called before each read, so every fillFromCursor call works on the row
			// moveNext just reached.
			while (result.moveNext())
				toRet.add (fillFromCursor(result));
			return toRet;
		} finally {
			result.close();
		}
	}
	
	public static void saveLW(IDatabase db, VitalSignReadings dbItem) {
		BaseQuery query = new BaseQuery(db);
		switch(dbItem.getLWState()) {
		case NEW: {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("@alertid", dbItem.getalertid());
			params.put("@csvid", dbItem.getcsvid());
			params.put("@instrumentmaxexceeded", dbItem.getinstrumentmaxexceeded());
			params.put("@reading", dbItem.getreading());
			params.put("@timeofreading", dbItem.gettimeofreading());
			params.put("@visitstatus", dbItem.getvisitstatus());
			params.put("@vitalsigncode", dbItem.getvitalsigncode());
			params.put("@vspmax", dbItem.getvspmax());
			params.put("@vspmin", dbItem.getvspmin());
			params.put("@encounterid", dbItem.getencounterid());
			// insertRow returns the new row id, which is narrowed to int so later CHANGED or
			// DELETED saves can find the row.
			dbItem.setROWID((int) query.insertRow(InsertVitalSignReadingsQuery, params));
			break;
			}
		case CHANGED: {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("@ROWID", dbItem.getROWID());
			params.put("@alertid", dbItem.getalertid());
			params.put("@csvid", dbItem.getcsvid());
			params.put("@instrumentmaxexceeded", dbItem.getinstrumentmaxexceeded());
			params.put("@reading", dbItem.getreading());
			params.put("@timeofreading", dbItem.gettimeofreading());
			params.put("@visitstatus", dbItem.getvisitstatus());
			params.put("@vitalsigncode", dbItem.getvitalsigncode());
			params.put("@vspmax", dbItem.getvspmax());
			params.put("@vspmin", dbItem.getvspmin());
			params.put("@encounterid", dbItem.getencounterid());
			query.updateRow(UpdateVitalSignReadingsQuery, params);
			break;
			}
		case DELETED:
			// Deletion needs only the ROWID, so an object that was never inserted (ROWID unset)
			// has nothing to delete.
			query.deleteRow(dbItem.getROWID(), "VitalSignReadings");
			break;
		case UNCHANGED:
		default:
			break;
		}
		// The state is reset after every branch, including DELETED, so saving the same object
		// twice does not repeat the write.
		dbItem.setLWState(LWBase.LWStates.UNCHANGED);
	}
	
	public static void saveLWList (final IDatabase db, List<VitalSignReadings> data) {
		// Deleted records are removed from the list once everything is saved
		List<VitalSignReadings> toDeleteList = new ArrayList<VitalSignReadings>();
		for (VitalSignReadings record : data){
			// The DELETED check must come before saveLW, because saveLW sets the state back to
			// UNCHANGED.
			if (record.getLWState() == LWBase.LWStates.DELETED ) {
				toDeleteList.add(record);
			}
			saveLW(db, record);
		}
		// Removal happens after the loop because removing from data inside the for-each would
		// throw ConcurrentModificationException.
		for (int i = 0; i < toDeleteList.size(); i++)
			data.remove (toDeleteList.get(i));
	}
	
	public List<VitalSignReadings> loadByCsvid (int csvid){
		IQuery toQuery = _db.createQuery(SelectVitalSignReadingsQuery +
				" where csvid = @csvid");
		toQuery.addParameter("@csvid", csvid);
		return fillListFromCursor (_db.execQuery(toQuery));
	}

	public List<VitalSignReadings> getByCsvAndVitalSignCode (int csvId, int encounterid, String vitalSignCode){
		return getByCsvAndVitalSignCode(csvId, encounterid, vitalSignCode, "ASC");
	}
	
	/**
	 * An encounterid of -1 switches the filter to csvId. For example, (12, -1, code, "desc")
	 * filters on csvid 12 and sorts DESC, and a null order sorts ASC because
	 * equalsIgnoreCase(null) is false.
	 */
	public List<VitalSignReadings> getByCsvAndVitalSignCode (int csvId, int encounterid, String vitalSignCode, String order){
		IQuery result;
		// Only a sort direction may go into the SQL text
		String direction = "DESC".equalsIgnoreCase(order) ? "DESC" : "ASC";
		if (encounterid != -1){
			result = _db.createQuery(SelectVitalSignReadingsQuery +
	        		" WHERE encounterid = @encounterid AND vitalsigncode = @vitalsigncode ORDER BY timeofreading "+direction);
			result.addParameter("@encounterid", encounterid);
		}else{
			result = _db.createQuery(SelectVitalSignReadingsQuery +
	        		" WHERE csvid = @csvid AND vitalsigncode = @vitalsigncode ORDER BY timeofreading "+direction);
			result.addParameter("@csvid", csvId);
		}
		
		result.addParameter("@vitalsigncode", vitalSignCode);
		
		return fillListFromCursor(_db.execQuery(result));
	}
	
	public List<VitalSignReadings> getEnteredVitalSignReadingsOrderedByTypeAndTimestamp(int csvid, int encounterInfoId){
		String fieldName = "csvid";
		int id = csvid;
		if (encounterInfoId != -1){
			fieldName = "encounterid";
			id = encounterInfoId;
		}
		
		// fieldName can only be one of two fixed literals, so the format call never inserts caller
		// text. For example, csvid 12 and encounterInfoId -1 give "WHERE csvid=@visit" with 12
		// bound. Readings are grouped by code, newest first within each code.
		IQuery result = _db.createQuery(String.format(SelectVitalSignReadingsQuery + " WHERE %s=@visit ORDER BY vitalsigncode, timeofreading DESC",fieldName));
		result.addParameter("@visit", id);
		
		return fillListFromCursor(_db.execQuery(result));
	}
	
	public List<VitalSignReadings> getEnteredVitalSignReadingsWithNoAlert(int csvid, int encounterInfoId){
		IQuery result;
		if (encounterInfoId != -1){
			// A reading counts as having no alert when alertid is NULL or 0.
			result = _db.createQuery(SelectVitalSignReadingsQuery + " WHERE (encounterid=@encounterid) AND ((alertid IS NULL) OR (alertid=0))");
		    result.addParameter("@encounterid", encounterInfoId);
		}else{
			result = _db.createQuery(SelectVitalSignReadingsQuery + " WHERE (csvid=@csvid) AND ((alertid IS NULL) OR (alertid=0))");
		    result.addParameter("@csvid", csvid);
		}
		return fillListFromCursor(_db.execQuery(result));
	}
	
	public List<VitalSignReadings> getVitalSignReadingsByEncounterID(int encounterid){
		IQuery result = _db.createQuery(SelectVitalSignReadingsQuery + " WHERE (encounterid=@encounterid)");
		result.addParameter("@encounterid", encounterid);
		return fillListFromCursor(_db.execQuery(result));
	}
	
	/**
	 * Returns true when no reading in the same encounter carries this reading's alertid. When
	 * encounterid is 0 or less, it checks the same csvid instead.
	 */
	public boolean isAlertOrphaned(VitalSignReadings vitalSignReading){
		IQuery sql;
		if (vitalSignReading.getencounterid() > 0){
			sql = _db.createQuery(SelectVitalSignReadingsQuery + " WHERE encounterid = @encounterid AND alertid = @alertid");
			sql.addParameter("@encounterid", vitalSignReading.getencounterid());
		}else{
			sql = _db.createQuery(SelectVitalSignReadingsQuery + " WHERE csvid = @csvid AND alertid = @alertid");
			sql.addParameter("@csvid", vitalSignReading.getcsvid());
		}
		sql.addParameter("@alertid", vitalSignReading.getalertid());
		
		IQueryResult result = _db.execSingleResult(sql);
		// Only the presence of a row matters, so the result is closed without reading any columns.
		boolean toRet = !result.hasRows();
		result.close();
		return toRet;
	}
	
	/**
	 * Returns null, not an empty array, when no reading matches.
	 */
	public String[] getDistinctEnteredVitalSignReadings(int csvid, int encounterInfoId){
		IQuery result; 
		String[] vitalSignCodes = null; 
		if (encounterInfoId != -1){
			result = _db.createQuery("SELECT DISTINCT vitalsigncode FROM VitalSignReadings WHERE (encounterid=@encounterid)");
		    result.addParameter("@encounterid", encounterInfoId);
		}else{
			result = _db.createQuery("SELECT DISTINCT vitalsigncode FROM VitalSignReadings WHERE (csvid=@csvid)");
		    result.addParameter("@csvid", csvid);
		}
		
		IQueryResult queryResult = _db.execQuery(result);
		
		if (queryResult.hasRows() && queryResult.moveToFirst()){
			// The array is sized once from the row count, and index stays below that count, so the
			// array cannot overrun. For three codes, slots 0, 1 and 2 are filled, then the loop
			// stops.
			vitalSignCodes = new String[queryResult.getRowCount()];
			int index = 0;
			while (index < queryResult.getRowCount()){
				// Column 0 is the only selected column, vitalsigncode.
				vitalSignCodes[index]=queryResult.getStringAt(0);
				// The loop also stops early if the cursor runs out before the row count is
				// reached.
				if (!queryResult.moveNext())
					break;
				index++;
			}
		}
		queryResult.close();
		return vitalSignCodes;
	}
	
	/**
	 * True when the encounter has at least one reading of any code.
	 */
	public boolean doVitalSignsExistByEncounterID(int encounterid){
		IQuery sql = _db.createQuery(SelectVitalSignReadingsQuery + " WHERE encounterid = @encounterid");
		sql.addParameter("@encounterid", encounterid);
		
		IQueryResult result = _db.execSingleResult(sql);
		boolean toRet = result.hasRows();
		result.close();
		return toRet;
	}
	
	/**
	 * Checks for the existence of valid Pediatric vital signs readings by joining with the VitalSignTypes lw element
	 */
	public boolean doPediatricVSReadingsExistInVisit(int pcsvId){
		// The pediatric flag lives on VitalSignTypes, hence the join. LIMIT 1 stops at the first
		// match because only existence is reported.
		String toSearch = DoVSReadingsExistQuery +
				"WHERE vsr.csvid=@csvID "+
				"AND vst.IsPediatric = 'Y' "+
				"LIMIT 1";
		
		IQuery sql = _db.createQuery(toSearch);
		sql.addParameter("@csvID", pcsvId);
		
		IQueryResult result = _db.execSingleResult(sql);
		
		boolean toRet = result.hasRows();
		
		result.close();
		
		return toRet;
	}
}
