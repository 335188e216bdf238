/*
 * Finds one active FunctionalScoreForVisitUtilization row by its description. loadByDescription
 * adds a bound parameter to the shared SELECT and runs it as a single-result query. It maps the
 * row through fillFromCursor only when the cursor has rows, and otherwise returns null.
 * fillListFromCursor maps every row of a multi-row cursor in the same way and closes the cursor
 * afterwards.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.FunctionalScoreForVisitUtilization;

import java.util.ArrayList;
import java.util.List;

public final class FunctionalScoreForVisitUtilizationQuery extends BaseQuery 
{
	private static final String SelectFunctionalScoreForVisitUtilization = "SELECT ROWID AS ROWID,active AS active,description AS description,id AS id,hhamaxvisits AS hhamaxvisits,hhaminvisits AS hhaminvisits,therapymax AS therapymax FROM FunctionalScoreForVisitUtilization as FSFVU ";
	public FunctionalScoreForVisitUtilizationQuery(IDatabase db)
	{
		super(db);
	}

	public static FunctionalScoreForVisitUtilization fillFromCursor(IQueryResult cursor)
	{
		// Unlike the other query classes here, ROWID is read with getLongAt, and the constructor
		// takes its arguments in the same order as the SELECT columns.
		FunctionalScoreForVisitUtilization fs = new FunctionalScoreForVisitUtilization(
				cursor.getLongAt("ROWID"),
				cursor.getCharAt("active"),
				cursor.getStringAt("description"), 
				cursor.getIntAt("id"),
				cursor.getIntAt("hhamaxvisits"),
				cursor.getIntAt("hhaminvisits"),
				cursor.getIntAt("therapymax"));

		fs.setLWState(LWBase.LWStates.UNCHANGED);
		return fs;
	}
	protected static List<FunctionalScoreForVisitUtilization> fillListFromCursor(IQueryResult cursor)
	{
		List<FunctionalScoreForVisitUtilization> list = new ArrayList<FunctionalScoreForVisitUtilization>(cursor.getRowCount());
		while (cursor.moveNext())
			list.add(fillFromCursor(cursor));
		cursor.close();
		return list;
	}

	public static FunctionalScoreForVisitUtilization loadByDescription(IDatabase db,String description) 
	{
		StringBuilder sb = new StringBuilder(SelectFunctionalScoreForVisitUtilization);
		// The description is bound through @desc rather than joined into the SQL text. Inactive
		// rows never match, even when their description is equal.
		sb.append(" WHERE (description = @desc) AND (active='Y')");
		IQuery query = db.createQuery(sb.toString());
		query.addParameter("@desc", description);
		IQueryResult cursor = db.execSingleResult(query);
		FunctionalScoreForVisitUtilization ret = null;
		// If no active row has this description, ret stays null, so callers must check for null.
		// The cursor is closed on both paths.
		if (cursor.hasRows())
			ret = fillFromCursor(cursor);
		cursor.close();
		return ret;
	}

}
