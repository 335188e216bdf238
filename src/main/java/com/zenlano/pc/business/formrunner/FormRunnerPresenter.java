/*
 * Runs one or more forms question by question as an abstract presenter, moving between answering,
 * conflict checks, scripts, saving and closing. A subclass constructor must call setup(), which
 * builds the FormRunnerHelper, the conflict runner and the scripting context, loads saved answers
 * and then replays them inside a database transaction; onCreated throws if setup() has not
 * finished. While no view is attached, the presenter counts as walking, so createNextQuestion
 * skips validations and saving and only replays answers. After a view is attached, the Next button
 * goes through conflict checking into gotoNext and createNextQuestion, which either shows the
 * following question or ends in finish(), where the user saves, discards or stays. State is shared
 * through the _mode flag set, the helper's current question and the view, which closeView
 * releases.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.android.pc.db.query.AnswersQuery;
import com.zenlano.android.pc.db.query.DiagnosesQuery;
import com.zenlano.android.pc.db.query.DiagnosesQuery.FrequentFilter;
import com.zenlano.android.pc.db.query.NotesQuery;
import com.zenlano.business.BasePresenter.ResultCodes;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IBaseView.IconType;
import com.zenlano.interfaces.IBaseView.VisibilityType;
import com.zenlano.interfaces.IFTSCursorAdapterDataSource;
import com.zenlano.interfaces.IViewType;
import com.zenlano.pc.business.HRecertDataException;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.PCTextEntryValidations;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.diagnosesandprocedures.FormRunnerICDCodeSelectViewModel;
import com.zenlano.pc.business.formrunner.delegates.ILoadFormRunnerQuestions;
import com.zenlano.pc.business.formrunner.delegates.ISaveFormRunnerAnswers;
import com.zenlano.pc.business.formrunner.delegates.LoadAnswersForm;
import com.zenlano.pc.business.formrunner.delegates.LoadQuestionsForm;
import com.zenlano.pc.business.formrunner.delegates.SaveAnswersForm;
import com.zenlano.pc.business.presenters.ClientMenuPresenter;
import com.zenlano.pc.business.presenters.PCTextEntryPresenter;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.business.presenters.PhysicianSearchPresenter;
import com.zenlano.pc.business.presenters.diagnoses.DiagnosesSelectPresenter;
import com.zenlano.pc.business.presenters.reports.QIEventsReportPresenter;
import com.zenlano.pc.constants.Genders;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.icdcodes.ICDTypes;
import com.zenlano.pc.constants.icdcodes.ICDVersions;
import com.zenlano.pc.interfaces.IListAnswerAdapter;
import com.zenlano.pc.interfaces.ISearchAnswerLookup;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;
import com.zenlano.pc.interfaces.formrunner.FormRunnerException;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.formrunner.ILoadFormRunnerAnswers;
import com.zenlano.pc.interfaces.lw.Diagnoses;
import com.zenlano.pc.interfaces.lw.Notes;
import com.zenlano.pc.interfaces.lw.QuestionValidations;
import com.zenlano.pc.interfaces.lw.QuestionValidations.QuestionValidationCriticalLevel;

import java.util.EnumSet;
import java.util.List;
import java.util.Random;

public abstract class FormRunnerPresenter extends PCVisitItemBasePresenter implements IFormRunnerPresenter {

    /**
     * onMenuSetup registers the client menu item and onOptionsItemSelected opens the client menu
     * for it; the random-answer item is passed straight to the base class.
     */
    protected static final int MENUITEM_CLIENT_MENU     = 12345;
    protected static final int MENUITEM_RANDOMLY_ANSWER = 123456;

    /**
     * Returned by walkForConflicts when no question up to the current position has conflicts; any
     * other return value is a question position.
     */
    public static final int NO_CONFLICT = -1;
    
    /**
     * Passed as the sequence argument when creating questions for a form: initialize uses
     * LAUNCH_FIRST_FORM while no questions exist yet and LAUNCH_SUBSEQUENT_FORM after that.
     */
    public static final int LAUNCH_FIRST_FORM		= -1;
    public static final int LAUNCH_SUBSEQUENT_FORM	= -2;
    
    /**
     * Shown by preScript and postScript when a script throws and a view exists; the error does not
     * stop navigation.
     */
    private static final String QUESTION_SCRIPT_FAILED = "A required script failed to run.  Form results may not be accurate.";
    /**
     * Shown before a saved list answer is changed; HAS_DISPLAYED_CHANGE_WARNING keeps it from
     * repeating until the next question display clears that flag.
     */
    private static final String CHANGING_PREVIOUSLY_SAVED = "Changing your answer(s) may delete answers to dependent questions (and generate new questions).\nAre you sure you want to change your answer(s)?";

    /**
     * View ID of the answer text box; used for empty-text hints and for the physician name filled
     * in after a search.
     */
    public static final int TEXTFIELD           = 100;
    
    //Buttons
    public static final int BTNNEXT             = 31;
    /**
     * Button IDs dispatched by onButtonPressed; any ID without a case there goes to the base
     * presenter.
     */
    public static final int BTNPREVIOUS         = 32;
    public static final int BTNOVERVIEW         = 33;
    public static final int BTNADD              = 34;
    public static final int BTNTOP              = 35;
    public static final int BTNTOPLAYOUT        = 36;
    public static final int BTNSKIPANSWERED     = 37;
    public static final int BTNPICKDATE = 40;
    /**
     * onCreated shows the helper's form name here, or hides the bar when the name is null.
     */
    public static final int TITLEBAR            = 123;
    public static final int PHYSICIANSEARCHRESULTS = 170;

    /**
     * Handled by showReport, which opens the view type stored through setReportView.
     */
    public static final int REPORTLINK = 150;

    public static final int CANCEL = -2;

    private static final String UNSUPPORTED_AUTOCOMPLETETEXTVIEWID = "Unsupported AutoCompleteTextViewID: %s";
    
    /**
     * Last button ID passed to onButtonPressed; createNextQuestion resets it to -1 on entry.
     */
    protected int  _buttonPressed;
    /**
     * Set to true on entry to finish and cleared again by the discard and stay choices; read by
     * getIsChanged together with HAS_CHANGES.
     */
    private boolean _isDirty;

    /**
     * Returned by getFType for every question and passed to the helper in setup.
     */
    private FormType _formType; //original type of Forms that we load.
    
    /**
     * Form IDs that initialize processes in list order; null or empty leads to no questions and
     * the "No forms to load" exception.
     */
    private List<Integer> _formsToLoad;
    /**
     * May be null, as the constructor without an order ID passes; forwarded to the helper and to
     * the answer loader.
     */
    private String _orderID;
    
    /**
     * Starts with a null adapter; onCreated replaces it with one wrapping the view when the view
     * implements IListAnswerAdapter. viewMoveNext skips display while the adapter is null, which
     * lets the walk in setup move forward before any view exists.
     */
    protected QuestionView _questionView;

    /**
     * The conflict runner, helper and scripting context are created in setup and set to null in
     * closeView, so callbacks that can arrive after closing first check _helper for null.
     */
    protected FormRunnerConflictRunner _conflictRunner;
    protected FormRunnerHelper _helper;	
    FormRunnerScriptingContext _scriptingContext;
    DiagnosesQuery _diagnosesQuery;
    /**
     * Clinical exception note opened by canGotoNext for a NonCritical result; childFinished writes
     * the edited text into it, and the next canGotoNext saves it and sets it back to null.
     */
    Notes _dsmNoteActive;

    /**
     * Read from the helper in setup and passed to the ICD code selection view model.
     */
    private ICDVersions _icdVersion;

    /**
     * Makes setup() run only once; onCreated throws if it is still false.
     */
    private boolean _setUpCompleted;
    private String _formName;

    /**
     * Defaults to -1 in the constructor without form arguments; passed to the helper in setup.
     */
    private int _instanceID;

    /**
     * Set through setReportView; showReport supports only QIEventsReport and logs any other value.
     */
    private IViewType _reportViewType;

    // TODO - May be better to implement a state machine below instead of using ModeType and IsMode.
    //		This would tighten up the actual states (or modes) and would possibly make the code easier to read.
    protected EnumSet<ModeType> _mode;

    /**
     * Leaves the form list, form type and order ID null; a subclass using this constructor must
     * call setup(PCState, ...) with the launch values before onCreated.
     */
    protected FormRunnerPresenter(PCState pcstate)
    {
        super(pcstate);
        _questionView = new QuestionView(null);
        _dsmNoteActive = null;
        _setUpCompleted = false;
        _formName = "";
        _instanceID = -1;
        _mode = EnumSet.noneOf(ModeType.class);
    }

    /**
     * Delegates to commonConstruction with a null order ID; setup() must still be called by the
     * subclass.
     */
    protected FormRunnerPresenter(PCState pcstate, String formName, List<Integer> forms, FormType formType, int instanceID)
    {
        super(pcstate);
        _questionView = new QuestionView(null);
        _dsmNoteActive = null;
        _setUpCompleted = false;
        _mode = EnumSet.noneOf(ModeType.class);

        commonConstruction(pcstate, formName, forms, formType, instanceID, null);
    }

    protected FormRunnerPresenter(PCState pcstate, String formName, List<Integer> forms, FormType formType, int instanceID, String OrderID)
    {
        super(pcstate);
        _questionView = new QuestionView(null);
        _dsmNoteActive = null;
        _setUpCompleted = false;
        _mode = EnumSet.noneOf(ModeType.class);

        commonConstruction(pcstate, formName, forms, formType, instanceID, OrderID);
    }

    /**
     * Only stores the launch values; nothing is loaded until setup() runs.
     */
    protected void commonConstruction(PCState pcstate, String formName, List<Integer> forms, FormType formType, int instanceID, String orderID)
    {
        _formName = formName;
        _formsToLoad = forms;
        _formType = formType;
        _instanceID = instanceID;
        _orderID = orderID;
    }

    /**
     * Lets a subclass supply the launch values after construction; once setup has completed, the
     * stored values change but setup() returns early and loads nothing new.
     */
    protected void setup(PCState pcstate, String formName, List<Integer> forms, FormType formType, int instanceID, String OrderID)
    {
        commonConstruction(pcstate, formName, forms, formType, instanceID, OrderID);
        setup();
    }

    /**
     * Order matters: the helper must exist before the loader and saver are attached, the answered
     * map is filled from the database before questions are created, and the conflict runner and
     * scripting context both take the helper. initialize() runs inside a transaction; the finally
     * block commits even when initialize throws, so a "No forms to load" failure still commits and
     * leaves _setUpCompleted false.
     */
    protected void setup()
    {
        if(_setUpCompleted)
            return;

        _helper = new FormRunnerHelper(this, _db, _pcstate, _formType, _instanceID, _formName, _orderID);
        _helper.loadAllPossibleConflicts();

        _helper.setQuestionLoader(createLoadFormRunnerQuestions());
        _helper.setAnswerSaver(createSaveFormRunnerAnswers());

        // Fills the answered map obtained for _pcstate from the database through a new answer
        // loader, so saved answers are present before initialize walks them.
        FormRunnerSingleton.getAllAnsweredMap( _pcstate).loadAllSavedQuestionsFromDB(
                createLoadFormRunnerAnswers());

        _conflictRunner = new FormRunnerConflictRunner(this, _helper, _pcstate, _db);
        _scriptingContext = new FormRunnerScriptingContext(this, _helper);

        _icdVersion = _helper.getICDVersion();

        try {
            _db.beginTransaction();
            initialize();
        }
        finally {
            _db.commitTransaction();
        }

        _setUpCompleted = true;
    }

    /**
     * Only sets LAUNCHED_FOR_CONFLICT; closeView then leaves the factory's form runners in place.
     */
    protected void launchConflict(int form, int questionID)
    {
        setMode(ModeType.LAUNCHED_FOR_CONFLICT, true);
    }

    /**
     * Called for each displayed question from QuestionView; only required text questions get a
     * hint, with search-type answers getting "Search Or Add" instead of "Required".
     */
    protected void displayingNewQuestionPost(DisplayedQuestion question)
    {
        if (question.isTextTypeQuestion())
        {
         // Set empty text hint - watermark equivalent
            if(isQuestionRequired(question))
            {
                if(question.isSearchTypeAnswer())
                    _view.setHintOnEmptyText(TEXTFIELD, "Search Or Add");
                else
                    _view.setHintOnEmptyText(TEXTFIELD, "Required");
            }
        }
    }

    /**
     * Ignores the question and returns the form type given at launch.
     */
    @Override
    public FormType getFType(DisplayedQuestion q)
    {
        return _formType;
    }
    /**
     * Outside a visit the loader gets -1 as the visit ID.
     */
    protected ILoadFormRunnerAnswers createLoadFormRunnerAnswers()
    {    	
    	int visitID = _pcstate.isInVisit() ? _pcstate.Visit.getCsvID() : -1;
    	return new LoadAnswersForm(_db, visitID, _orderID, _pcstate.Patient.getPatientID());
    }

    protected ISaveFormRunnerAnswers createSaveFormRunnerAnswers()
    {    	
    	return new SaveAnswersForm(_db, _helper);
    }

    protected ILoadFormRunnerQuestions createLoadFormRunnerQuestions()
    {    	
    	return new LoadQuestionsForm(_db, _helper);
    }

    /**
     * This method creates questions for each form in the collection
     * The questions are created in the order that they are in the collection
     * If there are no forms a FormRunnerException is throw
     */
    private final void initialize() throws FormRunnerException
    {
        boolean allQuestionsFinished = true;
        boolean allQuestionsInUpload = false;

        if(_formsToLoad != null && _formsToLoad.size() > 0)
        {
            boolean areWeMissingQuestions = false;
        	int totalNumQuestions = 0;
        	for( int i = 0; i < _formsToLoad.size(); i++)
            {
            	// True while no questions have been created yet, for example when earlier forms
            	// produced none, so the next form is launched as the first one.
            	areWeMissingQuestions = totalNumQuestions == 0;
                int params = areWeMissingQuestions ? LAUNCH_FIRST_FORM : LAUNCH_SUBSEQUENT_FORM;
                if(allQuestionsFinished)
                {
                    allQuestionsFinished = walkSavedAnswers(_formsToLoad.get(i), params);
                    totalNumQuestions = _helper.getSizeOfAllQuestions();
                }
                else //If the forms are not finished crawling then just load the questions for the remaining formsLoadables
                {
                    _helper.createQuestionsForForm(null, _formsToLoad.get(i), LAUNCH_SUBSEQUENT_FORM);
                }
            }
        }

        // With no questions at all the visit item is marked complete with a Save result before
        // throwing, so the caller sees it as done.
        if(_helper.getSizeOfAllQuestions() == 0 )
        {
            setResultCode(ResultCodes.Save);
            setVisitItemComplete(true);
            throw new FormRunnerException("No forms to load");
        }

        _helper.calculateIfAllQuestionsInUploadTable();
        allQuestionsInUpload = _helper.areAllQuestionsInUploadTable();
        Logger.info("FormRunner", allQuestionsInUpload ? "Questions are in Upload Table" : "Questions are in Local Table");

        // Questions that are all in the upload table count as finished, even when the walk did not
        // report finished; the warning records that mismatch.
        if (allQuestionsInUpload)
        {
            if(!allQuestionsFinished)
                Logger.warning("FormRunner", "This question did not report as being finished even though the form is: " + _helper.getCurrentQuestion().toString());
            allQuestionsFinished = true;
        }

        // A conflict found among the walked questions moves the current question back to it and
        // reopens the form.
        int sequenceToJumpTo = walkForConflicts();
        if( sequenceToJumpTo != NO_CONFLICT )
        {
            _helper.setCurrentQuestion(sequenceToJumpTo, true);
            allQuestionsFinished = false;
        }

        // Finished now also requires every question in the upload table, so a walk that reaches
        // the end with answers only in the local table still opens as unfinished.
        allQuestionsFinished = allQuestionsFinished && _helper.areAllQuestionsInUploadTable();

        if (!allQuestionsFinished)
        {
            Logger.info("FormRunner", "New question active - " + (_helper.getCurrentQuestion() != null ? _helper.getCurrentQuestion().toString() : "null"));
        }

        // Both flags get the same value; FORM_COMPLETE_OVERVIEW makes onCreated open the overview
        // instead of jumping to the current question.
        setMode(ModeType.FORM_COMPLETE_OVERVIEW, allQuestionsFinished);
        setMode(ModeType.FORM_FINISHED, allQuestionsFinished);
    }


    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);

        if(!_setUpCompleted)
            throw new RuntimeException("You must call setUp() in your derived class's constructor.");

        if(isMode(ModeType.LAUNCH_ABORT))  // Launch is aborted, kill it immediately
        {
            closeView();
            return;
        }

        if (_helper.getFormName() == null)
        {
            _view.setVisible(TITLEBAR, VisibilityType.GONE);
        }
        else
        {
            _view.setText(TITLEBAR, _helper.getFormName());
        }

        if ( _view instanceof IListAnswerAdapter)
        {
            _questionView = new QuestionView((IListAnswerAdapter) _view);
            if (isMode(ModeType.FORM_COMPLETE_OVERVIEW))
                launchHistory();
            else
                _questionView.jumpToQuestion(_helper.getCurrentQuestion());
        }
    }

    /**
     * Two modes are computed rather than stored: ANSWER_CHANGED_ON_CURRENT is the current
     * question's dirty flag and IS_WALKING is true while no view is attached, as during setup. All
     * other modes are looked up in _mode.
     */
    protected boolean isMode(ModeType mode)
    {
        switch (mode)
        {
            case ANSWER_CHANGED_ON_CURRENT:
                return _helper.getCurrentQuestion().isDirty();

            case IS_WALKING:
                return _view == null;

            default:
                return _mode.contains(mode);
        }
    }
    /**
     * Setting ANSWER_CHANGED_ON_CURRENT also sets HAS_CHANGES, clears FORM_FINISHED and marks the
     * current question dirty. Clearing it only removes the set entry and does not touch the
     * question's dirty flag, which is what isMode reads for this mode.
     */
    protected void setMode(ModeType mode, boolean set)
    {
        if (mode == ModeType.ANSWER_CHANGED_ON_CURRENT && set == true)
        {
            setMode(ModeType.HAS_CHANGES, true);
            setMode(ModeType.FORM_FINISHED, false);
            _helper.getCurrentQuestion().setDirty(set);
        }

        if (set)
            _mode.add(mode);
        else
            _mode.remove(mode);
    }
    
    
    public final void setReportView(IViewType viewType){
    	_reportViewType = viewType;
    }
    
    public IViewType getReportView(){
    	return _reportViewType;
    }
    
    @Override
    public boolean isQuestionRequired(DisplayedQuestion question)
    {
        return FormRunnerHelper.isQuestionRequired(question);
    }

    /**
     * Both branches give the HAS_CHANGES value, so the result does not depend on _isDirty.
     */
    public boolean getIsChanged()
    {
        if (isMode(ModeType.HAS_CHANGES) && _isDirty)
            return true;

        return isMode(ModeType.HAS_CHANGES);
    }

    /**
     * FORM_FINISHED is cleared whenever an answer changes, so a finished form becomes unfinished
     * again after an edit.
     */
    public boolean getIsFormFinished()
    {
        return isMode(ModeType.FORM_FINISHED);
    }
    
    /**
     * Ends the run: optionally offers to skip answered questions, saves the question queue, then
     * picks a path by whether all questions are already in the upload table. Each path sets the
     * visit item completion and result code before committing and closing; the stay choices commit
     * and return with the view still open.
     */
    protected void finish()
    {
        _isDirty = true;
        if(skipModeIsActive())
        {
        	ResourceString choiceSkip = _view.showMessageBox("Would you like to skip answered questions?",
                    new ResourceString[] { ResourceString.ACTION_SKIP, ResourceString.ACTION_NO }, IconType.QUESTION);

        	if (choiceSkip == ResourceString.ACTION_SKIP)
        	{
        		skipAllAnswered();
        		return;
        	}
        }
        
        // A transaction is opened here only when none is open; TRANSACTION_OPEN is set when finish
        // is reached from createNextQuestionWithTransaction through dialogFinishedForm, and the
        // outer method commits that one.
        boolean isTransactionManaged = false;
        if (!isMode(ModeType.TRANSACTION_OPEN))
        {
            isTransactionManaged = true;
            _db.beginTransaction();
        }
        _helper.saveQuestionsInQueue();

        // A previously completed form: with no changes the run closes as complete with Save; with
        // changes the user is asked what to do.
        if(_helper.areAllQuestionsInUploadTable())
        {
            if(!isMode(ModeType.HAS_CHANGES))
            {
                Logger.info("FormRunner", "No changes on exit and form is complete");
                setVisitItemComplete(true);
                _resultCode = ResultCodes.Save.Code;
            }
            else
            {
                ResourceString choice;
                if (isCurrentFormFinished())
                {
                   choice = _view.showMessageBox("You have finished this previously completed form. \nDo you want to save your changes?",
                            new ResourceString[] { ResourceString.ACTION_SAVE, ResourceString.ACTION_STAY, ResourceString.ACTION_DISCARD }, IconType.QUESTION);
                }
                else if(_helper.getQuestionSaver().supportsTempTable() == false)
                {
                   // When the saver has no temporary table an unfinished form cannot be kept, so
                   // only discard or stay are offered; any choice other than discard commits and
                   // returns without closing.
                   _isDirty = false;
                   choice = _view.showMessageBox("Are you sure you want to exit and delete your entries?",
                            new ResourceString[] { ResourceString.ACTION_DISCARD, ResourceString.ACTION_STAY }, IconType.QUESTION);
                   if (choice != ResourceString.ACTION_DISCARD)
                   {
                       if (isTransactionManaged)
                           _db.commitTransaction();
                       return;
                   }
                }
                else
                {
                   choice = _view.showMessageBox("You have not finished this previously completed form. \nDo you want to save your changes?",
                            new ResourceString[] { ResourceString.ACTION_SAVE, ResourceString.ACTION_STAY, ResourceString.ACTION_DISCARD }, IconType.QUESTION);
                }

                // Save writes a finished form from the upload table back to the upload table as
                // complete; an unfinished one is copied to the temporary table and the result
                // becomes Cancel with the item incomplete.
                if(choice == ResourceString.ACTION_SAVE)
                {
                	if(isCurrentFormFinished())
		            {
		                isDoingSaveAndClose();
		                setVisitItemComplete(true);
		                _resultCode = ResultCodes.Save.Code;
		                _helper.saveFromUploadTableToUploadTable();
		            }
		            else
		            {
		                setVisitItemComplete(false);
		                _resultCode = ResultCodes.Cancel.Code;
		                _helper.saveFromUploadTableToTempTable();
		            }
                	
                	onFormSave();
                }
                else if (choice == ResourceString.ACTION_DISCARD)
                {
                    // Discard reports Save with the item complete, clears the change state and
                    // resets the questions this presenter touched in the shared answered map,
                    // using a fresh answer loader.
                    _resultCode = ResultCodes.Save.Code;
                    _isDirty = false;
                    setMode(ModeType.HAS_CHANGES, false);
                    setVisitItemComplete(true);
                    // set touched questions on the touched by delegate
                    FormRunnerSingleton.getAllAnsweredMap(_pcstate).resetQuestionsTouchedByMe(this,
                            createLoadFormRunnerAnswers());
                }
                else
                {
                	//Stay in form, go to last question
                	_isDirty = false;
                	// Stay scans backward for the last non-special question and makes it current;
                	// the view itself is not moved here.
                	for (int i = _helper.getSizeOfAllQuestions() - 1; i >= 0; --i)
                	{
                		DisplayedQuestion q = _helper.getQuestion(i);
                		if(!q.isSpecial())
                		{
                			_helper.setCurrentQuestion(q, true);
                			break;
                		}
                	}
                    if (isTransactionManaged)
                        _db.commitTransaction();
                	return;
                }
            }
        }
        else
        {
            // Answers are not all in the upload table: a finished form is copied from the
            // temporary table to the upload table and marked complete with Save.
            if (isCurrentFormFinished())
            {
                Logger.info("FormRunner", "Form is now complete. Saving.");
                isDoingSaveAndClose();
                setVisitItemComplete(true);
                _resultCode = ResultCodes.Save.Code;
                _helper.saveFromTempTableToUploadTable();
                onFormSave();
            }
            else
            {
                // Without a temporary table the user must confirm losing the entries; stay commits
                // and returns with the view open.
                if (_helper.getQuestionSaver().supportsTempTable() == false)
                {
                    ResourceString choice = _view.showMessageBox("Are you sure you want to exit and delete your entries?",
                            new ResourceString[]{ResourceString.ACTION_DISCARD, ResourceString.ACTION_STAY}, IconType.QUESTION);
                    if (choice != ResourceString.ACTION_DISCARD)
                    {
                        if (isTransactionManaged)
                            _db.commitTransaction();
                        return;
                    }
                }

                // An unfinished form that is kept is marked incomplete with a Cancel result; no
                // table copy happens on this path.
                Logger.info("FormRunner", "Form is not complete.");
                setVisitItemComplete(false);
                _resultCode = ResultCodes.Cancel.Code;
                onFormSave();
            }
        }

        // Only the closing paths get here: commit if this method opened the transaction, clear
        // this presenter's touched entries in the shared answered map, then close.
        if (isTransactionManaged)
            _db.commitTransaction();
        FormRunnerSingleton.getAllAnsweredMap(_pcstate).clearTouchedByMe(this);
        closeView();
    }
    /**
     * Hook called after each save path in finish; empty here.
     */
    protected void onFormSave()
    {

    }
    /**
     * Hook called in finish only when a finished form is being saved, before it is marked
     * complete; empty here.
     */
    protected void isDoingSaveAndClose()
    {

    }
    
    /**
     * Clears the factory's form runners unless this runner was launched for a conflict, then
     * closes the view and drops the helper, conflict runner and scripting context, which is why
     * later callbacks check _helper for null.
     */
    @Override
    protected void closeView()
    {
        if(!isMode(ModeType.LAUNCHED_FOR_CONFLICT))
        {
            FormRunnerFactory.clearFormRunners();
        }

        _view.close();
        _scriptingContext = null;
        _conflictRunner = null;
        _helper = null;

        Logger.info("End_FormRunner", "Closed");
    }

    /**
     * Subclasses return true to make finish offer skipping answered questions first.
     */
    protected boolean skipModeIsActive()
    {
    	return false;
    }
    protected boolean canGoToNextQuestion()
    {
        return canGoToNextQuestion(_helper.getCurrentQuestion());
    }

    /**
     * Checks run in order and the first failure returns false: subclass validate(), numeric
     * limits, an overridden template text, a search answer that is not just a number, and a
     * required answer. For the search check, "1,234.5" becomes "12345" after removing dots and
     * commas, parses as an integer and is rejected, while "Smith" passes. A question that is not
     * required is marked visited even when empty.
     */
    protected boolean canGoToNextQuestion(DisplayedQuestion question)
    {
        if(!validate())
            return false;
        
        if(!validateNumberQuestion())
        {
            if(_view != null)
            {
                String warnMessage = question.getLimitValidationError();
                if(warnMessage != null)
                    _view.showNotification(warnMessage);
            }
            return false;
        }
        
        if(!question.hasTemplateTextQuestionBeenOverridden())
        {
            if(_view != null)
                _view.showNotification(ResourceString.ASTERISKTERSE.toString());
            return false;
        }
        
        if(question.isSearchTypeAnswer())
        {
            if (!Utilities.isNullOrEmpty(question.getAnsweredText())
                && Utilities.tryParseInt(question.getAnsweredText().replace(".", "").replace(",", "")))
            {
                _view.showNotification(ResourceString.AlphaValidation.toString());
                return false;
            }        
        }
        
    	if ( isQuestionRequired(question) )
    	{
    		if(!_helper.isAnswered(question, true, true))
            {
                _view.showNotification(ResourceString.FR_WarnAnsRequired.toString());
                return false;
            }
    	}
    	else //The question is not required
    		question.getQuestionData().setVisited(true);

    	return true;
    }

    public String getBranchCode()
    {
        return _pcstate.Episode.getBranchCode();
    }

    /**
     * The keyboard action caches the typed text on a text question and then acts as a Next press;
     * other question types ignore it.
     */
    @Override
    public void onIMEAction(int questionNumber, String newText)
    {
        DisplayedQuestion question = _helper.getQuestion(questionNumber);
        if(question.isTextTypeQuestion())
        {
            setMode(ModeType.ANSWER_CHANGED_ON_CURRENT, true);
            _helper.cacheAnswer(question, newText);
            onButtonPressed(BTNNEXT);
        }
    }

    /**
     * Returns false when the presenter is closed or the question is not a text question; otherwise
     * caches the text and flags the current answer as changed.
     */
    @Override
    public boolean onTextEditChanged(int questionPosition, String newText)
    {
        if( _helper == null)
            return false;

        DisplayedQuestion question = _helper.getQuestion(questionPosition);
        if(question.isTextTypeQuestion())
        {
            _helper.cacheAnswer(question, newText);
            setMode(ModeType.ANSWER_CHANGED_ON_CURRENT, true);
            return true;
        }
        return false;
    }

    /**
     * Finished means no conflicts are pending and FORM_FINISHED is set.
     */
    protected boolean isCurrentFormFinished()
    {
        return ! _helper.hasConflictsToHandle() && isMode(ModeType.FORM_FINISHED);
    }

    /**
     * True only on the last question, when that question does not branch (which could add
     * questions) and it is answered as its required flag demands.
     */
    protected boolean isCurrentFormFinishedAndIsOnLastQuestion()
    {
        if(! _helper.isOnLastQuestion())
            return false;
        DisplayedQuestion lastQuestion = _helper.getLastQuestion();
        if(lastQuestion.doesBranch())
            return false;

        return lastQuestion.isAnswered(isQuestionRequired(lastQuestion));
    }

    /**
     * Returns true when the button was handled or the presenter is already closed, and false when
     * navigation validation refuses the move; the button ID is recorded first.
     */
    @Override
    public boolean onButtonPressed(int buttonID)
    {
        if (_helper == null)
            return true;

        _buttonPressed = buttonID;

        switch (buttonID)
        {
            case REPORTLINK:
                showReport();
                break;

            case BTNPREVIOUS:
                if (!validateAnswerOnNavigate())
                    return false;

                // Moving back needs both a position above 0 and an earlier non-special question;
                // otherwise the start-of-form notification is shown.
                if (_helper.getCurrentQuestionPosition() > 0 && _helper.hasPreviousNonSpecial())
                {
                    _helper.moveToPreviousNonSpecialQuestion();
                    _questionView.viewMovePrevious(_helper.getCurrentQuestion());

                }
                else
                    _view.showNotification(ResourceString.FR_WarnBOF.toString());
                break;

            case BTNNEXT:
                clickedNext();
                break;

            case BTNOVERVIEW:
                if (!validateAnswerOnNavigate())
                    return false;

                launchHistory();
                break;

            case BTNSKIPANSWERED:
            	if (!validateAnswerOnNavigate())
                    return false;

                skipAllAnswered();
            	break;
            
            case BTNADD:
                startICDPresenter();
                break;

            case BTNPICKDATE:
                // The picker opens on the saved date or now; DATE_FUTURE questions get a null
                // third argument and all others get the current time. A picked date is applied
                // through onDateChanged, which also acts as a Next press.
                DisplayedQuestion question = _helper.getCurrentQuestion();
                if (! question.isDateQuestion())
                {
                    Logger.error("FormRunner", "Question is not date question");
                    return true;
                }
                HDateTime initial = question.getFirstAnswer().getAnsweredDate() != null
                                ? question.getFirstAnswer().getAnsweredDate()
                                : new HDateTime();
                HDateTime minimum = question.getType() == FormRunnerQuestionType.DATE_FUTURE
                                ? null
                                : new HDateTime();
                HDateTime picked = _view.pickDate(initial, null, minimum);
                if (picked != null)
                    onDateChanged(question, picked);
                break;

            default:
                return super.onButtonPressed(buttonID);
        }

        return true;
    }
    /**
     * Conflict checking and saving happen when on the last displayed question, when the current
     * answer changed, or when no later non-special question exists; otherwise the presenter just
     * moves to the already created next question.
     */
    private void clickedNext()
    {
        if (!validateAnswerOnNavigate())
            return ;

        if(_helper.isOnLastDisplayedQuestion())
            gotoNextDoConflictChecking();
        else if(isMode(ModeType.ANSWER_CHANGED_ON_CURRENT) || !_helper.hasNextNonSpecial())
            gotoNextDoConflictChecking();
        else
        {
            Logger.info("FormRunner", "Moving to next, previously answered and not deleted");
            _helper.moveToNextNonSpecialQuestion();
            _questionView.viewMoveNext(_helper.getCurrentQuestion());
        }
    }

    /**
     * Only QIEventsReport is supported; a missing or other view type is logged, and the log call
     * may throw in debug builds.
     */
    public void showReport() {
    	if(_reportViewType == null){
    		Logger.errorThrowInDebug("FormRunnerPresenter.showReport():ViewType not implmented", new Exception("_reportViewType is null"));
    		return;
    	}
    		
    	
    	switch((ViewTypes)_reportViewType){
    		case QIEventsReport:
    			_view.startView(ViewTypes.QIEventsReport, new QIEventsReportPresenter(_db, _pcstate, true));
    			break;
    		default:
    			Logger.errorThrowInDebug("FormRunnerPresenter.showReport():ViewType not implmented", new Exception(String.format("ViewType %s not implemented",_reportViewType.toString())));
    			break;
    	}
    	
	}
	/**
     * This walks questions that are already answered  until it finds a question that does not branch with another non-special question
     * @param formID
     * @param sequence
     * @return true if no questions were created for the form, or if answers walked and the current question is the last question saved
     */
    protected boolean walkSavedAnswers(int formID, int sequence) throws FormRunnerException {
        if (! _helper.createQuestionsForForm(null, formID, sequence))
            return true;

        if(_helper.getCurrentQuestion() == null)
        {
            _helper.setCurrentQuestion(0, true);
           	preScript(null);
            handleSpecialQuestion();
        }

        DisplayedQuestion q = _helper.getCurrentQuestion();
        
        while(canWalkMore(q))
        {
        		createNextQuestion();

            q = _helper.getCurrentQuestion();
        }

        boolean finished = isCurrentFormFinishedAndIsOnLastQuestion();

        return finished;
    }
    
    /**
     * Walking continues while the question is special or answered, the form is not finished on its
     * last question, and the question is neither deleted nor dirty.
     */
    protected boolean canWalkMore(DisplayedQuestion q){
    	return (q.isSpecial() || q.isAnswered(isQuestionRequired(q))) && !isCurrentFormFinishedAndIsOnLastQuestion() && !q.getQuestionData().isDeleted() && !q.isDirty();
    }

    /**
     * Finds offending conflict when walking
     * @return a valid sequence if the offending conflict exists, NO_CONFLICT if does not exist
     */
    protected int walkForConflicts()
    {
        for (int i = 0; i <= _helper.getCurrentQuestionPosition(); i++)
        {
            if (_helper.getConflictsForWalking(i).size() > 0)
            {
                return i;
            }
        }

        return NO_CONFLICT;
    }

    /**
     * A null question means the current one. Script errors are logged and, with a view, shown, but
     * not rethrown, so the move continues. The script name combines form and question IDs, for
     * example "FRPre_12_34" for form 12, question 34.
     */
    protected void preScript(DisplayedQuestion q)
    {
        if(q == null)
            q = _helper.getCurrentQuestion();
        String preScript = q.getPreQuestionScript();

        if(!Utilities.isNullOrEmpty(preScript))
        {
            String filename = "FRPre_" + q.getFormID() + "_" + q.getQuestionID();
            _scriptingContext.setScriptingQuestion(q);
            try
            {
                _scriptingContext.run(preScript, filename);
            }
            catch(Exception e)
            {
               Logger.error("FormRunner", "Scripting error: " + filename);
               Logger.warning("FormRunner", e.getMessage() != null ?  e.getMessage() : "No description of error" );
               if(_view != null)
                   _view.showMessageBox("Script Error", QUESTION_SCRIPT_FAILED, new ResourceString[] {ResourceString.ACTION_DISMISS}, IBaseView.IconType.ERROR);
            }
        }
    }
    /**
     * Same handling as preScript for the post-question script, named with the "FRPost_" prefix.
     */
    protected void postScript(DisplayedQuestion q)
    {
        if(q == null)
            q = _helper.getCurrentQuestion();
        String postScript = q.getPostQuestionScript();

        if(!Utilities.isNullOrEmpty(postScript))
        {
            String filename = "FRPost_" + q.getFormID() + "_" + q.getQuestionID();
            _scriptingContext.setScriptingQuestion(q);
            try
            {
                _scriptingContext.run(postScript, filename);
            }
            catch(Exception e)
            {
               Logger.error("FormRunner", "Scripting error: " + filename);
               Logger.warning("FormRunner", e.getMessage() != null ?  e.getMessage() : "No description of error" );
               if(_view != null)
                   _view.showMessageBox("Script Error", QUESTION_SCRIPT_FAILED, new ResourceString[] {ResourceString.ACTION_DISMISS}, IBaseView.IconType.ERROR);
            }
        }
    }
    
    /**
     * Reruns the pre and post scripts of all questions up to the current one,
     * without showing UI, after an answer that earlier scripts depend on has changed.
     */
    public void updateScriptingContextToChangedQuestion()
    {
    	// For current position 2 the order is: pre-script of 0, post 0, pre 1, post 1, pre 2, so
    	// the current question's pre-script runs but its post-script does not.
    	_scriptingContext.setSHowUI(false);
    	int length = _helper.getCurrentQuestionPosition();
    	preScript(_helper.getQuestion(0));
    	for(int i = 0; i < length; i++)
    	{
    		postScript(_helper.getQuestion(i));
    		preScript(_helper.getQuestion(i + 1));
    	}
    	_scriptingContext.setSHowUI(true);
    }

    /**
     * Pending conflicts on the current question go to the conflict runner first; only resume
     * continues into gotoNext, while jumped and cancelled leave the user where the runner placed
     * them.
     */
    protected void gotoNextDoConflictChecking()
    {
        DisplayedQuestion currentQuestion = _helper.getCurrentQuestion();
        List<PossibleConflict> conflicts = _helper.getConflictsForGoingToNextQuestion(currentQuestion);

        FormRunnerConflictRunner.HowToHandleConflict jumpFormVisitor = new FormRunnerConflictRunner.HowToHandleConflict()
        {
            @Override
            public void resume()
            {
                gotoNext();
            }

            @Override
            public void jumped()
            {
                //dont need to do anything
            }

            @Override
            public void cancelled()
            {

            }
        };
        
        _conflictRunner.handleConflictByID(jumpFormVisitor, conflicts, currentQuestion, null);
    }

    /**
     * canUserProceedToNextQuestion is a subclass hook checked after the validations; both must
     * pass before a new transaction and question are created.
     */
    protected void gotoNext()
    {
        if(canGoToNextQuestion())
        {
            Logger.info("FormRunner", "Going to next");
            if( canUserProceedToNextQuestion(_helper.getCurrentQuestion()))
                createNextQuestionWithTransaction();
        }
    }

    /**
     * Without a view, as during the walk in setup, this does nothing, so the walk stops at the
     * last question instead of closing.
     */
    private void dialogFinishedForm()
    {
    	if (_view == null)
    		return;
        setMode(ModeType.FORM_FINISHED, true);
        finish();

    }

    /**
     * TRANSACTION_OPEN tells finish, which may run inside createNextQuestion, not to open or
     * commit its own transaction.
     */
    protected void createNextQuestionWithTransaction() throws FormRunnerException
    {
        setMode(ModeType.TRANSACTION_OPEN, true);
        _db.beginTransaction();
        createNextQuestion();
        _db.commitTransaction();
        setMode(ModeType.TRANSACTION_OPEN, false);
    }
    
    /**
     * Advances from the current question. With a view, the DSM validation, M0100 trigger and aide
     * care plan checks can each stop the move and keep the current question, and otherwise the
     * trigger and save run and HAS_CHANGES is set. In all modes ignored conflicts are cleared, the
     * question is marked visited and branches are created. A finished last question ends the form;
     * otherwise it moves on, recursing past questions that canShowThisQuestion rejects and past
     * special ones.
     */
    protected void createNextQuestion()
    	    throws FormRunnerException
    	  {
    	    DisplayedQuestion currentDisplayedQuestion = _helper.getCurrentQuestion();
    	    


    	    _buttonPressed = -1;
    	    if (!isMode(ModeType.IS_WALKING))
    	    {
    	      QuestionValidations validation = _helper.triggeredDiseaseStateManagement();
    	      
    	      if(validation != null && !canGotoNext(validation))
    	      {
    	        return;
    	      }

    	      if(!_helper.checkQuestionTriggerM0100(currentDisplayedQuestion))
    	      {
    	        return;
    	      }

    	      if(!_helper.checkQuestionTriggerWithAideCarePlanCheck())
    	      {
    	        return;
    	      }

    	      _helper.doQuestionTrigger(currentDisplayedQuestion);
    	      
    	      _helper.saveQuestionAfterNextIsDisplayed();
    	      
    	      setMode(ModeType.HAS_CHANGES, true);
    	    }

    	    _helper.clearIgnoredConflicts();
    	    currentDisplayedQuestion.getQuestionData().setVisited(true);

    	    _helper.createBranches(currentDisplayedQuestion);

    	    // At the form's end the post-script runs, the question stays current and
    	    // dialogFinishedForm closes it when a view exists.
    	    if (isCurrentFormFinishedAndIsOnLastQuestion())
    	    {
    	      postScript(currentDisplayedQuestion);
    	      _helper.setCurrentQuestion(currentDisplayedQuestion,true);
    	      dialogFinishedForm();
    	      return;
    	    }

    	    _helper.moveToNextIncludingSpecial();
    	    if (canShowThisQuestion() == false)
    	    {
    	      createNextQuestion();
    	      return;
    	    }

    	    // The leaving question's post-script runs only after moving, and the new question's
    	    // pre-script right after it.
    	    postScript(currentDisplayedQuestion);
    	    preScript(null);
    	    DisplayedQuestion currentQuestion = _helper.getCurrentQuestion();

    	    if(!isMode(ModeType.IS_WALKING))
    	      Logger.info("FormRunner", "New question active - " + currentQuestion.toString());

    	    // Special questions are answered automatically, marked visited and skipped by
    	    // recursing; a normal question is displayed only when a view exists.
    	    if(currentQuestion.isSpecial())
    	    {
    	      currentQuestion.getQuestionData().setVisited(true);
    	      handleSpecialQuestion();
    	      createNextQuestion();
    	    }
    	    else if(_view != null) 
    	      _questionView.viewMoveNext(currentQuestion);
    	  }

    @Override
    public void onAutoCompleteTextViewSearch(int autoCompleteTextViewID, String searchText)
    {   
        // Only the physician picker is supported; any other ID is logged and thrown. The search
        // opens PhysicianSearchPresenter, and its choice comes back through childFinished.
        if (autoCompleteTextViewID != FormRunnerQuestionType.PHYSICIAN_PICKER.PresenterLayoutID)
        {
            IllegalArgumentException ex = new IllegalArgumentException(String.format(UNSUPPORTED_AUTOCOMPLETETEXTVIEWID, autoCompleteTextViewID));
            Logger.errorThrowInDebug("FormRunnerPresenter.onAutoCompleteTextViewSearch()", ex);
            throw ex;
        }
        
        _view.startWorkInProgress("Loading Physicians");
        PhysicianSearchPresenter physicianSearchPresenter = new PhysicianSearchPresenter(_pcstate, searchText, _pcstate.Episode.getBranchCode());
        
        _view.finishWorkInProgress();
        _view.startView(ViewTypes.PhysicianSearch, physicianSearchPresenter);
    }

    @Override
    public void onAutoCompleteTextViewSelect(int autoCompleteTextViewID, long autoCompleteTextViewRowID, Object value)
    {
        if (autoCompleteTextViewID != FormRunnerQuestionType.PHYSICIAN_PICKER.PresenterLayoutID)
        {
            IllegalArgumentException ex = new IllegalArgumentException(String.format(UNSUPPORTED_AUTOCOMPLETETEXTVIEWID, autoCompleteTextViewID));
            Logger.errorThrowInDebug("FormRunnerPresenter.onAutoCompleteTextViewSelect()", ex);
            throw ex;
        }
        
        // The selected value must parse as an integer, which is used as the search table key;
        // other values are ignored.
        if (value != null && Utilities.tryParseInt(value.toString()))
        {
            updateSearchAnswer(Utilities.tryParseIntReturnZero(value.toString()));
        }
    }

    @Override
    public void onAutoCompleteTextViewClear(int autoCompleteTextViewID)
    {
        // Other IDs are only logged, not thrown, unlike search and select.
        if (autoCompleteTextViewID == FormRunnerQuestionType.PHYSICIAN_PICKER.PresenterLayoutID)
        {
            _questionView.getQuestionView().clearAutoCompleteSearchFilter(FormRunnerQuestionType.PHYSICIAN_PICKER.PresenterLayoutID);
        }
        else
        {
            Logger.errorThrowInDebug("FormRunnerPresenter.onAutoCompleteTextViewSelect()", new IllegalArgumentException(String.format(UNSUPPORTED_AUTOCOMPLETETEXTVIEWID, autoCompleteTextViewID)));
        }
    }

    @Override
    public IFTSCursorAdapterDataSource getDataSourceForFTSCursor(int textEditBoxID)
    {
        // Only search-type questions supply a data source, taken from their first answer; others
        // return null.
        DisplayedQuestion question = _helper.getCurrentQuestion();
        if(question.isSearchTypeAnswer())
            return question.getFirstAnswer().getSearchAnswer().getDataSource();
        return null;
    }

    /**
     * Passes for non-number questions, empty answers and questions without limits. INTEGER and
     * NUMERIC answers that do not parse fail, for example "abc", while "5" is checked against the
     * limits; other number types pass.
     */
    protected boolean validateNumberQuestion()
    {
        DisplayedQuestion question = _helper.getCurrentQuestion();
        String answeredText = question.getAnsweredText();
        
        if(!question.isNumberQuestion())
            return true;
        if (!Utilities.isNullOrEmpty(answeredText) && question.hasLimits())
        {
            switch (question.getType()) {

                case INTEGER:
                    Integer value = Utilities.parseInt(answeredText);
                    if (value != null)
                        return question.isWithinLimit(value);
                    else
                        return false;
                case NUMERIC:
                    Double value1 = Utilities.parseDouble(answeredText);
                    if (value1 != null)
                        return question.isWithinLimit(value1);
                    return false;


                default:
                    break;
            }
        }
        return true;
    }
    
    private void handleSpecialQuestion() throws FormRunnerException
    {
        DisplayedQuestion question = _helper.getCurrentQuestion();
        // BRANCH picks the branch answer automatically, SAVE_SCORE stores the computed score as
        // the answer, and VIEW_ONLY shows the question text when a view exists.
        switch (question.getSpecialQuestionCode())
        {
        	case BRANCH:
                _helper.autoBranchingAnswer();
                break;
            case DISPLAY_SCORE:
            if(_view != null)
            _view.showMessageBox("Total score for the form is " + _helper.computeFormScore(question));
            case SAVE_SCORE:
                _helper.autoAnswerWithScore();
                break;
            case VIEW_ONLY:
            	if(_view != null)
            		_view.showMessageBox(question.getQuestionTextModified());
            	break;          
            default:
                break;
        }
    }

    @Override
    public void onListItemClick(final int sequence, final int position, Object item)
    {
        if( _helper == null)
            return;

        // Clicks on rows of a question other than the current one are dropped, for example from a
        // list that is still scrolling.
        if(_helper.getCurrentQuestionPosition() != sequence)
        {
            Logger.verbose("FormRunner", "onListItemClick discarded - clicked: " + sequence + " current: " +_helper.getCurrentQuestionPosition());
            return;
        }

        final DisplayedQuestion question = _helper.getCurrentQuestion();
        if(!question.isListQuestion())
        {
            handleClick(question, position, true, true, false);
            return;
        }

        // checked is the state after the click; clicking an already checked answer on a single
        // list does not uncheck it but acts as a Next press.
        boolean checked = !_helper.isChecked(question, position); //the state post click
        boolean displayChangeWarning = false; //  if we will display a warning to change the answers.

        if(question.isSingleListQuestion() && !checked)
        {
            onButtonPressed(BTNNEXT);
            return;
        }

        // The change warning appears once per displayed question, only for saved answers, and for
        // single lists only when checking a new answer; No or dismissing cancels the click.
        if(!isMode(ModeType.HAS_DISPLAYED_CHANGE_WARNING) && question.hasBeenPreviouslyAnsweredAndSaved())
        {
            if( !question.isSingleListQuestion() || checked)
                displayChangeWarning = true;
        }

        if(displayChangeWarning)
        {
            ResourceString answer = _view.showMessageBox(CHANGING_PREVIOUSLY_SAVED,
                    new ResourceString[] {ResourceString.ACTION_YES, ResourceString.ACTION_NO}, IconType.QUESTION);
            if(answer == null || answer ==  ResourceString.ACTION_NO)
                return;
            setMode(ModeType.HAS_DISPLAYED_CHANGE_WARNING, true);
        }


        // Conflicts for the new state are checked before it is applied: resume applies it and
        // moves on, jumped applies it without moving, and cancel drops it.
        List<PossibleConflict> conflicts = _helper.getUnfilteredConflictsByPosition(sequence, position, checked);

        final boolean isChecked = checked;
        final boolean changeAnswerUsesWarning = displayChangeWarning;

        FormRunnerConflictRunner.HowToHandleConflict jumpFormVisitor = new FormRunnerConflictRunner.HowToHandleConflict()
        {
            @Override
            public void resume()
            {
                handleClick(question, position, isChecked, true, changeAnswerUsesWarning);
            }

            @Override
            public void jumped()
            {
               handleClick(question, position, isChecked, false, changeAnswerUsesWarning);
            }

            @Override
            public void cancelled()
            {
                
            }
        };
        //get the encounter sequence of the question offering the conflict
        _conflictRunner.handleConflictByPosition(jumpFormVisitor, conflicts, sequence, position);
    }

    /**
     * modifyPostScripting reruns earlier scripts when a saved answer is changed after the warning.
     * Single-choice lists act only on a check, and on a jump they make the question current
     * instead of pressing Next. Multiple lists toggle the answer. ICD rows ask to remove the code
     * and return without refreshing so focus stays on the question.
     */
    protected void handleClick(DisplayedQuestion question, int position, boolean isChecked, boolean moveToNextOnRadio, boolean modifyPostScripting)
    {

        if(modifyPostScripting)
        {
        	updateScriptingContextToChangedQuestion();
        }
        switch (question.getType())
        {
	        case SINGLE_LIST:
            case YES_NO_LIST:
            case EXCEPTION_CODES:
	            if(isChecked)
	            {
	                _helper.setListAnswer(question, position, isChecked);
	                setMode(ModeType.ANSWER_CHANGED_ON_CURRENT, true);
	                _questionView.viewRefresh();
	                if(moveToNextOnRadio)
	                    onButtonPressed(BTNNEXT);
	                else
	                    _helper.setCurrentQuestion(question, true);
	            }
	
	            break;
	        case MULTIPLE_LIST:
	            setMode(ModeType.ANSWER_CHANGED_ON_CURRENT, true);
	            _helper.setListAnswer(question, position, isChecked);
	            break;
	        case ICD_DIAGNOSIS_CODE:
	        case ICD_PROCEDURE_CODE:
	
	            List<String> diagIDsList = question.getQuestionData().getDiagIDs();
	            //Once a removal of an ICD code has been done, we should not allow the checkchanged to fire off again
	            if(position >= diagIDsList.size())
	                return;
	
	            String diagID = diagIDsList.get(position);
	
	            ICDTypes type = getICDType(question);
	            Diagnoses diagRemove = _helper.getDiagnosisFromDiagID(diagID, type);
	            String remMes = "Are you sure you wish to remove " + (diagRemove == null ? diagID : diagRemove.getICDCode()) + " from the list?";
	            ResourceString answer = _view.showMessageBox(remMes, new ResourceString[] { ResourceString.ACTION_REMOVE, ResourceString.ACTION_CANCEL }, IconType.QUESTION);
	
	            if(answer == ResourceString.ACTION_REMOVE)
	            {
	                setMode(ModeType.ANSWER_CHANGED_ON_CURRENT, true);
	                removeICDCode(diagIDsList, position);
	            }
	
	            return; //This keeps the focus on the question if a removal is done
	
	        default:
	            Logger.warning("FormRunner", "handleClick() called for wrong question type " + question.getType().name() );
	            break;
        }

        _questionView.viewRefresh();
    }

    /**
     * Caches the date, shows it in row 0 using HDateTime.DateFormat_MDYYYY, flags the change and
     * presses Next.
     */
    protected void onDateChanged(DisplayedQuestion question, HDateTime newDate)
    {
        _helper.cacheAnswer(question, newDate);
        _questionView.setAnswerRow(0, HDateTime.DateFormat_MDYYYY.format(newDate));
        setMode(ModeType.ANSWER_CHANGED_ON_CURRENT, true);
        onButtonPressed(BTNNEXT);
    }

    @Override
    public boolean onOptionsItemSelected(int menuItem)
    {
        switch (menuItem){
            // A data exception from building the client menu presenter is rethrown unchecked.
            case MENUITEM_CLIENT_MENU:
                try {
                    _view.startView(ViewTypes.ClientMenu,
                                    new ClientMenuPresenter(_pcstate));
                    return true;
                }
                catch(HRecertDataException ex){
                    throw new RuntimeException(ex);
                }

            case MENUITEM_RANDOMLY_ANSWER:
            	return super.onOptionsItemSelected(menuItem);
            	default:
            		return super.onOptionsItemSelected(menuItem);
        }
    }
    
    /**
     * Answers questions until it is stuck. Answered questions just press Next; list questions
     * check a random unchecked answer; text questions get one digit from 0 to 9; date questions
     * get the current date. When the current question does not change after an attempt, a list
     * question tries the next answer in turn, wrapping around, and the method returns after a full
     * cycle, for example with four answers and a random start of 2: 2, 3, 0, 1, then back to 2.
     */
    public void randomlyAnswer() {
        if (!canRandomlyAnswer())
            return;

        Random rand = new Random();

        DisplayedQuestion lastQuestion = null;
        DisplayedQuestion currentQuestion = _helper.getCurrentQuestion();

        Integer firstRandomAnswer = null;
        Integer currentAnswerApplied = null;
        while (true)
        {
            if (lastQuestion != currentQuestion)
            {
                currentAnswerApplied = firstRandomAnswer = null; //reset
            }
            else
            {   //If we're stuck on a question
                if (currentQuestion == null || !currentQuestion.isListQuestion() || currentAnswerApplied == null) //if we are at the end
                {
                        return; 
                }
                List<DisplayedAnswer> answers = currentQuestion.getPossibleAnswers();
                DisplayedAnswer answer = answers.get(currentAnswerApplied);
                if (answer.isChecked())
                    answer.setChecked(false); //The answer.setChecked(true) has not been called so the current answer has to be de-checked
                currentAnswerApplied++;
                if (currentAnswerApplied >= answers.size())
                    currentAnswerApplied = 0;
                if(currentAnswerApplied.equals(firstRandomAnswer))
                    return;
            }

            if (currentQuestion.isAnswered(true))
            {
                onButtonPressed(BTNNEXT);
            }
            else if (currentQuestion.isListQuestion()) //This should catch ICDQuestionType and TemplateQuestionType Questions
            {   // dont answer list questions if they are already answered.
                List<DisplayedAnswer> answers = currentQuestion.getPossibleAnswers();
                if(answers.isEmpty())
                    onButtonPressed(BTNNEXT);
                else
                {
                    if (currentAnswerApplied == null)
                    {
                        currentAnswerApplied = firstRandomAnswer = rand.nextInt(answers.size());
                    }
                    if(!answers.get(currentAnswerApplied).isChecked())
                    {
                        onListItemClick(currentQuestion.getQuestionPosition(), currentAnswerApplied, null);
                        if(!currentQuestion.isSingleListQuestion())
                           onButtonPressed(BTNNEXT);
                    }
                    else
                        onButtonPressed(BTNNEXT);
                }

            }
            else if( currentQuestion.isTextTypeQuestion() )
            {
                int text = rand.nextInt(10);
                onTextEditChanged(currentQuestion.getQuestionPosition(), Integer.toString(text));
                onButtonPressed(BTNNEXT);
            }
            else if(currentQuestion.isDateQuestion())
            {   // In the future, we can determine a date within an acceptable range.
                onDateChanged(currentQuestion, new HDateTime());
            }

            // A Next press can finish and close the form, which sets _helper to null.
            if(_helper == null)
                return;

            DisplayedQuestion temp = _helper.getCurrentQuestion();
            lastQuestion = currentQuestion;
            currentQuestion = temp;
        }        
    }

    
    @Override
    public void childFinished(IBasePresenter childPresenter) {
        if(_helper == null)
            return;

        if(childPresenter instanceof FormRunnerOverviewPresenter)
        {
            // Position -1 means the overview closed without choosing a question; a form opened as
            // a complete overview then goes through finish.
            int position = ((FormRunnerOverviewPresenter) childPresenter).getJumpPosition();
            if(position != -1)
            {
                DisplayedQuestion question = _helper.getQuestion(position);
                setMode(ModeType.FORM_COMPLETE_OVERVIEW, false);
                _questionView.jumpToQuestion(question);
            }
            else if(isMode(ModeType.FORM_COMPLETE_OVERVIEW))
                finish();

        }
        else if( childPresenter instanceof PCTextEntryPresenter)
        {
            // A note for the conflict runner takes precedence; otherwise the edited text goes into
            // the DSM note and the move is retried, and canGotoNext then saves the note.
            if(_conflictRunner.isWaitingForNote())
            {
                _conflictRunner.handleNoteFinished((PCTextEntryPresenter)childPresenter);
            }
            else if(_dsmNoteActive != null)
            {
                PCTextEntryPresenter presenter = ((PCTextEntryPresenter)childPresenter);
                String newNote = presenter.getResult();
                _dsmNoteActive.setNoteText(newNote);
                createNextQuestionWithTransaction();
            }
        } 
        else if(childPresenter instanceof PhysicianSearchPresenter)
        {
            PhysicianSearchPresenter presenter = (PhysicianSearchPresenter) childPresenter;
            if(presenter.getSelectedPhysician() != null)
            {
                updateSearchAnswer(presenter.getSelectedPhysician().getPhysicianID());
                _view.setAutoCompleteSearchFilterText(TEXTFIELD, presenter.getSelectedPhysician().getFullNameReversedWithDegree());
            }
        }
    }
    
	private void updateSearchAnswer(int searchTablePKID)
    {
        // The lookup is chosen by the current question's type and the key is cached on the current
        // question as a SearchAnswerModel.
        ISearchAnswerLookup lookup = SearchAnswerDataSourceFactory
                                    .getSearchAnswerDataSource(_helper.getCurrentQuestion().getType(), _db, getApplication());

        
        SearchAnswerModel searchAnswerModel = new SearchAnswerModel(lookup, searchTablePKID);
        _helper.cacheAnswer(_helper.getCurrentQuestion(), searchAnswerModel);
	}
    
    protected void jumpToForm(int formID, int sequence)
    {        
        _view.showNotification("Jumping to another form is not yet implemented");
    }

    @Override
    public void viewMovePrevious(DisplayedQuestion question)
    {
        _questionView.viewMovePrevious(question);
    }

    /**
     * Returns how many queued questions were saved, or 0 once the presenter has closed.
     */
    public int onQuestionDisplayed()
    {
        if(_helper == null)
            return 0;
        int numChanged = _helper.saveQuestionsInQueue();
        return numChanged;
    }

    @Override
    public void conflictMoveToPrevious(DisplayedQuestion question)
    {
        _questionView.viewMovePrevious(question);
    }

    @Override
    public boolean supportsConflictMoveToPrevious()
    {
        return true;
    }

    @Override
    public boolean supportsIgnoringCriticalConflicts()
    {
        return true;
    }

    public void jumpToQuestion(int formID, int sequence)
    {
        // Leaves the overview mode and changes the helper's current question; the view is not
        // redrawn here.
        DisplayedQuestion question = _helper.findFirstQuestion(formID, sequence);
        if (question != null)
        {
            if(isMode(ModeType.FORM_COMPLETE_OVERVIEW))
                setMode(ModeType.FORM_COMPLETE_OVERVIEW, false);

            _helper.setCurrentQuestion(question, false);
        }
    }

    @Override
    public void onBackRequested()
    {
        if(_helper == null)
            return;
        finish();
    }
    
    public FormRunnerOverviewPresenter launchHistory()
    {
        // A changed current answer is re-set on the helper and the flag cleared before the
        // overview is built from the helper's current position.
        if (isMode(ModeType.ANSWER_CHANGED_ON_CURRENT))
        {
            //save any changes so that the outside world sees them before we lose our reference
            //to the current questions
            _helper.setCurrentQuestion(_helper.getCurrentQuestion(), true);
            setMode(ModeType.ANSWER_CHANGED_ON_CURRENT, false);
        }

        FormRunnerOverviewPresenter history = new FormRunnerOverviewPresenter(_helper, _helper.getCurrentQuestionPosition());
        _view.startViewWithAnimation(ViewTypes.FormRunnerOverview, history, 3001, 3004);

        return history;
    }

    /**
     * The frequent-code filter follows the episode's service line, and the gender comes from the
     * patient's code, with Genders.BOTH when it is missing or not found. Only ICD diagnosis and
     * procedure questions are supported; others throw.
     */
    protected void startICDPresenter()
    {
        DisplayedQuestion currentQuestion = _helper.getCurrentQuestion();
        FormRunnerICDCodeSelectViewModel viewModel;
        FrequentFilter filter = _pcstate.Episode.isHospiceServiceLine() ?
                                    FrequentFilter.Hospice :
                                    FrequentFilter.HomeHealth;

        Genders gender = (_pcstate.Patient.getGender() == null)  ?
                        null : Genders.findByCode(_pcstate.Patient.getGender());
        gender = gender == null ? Genders.BOTH : gender;

        switch (currentQuestion.getType())
        {
            case ICD_DIAGNOSIS_CODE:
                viewModel = new FormRunnerICDCodeSelectViewModel(_db, filter, gender
                                                                , _icdVersion, ICDTypes.DIAGNOSTIC, this);

                break;

            case ICD_PROCEDURE_CODE:

                viewModel = new FormRunnerICDCodeSelectViewModel(_db,  filter, gender
                                                                , _icdVersion, ICDTypes.PROCEDURE, this);
                break;

            default:
                throw new RuntimeException("Unsupported FormRunnerQuestionType DBTypeCode: "
                                + currentQuestion.getType().DBTypeCode);

        }

        _view.startView(ViewTypes.DiagnosesSelect, new DiagnosesSelectPresenter(viewModel));
    }

    /**
     * code is a list index, so remove(int) removes by position. For three codes with index 1
     * removed, rows 0 and 1 are rewritten by showICDCodes and row 2 is blanked.
     */
    protected void removeICDCode(List<String> allCodes, int code)
    {
        AnsweredQuestion question = _helper.getCurrentQuestion().getQuestionData();
        allCodes.remove(code);

        //Important to set the diagID first because showICDCodes() grabs the diagIDs from the DisplayedQuestion
        question.setDiagIDs(allCodes);
        showICDCodes();
        // clear the row left over after the list shrank by one
        _questionView.setAnswerRow(allCodes.size(), "");
    }

    /**
     * Displays ICD Codes in the listView
     */
    protected void showICDCodes()
    {
        // Each diagnosis ID is looked up by the question's ICD type; an ID with no match shows a
        // blank row.
        DisplayedQuestion currentQuestion = _helper.getCurrentQuestion();
        ICDTypes type = getICDType(currentQuestion);

        List<String> diagIDs = currentQuestion.getQuestionData().getDiagIDs();


        for (int i = 0; i < diagIDs.size(); i++)
        {
            String ICDDiagID = diagIDs.get(i);
            Diagnoses ICDCode = _helper.getDiagnosisFromDiagID(ICDDiagID, type);
            _questionView.setAnswerRow(i, ICDCode == null ? "" : ICDCode.getDisplayString());
        }
    }

    /**
     * Maps ICD diagnosis and procedure questions to their ICD types and throws for every other
     * question type.
     */
    public static ICDTypes getICDType(DisplayedQuestion question)
    {
        switch (question.getType())
        {
            case ICD_DIAGNOSIS_CODE:
                return ICDTypes.DIAGNOSTIC;

            case ICD_PROCEDURE_CODE:
                return ICDTypes.PROCEDURE;

            default:
            {
                throw new RuntimeException("Unsupport ForRunnerQuestionType DBTypeCode: " + question.getType().DBTypeCode);
            }
        }
    }
     /**
      * Checks the diagnosis type against the question type first, which throws on a mismatch. A
      * diagnosis ID already on the question is ignored; otherwise it is cached in the helper and
      * its display string is written at the row index returned by addDiagID.
      */
     public void addICDCode(Diagnoses diag)
    {
        DisplayedQuestion question = _helper.getCurrentQuestion();
        AnsweredQuestion displayedQuestion = question.getQuestionData();

        int pos = 0;

        validateDiagnosisICDType(diag, question);

        //                                    should never add a duplicate diagID to the hashmap
        if (!displayedQuestion.getDiagIDs().contains(diag.getDiagID().toString()))
        {
            _helper._diagnosesCache.put(diag.getDiagID(), diag);
            pos = displayedQuestion.addDiagID(diag.getDiagID().toString());
            _questionView.setAnswerRow(pos, diag.getDisplayString());
        }
    }

    /**
     *
     * @param diag referencing the DisplayedDiagnosisCode we want to validate
     * @param question referencing the question which the DiagnosisCode is trying to be added to.
     */
    private void validateDiagnosisICDType(Diagnoses diag, DisplayedQuestion question)
    {
        // Compares the diagnosis type code with ICDTypes.DIAGNOSTIC or PROCEDURE according to the
        // question type; any other question type throws.
        switch (question.getType())
        {
            case ICD_DIAGNOSIS_CODE://since Diagnosis questions can only have Diagnoticals
                if (diag.getType() != ICDTypes.DIAGNOSTIC.Code)
                    throw new RuntimeException("Answer type for the question is different " +
                                    "from the actual answer type. " +
                                    "Question answer type is DIAGNOSIS CODE but " +
                                    "the actual answer is of ICDType Code: " + diag.getICDCode());
                break;
            case ICD_PROCEDURE_CODE://since Procedure questions can only have Procedurals
                if (diag.getType() != ICDTypes.PROCEDURE.Code)
                    throw new RuntimeException("Answer type for the question is different " +
                                    "from the actual answer type. " +
                                    "Question answer type is PROCEDURE CODE but " +
                                    "the actual answer is of ICDType Code: " + diag.getICDCode());
                break;
            default:
                throw new RuntimeException("Unsupported FormRunnerQuestionType: " + question.getType().toString());
        }
    }

    /**
     * A pending DSM note means the user is returning from the note editor, so the note is saved
     * and the move goes ahead without showing the message again. Critical results always block.
     * For other levels, any answer except No, including a dismissed box, blocks. Warning then
     * proceeds, NonCritical opens the clinical exception note editor and blocks until
     * childFinished retries, and unknown levels are logged and proceed.
     */
    protected boolean canGotoNext(QuestionValidations triggeredDSM)
    {

        if(_dsmNoteActive != null){
        	NotesQuery.saveLW(this._db, _dsmNoteActive);
        	_dsmNoteActive = null;
        	return true;
        }
        //fires off the DSM CRITICAL MESSAGE
        QuestionValidationCriticalLevel severity = triggeredDSM.getCriticalLevel();
        String title = severity.toString() + " - DSM Validation Failure";
        String message = triggeredDSM.getmessage() != null ? triggeredDSM.getmessage() : "";
        switch(severity)
        {
        case Critical:
        	_view.showMessageBox(title, message , new ResourceString[] { ResourceString.ACTION_OK }, IconType.WARNING);
        	return false;
        }
        
        message += "\nDo you want to go back and change the answer?";

        ResourceString answer = _view.showMessageBox(title, message, new ResourceString[] {ResourceString.ACTION_YES, ResourceString.ACTION_NO}, IconType.QUESTION);
        if(answer != ResourceString.ACTION_NO)
            return false;

        
        switch(severity)
        {
	        case Warning:
	        	break; 
	        case NonCritical:
	        	Notes dsmNote = _helper.getOrCreateClinicalExceptionNote(_db, this, _pcstate);
	        	_dsmNoteActive = dsmNote;
	        	if(dsmNote == null)
	        		return true;
	        	int questionID = triggeredDSM.getquestionid();
	        	int answerID = triggeredDSM.getanswerid();
	        	String staticQuestionText = _helper.getCurrentQuestion().getQuestionTextUnmodified();
	        	DisplayedAnswer responsibleAnswer = _helper.getCurrentQuestion().findAnswer(answerID);
	        	String responsibleAnswerText = responsibleAnswer != null ? responsibleAnswer.getAnswerTextToDisplay() : AnswersQuery.getAnswerText(_db,answerID, String.valueOf(answerID));
	        	
	        	String dsmTemplate = "DSM Non-critical exception for question answer:\nQuestion (" + questionID + "): " + staticQuestionText + "\nAnswer (" + answerID + "): " + responsibleAnswerText + "\nReason:";
	        	
	        	// The template is added or found in the note, and the returned value places the
	        	// editor's cursor after it; the editor requires a changed, non-empty text within a
	        	// limit of 7900.
	        	int selection = dsmNote.addOrFindText(dsmTemplate);
	        	
	        	PCTextEntryValidations validation = new PCTextEntryValidations(dsmNote.getNoteText());
	            validation.setIsRequired(true);
	            validation.setEnforceChange(true);
	            validation.setTextLimit(7900);
	            PCTextEntryPresenter notepresenter = new PCTextEntryPresenter(_pcstate, "Clinical Exception", 7900, dsmNote.getNoteText(), validation);
	            notepresenter.setSaveRequired(true);
	            notepresenter.setCursorAtPosition(selection);
	            getView().startView(ViewTypes.PCTextEntry, notepresenter);  
	            return false;       	
	        default:
	        	Logger.error("FormRunner", "QuestionValidations - invalid critical level: " + severity.Name);
        }

        return true;
    }
    
    protected void skipAllAnswered()
    {
    	DisplayedQuestion current = _helper.getCurrentQuestion();
    	// Presses Next while the question is special or answered, and stops when the position does
    	// not advance, for example when a check holds the question or moves back.
    	while(canSkip(current))
        {
    		onButtonPressed(BTNNEXT);
    		DisplayedQuestion newCurrent = _helper.getCurrentQuestion();
    		
    		if(newCurrent == current || newCurrent.getQuestionPosition() < current.getQuestionPosition())
    			break;  // We cannot move on - more scripting (Aide plan check for instance needs to be done)
    		
    		current = newCurrent;
        }
    }
    
    private boolean canSkip(DisplayedQuestion question)
    {
        return (question.isSpecial() || question.isAnswered(isQuestionRequired(question))) && !isCurrentFormFinishedAndIsOnLastQuestion();
    }

    /**
     * Subclasses override these checks; canGoToNextQuestion, clickedNext and the navigation
     * buttons stop when they return false.
     */
    protected boolean validate()
    {
        return true;    // for FormRunner this always returns true
    }

    protected boolean validateAnswerOnNavigate()
    {
        return true;    // for FormRunner this always returns true
    }

    /**
     * Subclass hook called before each display; returning false skips showing the question.
     */
    protected boolean displayingNewQuestionPre(DisplayedQuestion currentQuestion)
    {
    	return true;
    }

    @Override
    public void questionUnbranched(DisplayedQuestion question)
    {}
    
    /**
     * Subclass hook: returning false makes createNextQuestion skip the question it just moved to.
     */
    protected boolean canShowThisQuestion()
    {
        return true;
    }

    protected boolean canUserProceedToNextQuestion(DisplayedQuestion question)
    {
        return true;
    }

    @Override
    public void onMenuSetup() {
        _view.setupMenuItem(0, MENUITEM_CLIENT_MENU, 0, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
    }

    protected enum Choice
    {
    	CANCELLED,  CHANGE, JUMP, IGNORE, NO_CONFLICT
    }
    /**
     * IS_WALKING and ANSWER_CHANGED_ON_CURRENT are computed in isMode rather than read from the
     * stored set.
     */
    protected enum ModeType
    {
        IS_WALKING,
        HAS_DISPLAYED_CHANGE_WARNING, //And answer change warning, not conflict warning
        HAS_CHANGES,
        FORM_FINISHED, //Does not necessarily mean had changes
        ANSWER_CHANGED_ON_CURRENT,
        FORM_COMPLETE_OVERVIEW,
        LAUNCHED_FOR_CONFLICT,
        LAUNCHED_FORMRUNNER_ACTIVITY,
        LAUNCHED_NONFORMRUNNER_ACTIVITY,
        LAUNCH_ABORT,
        TRANSACTION_OPEN;
    }

    public FormRunnerHelper getHelper() {
        return _helper;
    }

    /**
     * Wraps the list adapter for each move: a subclass may veto the display, the helper's warnings
     * and position are updated first, the adapter shows the question, and then ICD codes are
     * filled in, the change warning flag is cleared and the post-display hook runs.
     */
    protected class QuestionView
    {
       IListAnswerAdapter _questionView;
       QuestionView(IListAnswerAdapter view)
       {
           _questionView = view;
       }

        public void replaceAnswerTextSelection(int position, String text){

            _questionView.replaceAnswerTextSelection(position, text);
        }

        private void commonPreDisplayMethods(DisplayedQuestion question)
        {
            _helper.updatePotentialWarnings(question);
            // update the position in the helper
            _helper.setCurrentQuestion(question.getQuestionPosition(), false);
        }

        private void commonPostDisplayMethods(DisplayedQuestion question)
        {
            if (question.isICDQuestion())
                showICDCodes();
            setMode(ModeType.HAS_DISPLAYED_CHANGE_WARNING, false);
            displayingNewQuestionPost(question);
        }

       public IListAnswerAdapter getQuestionView(){
                   return _questionView;
       };

        protected void jumpToQuestion(DisplayedQuestion question)
        {
            if (! displayingNewQuestionPre(question))
                return;
            commonPreDisplayMethods(question);
            _questionView.jumpToQuestion(_helper.getCurrentQuestionPosition(), question, _helper.isQuestionNew());
            commonPostDisplayMethods(question);
        }

        protected void viewMoveNext(DisplayedQuestion question)
        {
            if(_questionView != null)
            {
                if (! displayingNewQuestionPre(question))
                    return;
                commonPreDisplayMethods(question);
                _questionView.next(_helper.getCurrentQuestionPosition(), question, _helper.isQuestionNew());
                commonPostDisplayMethods(question);
            }
        }


        protected void viewMovePrevious(DisplayedQuestion question)
        {
            if (! displayingNewQuestionPre(question))
                return;
            commonPreDisplayMethods(question);
            _questionView.previous(_helper.getCurrentQuestionPosition(), question, _helper.isQuestionNew());
            commonPostDisplayMethods(question);
        }

        /**
         * Pushes color and checked state of each answer of the current question to its list row.
         */
        protected void viewRefresh()
        {
           if(_helper == null)
                return;

            DisplayedQuestion question = _helper.getCurrentQuestion();
            _helper.updatePotentialWarnings(question);

            int position = question.getQuestionPosition();
            //update listview row
            for (DisplayedAnswer answer : question.getPossibleAnswers())
            {
                //refresh its view
                int answerPosition = answer.getAnswerPosition();
                _questionView.setAnswerRow(position, answerPosition, answer.getColor());
                _questionView.setAnswerRow(position, answerPosition, answer.isChecked());
            }

        }

        /**
         * Positions are answer rows within the current question.
         */
        protected void setAnswerRow(int POS, String TXT)
        {
           int currentPos = _helper.getCurrentQuestionPosition();
           _questionView.setAnswerRow(currentPos, POS, TXT);
        }

        protected void removeAnswerRow(int POS)
        {
        }
    }

}
