/*
 * Loads the active rows of the ActivitiesPermitted table as ActivitiesPermitted objects, ordered
 * by description. loadAllActive appends a filter and sort to the shared select text and runs it.
 * fillListFromCursor then walks the result, builds one object per row through fillFromCursor, and
 * closes the result.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.ActivitiesPermitted;

import java.util.ArrayList;
import java.util.List;

public final class ActivitiesPermittedQuery extends BaseQuery
{
	public ActivitiesPermittedQuery(IDatabase db)
	{
		super(db);
	}
	
	/**
	 * The select ends in a space after the alias, so callers can append a WHERE clause straight
	 * onto it.
	 */
	public static final String SelectActivitiesPermitted = "SELECT " +
		"ROWID AS ROWID," +
		"active AS active," +
		"ActivityID AS ActivityID," +
		"Description AS Description " +
		"FROM ActivitiesPermitted as AP ";

	public static ActivitiesPermitted fillFromCursor(IQueryResult result)
	{
		ActivitiesPermitted activitiespermitted = new ActivitiesPermitted(
			result.getIntAt("ROWID"), 
			result.getCharAt("active"), 
			result.getIntAt("ActivityID"), 
			result.getStringAt("Description"));

		// A freshly loaded row matches what is stored, so it is marked UNCHANGED rather than left
		// in a state a later save would act on.
		activitiespermitted.setLWState(LWBase.LWStates.UNCHANGED);
		return activitiespermitted;
	}
	

	public static List<ActivitiesPermitted> fillListFromCursor(IQueryResult result)
	{
		List<ActivitiesPermitted> entities = new ArrayList<ActivitiesPermitted>(result.getRowCount());
		while (result.moveNext())
		{
			entities.add(fillFromCursor(result));
		}
		// The result is closed here, so callers must not read from it after this returns.
		result.close();
		
		return entities;
	}

	public static List<ActivitiesPermitted> loadAllActive(IDatabase db)
	{
        IQuery query = db.createQuery(SelectActivitiesPermitted + " WHERE (active = 'Y') ORDER BY Description");

        return fillListFromCursor(db.execQuery(query));
	}
}
