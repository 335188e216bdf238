/*
 * Loads FormAnswerConflicts rows through one shared SELECT text and maps each row with
 * fillFromCursor. loadAllConflicts walks a multi-row cursor with moveNext. loadConflict looks up
 * one exact question/answer combination through execSingleResult and checks hasRows before
 * reading. Both paths close the cursor before returning.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.FormAnswerConflicts;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads FormAnswerConflicts: pairs of question answers that contradict each other, with the
 * message shown and whether the conflict is critical.
 */
public final class FormAnswerConflictsQuery extends BaseQuery
{
    /**
     * ROWID is selected explicitly and later read as a long. The trailing space lets a WHERE or
     * ORDER BY clause be appended directly.
     */
    public static final String SelectFormAnswerConflicts = "SELECT ROWID, FACID, Question1ID, Answer1ID, Question2ID, Answer2ID, PopMessage, PopCritical FROM FormAnswerConflicts ";

    public FormAnswerConflictsQuery(IDatabase db)
    {
        super(db);
    }

    public static FormAnswerConflicts fillFromCursor(IQueryResult cursor)
    {
        // Reads only the row the cursor is on; it neither moves nor closes the cursor, so the
        // caller positions it and closes it.
        return new FormAnswerConflicts(cursor.getLongAt("ROWID"), cursor.getIntAt("FACID"), cursor.getIntAt("Question1ID"),
                                       cursor.getIntAt("Answer1ID"), cursor.getIntAt("Question2ID"), cursor.getIntAt("Answer2ID"),
                                       cursor.getStringAt("PopMessage"), cursor.getCharAt("PopCritical"));
    }

    public List<FormAnswerConflicts> loadAllConflicts()
    {
        // Sorted by FACID only; rows that share a FACID come back in no set order.
        IQueryResult cursor = _db.execQuery(_db.createQuery(SelectFormAnswerConflicts + "ORDER BY FACID"));
        List<FormAnswerConflicts> list = new ArrayList<FormAnswerConflicts>(cursor.getRowCount());
        while (cursor.moveNext())
            list.add(fillFromCursor(cursor));
        cursor.close();
        return list;
    }

    /** The conflict between the two answers, or null. */
    public FormAnswerConflicts loadConflict(int question1ID, int answer1ID, int question2ID, int answer2ID)
    {
        // The match is ordered: the first question/answer goes against Question1ID/Answer1ID and
        // the second against Question2ID/Answer2ID. A conflict stored with the two halves swapped
        // is found only if the caller passes them swapped too.
        IQuery query = _db.createQuery(SelectFormAnswerConflicts
                + "WHERE Question1ID = @q1 AND Answer1ID = @a1 AND Question2ID = @q2 AND Answer2ID = @a2");
        query.addParameter("@q1", question1ID);
        query.addParameter("@a1", answer1ID);
        query.addParameter("@q2", question2ID);
        query.addParameter("@a2", answer2ID);
        IQueryResult result = _db.execSingleResult(query);
        // The row is read directly, without the moveNext the list loaders use. An empty result
        // gives null, and the cursor is closed in both cases.
        FormAnswerConflicts row = result.hasRows() ? fillFromCursor(result) : null;
        result.close();
        return row;
    }
}
