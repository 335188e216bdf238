/*
 * Loads the case managers linked to one epiid. loadByCaseManagersEpiid appends a filter and an
 * order to SelectCaseManagers and runs it on the instance's database. fillListFromCursor turns
 * each row into an UNCHANGED CaseManagers object and then closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.CaseManagers;

import java.util.ArrayList;
import java.util.List;

public final class CaseManagersQuery extends BaseQuery
{
	/**
	 * Ends with a space so that a WHERE clause can be appended.
	 */
	public static final String SelectCaseManagers = "SELECT ROWID AS ROWID,agid AS agid,displayname AS displayname,epiid AS epiid,primarycm AS primarycm,primaryjdcode AS primaryjdcode FROM CaseManagers as CM ";

    public CaseManagersQuery(final IDatabase db)
    {
        super(db);
    }

    public static CaseManagers fillFromCursor(final IQueryResult cursor)
    {
        final CaseManagers lw = new CaseManagers(cursor.getIntAt("ROWID"),
                cursor.getIntAt("agid"), cursor.getStringAt("displayname"),
                cursor.getIntAt("epiid"), cursor.getCharAt("primarycm"), cursor.getStringAt("primaryjdcode"));
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }

    public static List<CaseManagers> fillListFromCursor(final IQueryResult cursor)
    {
        final List<CaseManagers> list = new ArrayList<CaseManagers>(
                cursor.getRowCount());
        // The add in the update part runs after each row the cursor moves onto, so the loop body
        // is empty.
        for (; cursor.moveNext(); list.add(CaseManagersQuery.fillFromCursor(cursor)))
            ;
        cursor.close();
        return list;
    }
    
    /**
     * Rows are sorted by primarycm descending, so with character flags a 'Y' row comes before an
     * 'N' row.
     */
    public List<CaseManagers> loadByCaseManagersEpiid(int epiid)
    {
        final IQuery query = _db
                .createQuery(SelectCaseManagers + " where epiid = @epiid ORDER BY primarycm DESC");
        query.addParameter("@epiid", epiid);

        return CaseManagersQuery.fillListFromCursor(_db.execQuery(query));
    }
}
