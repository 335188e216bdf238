/*
 * Base for bereavement risk assessment data sources. It provides the risk level list and the
 * per-assessment question history, neither of which depends on who was assessed. Subclasses decide
 * how assessment ids, the display name and form answers are found, for example by contact or by
 * patient.
 */
package com.zenlano.android.pc.datasource.bereavement;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.bereavement.BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestionsQuery;
import com.zenlano.android.pc.db.query.bereavement.BereavementRiskLevelsQuery;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.IFormAnswers;
import com.zenlano.pc.interfaces.lw.bereavement.BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions;
import com.zenlano.pc.interfaces.lw.bereavement.BereavementRiskLevels;

import java.util.List;

public abstract class BereavementRiskAssessmentDataSource extends BaseDataSource
{
    /**
     * Package-private, so only subclasses in this package can call it, and each one shares the
     * database and application of bq.
     */
    BereavementRiskAssessmentDataSource(BaseDataSource bq)
    {
        super(bq);
    }
    
    /**
     * useRawLevel is passed straight to the query, which decides how the levels are returned.
     */
    public List<BereavementRiskLevels> getBereavementRiskLevels(boolean useRawLevel)
    {
        BereavementRiskLevelsQuery query = new BereavementRiskLevelsQuery(_db);
        return query.loadBereavementRiskLevels(useRawLevel);
    }
    
    public List<BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions> getBereavementRiskAssessmentHistoryDetailsByAssessmentId(int assessmentId)
    {
        BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestionsQuery query = new BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestionsQuery(_db);
        return query.getBereavementRiskAssessmentDetailsByAssessmentId(assessmentId);
    }
    
    /**
     * The contact and patient implementations return an empty list rather than null when no
     * bereavement contact id is available.
     */
    public abstract List<Integer> getBereavementRiskAssessments();
    public abstract String getBereavementRiskAssessmentName();
    public abstract List<IFormAnswers> getFormAnswersForAssessment(int assessmentId, FormType formType, List<Integer> questionIds);
}
