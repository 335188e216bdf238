/*
 * Reads AssessDetails rows into AssessDetails objects. A shared SELECT text aliases each column to
 * the name that fillFromCursor reads. fillListFromCursor drains a result into a list and closes
 * it, and loadDetails appends a qid filter to fetch one record.
 */
package com.zenlano.android.pc.db;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.AssessDetails;

import java.util.ArrayList;
import java.util.List;

public final class AssessDetailsQuery extends BaseQuery
{
    /**
     * Ends with a space, so a WHERE clause can be appended directly, as loadDetails does. The
     * aliases must match the column names read in fillFromCursor.
     */
    public static final String SelectAssessDetails = "SELECT ROWID" + " AS "
            + "ROWID" + ",definition" + " AS " + "definition" + ",qid" + " AS "
            + "qid" + ",response" + " AS " + "response" + ",strategies"
            + " AS " + "strategies" + " FROM AssessDetails as AD ";

    /**
     * Create a new instance of AssessDetailsQuery
     * 
     * @param qb
     *            The database used to build and execute queries
     */
    public AssessDetailsQuery(final IDatabase qb)
    {
        super(qb);
    }

    public static AssessDetails fillFromCursor(final IQueryResult cursor)
    {
        AssessDetails item = new AssessDetails(cursor.getIntAt("ROWID"),
                cursor.getStringAt("definition"), cursor.getIntAt("qid"),
                cursor.getStringAt("response"), cursor.getStringAt("strategies"));
        // New objects start as UNCHANGED, since they match the row just read.
        item.setLWState(LWBase.LWStates.UNCHANGED);
        return item;
    }

    public static List<AssessDetails> fillListFromCursor(
            final IQueryResult cursor)
    {
        // The list is sized from the row count, and each moveNext advances one row. The result is
        // closed here, so callers must not read it afterwards.
        List<AssessDetails> items = new ArrayList<AssessDetails>(cursor
                .getRowCount());
        while (cursor.moveNext())
            items.add(fillFromCursor(cursor));
        cursor.close();
        return items;
    }

    public AssessDetails loadDetails(final int qid)
    {
        AssessDetails ad = null;
        IQuery query = _db
                .createQuery(SelectAssessDetails + "WHERE qid=@qid");
        query.addParameter("@qid", qid);

        IQueryResult result = _db.execSingleResult(query);
        // When no row matches qid, null is returned, and the result is closed in either case.
        if (result.hasRows())
            ad = fillFromCursor(result);
        result.close();

        return ad;
    }
}
