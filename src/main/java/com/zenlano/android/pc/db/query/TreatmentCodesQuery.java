/*
 * Reads treatment codes: SelectTreatmentCodes and fillFromCursor turn TreatmentCodes rows into
 * objects marked UNCHANGED. Static loaders fetch all active codes or one code by tc_id. Two more
 * queries return plain values instead of objects: a count of the listed codes that belong to a
 * discipline, and the distinct add-on values among active codes. Every method closes the cursor it
 * reads, directly or through fillListFromCursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.TreatmentCodes;

import java.util.ArrayList;
import java.util.List;

public final class TreatmentCodesQuery extends BaseQuery 
{

    /**
     * The key column here is tc_id rather than id. The trailing space after the TC alias lets a
     * WHERE clause be appended directly.
     */
    public static final String SelectTreatmentCodes = 
         "SELECT ROWID AS ROWID" +
		",active AS active" +
		",AddOn AS AddOn" +
		",GoalText AS GoalText" +
		",OrderText AS OrderText" +
		",tc_id AS tc_id" +
		",TcCode AS TcCode" +
         " FROM TreatmentCodes as TC ";

	public TreatmentCodesQuery(IDatabase database)
	{
		super(database);
	}

	/**
	 * Reads the current row without moving the cursor. AddOn is read as a string, not a flag.
	 */
	public static TreatmentCodes fillFromCursor(IQueryResult cursor)
	{
        TreatmentCodes item = new TreatmentCodes(cursor.getIntAt("ROWID"), 
                                                                 cursor.getCharAt("active"), 
                                                                 cursor.getStringAt("AddOn"), 
                                                                 cursor.getStringAt("GoalText"), 
                                                                 cursor.getStringAt("OrderText"), 
                                                                 cursor.getIntAt("tc_id"), 
                                                                 cursor.getStringAt("TcCode"));

        item.setLWState(LWBase.LWStates.UNCHANGED);
        return item;
	}

	/**
	 * Reading starts after the cursor's current position, and the cursor is closed afterwards.
	 */
	public static List<TreatmentCodes> fillListFromCursor(IQueryResult cursor)
	{
		List<TreatmentCodes> results = new ArrayList<TreatmentCodes>(cursor.getRowCount());
		
		while(cursor.moveNext())
		{
		    results.add(fillFromCursor(cursor));
		}
		
		cursor.close();
		
		return results;
	}

	public static List<TreatmentCodes> loadAllActive(IDatabase database)
	{
		// Only rows whose active column equals 'Y' are kept; any other value, including null, is
		// excluded.
		IQuery query = database.createQuery(SelectTreatmentCodes + " WHERE (active = 'Y')");
		return fillListFromCursor(database.execQuery(query));		
	}
	
	/**
	 * Returns null when no row has the given tc_id. The cursor from execSingleResult is read after
	 * hasRows without a moveNext call, and it is closed on both paths.
	 */
	public static TreatmentCodes loadByTCID(IDatabase database,int tcid)
	{
		IQuery query = database.createQuery(SelectTreatmentCodes + " WHERE (tc_id = @tcid)");
		query.addParameter("@tcid", tcid);

		IQueryResult result = database.execSingleResult(query);
		
		TreatmentCodes item = null;
		
        if(result.hasRows())
        {
            item = fillFromCursor(result);
        }
       
        result.close();
        
        return item;    
	}
	
	/**
	 * Returns how many of the treatment codes in the given list belong to the specified discipline
	 * @param database database to query
	 * @param tcIds treatment code ids to check
	 * @param disciplineCode discipline code to match
	 * @return the number of treatment codes in the given list that belong to the specified discipline, 0 if none
	 */
	public static Integer treatmentCodesBelongToDispline(IDatabase database, ArrayList<Integer> tcIds, String disciplineCode) {
	    // Joins each code to its discipline through dscid = dsc_id and counts codes whose id is in
	    // the list and whose discipline code matches. For ids [3, 7, 9] where only 3 and 9 belong
	    // to the discipline, the count is 2. The whole list is bound to the single @tcidlist
	    // placeholder inside IN.
	    IQuery query = database.createQuery("SELECT Count(*) FROM TreatmentCodes as TC JOIN Disciplines as D on dscid=dsc_id WHERE dsc_code=@dsccode AND TC_ID IN (@tcidlist)");
	    query.addParameter("@tcidlist", tcIds);
	    query.addParameter("@dsccode", disciplineCode);
	    Integer num = database.execIntScalar(query);
	    // A null scalar is returned as 0, so the result is never null even though the return type
	    // is Integer.
	    return num == null ? 0 : num;
	}
	
	public static List<String> getActiveAddOnDisciplines(IDatabase database) {
	    // DISTINCT collapses repeated AddOn values, and null AddOn values are excluded, so an
	    // active code without one adds nothing. With no ORDER BY, the list keeps whatever order
	    // the database returns.
	    IQuery query = database.createQuery("SELECT DISTINCT AddOn FROM TreatmentCodes WHERE (active = 'Y') AND AddOn IS NOT NULL");
	    IQueryResult result = database.execQuery(query);
	    List<String> res = new ArrayList<String>(result.getRowCount());
	    while (result.moveNext())
	        res.add(result.getStringAt("AddOn"));
	    
	    result.close();
	    return res;
	}
}
