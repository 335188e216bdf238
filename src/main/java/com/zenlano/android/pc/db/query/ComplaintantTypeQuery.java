/*
 * Reads the ComplaintantType lookup table into ComplaintantType objects marked UNCHANGED, either
 * all rows or only those whose active value is 'Y'. Nothing here writes to the table.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.ComplaintantType;

import java.util.ArrayList;
import java.util.List;

public final class ComplaintantTypeQuery extends BaseQuery {
	public ComplaintantTypeQuery(IDatabase db) { super(db); }
	
	public static ComplaintantType fillFromCursor(IQueryResult resultSet)
	{
		ComplaintantType row = new ComplaintantType(resultSet.getIntAt("ROWID"),  // col 0
		   						    	 		resultSet.getCharAt("active"),  // col 1
		   						    	 		resultSet.getStringAt("Description"),  // col 2
		   						    	 		resultSet.getIntAt("TypeID")  // col 3
		   						    	 );
		row.setLWState(LWBase.LWStates.UNCHANGED);
		return row;

	}
	
	/**
	 * Returns the raw result of the unfiltered select without reading it, so the caller must move
	 * through it and close it.
	 */
	public static IQueryResult loadQuery(IDatabase db)
	{
		return db.execRawQuery(SelectComplainantType);

	}
	
	public static List<ComplaintantType> fillListFromCursor(IQueryResult resultSet)
	{
		// The list is presized from getRowCount and filled by moveNext, and the result set is
		// closed before the list is returned.
		List<ComplaintantType> _list = new ArrayList<ComplaintantType>(resultSet.getRowCount());
		while(resultSet.moveNext())
		{
			_list.add(fillFromCursor(resultSet));
		}
		resultSet.close();
		return _list;
	}
   	
	public static List<ComplaintantType> loadActive(IDatabase db)
	{
		// The filter is the literal 'Y', so rows with any other active value, including lowercase
		// or null, are left out.
		IQuery query = db.createQuery(SelectComplainantType + " WHERE active = 'Y' ");
		IQueryResult resultSet = db.execQuery(query);
		return fillListFromCursor(resultSet);
	}
	
	public static List<ComplaintantType> loadAll(IDatabase db)
	{
		IQuery query = db.createQuery(SelectComplainantType);
		IQueryResult resultSet = db.execQuery(query);
		return fillListFromCursor(resultSet);
	}
	
	public final static String SelectComplainantType = "SELECT ROWID AS ROWID," + // col 0
														     "active AS active," + // col 1
														     "Description AS Description," + // col 2
														     "TypeID AS TypeID" + // col 3
														     " FROM " + "ComplaintantType" +" as CT ";
}
