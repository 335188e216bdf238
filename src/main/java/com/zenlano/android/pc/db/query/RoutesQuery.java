/*
 * Loads the active rows of the Routes table as Routes objects. loadRoutes appends a filter and
 * ordering to the shared SelectRoutes text and runs it. fillListFromCursor then maps every row
 * through fillFromCursor and closes the result.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.Routes;

import java.util.ArrayList;
import java.util.List;

public final class RoutesQuery extends BaseQuery
{

    public RoutesQuery(IDatabase db)
    {
        super(db);
    }

    public static final String SelectRoutes =
          "SELECT "
        + "ROWID AS ROWID,"
        + "active AS active,"
        + "Description AS Description,"
        + "RouteID AS RouteID,"
        + "sortorder AS sortorder"
        + " FROM Routes as R ";


    public static Routes fillFromCursor(IQueryResult reader)
    {
        Routes lw = new Routes(reader.getIntAt("ROWID"),
                                                    reader.getCharAt("active"),
                                                    reader.getStringAt("Description"),
                                                    reader.getIntAt("RouteID"),
                                                    reader.getIntAt("sortorder"));
        // Rows just read match the database, so they start as UNCHANGED rather than NEW.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }

    protected static List<Routes> fillListFromCursor(IQueryResult reader)
    {
        List<Routes> list = new ArrayList<Routes>(reader.getRowCount());
        while (reader.moveNext())
        {
            list.add(fillFromCursor(reader));
        }
        reader.close();
        return list;
    }

    public List<Routes> loadRoutes()
    {
        // SelectRoutes ends with a space after the alias, so "WHERE" can be appended directly.
        // Only rows whose active flag is 'Y' come back, lowest sortorder first.
        IQuery query = _db.createQuery(SelectRoutes + "WHERE active='Y'" + " ORDER BY sortorder ASC");
        return fillListFromCursor(_db.execQuery(query));
    }

}
