package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.wounds.WoundReasons;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads WoundReasons rows. Unlike most selects here, SelectWoundReasons has no ROWID column.
 */
public class WoundReasonsQuery extends BaseQuery {

	
	
	public WoundReasonsQuery(IDatabase db) {
		super(db);
	}
	
	public final static String SelectWoundReasons = 
		    "SELECT " +
		    "Active AS Active," +
		    "AllowFreeText AS AllowFreeText," +
		    "Description AS Description," +
		    "NotifyPhysician AS NotifyPhysician," +
		    "ReasonID AS ReasonID," +
		    "WoundReasonType AS WoundReasonType," +
		    "WoundStatusID AS WoundStatusID " +
		    "FROM WoundReasons as WR ";
	
	
    /// <summary>
    /// Fill a WoundReasons object from the current cursor one row at a time
    /// </summary>
    /// <param name="r">Cursor to use</param>
    /// <returns>A filled WoundReasons object</returns>
    public static WoundReasons fillFromCursor(IQueryResult r)
    {
    	
    	// Arguments must follow the WoundReasons constructor order. Active, AllowFreeText and
    	// NotifyPhysician are read as single characters.
    	WoundReasons rc = new WoundReasons (
    			r.getCharAt("Active"),
    		    r.getCharAt("AllowFreeText"),
    		    r.getStringAt("Description"),
    		    r.getCharAt("NotifyPhysician"),
    		    r.getIntAt("ReasonID"),
    		    r.getStringAt("WoundReasonType"),
    		    r.getCharAt("WoundStatusID"));
    	
        rc.setLWState(LWBase.LWStates.UNCHANGED);
        return rc;
    }
	
	 /// <summary>
    /// Fill a List of WoundReasons
    /// </summary>
    /// <param name="r">IQueryResult object to use</param>
    /// <returns>List of WoundReasons</returns>
    public static List<WoundReasons> fillListFromCursor(IQueryResult r)
    {
        // Presizes the list from the row count and closes the cursor after the last row.
        List<WoundReasons> llw = new ArrayList<WoundReasons>(r.getRowCount());
        while (r.moveNext())
        {
        	llw.add(fillFromCursor(r));
        }
        r.close();
        return llw;
    }
    
    /// <summary>
    /// Load all active WoundReasons
    /// </summary>
    /// <returns>A List of filled WoundReasons objects</returns>
    public List<WoundReasons> getAllWoundReasons() {
    	// Only rows with Active = 'Y' are returned. There is no ORDER BY, so the list comes in
    	// whatever order the database returns.
    	String sql = SelectWoundReasons + " " +
    			"WHERE Active = 'Y'"; 
    	IQuery q = _db.createQuery(sql);
    	
		IQueryResult dbResult = _db.execQuery(q);
		
		return fillListFromCursor(dbResult);
	}

}
