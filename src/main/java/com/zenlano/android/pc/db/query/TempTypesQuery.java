/*
 * Maps rows of the TempTypes table to TempTypes records, each marked UNCHANGED as loaded.
 * getTempTypes runs the bare SelectTempTypes query through the instance's database and passes the
 * cursor to fillListFromCursor, which reads every row and then closes it.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.TempTypes;

import java.util.ArrayList;
import java.util.List;

public final class TempTypesQuery extends BaseQuery
{
    public static final String SelectTempTypes = "SELECT ROWID AS ROWID,active AS active,Description AS Description,TempTypeID AS TempTypeID FROM TempTypes as TT ";

    public TempTypesQuery(final IDatabase readableDatabase)
    {
        super(readableDatabase);
    }

    public static TempTypes fillFromCursor(final IQueryResult cursor)
    {
        final TempTypes record = new TempTypes(cursor.getIntAt("ROWID"),
            cursor.getCharAt("active"),
            cursor.getStringAt("Description"),
            cursor.getIntAt("TempTypeID"));
        record.setLWState(LWBase.LWStates.UNCHANGED);
        return record;
    }

    public static List<TempTypes> fillListFromCursor(IQueryResult cursor)
    {
        // The list is presized to the row count. An empty table gives an empty list, and the
        // cursor is still closed.
        List<TempTypes> list = new ArrayList<TempTypes>(cursor.getRowCount());
        while (cursor.moveNext())
        {
            list.add(fillFromCursor(cursor));
        }
        cursor.close();

        return list;
    }

   /*****Complex Selects****/

    public List<TempTypes> getTempTypes(){
    	// There is no filter or ORDER BY, so every row comes back in whatever order the database
    	// yields.
    	final IQuery query = _db.createQuery(SelectTempTypes);
    	return fillListFromCursor(_db.execQuery(query));
    }
}
