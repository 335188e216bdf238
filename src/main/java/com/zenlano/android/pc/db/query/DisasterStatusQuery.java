/*
 * Reads DisasterStatus lookup rows, either as a list of active statuses or as the single
 * description for a given ds_id. Its loaders are static and take the database as an argument, so
 * they need no instance, and both build their query from the shared column list.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.DisasterStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Generated query classes for entity DisasterStatus
 */
public final class DisasterStatusQuery extends BaseQuery
{
    public DisasterStatusQuery(final IDatabase db)
    {
        super(db);
    }

    /**
     * The trailing space after the DS alias lets loadAll append its WHERE clause without a leading
     * space of its own.
     */
    public static final String SelectDisasterStatus = 
	"SELECT " +
		"ROWID AS ROWID," +
		"active AS active," +
		"ds_desc AS ds_desc," +
		"ds_id AS ds_id" + 	" FROM " +
			"DisasterStatus as DS ";

    public final static DisasterStatus fillFromCursor(final IQueryResult cursor)
    {
        DisasterStatus result = new DisasterStatus 
		(cursor.getIntAt("ROWID"),
cursor.getCharAt("active"),
cursor.getStringAt("ds_desc"),
cursor.getIntAt("ds_id") 							);
        result.setLWState(LWBase.LWStates.UNCHANGED);
        return result; 
    }

    public final static List<DisasterStatus> fillListFromCursor(final IQueryResult cursor)
    {
        // Sizes the list from the cursor's row count, then reads every row and closes the cursor.
        List<DisasterStatus> result = new ArrayList<DisasterStatus>(cursor.getRowCount());
        while(cursor.moveNext())
            result.add(fillFromCursor(cursor));

        cursor.close();
        return result;
    }

    public static List<DisasterStatus> loadAll(IDatabase db)
    {
        final IQuery query = db.createQuery(
                SelectDisasterStatus +
                        "WHERE active='Y' "+
                        "ORDER BY ds_desc");

        return fillListFromCursor(db.execQuery(query));
    }
    
    /**
     * Retrieve the DisasterStatus.ds_desc given the id
     */
    public static String loadForID(IDatabase db, int id)
    {
        final IQuery query = db.createQuery(
                SelectDisasterStatus +
                        " WHERE ds_id = @dsid");

        query.addParameter("@dsid", id);
        final IQueryResult cursor = db.execSingleResult(query);
        // When no row matches the id, the result is an empty string rather than null.
        String result = cursor.hasRows() ? cursor.getStringAt("ds_desc") : "";
        cursor.close();
        return result;
    }
}
