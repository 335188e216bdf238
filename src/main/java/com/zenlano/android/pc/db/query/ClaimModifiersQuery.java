/*
 * Reads every claim modifier row into a ClaimModifiers object, with no filter and no ordering.
 * loadAll runs SelectClaimModifiers on the instance's database. fillListFromCursor maps each row
 * through fillFromCursor, marks it UNCHANGED and then closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.ClaimModifiers;

import java.util.ArrayList;
import java.util.List;

public final class ClaimModifiersQuery extends BaseQuery
{
	public static final String SelectClaimModifiers = "SELECT ROWID AS ROWID,description AS description,modifier AS modifier,modifierid AS modifierid FROM ClaimModifiers as CM ";

    public ClaimModifiersQuery(final IDatabase db)
    {
        super(db);
    }

    public static ClaimModifiers fillFromCursor(final IQueryResult cursor)
    {
        // The column names must match the aliases in SelectClaimModifiers.
        final ClaimModifiers lw = new ClaimModifiers(cursor.getIntAt("ROWID"), cursor.getStringAt("description"), cursor.getStringAt("modifier"), cursor.getIntAt("modifierid"));
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }

    public static List<ClaimModifiers> fillListFromCursor(final IQueryResult cursor)
    {
        final List<ClaimModifiers> list = new ArrayList<ClaimModifiers>(cursor.getRowCount());
        for (; cursor.moveNext(); list.add(ClaimModifiersQuery.fillFromCursor(cursor)))
            ;
        cursor.close();
        return list;
    }
    
    /**
     * Rows come back in database order because the query has no ORDER BY.
     */
    public List<ClaimModifiers> loadAll()
    {
        final IQuery query = _db.createQuery(SelectClaimModifiers);
        return ClaimModifiersQuery.fillListFromCursor(_db.execQuery(query));
    }
}
