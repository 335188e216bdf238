/*
 * Loads FunctionalLevel rows, each holding an active flag, a level name and min/max bounds for
 * score and visits. The search finds the active level whose score range contains a given score,
 * and returns it as an UNCHANGED object.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.FunctionalLevel;

import java.util.ArrayList;
import java.util.List;

public final class FunctionalLevelQuery extends BaseQuery {
	public FunctionalLevelQuery(IDatabase db) {
		super(db);
	}

	/**
	 * Fills FunctionalLevel from the current record in the IQueryResult
	 * 
	 * @param q
	 *            - IQueryResult pointing to a record of FunctionalLevel
	 * @return FunctionalLevel
	 */
	public static FunctionalLevel fillFromCursor(IQueryResult q) {
		// Column names match the aliases in SelectFunctionalLevel, in the constructor's parameter
		// order.
		FunctionalLevel obj = new FunctionalLevel(q.getIntAt("ROWID"),
				q.getCharAt("active"), q.getStringAt("Level"),
				q.getIntAt("MaxScore"), q.getIntAt("MaxVisits"),
				q.getIntAt("MinScore"), q.getIntAt("MinVisits"));

		obj.setLWState(LWBase.LWStates.UNCHANGED);
		return obj;
	}

	/**
	 * Fills a list of FunctionalLevel from the IQueryResult
	 * 
	 * @param q
	 *            - IQueryResult pointing to a record of FunctionalLevel
	 * @return List<FunctionalLevel>
	 */
	public static List<FunctionalLevel> fillListFromCursor(IQueryResult q) {
		List<FunctionalLevel> l = new ArrayList<FunctionalLevel>(
				q.getRowCount());
		while (q.moveNext()) {
			l.add(fillFromCursor(q));
		}
		q.close();
		return l;
	}

	public final static String SelectFunctionalLevel = "SELECT ROWID AS ROWID,active AS active,Level AS Level,MaxScore AS MaxScore,MaxVisits AS MaxVisits,MinScore AS MinScore,MinVisits AS MinVisits FROM FunctionalLevel as FL ";

	public FunctionalLevel loadBySearchKeys(int MinScore) {
		StringBuilder sb = new StringBuilder();

		// Both bounds are inclusive: a score of 15 matches a level with MinScore 10 and MaxScore
		// 15, but not one with MinScore 16.
		sb.append(SelectFunctionalLevel).append(
				" WHERE (MinScore <= @score) AND (MaxScore >= @score)"
						+ " AND (active='Y')");

		IQuery q = _db.createQuery(sb.toString());
		q.addParameter("@score", MinScore);
		IQueryResult queryResult = _db.execSingleResult(q);
		FunctionalLevel fl = null;
		// fillFromCursor is called without moveNext, so this relies on the single result already
		// pointing at its record; only that one level is read.
		if (queryResult.hasRows())
			fl = fillFromCursor(queryResult);
		queryResult.close();

		return fl;
	}
}
