/*
 * Maps rows of BereavementRiskAssessmentQuestions from a caller-supplied cursor into question
 * objects; no SQL of its own is defined. The cursor's columns must include ROWID, brqActive,
 * brqId, brqQuestion and brqWeight.
 */
package com.zenlano.android.pc.db.query.bereavement;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.bereavement.BereavementRiskAssessmentQuestions;

import java.util.ArrayList;
import java.util.List;

public final class BereavementRiskAssessmentQuestionsQuery extends BaseQuery {
    public BereavementRiskAssessmentQuestionsQuery(IDatabase db) {
        super(db);
    }

    public static BereavementRiskAssessmentQuestions fillFromCursor(IQueryResult cursor) {

        BereavementRiskAssessmentQuestions row = new BereavementRiskAssessmentQuestions(
            cursor.getLongAt("ROWID"),
            cursor.getCharAt("brqActive"),
            cursor.getIntAt("brqId"),
            cursor.getStringAt("brqQuestion"),
            cursor.getIntAt("brqWeight"));
        // Rows read from the database start UNCHANGED, so they carry no pending edit state.
        row.setLWState(LWBase.LWStates.UNCHANGED);
        return row;
    }

    /**
     * Reads every remaining row and returns an empty list for an empty cursor. The cursor is
     * closed in finally, even if a row fails to map.
     */
    protected static List<BereavementRiskAssessmentQuestions> fillListFromCursor(IQueryResult cursor) {
        try {
            List<BereavementRiskAssessmentQuestions> returnList = new ArrayList<BereavementRiskAssessmentQuestions>(
                    cursor.getRowCount());

            while (cursor.moveNext()) {
                returnList.add(fillFromCursor(cursor));
            }

            return returnList;
        }
        finally {
            cursor.close();
        }
    }
}
