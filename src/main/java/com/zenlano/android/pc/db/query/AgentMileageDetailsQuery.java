/*
 * Reads agent mileage segments from the AgentMileageDetails table and turns each row into an
 * AgentMileageDetails object. Both public loaders add a clause to the shared SELECT, run it
 * through the database handle kept by BaseQuery, and hand the result to fillListFromCursor. That
 * method walks the rows with fillFromCursor and closes the result before returning. Each object is
 * marked UNCHANGED, so a freshly loaded segment starts in the same state as any other row read
 * from storage.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.AgentMileageDetails;

import java.util.ArrayList;
import java.util.List;

public  final class AgentMileageDetailsQuery extends BaseQuery
{
    /**
     * The column list is fixed here, and fillFromCursor reads the same names, so a column added or
     * renamed here must be matched there. Callers append their own WHERE or ORDER BY text after
     * the trailing space.
     */
    public static final String SelectAgentMileageDetails = "SELECT ROWID AS ROWID,calculatedmiles AS calculatedmiles,ServiceDate,endissue AS endissue,endlocation AS endlocation,fromaddress AS fromaddress,fromcity AS fromcity,fromstate AS fromstate,fromzipcode AS fromzipcode,reportedmiles AS reportedmiles,segmentno AS segmentno,startissue AS startissue,startlocation AS startlocation,starttime AS starttime,toaddress AS toaddress,tocity AS tocity,tostate AS tostate,tozipcode AS tozipcode FROM AgentMileageDetails as ACMD ";    
    
    public AgentMileageDetailsQuery(IDatabase db) { super(db); }
    
    public static AgentMileageDetails fillFromCursor(IQueryResult qry)
    {
            // The arguments are passed by position, so their order must follow the
            // AgentMileageDetails constructor and not the order of the SELECT.
            AgentMileageDetails result = new AgentMileageDetails(
	            qry.getIntAt("ROWID"),
	            qry.getDoubleAt("calculatedmiles"),
	            qry.getDateTimeAt("servicedate"),
	            qry.getIntAt("endissue"),
	            qry.getStringAt("endlocation"),
	            qry.getStringAt("fromaddress"),
	            qry.getStringAt("fromcity"),
	            qry.getStringAt("fromstate"),
	            qry.getStringAt("fromzipcode"),
	            qry.getDoubleAt("reportedmiles"),
	            qry.getIntAt("segmentno"),
	            qry.getIntAt("startissue"),
	            qry.getStringAt("startlocation"),
	            qry.getDateTimeAt("starttime"),
	            qry.getStringAt("toaddress"),
	            qry.getStringAt("tocity"),
	            qry.getStringAt("tostate"),
	            qry.getStringAt("tozipcode")
);
    	// The row has just been read from storage, so the new object is marked UNCHANGED rather
    	// than left in its default state.
    	result.setLWState(LWBase.LWStates.UNCHANGED);
    	return result;
    }
    
    protected static List<AgentMileageDetails> fillListFromCursor(IQueryResult qry)
    {
        // The list is presized to the row count. Rows are read by stepping moveNext until it
        // reports no more, so an empty result gives an empty list.
        List<AgentMileageDetails> returnList = new ArrayList<AgentMileageDetails>(qry.getRowCount());
        while (qry.moveNext())
        {
            returnList.add(fillFromCursor(qry));
        }
        // The result is closed here, so callers get only the list and must not read the cursor
        // again.
        qry.close();
        
        return returnList;
    }
    
    public List<AgentMileageDetails> getAllByDate(HDateTime theDate)
    {
    	// Only segments whose servicedate equals the bound value exactly are matched; no ordering
    	// is applied.
    	IQuery query = _db.createQuery(SelectAgentMileageDetails + " where servicedate = @mydate "+ "");
    	// The value bound is what theDate.getTime() returns, so a null date throws
    	// NullPointerException before any query runs.
    	query.addParameter("@mydate", theDate.getTime());
    	
    	return fillListFromCursor(_db.execQuery(query));
    }
    
    public List<AgentMileageDetails> getAll()
    {
    	// Newest service date first; within one date, segments follow their segment number, for
    	// example 1, 2, 3.
    	String orderBy = "order by servicedate desc, segmentno asc";
    	IQuery query = _db.createQuery(SelectAgentMileageDetails + " " +  orderBy  );
    	
    	return fillListFromCursor(_db.execQuery(query));
    }
}
