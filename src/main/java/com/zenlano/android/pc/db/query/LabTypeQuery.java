/*
 * Loads every LabsType row as a LabType object marked UNCHANGED. loadAll builds and runs the
 * SELECT, and fillListFromCursor maps each row through fillFromCursor and closes the result.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.LabType;

import java.util.ArrayList;
import java.util.List;

public  final class LabTypeQuery extends BaseQuery
{
	public LabTypeQuery(IDatabase db)
	{
		super(db);
	}
	
/**
 * The table is LabsType. The aliases must match the names read in fillFromCursor.
 */
public static final String SelectLabType = "SELECT ROWID AS ROWID,active AS active,Description AS Description,TypeID AS TypeID FROM LabsType as LT ";

	public static LabType fillFromCursor(IQueryResult result)
	{
		final LabType o = new LabType(
				result.getIntAt("ROWID"),
				result.getCharAt("active"),
				result.getStringAt("Description"),
				result.getIntAt("TypeID"));
				
		o.setLWState(LWBase.LWStates.UNCHANGED);
		return o;

	}		

	public static List<LabType> fillListFromCursor(IQueryResult result)
	{
		List<LabType> list = new ArrayList<LabType>(result.getRowCount());
		while(result.moveNext())
			list.add(fillFromCursor(result));
		
		//We must close this result set explicitly
		result.close();
		return list;
	}
	
	/**
	 * There is no WHERE or ORDER BY, so inactive rows are included and rows come in whatever order
	 * the database returns.
	 */
	public static List<LabType> loadAll(IDatabase db) {
		
		return fillListFromCursor( 
				db.execQuery(
						db.createQuery(SelectLabType)));
	}

}
