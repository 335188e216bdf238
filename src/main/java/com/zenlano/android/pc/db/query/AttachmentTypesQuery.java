/*
 * Lists attachment types from the AttachmentTypes table as AttachmentTypes objects.
 * getActiveAttachmentTypes adds an active filter and a sort to the shared SELECT.
 * fillListFromCursor builds one object per row through fillFromCursor and then closes the result.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.AttachmentTypes;

import java.util.ArrayList;
import java.util.List;

public final class AttachmentTypesQuery extends BaseQuery {

    public static final String SelectAttachmentTypes = 
            "SELECT ROWID AS ROWID,active AS active,atid AS atid,description AS description" +
                    " FROM AttachmentTypes as AT "; //SPACE at end!!!

    public AttachmentTypesQuery(IDatabase db) {
        super(db);
    }

    /**
     * Converts the current row and marks the object UNCHANGED, without moving the result.
     */
    static public AttachmentTypes fillFromCursor(IQueryResult cur) {
        AttachmentTypes obj = new AttachmentTypes( 
                cur.getIntAt("ROWID"),
                cur.getCharAt("active"),
                cur.getIntAt("atid"),
                cur.getStringAt("description")
          );
        obj.setLWState(LWBase.LWStates.UNCHANGED);
        return obj;
    }
    
    /**
     * Reads every remaining row, closes the result and returns an empty list when there are none.
     */
    static public List<AttachmentTypes> fillListFromCursor(IQueryResult cur) {
        List<AttachmentTypes> list = new ArrayList<AttachmentTypes>(cur.getRowCount());
        while (cur.moveNext()) {
            list.add(fillFromCursor(cur));
        }
        cur.close();
        return list;
    }
    
    public List<AttachmentTypes> getActiveAttachmentTypes() {
        // Only rows with active 'Y' are returned, sorted by description.
        final IQuery query = _db.createQuery( 
        SelectAttachmentTypes + 
        " WHERE active = 'Y'" +
        " ORDER BY Description");

        return fillListFromCursor(_db.execQuery(query));
    }
}
