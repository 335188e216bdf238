/*
 * Looks up a ClinicalScoreForVisitUtilization row by description, keeping only rows whose active
 * flag is 'Y', and maps it with fillFromCursor. loadByDescription is static and takes the database
 * as an argument instead of using the instance's _db. It closes the cursor whether or not a row
 * was found.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.ClinicalScoreForVisitUtilization;

import java.util.ArrayList;
import java.util.List;

public final class ClinicalScoreForVisitUtilizationQuery extends BaseQuery {

    /**
     * Columns are aliased to their own names so fillFromCursor can read them by name.
     */
    private final static String SelectClinicalScoreForVisitUtilization = "SELECT ROWID AS ROWID," +
            "active AS active,additionvisits AS additionvisits,avgsnvisits AS avgsnvisits,description AS description," +
            "id AS id FROM ClinicalScoreForVisitUtilization as CSFVU ";

    public ClinicalScoreForVisitUtilizationQuery(IDatabase db) {
        super(db);
    }

    public static ClinicalScoreForVisitUtilization fillFromCursor(IQueryResult c) {

        ClinicalScoreForVisitUtilization item = new ClinicalScoreForVisitUtilization(
                c.getLongAt("ROWID") /* Read 'ROWID' -> _rowId */
                , c.getCharAt("active") /* Read 'active' -> _active */
                , c.getIntAt("additionvisits") /* Read 'additionvisits' -> _additionvisits */
                , c.getIntAt("avgsnvisits") /* Read 'avgsnvisits' -> _avgsnvisits */
                , c.getStringAt("description") /* Read 'description' -> _description */
                , c.getIntAt("id")
        /*
         * Read 'id'
         */
        );
        // Marks the object as unchanged relative to the stored row.
        item.setLWState(LWBase.LWStates.UNCHANGED);
        return item;
    }

    /**
     * Reads every remaining row and closes the cursor before returning.
     */
    protected static List<ClinicalScoreForVisitUtilization> fillListFromCursor(IQueryResult c) {
        List<ClinicalScoreForVisitUtilization> items = new ArrayList<ClinicalScoreForVisitUtilization>(c.getRowCount());
        while (c.moveNext()) {
            items.add(fillFromCursor(c));
        }
        c.close();

        return items;
    }

    /** Load the active ClinicalScoreForVisitUtilization record by the description, or null if none */
    public static ClinicalScoreForVisitUtilization loadByDescription(IDatabase db, String description) {
        IQuery q = db.createQuery(SelectClinicalScoreForVisitUtilization
                + " WHERE (description = @desc) AND (active='Y')");
        q.addParameter("@desc", description);
        // Asks for a single result; hasRows then decides between building the object and returning
        // null.
        IQueryResult c = db.execSingleResult(q);
        ClinicalScoreForVisitUtilization csfvu = (c.hasRows()) ? fillFromCursor(c) : null;

        // The cursor is closed on both paths, including when no row matched.
        c.close();

        return csfvu;
    }
}
