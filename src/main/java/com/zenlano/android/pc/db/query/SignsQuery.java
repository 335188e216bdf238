/*
 * Loads the Signs lookup list: loadAll appends an ordering to the shared SelectSigns text, runs it
 * against the given database and maps each row through fillFromCursor into a Signs entity marked
 * UNCHANGED.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.Signs;

import java.util.ArrayList;
import java.util.List;

public final class SignsQuery extends BaseQuery
{
    //-----------------------------------------------------
    //SQL statements and their constants definitions starts
    //-----------------------------------------------------
    public static final String SelectSigns;        
    /**
     * Every column is aliased to its own name so fillFromCursor can read it by that label; the
     * trailing space lets callers append clauses directly.
     */
    static
    {
        StringBuilder selectSigns = new StringBuilder();            
        selectSigns.append("SELECT ROWID AS ROWID,");    
        selectSigns.append("active AS active,");    
        selectSigns.append("Description AS Description,");    
        selectSigns.append("SignID AS SignID ");    
        selectSigns.append("FROM Signs as S ");
        SelectSigns = selectSigns.toString();
    }


    //-----------------------------------------------------
    //SQL statements and their constants definitions ends
    //-----------------------------------------------------
    
    public SignsQuery(IDatabase db)
    {
        super(db);
    }    

    //--------------------------------------------------------
    //fillFromCursor implementation starts
    //--------------------------------------------------------

    public static Signs fillFromCursor(IQueryResult result)
    {
        // Constructor order is ROWID, active, Description, SignID; active is read as a single
        // character.
        Signs signs = new Signs(result.getIntAt(
                "ROWID"), result.getCharAt("active"), 
                result.getStringAt("Description"), result.getIntAt(
                "SignID"));
        signs.setLWState(LWBase.LWStates.UNCHANGED);
        return signs;
    }

    public static List<Signs> fillListFromCursor(IQueryResult result)
    {
        // Consumes the cursor to the end and closes it; the row count only presizes the list.
        List<Signs> list = new ArrayList<Signs>(result.getRowCount());
        while (result.moveNext())
            list.add(fillFromCursor(result));
        result.close();
        return list;
    }

    //-----------------------------------------------
    //All mechanisms for loading entities in LW or DA 
    //starts
    //-----------------------------------------------

    public static List<Signs> loadAll(IDatabase db)
    {
        // No active filter is applied, so inactive signs are returned too, sorted alphabetically
        // by Description.
        final String SQL = SelectSigns +
            " ORDER BY Description";
        IQuery query = db.createQuery(SQL);
        return fillListFromCursor(db.execQuery(query));
    }
}
