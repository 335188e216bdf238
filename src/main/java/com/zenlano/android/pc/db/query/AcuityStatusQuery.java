/*
 * Reads the AcuityStatus lookup table, either as a list of active statuses sorted by description
 * or as the single description for one as_id. Both paths use the shared select text and close
 * their result before returning.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.AcuityStatus;

import java.util.ArrayList;
import java.util.List;

public final class AcuityStatusQuery extends BaseQuery
{
	public AcuityStatusQuery(IDatabase db)
	{
		super(db);
	}
	
	/**
	 * The trailing space after the alias matters because loadAll appends "WHERE" with no leading
	 * space of its own.
	 */
	public static final String SelectAcuityStatus = "SELECT " +
		"ROWID AS ROWID," +
		"active AS active," +
		"as_desc AS as_desc," +
		"as_id AS as_id " +
		"FROM AcuityStatus as AStat ";

	public static AcuityStatus fillFromCursor(IQueryResult result)
	{
		AcuityStatus acuitystatus = new AcuityStatus(
			result.getIntAt("ROWID"), 
			result.getCharAt("active"), 
			result.getStringAt("as_desc"), 
			result.getIntAt("as_id"));

		acuitystatus.setLWState(LWBase.LWStates.UNCHANGED);
		return acuitystatus;
	}
	

	public static List<AcuityStatus> fillListFromCursor(IQueryResult result)
	{
		List<AcuityStatus> entities = new ArrayList<AcuityStatus>(result.getRowCount());
		while (result.moveNext())
		{
			entities.add(fillFromCursor(result));
		}
		result.close();
		
		return entities;
	}

	public static List<AcuityStatus> loadAll(IDatabase db)
	{
        // Only rows whose active flag is 'Y' are returned, ordered by as_desc.
        IQuery query = db.createQuery(SelectAcuityStatus + "WHERE active='Y' ORDER BY as_desc");

        return fillListFromCursor(db.execQuery(query));
	}
	
	/**
	 * Returns the as_desc text for the given as_id, or an empty string when no row matches.
	 */
	public static String loadForID(IDatabase db, Integer as_id)
	{
        IQuery query = db.createQuery(SelectAcuityStatus +
                " WHERE as_id = @asid");
        query.addParameter("@asid", as_id);
        
        // execSingleResult is used because at most one row is read, and only its as_desc column.
        IQueryResult cursor = db.execSingleResult(query);
   
        String desc = "";
        if (cursor.hasRows())
        	desc = cursor.getStringAt("as_desc");
        
        // The result is closed on both the found and the not-found path before the description is
        // returned.
        cursor.close();
        return desc;
	}

}
