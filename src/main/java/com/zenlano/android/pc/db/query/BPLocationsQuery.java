/*
 * Lists every row of BPLocations as BPLocations objects, ordered by description. getLocations runs
 * the shared SELECT with only an ORDER BY. fillListFromCursor converts each row with
 * fillFromCursor and closes the result.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.BPLocations;

import java.util.ArrayList;
import java.util.List;

public final class BPLocationsQuery extends BaseQuery {

    /**
     * The trailing space is required because getLocations appends "ORDER BY" with no leading
     * space.
     */
    public static final String SelectBPLocations = 
            "SELECT ROWID AS ROWID,active AS active,BPLocationID AS BPLocationID,Description AS Description" +
                    " FROM BPLocations as BPL "; //SPACE at end!!!

    public BPLocationsQuery(IDatabase db) {
        super(db);
    }

    /**
     * Maps the current row and marks the object UNCHANGED.
     */
    static public BPLocations fillFromCursor(IQueryResult cur) {
        BPLocations obj = new BPLocations( 
                cur.getIntAt("ROWID"),
                cur.getCharAt("active"),
                cur.getIntAt("BPLocationID"),
                cur.getStringAt("Description")
          );
        obj.setLWState(LWBase.LWStates.UNCHANGED);
        return obj;
    }

    /**
     * Consumes and closes the result. An empty table yields an empty list.
     */
    static public List<BPLocations> fillListFromCursor(IQueryResult cur) {
        List<BPLocations> list = new ArrayList<BPLocations>(cur.getRowCount());
        while (cur.moveNext()) {
            list.add(fillFromCursor(cur));
        }
        cur.close();
        return list;
    }


    
    public List<BPLocations> getLocations() {
        // No active filter is applied, so inactive locations are included.
        final IQuery query = _db.createQuery( 
        SelectBPLocations + 
        "ORDER BY Description");
        
        IQueryResult cur = _db.execQuery(query);
        return fillListFromCursor(cur);
    }
}
