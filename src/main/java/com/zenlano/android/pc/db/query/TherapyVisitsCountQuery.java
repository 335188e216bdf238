/*
 * Maps rows of the TherapyVisitsCount table, which holds an episode id, a discipline, four count
 * columns and a last assessment date, into TherapyVisitsCount objects marked UNCHANGED.
 * loadByTherapyVisitsCountEpiid binds an episode id to the shared select string and runs it
 * through the inherited _db. It hands the cursor to fillListFromCursor, which reads every row
 * through fillFromCursor and closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.TherapyVisitsCount;

import java.util.ArrayList;
import java.util.List;

public final class TherapyVisitsCountQuery extends BaseQuery 
{

    /**
     * Each column is aliased to its own name for fillFromCursor, and the trailing space after TVC
     * lets a where clause be appended.
     */
    public static final String SelectTherapyVisitsCount = 
         "SELECT ROWID AS ROWID" +
		",discipline AS discipline" +
		",epiid AS epiid" +
		",lastassessmentdate AS lastassessmentdate" +
		",latevisitscount AS latevisitscount" +
		",orderedcount AS orderedcount" +
		",scheduledcount AS scheduledcount" +
		",verifiedcount AS verifiedcount" +
         " FROM TherapyVisitsCount as TVC ";

	public TherapyVisitsCountQuery(IDatabase database)
	{
		super(database);
	}

	/**
	 * lastassessmentdate is the only column read as a date-time; the four count columns are read
	 * as ints. Only the current row is read.
	 */
	public static TherapyVisitsCount fillFromCursor(IQueryResult cursor)
	{
        TherapyVisitsCount item = new TherapyVisitsCount(cursor.getIntAt("ROWID"), 
                                                                 cursor.getStringAt("discipline"), 
                                                                 cursor.getIntAt("epiid"), 
                                                                 cursor.getDateTimeAt("lastassessmentdate"), 
                                                                 cursor.getIntAt("latevisitscount"), 
                                                                 cursor.getIntAt("orderedcount"), 
                                                                 cursor.getIntAt("scheduledcount"), 
                                                                 cursor.getIntAt("verifiedcount"));

        item.setLWState(LWBase.LWStates.UNCHANGED);
        return item;
	}

	/**
	 * The list is presized from getRowCount. An empty result gives an empty list, and the cursor
	 * is closed either way.
	 */
	public static List<TherapyVisitsCount> fillListFromCursor(IQueryResult cursor)
	{
		List<TherapyVisitsCount> results = new ArrayList<TherapyVisitsCount>(cursor.getRowCount());
		
		while(cursor.moveNext())
		{
		    results.add(fillFromCursor(cursor));
		}
		
		cursor.close();
		
		return results;
	}

	/**
	 * Returns every matching row rather than a single object, because nothing restricts an episode
	 * to one row. An episode with no rows yields an empty list, not null.
	 */
	public List<TherapyVisitsCount> loadByTherapyVisitsCountEpiid(int epiid)
	{
		IQuery query = _db.createQuery(SelectTherapyVisitsCount + 
                                              " where epiid = @epiid");

		query.addParameter("@epiid", epiid);
		return fillListFromCursor(_db.execQuery(query));
	}
}
