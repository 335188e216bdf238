/*
 * Reads rows of the VitalSignTypes table into VitalSignTypes objects, with no write methods. List
 * lookups pass the result to fillListFromCursor, which builds one UNCHANGED object per row and
 * closes the result. Single lookups use execSingleResult and return null when nothing matches.
 * getTypeCodeId returns -1 instead.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

import java.util.ArrayList;
import java.util.List;

public final class VitalSignTypesQuery extends BaseQuery {
	/**
	 * Columns are aliased to their own names for the by-name reads in fillFromCursor. The trailing
	 * space after VST lets callers append "WHERE" with no leading space, as every lookup here
	 * does.
	 */
	public static final String SelectVitalSignTypes = "SELECT ROWID AS ROWID," +
		"DisplayName AS DisplayName," +
		"FieldRequired AS FieldRequired," +
		"IsPediatric AS IsPediatric," +
		"IsRoot AS IsRoot," +
		"MaxReading AS MaxReading," +
		"MinReading AS MinReading," +
		"ReadingPrecision AS ReadingPrecision," +
		"ServiceLineType AS ServiceLineType," +
		"VitalSignCode AS VitalSignCode," +
		"VitalSignTypeId AS VitalSignTypeId, " +
		"DisplayOrder AS DisplayOrder FROM VitalSignTypes as VST ";

	public VitalSignTypesQuery(IDatabase db) {
		super(db);
	}
	/**
	 * Marked UNCHANGED so the object reads as unmodified right after loading.
	 */
	public static VitalSignTypes fillFromCursor(IQueryResult result) {
		VitalSignTypes list = new VitalSignTypes(
			result.getIntAt("ROWID"),
			result.getStringAt("DisplayName"),
			result.getCharAt("FieldRequired"),
			result.getCharAt("IsPediatric"),
			result.getCharAt("IsRoot"),
			result.getDoubleAt("MaxReading"),
			result.getDoubleAt("MinReading"),
			result.getIntAt("ReadingPrecision"),
			result.getIntAt("ServiceLineType"),
			result.getStringAt("VitalSignCode"),
			result.getIntAt("VitalSignTypeId"),
			result.getIntAt("DisplayOrder")
		);
		list.setLWState(LWBase.LWStates.UNCHANGED);
		return list;
	}
	/**
	 * moveNext runs before each read, and the result is closed after the loop. An empty result
	 * gives an empty list.
	 */
	public static List<VitalSignTypes> fillListFromCursor (IQueryResult result){
		List<VitalSignTypes> toRet = new ArrayList<VitalSignTypes>(result.getRowCount());
		while (result.moveNext())
			toRet.add (fillFromCursor(result));
		result.close();
		return toRet;
	}
	
	public List<VitalSignTypes> getVitalSignTypesByServiceLineType(int serviceLineType) {
		// Rows come back in DisplayOrder for the given service line type.
		IQuery sql = _db.createQuery(SelectVitalSignTypes + "WHERE (ServiceLineType=@id) ORDER BY DisplayOrder ");
		sql.addParameter("@id", serviceLineType);		
		IQueryResult result = _db.execQuery(sql);
		return fillListFromCursor (result);
	}
	
	/**
	 * Returns null when no row matches both the service line type and the type id.
	 */
	public VitalSignTypes getByServiceLineTypeAndVitalSignType(int serviceLineType, int vitalSignType) {
		IQuery sql = _db.createQuery(SelectVitalSignTypes + "WHERE (ServiceLineType=@id AND VitalSignTypeId=@typeId)");
		sql.addParameter("@id", serviceLineType);		
		sql.addParameter("@typeId", vitalSignType);
		IQueryResult result = _db.execSingleResult(sql);
		VitalSignTypes toRet = null;
		if (result.hasRows()){
			toRet = fillFromCursor(result);
		}
		result.close();
		return toRet;
	}
	
	/**
	 * Same lookup, keyed by the vital sign code instead of the type id. It returns null when
	 * nothing matches.
	 */
	public VitalSignTypes getByServiceLineTypeAndVitalSignCode(int serviceLineType, String vitalSignCode) {
		IQuery sql = _db.createQuery(SelectVitalSignTypes +
				"WHERE (ServiceLineType=@serviceLineTypeId AND VitalSignCode=@vitalSignCode)");
		sql.addParameter("@serviceLineTypeId", serviceLineType);		
		sql.addParameter("@vitalSignCode", vitalSignCode);
		IQueryResult result = _db.execSingleResult(sql);
		VitalSignTypes toRet = null;
		if (result.hasRows()){
			toRet = fillFromCursor(result);
		}
		result.close();
		return toRet;
	}

	// Retrieve VitalSignTypeId by VitalSignCode
	public Integer getTypeCodeId(String vitalSignCode){
		// The code match does not filter on ServiceLineType, so any row with this code can supply
		// the id.
		String sqlString = "SELECT VitalSignTypeId AS VitalSignTypeId FROM VitalSignTypes as VST WHERE VitalSignCode = @vitalSignCode";
		
		IQuery sql = _db.createQuery(sqlString);
		
		sql.addParameter("@vitalSignCode", vitalSignCode);
		
		IQueryResult queryResult = _db.execSingleResult(sql);
		
		// Returns VitalSignTypeId of supplied vitalSignCode, or -1 if none
		Integer toRet = -1;
		if (queryResult.hasRows()){
			toRet = queryResult.getIntAt("VitalSignTypeId");
		}
		
		queryResult.close();
		return toRet;
	}
}
