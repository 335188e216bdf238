/*
 * Loads every OASIS edit decline reason from the OasisEditDeclineReasons table as
 * OasisEditDeclineReasons objects, in database order, with each object flagged UNCHANGED.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.OasisEditDeclineReasons;

import java.util.ArrayList;
import java.util.List;

final public class OasisEditDeclineReasonsQuery extends BaseQuery {
	/**
	 * ReasonID has no alias, so fillFromCursor reads it under its column name.
	 */
	public static final String SelectOasisEditDeclineReasons = 
		"SELECT"
		+ " ROWID AS ROWID"
		+ ",ReasonID"
		+ ", Reason AS Reason"
		+ " FROM OasisEditDeclineReasons as OEDR ";
	
	public OasisEditDeclineReasonsQuery(IDatabase database)
	{
		super(database);
	}
	
	public static OasisEditDeclineReasons fillFromCursor(IQueryResult cursor)
	{
		// ReasonID is unboxed to int with intValue, while ROWID is passed on as returned.
		OasisEditDeclineReasons uw = new OasisEditDeclineReasons(
				cursor.getIntAt("ROWID"),
				cursor.getStringAt("Reason"),
				cursor.getIntAt("ReasonID").intValue());
		
		uw.setLWState(LWBase.LWStates.UNCHANGED);
		return uw;
	}
	
	protected static List<OasisEditDeclineReasons> fillListFromCursor(IQueryResult cursor)
	{
		List<OasisEditDeclineReasons> list = new ArrayList<OasisEditDeclineReasons>(cursor.getRowCount());

		while (cursor.moveNext())
		{
			list.add(fillFromCursor(cursor));
		}
		// Closes the cursor once all rows are read, so callers must not use it afterward.
		cursor.close();
		
		return list;
	}
	
	public List<OasisEditDeclineReasons> getDeclineReasons()
	{        
		IQuery query = this._db.createQuery(SelectOasisEditDeclineReasons);
		return fillListFromCursor(this._db.execQuery(query));
	}
}
