/*
 * Loads active LevelOfCareTypes rows as LevelOfCareTypes objects marked UNCHANGED. loadAllActive
 * builds the filtered query, and fillListFromCursor maps each row through fillFromCursor and then
 * closes the result.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.LevelOfCareTypes;

import java.util.ArrayList;
import java.util.List;

public  final class LevelOfCareTypesQuery extends BaseQuery
{
	public LevelOfCareTypesQuery(IDatabase db)
	{
		super(db);
	}
	
/**
 * The columns here are lowercase description and id. fillFromCursor reads exactly these alias
 * names.
 */
public static final String SelectLevelOfCareTypes = "SELECT ROWID AS ROWID,active AS active,description AS description,id AS id FROM LevelOfCareTypes as LOCT ";

	public static LevelOfCareTypes fillFromCursor(IQueryResult result)
	{
		final LevelOfCareTypes o = new LevelOfCareTypes(
				result.getIntAt("ROWID"),
				result.getCharAt("active"),
				result.getStringAt("description"),
				result.getIntAt("id"));
				
		o.setLWState(LWBase.LWStates.UNCHANGED);
		return o;

	}		

	public static List<LevelOfCareTypes> fillListFromCursor(IQueryResult result)
	{
		List<LevelOfCareTypes> list = new ArrayList<LevelOfCareTypes>(result.getRowCount());
		while(result.moveNext())
			list.add(fillFromCursor(result));
		
		//We must close this result set explicitly
		result.close();
		return list;
	}
	
	
	/**
	 * There is no ORDER BY, so rows come in whatever order the database returns. A null active
	 * fails the 'Y' comparison and is left out.
	 */
	public static List<LevelOfCareTypes> loadAllActive(IDatabase db){
		return fillListFromCursor(
				db.execQuery(
						db.createQuery(SelectLevelOfCareTypes + " WHERE (active = 'Y')")));
	}
}
