/*
 * Reads the WoundBodyParts lookup table and turns each row into a WoundBodyParts object marked
 * UNCHANGED. The static loaders take the database as an argument and do not use the instance.
 * loadQuery returns an open cursor over every part, loadActiveWoundBodyParts returns only parts
 * with active = 'Y' as a list, and getDescById reads a single description. All list results are
 * sorted by description.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.WoundBodyParts;

import java.util.ArrayList;
import java.util.List;

/**
 * Implmentation of the WoundBodyParts LW.
 * The LW is a mapping of the WoundBodyParts table in SQLite
 */
public final class WoundBodyPartsQuery extends BaseQuery {

	/**
	 * The aliases must match the names that fillFromCursor reads.
	 */
	public static final String SelectWoundBodyParts = "SELECT ROWID AS ROWID,"
	    + "active AS active,"
	    + "description AS description,"
	    + "id AS id"
	    + " FROM WoundBodyParts as WBP ";


	public WoundBodyPartsQuery(IDatabase db) { super(db); }

	public static WoundBodyParts fillFromCursor(IQueryResult qr) {
		WoundBodyParts lwwoundbodyparts = new WoundBodyParts(qr
                .getIntAt("ROWID"), qr.getCharAt("active"), qr
                .getStringAt("description"), qr.getIntAt("id"));
		lwwoundbodyparts.setLWState(LWBase.LWStates.UNCHANGED);
		return lwwoundbodyparts;
	}

	public static List<WoundBodyParts> fillListFromCursor(IQueryResult qr) {
		List<WoundBodyParts> list = new ArrayList<WoundBodyParts>(qr.getRowCount());

        while (qr.moveNext()) {
            list.add(fillFromCursor(qr));
        }

		qr.close();
		return list;
	}

    /**
     * The cursor is returned unread and still open, so the caller must read it and close it, for
     * example by passing it to fillListFromCursor.
     */
    public static IQueryResult loadQuery(IDatabase db) {
        return db.execRawQuery(SelectWoundBodyParts + " ORDER BY Description");
	}

    /**
     * Only parts with active = 'Y' are returned, and fillListFromCursor closes the cursor.
     */
    public static List<WoundBodyParts> loadActiveWoundBodyParts(IDatabase db) {
        return fillListFromCursor(db.execRawQuery(SelectWoundBodyParts
                                              + " WHERE active = 'Y'"
                                              + " ORDER BY Description"));
	}

    public static String getDescById(IDatabase db, int id) {
        IQuery q = db.createQuery("SELECT description FROM WoundBodyParts WHERE (id=@id)");
        q.addParameter("@id", id);
        String desc = db.execStringScalar(q);
        // An id with no match gives null from the scalar query, which is returned as an empty
        // string, so callers get "" instead of null.
        return desc == null? "" : desc;
    }

}
