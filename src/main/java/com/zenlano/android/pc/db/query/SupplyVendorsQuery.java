/*
 * Builds and runs a read query that lists vendors by joining SupplyVendors to Supplies, so only
 * vendors with at least one supply row appear, and DISTINCT folds a vendor with many supplies into
 * one row. loadActiveSupplyVendors builds the SQL on top of SelectSupplyVendors, binds any list
 * filters and hands the result to fillListFromCursor. That method turns each row into a
 * SupplyVendors record through fillFromCursor and then closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.SupplyVendors;

import java.util.ArrayList;
import java.util.List;

public final class SupplyVendorsQuery extends BaseQuery
{
    /**
     * The aliases SVactive, name and svid are the column names fillFromCursor reads, so the two
     * must change together.
     */
    public static final String SelectSupplyVendors = "SELECT DISTINCT SV.active AS SVactive,name AS name,svid AS svid FROM SupplyVendors as SV join Supplies as S on  SV.svid = S.vendorid";

    public SupplyVendorsQuery(final IDatabase readableDatabase)
    {
        super(readableDatabase);
    }

    public static SupplyVendors fillFromCursor(final IQueryResult cursor)
    {
        final SupplyVendors record = new SupplyVendors(cursor.getCharAt("SVactive"),
            cursor.getStringAt("name"),
            cursor.getIntAt("svid"));
        record.setLWState(LWBase.LWStates.UNCHANGED);
        return record;
    }

    public static List<SupplyVendors> fillListFromCursor(IQueryResult cursor)
    {
        // The list is presized to the row count, and the cursor is closed once every row is read,
        // so callers must not reuse it.
        List<SupplyVendors> list = new ArrayList<SupplyVendors>(cursor.getRowCount());
        while (cursor.moveNext())
        {
            list.add(fillFromCursor(cursor));
        }
        cursor.close();

        return list;
    }

    public List<SupplyVendors> loadActiveSupplyVendors(final List<Integer> itemsToOrder, final List<Integer> itemsToExclude)
    {
        // A null or empty list adds no filter, and the same flag gates both the SQL fragment and
        // its parameter, so every placeholder gets a value. For example, itemsToOrder [3, 5] with
        // an empty itemsToExclude yields only the IN (@supplytypeids) clause and binds only that
        // parameter.
        final boolean includeOrderItems = itemsToOrder != null && itemsToOrder.size() > 0;
        final boolean excludeOrderItems = itemsToExclude != null && itemsToExclude.size() > 0;

        StringBuilder sb = new StringBuilder(SelectSupplyVendors);

        sb.append(" WHERE (SV.Active = 'Y')");

        if (includeOrderItems)
        {
            //Get the list of all of the vendors that supply the supply type ids passed in
            sb.append(" AND (S.SupplyTypeID IN (@supplytypeids))");
        }

        if (excludeOrderItems)
        {
            sb.append(" AND S.vendorid NOT IN (@excludedvendorids)");
        }

        final IQuery query = _db.createQuery(sb.toString());

        if (includeOrderItems)
        {
            query.addParameter("@supplytypeids", itemsToOrder);
        }

        if (excludeOrderItems)
        {
            query.addParameter("@excludedvendorids", itemsToExclude);
        }


        return fillListFromCursor(_db.execQuery(query));
    }
}
