/*
 * Maps VaccineSources rows to VaccineSources objects marked UNCHANGED. The two instance loaders
 * run the shared select string through the inherited _db, with or without an active filter. They
 * hand the cursor to fillListFromCursor, which reads every row and closes it.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.VaccineSources;

import java.util.ArrayList;
import java.util.List;

public final class VaccineSourcesQuery extends BaseQuery 
{

    /**
     * The trailing space after the VS alias is the only thing separating it from the WHERE that
     * loadActive appends without a leading space.
     */
    public static final String SelectVaccineSources = 
         "SELECT ROWID AS ROWID" +
		",active AS active" +
		",vacsdesc AS vacsdesc" +
		",vacsid AS vacsid" +
         " FROM VaccineSources as VS ";

	public VaccineSourcesQuery(IDatabase database)
	{
		super(database);
	}

	/**
	 * Reads the current row without advancing the cursor.
	 */
	public static VaccineSources fillFromCursor(IQueryResult cursor)
	{
        VaccineSources item = new VaccineSources(cursor.getIntAt("ROWID"), 
                                                                 cursor.getCharAt("active"), 
                                                                 cursor.getStringAt("vacsdesc"), 
                                                                 cursor.getIntAt("vacsid"));

        item.setLWState(LWBase.LWStates.UNCHANGED);
        return item;
	}

	/**
	 * Reading starts after the cursor's current position. An empty result gives an empty list, and
	 * the cursor is closed in every case.
	 */
	public static List<VaccineSources> fillListFromCursor(IQueryResult cursor)
	{
		List<VaccineSources> results = new ArrayList<VaccineSources>(cursor.getRowCount());
		
		while(cursor.moveNext())
		{
		    results.add(fillFromCursor(cursor));
		}
		
		cursor.close();
		
		return results;
	}

	/**
	 * No filter is applied, so inactive sources are included.
	 */
	public List<VaccineSources> loadAll()
	{
		IQuery query = _db.createQuery(SelectVaccineSources);

		return fillListFromCursor(_db.execQuery(query));
	}
	
	public List<VaccineSources> loadActive()
    {
        // Only rows whose active column is exactly 'Y' are returned.
        IQuery query = _db.createQuery(SelectVaccineSources + "WHERE active = 'Y'");

        return fillListFromCursor(_db.execQuery(query));
    }
}
