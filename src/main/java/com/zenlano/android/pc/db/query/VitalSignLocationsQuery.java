/*
 * Loads every VitalSignLocations row, sorted by Description, into VitalSignLocations objects.
 * loadAllVitalSignLocations runs the fixed SELECT, and fillListFromCursor maps each row with
 * fillFromCursor and then closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.VitalSignLocations;

import java.util.ArrayList;
import java.util.List;

public final class VitalSignLocationsQuery extends BaseQuery
{
    public VitalSignLocationsQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * The ORDER BY ends the statement, so a WHERE clause cannot be appended the way other loaders
     * extend their SELECT.
     */
    public static final String SelectVitalSignLocations =
        "SELECT " + 
        "ROWID AS ROWID," +
        "active AS active, " +
        "Description AS Description, " +
        "VitalSignLocation AS VitalSignLocation " +
        "FROM VitalSignLocations AS VSL " +
        "ORDER BY Description ASC";

    /**
     * Fills a new object from the current row through setters; unlike the other mappers here, it
     * sets no LW state.
     */
    public static VitalSignLocations fillFromCursor(IQueryResult cursor)
    {
        VitalSignLocations vitalsignlocations =
            new VitalSignLocations();
        vitalsignlocations.setROWID(cursor.getIntAt("ROWID"));
        vitalsignlocations.setactive(cursor.getCharAt("active"));
        vitalsignlocations.setDescription(cursor.getStringAt("Description"));
        vitalsignlocations.setVitalSignLocation(cursor.getIntAt("VitalSignLocation"));
        return vitalsignlocations;
    }

    public static List<VitalSignLocations> fillListFromCursor(IQueryResult cursor)
    {
        List<VitalSignLocations> list = new ArrayList<VitalSignLocations>(cursor.getRowCount());
        while(cursor.moveNext())
        {
            list.add(fillFromCursor(cursor));
        }

        cursor.close();
        return list;
    }

    /**
     * Returns active and inactive locations alike; the active column is only copied onto each
     * object.
     */
    public static List<VitalSignLocations> loadAllVitalSignLocations(IDatabase db)
    {
        return fillListFromCursor(db.execQuery(db.createQuery(SelectVitalSignLocations)));
    }
}
