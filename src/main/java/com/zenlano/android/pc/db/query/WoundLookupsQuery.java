package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.WoundLookups;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// This is the base query class for the WoundLookups Table
/// </summary>
public final class WoundLookupsQuery extends BaseQuery
{
    public WoundLookupsQuery(IDatabase db) {
        super(db);
    }
    
    public final static String SelectWoundLookups = 
		"SELECT " +
		"ROWID AS ROWID," +
		"Characteristic AS Characteristic," +
		"Description AS Description," +
		"Score AS Score " +
    	"FROM WoundLookups as WL ";
    
    //-----Data Fill Methods-----------------------------------------------------------

    public static WoundLookups fillFromCursor(IQueryResult r) 
    {
        // Column names passed to the getters must match the aliases in SelectWoundLookups and the
        // load queries; each column is aliased to its own name so these reads line up.
        WoundLookups lw = new WoundLookups(
            r.getIntAt("ROWID"),
            r.getStringAt("Characteristic"),
            r.getStringAt("Description"),
            r.getIntAt("Score"));

        // Rows just read from the database are marked unchanged, so only objects edited after
        // loading count as modified.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }

    public static List<WoundLookups> fillListFromCursor(IQueryResult r)
    {
        // The row count only presizes the list; the loop still walks every row. The cursor is
        // closed before returning, so callers must not read from it afterwards.
        List<WoundLookups> llw = new ArrayList<WoundLookups>(r.getRowCount());
        while (r.moveNext())
        {
            llw.add(fillFromCursor(r));
        }
        r.close();
        return llw;
    }

    //-----Specific Queries by Table----------------------------------------------------

    /// <summary>
    /// Retrieves the Wound Lookups table
    /// </summary>
    /// <returns>the Wound Lookups table</returns>
    public static IQueryResult loadQueryWoundCharacteristics(IDatabase db)
    {
        //SP FOR WOUNDLOOKUPS 1: Wound Characteristics
        IQueryResult r;
        // Every characteristic except WOUND STAGE, WOUND TYPE and DEPTH, grouped by characteristic
        // name. The caller gets an open cursor and must close it, for example through
        // fillListFromCursor.
        r = db.execRawQuery(
        
        	"SELECT " + 
        		"ROWID AS ROWID," +
        		"Characteristic AS Characteristic," +
        		"Description AS Description," +
        		"Score AS Score " +
            "FROM WoundLookups as WL " +
            "WHERE Characteristic NOT IN( 'WOUND STAGE', 'WOUND TYPE', 'DEPTH') ORDER BY Characteristic");
        
        return r;
    }

    /// <summary>
    /// Retrieves the Wound Lookups table
    /// </summary>
    /// <returns>the Wound Lookups table</returns>
    public static IQueryResult loadQueryWoundTypes(IDatabase db)
    {
        //SP FOR WOUNDLOOKUPS 2: Wound Types
        IQueryResult r;
        // Only WOUND TYPE rows, in ascending Score order. The returned cursor is left open for the
        // caller.
        r = db.execRawQuery(
        
        	"SELECT " + 
        		"ROWID AS ROWID," +
        		"Characteristic AS Characteristic," +
        		"Description AS Description," +
        		"Score AS Score " +
            "FROM WoundLookups as WL " +
            "WHERE Characteristic='WOUND TYPE' ORDER BY Score");
        
        return r;
    }

    /// <summary>
    /// Retrieves the Wound Lookups table
    /// </summary>
    /// <returns>the Wound Lookups table</returns>
    public static IQueryResult loadQueryWoundStages(IDatabase db)
    {
        //SP FOR WOUNDLOOKUPS 3: Wound Stages
        IQueryResult r;
        // Only WOUND STAGE rows, in ascending Score order. The returned cursor is left open for
        // the caller.
        r = db.execRawQuery(
        
        	"SELECT " + 
        		"ROWID AS ROWID," +
        		"Characteristic AS Characteristic," +
        		"Description AS Description," +
        		"Score AS Score " +
            "FROM WoundLookups as WL " +
            "WHERE Characteristic='WOUND STAGE' ORDER BY Score");
        
        return r;
    }


    /// <summary>
    /// Retrieves the description for a characteristic and score
    /// </summary>
    /// <returns>the description, or an empty string if none is found</returns>
    public static String loadDescription(IDatabase db, String characteristic, int score)
    {
        
    	String sql="SELECT Description FROM WoundLookups WHERE (Characteristic = @characteristic) AND (Score=@score)";
    	
        // Characteristic and score are bound as parameters, so a quote inside the characteristic
        // text cannot alter the statement.
        IQuery q = db.createQuery(sql);
        q.addParameter("@characteristic", characteristic);
        q.addParameter("@score", score);
        
        String dbResult = db.execStringScalar(q);
        // The scalar call gives null when no row matches. Callers therefore always get a non-null
        // string, which is empty on no match.
        if(dbResult == null)
        	dbResult="";
        
        return dbResult;
    }

	
	
	
}
