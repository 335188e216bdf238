/*
 * Reads every row of the PulseTypes lookup table into PulseTypes entities that are marked
 * UNCHANGED. getTypes runs the base select unchanged, and fillListFromCursor builds the list and
 * closes the result.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PulseTypes;

import java.util.ArrayList;
import java.util.List;

public final class PulseTypesQuery extends BaseQuery
{
    public PulseTypesQuery(IDatabase db) { super(db); }

    /**
     * Column names must match the aliases in SelectPulseTypes. The arguments are read in the order
     * ROWID, active, Description, PulseTypeID.
     */
    public static PulseTypes fillFromCursor(IQueryResult resultSet)
    {
        PulseTypes rc = new PulseTypes(resultSet.getIntAt("ROWID"),
                                       resultSet.getCharAt("active"),
                                       resultSet.getStringAt("Description"),
                                       resultSet.getIntAt("PulseTypeID"));
        rc.setLWState(LWBase.LWStates.UNCHANGED);
        return rc;
    }

    /**
     * Builds one entity per row, then closes the result; an empty result gives an empty list.
     */
    public static List<PulseTypes> fillListFromCursor(IQueryResult resultSet)
    {
        List<PulseTypes> entities = new ArrayList<PulseTypes>(resultSet.getRowCount());

        while (resultSet.moveNext())
            entities.add(fillFromCursor(resultSet));

        resultSet.close();
        return entities;
    }

    /**
     * Unlike the characteristics query, this applies no active filter and no ordering, so inactive
     * types are included in database order.
     */
    public List<PulseTypes> getTypes()
    {
		IQuery query = _db.createQuery(SelectPulseTypes);
		IQueryResult results = _db.execQuery(query);

		return fillListFromCursor(results);
    }

    public static final String SelectPulseTypes = "SELECT ROWID AS ROWID," +
            "active AS active," +
            "Description AS Description," +
            "PulseTypeID AS PulseTypeID" +
            " FROM PulseTypes as PT ";
}
