/*
 * Reads IDGMeetingDetails rows into IDGMeetingDetails objects, filtered either by epiid or by mid.
 * Each loader adds a WHERE clause to the shared SelectIDGMeetingDetails text, binds its one named
 * parameter and runs the query on the database given to the constructor. fillListFromCursor then
 * builds one object per row through fillFromCursor and closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.IDGMeetingDetails;

public final class IDGMeetingDetailsQuery extends BaseQuery
{
    
    public IDGMeetingDetailsQuery(IDatabase db) {
        super(db);
    }
  
    
    /**
     * Each column is aliased to its own name so fillFromCursor can read it by that name. The
     * trailing space lets a loader append its WHERE clause directly.
     */
    public final static String SelectIDGMeetingDetails =
"SELECT ROWID AS ROWID,details AS details,epiid AS epiid,firstname AS firstname,lastname AS lastname,mdid AS mdid,mid AS mid,role AS role FROM IDGMeetingDetails as IDGMD ";
    
    public static IDGMeetingDetails fillFromCursor(IQueryResult cursor)
    {
        IDGMeetingDetails row = new IDGMeetingDetails(
            cursor.getIntAt("ROWID"),
            cursor.getStringAt("details"),
            cursor.getIntAt("epiid"),
            cursor.getStringAt("firstname"),
            cursor.getStringAt("lastname"),
            cursor.getIntAt("mdid"),
            cursor.getIntAt("mid"),
            cursor.getStringAt("role"));

        // A freshly loaded row matches the database, so it is marked UNCHANGED.
        row.setLWState(com.zenlano.core.LWBase.LWStates.UNCHANGED);
        return row;
    }
    
    public static java.util.List<IDGMeetingDetails> fillListFromCursor(IQueryResult cursor)
    {
    
        java.util.List<IDGMeetingDetails> rows = new java.util.ArrayList<IDGMeetingDetails>(cursor.getRowCount());
        while (cursor.moveNext())
        {
        	rows.add(fillFromCursor(cursor));
        }
        // The cursor is closed here, so callers must not read from it afterwards.
        cursor.close();
        
        return rows;
    }
    
    
        public java.util.List<IDGMeetingDetails> loadByIDGMeetingDetailsEpiid(int epiid)
    {
        IQuery q = _db.createQuery(SelectIDGMeetingDetails + " where epiid = @epiid");
        q.addParameter("@epiid", epiid);
        return fillListFromCursor(_db.execQuery(q));
      
    }

        public java.util.List<IDGMeetingDetails> loadByIDGMeetingDetailsMid(int mid)
    {
        IQuery q = _db.createQuery(SelectIDGMeetingDetails + " where mid = @mid");
        q.addParameter("@mid", mid);
        return fillListFromCursor(_db.execQuery(q));
      
    }

    
}
