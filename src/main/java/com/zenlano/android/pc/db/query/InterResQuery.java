/*
 * Reads InterRes rows into InterRes objects. A shared SELECT with column aliases feeds
 * fillFromCursor, which maps one row, and fillListFromCursor, which drains and closes a result.
 * loadQuery hands back an open result sorted by Description. loadByIDs filters on ReasonID and
 * returns a finished list.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.InterRes;

import java.util.ArrayList;
import java.util.List;

public  final class InterResQuery extends BaseQuery
{
	public InterResQuery(IDatabase db)
	{
		super(db);
	}
	
/**
 * The string ends with a space so callers can append "ORDER BY" or "where" directly. The aliases
 * are the exact names fillFromCursor reads.
 */
public static final String SelectInterRes = "SELECT ROWID AS ROWID,active AS active,Description AS Description,ReasonID AS ReasonID,Updated AS Updated FROM InterRes as IR ";

	public static InterRes fillFromCursor(IQueryResult result)
	{
		final InterRes o = new InterRes(
				result.getIntAt("ROWID"),
				result.getCharAt("active"),
				result.getStringAt("Description"),
				result.getIntAt("ReasonID"),
				result.getIntAt("Updated"));
				
		o.setLWState(LWBase.LWStates.UNCHANGED);
		return o;

	}		

	/**
	 * The list is sized from getRowCount and rows are read until moveNext fails. The result is
	 * then closed, so it cannot be read again.
	 */
	public static List<InterRes> fillListFromCursor(IQueryResult result)
	{
		List<InterRes> list = new ArrayList<InterRes>(result.getRowCount());
		while(result.moveNext())
			list.add(fillFromCursor(result));
		
		//We must close this result set explicitly
		result.close();
		return list;
	}
	

	/**
	 * The result comes back open; the caller owns it and must close it, for example by passing it
	 * to fillListFromCursor.
	 */
	public static IQueryResult loadQuery(IDatabase db) {
		return db.execRawQuery(SelectInterRes + "ORDER BY Description");
	}
	
	public static List<InterRes> loadByIDs(IDatabase db, final List<String> ids)
	{
	    List<InterRes> res = new ArrayList<InterRes>();
	    
	    // For null or empty ids no query runs and the new empty list is returned. Otherwise the
	    // joined ids form the IN (...) list.
	    if(!Utilities.isNullOrEmpty(ids))
	    {
	        res = fillListFromCursor(db.execQuery(
	                        db.createQuery(SelectInterRes + "where IR.ReasonID in (" + Utilities.join(ids) +") ORDER BY Description")));
	    }
        
	    return res;	    
	}
}
