/*
 * Runs lookups on MedClassifications and returns the open IQueryResult without mapping it. The
 * caller reads the columns itself and must close the result.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;

/**
 * MedClassificationsQuery: performs the SQL operations for the MedClassifications table only
 *
 */
public final class MedClassificationsQuery extends BaseQuery
{
    public MedClassificationsQuery(IDatabase db)
    {
        super(db);
    }
	
	public static IQueryResult loadAll(IDatabase db)
	{
	    // Only MedClassID and Description are returned, for active='Y' rows only, sorted by
	    // Description.
	    final String query = "SELECT MedClassID, Description FROM MedClassifications WHERE (active='Y') ORDER BY Description";
		final IQuery sql = db.createQuery(query);
    	return db.execQuery(sql);
	}

    public static IQueryResult loadByClassID(IDatabase db, int classID)
    {
        // classID is written in with %d, so 7 gives "WHERE (MedClassID = 7)". SELECT * returns
        // every column of the table.
        final String query = String.format("SELECT * FROM MedClassifications WHERE (MedClassID = %d)", classID);
        final IQuery sql = db.createQuery(query);
        return db.execQuery(sql);
    }

    
}
