/*
 * Maps VaccineTypes rows into VaccineTypes objects marked UNCHANGED, reading each column by the
 * alias the shared select string gives it. loadAll runs that string unfiltered through the
 * inherited _db and passes the cursor to fillListFromCursor, which reads every row through
 * fillFromCursor and closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.VaccineTypes;

import java.util.ArrayList;
import java.util.List;

public final class VaccineTypesQuery extends BaseQuery 
{

    /**
     * Each column is aliased to its own name for fillFromCursor, and the trailing space after VT
     * lets a where clause be appended.
     */
    public static final String SelectVaccineTypes = 
         "SELECT ROWID AS ROWID" +
		",active AS active" +
		",vactdesc AS vactdesc" +
		",vactid AS vactid" +
         " FROM VaccineTypes as VT ";

	public VaccineTypesQuery(IDatabase database)
	{
		super(database);
	}

	/**
	 * Reads the current row only; the caller positions the cursor.
	 */
	public static VaccineTypes fillFromCursor(IQueryResult cursor)
	{
        VaccineTypes item = new VaccineTypes(cursor.getIntAt("ROWID"), 
                                                                 cursor.getCharAt("active"), 
                                                                 cursor.getStringAt("vactdesc"), 
                                                                 cursor.getIntAt("vactid"));

        item.setLWState(LWBase.LWStates.UNCHANGED);
        return item;
	}

	/**
	 * Reading starts after the cursor's current position, and an empty result still closes the
	 * cursor and returns an empty list.
	 */
	public static List<VaccineTypes> fillListFromCursor(IQueryResult cursor)
	{
		List<VaccineTypes> results = new ArrayList<VaccineTypes>(cursor.getRowCount());
		
		while(cursor.moveNext())
		{
		    results.add(fillFromCursor(cursor));
		}
		
		cursor.close();
		
		return results;
	}

	/**
	 * Applies no active filter, so inactive types are returned too.
	 */
	public List<VaccineTypes> loadAll()
	{
		IQuery query = _db.createQuery(SelectVaccineTypes);

		return fillListFromCursor(_db.execQuery(query));
	}
}
