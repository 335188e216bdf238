/*
 * Loads the intervention description texts mapped to a question, in their mapping sequence order.
 */
package com.zenlano.android.pc.db;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;

import java.util.ArrayList;
import java.util.List;

public final class InterventionDetailsQuery extends BaseQuery
{
    /**
     * Create a new instance of InterventionDetailsQuery
     */
    public InterventionDetailsQuery(final IDatabase qb)
    {
        super(qb);
    }
    
    public List<String> loadDescriptions(final int qid)
    {
        // Joining through InterventionDetailsMapping lets one question have several descriptions,
        // and ordering by m.seq keeps them in the mapped sequence.
        final IQuery query = _db.createQuery("SELECT d.Description "+
                "FROM InterventionDetails AS d JOIN InterventionDetailsMapping m ON d.idid=m.idid " +
                "WHERE m.qid=@qid " +
                "ORDER BY m.seq ASC");
        query.addParameter("@qid", qid);
        
        final IQueryResult cursor = _db.execQuery(query);
        
        final ArrayList<String> items = new ArrayList<String>(cursor.getRowCount());
        while (cursor.moveNext())
            items.add(cursor.getStringAt(0).trim());
        cursor.close();
        return items;
    }
}
