/*
 * Reads the FunctionalLimitations table into FunctionalLimitations objects. loadAllActive adds a
 * filter and sort to the shared SELECT, runs it, and passes the cursor to fillListFromCursor,
 * which maps each row through fillFromCursor and then closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.FunctionalLimitations;

import java.util.ArrayList;
import java.util.List;

public final class FunctionalLimitationsQuery extends BaseQuery 
{
	/**
	 * Each alias is the exact name fillFromCursor looks up, so renaming a column here means
	 * renaming its getter argument there too.
	 */
	public final static String SelectFunctionalLimitations = "SELECT ROWID AS ROWID,active AS active,Description AS Description,LimitID AS LimitID,Required AS Required FROM FunctionalLimitations as FL ";
	public FunctionalLimitationsQuery(IDatabase db)
	{
		super(db);
	}

	public static FunctionalLimitations fillFromCursor(IQueryResult cursor)
	{
		FunctionalLimitations fl = new FunctionalLimitations(cursor.getIntAt("ROWID"),cursor.getCharAt("active"),cursor.getStringAt("Description"),cursor.getIntAt("LimitID"),cursor.getCharAt("Required"));
		// Objects built from a stored row start as UNCHANGED rather than as new or modified.
		fl.setLWState(LWBase.LWStates.UNCHANGED);
		return fl;
	}
	public static List<FunctionalLimitations> fillListFromCursor(IQueryResult cursor)
	{
		// The row count only sets the list's starting capacity. The cursor is closed after the
		// last row, so the caller must not read from it again.
		List<FunctionalLimitations> list = new ArrayList<FunctionalLimitations>(cursor.getRowCount());
		while (cursor.moveNext())
			list.add(fillFromCursor(cursor));
		cursor.close();
		return list;
	}

	public static List<FunctionalLimitations> loadAllActive(IDatabase db) 
	{
		StringBuilder sb = new StringBuilder(SelectFunctionalLimitations);
		sb.append(" WHERE (active = 'Y') ORDER BY Description");
		IQuery query = db.createQuery(sb.toString());
		return fillListFromCursor(db.execQuery(query));
	}
}
