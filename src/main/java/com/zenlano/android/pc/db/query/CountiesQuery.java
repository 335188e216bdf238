/*
 * Turns rows of the Counties table into Counties objects. Every load appends a WHERE and ORDER BY
 * clause to SelectCounties, runs it, and passes the result to fillListFromCursor, which maps each
 * row through fillFromCursor and then closes the result. loadAllActive is static and takes a
 * database argument, while loadForState uses the database given to the constructor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.Counties;

import java.util.ArrayList;
import java.util.List;

public final class CountiesQuery extends BaseQuery {
	
	public CountiesQuery(IDatabase database) {
		super(database);
	}
	
	// SELECT
	/*
SELECT ROWID AS ROWID,
active AS active,
County AS County,
state AS state
FROM Counties as C 
	 */
	public static final String SelectCounties = 
			"SELECT ROWID AS ROWID," +
			"active AS active," +
			"County AS County," +
			"state AS state " +
			"FROM Counties as C ";
	
	
	/**
	 * Reads each column by the alias given in SelectCounties and marks the new object UNCHANGED.
	 */
	public static Counties fillFromCursor(IQueryResult result) {
		Counties counties = new Counties(
			result.getIntAt("ROWID"),
			result.getCharAt("active"),
			result.getStringAt("County"),
			result.getStringAt("state")
		);
		counties.setLWState(LWBase.LWStates.UNCHANGED);
		return counties;
	}
	
	public static List<Counties> fillListFromCursor(IQueryResult result) {
		// The row count only presizes the list, so a result with no rows gives an empty list.
		List<Counties> list = new ArrayList<Counties>(result.getRowCount());
		while (result.moveNext())
			list.add(fillFromCursor(result));
		result.close();
		
		return list;
	}
	
	public static List<Counties> loadAllActive(IDatabase database) {
		return fillListFromCursor(database.execQuery(database.createQuery(
			SelectCounties +
			" WHERE (active = 'Y') ORDER BY County")));
	}
	
	public List<Counties> loadForState(String state) {
		// The state is bound as the @state parameter rather than joined into the SQL, and only
		// active 'Y' rows come back, sorted by County.
		IQuery query = _db.createQuery(
			SelectCounties +
			" WHERE (state = @state) AND (active = 'Y') ORDER BY County");
		query.addParameter("@state", state);
		
		return fillListFromCursor(_db.execQuery(query));
	}

}
