/*
 * Reads wound locations from the WoundLocations table. loadQuery runs the select ordered by
 * Description and returns the raw result without building objects; fillListFromCursor and
 * fillFromCursor are the methods here that turn such a result into WoundLocations objects.
 * getDescById fetches one description by id through a scalar query.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.WoundLocations;

import java.util.ArrayList;
import java.util.List;

public final class WoundLocationsQuery
    extends BaseQuery
{
    public static final String SelectWoundLocations = "SELECT " + "ROWID AS ROWID, active AS active, description AS description, id AS id"
                                                       + " FROM WoundLocations as WL ";

    public WoundLocationsQuery(IDatabase db)
    {
        super(db);
    }

    public static List<WoundLocations> fillListFromCursor(IQueryResult r)
    {
        List<WoundLocations> list = new ArrayList<WoundLocations>(r.getRowCount());
        while (r.moveNext())
            list.add(WoundLocationsQuery.fillFromCursor(r));

        r.close();

        return list;
    }

    public static WoundLocations fillFromCursor(IQueryResult r)
    {
        // active is read as a single character, and ROWID comes from the alias in
        // SelectWoundLocations.
        WoundLocations obj = new WoundLocations(r.getIntAt("ROWID"),
                                                r.getCharAt("active"),
                                                r.getStringAt("description"),
                                                r.getIntAt("id"));
        obj.setLWState(LWBase.LWStates.UNCHANGED);

        return obj;
    }

    /**
     * Static, and it takes the database as an argument, so it needs no instance. The result is
     * returned open and unread.
     */
    public static IQueryResult loadQuery(IDatabase db)
    {
        String order = " ORDER BY Description";
        return db.execRawQuery(SelectWoundLocations + order);
    }

    public static String getDescById(IDatabase _db, int id)
    {
        String ret = null;

        IQuery qry = _db.createQuery("SELECT description FROM WoundLocations WHERE (id=@id)");
        qry.addParameter("@id", id);
        // Reads a single string value, the description of the row whose id matches.
        ret = _db.execStringScalar(qry);

        // A null scalar result becomes an empty string, so callers always get a non-null value.
        if (ret == null)
            ret = "";

        return ret;
    }

}
