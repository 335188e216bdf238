/*
 * Loads AdverseEventTypes rows as AdverseEventTypes objects. getAdverseEventByID puts a list of
 * IDs into an IN clause, runs the query on the inherited _db, and hands the result to
 * fillListFromCursor. That method builds one object per row through fillFromCursor and closes the
 * result.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.AdverseEventTypes;

import java.util.ArrayList;
import java.util.List;

public final class AdverseEventTypesQuery extends BaseQuery
{
	public AdverseEventTypesQuery(IDatabase db)
	{
		super(db);
	}
	
	public static final String SelectAdverseEventTypes = "SELECT " +
		"ROWID AS ROWID," +
		"active AS active," +
		"description AS description," +
		"id AS id " +
		"FROM AdverseEventTypes as AET ";

	public static AdverseEventTypes fillFromCursor(IQueryResult result)
	{
		AdverseEventTypes adverseeventtypes = new AdverseEventTypes(
			result.getIntAt("ROWID"), 
			result.getCharAt("active"), 
			result.getStringAt("description"), 
			result.getIntAt("id"));

		// Loaded rows are marked UNCHANGED because they match what is stored.
		adverseeventtypes.setLWState(LWBase.LWStates.UNCHANGED);
		return adverseeventtypes;
	}
	

	public static List<AdverseEventTypes> fillListFromCursor(IQueryResult result)
	{
		List<AdverseEventTypes> entities = new ArrayList<AdverseEventTypes>(result.getRowCount());
		while (result.moveNext())
		{
			entities.add(fillFromCursor(result));
		}
		// The result is closed before the list is returned, so callers only ever get the built
		// objects.
		result.close();
		
		return entities;
	}

	/**
	 * Get the adverse event types for the given IDs
	 */
	public List<AdverseEventTypes> getAdverseEventByID(List<Integer> id)
	{
		// The IDs are written into the SQL text through Utilities.join rather than bound as
		// parameters. There is no ORDER BY, so rows come back in database order, not in the order
		// of the list.
		IQuery query = _db.createQuery(SelectAdverseEventTypes +
				" where id IN (" + Utilities.join(id) + ")");
		
		return fillListFromCursor(_db.execQuery(query));
	}

}
