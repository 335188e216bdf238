/*
 * Turns rows of the OutcomeMeasureAnswers table into OutcomeMeasureAnswers objects. Each loader
 * appends its filter to the shared SELECT text and runs it through the given IDatabase. It then
 * hands the cursor to fillListFromCursor or fillFromCursor, which read columns by the aliases in
 * that text and mark every object UNCHANGED. All loaders are static and take the database as an
 * argument.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.OutcomeMeasureAnswers;

import java.util.ArrayList;
import java.util.List;

public final class OutcomeMeasureAnswersQuery extends BaseQuery
{
    public OutcomeMeasureAnswersQuery(IDatabase db) {
        super(db);
    }
    
    /**
     * The aliases here are the names fillFromCursor reads, so renaming a column means changing
     * both places.
     */
    public static final String SelectOutcomeMeasureAnswers =
        "SELECT " +
        "ROWID AS ROWID" +
        ",dcanswer AS dcanswer" +
        ",outmid AS outmid" +
        ",positiveoutcome AS positiveoutcome" +
        ",socanswer AS socanswer" +
        " FROM OutcomeMeasureAnswers as OMA ";

    public static OutcomeMeasureAnswers fillFromCursor(IQueryResult cursor) {
        OutcomeMeasureAnswers lw = new OutcomeMeasureAnswers(
            cursor.getIntAt("ROWID"),
            cursor.getStringAt("dcanswer"),
            cursor.getIntAt("outmid"),
            cursor.getStringAt("positiveoutcome"),
            cursor.getStringAt("socanswer"));
        
        // Marks the new object as matching its stored row, so it is not treated as new or edited.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;        
    }
    
    public static List<OutcomeMeasureAnswers> fillListFromCursor(IQueryResult cursor) {
        // The row count only sizes the list. moveNext advances before each read, and the cursor is
        // closed once every row has been consumed.
        List<OutcomeMeasureAnswers> list = new ArrayList<OutcomeMeasureAnswers>(cursor.getRowCount());
        while(cursor.moveNext()) {
            list.add(fillFromCursor(cursor));
        }
        cursor.close();
        return list;
    }

    public static List<OutcomeMeasureAnswers> loadAll(IDatabase db) {
        return fillListFromCursor(db.execQuery(db.createQuery(SelectOutcomeMeasureAnswers)));
    }
    
    public static OutcomeMeasureAnswers loadByDCAnswerAndSOCAnswerAndOutcomeMeasure(IDatabase db, String dcAnswer, String socAnswer, int outcomeMeasureId) {
        // LIKE makes any % or _ in the two answer strings act as a wildcard, so more than one row
        // can match; only the row the single-result cursor sits on is read.
        IQuery query = db.createQuery(SelectOutcomeMeasureAnswers + " WHERE " +
                        "dcanswer like @dcAnswer AND socanswer like @socAnswer and outmid = @outmid");
        query.addParameter("@dcAnswer", dcAnswer);
        query.addParameter("@socAnswer", socAnswer);
        query.addParameter("@outmid", outcomeMeasureId);         
        IQueryResult cursor = db.execSingleResult(query);
        // The row is read in place, with no moveNext call.
        OutcomeMeasureAnswers lw = cursor.hasRows() ? fillFromCursor(cursor) : null;
        cursor.close(); return lw;
    }
}
