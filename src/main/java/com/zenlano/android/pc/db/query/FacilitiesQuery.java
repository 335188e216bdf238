/*
 * Loads rows of the Facilities table as Facilities objects, filtered by an optional name part and
 * referring facility type, each load sorted by name. Every public load passes its WHERE text to
 * one helper, which binds only the parameters it is given, and the shared reader turns each row
 * into an object and then closes the result.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.Facilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the Facilities lookup, by name part and referring facility type.
 */
public final class FacilitiesQuery extends BaseQuery
{
    /**
     * Most columns are aliased with an F_ prefix, and the reader asks for those aliases; the
     * trailing space lets a WHERE clause be appended directly.
     */
    public static final String SelectFacilities = "SELECT ROWID AS F_ROWID, active AS F_active, city AS F_city, fax AS F_fax, id AS F_id, "
            + "name, rftid, state AS F_state, street AS F_street, telephone, zip AS F_zip FROM Facilities ";

    public FacilitiesQuery(IDatabase db)
    {
        super(db);
    }

    public static List<Facilities> fillListFromCursor(IQueryResult cursor)
    {
        List<Facilities> list = new ArrayList<Facilities>(cursor.getRowCount());
        while (cursor.moveNext())
        {
            list.add(new Facilities(cursor.getIntAt("F_ROWID"), cursor.getCharAt("F_active"), cursor.getStringAt("F_city"),
                    cursor.getStringAt("F_fax"), cursor.getIntAt("F_id"), cursor.getStringAt("name"), cursor.getIntAt("rftid"),
                    cursor.getStringAt("F_state"), cursor.getStringAt("F_street"), cursor.getStringAt("telephone"), cursor.getStringAt("F_zip")));
        }
        // The result is closed here, so it cannot be read again once the list is built.
        cursor.close();
        return list;
    }

    private List<Facilities> load(String where, Integer typeID, String namePart)
    {
        IQuery query = _db.createQuery(SelectFacilities + where + " ORDER BY name");
        if (typeID != null)
            query.addParameter("@rftid", typeID);
        if (namePart != null)
            query.addParameter("@name", "%" + namePart + "%");
        return fillListFromCursor(_db.execQuery(query));
    }

    public List<Facilities> loadAllActiveByName(String namePart)
    {
        return load("WHERE active = 'Y' AND name LIKE @name", null, namePart);
    }

    public List<Facilities> loadAllActiveByNameAndType(int typeID, String namePart)
    {
        return load("WHERE active = 'Y' AND rftid = @rftid AND name LIKE @name", typeID, namePart);
    }

    public List<Facilities> loadAllActiveForType(int typeID)
    {
        return load("WHERE active = 'Y' AND rftid = @rftid", typeID, null);
    }

    public List<Facilities> loadAllFacilities()
    {
        // With an empty WHERE, inactive facilities are included as well.
        return load("", null, null);
    }
}
