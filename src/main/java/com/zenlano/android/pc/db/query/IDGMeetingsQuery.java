/*
 * Loads the IDGMeetings rows for one epiid, oldest completeddate first. loadByIDGMeetingsEpiid
 * binds @epiid into the shared select text and runs it on the constructor's database.
 * fillListFromCursor then turns each row into an IDGMeetings marked UNCHANGED and closes the
 * cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.IDGMeetings;

public final class IDGMeetingsQuery extends BaseQuery
{
    
    public IDGMeetingsQuery(IDatabase db) {
        super(db);
    }
  
    
    public final static String SelectIDGMeetings =
"SELECT ROWID AS ROWID,completeddate AS completeddate,epiid AS epiid,mid AS mid,reason AS reason FROM IDGMeetings as IDGM ";
    
    public static IDGMeetings fillFromCursor(IQueryResult cursor)
    {
        IDGMeetings row = new IDGMeetings(
            cursor.getIntAt("ROWID"),
            cursor.getDateTimeAt("completeddate"),
            cursor.getIntAt("epiid"),
            cursor.getIntAt("mid"),
            cursor.getStringAt("reason"));

        row.setLWState(com.zenlano.core.LWBase.LWStates.UNCHANGED);
        return row;
    }
    
    public static java.util.List<IDGMeetings> fillListFromCursor(IQueryResult cursor)
    {
    
        // The row count only presizes the list; the loop still stops when moveNext returns false.
        java.util.List<IDGMeetings> rows = new java.util.ArrayList<IDGMeetings>(cursor.getRowCount());
        while (cursor.moveNext())
        {
        	rows.add(fillFromCursor(cursor));
        }
        cursor.close();
        
        return rows;
    }
    
    
        public java.util.List<IDGMeetings> loadByIDGMeetingsEpiid(int epiid)
    {
        // The rows are sorted by completeddate ascending, so index 0 of the returned list holds
        // the earliest completed meeting.
        IQuery q = _db.createQuery(SelectIDGMeetings + " where (epiid = @epiid) ORDER BY completeddate ASC");
        q.addParameter("@epiid", epiid);
        return fillListFromCursor(_db.execQuery(q));
      
    }

    
}
