/*
 * Reads CarePlanFrequencies rows into CarePlanFrequencies objects. loadActiveFrequencies runs the
 * shared select with an active filter, and fillListFromCursor turns each row into an object
 * through fillFromCursor, then closes the result.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.CarePlanFrequencies;

import java.util.ArrayList;
import java.util.List;

public final class CarePlanFrequenciesQuery extends BaseQuery {

	/**
	 * The trailing space after the alias lets callers append a WHERE clause directly, as
	 * loadActiveFrequencies does.
	 */
	public static final String SelectCarePlanFrequencies = "" +
			"SELECT ROWID AS ROWID," +
			"active AS active," +
			"description AS description," +
			"id AS id " +
			"FROM CarePlanFrequencies as CPF ";
	
	public CarePlanFrequenciesQuery(IDatabase database)
	{
		super(database);
	}

	
	public static CarePlanFrequencies fillFromCursor(final IQueryResult databaseResults)
	{
		CarePlanFrequencies result = new CarePlanFrequencies(databaseResults.getIntAt("ROWID"),
						databaseResults.getCharAt("active"),
						databaseResults.getStringAt("description"),
						databaseResults.getIntAt("id"));
		
		result.setLWState(LWBase.LWStates.UNCHANGED);
		return result;
	}
	public static List<CarePlanFrequencies> fillListFromCursor(IQueryResult databaseResults)
	{
		List<CarePlanFrequencies> result = new ArrayList<CarePlanFrequencies>(databaseResults.getRowCount());
		while (databaseResults.moveNext())
			result.add(fillFromCursor(databaseResults));

		// The result is closed only after the loop has consumed every row, so the returned list no
		// longer depends on it.
		databaseResults.close();
		return result;
	}
	
	public List<CarePlanFrequencies> loadActiveFrequencies() {
		// Returns only rows whose active flag is the character Y.
		IQuery query = _db.createQuery( SelectCarePlanFrequencies + "WHERE active = 'Y'");
		return fillListFromCursor(_db.execQuery(query));
	}
}
