/*
 * Reads wound history rows for one episode into WoundsHistory objects. Each query method appends a
 * WHERE and ORDER BY clause to the shared SelectWoundsHistory column list, binds its parameters by
 * name and runs the query through the inherited _db. It then passes the cursor to
 * fillListFromCursor, which calls fillFromCursor once per row and closes the cursor when the rows
 * run out. Each object built this way is marked UNCHANGED, and both loaders sort by Location, then
 * VisitDate, then TotalScore.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.WoundsHistory;

import java.util.ArrayList;
import java.util.List;

public final class WoundsHistoryQuery extends BaseQuery
{
    public WoundsHistoryQuery(IDatabase db) { super(db); }

    
    /**
     * Each column is aliased to its own name so fillFromCursor can read it by that name, and the
     * string ends in a space so appended clauses join onto it directly.
     */
    public final static String SelectWoundsHistory = 
    	
    		"SELECT " +
		    "ROWID AS ROWID," +
		    "Active AS Active," +
		    "bodypart AS bodypart," +
		    "depth AS depth," +
		    "Edges AS Edges," +
		    "epiid AS epiid," +
		    "Epithelialization AS Epithelialization," +
		    "ExAmount AS ExAmount," +
		    "ExType AS ExType," +
		    "Granulation AS Granulation," +
		    "healed AS healed," +
		    "Length AS Length," +
		    "location AS location," +
		    "NecAmount AS NecAmount," +
		    "NecType AS NecType," +
		    "NoMeasurementsTaken AS NoMeasurementsTaken," +
		    "otherdesc AS otherdesc," +
		    "otherwoundtype AS otherwoundtype," +
		    "PeripheralEdema AS PeripheralEdema," +
		    "PeripheralInduration AS PeripheralInduration," +
		    "ProcessID AS ProcessID," +
		    "SurfaceArea AS SurfaceArea," +
		    "SurrSkinColor AS SurrSkinColor," +
		    "TotalScore AS TotalScore," +
		    "Undermining AS Undermining," +
		    "underminingreading AS underminingreading," +
		    "VisitDate AS VisitDate," +
		    "Width AS Width," +
		    "woundbed AS woundbed," +
		    "woundstage AS woundstage," +
		    "woundtype AS woundtype " +
    	"FROM WoundsHistory as WH ";
    
    
    /// <summary>
    /// Fill a WoundsHistory object from the current cursor one row at a time
    /// </summary>
    /// <param name="r">Cursor to use</param>
    /// <returns>A filled WoundsHistory object</returns>
    public static WoundsHistory fillFromCursor(IQueryResult r)
    {
    	
    	// Values are read by alias in the order the WoundsHistory constructor takes them, so
    	// adding or moving a column means changing this call, the constructor and the SELECT
    	// together; measurements are read as doubles, Y/N-style flags as chars and VisitDate as a
    	// date-time.
    	WoundsHistory wh = new WoundsHistory(
			r.getIntAt("ROWID"),
			r.getCharAt("Active"),
			r.getIntAt("bodypart"),			
			r.getDoubleAt("depth"),
			r.getIntAt("Edges"),
			r.getIntAt("epiid"),
			r.getIntAt("Epithelialization"),
			r.getIntAt("ExAmount"),
			r.getIntAt("ExType"),
			r.getIntAt("Granulation"),
			r.getCharAt("healed"),
			r.getDoubleAt("Length"),
			r.getIntAt("location"),
			r.getIntAt("NecAmount"),
			r.getIntAt("NecType"),
			r.getCharAt("NoMeasurementsTaken"),
			r.getStringAt("otherdesc"),
			r.getStringAt("otherwoundtype"),
			r.getIntAt("PeripheralEdema"),
			r.getIntAt("PeripheralInduration"),
			r.getIntAt("ProcessID"),
			r.getDoubleAt("SurfaceArea"),
			r.getIntAt("SurrSkinColor"),
			r.getIntAt("TotalScore"),
			r.getIntAt("Undermining"),
			r.getDoubleAt("underminingreading"),
			r.getDateTimeAt("VisitDate"),
			r.getDoubleAt("Width"),
			r.getIntAt("woundbed"),
			r.getIntAt("woundstage"),
			r.getIntAt("woundtype")
			);
    	
    	// A freshly loaded object matches its stored row, so it starts as UNCHANGED rather than
    	// new or modified.
    	wh.setLWState(LWBase.LWStates.UNCHANGED);
        return wh;
    }

    /// <summary>
    /// Fill a List of WoundsHistory
    /// </summary>
    /// <param name="r">IQueryResult object to use</param>
    /// <returns>List of WoundsHistory</returns>
    public static List<WoundsHistory> fillListFromCursor(IQueryResult r)
    {
        // The row count only presizes the list; the loop below adds exactly one object per
        // successful moveNext, so an empty result gives an empty list.
        List<WoundsHistory> llw = new ArrayList<WoundsHistory>(r.getRowCount());
        while (r.moveNext())
        {
            llw.add(fillFromCursor(r));
        }
        // The cursor is closed here once it is exhausted, so callers get a plain list and must not
        // read the result object again.
        r.close();
        return llw;
    }

    //-----Specific Queries by Table----------------------------------------------------

    // /
    // / <summary>
    // / Load the WoundsHistory rows for an episode
    // / </summary>
    // / <param name='epiid'>the episode id</param>
    // / <returns>A List of filled WoundsHistory objects</returns>
    public List<WoundsHistory> loadByWoundsHistoryEpiid(int epiid)
    {
    	// Sorting by Location first groups each wound's visits together, then lists them
    	// chronologically with TotalScore breaking ties on the same date.
    	String sql = SelectWoundsHistory + " where epiid = @epiid ORDER BY Location, VisitDate, TotalScore";
        
    	IQuery q = _db.createQuery(sql);
        q.addParameter("@epiid", epiid);
        
 		IQueryResult dbResult = _db.execQuery(q);
 		
 		return fillListFromCursor(dbResult);
    }

    // /
    // / <summary>
    // / Load the WoundsHistory rows for an episode, filtered by process id unless it is 0
    // / </summary>
    // / <param name='epiid'>the episode id</param>
    // / <returns>A List of filled WoundsHistory objects</returns>
    public List<WoundsHistory> loadByWoundsHistoryEpiid(int epiid, int processid)
    {
    	String sql = "";
    	IQuery q;
    	
    	// A processid of 0 means no process filter: for example (12, 0) returns the same rows as
    	// the one-argument overload, while (12, 5) returns only episode 12 rows whose ProcessID is
    	// 5.
    	if(processid == 0){
    		sql = SelectWoundsHistory + " where (epiid = @epiid) ORDER BY Location, VisitDate, TotalScore";
    		q = _db.createQuery(sql);
            q.addParameter("@epiid", epiid);
    	}
    	else{
    		sql = SelectWoundsHistory + " where (epiid = @epiid AND processid = @processid) ORDER BY Location, VisitDate, TotalScore";
    		q = _db.createQuery(sql);
            q.addParameter("@epiid", epiid);
            q.addParameter("@processid", processid);
    	}
    	
	    // Both branches share this execution and fill step; only the SQL text and bound parameters
	    // differ.
	    IQueryResult dbResult = _db.execQuery(q);
		
		return fillListFromCursor(dbResult);
    }
}
