/*
 * Loads CarePlanHistory rows for one epiid. loadByEpiid runs the shared select with a bound @epiid
 * parameter, and fillListFromCursor turns each row into a CarePlanHistory object through
 * fillFromCursor. The result is closed once every row has been read.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.CarePlanHistory;

import java.util.ArrayList;
import java.util.List;

public final class CarePlanHistoryQuery extends BaseQuery {

	/**
	 * The trailing space after the alias lets loadByEpiid append its where clause directly.
	 */
	private static final String SelectCarePlanHistory =
			"SELECT ROWID AS ROWID," +
			"cpserviceid AS cpserviceid," +
			"details AS details," +
			"epiid AS epiid," +
			"frequency AS frequency " +
			"FROM CarePlanHistory as CPH ";

	public CarePlanHistoryQuery(IDatabase database)
	{
		super(database);
	}
	
	public static CarePlanHistory fillFromCursor(final IQueryResult databaseResults)
	{
		// Columns are read by the aliases defined in the select; the ROWID alias keeps SQLite's
		// implicit row id readable under that name.
		CarePlanHistory result = new CarePlanHistory(databaseResults.getIntAt("ROWID"),
						databaseResults.getIntAt("cpserviceid"),
						databaseResults.getStringAt("details"),
						databaseResults.getIntAt("epiid"),
						databaseResults.getStringAt("frequency"));
		
		result.setLWState(LWBase.LWStates.UNCHANGED);
		return result;
	}
	public static List<CarePlanHistory> fillListFromCursor(IQueryResult databaseResults)
	{
		List<CarePlanHistory> result = new ArrayList<CarePlanHistory>(databaseResults.getRowCount());
		while (databaseResults.moveNext())
			result.add(fillFromCursor(databaseResults));

		databaseResults.close();
		return result;
	}
	
	public List<CarePlanHistory> loadByEpiid(int epiid)
	{
		IQuery query = _db.createQuery( SelectCarePlanHistory + " where epiid = @epiid");
		query.addParameter("@epiid", epiid);
		return fillListFromCursor(_db.execQuery(query));
	}
}
