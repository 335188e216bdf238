package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.wounds.WoundTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads WoundTypes rows. As with WoundReasons, the select has no ROWID column.
 */
public class WoundTypesQuery extends BaseQuery {

	
	
	public WoundTypesQuery(IDatabase db) {
		super(db);
	}
	
	public final static String SelectWoundTypes = 
		    "SELECT " +
		    "Active AS Active," +
		    "AllowFreeText AS AllowFreeText," +
		    "Description AS Description," +
		    "ID AS ID," +
		    "ReferenceText AS ReferenceText," +
		    "ShortDescription AS ShortDescription," +
		    "SortOrder AS SortOrder," +
		    "WoundClass AS WoundClass " + 
		    "FROM WoundTypes as WT ";
	
	
    /// <summary>
    /// Fill a WoundTypes object from the current cursor one row at a time
    /// </summary>
    /// <param name="r">Cursor to use</param>
    /// <returns>A filled WoundTypes object</returns>
    public static WoundTypes fillFromCursor(IQueryResult r)
    {
    	
    	// Arguments must follow the WoundTypes constructor order. Active and AllowFreeText are
    	// read as single characters, and SortOrder as an int.
    	WoundTypes rc = new WoundTypes (
    			r.getCharAt("Active"),
    		    r.getCharAt("AllowFreeText"),
    		    r.getStringAt("Description"),
    		    r.getIntAt("ID"),
    		    r.getStringAt("ReferenceText"),
    		    r.getStringAt("ShortDescription"),
    		    r.getIntAt("SortOrder"),
    		    r.getStringAt("WoundClass"));
    	
        rc.setLWState(LWBase.LWStates.UNCHANGED);
        return rc;
    }
	
	 /// <summary>
    /// Fill a List of WoundTypes
    /// </summary>
    /// <param name="r">IQueryResult object to use</param>
    /// <returns>List of WoundTypes</returns>
    public static List<WoundTypes> fillListFromCursor(IQueryResult r)
    {
        // Presizes the list from the row count and closes the cursor after the last row.
        List<WoundTypes> llw = new ArrayList<WoundTypes>(r.getRowCount());
        while (r.moveNext())
        {
        	llw.add(fillFromCursor(r));
        }
        r.close();
        return llw;
    }
    
    /// <summary>
    /// Load all active WoundTypes ordered by SortOrder
    /// </summary>
    /// <returns>A List of filled WoundTypes objects</returns>
    public List<WoundTypes> getAllWoundTypes() {
    	// Only active types, in ascending SortOrder. Types that share a SortOrder value have no
    	// defined order among themselves.
    	String sql = SelectWoundTypes + " " +
    			"WHERE Active = 'Y' ORDER BY SortOrder"; 
    	IQuery q = _db.createQuery(sql);
    	
		IQueryResult dbResult = _db.execQuery(q);
		
		return fillListFromCursor(dbResult);
	}

}
