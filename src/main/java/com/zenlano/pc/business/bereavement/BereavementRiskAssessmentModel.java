/*
 * Describes one bereavement risk assessment: its date, assessor, discipline, name, total score and
 * risk level. With an assessment ID, the constructor loads detail rows from stored history. With a
 * null ID, it turns the bereavement form answers for the current visit into rows of the same
 * history type. Date, assessor and discipline come from the first row. Score and level are
 * computed from all rows and cached, and the level is looked up through
 * BereavementRiskLevelsModel.
 */
package com.zenlano.pc.business.bereavement;

import com.zenlano.android.pc.datasource.bereavement.BereavementRiskAssessmentDataSource;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.formrunner.FormQuestionsModel;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.IFormAnswers;
import com.zenlano.pc.interfaces.lw.bereavement.BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions;

import java.util.ArrayList;
import java.util.List;

public class BereavementRiskAssessmentModel {
    private String mAssessmentName;
    private HDateTime mAssessmentDate;
    private Integer mAssessmentId;
    private Integer mAssessmentTotalScore;
    private String mAssessmentRiskLevel;

    private String mAssessmentCreatedBy;
    private String mAssessmentDiscipline;

    private List<BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions> mRiskAssessmentDetails;

    private BereavementRiskAssessmentDataSource mDataSource;
    private BereavementRiskLevelsModel mBereavementRiskLevelsModel;
    private PCState mPCState;
    /**
     * Used only when no assessment ID is given, and must then be non-null because
     * convertFormAnswers reads its question IDs.
     */
    private FormQuestionsModel mFormQuestionsModel;

    public BereavementRiskAssessmentModel(BereavementRiskAssessmentDataSource dataSource,
                                          BereavementRiskLevelsModel bereavementRiskLevelsModel,
                                          Integer bereavementRiskAssessmentId,
                                          PCState pcState,
                                          FormQuestionsModel formQuestionsModel) {
        mDataSource = dataSource;
        mBereavementRiskLevelsModel = bereavementRiskLevelsModel;
        mPCState = pcState;
        mFormQuestionsModel = formQuestionsModel;
        init(bereavementRiskAssessmentId);
    }

    private void init(Integer bereavementRiskAssessmentId) {
        mAssessmentId = bereavementRiskAssessmentId;
        mRiskAssessmentDetails = getRiskAssessmentDetails();
        // With no rows, the date, assessor, name and level stay null; BereavementHelper uses the
        // null date to drop such assessments.
        if (Utilities.isNullOrEmpty(mRiskAssessmentDetails)) {
            return;
        }
        mAssessmentDate = mRiskAssessmentDetails.get(0).getBcrAssessmentDate();
        mAssessmentDiscipline
                = mRiskAssessmentDetails.get(0).getBcrAssessmentDiscipline();
        mAssessmentCreatedBy
                = mRiskAssessmentDetails.get(0).getBcrAssessedBy();

        // Runs after the rows are loaded because the level is derived from the score summed over
        // those rows.
        mAssessmentName = getRiskAssessmentName();
        mAssessmentRiskLevel = getRiskAssessmentRiskLevel();
    }

    /**
     * Loads on first use and caches the result. An empty result is fetched again on the next call,
     * because the empty check repeats.
     */
    public List<BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions> getRiskAssessmentDetails() {
        if (Utilities.isNullOrEmpty(mRiskAssessmentDetails)) {
            if (mAssessmentId != null) {
                mRiskAssessmentDetails = mDataSource.getBereavementRiskAssessmentHistoryDetailsByAssessmentId(mAssessmentId.intValue());
            } else {
                mRiskAssessmentDetails = convertFormAnswers();
            }
        }
        return mRiskAssessmentDetails;
    }

    private List<BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions> convertFormAnswers() {
        List<BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions> entries = new ArrayList<BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions>();
        // Convert the form answers to risk assessment history entries
        List<Integer> questionIds = mFormQuestionsModel.getQuestionIDs();
        // Outside a visit, -1 is passed in place of a visit ID.
        int csvId = -1;
        if (mPCState.isInVisit()) csvId = mPCState.Visit.getCsvID();
        List<IFormAnswers> answers = mDataSource.getFormAnswersForAssessment(csvId, FormType.BEREAVEMENT_RISK_ASSESSMENT, questionIds);
        for (IFormAnswers answer : answers) {
            BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions entry
                    = new BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions();
            // A form answer of '1' maps to 'N', anything else to 'Y'.
            entry.setBcrdAnswer(answer.getAnswer().charAt(0) == '1' ? 'N' : 'Y');
            // Assessor and discipline come from the current agent, not from the answer, and the
            // answer's insert date becomes the assessment date.
            entry.setBcrAccessedBy(mPCState.Agent.getAgentNameWithSignatureTitle());
            entry.setBcrdWeight(answer.getscore());
            entry.setBcrAssessmentDate(answer.getOriginalInsertDate());
            entry.setBcrAssessmentDiscipline(mPCState.Agent.getDisciplineCode());
            // Each answer's question ID must match one of the form's questions, since its
            // description is read without a null check.
            entry.setBrqQuestion(mFormQuestionsModel.getQuestionByQID(answer.getQuestionID()).getDescription());
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Computed on first use and cached. It stays null when there are no rows, because there is
     * then no score to map.
     */
    public String getRiskAssessmentRiskLevel() {
        if (Utilities.isNullOrEmpty(mAssessmentRiskLevel)) {
            Integer score = getRiskAssessmentScore();
            if (score != null) {
                mAssessmentRiskLevel = loadAssessmentRiskLevelByScore(score);
            }
        }

        return mAssessmentRiskLevel;
    }

    /**
     * Adds the weight of each row answered 'Y', while rows answered 'N' add 0. Example: weights 3,
     * 2 and 5 answered Y, N, Y give 8. With no rows the total stays null rather than 0.
     */
    public Integer getRiskAssessmentScore() {
        if (mAssessmentTotalScore == null) {
            int riskAssessmentScore = 0;
            boolean riskAssessmentCompleted = false;
            for (BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions history : mRiskAssessmentDetails) {
                riskAssessmentScore += history.getBcrdAnswer().equals(Character.valueOf('Y')) ?
                        history.getBcrdWeight() : 0;
                riskAssessmentCompleted = true;
            }
            if (riskAssessmentCompleted) {
                mAssessmentTotalScore = riskAssessmentScore;
            }
        }

        return mAssessmentTotalScore;
    }

    private String loadAssessmentRiskLevelByScore(int score) {
        return mBereavementRiskLevelsModel.getRiskLevelByScore(score);
    }

    public HDateTime getRiskAssessmentDate() {
        return mAssessmentDate;
    }

    public String getRiskAssessmentCreatedBy() {
        return mAssessmentCreatedBy;
    }

    public String getRiskAssessmentDiscipline() {
        return mAssessmentDiscipline;
    }

    /**
     * The name comes from a single data-source call with no assessment ID, so every assessment
     * shows the same name.
     */
    public String getRiskAssessmentName() {
        if (Utilities.isNullOrEmpty(mAssessmentName)) {
            mAssessmentName = mDataSource.getBereavementRiskAssessmentName();
        }

        return mAssessmentName;
    }
}
