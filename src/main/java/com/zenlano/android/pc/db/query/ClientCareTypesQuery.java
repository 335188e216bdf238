/*
 * Reads client care type rows for an epiid, either all of them or the single primary one in force
 * on a date. Both loads add parameters to SelectClientCareTypes and run it on the instance's
 * database. Rows become UNCHANGED ClientCareTypes objects through fillFromCursor, and every cursor
 * is closed before the method returns.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.ClientCareTypes;

import java.util.ArrayList;
import java.util.List;

public final class ClientCareTypesQuery extends BaseQuery
{
	public static final String SelectClientCareTypes = "SELECT ROWID AS ROWID,description AS description,effectivefrom AS effectivefrom,effectiveto AS effectiveto,epiid AS epiid,primaryFlag AS primaryFlag FROM ClientCareTypes as CCT ";

    public ClientCareTypesQuery(final IDatabase db)
    {
        super(db);
    }

    public static ClientCareTypes fillFromCursor(final IQueryResult cursor)
    {
        final ClientCareTypes lw = new ClientCareTypes(cursor.getIntAt("ROWID"), cursor.getStringAt("description"),
        		cursor.getDateTimeAt("effectivefrom"), cursor.getDateTimeAt("effectiveto"),
        		cursor.getIntAt("epiid"), cursor.getCharAt("primaryFlag"));
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }

    public static List<ClientCareTypes> fillListFromCursor(final IQueryResult cursor)
    {
        final List<ClientCareTypes> list = new ArrayList<ClientCareTypes>(cursor.getRowCount());
        // The add sits in the loop body here, with the same effect as the empty-body loops in the
        // other query classes.
        for (; cursor.moveNext();)
            list.add(ClientCareTypesQuery.fillFromCursor(cursor));
        cursor.close();
        return list;
    }

    /**
     * Returns every care type for the epiid, sorted by description, whatever its effective dates
     * or primary flag.
     */
    public List<ClientCareTypes> loadByClientCareTypesEpiid(int epiid)
    {
        final IQuery query = _db
                .createQuery(SelectClientCareTypes + " where epiid = @epiid ORDER BY description ASC");
        query.addParameter("@epiid", epiid);

        return ClientCareTypesQuery.fillListFromCursor(_db.execQuery(query));
    }

    /**
     * Returns the primary care type in force on visitDate, or null if there is none. A NULL
     * effectivefrom or effectiveto leaves that side open, so a row with both NULL matches any
     * date. Both bounds are inclusive, so a row whose effectivefrom equals visitDate also matches.
     */
    public ClientCareTypes loadPrimaryCareType(int epiid, HDateTime visitDate)
    {
    	final ClientCareTypes ret;
        final IQuery query = _db.createQuery(SelectClientCareTypes
        		+ " where epiid=@epiid AND (effectivefrom IS NULL OR effectivefrom <= @visitDate1) AND (effectiveto IS NULL OR effectiveto >= @visitDate2) AND primaryFlag='Y'");
        query.addParameter("@epiid", epiid);
        // The same date is bound under two names, one for each comparison.
        query.addParameter("@visitDate1", visitDate);
        query.addParameter("@visitDate2", visitDate);

        IQueryResult cursor = _db.execSingleResult(query);
        // Only the row under the single-result cursor is read. The cursor is closed on both
        // branches.
        ret = cursor.hasRows() ? ClientCareTypesQuery.fillFromCursor(cursor) : null; 
        cursor.close();
        
        return ret;
    }
}
