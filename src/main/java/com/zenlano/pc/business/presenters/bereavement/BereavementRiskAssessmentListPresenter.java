/*
 * Lists a visit's bereavement risk assessments and lets the user open one as a report or start a
 * new assessment form. init loads the form IDs and category for the bereavement risk assessment
 * location, and it loads the assessment models from the helper. It runs in the constructor and
 * again whenever a FormRunnerPresenter child finishes, after which the list and the empty label
 * are refreshed. The list count and row data both read the same model list.
 */
package com.zenlano.pc.business.presenters.bereavement;

import com.zenlano.business.ListHolder;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.bereavement.BereavementHelper;
import com.zenlano.pc.business.bereavement.BereavementRiskAssessmentModel;
import com.zenlano.pc.business.formrunner.AssessCategoriesModel;
import com.zenlano.pc.business.formrunner.FormRunnerFactory;
import com.zenlano.pc.business.formrunner.FormRunnerPresenter;
import com.zenlano.pc.business.formrunner.FormRunnerSingleton;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.business.presenters.reports.BereavementRiskAssessmentReportPresenter;
import com.zenlano.pc.constants.AssessmentLocation;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.AssessCategories;

import java.util.ArrayList;
import java.util.List;

public class BereavementRiskAssessmentListPresenter extends PCVisitItemBasePresenter{

    public static final int RECYCLERVIEW_ID = 1;
    public static final int TEXTVIEW_EMPTY_LABEL = 2;
    public static final int RECYCLERVIEW_ROW_TEXTVIEW_ASSESSMENT_DATE = 3;
    public static final int RECYCLERVIEW_ROW_TEXTVIEW_RISK_LEVEL = 4;
    public static final int RECYCLERVIEW_ROW_TEXTVIEW_DISCIPLINE = 5;
    /**
     * Row layout id that each ListHolder is created with in getListItemData.
     */
    public static final int RECYCLERVIEW_ROW_ID = 6;
    public static final int BUTTON_ADD = 7;

    private AssessCategoriesModel mAssessCategoriesModel;
    /**
     * Form IDs gathered from the matching categories; init clears it and fills it again each time
     * it runs.
     */
    private List<Integer> mBereavementRiskAssessmentForms = new ArrayList<Integer>(1);
    /**
     * Kept only if init finds no category; otherwise it is replaced by the last category's assess
     * ID.
     */
    private int mCategoryID = 119;
    private BereavementHelper mBereavementHelper;
    private List<BereavementRiskAssessmentModel> mRiskAssessmentModels;
    /**
     * Passed unchanged to FormRunnerFactory when a new assessment is launched.
     */
    private int mFormAnswerInstance;
    private String mDisplayName;

    public BereavementRiskAssessmentListPresenter(PCState pcstate,
                                                  BereavementHelper bereavementHelper,
                                                  int formAnswerInstance,
                                                  String displayName,
                                                  AssessCategoriesModel assessCategoriesModel) {
        super(pcstate);

        mAssessCategoriesModel = assessCategoriesModel;
        mBereavementHelper = bereavementHelper;
        mFormAnswerInstance = formAnswerInstance;
        mDisplayName = displayName;

        // Runs in the constructor so the models exist before onCreated and the list callbacks read
        // them.
        init();
    }

    private void init() {
        List<AssessCategories> assessCategories = mAssessCategoriesModel.getAssessCategoriesByLocation(new HDateTime(), AssessmentLocation.BEREAVEMENT_RISK_ASSESSMENT);
        // Clearing first stops repeated init calls after a child finishes from piling up duplicate
        // form IDs.
        mBereavementRiskAssessmentForms.clear();
        for (AssessCategories assessCategory : assessCategories) {
            mBereavementRiskAssessmentForms.add(assessCategory.getFormID());
            // The last category wins; for example, categories with assess IDs 5 and then 8 leave
            // mCategoryID at 8.
            mCategoryID = assessCategory.getAssessID();
        }

        // Fetched again on every init, so after a form run the list shows whatever the helper now
        // returns.
        mRiskAssessmentModels = mBereavementHelper.getBereavementRiskAssessmentModels();
    }

    @Override
    public void setDefaultTitle() {
        _view.setTitle(mDisplayName);
    }

    @Override
    protected void onCreated(IBaseView view) {
        super.onCreated(view);
        populateControls();
        setEmptyLabelVisibility();
    }

    private void populateControls() {
        _view.setText(TEXTVIEW_EMPTY_LABEL, ResourceString.BEREAVEMENT_NO_RISK_ASSESSMENT_MSG.toString());
    }

    private void setEmptyLabelVisibility() {
        // A null or empty list hides the list view and shows the empty-state label instead;
        // otherwise the reverse.
        if(Utilities.isNullOrEmpty(mRiskAssessmentModels)) {
            _view.setVisible(RECYCLERVIEW_ID, IBaseView.VisibilityType.GONE);
            _view.setVisible(TEXTVIEW_EMPTY_LABEL, IBaseView.VisibilityType.VISIBLE);
        } else {
            _view.setVisible(RECYCLERVIEW_ID, IBaseView.VisibilityType.VISIBLE);
            _view.setVisible(TEXTVIEW_EMPTY_LABEL, IBaseView.VisibilityType.GONE);
        }
    }

    @Override
    public Object getListItemData(int listId, int row) {

        // Row indexes straight into mRiskAssessmentModels, the same list that getListItemCount
        // sizes.
        BereavementRiskAssessmentModel riskAssessmentModel = mRiskAssessmentModels.get(row);
        ListHolder listHolder = new ListHolder(RECYCLERVIEW_ROW_ID);

        // Each row text is a resource label followed by the value; the date is formatted with the
        // month/day/year pattern.
        String assessmentDate = ResourceString.BEREAVEMENT_ASSESSMENTS_DATE_LABEL.toString() +
                HDateTime.DateFormat_MDYYYY.format(riskAssessmentModel.getRiskAssessmentDate());
        listHolder.setText(RECYCLERVIEW_ROW_TEXTVIEW_ASSESSMENT_DATE, assessmentDate);

        String assessmentRiskLevel = ResourceString.BEREAVEMENT_RISK_LEVEL_LABEL.toString() +
                riskAssessmentModel.getRiskAssessmentRiskLevel();
        listHolder.setText(RECYCLERVIEW_ROW_TEXTVIEW_RISK_LEVEL, assessmentRiskLevel);

        // String concatenation turns the resource into text through its toString, as the explicit
        // calls above do.
        String assessmentDiscipline = ResourceString.BEREAVEMENT_DISCIPLINE_LABEL +
                riskAssessmentModel.getRiskAssessmentDiscipline();
        listHolder.setText(RECYCLERVIEW_ROW_TEXTVIEW_DISCIPLINE, assessmentDiscipline);

        return listHolder;
    }

    @Override
    public int getListItemCount(int listId) {
        return mRiskAssessmentModels.size();
    }

    @Override
    public boolean onButtonPressed(int controlId) {
        // The controlId is not checked, so every button press launches a new assessment. Any
        // exception is shown in an error box and logged, and the press is always reported as
        // handled.
        try{
            launchBereavementRiskAssmt();
        } catch(Exception e) {
            _view.showMessageBox(ResourceString.bereavement_assmt_error.toString(), IBaseView.IconType.ERROR);
            Logger.error(this.getClass().getName(), e);
        }
        return  true;
    }

    @Override
    public void onListItemClick(int listId, int row, Object data) {
        // Opens the report for the model at the clicked row; returning from it does not trigger a
        // reload, because childFinished only reacts to form runners.
        _view.startView(ViewTypes.BEREAVEMENT_RISK_ASSESSMENT_REPORT, new BereavementRiskAssessmentReportPresenter(_pcstate, mRiskAssessmentModels.get(row)));
    }

     /**
     * Called when the user clicks on the risk assessment button
     */
    private void launchBereavementRiskAssmt() throws Exception{

        // Several forms only produce a warning, and all of them are still passed to the form
        // runner.
        if(mBereavementRiskAssessmentForms.size() > 1) {
            Logger.warning(logTag(), "Multiple Bereavement Risk Assessment forms detected: " + Utilities.join(mBereavementRiskAssessmentForms));
        }

        // The shared form runner state is cleared before a new runner is built.
        FormRunnerSingleton.clear();

        _view.startWorkInProgress(ResourceString.PLEASE_WAIT.toString());
        try {
            FormRunnerPresenter assessmentPresenter = FormRunnerFactory.getInstance(_pcstate, mDisplayName, mBereavementRiskAssessmentForms, FormType.BEREAVEMENT_RISK_ASSESSMENT, mCategoryID, mFormAnswerInstance);
            _view.startView(ViewTypes.FormRunner, assessmentPresenter);
        } finally {
            // The finally block closes the progress indicator even when the factory or startView
            // throws; the exception still reaches onButtonPressed.
            _view.finishWorkInProgress();
        }
    }

    @Override
    public void childFinished(IBasePresenter child) {
        // Only a finished form run can add assessments, so only that kind of child triggers a
        // reload.
        if(child instanceof FormRunnerPresenter) {
            init();
            _view.refreshList(RECYCLERVIEW_ID, -1);
            // Recomputed after the reload because the list may have gone from empty to non-empty.
            setEmptyLabelVisibility();
        }
    }
}
