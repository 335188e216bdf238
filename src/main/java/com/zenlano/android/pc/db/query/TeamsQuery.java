/*
 * Reads rows of the Teams table into Teams records, each marked UNCHANGED as loaded. loadByTeamID
 * appends a teamid filter to SelectTeams, runs it as a single result and maps the row with
 * fillFromCursor, while fillListFromCursor maps every row of a cursor and then closes it.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.Teams;

import java.util.ArrayList;
import java.util.List;

public final class TeamsQuery extends BaseQuery
{
    /**
     * The string ends with a space so a where clause can be appended directly.
     */
    public static final String SelectTeams = "SELECT ROWID AS ROWID,teamactive AS teamactive,teamid AS teamid,teamname AS teamname FROM Teams as T ";

    public TeamsQuery(final IDatabase readableDatabase)
    {
        super(readableDatabase);
    }

    public static Teams fillFromCursor(final IQueryResult cursor)
    {
        final Teams record = new Teams(cursor.getIntAt("ROWID"),
            cursor.getCharAt("teamactive"),
            cursor.getIntAt("teamid"),
            cursor.getStringAt("teamname"));
        record.setLWState(LWBase.LWStates.UNCHANGED);
        return record;
    }

    public static List<Teams> fillListFromCursor(IQueryResult cursor)
    {
        List<Teams> list = new ArrayList<Teams>(cursor.getRowCount());
        while (cursor.moveNext())
        {
            list.add(fillFromCursor(cursor));
        }
        cursor.close();

        return list;
    }

    /**
     * The method is static and is given the database explicitly, so callers need no TeamsQuery
     * instance. The cursor is closed after the one record is built.
     */
    public static Teams loadByTeamID(final int teamid, final IDatabase db)
    {
        final IQuery query = db.createQuery(
                SelectTeams + " where teamid = @teamid");

        query.addParameter("@teamid", teamid);

        IQueryResult cursor = db.execSingleResult(query);
        Teams record = fillFromCursor(cursor);
        cursor.close();
        return record;
    }

}
