/*
 * Loads OutcomeQuestions rows into OutcomeQuestions objects, keeping only questions whose outcome
 * measure is active. Unlike the sibling queries, it selects no ROWID, and each object is marked
 * UNCHANGED after it is built.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.OutcomeQuestions;

import java.util.ArrayList;
import java.util.List;

public final class OutcomeQuestionsQuery extends BaseQuery {
    public OutcomeQuestionsQuery (IDatabase db) {
        super(db);
    }

    /**
     * outmid is qualified with OQ because loadAll joins OutcomeMeasures, which also has an outmid
     * column. Any other column added here that OutcomeMeasures shares needs the same prefix, or
     * the name is ambiguous.
     */
    public static final String SelectOutcomeQuestions =
        "SELECT "  +
        "modesc AS modesc" +
        ",monumber AS monumber" +
        ",OQ.outmid AS outmid" +
        ",questionid AS questionid" +
        ",omid as omid" +
        " FROM OutcomeQuestions as OQ ";

    public static OutcomeQuestions fillFromCursor(IQueryResult cursor) {
        OutcomeQuestions lw = new OutcomeQuestions(
            cursor.getStringAt("modesc"),
            cursor.getStringAt("monumber"),
            cursor.getIntAt("outmid"),
            cursor.getIntAt("questionid"),
            cursor.getIntAt("omid"));

        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;        
    }
    
    public static List<OutcomeQuestions> fillListFromCursor(IQueryResult cursor) {
        List<OutcomeQuestions> list = new ArrayList<OutcomeQuestions>(cursor.getRowCount());
        while(cursor.moveNext()) {
            list.add(fillFromCursor(cursor));
        }
        cursor.close();
        return list;
    }

    public static List<OutcomeQuestions> loadAll(IDatabase db) {
        // The JOIN has no ON clause and matches in WHERE instead, which works as an inner join.
        // Questions whose measure is missing, or whose measure is not active 'Y', are left out.
        return fillListFromCursor(db.execQuery(db.createQuery(SelectOutcomeQuestions + 
                                                              " JOIN OutcomeMeasures as OM WHERE OQ.outmid = OM.outmid AND OM.active = 'Y'")));
    }
}
