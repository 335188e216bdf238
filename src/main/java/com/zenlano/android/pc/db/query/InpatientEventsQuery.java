/*
 * Loads the InpatientEvents rows for one epiid. loadByInpatientEventsEpiid binds @epiid into the
 * shared select text and runs it on the constructor's database. fillListFromCursor then builds one
 * InpatientEvents per row through fillFromCursor, marks each one UNCHANGED, and closes the cursor
 * before returning the list.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.InpatientEvents;

public final class InpatientEventsQuery extends BaseQuery
{
    
    public InpatientEventsQuery(IDatabase db) {
        super(db);
    }
  
    
    /**
     * Each alias matches a name that fillFromCursor reads. The trailing space lets the loader
     * append its WHERE clause.
     */
    public final static String SelectInpatientEvents =
"SELECT ROWID AS ROWID,admitdate AS admitdate,dischargedate AS dischargedate,epiid AS epiid,facility AS facility,mrnumber AS mrnumber,reasonforadmission AS reasonforadmission FROM InpatientEvents as IE ";
    
    public static InpatientEvents fillFromCursor(IQueryResult cursor)
    {
        // The constructor arguments are positional, so admitdate and dischargedate must stay in
        // this order.
        InpatientEvents row = new InpatientEvents(
            cursor.getIntAt("ROWID"),
            cursor.getDateTimeAt("admitdate"),
            cursor.getDateTimeAt("dischargedate"),
            cursor.getIntAt("epiid"),
            cursor.getStringAt("facility"),
            cursor.getStringAt("mrnumber"),
            cursor.getStringAt("reasonforadmission"));

        row.setLWState(com.zenlano.core.LWBase.LWStates.UNCHANGED);
        return row;
    }
    
    public static java.util.List<InpatientEvents> fillListFromCursor(IQueryResult cursor)
    {
    
        java.util.List<InpatientEvents> rows = new java.util.ArrayList<InpatientEvents>(cursor.getRowCount());
        while (cursor.moveNext())
        {
        	rows.add(fillFromCursor(cursor));
        }
        cursor.close();
        
        return rows;
    }
    
    
        public java.util.List<InpatientEvents> loadByInpatientEventsEpiid(int epiid)
    {
        // An epiid with no rows gives an empty list, not null.
        IQuery q = _db.createQuery(SelectInpatientEvents + " where epiid = @epiid");
        q.addParameter("@epiid", epiid);
        return fillListFromCursor(_db.execQuery(q));
      
    }

    
}
