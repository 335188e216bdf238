/*
 * Reads rows of BereavementRiskAssessmentHistory joined to BereavementRiskAssessmentQuestions on
 * the question id, and turns each one into a combined row object. The public lookup appends a
 * bcrAssessmentId filter to the shared SELECT and runs it on the database handle inherited from
 * BaseQuery. It then passes the cursor to fillListFromCursor, which calls fillFromCursor once per
 * row and closes the cursor.
 */
package com.zenlano.android.pc.db.query.bereavement;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.bereavement.BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions;

import java.util.ArrayList;
import java.util.List;

public final class BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestionsQuery extends BaseQuery {
    // @formatter:off
    private static final String SELECT_BRAH_JOIN_BRAQ = "SELECT BRAH.ROWID BRAHROWID, BRAH.bcId, BRAH.bcrActive, " +
            "BRAH.bcrAssessedBy, BRAH.bcrAssessmentDate, BRAH.bcrAssessmentDiscipline, BRAH.bcrAssessmentId, " +
            "BRAH.bcrdAnswer, BRAH.bcrdQuestionId, BRAH.bcrdWeight, BRAH.bereavementPatientId, BRAH.cecId, " +
            "BRAH.originalCecId, BRAQ.ROWID BRAQROWID, BRAQ.brqActive, " +
            "BRAQ.brqId, BRAQ.brqQuestion, BRAQ.brqWeight FROM BereavementRiskAssessmentHistory BRAH " +
            "JOIN BereavementRiskAssessmentQuestions BRAQ ON BRAQ.brqId = BRAH.bcrdQuestionId";
    // @formatter:on

    public BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestionsQuery(IDatabase db) {
        super(db);
    }

    public static BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions fillFromCursor(
            IQueryResult cursor) {
        // Both tables have a ROWID, so the SELECT aliases them as BRAHROWID and BRAQROWID, and
        // those aliases are the names read here. Values are fetched by column name, but the
        // argument order must still match the constructor's parameter order.
        BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions row = new BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions(
            cursor.getLongAt("BRAHROWID"),
            cursor.getIntAt("bcId"),
            cursor.getCharAt("bcrActive"),
            cursor.getStringAt("bcrAssessedBy"),
            cursor.getDateTimeAt("bcrAssessmentDate"),
            cursor.getStringAt("bcrAssessmentDiscipline"),
            cursor.getIntAt("bcrAssessmentId"),
            cursor.getCharAt("bcrdAnswer"),
            cursor.getIntAt("bcrdQuestionId"),
            cursor.getIntAt("bcrdWeight"),
            cursor.getIntAt("bereavementPatientId"),
            cursor.getIntAt("cecId"),
            cursor.getIntAt("originalCecId"),
            cursor.getLongAt("BRAQROWID"),
            cursor.getCharAt("brqActive"),
            cursor.getIntAt("brqId"),
            cursor.getStringAt("brqQuestion"),
            cursor.getIntAt("brqWeight"));
        // A freshly loaded row starts UNCHANGED, so it carries no pending insert, update or delete
        // state.
        row.setLWState(LWBase.LWStates.UNCHANGED);
        return row;
    }

    protected static List<BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions> fillListFromCursor(
            IQueryResult cursor) {
        try {
            // The list is presized to the cursor's row count, and an empty result gives an empty
            // list rather than null.
            List<BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions> returnList = new ArrayList<BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions>(
                    cursor.getRowCount());

            while (cursor.moveNext()) {
                returnList.add(fillFromCursor(cursor));
            }

            return returnList;
        }
        finally {
            // Closing in finally releases the cursor even when mapping a row throws part way
            // through.
            cursor.close();
        }
    }

    public List<BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions> getBereavementRiskAssessmentDetailsByAssessmentId(
            final int assessmentId) {
        // The filter is appended after the JOIN, so bcrAssessmentId resolves to the history
        // column. The inner join drops any history row whose bcrdQuestionId has no matching brqId
        // in the questions table.
        IQuery query = this._db
                .createQuery(SELECT_BRAH_JOIN_BRAQ + " where bcrAssessmentId = @bcrAssessmentId");

        query.addParameter("@bcrAssessmentId", assessmentId);
        return fillListFromCursor(this._db.execQuery(query));
    }
}
