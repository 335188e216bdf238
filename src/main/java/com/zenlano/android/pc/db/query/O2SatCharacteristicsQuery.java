/*
 * Reads rows from the OxySatCharacteristics table into O2SatCharacteristics objects.
 * getCharacteristics runs the shared SELECT, and fillListFromCursor walks the result, building one
 * object per row with fillFromCursor and then closing the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.O2SatCharacteristics;

import java.util.ArrayList;
import java.util.List;

public final class O2SatCharacteristicsQuery extends BaseQuery {
	
	public static final String SelectO2Characteristics = 
		"SELECT" 
			+ " ROWID AS ROWID," 
			+ " id AS id," 
			+ " description as description," 
			+ " required as required," 
			+ " active AS active" 
			+ " FROM OxySatCharacteristics AS osc  ";
	
	public O2SatCharacteristicsQuery(IDatabase db) {
		super(db);
	}
	
	public static O2SatCharacteristics fillFromCursor(IQueryResult cursor) {
		O2SatCharacteristics lw = 
			new O2SatCharacteristics(
				cursor.getIntAt("ROWID"), 
				cursor.getIntAt("id"), 
				cursor.getStringAt("description"),
				cursor.getCharAt("required"), 
				cursor.getCharAt("active"));
		
		// Newly loaded objects are flagged UNCHANGED so they start out matching the stored row.
		lw.setLWState(LWBase.LWStates.UNCHANGED);
		return lw;
	}
	
	public static List<O2SatCharacteristics> fillListFromCursor(IQueryResult cursor) {
		List<O2SatCharacteristics> list = new ArrayList<O2SatCharacteristics>(cursor.getRowCount());
		while (cursor.moveNext()) 
			list.add(fillFromCursor(cursor));
		// The cursor is closed here, so callers must not use it after passing it in.
		cursor.close();
		return list;
	}
	/**
	 * No WHERE or ORDER BY is added, so every row, active or not, comes back in database order.
	 */
	public List<O2SatCharacteristics> getCharacteristics() {
		IQuery query = this._db.createQuery(SelectO2Characteristics);
		return fillListFromCursor(this._db.execQuery(query));
	}
}
