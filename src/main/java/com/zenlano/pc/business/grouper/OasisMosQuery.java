/*
 * Loads every row of the OasisMos table into OasisMos objects: loadAllOasisMos runs one fixed
 * SELECT, and fillListFromCursor walks the result, building each item through fillFromCursor.
 */
package com.zenlano.pc.business.grouper;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.OasisMos;

import java.util.ArrayList;
import java.util.List;

public final class OasisMosQuery extends BaseQuery
{	
	public OasisMosQuery(IDatabase database) {
		super(database);
	}
	
	private final static String SELECT_OASIS_MOS =
	  "SELECT formlocation,qid FROM OasisMos OM ";
	
	public static OasisMos fillFromCursor(IQueryResult cursor)
	{
		OasisMos item = new OasisMos(cursor.getStringAt("formlocation"),
				                     cursor.getIntAt("qid"));
		// Sets the state to UNCHANGED right after construction, before the item is returned.
		item.setLWState(LWBase.LWStates.UNCHANGED);
		return item;
	}
	
	protected static List<OasisMos> fillListFromCursor(IQueryResult cursor)
	{
		// Presizes the list with the cursor's row count.
		List<OasisMos> items = new ArrayList<OasisMos>(cursor.getRowCount());
		while (cursor.moveNext())
		{
			items.add(fillFromCursor(cursor));
		}
		// Closes the cursor after the last row, so callers must not read it again after this
		// returns.
		cursor.close();
		return items;
	}
	
	public static List<OasisMos> loadAllOasisMos(IDatabase db)
	{
		IQueryResult result = db.execQuery(db.createQuery(SELECT_OASIS_MOS));
		return fillListFromCursor(result);
	}
}
