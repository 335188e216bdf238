/*
 * Turns rows of the DNRTypes table into DNRTypes objects through static loaders that take the
 * database as an argument. Each loader runs SelectDNRTypes, with or without a filter, and passes
 * the result to fillListFromCursor. That method maps every row through fillFromCursor and closes
 * the result once the rows run out.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.DNRTypes;

import java.util.ArrayList;
import java.util.List;

public final class DNRTypesQuery extends BaseQuery {
	
	public DNRTypesQuery(IDatabase database) {
		super(database);
	}
	
	// SELECT
	/*
SELECT ROWID AS ROWID,
active AS active,
dt_desc AS dt_desc,
dt_id AS dt_id
FROM DNRTypes as DNRT 
	 */
	public static final String SelectDNRTypes = 
			"SELECT ROWID AS ROWID," +
			"active AS active," +
			"dt_desc AS dt_desc," +
			"dt_id AS dt_id " +
			"FROM DNRTypes as DNRT ";
	
	
	/**
	 * Builds one DNRTypes from the current row, reading dt_id as an int and active as a char, then
	 * marks it UNCHANGED.
	 */
	public static DNRTypes fillFromCursor(IQueryResult result) {
		DNRTypes dNRTypes = new DNRTypes(
			result.getIntAt("ROWID"),
			result.getCharAt("active"),
			result.getStringAt("dt_desc"),
			result.getIntAt("dt_id")
		);
		dNRTypes.setLWState(LWBase.LWStates.UNCHANGED);
		return dNRTypes;
	}
	
	public static List<DNRTypes> fillListFromCursor(IQueryResult result) {
		List<DNRTypes> list = new ArrayList<DNRTypes>(result.getRowCount());
		// Walks the result forward one row at a time, so the result must not already have been
		// read past its first row.
		while (result.moveNext())
			list.add(fillFromCursor(result));
		result.close();
		
		return list;
	}
	
	public static List<DNRTypes> loadAll(IDatabase database) {
		// Returns every row, inactive ones included, in whatever order the database yields, since
		// no ORDER BY is added.
		return fillListFromCursor(database.execQuery(database.createQuery(
			SelectDNRTypes)));
	}

	/**
	 * Keeps only rows whose active flag is 'Y', with no ordering applied.
	 */
	public static List<DNRTypes> loadActive(IDatabase database) {
		return fillListFromCursor(database.execQuery(database.createQuery(
			SelectDNRTypes + " WHERE active = 'Y' ")));
	}

}
