/*
 * Loads the caregiver availability lookup rows as CaregiverAvailabilityText objects, sorted by
 * SortOrder and then by Description. loadAll builds and runs the query, then hands the cursor to
 * fillListFromCursor. That method reads each row through fillFromCursor, marks it UNCHANGED and
 * closes the cursor at the end.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.CaregiverAvailabilityText;

import java.util.ArrayList;
import java.util.List;

public class CaregiverAvailabilityTextQuery extends BaseQuery
{
    /**
     * The ORDER BY is already part of the text, so a WHERE clause cannot be appended to it.
     */
    public static final String SelectCaregiverAvailabilityText = "SELECT ROWID AS ROWID, "
            + "ID AS ID, "
            + "Description AS Description, "
            + "SortOrder AS SortOrder "
            + "FROM CaregiverAvailability as CA ORDER BY SortOrder ASC, Description ASC ";

    public CaregiverAvailabilityTextQuery(final IDatabase db)
    {
        super(db);
    }

    public static CaregiverAvailabilityText fillFromCursor(final IQueryResult cursor)
    {
        final CaregiverAvailabilityText lw = new CaregiverAvailabilityText(
                cursor.getIntAt("ROWID"), cursor.getIntAt("ID"),
                cursor.getStringAt("Description"), cursor.getIntAt("SortOrder"));
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }

    public static List<CaregiverAvailabilityText> fillListFromCursor(final IQueryResult cursor)
    {
        final List<CaregiverAvailabilityText> list = new ArrayList<CaregiverAvailabilityText>(
                cursor.getRowCount());
        // The empty loop body is intended: one object is added for each successful moveNext.
        for (; cursor.moveNext(); list.add(CaregiverAvailabilityTextQuery.fillFromCursor(cursor)))
            ;
        cursor.close();
        return list;
    }
    
    public static List<CaregiverAvailabilityText> loadAll(final IDatabase db)
    {
        // String.format with no arguments returns this text unchanged, because the text has no
        // format specifiers.
        final IQuery query = db.createQuery(String.format(SelectCaregiverAvailabilityText));
        return CaregiverAvailabilityTextQuery.fillListFromCursor(db.execQuery(query));
    }

}
