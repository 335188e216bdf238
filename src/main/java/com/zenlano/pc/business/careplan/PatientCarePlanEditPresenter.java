/*
 * Runs the editing screen for one care-plan problem set. The screen shows a list of goals, and
 * each goal holds a nested list of interventions. The view asks for row counts and row data
 * through the list callbacks, and each getRowData call builds a fresh ListHolder from the edit
 * model, so selection, focus, validators and card layouts are worked out again on every rebind.
 * User events (row clicks, focus changes, text edits, chip checks, split-button saves and overflow
 * menus) update the edit model first and then push targeted refreshes back to the view. Goals and
 * interventions are added through a multi-select picker whose result comes back in childFinished.
 * All saves go through saveProblemSet, and the result code set on close tells the caller whether
 * anything was saved or deleted.
 */
package com.zenlano.pc.business.careplan;

import com.zenlano.android.pc.datasource.CarePlanDataSource;
import com.zenlano.android.pc.datasource.PatientCarePlanDataSource;
import com.zenlano.android.pc.datasource.PrimaryPatientCarePlanDataSource;
import com.zenlano.business.ListHolder;
import com.zenlano.business.SplitButtonItem;
import com.zenlano.business.SplitButtonTemplate;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HEditAlertDialogResult;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.reports.PatientCarePlanReportPresenter;
import com.zenlano.pc.constants.PatientCarePlanStatus;
import com.zenlano.pc.constants.PatientCarePlanViewMode;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanGoals;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanInterventions;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanInterventions;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanInterventionsDocumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One instance edits one problem set for its whole life. The models and the view mode are fixed in
 * the constructor. Goal and intervention selection is stored in mModel and not in fields here.
 */
public class PatientCarePlanEditPresenter extends PCBasePresenter {
    /**
     * Ids 51 to 54 sit above the goal-row ids (1 to 9) and the intervention-row ids (20 to 41).
     * Screen views, row views and menu options therefore share one numeric space with no
     * overlapping values.
     */
    public final static int TEXTVIEW_EMPTY_LABEL =51;
    public final static int ADD_GOAL_BUTTON =52;
    private final static int MENU_OPTION_VIEW_CARE_PLAN=53;
    private final static int MENU_OPTION_DELETE_PROBLEM=54;
    /**
     * These are resource color names, resolved when a row is bound. The warning color tints the
     * Provided label of an intervention whose documentation is required but missing, and the
     * normal color restores it.
     */
    private final static String CHIP_STROKE_COLOR_NORMAL = "TextColorNormal";
    private final static String CHIP_STROKE_COLOR_WARNING = "materialDesignErrorColor";

    /**
     * GOALS_RECYCLERVIEW_ID also addresses intervention rows when the view is refreshed or
     * focused, together with a goal position and an intervention position.
     */
    public final static int GOALS_RECYCLERVIEW_ID=1;
    public final static int GOAL_ROW_CARDVIEW=2;
    public final static int GOAL_ROW_INTERVENTION_LABEL=3;
    public final static int GOAL_ROW_BUTTON_ADD_INTERVENTION=4;
    public final static int GOAL_ROW_TEXTINPUTLAYOUT_GOAL=5;
    public final static int GOAL_ROW_EDITTEXT_GOAL=6;
    public final static int GOAL_ROW_OVERFLOW_BUTTON=7;
    public final static int GOAL_ROW_OPTION_MENU_ID=8;
    public final static int GOAL_ROW_OPTION_MENU_DELETE=9;


    /**
     * Events from intervention cards arrive with INTERVENTIONS_RECYCLERVIEW_ID as their list id.
     * Focus, validator, text and refresh calls back to the view address the same cards through
     * GOALS_RECYCLERVIEW_ID and both positions.
     */
    public final static int INTERVENTIONS_RECYCLERVIEW_ID=20;
    public final static int INTERVENTION_ROW_CARDVIEW=21;
    public final static int INTERVENTION_ROW_TEXTINPUTLAYOUT_INTERVENTION_TEXT=22;
    public final static int INTERVENTION_ROW_EDITTEXT_INTERVENTION_TEXT=23;
    public final static int INTERVENTION_ROW_OVERFLOW_BUTTON=24;
    public final static int INTERVENTION_ROW_OPTION_MENU_ID=25;
    public final static int INTERVENTION_ROW_OPTION_MENU_DELETE=26;
    public final static int INTERVENTION_ROW_OPTION_MENU_RESOLVE=27;
    public final static int INTERVENTION_ROW_OPTION_MENU_EDIT=28;
    public final static int INTERVENTION_ROW_CHIP_GROUP=29;
    public final static int INTERVENTION_ROW_CHIP_YES=30;
    public final static int INTERVENTION_ROW_CHIP_NO=31;
    public final static int INTERVENTION_ROW_BUTTON_CANCEL=32;
    public final static int INTERVENTION_ROW_BUTTON_SAVE=33;
    public final static int INTERVENTION_ROW_EDITTEXT_DETAILS=34;
    public final static int INTERVENTION_ROW_TEXTINPUTLAYOUT_DETAILS=35;
    /**
     * The COLLAPSED, DEFAULT and EDIT views are switched together by the setVisibilityFor helpers
     * to choose one of three card layouts.
     */
    public final static int INTERVENTION_ROW_COLLAPSED_TEXT_VIEW =36;
    public final static int INTERVENTION_ROW_COLLAPSED_VIEW=37;
    public final static int INTERVENTION_ROW_DEFAULT_VIEW=38;
    public final static int INTERVENTION_ROW_EDIT_VIEW=39;
    public static final int INTERVENTION_ROW_PROVIDED_LABEL =40;
    public static final int INTERVENTION_ROW_DOCUMENTATION_REQUIRED_LABEL = 41;

    // table names and column names
    private final static String TABLE_NAME_GOAL = "PatientCarePlanGoals";
    /**
     * The schema length of this column caps the reason typed when a goal is resolved in
     * promptForGoalDocumentationIfRequired.
     */
    private final static String COLUMN_NAME_GOAL_REASON = "statusReason";

    /**
     * Edit model behind every callback. It holds the problem set's goals and interventions,
     * current and previous selection, validators, cached documentation and dirty flags.
     */
    private PatientCarePlanEditModel mModel;
    /**
     * Receives the whole edited problem set in saveProblemSet and saves it. It also deletes the
     * problem, and it supplies the flag that makes intervention documentation mandatory.
     */
    private PatientCarePlanModel mProblemModel;
    /**
     * Replaced on every picker launch and read back in onMultiSelectFinished to tell goal results
     * from intervention results. A second launch before the first picker returns would overwrite
     * the type used to route the first result.
     */
    private PatientCarePlanMultiSelectPickerModel mPickerModel;
    /**
     * True when the problem set starts with no goals, so the goal picker opens once when the
     * screen is created. Both picker launch methods clear it.
     */
    private boolean mLaunchAddOnInitialLoad;
    /**
     * Taken once from a null problem-set ID at construction. It decides whether onMenuSetup offers
     * the Delete Problem item; deleting goals later does not change it.
     */
    private boolean mProblemDoesNotAlreadyExist;
    /**
     * Set by the row Cancel button just before the soft keyboard is hidden. onKeyboardClosed uses
     * it to tell a cancel apart from an ordinary keyboard dismissal, and clears it after every
     * keyboard close.
     */
    private boolean mHideShouldCancelIntervention = false;
    /**
     * Becomes true after any call to saveProblemSet. A later back press with no pending edits then
     * closes with CancelAfterDataSaved instead of Cancel, so the caller still learns that data was
     * written.
     */
    private boolean mProblemSetUpdated = false;
    /**
     * InVist mode chooses among three intervention card layouts. Any other mode shows every card
     * collapsed. OutOfVisit mode also turns intervention selection into a no-op in
     * selectAndSetupIntervention.
     */
    private PatientCarePlanViewMode mViewMode;
    /**
     * Read once from the problem model. When it is false, the documentation-required warning is
     * never set up, and the routine that hides it returns without touching the row.
     */
    private boolean mRequireAllInterventionsToBeAddressed;

    PatientCarePlanEditPresenter(PCState state, PatientCarePlanEditModel model, PatientCarePlanModel problemModel,
                                 PatientCarePlanViewMode viewMode){
        super(state);
        mModel = model;
        mProblemModel = problemModel;
        // Computed before onCreated so that the first display can open the goal picker. For
        // example, a new problem whose goal list is null or empty opens the picker straight away.
        mLaunchAddOnInitialLoad = Utilities.isNullOrEmpty(model.getProblemSet().getGoals());
        // A null ID is what enables the Delete Problem menu item later.
        mProblemDoesNotAlreadyExist = mModel.getProblemSet().getID() == null;
        mViewMode = viewMode;
        mRequireAllInterventionsToBeAddressed = mProblemModel.requireAllInterventionsToBeAddressed();
    }

    @Override
    protected void onCreated(IBaseView view) {
        super.onCreated(view);
        // The empty label is set before the picker opens, so the screen behind the picker already
        // shows the no-goals message when the goal list is empty.
        setupEmptyLabel();

        if (mLaunchAddOnInitialLoad) {
            launchGoalsPicker();
        }
    }

    /**
     * Switches between the goal list and the no-goals message. It runs again after goals are added
     * or deleted, so deleting the last goal brings the message back.
     */
    private void setupEmptyLabel(){
        if (!Utilities.isNullOrEmpty(mModel.getProblemSet().getGoals())){
            _view.setVisible(GOALS_RECYCLERVIEW_ID, IBaseView.VisibilityType.VISIBLE);
            _view.setVisible(TEXTVIEW_EMPTY_LABEL, IBaseView.VisibilityType.GONE);
        }else {
            // show no goals message
            _view.setVisible(GOALS_RECYCLERVIEW_ID, IBaseView.VisibilityType.GONE);
            _view.setText(TEXTVIEW_EMPTY_LABEL, ResourceString.patient_careplan_no_goals.toString());
            _view.setVisible(TEXTVIEW_EMPTY_LABEL, IBaseView.VisibilityType.VISIBLE);
        }
    }

    private void launchGoalsPicker(){
        // reset flag so picker not launched on return
        mLaunchAddOnInitialLoad = false;

        // Seeded with the current goals, the template goals and the problem text. The empty string
        // sits where the intervention picker passes the goal text. The model is kept in
        // mPickerModel so the returned selection can be routed by picker type.
        mPickerModel = new PatientCarePlanMultiSelectPickerModel(CarePlanItemType.Goal,
                mModel.getProblemSet().getGoals(), mModel.getTemplateCarePlanGoals(),
                mModel.getProblemSet().getText(), true, "", mProblemModel, mModel);
        _view.startView(ViewTypes.PatientCarePlanMultiSelectPicker,
                new PatientCarePlanMultiSelectPickerPresenter<CarePlanGoals>(_pcstate, mPickerModel));
    }

    @Override
    public void setDefaultTitle() {
        _view.setTitle(mModel.getProblemSet().getText());
    }

    @Override
    public int getListItemCount(int listID) {
        // listID is not checked, so this returns the goal count for any list id.
        return mModel.getProblemSet().getGoals().size();
    }

    @Override
    public int getListItemCount(int listID, int groupPosition) {
        // groupPosition indexes the goal list directly, so an out-of-range position throws from
        // List.get.
        return mModel.getProblemSet().getGoals().get(groupPosition).getInterventions().size();
    }

    @Override
    public Object getListItemData(int listID, int rowPosition) {
        // Only the goal list is served here. Any other list id gets null.
        switch (listID) {
            case GOALS_RECYCLERVIEW_ID:
                return getRowData(rowPosition);
            default:
                return null;
        }
    }

    private ListHolder getRowData(int rowPosition) {
        // Each goal card is built from scratch from the model, so a rebind shows the current
        // selection, validators and overflow state and not values from the row's last bind.
        ListHolder listHolder = new ListHolder(GOAL_ROW_CARDVIEW);

        PatientCarePlanProblemSetGoal goal = mModel.getProblemSet().getGoals().get(rowPosition);
        setupGoalText(listHolder, goal);
        setupInterventionLabel(listHolder, goal);
        // The Add Intervention button is made clickable on every goal card, whatever the view mode
        // or goal state.
        listHolder.setClickable(GOAL_ROW_BUTTON_ADD_INTERVENTION, true);
        setGoalOverflowButtonVisibility(listHolder, goal);

        return listHolder;
    }

    private void setupGoalText(ListHolder listHolder, PatientCarePlanProblemSetGoal goal) {
        listHolder.setText(GOAL_ROW_EDITTEXT_GOAL, goal.getText());
        // Focus goes to the goal text only when this goal is selected and no intervention is
        // selected. Selecting an intervention under the goal moves focus to the intervention's
        // text field.
        listHolder.setFocus(GOAL_ROW_EDITTEXT_GOAL,
                mModel.isGoalCurrentlySelected(goal) && !mModel.hasSelectedIntervention());
        setupTextValidations(listHolder, goal);
    }

    private void setupTextValidations(ListHolder listHolder, PatientCarePlanProblemSetGoal goal) {
        PatientCarePlanTextInputValidator goalValidator = mModel.getGoalValidator(goal);
        // The character counter is enabled only for the selected goal, so unselected cards show no
        // counter.
        goalValidator.setEnableCounter(mModel.isGoalCurrentlySelected(goal));
        // The input's max length comes from the validator, so the typing limit and the validation
        // limit are the same number.
        listHolder.setTextInputMaxLength(GOAL_ROW_EDITTEXT_GOAL, goalValidator.getCharactersMaxLength());
        listHolder.setTextInputFilterWithoutCarriageReturns(GOAL_ROW_EDITTEXT_GOAL, CarePlanItemType.Goal.CharacterFiltersRegex);
        listHolder.setTextInputValidator(GOAL_ROW_TEXTINPUTLAYOUT_GOAL, goalValidator);
    }

    private void setupInterventionLabel(ListHolder listHolder, PatientCarePlanProblemSetGoal goal) {
        // The label text comes from the model and is rewritten in addInterventions after new
        // interventions arrive.
        listHolder.setText(GOAL_ROW_INTERVENTION_LABEL, mModel.getInterventionLabelForGoal(goal));
    }

    @Override
    public Object getListItemData(int listID, int groupPosition, int childPosition) {
        switch (listID){
            case INTERVENTIONS_RECYCLERVIEW_ID:
                return getRowData(groupPosition, childPosition);
            default:
                return null;
        }
    }

    private ListHolder getRowData(int groupPosition, int childPosition) {
        // Builds one intervention card. It sets the text and validators, then the documentation
        // state, then the buttons, then the layout visibility. The documentation is looked up once
        // and shared by these steps.
        ListHolder listHolder = new ListHolder(INTERVENTION_ROW_CARDVIEW);

        PatientCarePlanProblemSetIntervention intervention = mModel.getGoal(groupPosition).getInterventions().get(childPosition);
        PatientCarePlanInterventionsDocumentation interventionDocumentation = mModel.getInterventionDocumentation(intervention);
        setupInterventionText(listHolder, intervention);
        setInterventionDocumentation(listHolder, intervention, interventionDocumentation);
        setupInterventionDocumentationButtons(listHolder, intervention, interventionDocumentation);
        setCardVisibility(listHolder, intervention, interventionDocumentation);
        listHolder.hideListMenuItems(INTERVENTION_ROW_CARDVIEW);

        return listHolder;
    }

    private void setGoalOverflowButtonVisibility(ListHolder listHolder, PatientCarePlanProblemSetGoal goal) {
        // Only goals whose ID is null show the overflow button. Goals with an ID have it set to
        // GONE.
        if (goal.getID() == null)
            listHolder.setVisibility(GOAL_ROW_OVERFLOW_BUTTON, IBaseView.VisibilityType.VISIBLE);
        else
            listHolder.setVisibility(GOAL_ROW_OVERFLOW_BUTTON, IBaseView.VisibilityType.GONE);
    }

    private void setupInterventionText(ListHolder listHolder, PatientCarePlanProblemSetIntervention intervention) {
        setupTextValidations(listHolder, intervention);
        // The same text feeds both the collapsed label and the editable field, so both layouts
        // show identical wording.
        listHolder.setText(INTERVENTION_ROW_COLLAPSED_TEXT_VIEW, intervention.getText());
        listHolder.setText(INTERVENTION_ROW_EDITTEXT_INTERVENTION_TEXT, intervention.getText());
        listHolder.setFocus(INTERVENTION_ROW_EDITTEXT_INTERVENTION_TEXT,
                mModel.isInterventionCurrentlySelected(intervention));
    }

    private void setupTextValidations(ListHolder listHolder, PatientCarePlanProblemSetIntervention intervention) {
        // Each intervention has two validators, one for the intervention text and one for the
        // outcome details field. Both counters follow the selection, so only the selected card
        // enables counting.
        boolean currentlySelected = mModel.isInterventionCurrentlySelected(intervention);
        PatientCarePlanTextInputValidator interventionValidator = mModel.getInterventionValidator(intervention);
        interventionValidator.setEnableCounter(currentlySelected);
        listHolder.setTextInputMaxLength(INTERVENTION_ROW_EDITTEXT_INTERVENTION_TEXT, interventionValidator.getCharactersMaxLength());
        listHolder.setTextInputFilterWithoutCarriageReturns(INTERVENTION_ROW_EDITTEXT_INTERVENTION_TEXT, CarePlanItemType.Intervention.CharacterFiltersRegex);
        listHolder.setTextInputValidator(INTERVENTION_ROW_TEXTINPUTLAYOUT_INTERVENTION_TEXT, interventionValidator);

        PatientCarePlanTextInputValidator interventionOutcomeValidator = mModel.getInterventionOutcomeValidator(intervention);
        interventionOutcomeValidator.setEnableCounter(currentlySelected);
        listHolder.setTextInputMaxLength(INTERVENTION_ROW_EDITTEXT_DETAILS, interventionOutcomeValidator.getCharactersMaxLength());
        listHolder.setTextInputFilterWithoutCarriageReturns(INTERVENTION_ROW_EDITTEXT_DETAILS, CarePlanItemType.Intervention.CharacterFiltersRegex);
        listHolder.setTextInputValidator(INTERVENTION_ROW_TEXTINPUTLAYOUT_DETAILS, interventionOutcomeValidator);
    }

    private void setInterventionDocumentation(ListHolder listHolder, PatientCarePlanProblemSetIntervention intervention, PatientCarePlanInterventionsDocumentation interventionDocumentation) {
        // Documentation counts as answered only if it exists and wasProvided is non-null. In that
        // case the matching chip is checked, for example Yes when wasProvided is true, and the
        // details field shows the stored response. Otherwise the chips and details are cleared and
        // the required warning is considered.
        if (interventionDocumentation != null && interventionDocumentation.getWasProvided() != null) {
            boolean wasProvided = Utilities.toBoolean(interventionDocumentation.getWasProvided());
            listHolder.setChipGroup(INTERVENTION_ROW_CHIP_GROUP, wasProvided ? INTERVENTION_ROW_CHIP_YES : INTERVENTION_ROW_CHIP_NO);
            listHolder.setText(INTERVENTION_ROW_EDITTEXT_DETAILS, mModel.getInterventionDocumentationResponse(interventionDocumentation));
            hideInterventionDocumentationRequiredWarning(listHolder);
        } else {
            // Both the chip group and the details field are reset here, so an unanswered card does
            // not keep values from an earlier bind of the same holder.
            listHolder.clearChipGroup(INTERVENTION_ROW_CHIP_GROUP);
            listHolder.setText(INTERVENTION_ROW_EDITTEXT_DETAILS, "");
            setupInterventionDocumentationRequiredWarning(listHolder, intervention);
        }
    }

    private void setupInterventionDocumentationRequiredWarning(ListHolder listHolder, PatientCarePlanProblemSetIntervention intervention) {
        // The warning needs both the problem-wide requirement and the model's check for this
        // intervention. It tints the Provided label, adds an asterisk to its text, marks both
        // chips as errored and shows the required label. For example, a label "Provided" becomes
        // "Provided*".
        if (mRequireAllInterventionsToBeAddressed && mModel.displayInterventionDocumentationRequiredWarning(intervention)) {
            listHolder.setForegroundColor(INTERVENTION_ROW_PROVIDED_LABEL,
                    BusinessApplication.getApplication().getSystem().Resources().getResourceColor(CHIP_STROKE_COLOR_WARNING));
            listHolder.setText(INTERVENTION_ROW_PROVIDED_LABEL,
                    String.format("%s*", ResourceString.patient_careplan_intervention_provided.toString()));
            listHolder.setChipHasError(INTERVENTION_ROW_CHIP_YES, true);
            listHolder.setChipHasError(INTERVENTION_ROW_CHIP_NO, true);
            listHolder.setVisibility(INTERVENTION_ROW_DOCUMENTATION_REQUIRED_LABEL, IBaseView.VisibilityType.VISIBLE);
        } else {
            hideInterventionDocumentationRequiredWarning(listHolder);
        }
    }

    private void hideInterventionDocumentationRequiredWarning(ListHolder listHolder) {
        // When documentation is not required, the warning is never shown, so there is nothing to
        // undo.
        if (!mRequireAllInterventionsToBeAddressed) { return; }
        // Each change made by the warning setup is reversed here: normal color, plain label text,
        // chips without errors and the required label GONE.
        listHolder.setForegroundColor(INTERVENTION_ROW_PROVIDED_LABEL,
                BusinessApplication.getApplication().getSystem().Resources().getResourceColor(CHIP_STROKE_COLOR_NORMAL));
        listHolder.setText(INTERVENTION_ROW_PROVIDED_LABEL, ResourceString.patient_careplan_intervention_provided.toString());
        listHolder.setChipHasError(INTERVENTION_ROW_CHIP_YES, false);
        listHolder.setChipHasError(INTERVENTION_ROW_CHIP_NO, false);
        listHolder.setVisibility(INTERVENTION_ROW_DOCUMENTATION_REQUIRED_LABEL, IBaseView.VisibilityType.GONE);
    }

    private void setupInterventionDocumentationButtons(ListHolder listHolder, PatientCarePlanProblemSetIntervention intervention, PatientCarePlanInterventionsDocumentation interventionDocumentation) {
        setupCancelButton(listHolder);
        setupSaveButton(listHolder, intervention, interventionDocumentation);
    }

    private void setupCancelButton(ListHolder listHolder) {
        listHolder.setClickable(INTERVENTION_ROW_BUTTON_CANCEL, true);
    }

    private void setupSaveButton(ListHolder listHolder, PatientCarePlanProblemSetIntervention intervention, PatientCarePlanInterventionsDocumentation interventionDocumentation) {
        // The template is rebuilt on every bind and offers SAVE and RESOLVE, with SAVE as the
        // default entry.
        listHolder.setSplitButtonTemplate(INTERVENTION_ROW_BUTTON_SAVE, getSplitButtonTemplate());
        // An entry is preselected only when the intervention has a status that is not in progress.
        // The stored status value is passed as the selected item, matching the status IDs used as
        // item IDs in getSplitButtonTemplate.
        if (mModel.hasInterventionStatus(intervention) && !mModel.interventionStatusInProgress(intervention))
            listHolder.setSplitButtonTemplateSelectedItem(INTERVENTION_ROW_BUTTON_SAVE,
                    intervention.getItem().getStatus());
        // Whether Save is enabled depends on the model's check of both the intervention and its
        // documentation. The same check runs again on each details edit and chip change.
        listHolder.setEnable(INTERVENTION_ROW_BUTTON_SAVE,
                mModel.allowSaveIntervention(intervention, interventionDocumentation));
        listHolder.setClickable(INTERVENTION_ROW_BUTTON_SAVE, true);
    }

    private SplitButtonTemplate getSplitButtonTemplate() {
        // Each item's ID is a status ID (InProgress for SAVE, Resolved for RESOLVE).
        // onListItemSplitButtonClick passes the received menu item id straight through as the
        // intervention status.
        List<SplitButtonItem> splitButtonItems = new ArrayList<>();

        SplitButtonItem saveItem = new SplitButtonItem(PatientCarePlanStatus.InProgress.ID,
                "SAVE", 305);
        splitButtonItems.add(saveItem);

        SplitButtonItem resolveItem = new SplitButtonItem(PatientCarePlanStatus.Resolved.ID,
                "RESOLVE", 306);
        splitButtonItems.add(resolveItem);

        return new SplitButtonTemplate(splitButtonItems, saveItem);
    }

    private void setCardVisibility(ListHolder listHolder, PatientCarePlanProblemSetIntervention intervention, PatientCarePlanInterventionsDocumentation interventionDocumentation) {
        // Only InVist mode chooses among the three layouts and updates the overflow button. Every
        // other mode gets the collapsed layout.
        if (mViewMode == PatientCarePlanViewMode.InVist)
            setCardViewVisibilityForInVisitMode(listHolder, intervention, interventionDocumentation);
        else
            setCardVisibilityForOutOfVisitMode(listHolder, intervention);
    }

    private void setCardVisibilityForOutOfVisitMode(ListHolder listHolder, PatientCarePlanProblemSetIntervention intervention) {
        setVisibilityForCollapsedView(listHolder);
    }

    private void setCardViewVisibilityForInVisitMode(ListHolder listHolder, PatientCarePlanProblemSetIntervention intervention, PatientCarePlanInterventionsDocumentation interventionDocumentation) {
        // Three cases apply. The selected card gets the default layout, plus the edit view when
        // documentation exists. An unselected card with documentation is collapsed. An unselected
        // card without documentation gets the default layout.
        if (mModel.isInterventionCurrentlySelected(intervention))
            setVisibilityForEditView(listHolder, interventionDocumentation);
        else if (interventionDocumentation != null)
            setVisibilityForCollapsedView(listHolder);
        else
            setVisibilityForDefaultView(listHolder);

        setInterventionCardOverFlowButtonVisibility(listHolder, intervention);
    }

    private void setInterventionCardOverFlowButtonVisibility(ListHolder listHolder, PatientCarePlanProblemSetIntervention intervention) {
        // Interventions with a null interventionId get the overflow button and an end padding of
        // 84 on the text layout. Interventions with an id have the button set to GONE.
        if (intervention.getItem().getInterventionId() == null) {
            listHolder.setVisibility(INTERVENTION_ROW_OVERFLOW_BUTTON, IBaseView.VisibilityType.VISIBLE);
            listHolder.setEndPadding(INTERVENTION_ROW_TEXTINPUTLAYOUT_INTERVENTION_TEXT, 84);
        } else
            listHolder.setVisibility(INTERVENTION_ROW_OVERFLOW_BUTTON, IBaseView.VisibilityType.GONE);
    }

    @Override
    public List<Integer> getListRowHiddenMenuItems(int groupPosition, int childPosition) {
        // Returns the menu item ids hidden for one intervention row. In InVist mode, Resolve and
        // Edit are hidden for every row. Otherwise Delete is hidden only when the item has an
        // interventionId. For example, out of visit, an item with a null interventionId hides
        // nothing.
        Integer[] menuitems = {};
        PatientCarePlanInterventions item = mModel.getGoal(groupPosition).getInterventions().get(childPosition).getItem();
        if (mViewMode == PatientCarePlanViewMode.InVist)
            menuitems = new Integer[]{INTERVENTION_ROW_OPTION_MENU_RESOLVE, INTERVENTION_ROW_OPTION_MENU_EDIT };
        else if (item.getInterventionId() != null ){
            menuitems = new Integer[]{INTERVENTION_ROW_OPTION_MENU_DELETE};
        }
        // With no ids to hide, this is a fixed-size empty list.
        return Arrays.asList(menuitems);
    }

    private void setVisibilityForEditView(ListHolder listHolder, PatientCarePlanInterventionsDocumentation interventionDocumentation) {
        // The edit view is shown only when documentation exists. An undocumented selected card
        // shows just the default view.
        listHolder.setVisibility(INTERVENTION_ROW_COLLAPSED_VIEW, IBaseView.VisibilityType.INVISIBLE);
        listHolder.setVisibility(INTERVENTION_ROW_DEFAULT_VIEW, IBaseView.VisibilityType.VISIBLE);
        listHolder.setVisibility(INTERVENTION_ROW_EDIT_VIEW, interventionDocumentation != null ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
    }

    private void setVisibilityForCollapsedView(ListHolder listHolder) {
        // This leaves the edit view's visibility unchanged.
        listHolder.setVisibility(INTERVENTION_ROW_COLLAPSED_VIEW, IBaseView.VisibilityType.VISIBLE);
        listHolder.setVisibility(INTERVENTION_ROW_DEFAULT_VIEW, IBaseView.VisibilityType.GONE);
    }

    private void setVisibilityForDefaultView(ListHolder listHolder) {
        listHolder.setVisibility(INTERVENTION_ROW_DEFAULT_VIEW, IBaseView.VisibilityType.VISIBLE);
        listHolder.setVisibility(INTERVENTION_ROW_COLLAPSED_VIEW, IBaseView.VisibilityType.INVISIBLE);
        listHolder.setVisibility(INTERVENTION_ROW_EDIT_VIEW, IBaseView.VisibilityType.GONE);
    }

    @Override
    public void onListItemClick(int listID, int position, Object data) {
        switch (listID) {
            // Tapping a goal card selects that goal, moves focus to its text and drops any
            // selected intervention.
            case GOALS_RECYCLERVIEW_ID:
                selectGoalAndClearIntervention(mModel.getGoal(position), true);
                break;
        }
    }

    private void promptForGoalDocumentationIfRequired(PatientCarePlanProblemSetGoal goal) {
        // Nothing happens for a null goal or when the model says no documentation is needed. A
        // cancelled or empty dialog also leaves the goal unchanged. Otherwise the typed text
        // becomes the goal's status reason, and the goal is marked Resolved and saved.
        if (goal == null || !mModel.goalRequiresDocumentation(goal)) { return; }

        String goalDocumentation = getUserDocumentationFromDialog(
                ResourceString.patient_careplan_resolve_goal_dialog_title.toString(),
                ResourceString.patient_careplan_resolve_dialog_edit_text_title.toString(),
                ResourceString.patient_careplan_resolve_goal_dialog_positive_button_text.toString(),
                BusinessApplication.getSchemaTableColumn(TABLE_NAME_GOAL, COLUMN_NAME_GOAL_REASON).getLength(),
                null,
                null);

        if (Utilities.isNullOrEmpty(goalDocumentation)) { return; }

        saveGoalDocumentation(goal, goalDocumentation, PatientCarePlanStatus.Resolved.ID);
    }

    private String getUserDocumentationFromDialog(String title, String editTextTitle, String positiveButtonText, int maxLength, PatientCarePlanTextInputValidator validator, String existingText) {
        // The view returns a result holding a value and the typed text. The text is used only when
        // the value is 0.
        final HEditAlertDialogResult result =  _view.showEditAlertDialog(title, editTextTitle, positiveButtonText,
                "[^\t\n\r\\x00-\\x7F\\xA0-\\xFF]", maxLength, existingText, validator);
        Integer resultValue = result.getResultValue();
        // A null value, or any value other than 0, yields null, which every caller treats as a
        // cancel. The null check also avoids unboxing a null Integer in the comparison.
        return resultValue != null && resultValue == 0 ? result.getResultText() : null;
    }

    // region Goal Selection
    private void selectGoalAndClearIntervention(PatientCarePlanProblemSetGoal goal, boolean setFocus) {
        // The goal is selected first. The selected intervention is then cleared, and the
        // previously selected intervention is cleaned up, which clears its dirty documentation.
        onGoalSelected(goal, setFocus);
        mModel.setSelectedIntervention(null);
        handlePreviouslySelectedIntervention();
    }

    private void onGoalSelected(PatientCarePlanProblemSetGoal goal, boolean setFocus) {
        // The model's selected goal is always updated, even when the early return below skips all
        // view work.
        mModel.setSelectedGoal(goal);

        // Reselecting the goal that was selected before skips the focus and validator changes, so
        // tapping the same goal twice does not reset its input.
        if (mModel.hasPreviouslySelectedGoal() && mModel.getPreviouslySelectedGoal().equals(goal)) return;

        handlePreviouslySelectedGoal();
        setupViewForSelectedGoal(goal, setFocus);
    }

    private void handlePreviouslySelectedIntervention() {
        // Runs only when the model records a previously selected intervention. Its dirty
        // documentation is dropped, then its counters, focus and row are reset.
        if (!mModel.hasPreviouslySelectedIntervention()) { return; }

        cancelPreviouslySelectedIntervention();
        setupViewForPreviouslySelectedIntervention();
    }

    private void cancelPreviouslySelectedIntervention() {
        // A clean intervention keeps its documentation. Only unsaved edits are discarded.
        if (!mModel.getPreviouslySelectedIntervention().isDirty()) { return; }
        mModel.clearInterventionDocumentation(mModel.getPreviouslySelectedIntervention());
    }

    private void setupViewForPreviouslySelectedIntervention() {
        // Counters are turned off and focus is removed before the refresh, so the refreshed row is
        // rebuilt as unselected.
        setupInputValidatorsForIntervention(mModel.getPreviouslySelectedGoal(), mModel.getPreviouslySelectedIntervention(), false);
        _view.setListItemViewFocus(GOALS_RECYCLERVIEW_ID, mModel.getPreviouslySelectedGoalPosition(),
                mModel.getPreviouslySelectedInterventionPosition(), INTERVENTION_ROW_EDITTEXT_INTERVENTION_TEXT, false);
        _view.refreshList(GOALS_RECYCLERVIEW_ID, mModel.getPreviouslySelectedGoalPosition(), mModel.getPreviouslySelectedInterventionPosition());
    }

    private void setupInputValidatorsForIntervention(PatientCarePlanProblemSetGoal goal, PatientCarePlanProblemSetIntervention intervention, boolean enableCounter) {
        // Both validators of the intervention get the same counter state. Positions are looked up
        // from the model at call time, not cached.
        PatientCarePlanTextInputValidator interventionValidator = mModel.getInterventionValidator(intervention);
        interventionValidator.setEnableCounter(enableCounter);
        PatientCarePlanTextInputValidator interventionOutcomeValidator = mModel.getInterventionOutcomeValidator(intervention);
        interventionOutcomeValidator.setEnableCounter(enableCounter);
        int groupPosition =  mModel.getGoalPosition(goal);
        int rowPosition = mModel.getInterventionPosition(goal, intervention);
        _view.setListItemInputValidator(GOALS_RECYCLERVIEW_ID, groupPosition, rowPosition, INTERVENTION_ROW_TEXTINPUTLAYOUT_INTERVENTION_TEXT, interventionValidator);
        _view.setListItemInputValidator(GOALS_RECYCLERVIEW_ID, groupPosition, rowPosition, INTERVENTION_ROW_TEXTINPUTLAYOUT_DETAILS, interventionOutcomeValidator);
    }

    private void setupInputValidatorsForGoal(PatientCarePlanProblemSetGoal goal, boolean enableCounter) {
        // Goal rows carry a single validator and are addressed by goal position alone.
        PatientCarePlanTextInputValidator goalValidator = mModel.getGoalValidator(goal);
        goalValidator.setEnableCounter(enableCounter);
        _view.setListItemInputValidator(GOALS_RECYCLERVIEW_ID, mModel.getGoalPosition(goal), GOAL_ROW_TEXTINPUTLAYOUT_GOAL, goalValidator);
    }

    private void handlePreviouslySelectedGoal() {
        // Does nothing when no goal was selected before, for example on the first selection.
        if (!mModel.hasPreviouslySelectedGoal()) return;

        setupViewForPreviouslySelectedGoal();
    }

    private void setupViewForPreviouslySelectedGoal() {
        // The previous goal's counter is turned off and its text field loses focus.
        setupInputValidatorsForGoal(mModel.getPreviouslySelectedGoal(), false);
        _view.setListItemViewFocus(GOALS_RECYCLERVIEW_ID, mModel.getPreviouslySelectedGoalPosition(),
                GOAL_ROW_EDITTEXT_GOAL, false);
    }

    private void setupViewForSelectedGoal(PatientCarePlanProblemSetGoal goal, boolean setFocus) {
        // The counter is always enabled. Focus is requested only when asked, because the
        // focus-change callbacks pass false: the field already has focus there.
        setupInputValidatorsForGoal(goal, true);
        if (setFocus)
            _view.setListItemViewFocus(GOALS_RECYCLERVIEW_ID, mModel.getGoalPosition(goal), GOAL_ROW_EDITTEXT_GOAL, true);
    }
    // endregion

    // region Intervention Selection
    @Override
    public void onListItemClick(int listId, int goalPosition, int interventionPosition, Object data) {
        // Tapping an intervention card selects it, unless it is already selected or the screen is
        // in OutOfVisit mode.
        switch (listId) {
            case INTERVENTIONS_RECYCLERVIEW_ID:
                PatientCarePlanProblemSetGoal goal = mModel.getGoal(goalPosition);
                selectAndSetupIntervention(goal, goal.getInterventions().get(interventionPosition), true);
                break;
        }
    }

    private void selectAndSetupIntervention(PatientCarePlanProblemSetGoal goal, PatientCarePlanProblemSetIntervention intervention, boolean setFocus) {
        // Both guards come first, so a repeated tap or an out-of-visit tap changes neither the
        // model nor the view.
        if (mModel.isInterventionCurrentlySelected(intervention) || mViewMode == PatientCarePlanViewMode.OutOfVisit) { return; }

        onInterventionSelected(goal, intervention);
        setupViewForSelectedIntervention(goal, intervention, setFocus);
    }

    private void onInterventionSelected(PatientCarePlanProblemSetGoal goal, PatientCarePlanProblemSetIntervention intervention) {
        // Selecting an intervention first selects its goal without moving focus, then records the
        // intervention and cleans up the previously selected one.
        if (mModel.isInterventionCurrentlySelected(intervention)) { return; }

        onGoalSelected(goal, false);
        mModel.setSelectedIntervention(intervention);
        handlePreviouslySelectedIntervention();
    }

    private void setupViewForSelectedIntervention(PatientCarePlanProblemSetGoal goal, PatientCarePlanProblemSetIntervention intervention, boolean setFocus) {
        // A documented intervention gets a full row refresh, so getRowData switches it to the edit
        // layout. An undocumented one keeps its row and only gets counters and optional focus.
        int goalPosition = mModel.getGoalPosition(goal);
        int interventionPosition = mModel.getInterventionPosition(goal, intervention);
        if (mModel.interventionHasDocumentation(intervention))
            _view.refreshList(GOALS_RECYCLERVIEW_ID, goalPosition, interventionPosition);
        else {
            setupInputValidatorsForIntervention(goal, intervention, true);
            if (setFocus)
                _view.setListItemViewFocus(GOALS_RECYCLERVIEW_ID, goalPosition, interventionPosition, INTERVENTION_ROW_EDITTEXT_INTERVENTION_TEXT, true);
        }
    }
    // endregion

    // region Edit Text Change and Focus Handling
    @Override
    public void onListItemEditTextFocusChange(int iListId, int groupPosition, Object data, int iEditTextViewId, boolean bHasFocus) {
        // Gaining focus in a goal's text field selects that goal without requesting focus again.
        // Losing focus and other fields are ignored.
        switch (iListId) {
            case GOALS_RECYCLERVIEW_ID:
                if (bHasFocus && iEditTextViewId == GOAL_ROW_EDITTEXT_GOAL) {
                    selectGoalAndClearIntervention(mModel.getGoal(groupPosition), false);
                }
                break;
        }
    }

    @Override
    public void onListItemEditTextFocusChange(int listId, int goalPosition, int interventionPosition, Object data, int viewId, boolean hasFocus) {
        // Focus in an intervention's text field selects it the same way as a tap, without
        // refocusing. selectAndSetupIntervention still ignores it out of visit.
        switch (listId) {
            case INTERVENTIONS_RECYCLERVIEW_ID:
                if (hasFocus && viewId == INTERVENTION_ROW_EDITTEXT_INTERVENTION_TEXT) {
                    selectAndSetupIntervention(mModel.getGoal(goalPosition), mModel.getIntervention(goalPosition, interventionPosition), false);
                }
                break;
        }
    }

    @Override
    public void onListItemEditTextChange(int listId, int groupPosition, Object data, int viewId, String text) {
        // Each change to a goal's text is written to the model as it happens.
        switch (listId) {
            case GOALS_RECYCLERVIEW_ID:
                if (viewId == GOAL_ROW_EDITTEXT_GOAL)
                    onGoalEditTextChange(mModel.getGoal(groupPosition), text);
                break;
        }
    }

    private void onGoalEditTextChange(PatientCarePlanProblemSetGoal goal, String goalText) {
        mModel.updateGoalText(goal, goalText);
    }

    @Override
    public void onListItemEditTextChange(int listId, int goalPosition, int interventionPosition, Object data, int viewId, String text) {
        // Intervention text edits update the text. Details edits update the response. Both then
        // re-evaluate whether Save is enabled for that card.
        switch (listId) {
            case INTERVENTIONS_RECYCLERVIEW_ID:
                if (viewId == INTERVENTION_ROW_EDITTEXT_INTERVENTION_TEXT)
                    onInterventionEditTextChange(mModel.getGoal(goalPosition), mModel.getIntervention(goalPosition, interventionPosition), text);
                else if (viewId == INTERVENTION_ROW_EDITTEXT_DETAILS)
                    onInterventionDetailsEditTextChange(mModel.getGoal(goalPosition), mModel.getIntervention(goalPosition, interventionPosition), text);
                break;
        }
    }

    private void onInterventionEditTextChange(PatientCarePlanProblemSetGoal goal, PatientCarePlanProblemSetIntervention intervention, String interventionText) {
        // The text is stored before the Save button's state is evaluated, so the check sees the
        // new text.
        mModel.updateInterventionText(goal, intervention, interventionText);
        _view.setListItemViewEnable(GOALS_RECYCLERVIEW_ID, mModel.getGoalPosition(goal),
                mModel.getInterventionPosition(goal, intervention), INTERVENTION_ROW_BUTTON_SAVE, mModel.allowSaveIntervention(intervention));
    }

    private void onInterventionDetailsEditTextChange(PatientCarePlanProblemSetGoal goal, PatientCarePlanProblemSetIntervention intervention, String interventionDetail) {
        mModel.updateInterventionResponseText(intervention, interventionDetail);
        // The documentation is fetched after the response is updated, so the enablement check uses
        // the edited response.
        PatientCarePlanInterventionsDocumentation interventionDocumentation = mModel.getInterventionDocumentation(intervention);
        _view.setListItemViewEnable(GOALS_RECYCLERVIEW_ID, mModel.getGoalPosition(goal),
                mModel.getInterventionPosition(goal, intervention), INTERVENTION_ROW_BUTTON_SAVE,
                mModel.allowSaveIntervention(intervention, interventionDocumentation));
    }
    // endregion

    // region Button Clicks
    @Override
    public void onListItemButtonClick(int listId, int position, Object data, int buttonId) {
        // On goal rows, only the Add Intervention button is handled here.
        switch (listId) {
            case GOALS_RECYCLERVIEW_ID:
                if (buttonId == GOAL_ROW_BUTTON_ADD_INTERVENTION)
                    onAddIntervention(position);
                break;
        }
    }

    private void onAddIntervention(int groupPosition) {
        // Any selected intervention is cancelled before the picker opens. The goal then becomes
        // the selection, because addInterventions adds the picked items to the selected goal when
        // the picker returns.
        PatientCarePlanProblemSetGoal goal = mModel.getGoal(groupPosition);
        cancelSelectedIntervention();
        mModel.setSelectedGoal(goal);
        launchInterventionsPicker(goal);
    }

    private void cancelSelectedIntervention() {
        // Does nothing when no intervention is selected.
        if (mModel.hasSelectedIntervention())
            cancelInterventionDocumentation(mModel.getSelectedIntervention());
    }

    private void launchInterventionsPicker(PatientCarePlanProblemSetGoal goal) {
        // reset flag so picker not launched on return
        mLaunchAddOnInitialLoad = false;

        // Seeded with the goal's current interventions, its template interventions, the problem
        // text and the goal text.
        mPickerModel = new PatientCarePlanMultiSelectPickerModel(CarePlanItemType.Intervention,
                goal.getInterventions(), mModel.getTemplateCarePlanInterventions(goal),
                mModel.getProblemText(), true, goal.getText(), mProblemModel, mModel);
        _view.startView(ViewTypes.PatientCarePlanMultiSelectPicker,
                new PatientCarePlanMultiSelectPickerPresenter<CarePlanInterventions>(_pcstate, mPickerModel));
    }

    @Override
    public void onListItemButtonClick(int listId, int goalPosition, int interventionPosition, Object data, int buttonId) {
        // Cancel does not clear anything directly. It sets the flag and hides the soft keyboard,
        // and onKeyboardClosed does the cancelling once the keyboard has closed.
        switch (listId) {
            case INTERVENTIONS_RECYCLERVIEW_ID:
                if (buttonId == INTERVENTION_ROW_BUTTON_CANCEL) {
                    mHideShouldCancelIntervention = true;
                    _view.hideSIP();
                }
                break;
        }
    }

    private void cancelInterventionDocumentation(PatientCarePlanProblemSetIntervention intervention) {
        // Only dirty documentation is cleared, along with any error on the outcome field. The view
        // is reset in either case.
        if (intervention.isDirty()) {
            mModel.clearInterventionDocumentation(intervention);
            mModel.getInterventionOutcomeValidator(intervention).clearError();
        }
        resetInterventionView();
    }

    private void resetInterventionView() {
        // The model's selection is reset first. The two setup calls that follow then read the
        // previously selected goal and intervention from the model to turn off their counters and
        // focus.
        mModel.resetSelectedGoalAndIntervention();
        setupViewForPreviouslySelectedGoal();
        setupViewForPreviouslySelectedIntervention();
    }
    // endregion

    // region Chip Selection
    @Override
    public void onListItemChipGroupCheckChange(int listId, int goalPosition, int interventionPosition, Object data, int groupId, int checkId) {
        // A chip check sets wasProvided and selects the card. hasDocumentation is read before the
        // update, so the first chip tap on an undocumented card is still handled as undocumented.
        switch (listId) {
            case INTERVENTIONS_RECYCLERVIEW_ID:
                if (groupId == INTERVENTION_ROW_CHIP_GROUP) {
                    PatientCarePlanProblemSetGoal goal = mModel.getGoal(goalPosition);
                    PatientCarePlanProblemSetIntervention intervention = goal.getInterventions().get(interventionPosition);
                    boolean hasDocumentation = mModel.interventionHasDocumentation(intervention);
                    if (checkId == INTERVENTION_ROW_CHIP_YES)
                        onChipYes(goal, intervention, hasDocumentation);
                    else if (checkId == INTERVENTION_ROW_CHIP_NO)
                        onChipNo(goal, intervention, hasDocumentation);
                }
                break;
        }
    }

    private void onChipYes(PatientCarePlanProblemSetGoal goal, PatientCarePlanProblemSetIntervention intervention, boolean hasDocumentation) {
        // Yes and No differ only in the wasProvided value written before the shared handling.
        mModel.updateInterventionWasProvided(intervention, true);
        onChipSelected(goal, intervention, hasDocumentation);
    }

    private void onChipNo(PatientCarePlanProblemSetGoal goal, PatientCarePlanProblemSetIntervention intervention, boolean hasDocumentation) {
        mModel.updateInterventionWasProvided(intervention, false);
        onChipSelected(goal, intervention, hasDocumentation);
    }

    private void onChipSelected(PatientCarePlanProblemSetGoal goal, PatientCarePlanProblemSetIntervention intervention, boolean hasDocumentation) {
        // Selects the card and its goal. The editing view is set up only if the card had no
        // documentation before the tap. The details text and Save state are then taken from the
        // cached documentation, and any earlier outcome error is cleared.
        onInterventionSelected(goal, intervention);
        if (!hasDocumentation)
            setupViewForSelectedIntervention(goal, intervention, false);

        int goalPosition = mModel.getGoalPosition(goal);
        int interventionPosition =  mModel.getInterventionPosition(goal, intervention);

        _view.setListItemText(GOALS_RECYCLERVIEW_ID, goalPosition, interventionPosition, INTERVENTION_ROW_EDITTEXT_DETAILS,
                mModel.getInterventionDocumentationResponse(intervention.getCachedInterventionDocumentation()));
        _view.setListItemViewEnable(GOALS_RECYCLERVIEW_ID, goalPosition, interventionPosition, INTERVENTION_ROW_BUTTON_SAVE,
                mModel.allowSaveIntervention(intervention, intervention.getCachedInterventionDocumentation()));
        mModel.getInterventionOutcomeValidator(intervention).clearError();
    }
    // endregion

    // region Split Button Controls (Save Button Menu)
    @Override
    public void onListItemSplitButtonClick(int listId, int goalPosition, int interventionPosition, Object data, int buttonId, int menuItemId) {
        // Only the Save split button saves. The keyboard is hidden first, and the chosen menu item
        // id becomes the intervention status, with the view reset afterwards.
        switch (listId) {
            case INTERVENTIONS_RECYCLERVIEW_ID:
                if (buttonId != INTERVENTION_ROW_BUTTON_SAVE) { return; }

                _view.hideSIP();
                PatientCarePlanProblemSetGoal goal = mModel.getGoal(goalPosition);
                saveInterventionDocumentationAndPromptForResolution(goal,
                        goal.getInterventions().get(interventionPosition),
                        menuItemId,
                        true);
        }
    }

    /**
     * The goal prompt runs after every intervention save that passes validation. If the model reports that the
     * goal now needs documentation, the user is asked to resolve it.
     */
    private void saveInterventionDocumentationAndPromptForResolution(PatientCarePlanProblemSetGoal goal, PatientCarePlanProblemSetIntervention intervention, int statusReasonId, boolean resetView) {
        // Validation runs again after the save. If it still reports a message, the save was
        // refused and the message was already shown, so no goal prompt follows.
        saveInterventionDocumentation(goal, intervention, statusReasonId, resetView);
        if (!Utilities.isNullOrEmpty(mModel.validate(true, goal, mModel.getGoalValidator(goal)))) { return; }
        promptForGoalDocumentationIfRequired(goal);
    }

    private void saveGoalDocumentation(PatientCarePlanProblemSetGoal goal, String goalStatusReason, int statusId) {
        // The reason is set, then the status, then the whole problem set is saved.
        mModel.setGoalStatusReason(goal, goalStatusReason);
        mModel.setGoalStatus(goal, statusId);
        saveProblemSet();
    }

    private void saveInterventionDocumentation(PatientCarePlanProblemSetGoal goal, PatientCarePlanProblemSetIntervention intervention, int statusReasonId, boolean resetView) {
        // Documentation and status are stored in the model before validation. A failed validation
        // shows the message and returns, leaving these values in the model unsaved and the view
        // not reset.
        mModel.setInterventionDocumentation(intervention);
        mModel.setInterventionStatus(intervention, statusReasonId);

        String validationMessage = mModel.validate(true, goal, mModel.getGoalValidator(goal));
        if (!Utilities.isNullOrEmpty(validationMessage)) {
            _view.showMessageBox(validationMessage);
            return;
        }

        saveProblemSet();

        // Resolving from the overflow menu passes false, so the card keeps its current selection
        // state.
        if (resetView)
            resetInterventionView();
    }

    private void saveProblemSet() {
        // The problem model receives the whole edited set, not just the changed item. Dirty flags
        // are then cleared, so a later back press with no further edits closes without saving
        // again.
        mProblemModel.updateProblemSet(mModel.getProblemSet());
        mProblemModel.save(true);
        mModel.resetDirtyFlags();
        mProblemSetUpdated = true;
    }
    // endregion

    // region Overflow Menu Items
    @Override
    public void onListItemOptionMenuSelected(int listId, int goalPosition, Object data, int menuItemId) {
        switch (listId) {
            case GOALS_RECYCLERVIEW_ID:
                // On goal rows, only the delete option is handled.
                if (menuItemId == GOAL_ROW_OPTION_MENU_DELETE)
                    onDeleteGoal(goalPosition);
                break;
        }
    }

    private void onDeleteGoal(int goalPosition) {
        // The goal is fetched by position before confirmation, so it is the one shown when the
        // menu was opened.
        PatientCarePlanProblemSetGoal goal = mModel.getProblemSet().getGoals().get(goalPosition);
        if (confirmGoalDeletion()) {
            // The adapter is stopped while the model removes the goal and restarted afterwards.
            // The empty label is then updated, so removing the last goal shows the no-goals
            // message.
            _view.stopAdapter(GOALS_RECYCLERVIEW_ID);
            mModel.removeGoal(goal);
            _view.startAdapter(GOALS_RECYCLERVIEW_ID);
            _view.showNotification("Goal deleted.");
            setupEmptyLabel();
        }
    }

    private boolean confirmGoalDeletion() {
        // True only when Delete is chosen. Cancel or any other response returns false.
        return ResourceString.ACTION_DELETE == _view.showMessageBox(
                ResourceString.patient_careplan_confirmation_removing_goal_title.toString(),
                ResourceString.patient_careplan_confirmation_removing_goal_text.toString(),
                new ResourceString[]{ ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL },
                IBaseView.IconType.NONE);
    }

    private boolean confirmInterventionDeletion() {
        return ResourceString.ACTION_DELETE == _view.showMessageBox(
                ResourceString.patient_careplan_confirmation_removing_intervention_title.toString(),
                ResourceString.patient_careplan_confirmation_removing_intervention_text.toString(),
                new ResourceString[]{ ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL },
                IBaseView.IconType.NONE);
    }

    @Override
    public void onListItemOptionMenuSelected(int listId, int groupPosition, int childPosition, Object data, int menuItemId) {
        switch (listId) {
            case INTERVENTIONS_RECYCLERVIEW_ID:
                // The goal and intervention are resolved before the menu id is checked. Unknown
                // menu ids fall through and do nothing.
                PatientCarePlanProblemSetGoal goal = mModel.getGoal(groupPosition);
                PatientCarePlanProblemSetIntervention intervention = goal.getInterventions().get(childPosition);
                switch (menuItemId) {
                    case INTERVENTION_ROW_OPTION_MENU_DELETE:
                        onDeleteIntervention(goal, intervention);
                        break;

                    case INTERVENTION_ROW_OPTION_MENU_RESOLVE:
                        onResolveIntervention(goal, intervention);
                        break;

                    case INTERVENTION_ROW_OPTION_MENU_EDIT:
                        onEditIntervention(goal, intervention);
                        break;
                }
                break;
        }
    }
    // endregion

    // region Overflow Menu Handling
    private void onResolveIntervention(PatientCarePlanProblemSetGoal goal, PatientCarePlanProblemSetIntervention intervention) {
        // The dialog is prefilled with any existing response. A cancelled or empty dialog aborts.
        // Otherwise the text is stored, and the intervention is saved as Resolved without
        // resetting the view, which may then prompt for the goal.
        PatientCarePlanInterventionsDocumentation interventionDocumentation = mModel.getInterventionDocumentation(intervention);
        String existingText = interventionDocumentation != null ? interventionDocumentation.getResponse() : null;

        String interventionDocumentationText = getInterventionDocumentation(mModel.getInterventionOutcomeValidator(intervention), existingText);
        if (Utilities.isNullOrEmpty(interventionDocumentationText)) { return; }

        mModel.updateInterventionResponseText(intervention, interventionDocumentationText);
        saveInterventionDocumentationAndPromptForResolution(goal, intervention, PatientCarePlanStatus.Resolved.ID, false);
    }

    private void onDeleteIntervention(PatientCarePlanProblemSetGoal goal, PatientCarePlanProblemSetIntervention intervention) {
        if (confirmInterventionDeletion()) {
            // Positions are taken before the intervention is removed from the model, and the goal
            // row is refreshed at that position afterwards.
            int goalPosition =  mModel.getGoalPosition(goal);
            int interventionPosition =  mModel.getInterventionPosition(goal, intervention);
            // The adapter is stopped while the model deletes the intervention and restarted
            // afterwards.
            _view.stopAdapter(INTERVENTIONS_RECYCLERVIEW_ID);
            mModel.deleteIntervention(goal, intervention);
            _view.startAdapter(INTERVENTIONS_RECYCLERVIEW_ID);
            _view.showNotification("Intervention deleted.");
            _view.refreshList(GOALS_RECYCLERVIEW_ID, goalPosition);
        }
    }

    private String getInterventionDocumentation(PatientCarePlanTextInputValidator validator, String existingText) {
        // The dialog's length limit and validator both come from the outcome validator passed in,
        // so the dialog enforces the same rules as the details field.
        return getUserDocumentationFromDialog(
                ResourceString.patient_careplan_resolve_intervention_dialog_title.toString(),
                ResourceString.patient_careplan_resolve_dialog_edit_text_title.toString(),
                ResourceString.patient_careplan_resolve_intervention_dialog_positive_button_text.toString(),
                validator.getCharactersMaxLength(),
                validator,
                existingText);
    }

    private void onEditIntervention(PatientCarePlanProblemSetGoal goal, PatientCarePlanProblemSetIntervention intervention) {
        // Positions are taken before the dialog, so the refresh targets the row that was edited.
        int goalPosition =  mModel.getGoalPosition(goal);
        int interventionPosition = mModel.getInterventionPosition(goal, intervention);
        PatientCarePlanTextInputValidator interventionValidator = mModel.getInterventionValidator(intervention);

        // The dialog is prefilled with the intervention's text and checked by its text validator.
        final HEditAlertDialogResult result =  _view.showEditAlertDialog(
                ResourceString.patient_careplan_out_of_visit_edit_intervention_title.toString(),
                null,
                ResourceString.patient_careplan_resolve_goal_dialog_positive_button_text.toString(),
                "[^\t\n\r\\x00-\\x7F\\xA0-\\xFF]",
                interventionValidator.getCharactersMaxLength(),
                intervention.getText(),
                interventionValidator);

        Integer resultValue = result.getResultValue();
        // Only result value 0 applies the edit. Any other value, including null, leaves the text
        // unchanged.
        if (resultValue != null && resultValue == 0) {
            mModel.updateInterventionText(goal, intervention, result.getResultText());
            _view.refreshList(GOALS_RECYCLERVIEW_ID, goalPosition, interventionPosition);
        }
    }
    // endregion

    // region Menu Items
    @Override
    public void onMenuSetup() {
        // View Care Plan is always offered. Delete Problem is offered only when the problem set
        // had no ID at construction.
        _view.setupMenuItem(0, MENU_OPTION_VIEW_CARE_PLAN, 0,
                ResourceString.PATIENT_CAREPLAN_VIEW_CARE_PLAN.toString(), 0);
        if (mProblemDoesNotAlreadyExist) {
            _view.setupMenuItem(0, MENU_OPTION_DELETE_PROBLEM, 1,
                    "Delete Problem", 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(int menuItemId) {
        if (menuItemId == MENU_OPTION_VIEW_CARE_PLAN) {
            // A separate PatientCarePlanModel is built for the current patient with new data
            // sources for the report view. It does not share the edit model.
            PatientCarePlanModel model = new PatientCarePlanModel(_pcstate.Patient.getPatientID(), -1,
                    new PatientCarePlanDataSource(getDataSource()),
                    new CarePlanDataSource(_db),
                    new PrimaryPatientCarePlanDataSource(getDataSource()));
            _view.startView(ViewTypes.PATIENT_CARE_PLAN_REPORT, new PatientCarePlanReportPresenter(_pcstate, model));
            return true;
        } else if (menuItemId == MENU_OPTION_DELETE_PROBLEM) {
            // Delete requires confirmation. A failed save shows the error and keeps the screen
            // open. Success closes with CancelAfterDelete.
            if (ResourceString.ACTION_DELETE == _view.showMessageBox(
                    "Delete Problem?",
                    "Are you sure you want to delete this problem and any associated goals and interventions?",
                            new ResourceString[]{ ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL},
                            IBaseView.IconType.NONE)) {
                mProblemModel.removeProblem(mModel.getProblemSet());
                String errorMessage = mProblemModel.save(true);
                if (!Utilities.isNullOrEmpty(errorMessage)) {
                    _view.showMessageBox(errorMessage, IBaseView.IconType.ERROR);
                    return false;
                }
                close(ResultCodes.CancelAfterDelete);
                return true;
            } else {
                return false;
            }
        }
        // Any other menu id is handled by the base presenter.
        return super.onOptionsItemSelected(menuItemId);
    }
    // endregion

    // region Button Handling
    @Override
    public boolean onButtonPressed(int id) {
        // Only the Add Goal button is consumed. Other ids return false.
        switch (id) {
            case ADD_GOAL_BUTTON:
                onAddGoal();
                return true;
        }
        return false;
    }

    private void onAddGoal() {
        // Any selected intervention is cancelled before the goal picker opens, so its unsaved
        // edits do not survive the picker.
        cancelSelectedIntervention();
        launchGoalsPicker();
    }
    // endregion

    // region Picker Handling (Goal and Intervention Add and Edit)
    @Override
    public void childFinished(IBasePresenter presenter) {
        // Only multi-select picker children are routed. Other child presenters are ignored.
        if (presenter instanceof PatientCarePlanMultiSelectPickerPresenter) {
            onMultiSelectFinished((PatientCarePlanMultiSelectPickerPresenter)presenter);
        }
    }

    private void onMultiSelectFinished(PatientCarePlanMultiSelectPickerPresenter presenter) {
        // A cancelled picker changes nothing. Goal results pass whether the result code was Save,
        // which decides whether the screen moves on to the intervention picker.
        if (presenter.getResultCode() == ResultCodes.Cancel.Code) { return; }

        if (mPickerModel.getPickerType() == CarePlanItemType.Goal) {
            addGoals(presenter.getSelectedItems(), presenter.getResultCode() == ResultCodes.Save.Code);
        } else if (mPickerModel.getPickerType() == CarePlanItemType.Intervention) {
            addInterventions(presenter.getSelectedItems());
        }
    }

    private void addGoals(List<CarePlanGoals> selectedItems, boolean selectAndAddInterventionsForFirstGoal) {
        // An empty or null selection does nothing. Otherwise the adapter is stopped around the
        // model change, and the empty label is updated even when the model returns an error.
        if (Utilities.isNullOrEmpty(selectedItems)) { return; }

        _view.stopAdapter(GOALS_RECYCLERVIEW_ID);
        String errorMessage = mModel.addGoals(selectedItems);
        _view.startAdapter(GOALS_RECYCLERVIEW_ID);
        setupEmptyLabel();

        // On an error, the message is shown and the screen does not move on to the intervention
        // picker.
        if (!Utilities.isNullOrEmpty(errorMessage)) {
            _view.showMessageBox(errorMessage);
            return;
        }

        navigateForwardIfNecessary(selectedItems, selectAndAddInterventionsForFirstGoal);
    }

    private void navigateForwardIfNecessary(List<CarePlanGoals> selectedItems, boolean selectAndAddInterventionsForFirstGoal) {
        // Example: goals A and B are picked with a Save result, and the model allows moving
        // forward. A's text is looked up among the problem set's goals, A becomes the selected
        // goal, and the intervention picker opens for it. A negative index skips this step.
        if (selectAndAddInterventionsForFirstGoal && mModel.isNavigateForward()) {
            int firstIndex = CarePlanUtilities.findByDescription(selectedItems.get(0).getText(), mModel.getProblemSet().getGoals(), -1);
            if (firstIndex >= 0) {
                PatientCarePlanProblemSetGoal firstGoal = mModel.getProblemSet().getGoals().get(firstIndex);
                mModel.setSelectedGoal(firstGoal);
                launchInterventionsPicker(firstGoal);
            }
        }
    }

    private void addInterventions(List<CarePlanInterventions> selectedItems) {
        // Interventions go to the goal recorded as selected before the picker opened. That goal's
        // child adapter is stopped around the change, and its intervention label is rewritten even
        // when an error is reported.
        if (Utilities.isNullOrEmpty(selectedItems)) { return; }

        PatientCarePlanProblemSetGoal goal = mModel.getSelectedGoal();
        _view.stopChildAdapter(GOALS_RECYCLERVIEW_ID, mModel.getSelectedGoalPosition());
        String errorMessage = mModel.addInterventions(goal, selectedItems);
        _view.startChildAdapter(GOALS_RECYCLERVIEW_ID, mModel.getSelectedGoalPosition());
        _view.setListItemText(GOALS_RECYCLERVIEW_ID, mModel.getSelectedGoalPosition(), GOAL_ROW_INTERVENTION_LABEL,
                mModel.getInterventionLabelForGoal(goal));

        if (!Utilities.isNullOrEmpty(errorMessage)) {
            _view.showMessageBox(errorMessage);
        }
    }
    // endregion

    // region Close and Save
    @Override
    public void onBackRequested() {
        // Back is handled like cancel, which may still save pending edits.
        onCancel();
    }

    private void onCancel() {
        // There are three exits. With no pending edits, the screen closes with Cancel, or with
        // CancelAfterDataSaved if something was saved earlier. With pending edits, it closes with
        // Save only if validation and saving succeed. Otherwise the screen stays open.
        if (!mModel.isDirty()) {
            if (mProblemSetUpdated)
                close(ResultCodes.CancelAfterDataSaved);
            else
                close(ResultCodes.Cancel);
        } else if (validateAndSave()) {
            close(ResultCodes.Save);
        }
    }

    private void close(ResultCodes resultCode) {
        // The code is stored before closing, so the parent can read it once this presenter
        // finishes.
        _resultCode = resultCode.Code;
        _view.close();
    }

    private boolean validateAndSave() {
        // Validates the whole problem set, not a single goal.
        List<String> messages = mModel.validate(true);

        if (!Utilities.isNullOrEmpty(messages)) {
            // Refreshing with -1 as the position rebuilds the goal rows, so validation errors
            // appear, before the messages are shown one per line.
            _view.refreshList(GOALS_RECYCLERVIEW_ID, -1);
            _view.showMessageBox(Utilities.join(messages, "\n"));
            return false;
        }
        saveProblemSet();
        return true;
    }

    public PatientCarePlanProblemSet getResult() {
        // Returns the edited problem set, including any unsaved edits left in the model.
        return mModel.getProblemSet();
    }
    // endregion

    @Override
    public void onKeyboardClosed() {
        // Cancels only when the keyboard was closed by the row Cancel button. The flag is cleared
        // afterwards either way, so later keyboard closes do not cancel.
        if (mHideShouldCancelIntervention) {
            cancelSelectedIntervention();
        }

        mHideShouldCancelIntervention = false;
    }
}
