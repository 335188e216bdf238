/*
 * Loads every AdvanceDirectiveContents row as an AdvanceDirectiveContents object. loadAll runs the
 * shared select with no filter and no sort. Inactive rows are therefore included, and the order is
 * whatever the database returns. fillListFromCursor builds one object per row through
 * fillFromCursor and closes the result.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.AdvanceDirectiveContents;

import java.util.ArrayList;
import java.util.List;

public final class AdvanceDirectiveContentsQuery extends BaseQuery
{
	public AdvanceDirectiveContentsQuery(IDatabase db)
	{
		super(db);
	}
	
	public static final String SelectAdvanceDirectiveContents = "SELECT " +
		"ROWID AS ROWID," +
		"active AS active," +
		"description AS description," +
		"id AS id " +
		"FROM AdvanceDirectiveContents as ADC ";

	public static AdvanceDirectiveContents fillFromCursor(IQueryResult result)
	{
		AdvanceDirectiveContents contents = new AdvanceDirectiveContents(
			result.getIntAt("ROWID"), 
			result.getCharAt("active"), 
			result.getStringAt("description"), 
			result.getIntAt("id"));

		// Loaded rows are marked UNCHANGED because they match what is stored.
		contents.setLWState(LWBase.LWStates.UNCHANGED);
		return contents;
	}
	

	public static List<AdvanceDirectiveContents> fillListFromCursor(IQueryResult result)
	{
		List<AdvanceDirectiveContents> entities = new ArrayList<AdvanceDirectiveContents>(result.getRowCount());
		while (result.moveNext())
		{
			entities.add(fillFromCursor(result));
		}
		// The result is closed here, so the caller must not use it again.
		result.close();
		
		return entities;
	}

	public static List<AdvanceDirectiveContents> loadAll(IDatabase db)
	{
        // There is no active filter, so callers that want only active entries must check the
        // active flag on each object.
        IQuery query = db.createQuery(SelectAdvanceDirectiveContents);

        return fillListFromCursor(db.execQuery(query));
	}
}
