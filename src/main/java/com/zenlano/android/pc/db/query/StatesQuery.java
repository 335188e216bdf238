/*
 * Loads the active States lookup rows ordered by Description: loadAllActive extends the shared
 * SelectStates text with a filter and ordering, fillFromCursor maps each row into a States entity
 * marked UNCHANGED, and fillListFromCursor consumes and closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.States;

import java.util.ArrayList;
import java.util.List;

public final class StatesQuery extends BaseQuery
{
    //-----------------------------------------------------
    //SQL statements and their constants definitions starts
    //-----------------------------------------------------
    public static final String SelectStates;        
    /**
     * Built once at class load and ends in a space, so callers can append WHERE or ORDER BY
     * clauses directly.
     */
    static
    {
        StringBuilder selectStates = new StringBuilder();            
        selectStates.append("SELECT ROWID AS ROWID,");    
        selectStates.append("active AS active,");    
        selectStates.append("Description AS Description,");    
        selectStates.append("StateID AS StateID ");
        selectStates.append("FROM States as S ");
        SelectStates = selectStates.toString();
    }    


    //-----------------------------------------------------
    //SQL statements and their constants definitions ends
    //-----------------------------------------------------
    
    public StatesQuery(IDatabase db)
    {
        super(db);
    }    

    //--------------------------------------------------------
    //fillFromCursor implementation starts
    //--------------------------------------------------------

    public static States fillFromCursor(IQueryResult result)
    {
        // Argument order follows the States constructor: ROWID, active as a character,
        // Description, StateID.
        States states = new States(result.getIntAt(
                "ROWID"), result.getCharAt("active"), result.getStringAt(
                "Description"),result.getIntAt("StateID") );
        states.setLWState(LWBase.LWStates.UNCHANGED);
        return states;
    }

    public static List<States> fillListFromCursor(IQueryResult result)
    {
        // The cursor is walked with moveNext and closed here, so callers must not read it
        // afterwards.
        List<States> list = new ArrayList<States>(result.getRowCount());
        while (result.moveNext())
            list.add(fillFromCursor(result));
        result.close();
        return list;
    }

    //-----------------------------------------------
    //All mechanisms for loading entities in LW or DA 
    //starts
    //-----------------------------------------------

    public static List<States> loadAllActive(IDatabase db)
    {
        // Only rows with active exactly 'Y' are kept; for example a row flagged 'N' is left out,
        // and the rest come back alphabetically by Description.
        final String SQL = SelectStates +
            " WHERE (active = 'Y') " +
            "ORDER BY Description";
        IQuery query = db.createQuery(SQL);
        return fillListFromCursor(db.execQuery(query));
    }
}
