/*
 * Collects the patient's bereavement risk assessments into one list, newest first. Each stored
 * assessment ID becomes a model loaded from history, kept only if it has a date. Then, when a
 * bereavement category applies now, one more model is built from that category's form questions
 * and the answers on record, kept only if it yields entries. The data source and PC state given to
 * the constructor are shared by every model built.
 */
package com.zenlano.pc.business.bereavement;

import com.zenlano.android.pc.datasource.bereavement.BereavementRiskAssessmentDataSource;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.formrunner.AssessCategoriesModel;
import com.zenlano.pc.business.formrunner.FormQuestionsModel;
import com.zenlano.pc.business.formrunner.FormRunnerHelper;
import com.zenlano.pc.business.formrunner.delegates.LoadQuestionsForm;
import com.zenlano.pc.constants.AssessmentLocation;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.AssessCategories;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BereavementHelper {

    public static final int BEREAVEMENT_RISK_ASSMT_CATEGORY_ID = 119;
    private BereavementRiskAssessmentDataSource mDataSource;
    private AssessCategoriesModel mAssessCategoriesModel;
    private PCState mPCState;

    public BereavementHelper(BereavementRiskAssessmentDataSource dataSource, AssessCategoriesModel assessCategoriesModel, PCState pcState) {
        mDataSource = dataSource;
        mAssessCategoriesModel = assessCategoriesModel;
        mPCState = pcState;
    }

    /**
     * Static wrapper; the parsing itself happens in the BereavementContactParameters constructor.
     */
    public static BereavementContactParameters getBereavementContactParamsFromUrl(String urlParameters) {
        return new BereavementContactParameters(urlParameters);
    }

    public List<BereavementRiskAssessmentModel> getBereavementRiskAssessmentModels() {
        List<BereavementRiskAssessmentModel> riskAssessmentModels = new ArrayList<BereavementRiskAssessmentModel>();

        // Each stored assessment gets its own risk-levels model, so the levels are loaded from the
        // data source again for each one.
        for (int assessmentId : mDataSource.getBereavementRiskAssessments()) {
            BereavementRiskAssessmentModel model = new BereavementRiskAssessmentModel(mDataSource, new BereavementRiskLevelsModel(mDataSource), assessmentId, mPCState, null);
            // A null date means no history rows were found for that ID, so the model is dropped.
            // This also keeps null dates out of the comparator below.
            if (model.getRiskAssessmentDate() != null) {
                riskAssessmentModels.add(model);
            }
        }

        FormQuestionsModel formQuestionsModel = getFormQuestionModel();
        if (formQuestionsModel != null) {
            // Passing a null ID makes the model build its rows from form answers instead of stored
            // history.
            BereavementRiskAssessmentModel model = new BereavementRiskAssessmentModel(mDataSource, new BereavementRiskLevelsModel(mDataSource), null, mPCState, formQuestionsModel);
            if (!Utilities.isNullOrEmpty(model.getRiskAssessmentDetails())) {
                riskAssessmentModels.add(model);
            }
        }

        sortAssessments(riskAssessmentModels);

        return riskAssessmentModels;
    }

    /**
     * Orders newest first: an earlier left date returns 1, which places it after the later one.
     * Equal dates keep their relative order because Collections.sort is stable.
     */
    private void sortAssessments(final List<BereavementRiskAssessmentModel> riskAssessmentModels) {
        Collections.sort(riskAssessmentModels, new Comparator<Object>() {
            @Override
            public int compare(Object left, Object right) {
                BereavementRiskAssessmentModel leftModel = (BereavementRiskAssessmentModel) left;
                BereavementRiskAssessmentModel rightModel = (BereavementRiskAssessmentModel) right;

                HDateTime leftAssessmentDate = leftModel.getRiskAssessmentDate();
                HDateTime rightAssessmentDate = rightModel.getRiskAssessmentDate();

                if (leftAssessmentDate.before(rightAssessmentDate)) {
                    return 1;
                } else if (leftAssessmentDate.after(rightAssessmentDate)) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * Uses the first bereavement category that applies now. Returns null when no category
     * applies.
     */
    private FormQuestionsModel getFormQuestionModel() {
        // The helper exists only so LoadQuestionsForm can load questions for the bereavement risk
        // assessment form type; null and 0 are passed for its other arguments.
        FormRunnerHelper helper = new FormRunnerHelper(null, mDataSource.getDB(), mPCState, FormType.BEREAVEMENT_RISK_ASSESSMENT, 0, null, null);
        LoadQuestionsForm loadQuestionsForm = new LoadQuestionsForm(mDataSource.getDB(), helper);
        // Categories are looked up for the current time, so which form is used depends on when
        // this runs.
        List assessCategoriesList = mAssessCategoriesModel.getAssessCategoriesByLocation(new HDateTime(), AssessmentLocation.BEREAVEMENT_RISK_ASSESSMENT);
        if (assessCategoriesList.isEmpty()) {
            return null;
        }
        // When several categories apply, only the first in the returned list is used.
        AssessCategories cat = (AssessCategories) assessCategoriesList.get(0);
        List questions = loadQuestionsForm.loadQuestions(cat.getFormID());
        return new FormQuestionsModel(questions);
    }
}
