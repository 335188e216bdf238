/*
 * Runs parameterised SELECTs over FacilityProtocols joined to Facilities and turns each result row
 * into a FacilityProtocols object. Both lookups append their own WHERE clause to the shared SELECT
 * text and bind the ids as named parameters. They then hand the result to fillListFromCursor.
 * PatientFacilityProtocolsQuery reuses that same mapper, so the five column aliases read there
 * must stay identical in both SELECT texts.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IFacilityProtocols;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.FacilityProtocols;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads FacilityProtocols (the protocols of a facility) with the facility's name.
 */
public final class FacilityProtocolsQuery extends BaseQuery
{
    /**
     * The text ends in a space so a WHERE clause can be concatenated directly. The LEFT JOIN keeps
     * a protocol whose facility row is missing, in which case the name column comes back null.
     */
    public static final String SelectFacilityProtocols = "SELECT FP.facilityid AS facilityid, FP.protocoldetails AS protocoldetails, "
            + "FP.protocolid AS protocolid, FP.protocolname AS protocolname, F.name AS name "
            + "FROM FacilityProtocols AS FP LEFT JOIN Facilities AS F ON F.id = FP.facilityid ";

    public FacilityProtocolsQuery(IDatabase db)
    {
        super(db);
    }

    public static List<IFacilityProtocols> fillListFromCursor(IQueryResult cursor)
    {
        // The list is presized from the row count. The loop starts before the first row, and the
        // cursor is closed here, so the caller gets a detached list and must not use the cursor
        // again.
        List<IFacilityProtocols> list = new ArrayList<IFacilityProtocols>(cursor.getRowCount());
        while (cursor.moveNext())
        {
            list.add(new FacilityProtocols(cursor.getIntAt("facilityid"), cursor.getStringAt("protocoldetails"), cursor.getIntAt("protocolid"),
                                           cursor.getStringAt("protocolname"), cursor.getStringAt("name")));
        }
        cursor.close();
        return list;
    }

    public List<IFacilityProtocols> loadByFacilityID(int facilityID)
    {
        // Ordered by protocol name so a facility's protocols come back alphabetically.
        IQuery query = _db.createQuery(SelectFacilityProtocols + "WHERE FP.facilityid = @facilityid ORDER BY FP.protocolname");
        query.addParameter("@facilityid", facilityID);
        return fillListFromCursor(_db.execQuery(query));
    }

    /** The facility's protocol, or null. */
    public IFacilityProtocols loadByFacilityIDProtocolID(int facilityID, int protocolID)
    {
        IQuery query = _db.createQuery(SelectFacilityProtocols + "WHERE FP.facilityid = @facilityid AND FP.protocolid = @protocolid");
        query.addParameter("@facilityid", facilityID);
        query.addParameter("@protocolid", protocolID);
        List<IFacilityProtocols> list = fillListFromCursor(_db.execQuery(query));
        // This query has no ORDER BY, so if several rows match, which one is first depends on the
        // database.
        return list.isEmpty() ? null : list.get(0);
    }
}
