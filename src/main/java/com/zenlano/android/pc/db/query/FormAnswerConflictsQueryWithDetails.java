/*
 * Reads the same conflicts as FormAnswerConflictsQuery, but each row also carries the description
 * texts of its second question and second answer, fetched by LEFT JOINs in the shared SELECT. Both
 * loaders append their clause, run the query and pass the cursor to fillListFromCursor, which
 * builds the list and closes the cursor. Even the lookup of one exact pair returns a list rather
 * than a single object.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.FormAnswerConflictsWithDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads FormAnswerConflicts with the texts of each conflict's second question (Questions) and
 * answer (Answers).
 */
public final class FormAnswerConflictsQueryWithDetails extends BaseQuery
{
    /**
     * Only the second question and answer are joined for their texts; the first pair comes back as
     * ids alone. The LEFT JOINs keep a conflict whose question or answer row is missing, leaving
     * that description null. The aliases are the names fillListFromCursor reads.
     */
    public static final String SelectFormAnswerConflictsWithDetails =
            "SELECT FAC.ROWID AS ROWID, FAC.FACID AS FACID, FAC.Question1ID AS Question1ID, FAC.Answer1ID AS Answer1ID, "
            + "FAC.Question2ID AS Question2ID, Q.Description AS Question2Description, FAC.Answer2ID AS Answer2ID, "
            + "A.Description AS Answer2Description, FAC.PopMessage AS PopMessage, FAC.PopCritical AS PopCritical "
            + "FROM FormAnswerConflicts AS FAC "
            + "LEFT JOIN Questions AS Q ON Q.QuestionID = FAC.Question2ID "
            + "LEFT JOIN Answers AS A ON A.AnswerID = FAC.Answer2ID ";

    public FormAnswerConflictsQueryWithDetails(IDatabase db)
    {
        super(db);
    }

    public static List<FormAnswerConflictsWithDetails> fillListFromCursor(IQueryResult cursor)
    {
        // Presized from the row count. The cursor starts before the first row, so each moveNext
        // both advances and tests for the end.
        List<FormAnswerConflictsWithDetails> list = new ArrayList<FormAnswerConflictsWithDetails>(cursor.getRowCount());
        while (cursor.moveNext())
        {
            list.add(new FormAnswerConflictsWithDetails(cursor.getLongAt("ROWID"), cursor.getIntAt("FACID"), cursor.getIntAt("Question1ID"),
                    cursor.getIntAt("Answer1ID"), cursor.getIntAt("Question2ID"), cursor.getStringAt("Question2Description"),
                    cursor.getIntAt("Answer2ID"), cursor.getStringAt("Answer2Description"), cursor.getStringAt("PopMessage"),
                    cursor.getCharAt("PopCritical")));
        }
        // Closed before returning, so the caller holds only the list and never the cursor.
        cursor.close();
        return list;
    }

    public List<FormAnswerConflictsWithDetails> loadAllConflictsWithDetails()
    {
        // Every conflict in the table, sorted by FACID.
        return fillListFromCursor(_db.execQuery(_db.createQuery(SelectFormAnswerConflictsWithDetails + "ORDER BY FAC.FACID")));
    }

    /**
     * The result is empty when the combination has no conflict, and holds more than one element
     * only if the same combination is stored more than once.
     */
    public List<FormAnswerConflictsWithDetails> loadSingleConflictWithDetails(int question1ID, int answer1ID, int question2ID, int answer2ID)
    {
        // As in FormAnswerConflictsQuery.loadConflict, the order of the two halves matters.
        IQuery query = _db.createQuery(SelectFormAnswerConflictsWithDetails
                + "WHERE FAC.Question1ID = @q1 AND FAC.Answer1ID = @a1 AND FAC.Question2ID = @q2 AND FAC.Answer2ID = @a2");
        query.addParameter("@q1", question1ID);
        query.addParameter("@a1", answer1ID);
        query.addParameter("@q2", question2ID);
        query.addParameter("@a2", answer2ID);
        return fillListFromCursor(_db.execQuery(query));
    }
}
