/*
 * Maps rows of the TherapyCategories table into TherapyCategories objects, reading each column by
 * the alias in SelectTherapyCategories and marking each object UNCHANGED. fillListFromCursor
 * drains a cursor into a list and closes it. getDescription runs a separate scalar query for a
 * single category's description.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.TherapyCategories;

import java.util.ArrayList;
import java.util.List;

public final class TherapyCategoriesQuery extends BaseQuery 
{

    /**
     * Each column is aliased to its own name for fillFromCursor, and the trailing space lets a
     * where clause be appended directly.
     */
    public static final String SelectTherapyCategories = 
         "SELECT ROWID AS ROWID" +
		",active AS active" +
		",description AS description" +
		",id AS id" +
		",seqno AS seqno" +
		",tclid AS tclid" +
		",promptstgltg AS promptstgltg" +
         " FROM TherapyCategories as TC ";

	public TherapyCategoriesQuery(IDatabase database)
	{
		super(database);
	}

	/**
	 * Reads the current row without advancing the cursor; positioning it is the caller's job.
	 */
	public static TherapyCategories fillFromCursor(IQueryResult cursor)
	{
        TherapyCategories item = new TherapyCategories(cursor.getIntAt("ROWID"), 
                                                                 cursor.getCharAt("active"), 
                                                                 cursor.getStringAt("description"), 
                                                                 cursor.getIntAt("id"), 
                                                                 cursor.getIntAt("seqno"), 
                                                                 cursor.getIntAt("tclid"), 
                                                                 cursor.getCharAt("promptstgltg"));

        item.setLWState(LWBase.LWStates.UNCHANGED);
        return item;
	}

	/**
	 * Reading starts at the row after the cursor's current position, and the cursor is closed once
	 * all rows are read.
	 */
	public static List<TherapyCategories> fillListFromCursor(IQueryResult cursor)
	{
		List<TherapyCategories> results = new ArrayList<TherapyCategories>(cursor.getRowCount());
		
		while(cursor.moveNext())
		{
		    results.add(fillFromCursor(cursor));
		}
		
		cursor.close();
		
		return results;
	}
	
	/**
	 * Matches on id only and reads just the description column.
	 */
	public static String getDescription(IDatabase db, int catId){
	    IQuery q = db.createQuery("SELECT description FROM TherapyCategories where id = @id");
	    q.addParameter("@id", catId);
	    String desc = db.execStringScalar(q);
	    // A null scalar result is turned into an empty string, so this method never returns null.
	    // As a result, an empty stored description and a null result look the same to the caller.
	    return desc == null ? "" : desc;
	    
	}
}
