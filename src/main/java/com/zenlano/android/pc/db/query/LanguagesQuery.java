/*
 * Reads Languages rows as Languages objects ordered by SortOrder, then Description. loadAll takes
 * every row and loadAllActive only rows with active 'Y'. Both map each row through fillFromCursor
 * and close the result in fillListFromCursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.Languages;

import java.util.ArrayList;
import java.util.List;

public  final class LanguagesQuery extends BaseQuery
{
	public LanguagesQuery(IDatabase db)
	{
		super(db);
	}
	
public static final String SelectLanguages = "SELECT ROWID AS ROWID,active AS active,Description AS Description,LanguageID AS LanguageID, SortOrder AS SortOrder FROM Languages as L ";

	public static Languages fillFromCursor(IQueryResult result)
	{
		final Languages o = new Languages(
				result.getIntAt("ROWID"),
				result.getCharAt("active"),
				result.getStringAt("Description"),
				result.getIntAt("LanguageID"),
				result.getIntAt("SortOrder"));
				
		o.setLWState(LWBase.LWStates.UNCHANGED);
		return o;

	}		

	public static List<Languages> fillListFromCursor(IQueryResult result)
	{
		List<Languages> list = new ArrayList<Languages>(result.getRowCount());
		while(result.moveNext())
			list.add(fillFromCursor(result));
		
		//We must close this result set explicitly
		result.close();
		return list;
	}
	

    	
	/**
	 * Rows that share a SortOrder are sorted by Description, so SortOrder 1 "French" comes before
	 * 1 "German", and both come before any SortOrder 2. The string has no leading space, because
	 * SelectLanguages and the WHERE clause both end with one.
	 */
	public static final String OrderBy = "ORDER BY SortOrder, Description";
	
	public static List<Languages> loadAll(IDatabase db) {
		
		return fillListFromCursor( 
				db.execQuery(
						db.createQuery(SelectLanguages + OrderBy)));
	}

	
	/**
	 * Only rows whose active equals 'Y' are kept. A null active fails the comparison and is
	 * excluded too.
	 */
	public static List<Languages> loadAllActive(IDatabase db) {
		
		return fillListFromCursor( 
				db.execQuery(
						db.createQuery(SelectLanguages + " WHERE (active = 'Y') " + OrderBy )));
	}
	
}
