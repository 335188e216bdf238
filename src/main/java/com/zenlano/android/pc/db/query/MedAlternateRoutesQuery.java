/*
 * Loads all MedAlternateRoutes rows, sorted by description, as MedAlternateRoutes objects. loadAll
 * runs the query, and fillListFromCursor maps each row through fillFromCursor and closes the
 * result.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.MedAlternateRoutes;

import java.util.ArrayList;
import java.util.List;

public  final class MedAlternateRoutesQuery extends BaseQuery
{
	public MedAlternateRoutesQuery(IDatabase db)
	{
		super(db);
	}
	
public static final String SelectMedAlternateRoutes = "SELECT ROWID AS ROWID,active AS active,altrouteid AS altrouteid,description AS description,sortorder AS sortorder FROM MedAlternateRoutes as MAR ";

	public static MedAlternateRoutes fillFromCursor(IQueryResult result)
	{
		// The arguments are positional, with altrouteid between active and description. Reordering
		// them would put values into the wrong fields.
		final MedAlternateRoutes o = new MedAlternateRoutes(
				result.getIntAt("ROWID"),
				result.getCharAt("active"),
				result.getIntAt("altrouteid"),
				result.getStringAt("description"),
				result.getIntAt("sortorder"));
				
		o.setLWState(LWBase.LWStates.UNCHANGED);
		return o;

	}		

	public static List<MedAlternateRoutes> fillListFromCursor(IQueryResult result)
	{
		List<MedAlternateRoutes> list = new ArrayList<MedAlternateRoutes>(result.getRowCount());
		while(result.moveNext())
			list.add(fillFromCursor(result));
		
		//We must close this result set explicitly
		result.close();
		return list;
	}
	
	

	/**
	 * There is no active filter, so inactive routes are included. sortorder is read, but rows are
	 * sorted by description only.
	 */
	public static List<MedAlternateRoutes> loadAll(IDatabase db)
	{
		return fillListFromCursor(
				db.execQuery(
						db.createQuery(
								SelectMedAlternateRoutes + 
								" ORDER BY description")
				)
		);
	}

}
