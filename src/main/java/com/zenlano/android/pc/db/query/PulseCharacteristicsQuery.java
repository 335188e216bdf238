/*
 * Reads the PulseCharacteristics lookup table into entities that are marked UNCHANGED.
 * getCharacteristics appends an active filter and an ordering to the base select and lets
 * fillListFromCursor build the list and close the result.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PulseCharacteristics;

import java.util.ArrayList;
import java.util.List;

public final class PulseCharacteristicsQuery extends BaseQuery
{
    public PulseCharacteristicsQuery(IDatabase db) { super(db); }

    /**
     * Column names must match the aliases in SelectPulseCharacteristics. The arguments are read in
     * the order ROWID, active, Description, PulseCharID.
     */
    public static PulseCharacteristics fillFromCursor(IQueryResult resultSet)
    {
        PulseCharacteristics rc = new PulseCharacteristics(resultSet.getIntAt("ROWID"),
                                                           resultSet.getCharAt("active"),
                                                           resultSet.getStringAt("Description"),
                                                           resultSet.getIntAt("PulseCharID"));
        rc.setLWState(LWBase.LWStates.UNCHANGED);
        return rc;
    }

    /**
     * Builds one entity per row, then closes the result. An empty result gives an empty list.
     */
    public static List<PulseCharacteristics> fillListFromCursor(IQueryResult resultSet)
    {
        List<PulseCharacteristics> entities = new ArrayList<PulseCharacteristics>(resultSet.getRowCount());

        while (resultSet.moveNext())
            entities.add(fillFromCursor(resultSet));

        resultSet.close();
        return entities;
    }

    /**
     * Only rows with active = 'Y' are returned, sorted by Description.
     */
    public List<PulseCharacteristics> getCharacteristics()
    {
		IQuery query = _db.createQuery(SelectPulseCharacteristics + "WHERE active = 'Y' ORDER BY Description");
		IQueryResult results = _db.execQuery(query);

		return fillListFromCursor(results);
    }

    /**
     * The trailing space lets a WHERE clause be appended without a separator, which
     * getCharacteristics relies on.
     */
    public static final String SelectPulseCharacteristics = "SELECT ROWID AS ROWID," +
            "active AS active," +
            "Description AS Description," +
            "PulseCharID AS PulseCharID" +
            " FROM PulseCharacteristics as PC ";

}
