/*
 * Reads intervention and goal data for a treatment-code problem statement.
 * getTreatmentCodeQuestionId finds a question ID for a treatment code in one csvid.
 * getFutureInterventionsAndGoalsForProblemStatement takes such a question ID and a list of form
 * IDs, runs SelectFutureInGs with a filter and sort, and maps each row through fillFromCursor into
 * FutureInterventionAndGoals.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.FutureInterventionAndGoals;

import java.util.ArrayList;
import java.util.List;

public final class FutureInterventionsAndGoalsQuery extends BaseQuery {

    /**
     * The LEFT JOINs keep interventions that have no goals; those rows have null GoalId and Goal.
     * DISTINCT collapses repeated rows that come from the joins.
     */
    public final static String SelectFutureInGs = "Select " +
            "DISTINCT ndpi.Visits AS Visits, " +
            "q1.QuestionID as InterventionId, " +
            "q1.Description as Intervention," +
            "q2.QuestionID as GoalId, " +
            "q2.Description as Goal " +
            "FROM FormQuestions as fq " +
            "JOIN NDPInterventions as ndpi on fq.FQID = ndpi.FormQuestionID " +
            "JOIN questions as q1 on ndpi.InterventionID = q1.QuestionID " +
            "LEFT " +
            "JOIN NDPInterventionGoals as nig on nig.ndpiID = ndpi.NdpInterventionsID " +
            "LEFT " +
            "JOIN questions as q2 on q2.QuestionID = nig.Goalid";

    /**
     * The trailing space lets getTreatmentCodeQuestionId append its WHERE clause directly.
     */
    public static final String Select_QuestionID = "SELECT fa.QuestionID " +
            "FROM FormAnswers fa " +
            "INNER JOIN Questions q ON q.QuestionID = fa.QuestionID " +
            "INNER JOIN TreatmentCodes tc ON tc.tc_id = q.q_tcid ";

    public FutureInterventionsAndGoalsQuery(IDatabase db) {
        super(db);
    }

    public static FutureInterventionAndGoals fillFromCursor(IQueryResult cursor) {
        // Missing IDs become -1 instead of null. For example, an intervention row with no goal
        // gives goalId -1, while goal itself stays null.
        Integer intervetionId = -1;
        Integer goalId = -1;
        String goal;

        if (cursor.getIntAt("InterventionId") != null) {
            intervetionId = cursor.getIntAt("InterventionId");
        }

        if (cursor.getIntAt("GoalId") != null) {
            goalId = cursor.getIntAt("GoalId");
        }
        goal = cursor.getStringAt("Goal");

        return new FutureInterventionAndGoals(cursor.getStringAt("Visits"), intervetionId, cursor.getStringAt("Intervention"), goalId, goal);
    }

    public static List<FutureInterventionAndGoals> fillListFromCursor(IQueryResult cursor) {
        // The row count only sizes the list, and the cursor is closed once every row has been
        // mapped.
        List<FutureInterventionAndGoals> list = new ArrayList<FutureInterventionAndGoals>(cursor.getRowCount());
        while (cursor.moveNext())
            list.add(fillFromCursor(cursor));
        cursor.close();
        return list;
    }

    public List<FutureInterventionAndGoals> getFutureInterventionsAndGoalsForProblemStatement(int treatmentCodeQuestionId, List<Integer> possibleAnswerIds) {
        StringBuilder sb = new StringBuilder(FutureInterventionsAndGoalsQuery.SelectFutureInGs);
        // Matches are sorted by intervention sequence, then goal sequence within it, then Visits.
        // The whole List is bound to @possibleAnswerIDs inside IN (...).
        sb.append(" WHERE fq.QuestionID = @treatmentCodeQuestionId AND fq.FormID in (@possibleAnswerIDs) " +
                "ORDER BY ndpi.Sequence, nig.ndpigSequence, ndpi.Visits ");
        IQuery q = _db.createQuery(sb.toString());
        q.addParameter("@treatmentCodeQuestionId", treatmentCodeQuestionId);
        q.addParameter("@possibleAnswerIDs", possibleAnswerIds);
        return fillListFromCursor(_db.execQuery(q));
    }

    public Integer getTreatmentCodeQuestionId(int treatmentCodeId, int csvId) {
        StringBuilder sb = new StringBuilder(FutureInterventionsAndGoalsQuery.Select_QuestionID);
        // Only answers that equal '2' after trimming spaces on both sides and have FType 'N'
        // count. The clause starts without a space because the base string ends with one.
        sb.append("WHERE (rtrim(ltrim(fa.Answer)) = '2') AND (fa.FType = 'N') AND (fa.csvid = @csvid) AND (tc.tc_id = @treatmentcode_id)");
        IQuery q = _db.createQuery(sb.toString());
        q.addParameter("@treatmentcode_id", treatmentCodeId);
        q.addParameter("@csvid", csvId);
        // The first column of the result is returned as an Integer scalar.
        return _db.execIntScalar(q);
    }
}
