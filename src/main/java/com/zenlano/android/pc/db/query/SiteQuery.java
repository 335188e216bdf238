/*
 * Loads active Site lookup rows: loadAllActiveSites runs a fixed select filtered on active='Y',
 * fillFromCursor maps each row into a Site entity marked UNCHANGED, and fillListFromCursor
 * consumes and closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.Site;

import java.util.ArrayList;
import java.util.List;

public final class SiteQuery extends BaseQuery
{
    //-----------------------------------------------------
    //SQL statements and their constants definitions starts
    //-----------------------------------------------------
    public static final String SelectSite;        
    /**
     * Select text for callers that append their own clauses; loadAllActiveSites spells out the
     * same columns in its own literal, so a column change must be made in both places.
     */
    static
    {
        StringBuilder selectSite = new StringBuilder();            
        selectSite.append("SELECT ROWID AS ROWID,");    
        selectSite.append("active AS active,");    
        selectSite.append("Description AS Description,");
        selectSite.append("SiteID AS SiteID ");    
        selectSite.append("FROM Site as S ");
        SelectSite = selectSite.toString();
    }


    //-----------------------------------------------------
    //SQL statements and their constants definitions ends
    //-----------------------------------------------------
    
    public SiteQuery(IDatabase db)
    {
        super(db);
    }    

    //--------------------------------------------------------
    //fillFromCursor implementation starts
    //--------------------------------------------------------

    public static Site fillFromCursor(IQueryResult result)
    {
        // Arguments follow the Site constructor order: ROWID, active as a character, Description,
        // SiteID.
        Site site = new Site(result.getIntAt(
                "ROWID"), result.getCharAt("active"), 
                result.getStringAt("Description"),
                result.getIntAt("SiteID"));
        site.setLWState(LWBase.LWStates.UNCHANGED);
        return site;
    }

    public static List<Site> fillListFromCursor(IQueryResult result)
    {
        // Reads until moveNext reports no more rows, then closes the cursor, so the result cannot
        // be reused.
        List<Site> list = new ArrayList<Site>(result.getRowCount());
        while (result.moveNext())
            list.add(fillFromCursor(result));
        result.close();
        return list;
    }

    //-----------------------------------------------
    //All mechanisms for loading entities in LW or DA 
    //starts
    //-----------------------------------------------

    public static List<Site> loadAllActiveSites(IDatabase db)
    {
        // Only rows whose active flag is exactly 'Y' are returned; there is no ORDER BY, so the
        // query sets no row order.
        final String SQL =  "SELECT ROWID AS ROWID,active AS active,Description AS Description,SiteID AS SiteID FROM Site as S WHERE active='Y'";
        IQuery query = db.createQuery(SQL);
        return fillListFromCursor(db.execQuery(query));
    }
}
