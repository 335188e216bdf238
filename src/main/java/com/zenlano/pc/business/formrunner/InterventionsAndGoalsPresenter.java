/*
 * Drives the interventions-and-goals screen of a visit. The constructor, inside one database
 * transaction, wires a FormRunnerHelper with question loaders and answer savers, loads saved
 * answers, builds one IGCareCategoryPresenter per distinct care category for the visit, and caches
 * client-summary history. onCreated adds those categories as rows. If none holds interventions or
 * goals, it asks for a narrative note instead. Complete, incomplete and back all go through
 * onSave, which picks the required or optional save routine and then closes the view.
 * Care-category presenters call back into loadForms, getOrCreateTopLevelQuestion,
 * collapseOtherContainers and getClientSummaryInterventionsProvided to build and fill their
 * question branches.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.android.pc.db.query.ClientSummaryQuery;
import com.zenlano.android.pc.db.query.CompletedItemsQuery;
import com.zenlano.android.pc.db.query.NoteTypesQuery;
import com.zenlano.android.pc.db.query.NotesQuery;
import com.zenlano.android.pc.db.query.PatientInterGoalFormsJoinCareCategoriesQuery;
import com.zenlano.android.pc.db.query.PatientInterGoalFormsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.HRecertDataException;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.PCTextEntryValidations;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.VisitLayout;
import com.zenlano.pc.business.formrunner.delegates.ILoadFormRunnerQuestions;
import com.zenlano.pc.business.formrunner.delegates.ISaveFormRunnerAnswers;
import com.zenlano.pc.business.formrunner.delegates.LoadAnswersForm;
import com.zenlano.pc.business.formrunner.delegates.LoadQuestionsGoalsAndInterventionsHospice;
import com.zenlano.pc.business.formrunner.delegates.LoadQuestionsInterventionsAndGoals;
import com.zenlano.pc.business.formrunner.delegates.SaveAnswersForm;
import com.zenlano.pc.business.patientmeds.FDBMedicationDataSource;
import com.zenlano.pc.business.patientmeds.FDBMedicationDataSourceFactory;
import com.zenlano.pc.business.patientmeds.HazardousDrugsDataSource;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.business.patientmeds.PatientMedsBaseDataSource;
import com.zenlano.pc.business.patientmeds.PatientMedsDataSourceFactory;
import com.zenlano.pc.business.patientmedsunderstanding.MedUnderstandingDataModel;
import com.zenlano.pc.business.patientmedsunderstanding.MedUnderstandingListPresenter;
import com.zenlano.pc.business.patientmedsunderstanding.MedUnderstandingModel;
import com.zenlano.pc.business.patientmedsunderstanding.PatientMedUnderstandingBaseDataSource;
import com.zenlano.pc.business.patientmedsunderstanding.PatientMedUnderstandingDataSourceFactory;
import com.zenlano.pc.business.presenters.ClientMenuPresenter;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.PCTextEntryPresenter;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.business.presenters.TeachingGuidesPresenter;
import com.zenlano.pc.business.presenters.medications.MedicationsHelper;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignTypesPresenter;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.formrunner.IFormQuestion;
import com.zenlano.pc.interfaces.formrunner.ILoadFormRunnerAnswers;
import com.zenlano.pc.interfaces.lw.ClientSummary;
import com.zenlano.pc.interfaces.lw.FormQuestionsJoinQuestions;
import com.zenlano.pc.interfaces.lw.IntGoalLW;
import com.zenlano.pc.interfaces.lw.Notes;
import com.zenlano.pc.interfaces.lw.PatientInterGoalForms;

import java.util.ArrayList;
import java.util.List;

public class InterventionsAndGoalsPresenter extends PCVisitItemBasePresenter implements IFormRunnerPresenter
{

    /**
     * Control IDs the view uses for layout, buttons and instructional text; onCreated,
     * displayInstructionalText and handleNoCategories address views by these values.
     */
    public static final int SCREEN_LAYOUT = 1;
    public static final int SCREEN_SCROLLVIEW = 10;
    public static final int SCREEN_CONTAINER = 20;
    public static final int SCREEN_CONTAINER_SAVECANCEL = 21;


    public static final int BTN_COMPLETE = 30;
    public static final int BTN_INCOMPLETE = 31;
    public static final int INSTRUCTIONAL_TEXT = 32;

    public static final int FORM_EXCEPTION_INTERVENTIONS = 44;
    public static final int FORM_EXCEPTION_GOALS = 45;
    public static final int FORM_DETAILS_INTERVENTIONS = 52;

    /**
     * Menu item IDs registered in onMenuSetup and matched in onOptionsItemSelected, so each value
     * must stay unique among this screen's menu items.
     */
    protected static final int MENUITEM_CLIENT_MENU = 12345;
    public static final int MENUITEM_EDUCATION = 12346;
    public static final int MENU_VITALSIGNS = 12347;
    public static final int MENU_MEDS_UNDERSTANDING = 12348;

    /**
     * Used as the default text of a new narrative note, after upper-casing and trimming; the label
     * is the title of the text entry screen.
     */
    public static final String PROVIDED_CARE_TEMPLATE = "Provided Care: ";
    public static final String PROVIDED_CARE_LABEL = "PROVIDED CARE NARRATIVE";
    /**
     * One-shot receiver for childFinished; it is cleared before it is invoked, so each
     * registration fires at most once.
     */
    PCBasePresenter _callback;

    /**
     * Both lists are loaded once in the constructor for the current episode and searched by
     * getClientSummaryInterventionsProvided; the first holds intervention/goal history and the
     * second holds visit notes.
     */
    private List<ClientSummary> _clientSummaryHHIntGoalsCache = null;
    private List<ClientSummary> _clientSummaryVisitNotes = null;
    /**
     * True once any care category presenter reports content; it decides whether the no-category
     * prompt and the instructional text appear.
     */
    private boolean             _hasInterventionsOrGoals = false;

    /**
     * Lets handleNoCategories run only on the first onCreated call, so recreating the view does
     * not prompt again.
     */
    private boolean             _first                   = true;
    /**
     * Null means not yet computed; canDoGoals fills it on first use from the visit format.
     */
    private Boolean             _canDoGoals              = null;
    /**
     * Loaded in handleNoCategories and reused by childFinishedNarrativeNote, which updates it or
     * replaces it with a new note when it is null.
     */
    private Notes  _InterventionsAndGoalsNarrativeNote   = null;
    private Integer _serviceCodeID                       = -1;

    private boolean _isRequiredInGPathwayType = false;
    /**
     * Set by the Complete and Incomplete buttons before onSave; the save routines only evaluate
     * completion when it is true.
     */
    private boolean shouldComplete = true;
    private boolean _isHospiceVisitType = false;
    private final boolean _isTeachingGuideAvailable;
    private final boolean _hasVitalSigns;

    FormRunnerHelper _helper;
    List<IGCareCategoryPresenter> _careCategoryList;

    /**
     * Constructor
     * @param pcstate
     */
    public InterventionsAndGoalsPresenter(PCState pcstate) {
        super(pcstate);

        // With partial completion disabled in settings the full-completion rules always apply;
        // only when it is enabled does the visit format decide. For example, setting false gives
        // true whatever the format.
        _isRequiredInGPathwayType = !Settings.ENABLE_ING_PARTIAL_COMPLETE.getValueAsBoolean() ? true : _pcstate.Visit.getVisitFormat().isRequiredInterventionsAndGoalsFormat();
        _isHospiceVisitType = _pcstate.Visit.getVisitFormat().isHospiceVisitFormat();

        // All constructor loading runs in this one transaction, committed at the end; an exception
        // before the commit leaves it uncommitted.
        _db.beginTransaction();

        _isTeachingGuideAvailable = TeachingGuidesPresenter.teachingGuidesArePresent();
        _hasVitalSigns = VisitLayout.hasItem(_pcstate, VisitItem.VitalSigns);

        // The helper must exist before the next two calls, because the question loader and answer
        // saver factories pass _helper into their delegates.
        _helper = new FormRunnerHelper(this, _db, pcstate, FormType.INTERVENTIONS, 0, "Interventions", null);

        _helper.setQuestionLoader(createLoadFormRunnerQuestions());
        _helper.setAnswerSaver(createSaveFormRunnerAnswers());

        // Saved answers for this visit's csvid and patient are loaded into the shared answered map
        // before any care category presenter is built.
        FormRunnerSingleton.getAllAnsweredMap(_pcstate).loadAllSavedQuestionsFromDB(createLoadFormRunnerAnswers());


        List<IntGoalLW> ccList = new PatientInterGoalFormsJoinCareCategoriesQuery(_db).loadInterventionsDistinctCareCategories(_pcstate.Visit.getCsvID());

        ClientSummaryQuery clientSummaryQuery = new ClientSummaryQuery(_db);

        _clientSummaryHHIntGoalsCache = clientSummaryQuery.loadIntervsGoalsHistory(_pcstate.Episode.getEpiID(), 1);
        _clientSummaryVisitNotes      = clientSummaryQuery.loadByClientSummaryEpiid(_pcstate.Episode.getEpiID());

        _careCategoryList = new ArrayList<IGCareCategoryPresenter>();
        // One presenter per distinct care category. The flag ORs in each category's non-emptiness,
        // so with three categories where only the second has content it ends up true.
        for(IntGoalLW lw : ccList)
        {
            IGCareCategoryPresenter p = new IGCareCategoryPresenter(this,lw,_isRequiredInGPathwayType,_isHospiceVisitType);
            _hasInterventionsOrGoals = _hasInterventionsOrGoals || !p.isEmpty();
            _careCategoryList.add(p);
        }

        // Records whether the questions already sit in the upload table; the save routines branch
        // on this to choose which table-to-table copy to run.
        _helper.calculateIfAllQuestionsInUploadTable();
        Logger.info("FormRunner", _helper.areAllQuestionsInUploadTable() ? "Questions are in Upload Table" : "Questions are in Local Table");

        loadPatientGoalCardCache();

        _db.commitTransaction();
    }

    /**
     * Raised when the view is supplying a button press
     */
    @Override
    public boolean onButtonPressed(int controlID) {
        // Both buttons differ only in the shouldComplete flag passed to onSave; any other control
        // ID returns false so the caller can handle it.
        switch(controlID){
            case BTN_COMPLETE:
                shouldComplete = true;
                onSave();
                return true;
            case BTN_INCOMPLETE:
                shouldComplete = false;
                onSave();
                return true;
        }
        return false;
    }


    @Override
    public void onBackRequested() {
        // Backing out is treated like Incomplete: the item is marked not complete and the view
        // closes without evaluating completion.
        onButtonPressed(BTN_INCOMPLETE);
    }

    /**
     * Add the care category rows and set up the screen
     */
    @Override
    protected void onCreated(IBaseView view) {
        super.onCreated(view);
        IGCareCategoryPresenter p;
        // Adds one row per care category to SCREEN_CONTAINER, in the order the categories were
        // loaded.
        for(int x=0; x<_careCategoryList.size(); x++) {
            p = _careCategoryList.get(x);
            _view.addTableRow(SCREEN_CONTAINER,100,false,null,ViewTypes.FormRunnerIGsCareCategory,p);
        }

        if(_first) {
            _first = false;
            handleNoCategories();
        }

        // Control 1500020 is hidden for every service line other than Home Health.
        if (_pcstate.Episode.getServiceLineTypeID() != ServiceLineType.HomeHealth.ID)
        {
            _view.setVisible(1500020, IBaseView.VisibilityType.GONE);
        }

        // Runs after the rows are added and after any no-category handling, so these parts reflect
        // the final state of the screen.
        populatePatientGoalCard();
        displayInstructionalText();
    }

    protected ILoadFormRunnerQuestions createLoadFormRunnerQuestions()
    {
        // Hospice service lines use the hospice goals-and-interventions loader; every other
        // service line uses the standard one. Both receive _helper, so this must not run before
        // _helper is assigned.
        if(_pcstate.Episode.isHospiceServiceLine())
            return new LoadQuestionsGoalsAndInterventionsHospice(_db,_pcstate,_helper);
        else
            return new LoadQuestionsInterventionsAndGoals(_db,_helper);
    }

    protected ILoadFormRunnerAnswers createLoadFormRunnerAnswers()
    {
        return new LoadAnswersForm(_db,_pcstate.Visit.getCsvID(),null, _pcstate.Patient.getPatientID());
    }

    protected ISaveFormRunnerAnswers createSaveFormRunnerAnswers()
    {
        return new SaveAnswersForm(_db,_helper);
    }

    private void displayInstructionalText()
    {
        // Visible only when there is content and partial completion applies, meaning
        // _isRequiredInGPathwayType is false; otherwise the text is removed from layout.
        _view.setVisible(INSTRUCTIONAL_TEXT, _hasInterventionsOrGoals && !_isRequiredInGPathwayType? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
    }

    @Override
    public void onMenuSetup()
    {
        super.onMenuSetup();
        _view.setupMenuItem(0, MENUITEM_CLIENT_MENU, 0, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
        // The education item is always added, but the last argument enables it only when teaching
        // guides are present.
        _view.setupMenuItem(0, MENUITEM_EDUCATION, 2, ResourceString.FR_ActionEducation.toString(), 0, _isTeachingGuideAvailable);
        // The vital signs item is added only when the visit layout contains the VitalSigns item.
        if (_hasVitalSigns) {
            _view.setupMenuItem(0, MENU_VITALSIGNS, 4, ResourceString.ACTION_VITALSIGNS.toString(), 0);
        }
        _view.setupMenuItem(0, MENU_MEDS_UNDERSTANDING, 5, ResourceString.MED_UNDERSTANDING_MENU_OPTION.toString(), 0);
    }

    /**
     * Save and go back
     */
    @Override
    public void onSave()
    {
        // The two routines differ only in which negative-goal flag update runs on completion. The
        // view closes after saving in either case.
        if(_isRequiredInGPathwayType)
            saveDataRequiredInG();
        else
            saveDataOptionalInG();
        closeView();
    }

    /**
     * Handle a selected menu item
     */
    @Override
    public boolean onOptionsItemSelected(int menuItemId)
    {
        switch (menuItemId) {
            case MENUITEM_CLIENT_MENU:
                // The checked exception from building the client menu presenter is rethrown
                // unchecked, so it is not shown to the user as a message.
                try{
                    _view.startView(ViewTypes.ClientMenu, new ClientMenuPresenter(_pcstate));
                } catch (HRecertDataException e) {
                    throw new RuntimeException(e);
                }
                return true;

            case MENUITEM_EDUCATION:
                onShowEducationInformation();
                return true;
            case MENU_VITALSIGNS:
                onVitalSigns();
                return true;
            case MENU_MEDS_UNDERSTANDING:
                onMedsUnderstanding();
                return true;
        }
        return super.onOptionsItemSelected(menuItemId);
    }

    private void onVitalSigns() {
        try
        {
            // Any failure starting the vital signs screen is shown to the user as an error box
            // with the exception message.
            _view.startView(ViewTypes.VitalSigns, new VitalSignTypesPresenter(_pcstate));
        }
        catch(Exception ex)
        {
            _view.showMessageBox(ex.getMessage(), IBaseView.IconType.ERROR);
        }
    }

    private void onMedsUnderstanding() {
        try {
            // Builds the medication data sources, the understanding and hazardous-drug models, and
            // a MedicationsHelper before opening the list. A failure at any step shows a fixed
            // error message and goes to Logger.errorThrowInDebug.
            FDBMedicationDataSource fdbDataSource = FDBMedicationDataSourceFactory.getInstance(getDataSource(), _pcstate);
            PatientMedsBaseDataSource patientMedsDataSource = PatientMedsDataSourceFactory.getInstance(getDataSource(), _pcstate);
            PatientMedUnderstandingBaseDataSource patientMedUnderstandingDataSource = PatientMedUnderstandingDataSourceFactory.getInstance(getDataSource(), _pcstate);
            MedUnderstandingDataModel medUnderstandingDataModel = new MedUnderstandingDataModel(patientMedUnderstandingDataSource, _pcstate.Episode.getCurrentDateTimeForHIUBranch());
            MedUnderstandingModel medUnderstandingModel = new MedUnderstandingModel(medUnderstandingDataModel);
            HazardousDrugsModel hazardousDrugsModel = new HazardousDrugsModel(new HazardousDrugsDataSource(getDataSource(), _pcstate.Patient.getPatientID()));
            MedicationsHelper medicationsMedUnderstandingHelper = new MedicationsHelper(_pcstate, _db, null, fdbDataSource, patientMedsDataSource, medUnderstandingModel, hazardousDrugsModel);
            _view.startView(ViewTypes.MedsUnderstanding, new MedUnderstandingListPresenter(_pcstate, medicationsMedUnderstandingHelper));

        }
        catch(Exception ex) {
            _view.showMessageBox("There was a problem opening Medication Understanding", IBaseView.IconType.ERROR);
            Logger.errorThrowInDebug(this.getClass().getSimpleName(), ex);
        }
    }

    private void onShowEducationInformation() {

        _view.startView(ViewTypes.TeachingGuides, new TeachingGuidesPresenter(_pcstate));
    }

    /**
     * Raised when a child is finished
     */
    @Override
    public void childFinished(IBasePresenter child) {
        // The field is cleared before the call, so a callback that registers a new callback keeps
        // it instead of having it wiped afterwards.
        if(_callback != null) {
            PCBasePresenter p = _callback;
            _callback = null;
            p.childFinished(child);
        }
    }

    /**
     * Set the callback for when the child presenter is closed
     * @param p
     */
    public void setChildFinishedCallback(PCBasePresenter p) {
        _callback = p;
    }

    /**
     * Refreshes each category's completion checkbox, then flushes questions queued in the helper.
     */
    protected void updateCompletionForAllCareCategories() {
        IGCareCategoryPresenter p;
        for(int x=0; x<_careCategoryList.size(); x++) {
            p = _careCategoryList.get(x);
            p.updateUICompletionCheckBox();
        }

        _helper.saveQuestionsInQueue();
    }

    @Override
    public boolean isQuestionRequired(DisplayedQuestion question)
    {
        // Text questions are required only when their intervention asks for detail text; every
        // other question type is always required.
        if(question.getType() == FormRunnerQuestionType.TEXT)
            return isInterventionDetailsRequired(question);
        else
            return true;
    }

    public boolean isInterventionDetailsRequired(DisplayedQuestion question)
    {
        // Questions on the intervention details form are judged by their parent question. The
        // result is false when there is no parent or when the question's LW is not a
        // FormQuestionsJoinQuestions.
        if(question.getFormID() == FORM_DETAILS_INTERVENTIONS)
            question = question.getParent();

        if(question != null)
        {
            IFormQuestion iquestion = question.getLW();

            if(iquestion != null && iquestion instanceof FormQuestionsJoinQuestions) {
                FormQuestionsJoinQuestions questionJoinQuestion = (FormQuestionsJoinQuestions) iquestion;
                return questionJoinQuestion.isInterventionsDetailTextRequired();
            }
        }

        return false;
    }

    /**
     * Goes through all the questions and makes a check to determine if they were all completed.
     * @return
     */
    private boolean isAllCompleted()
    {
        // Stops at the first unanswered question or the first care category that is not COMPLETE,
        // logging it and returning false. Every question and every category must pass for true.
        for(int x=0; x<_helper.getQuestionListSize(); x++) {
            DisplayedQuestion question = _helper.getQuestion(x);
            if (!question.isAnswered(isQuestionRequired(question))){
                Logger.info(logTag(), "Question not complete: " + question.toString());
                return false;
            }
        }

        for(IGCareCategoryPresenter p : _careCategoryList) {
            if (p.getCategoryCompletionStatus() != IGCompletionStatus.COMPLETE) {
                Logger.info(logTag(), "Care Category not complete: ");
                return false;
            }
        }

        return true;
    }


    /**
     * Go through care categories and check if everything is completed or not completed.
     * @return
     */
    private boolean isComplete() {
        // No care categories counts as complete. Otherwise the full rules or the minimum rules
        // apply, depending on the pathway flag.
        if(_careCategoryList.isEmpty()) {
            return true;
        }
        else if(_isRequiredInGPathwayType) {
            return isAllCompleted();
        } else {
            return isMinimumRequirementCompleted();
        }
    }

    /**
     * Verify if each caremodel has minimum intervention requirements met for complete status
     * @return
     */
    private boolean isMinimumRequirementCompleted() {
        // Any PARTIAL category fails. Otherwise at least one COMPLETE category is needed. For
        // example, [COMPLETE, PARTIAL] gives false, while COMPLETE beside a category that is
        // neither PARTIAL nor COMPLETE gives true.
        if(hasStatus(IGCompletionStatus.PARTIAL))
            return false;
        else if(hasStatus(IGCompletionStatus.COMPLETE))
            return true;
        else
            return false;
    }

    /**
     * Linear scan that returns true on the first category whose status equals the given one; an
     * empty list gives false.
     */
    private boolean hasStatus(final IGCompletionStatus status)
    {
        for(IGCareCategoryPresenter p : _careCategoryList)
        {
            if(p.getCategoryCompletionStatus() == status)
                return true;
        }
        return false;
    }

    /**
     * Queued questions are flushed first so completion is judged on saved answers. When
     * completing: upload table and complete copies upload to upload; upload table and incomplete
     * moves to the temp table; local table and complete moves temp to upload; local table and
     * incomplete copies nothing. With shouldComplete false the item is only marked not complete
     * and _resultCode is left as it was.
     */
    public void saveDataRequiredInG()
    {
        _db.beginTransaction();
        _helper.saveQuestionsInQueue();
        if(shouldComplete) {
            final boolean complete = isComplete();
            setVisitItemComplete(complete);
            if (complete) {
                _resultCode = ResultCodes.Save.Code;
                new PatientInterGoalFormsJoinCareCategoriesQuery(_db).updateNegativeGoalFlags(_pcstate.Visit.getCsvID());
            } else {
                _resultCode = ResultCodes.Cancel.Code;
            }
            if (_helper.areAllQuestionsInUploadTable()) {
                if (complete) {
                    _helper.saveFromUploadTableToUploadTable();
                } else {
                    _helper.saveFromUploadTableToTempTable();
                }
            } else {
                if (complete) {
                    _helper.saveFromTempTableToUploadTable();
                }
            }
        } else {
            setVisitItemComplete(shouldComplete);
        }
        _db.commitTransaction();
    }

    /**
     * Same flow as saveDataRequiredInG, except that on completion it updates the optional
     * negative-goal flags instead of the required ones.
     */
    public void saveDataOptionalInG()
    {
        _db.beginTransaction();
        _helper.saveQuestionsInQueue();

        if(shouldComplete) {
            final boolean complete = isComplete();
            setVisitItemComplete(complete);
            if (complete) {
                _resultCode = ResultCodes.Save.Code;
                new PatientInterGoalFormsJoinCareCategoriesQuery(_db).updateNegativeOptionalGoalFlags(_pcstate.Visit.getCsvID());
            } else {
                _resultCode = ResultCodes.Cancel.Code;
            }
            if (_helper.areAllQuestionsInUploadTable()) {
                if (complete) {
                    _helper.saveFromUploadTableToUploadTable();
                } else {
                    _helper.saveFromUploadTableToTempTable();
                }
            } else {
                if (complete) {
                    _helper.saveFromTempTableToUploadTable();
                }
            }
        } else {
            setVisitItemComplete(shouldComplete);
        }
        _db.commitTransaction();
    }

    public void handleNoCategories()
    {
        // Check for intervention|Goal, if none, show message and set complete to false...
        // Record a narrative note, open editTextView.
        if(!_hasInterventionsOrGoals) {
            // Save/Cancel is hidden because this screen has nothing to fill in; the user either
            // enters a note or cancels.
            _view.setVisible(SCREEN_CONTAINER_SAVECANCEL, IBaseView.VisibilityType.GONE);

            ResourceString action = _view.showMessageBox(
                    ResourceString.FR_NoInterventions.toString(),
                    new ResourceString[]{ResourceString.ACTION_ENTER_A_NOTE, ResourceString.ACTION_CANCEL},
                    IBaseView.IconType.WARNING
            );

            if(ResourceString.ACTION_ENTER_A_NOTE == action) {
                // The callback first turns off completion when the text entry returned result code
                // 0, then hands the child to childFinishedNarrativeNote, which saves the note if
                // needed and calls onSave.
                setChildFinishedCallback(new PCBasePresenter() {
                    @Override
                    public void childFinished(IBasePresenter child) {
                        if(child.getResultCode() == 0){
                            shouldComplete = false;
                        }
                        childFinishedNarrativeNote(child);
                    }
                });
                _InterventionsAndGoalsNarrativeNote = new NotesQuery(_db).loadInterventionsAndGoalsNarrativeNoteInVisit(
                        _pcstate.Episode.getEpiID(),_pcstate.Agent.getAgentID(), _pcstate.Visit.getCsvID());
                // Prefills with the existing narrative note, or with the template when there is
                // none. Upper-casing and trimming turn "Provided Care: " into "PROVIDED CARE:".
                String defaultText = ((_InterventionsAndGoalsNarrativeNote == null) ?
                        PROVIDED_CARE_TEMPLATE :
                        _InterventionsAndGoalsNarrativeNote.getNoteText()).toUpperCase().trim();
                // The note is required and must differ from the prefilled text, so accepting the
                // template or the unchanged existing note is rejected.
                PCTextEntryValidations validations = new PCTextEntryValidations(defaultText);
                validations.setIsRequired(true);
                validations.setEnforceChange(true);
                PCTextEntryPresenter pctestp = new PCTextEntryPresenter(_pcstate, PROVIDED_CARE_LABEL, 7900, defaultText);
                pctestp.setValidator(validations);
                _view.startView(ViewTypes.PCTextEntry, pctestp);
            }else{
                shouldComplete = false;
                // On cancel, the item stays complete only if it was already recorded as completed
                // for this visit; onSave then re-evaluates completion or marks it not complete.
                shouldComplete = new CompletedItemsQuery(_db).isTaskCompleted(_pcstate.Visit.getCsvID(), VisitItem.InterventionsAndGoals.Description);
                onSave();
            }
        }
    }

    @Override
    public FormType getFType(DisplayedQuestion question) {
        // Uses the question's own form type, else the nearest ancestor's; when no ancestor has
        // one, it logs an error and falls back to the helper's form type, INTERVENTIONS as set in
        // the constructor.
        FormType ftype = question.getLW().getFormType();

        if(ftype == null) {
            DisplayedQuestion parent = question.getParent();
            while(parent != null) {
                ftype = parent.getLW().getFormType();
                if(ftype != null) {
                    return ftype;
                }
                parent = parent.getParent();
            }

            Logger.error(logTag(),"Could not find ftype for: "+question);
            return _helper.getFormType();
        }

        return ftype;
    }

    /**
     * Closes every other open category container, so that at most one stays open alongside p.
     */
    public void collapseOtherContainers(IGCareCategoryPresenter p)
    {
        for(IGCareCategoryPresenter x : _careCategoryList) {
            if(x != p && x.isContainerOpen()) {
                x.closeContainer();
            }
        }
    }

    /**
     * Browse through IntGoalForms and lets find out if this exists in any of the DisplayedQuestion branches
     * execute that code.
     * @param careCategoryId
     * @return
     */
    protected List<DisplayedQuestion> loadForms(final int careCategoryId)
    {
        // Each form row for this visit and care category yields either intervention questions,
        // whose answer found by findAnswer(2) gets the row's goal form added as a next form when
        // goals are allowed, or, when the intervention form ID is 0 or less and goals are allowed,
        // the goal form's top-level questions. Rows with no intervention form are skipped when
        // goals are not allowed. Duplicates are dropped, keeping first-seen order.
        final List<PatientInterGoalForms> patientInterGoalForms = new PatientInterGoalFormsQuery(_db).loadInterFormsCsvidCcid(
                _pcstate.Visit.getCsvID(), careCategoryId);

        final List<DisplayedQuestion> resultList = new ArrayList<DisplayedQuestion>();

        for (final PatientInterGoalForms patientInterGoalForm : patientInterGoalForms) {
            final int interventionFormId = patientInterGoalForm.getInterFormID();
            final int goalFormId = patientInterGoalForm.getGoalFormID();

            final List<? extends DisplayedQuestion> interventionQuestions;
            final List<? extends DisplayedQuestion> goalQuestions;

            /* load the associated questions for interventions and goals */
            if (interventionFormId > 0) {
                interventionQuestions = getOrCreateTopLevelQuestion(interventionFormId,FormType.INTERVENTIONS);

                if(interventionQuestions != null && !interventionQuestions.isEmpty()) {
                    /* add each top level to response */
                    for (final DisplayedQuestion interventionQuestion : interventionQuestions){
                        /* add intervention top level question to result, if present */
                        if (!resultList.contains(interventionQuestion))
                            resultList.add(interventionQuestion);

                        /* find/create child branches */
                        if (canDoGoals()){
                            final DisplayedAnswer answer = interventionQuestion.findAnswer(2);
                            if (answer != null)
                                answer.addNextFormIDs(goalFormId);
                        }
                    }
                }
            } else if (canDoGoals()){
                goalQuestions = getOrCreateTopLevelQuestion(goalFormId,FormType.GOALS);
                if(goalQuestions != null && !goalQuestions.isEmpty()) {
                    for (final DisplayedQuestion goalQuestion : goalQuestions){
                        if (!resultList.contains(goalQuestion))
                            resultList.add(goalQuestion);
                    }
                }
            }
        }

        return resultList;
    }

    /**
     * Search for branches and if not found, create
     * @param formID
     * @return
     */
    protected List<DisplayedQuestion> getOrCreateTopLevelQuestion(final int formID, final FormType formType) {

        //search for existing formID in formBranches
        final List<DisplayedQuestion> questions = new ArrayList<DisplayedQuestion>();
        // Reuses any already displayed questions with this form ID, which keeps repeated calls
        // from creating duplicate branches; formType is not used in the search or the creation.
        for (DisplayedQuestion q : _helper._allDisplayedQuestions) {
            if (q.getFormID() == formID)
                questions.add(q);
        }

        if (!questions.isEmpty())
            return questions;

        //create new branches
        final boolean insertAtTop = _helper.getSizeOfAllQuestions() > 0;

        return _helper.createQuestionsForFormReturnNewQuestions(null,formID,insertAtTop? -2: -1);
    }

    public boolean canDoGoals() {
        // Computed once from the visit format and cached; goals are allowed unless the format is
        // interventions-without-goals.
        if(_canDoGoals == null) {
            _canDoGoals = !_pcstate.Visit.getVisitFormat().isInterventionsNoGoalsVisitFormat();
        }

        return _canDoGoals;
    }

    /**
     * Create branches for children of question, for optional intervention/goals
     * @param question
     */
    public void createChildrenFormBranchesRecursively(DisplayedQuestion question) {
        // Pre-order traversal: branches for a question are created before its children are read,
        // so children added by createBranches are visited too.
        _helper.createBranches(question);
        for(DisplayedQuestion child:question.getChildren()) {
            createChildrenFormBranchesRecursively(child);
        }
    }

    /**
     * The intervention/goal history wins: the latest-dated entry containing questionId is
     * returned. Only when none matches are visit notes searched for the latest one whose
     * interventions-provided text contains the given text. Entries with a null date are ignored,
     * and a tie on date keeps the one found first.
     */
    public ClientSummary getClientSummaryInterventionsProvided(final int questionId, final String interventionsProvidedText) {
        ClientSummary resultClientSummary = null;

        //search intervention/goal cache for latest date from trans
        for (ClientSummary clientSummary : _clientSummaryHHIntGoalsCache) {
            if (clientSummary.containsQuestion(questionId) && clientSummary.getvisitdate() != null) {
                if (resultClientSummary == null || clientSummary.getvisitdate().after(resultClientSummary.getvisitdate()))
                    resultClientSummary = clientSummary;
            }
        }

        if (resultClientSummary != null)
            return resultClientSummary;

        // if not found, seach clientsummary list for latest date with notetext
        for (ClientSummary clientSummary : _clientSummaryVisitNotes) {
            if (clientSummary.getinterventionsprovided() == null || !clientSummary.getinterventionsprovided().contains(interventionsProvidedText))
                    continue;

            if (clientSummary.getvisitdate() != null && (resultClientSummary == null || clientSummary.getvisitdate().after(resultClientSummary.getvisitdate())))
                resultClientSummary = clientSummary;

        }

        // return if found or null
        return resultClientSummary;
    }

    public void saveQuestionAfterNextIsDisplayed(final DisplayedQuestion question) {
        _helper.saveQuestionAfterNextIsDisplayed(question);
    }

    public void hideKeyboard()
    {
        _view.hideSIP();
    }

    public PCState getPCState()
    {
        return _pcstate;
    }

    public void childFinishedNarrativeNote(IBasePresenter child)
    {
        // Only text entry children are handled. On Save, the narrative note is created or its text
        // replaced, then stored and the result code set to Save; on any other result it only logs.
        // onSave runs in both cases.
        if(child instanceof PCTextEntryPresenter ){
            if(child.getResultCode() == BasePresenter.ResultCodes.Save.Code){
                String text = ((PCTextEntryPresenter)child).getResult();
                Notes interventionsNote = _InterventionsAndGoalsNarrativeNote;
                if(interventionsNote == null){
                    _InterventionsAndGoalsNarrativeNote = createNewInterventionsAndGoalsNarrativeNote(text);
                } else {
                    interventionsNote.setNoteText(text);
                }
                NotesQuery.saveLW(_db, _InterventionsAndGoalsNarrativeNote);
                setResultCode(ResultCodes.Save);
                onSave();
            } else {
                Logger.info(logTag(),"PCTextEntry cancelled");
                onSave();
            }
        }
    }

    private Notes createNewInterventionsAndGoalsNarrativeNote(String text)
    {
        Notes LW = new Notes();
        // The note type comes from the "NARRATIVE" note type description; the lookup result is
        // dereferenced directly, so it must exist.
        int noteTypeId = new NoteTypesQuery(_db).loadByNoteTypeDescription("NARRATIVE").getNoteType();
        LW.setN_AgentID(_pcstate.Agent.getAgentID());
        LW.setcsvid(_pcstate.Visit.getCsvID());
        LW.setN_epiid(_pcstate.Episode.getEpiID());
        LW.setinactivateddatetime(null);
        LW.setisAutoGenerated('N');
        LW.setNoteText(text);
        LW.setN_NoteType(noteTypeId);
        LW.setProcessID(-1);
        LW.settag("InterventionsAndGoalsNarrativeNote");
        LW.setTimestamp(new HDateTime());
        LW.settranstype(TransactionType.Add.Code);
        // Outside a visit the note is stamped Complete, and its service code falls back to
        // _serviceCodeID, which starts at -1.
        LW.setVisitStatus((_pcstate.isInVisit() ? _pcstate.Visit.getVisitStatus() : com.zenlano.pc.constants.VisitStatus.Complete).Code);
        LW.setWorkerID(_pcstate.Agent.getAgentID());
        LW.setServiceCodeID(_pcstate.isInVisit() ? _pcstate.Visit.getServiceCodeID() : _serviceCodeID);
        LW.setIsGeneratedInFormRunner('N');
        LW.setHasBeenEdited('Y');
        LW.setQuestionID(-1);
        return LW;
    }

    /**
     * Moving to a previous question on conflict is not supported here, and the related callbacks
     * below do nothing.
     */
    public void conflictMoveToPrevious(final DisplayedQuestion q){
    }

    public boolean supportsConflictMoveToPrevious()
    {
        return false;
    }

    public boolean supportsIgnoringCriticalConflicts()
    {
        return false;
    }

    /**
     * Unbranching a question needs no extra handling in this presenter.
     */
    public void questionUnbranched(final DisplayedQuestion q){

    }

    /**
     * Backward navigation requests from the view are ignored by this presenter.
     */
    public void viewMovePrevious(DisplayedQuestion q){

    }
}
