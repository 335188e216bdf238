/*
 * Reads outcome category rows into OutcomeCategories objects and marks each one UNCHANGED as it is
 * loaded.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.OutcomeCategories;

import java.util.ArrayList;
import java.util.List;

public final class OutcomeCategoriesQuery extends BaseQuery {
    public static final String SelectOutcomeCategories =
"SELECT ROWID AS ROWID,active AS active,categoryid AS categoryid,description AS description FROM OutcomeCategories as OC ";

    public OutcomeCategoriesQuery(final IDatabase db) {
        super(db);
    }

    public static OutcomeCategories fillFromCursor(final IQueryResult result) {
        OutcomeCategories cat = new OutcomeCategories(result.getIntAt("ROWID"),
                result.getCharAt("active"), result.getIntAt("categoryid"), result.getStringAt("description"));
        cat.setLWState(LWBase.LWStates.UNCHANGED);
        return cat;
    }

    public static List<OutcomeCategories> fillListFromCursor(final IQueryResult result) {
        // Pre-sized from the row count and filled row by row; the result is closed before the list
        // is returned.
        final List<OutcomeCategories> list = new ArrayList<OutcomeCategories>(result.getRowCount());
        while (result.moveNext()) {
            list.add(fillFromCursor(result));
        }
        result.close();
        return list;
    }


    /**
     * Static and takes its own database instead of the instance's _db, so it can be called without
     * building a query object. It returns only active categories, sorted by description.
     */
    public static List<OutcomeCategories> loadAllActive(IDatabase db) {
        IQuery query = db.createQuery(SelectOutcomeCategories + "WHERE active = 'Y' ORDER BY description");
        return fillListFromCursor(db.execQuery(query));
    }
}
