/*
 * Reads the whole WoundLocationDescriptors table into WoundLocationDescriptors objects, one per
 * row, each marked UNCHANGED. load runs SelectWoundLocationDescriptors with no filter and no
 * ordering, and fillListFromCursor builds the list and closes the result.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.wounds.WoundLocationDescriptors;

import java.util.ArrayList;
import java.util.List;

public class WoundLocationDescriptorsQuery extends BaseQuery
{
    public static final String SelectWoundLocationDescriptors = "SELECT "
        + "Active AS Active, Description AS Description, ShortDescription AS ShortDescription, WoundLocationID AS WoundLocationID"
        + " FROM WoundLocationDescriptors as WLD ";


    public WoundLocationDescriptorsQuery(IDatabase db) {
        super(db);
    }

    public static List<WoundLocationDescriptors> fillListFromCursor(IQueryResult r)
    {
        List<WoundLocationDescriptors> list = new ArrayList<WoundLocationDescriptors>(r.getRowCount());
        while (r.moveNext())
            list.add(WoundLocationDescriptorsQuery.fillFromCursor(r));

        r.close();

        return list;
    }

    /**
     * Active is read as a single character. The other names must match the aliases in the select.
     */
    public static WoundLocationDescriptors fillFromCursor(IQueryResult r)
    {
        WoundLocationDescriptors obj = new WoundLocationDescriptors(r.getCharAt("Active"),
        r.getStringAt("Description"),
        r.getStringAt("ShortDescription"),
        r.getIntAt("WoundLocationID"));
        obj.setLWState(LWBase.LWStates.UNCHANGED);

        return obj;
    }


    public List<WoundLocationDescriptors> load(){
        String sql = SelectWoundLocationDescriptors;
        // With no ORDER BY, the rows come back in whatever order the database gives.
        return fillListFromCursor(_db.execQuery(_db.createQuery(sql)));
    }
}
