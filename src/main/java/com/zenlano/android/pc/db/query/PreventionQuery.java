/*
 * Reads Prevention lookup rows into Prevention entities. loadQuery runs the base select with no
 * filter and returns the raw result. loadByIDs adds a ReasonID IN filter and turns the result into
 * a list through fillListFromCursor, which closes the result. Every entity it builds is marked
 * UNCHANGED.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.Prevention;

import java.util.ArrayList;
import java.util.List;

public final class PreventionQuery extends BaseQuery
{
    public PreventionQuery(IDatabase db) { super(db); }
    
    /**
     * Column names must match the aliases in SelectPrevention. The constructor arguments are read
     * in the order ROWID, active, Description, ReasonID.
     */
    public static Prevention fillFromCursor(IQueryResult resultSet)
    {
        Prevention rc = new Prevention(resultSet.getIntAt("ROWID"),
                                       resultSet.getCharAt("active"),
                                       resultSet.getStringAt("Description"),
                                       resultSet.getIntAt("ReasonID"));
        rc.setLWState(LWBase.LWStates.UNCHANGED);
        return rc;
    }
    
    public static List<Prevention> fillListFromCursor(IQueryResult resultSet)
    {
        List<Prevention> entities = new ArrayList<Prevention>(resultSet.getRowCount());
        
        while (resultSet.moveNext())
            entities.add(fillFromCursor(resultSet));
        
        resultSet.close();
        return entities;
    }
    
    /**
     * The caller owns the returned result and must move through it and close it, for example by
     * passing it to fillListFromCursor.
     */
    public static IQueryResult loadQuery(IDatabase db)
    {
        String query = SelectPrevention;
        return db.execRawQuery(query);
    }
    
    
    /**
     * Matches the given strings against ReasonID, not ROWID. A null or empty list returns an empty
     * list without querying the database. Otherwise the output of Utilities.join is placed inside
     * the IN parentheses as SQL text rather than bound as parameters.
     */
    public static List<Prevention> loadByIDs(IDatabase db, List<String> preventionIDs)
    {

        List<Prevention> rListPrevention = new ArrayList<Prevention>();


        if (!Utilities.isNullOrEmpty(preventionIDs))
        {
            // Build the query:
            IQuery query = db.createQuery(SelectPrevention + "where P.ReasonID in (" + Utilities.join(preventionIDs) + ")");

            // Execute the query:
            IQueryResult results = db.execQuery(query);

            // Fill the list and return:
            rListPrevention = fillListFromCursor(results);

        }

        return rListPrevention;

    }
    
    /**
     * The trailing space after the alias P lets callers append a where clause directly. loadByIDs
     * depends on it and on the alias P.
     */
    public static final String SelectPrevention = "SELECT ROWID AS ROWID," +
            "active AS active," +
            "Description AS Description," +
            "ReasonID AS ReasonID" +
            " FROM Prevention as P ";
}
