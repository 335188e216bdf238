/*
 * Runs one pass of a question form. It holds the ordered list of questions, the current position
 * and how many questions from the start are shown, and stores answers entered in the views on each
 * question's answers. Checked answers drive several paths: branching inserts or removes follow-on
 * forms, question triggers set visit values or clear the aide care plan, conflicts are looked up
 * in the PossibleConflictList and filtered through the ignore map, and disease state management
 * rules are matched. Hiding questions or unbranching queues saved questions in _pendingDeletions,
 * which markQueuedQuestionsAsDeletedInDB hands to the answer saver; saves go through a FIFO queue
 * and the same saver. Question triggers, disease state rules and the clinical exception note type
 * are loaded once on first use, and diagnoses are cached as they are looked up.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.android.pc.db.query.CarePlanQuery;
import com.zenlano.android.pc.db.query.DiagnosesQuery;
import com.zenlano.android.pc.db.query.DiseaseStateManagementQuery;
import com.zenlano.android.pc.db.query.NoteTypesQuery;
import com.zenlano.android.pc.db.query.NotesQuery;
import com.zenlano.android.pc.db.query.PatientCalendarQuery;
import com.zenlano.android.pc.db.query.QuestionTriggersQuery;
import com.zenlano.android.pc.db.query.QuestionsAnswersNoteTypesQuery;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IResourcesAPI;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.PCTextEntryValidations;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.VisitTriggers;
import com.zenlano.pc.business.formrunner.delegates.ILoadFormRunnerQuestions;
import com.zenlano.pc.business.formrunner.delegates.ISaveFormRunnerAnswers;
import com.zenlano.pc.business.presenters.PCTextEntryPresenter;
import com.zenlano.pc.constants.NoteTypeEnum;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.constants.icdcodes.ICDTypes;
import com.zenlano.pc.constants.icdcodes.ICDVersions;
import com.zenlano.pc.interfaces.ISearchAnswerLookup;
import com.zenlano.pc.interfaces.formrunner.ActualAnswer;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;
import com.zenlano.pc.interfaces.formrunner.FormRunnerException;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.Diagnoses;
import com.zenlano.pc.interfaces.lw.Notes;
import com.zenlano.pc.interfaces.lw.QuestionTriggers;
import com.zenlano.pc.interfaces.lw.QuestionValidations;
import com.zenlano.pc.interfaces.lw.QuestionsAnswersNoteTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/** Helper class for FormRunner */
public final class FormRunnerHelper
{
	/**
	 * Sentinel values for the lookups below: getAnswerID returns NO_ANSWER_ID for an index past
	 * the answer list, and findInsertPosition returns NOT_FOUND when a form is already attached.
	 */
	public static final int NO_INSTANCE_ID = 0;
	public static final int NO_ANSWER_ID = 0;
	public static final int NO_ROW_ID = 0;
	public static final int NOT_FOUND = -1;
    /**
     * Answer IDs that autoBranchingAnswer looks up with findAnswer: YES when the form score is
     * inside the question's bounds, NO otherwise.
     */
    public static final int GLOBAL_ANSWERID_NO = 1;
    public static final int GLOBAL_ANSWERID_YES = 2;
    public static final String LOGTAG = "FormRunner";
    /**
     * Filled by cacheQuestionIDsWithNoteTypes, which also returns this same list to its caller.
     */
    private List<Integer> _QuestionIDsWithNoteTypes;

    /**
     * Set when a rules check opened a coordination note view and returned false; read through
     * getFormRulesValidationWaitingOnNotes.
     */
    private boolean _formRulesValidationWaitingOnNotes = false;

    /**
     * Static palette of resource colors used to paint questions by conflict state, loaded by
     * initialize and ranked by getSeverity.
     */
    public static class Colors
	{
	    /**
	     * Guards initialize so the resource lookups run only on the first call; later calls leave
	     * the loaded values as they are.
	     */
	    private static boolean _colorsLoaded = false;
	    
	    public static int CONFLICT_POTENTIAL_WARNING;
        public static int CONFLICT_POTENTIAL_CRITICAL;
        public static int CONFLICT_CRITICAL;
        public static int CONFLICT_WARNING;
        public static int CONFLICT_DISABLED;
        public static int NO_COLOR;
        //for Question History question color
        public static int NO_CARRYOVER;
        public static int CARRYOVER;
        
	    /**
	     * The helper's constructor calls this, so the fields hold resource values before any
	     * question is painted; before that, being static ints, they are all zero.
	     */
	    public static void initialize()
	    {
	        if (_colorsLoaded == false)
	        {
	            IResourcesAPI colors = BusinessApplication.getApplication().getSystem().Resources();
	        
    		    CONFLICT_CRITICAL = colors.getResourceColor("FR_CRITICAL");
    	        CONFLICT_WARNING = colors.getResourceColor("FR_WARNING");
        		
    	        CONFLICT_POTENTIAL_CRITICAL = colors.getResourceColor("FR_POTENTIAL_CRITICAL");
        		CONFLICT_POTENTIAL_WARNING = colors.getResourceColor("FR_POTENTIAL_WARNING");
    	        CONFLICT_DISABLED = colors.getResourceColor("FR_CONFLICT_DISABLED");
        		
    	        NO_COLOR = colors.getResourceColor("FR_TEXT");
        		
        		
         		NO_CARRYOVER = colors.getResourceColor("MedicationRed");
         		CARRYOVER = colors.getResourceColor("TextColorNormal");        		
    	
    	        _colorsLoaded = true;
	        }
	    }
	    
        // This is used to compare priorities of colors.  We want to display the "higher-priority" color full on the screen.  
	    // Less than all constants is 0, greater than all constants is 10;
	    private static int getSeverity(int color)
	    {	        
            // Ranks run 10, 8, 6, 4, 2 from disabled down to potential warning; any color not
            // listed ranks 0, the same as NO_COLOR.
            if (color == CONFLICT_DISABLED)
                return 10;
            
            if (color == CONFLICT_CRITICAL)
                return 8;
            
            if (color == CONFLICT_WARNING)
                return 6;
            
            if (color == CONFLICT_POTENTIAL_CRITICAL)
                return 4;
            
            if (color == CONFLICT_POTENTIAL_WARNING)
                return 2;
            
            if (color == NO_COLOR)
                return 0;

	        return 0;
 	    }	 	    
	    // This is used to return overall color on the Question design for the question if there are multiple answer with different color code
	    // Return the answer with highest priority
        public static int returnTopColor(int color1, int color2)
        {
            // Equal inputs return at once; otherwise the higher rank wins and a tie goes to
            // color2. Example: returnTopColor(CONFLICT_WARNING, CONFLICT_CRITICAL) compares 6 with
            // 8 and returns CONFLICT_CRITICAL.
            if(color1 == color2)
                return color1;
            
            if(getSeverity(color1) > getSeverity(color2))
                return color1;
            else
                return color2;
        }	 	    
	}
	
	private HDateTime _originalinsertdate;
	
	/**
	 * Supplies the view, the required-question rule, the form type of a question and the unbranch
	 * callback; most user interface work here goes through it.
	 */
	private IFormRunnerPresenter _presenter;


	/**
	 * Holds a map of all the answered questions that are not in the upload table yet.
	 **/
	private final AllAnsweredMap _answeredMap;
	/**
	 * Conflict definitions from FormRunnerSingleton; loadAllPossibleConflicts fills it, and the
	 * conflict lookups below read it with this helper's instance ID.
	 */
	private final PossibleConflictList _possibleConflictList;

	protected final String _formName;
	private FormType _fType;
    protected final PCState _pcstate;
    /**
     * Passed to every conflict and answered-map lookup made by this helper.
     */
    private final int _instanceID;
    protected final IDatabase _db;
    /**
     * Taken from the episode at construction and used for every diagnosis lookup.
     */
    private ICDVersions _icdVersion;

    /**
     * Set by a subclass through setQuestionLoader; createBranches reaches it through
     * createQuestionsForFormReturnNewQuestions, so it must be set before any branching.
     */
    protected ILoadFormRunnerQuestions _questionLoader;
    /**
     * Set through setAnswerSaver; every save, table copy and deferred deletion delegates to it.
     */
    protected ISaveFormRunnerAnswers _answerSaver;
	
    // start of view-based FormRunner Helper
    protected List<DisplayedQuestion> _allDisplayedQuestions = new ArrayList<DisplayedQuestion>();
    /**
     * Created on first need by markQuestionAsDeleted and set back to null when there is nothing to
     * write or the state is memory only.
     */
    private List<DisplayedQuestion> _pendingDeletions = null;

	/**
	 * Maps a conflict to the one question at which the user chose to ignore it; isIgnored honors
	 * it only at that same question.
	 */
	Map<PossibleConflict, DisplayedQuestion> _ignoreMap = new HashMap<PossibleConflict, DisplayedQuestion>();
	/**
	 * Conflicts awaiting action; addToConflictsToHandle keeps it free of duplicates.
	 */
	List<PossibleConflict> _conflictsToHandle = new ArrayList<PossibleConflict>();

	/**
	 * Loaded on first use by getAllQuestionTriggers and kept for the helper's life; the two
	 * structures after it are built from it.
	 */
	private List<QuestionTriggers> _questionTriggersList = null;
	private List<QuestionTriggers> _questionTriggersClearAidePlanList = null; // Subset of _questionTriggersList
	/**
	 * Per-variable subsets built on demand; an empty list is stored too, so a name with no
	 * triggers is scanned only once.
	 */
	private Map<String, List<QuestionTriggers>> _questionTriggersByVariableName = new HashMap<String, List<QuestionTriggers>>();
		
	private List<QuestionValidations> _questionValidations = null;
	/**
	 * FIFO of questions waiting to be saved; saveQuestionAfterNextIsDisplayed adds each question
	 * once and getAndRemoveQuestionWaitingToBeTempSaved takes them in order.
	 */
	private Queue<DisplayedQuestion> _saveQueue = new LinkedList<DisplayedQuestion>();
	/**
	 * Note type ID cached by getClinicalExceptionNoteType; null means it has not been looked up
	 * yet.
	 */
	private Integer _clinicalExceptionType = null;
	private int _currentQuestionPosition = 0;
	private DisplayedQuestion _currentQuestion = null;
	
	/**
	 * Three states: null until calculateIfAllQuestionsInUploadTable runs, then its cached answer,
	 * which is returned from then on even if the list changes.
	 */
	private Boolean _questionsWereLoadedFromUploadTable = null;// Means that they were loaded from either SQL or a Temp table
	/**
	 * Count of questions, from the start of the list, that are shown; it starts at 1, covering the
	 * first question.
	 */
	private int _numDisplayedQuestions = 1;

	/**
	 * Diagnoses already loaded, keyed by diag ID and checked before any database query.
	 */
	Map<Integer, Diagnoses> _diagnosesCache = new HashMap<Integer, Diagnoses>();
	DiagnosesQuery _diagnosesQuery; // Diagnoses Query object should be created only once
	
	/**
	 * Reused result of DetermineIfAddDeleteMessageShouldDisplay: note type ID to 1 when a note
	 * would be added or 0 when one would be deleted. It is cleared at the start of each call, so a
	 * map a caller kept changes on the next call.
	 */
	Map<Integer, Integer> _noteTypestoAddDeleteMessage = new HashMap<Integer, Integer>();
	
	public List<AnsweredQuestion> getTouched()
	{
		return _answeredMap.getTouched(_presenter);
	}

    public List<Integer> cacheQuestionIDsWithNoteTypes()
    {
        // Stores the list in _QuestionIDsWithNoteTypes and returns that same list.
        QuestionsAnswersNoteTypesQuery query = new QuestionsAnswersNoteTypesQuery(_db); 
        _QuestionIDsWithNoteTypes = query.getQuestionsIDsWithNoteTypes();
        return _QuestionIDsWithNoteTypes;
    }

    /**
     * Works out which note types a confirmation dialog should list for the current question's
     * answers. For each checked answer it checks every note type mapped to this question; a
     * mapping whose answer ID matches and whose note is not yet in the visit is recorded as an add
     * (1). When no checked answer matched any mapping and the last note-exists check was true,
     * each note entered in the form runner for this question in the visit is recorded as a delete
     * (0).
     */
    public Map<Integer, Integer> DetermineIfAddDeleteMessageShouldDisplay(DisplayedQuestion currentQuestion)
    {
        QuestionsAnswersNoteTypesQuery query = new QuestionsAnswersNoteTypesQuery(_db);
        NotesQuery nquery = new NotesQuery(_db);
        List<QuestionsAnswersNoteTypes> noteTypes = query.loadQuestionsAnswersNoteTypesByQuestionID(currentQuestion.getQuestionID());
        List<DisplayedAnswer> displayedAnswers = currentQuestion.getPossibleAnswers();
        boolean matchfound = false;
        boolean noteexists = false;

        _noteTypestoAddDeleteMessage.clear(); // Initialize to be empty. If nothing added or deleted, an empty map will be passed to confirmation dialog

        for (DisplayedAnswer d : displayedAnswers)
        {
            if (d.isChecked())
            {
                for (QuestionsAnswersNoteTypes qant : noteTypes)
                {   
                    // noteexists is rewritten on every pass, so after the loops it holds the
                    // result of the last mapping checked, which the delete step below reads.
                    noteexists = doesNoteForQuestionExist(currentQuestion.getQuestionID(), qant.getNoteType());
                    if (d.getAnsweredData().getAnswerID() == qant.getAnswerID())
                    {
                        if (!noteexists)
                            addNoteTypeToAddDeleteMessageMap(qant.getNoteType(), 1);
                        
                        // Set on any match, even when the note already exists and nothing is
                        // recorded.
                        matchfound = true;
                    }
                }
            }
        }
        
        // Also false when no answer is checked, since noteexists is only assigned inside the
        // checked branch.
        if (!matchfound && noteexists)
        {  
            List<Notes> formrunnernotes = nquery.loadNotesEnteredInFormRunnerInVisitForQuestionId(_pcstate.Visit.getCsvID(), currentQuestion.getQuestionID());             
            // A null result adds nothing, and the map is returned empty because no add was
            // recorded on this path.
            if (formrunnernotes != null)
            {
                for (Notes n : formrunnernotes)
                { 
                    addNoteTypeToAddDeleteMessageMap(n.getNoteType(), 0);                      
                }
            }
        }
        
        return _noteTypestoAddDeleteMessage;
    }

    /**
     * One query per call; DetermineIfAddDeleteMessageShouldDisplay calls this for every mapping of
     * every checked answer.
     */
    private boolean doesNoteForQuestionExist(Integer questionid, Integer ntypeid)
    {        
        NotesQuery query = new NotesQuery(_db);
        return query.doesNoteForQuestionExist(_pcstate.Visit.getCsvID(), questionid, ntypeid);
    }
    
    private void addNoteTypeToAddDeleteMessageMap(Integer ntypeid, Integer addrdel)
    {
        // The first flag recorded for a note type wins; later calls for the same type are ignored.
        if (!_noteTypestoAddDeleteMessage.containsKey(ntypeid))
            _noteTypestoAddDeleteMessage.put(ntypeid, addrdel);
    }
    
    /**
     * Lists the descriptions of note types whose flag equals addDelete, each on a new line
     * indented four spaces and followed by a space, querying each description separately. Example:
     * with {5: 1, 7: 0} and addDelete 1, the result is a newline, four spaces, the description of
     * note type 5 and a space. Nothing matching gives an empty string.
     */
    public String buildNoteTypesDescription(Map<Integer, Integer> noteTypestoAddDeleteMessage, Integer addDelete)
    {
        StringBuilder sb = new StringBuilder();
        
        for (Integer c : noteTypestoAddDeleteMessage.keySet())
        {         
            if( noteTypestoAddDeleteMessage.get(c) == addDelete)
                sb.append("\n    " + new NoteTypesQuery(_db).loadByNoteTypeID(c).getDescription() + " ");
        }
        if (sb.length() != 0)
            return sb.toString();
        else
            return "";
    }
	
	public AllAnsweredMap getAnsweredMap()
	{
		return _answeredMap;
	}
	
	public boolean getFormRulesValidationWaitingOnNotes()
	{
		return _formRulesValidationWaitingOnNotes;
	}
	
	/**
	 * Returns false to stop the caller and true to let it proceed; a null rules model passes. Only
	 * an Exception result can stop: its message is shown if present, then a required coordination
	 * note that is present opens a text entry view and stops, or stopOnError stops. Any other
	 * result code passes.
	 */
	public boolean validateFormQuestionRules(FormQuestionRulesModel question, DisplayedQuestion displayedQuestion, FormQuestionLifeCycleEvents checkEvent)
	{
		if (question == null)
			return true;
		
		FormQuestionRulesValidationResult result = question.validate(displayedQuestion, checkEvent);
		
		if (result.getResultCode().equals(FormQuestionRulesValidationResult.ResultCode.Exception))
		{
			if (!Utilities.isNullOrEmpty(result.getDisplayMessage()))
				getView().showMessageBox("", result.getDisplayMessage(), new ResourceString[] {ResourceString.ACTION_OK}, IBaseView.IconType.WARNING);
			
			Notes coordinationNotes = result.getCoordinationNotes();
			if (result.getRequireCoordinationNote() && coordinationNotes != null)
			{						
				// Set before launching so the caller can tell, through
				// getFormRulesValidationWaitingOnNotes, that the stop came from the notes view.
				_formRulesValidationWaitingOnNotes = true;
				launchCoordinationNotes(coordinationNotes);
				return false;
			}	
			if (result.getStopOnError())
			{
				return false;
			}
		}
		
		return true;
	}
	
	private void launchCoordinationNotes(Notes note)
	{
		// The same 7900 character limit is given to the validations and to the presenter; the
		// entry is neither required nor forced to change, and the presenter is marked as not
		// requiring a save.
		PCTextEntryValidations validations = new PCTextEntryValidations(note.getNoteText());
		validations.setIsRequired(false);
		validations.setEnforceChange(false);
		validations.setTextLimit(7900);
		
		PCTextEntryPresenter presenter = new PCTextEntryPresenter(_pcstate, note.getNoteText(), 7900, "", validations);
		presenter.setSaveRequired(false);
		getView().startView(ViewTypes.PCTextEntry, presenter);
	}
	
	/**
	 * Colors.initialize runs here so the color fields hold resource values before any question is
	 * painted, and the answered map and conflict list are taken from FormRunnerSingleton rather
	 * than built here. The question loader and answer saver are not set here; a subclass must call
	 * setQuestionLoader and setAnswerSaver before branching or saving.
	 */
	public FormRunnerHelper(IFormRunnerPresenter presenter, IDatabase db, PCState pcstate, FormType baseFormType, int instanceID, String title, String orderID)
	{
		_presenter = presenter;
		_pcstate = pcstate;
		_fType = baseFormType;
		_instanceID = instanceID;
		_formName = title; 
		_orderId = orderID;
		_db = db;
		_icdVersion = pcstate.Episode.getICDVersion();
		
		Colors.initialize();
		_allDisplayedQuestions = new ArrayList<DisplayedQuestion>();
		
		_answeredMap = FormRunnerSingleton.getAllAnsweredMap(_pcstate);
		_possibleConflictList = FormRunnerSingleton.getPossibleConflictList();
	}

	protected void setQuestionLoader(ILoadFormRunnerQuestions loader)
	{
		_questionLoader = loader;
	}

	public IDatabase getDatabase()
	{
		return _db;
	}

	public ILoadFormRunnerQuestions getQuestionLoader()
	{
		return _questionLoader;
	}

	protected void setAnswerSaver(ISaveFormRunnerAnswers loader)
	{
		_answerSaver = loader;
	}
	
	public ISaveFormRunnerAnswers getAnswerSaver()
	{
		return _answerSaver;
	}
	
	/**
	 * Returns the same object as getAnswerSaver.
	 */
	public ISaveFormRunnerAnswers getQuestionSaver()
	{
		return _answerSaver;
	}
	
    protected IBaseView getView() { return _presenter.getView(); }

    /** Returns the list of questions loaded into the formrunner **/
    public List<DisplayedQuestion> getListOfQuestions() { return new ArrayList<DisplayedQuestion>(_allDisplayedQuestions); }

    public IApplication getApplication() { return BusinessApplication.getApplication(); }

	/**
	 * List questions are required only when they offer answers; the fixed-input types from
	 * EXCEPTION_CODES to PHYSICIAN_PICKER are always required; the vital sign types fall through
	 * to default, so they, like any unlisted type, are not required.
	 */
	public static boolean isQuestionRequired(DisplayedQuestion question)
	{
		switch (question.getType())
		{
			case SINGLE_LIST:
				// Can be one-click question
			case MULTIPLE_LIST:
				// Can be one-click question
			case YES_NO_LIST:
				// Can be one-click question
				return !question.getPossibleAnswers().isEmpty();
			case EXCEPTION_CODES:
				// Always required
			case DATE:
			case DATE_FUTURE:
			case ICD_DIAGNOSIS_CODE:
			case ICD_PROCEDURE_CODE:
			case TEXT:
			case NUMERIC:
			case INTEGER:
			case TEMPLATE_TEXT:
			case PHYSICIAN_PICKER:
			return true;

			case VITAL_SIGN_WEIGHT:
			case VITAL_SIGN_HEIGHT:
							
			default:
				return false;
		}
	}

	public int getSizeOfAllQuestions()
	{
		return _allDisplayedQuestions.size();
    }

    /* Set the number of questions to be displayed
     */
    public void setSizeOfDisplayedQuestions(int size)
	{
    	// Shrinking through this overload marks the hidden questions with the DELETE state.
    	setSizeOfDisplayedQuestions(size, AnsweredQuestion.AnswerState.DELETE);
	}
    
    /* Set the number of questions to be displayed
     * Questions beyond the new size are marked with the given state
     */
	public void setSizeOfDisplayedQuestions(int size, AnsweredQuestion.AnswerState state)
	{
		// Only a shrink has side effects: every question from the new size to the end of the full
		// list is marked with state, and the queued deletions are then written. Example: with 5
		// displayed and 8 loaded, a size of 3 marks positions 3 to 7. Growing or keeping the size
		// only stores the number.
		if (size < _numDisplayedQuestions)
		{
			int allSize = getSizeOfAllQuestions();
			for (int i = size; i < allSize; i++)
				markQuestionAsDeleted(getQuestion(i), state);
			
			markQueuedQuestionsAsDeletedInDB(state);
		}
		
    	_numDisplayedQuestions = size;
	}

	public int getSizeOfDisplayedQuestions()
	{
		return _numDisplayedQuestions;
	}

	 // gets question positions that are not special
    public List<Integer> getOverviewMapping()
    {
        List<Integer> overViewDataMapping = new ArrayList<Integer>();
        // Scans only the displayed range, and the values returned are positions in the full list.
        // Example: with 4 displayed and position 1 special, the result is [0, 2, 3].
        int count = _numDisplayedQuestions;
        for (int i = 0; i < count; i++)
        {
            DisplayedQuestion cq = _allDisplayedQuestions.get(i);
            if (!cq.isSpecial())
                overViewDataMapping.add(i); 
        }
        return overViewDataMapping;
    }

	public void setCurrentQuestion(int questionPosition, boolean updateDisplayed)
	{
		// Out-of-range positions are ignored and the current question stays as it was.
		if (questionPosition >= 0 && questionPosition < _allDisplayedQuestions.size())
			setCurrentQuestion(_allDisplayedQuestions.get(questionPosition), updateDisplayed);
	}
	
	public void setCurrentQuestion(DisplayedQuestion question, boolean updateDisplayed)
	{
		if (question != null)
		{
	        // A null question is ignored. The position is read from the question itself rather
	        // than from its index in the list, so stored positions must be kept current by
	        // updateQuestionPositions.
	        _currentQuestion = question;
	        _currentQuestionPosition = _currentQuestion.getQuestionPosition();

	        // With updateDisplayed this becomes the last displayed question; if that shrinks the
	        // range, every later question is marked deleted. Example: from 6 displayed, moving to
	        // position 2 sets the size to 3 and marks positions 3 onward.
	        if (updateDisplayed && _currentQuestionPosition >= 0)
	        	setSizeOfDisplayedQuestions(_currentQuestionPosition + 1);
		}
	}

	public boolean hasNextNonSpecial()
    {
        int nextQuestionPosition = findQuestionNonSpecial(1);
        return nextQuestionPosition != -1;
    }

	public boolean hasPreviousNonSpecial()
    {
        int previousQuestionPosition = findQuestionNonSpecial(-1);
        return previousQuestionPosition != -1;
    }
	
	public void moveToNextIncludingSpecial()
	{
		// Position plus one is used even when that question is special; past the end of the list
		// nothing changes.
		setCurrentQuestion(_currentQuestionPosition + 1, true);
	}

    public boolean moveToNextNonSpecialQuestion()
	{
		int questionPosition = findQuestionNonSpecial(1);
		return moveCurrentQuestionPosition(questionPosition);
    }

    public boolean moveToPreviousNonSpecialQuestion()
	{
		int questionPosition = findQuestionNonSpecial(-1);
		return moveCurrentQuestionPosition(questionPosition);
    }

    private boolean moveCurrentQuestionPosition(int questionPosition)
	{

		// -1 comes from findQuestionNonSpecial when no question qualifies; the displayed size is
		// left unchanged on both paths.
		if(questionPosition != -1)
		{
			setCurrentQuestion(questionPosition, false);
			return true;
		}
		else
		{
			return false;
		}
	}

    /**
     * Steps by skip (1 forward, -1 back) from the current position and returns the first question
     * that is not special, or -1 once it leaves the list. Example: at position 4 with positions 5
     * and 6 special, a skip of 1 returns 7.
     */
    private int findQuestionNonSpecial(int skip)
	{
		int current = _currentQuestionPosition + skip;
		int total = _allDisplayedQuestions.size();

		while (current < total && current >= 0)
		{
			DisplayedQuestion question = _allDisplayedQuestions.get(current);
			if (!question.isSpecial())
				return current;
			current += skip;
		}

		return -1;
	}

	public DisplayedQuestion getCurrentQuestion() { return _currentQuestion; }
    
    public int getCurrentQuestionPosition() { return _currentQuestionPosition; }

    protected boolean isOnLastDisplayedQuestion()
    {
        // True on the last displayed question or anywhere past it, since the test is
        // greater-or-equal.
        return _currentQuestionPosition + 1 >= getSizeOfDisplayedQuestions();
    }

    protected boolean isQuestionNew()
    {
        return !getCurrentQuestion().hasBeenPreviouslyAnsweredAndSaved();
    }

    protected boolean isOnLastQuestion()
    {
        // Compares with the full list size, which can exceed the displayed count.
        return _currentQuestionPosition + 1 == getQuestionListSize();
    }

    public boolean isOnCurrentQuestion(DisplayedQuestion question)
    {
        return question == _currentQuestion;
    }

    public boolean isAfterCurrentQuestion(DisplayedQuestion question)
    {
        return question.getQuestionPosition() > _currentQuestionPosition;
    }
	
	public FormType getFormType() { return _fType; }
	public FormType getFormType(DisplayedQuestion dq) { return _presenter.getFType(dq); }
	public int getInstanceID() { return _instanceID; }

	/**
	 * A question ID can occur more than once in the list; the loop returns the earliest, or null.
	 */
	public DisplayedQuestion findFirstQuestion(int questionID)
	{
		for (DisplayedQuestion displayedQuestion : _allDisplayedQuestions)
			if (displayedQuestion.getQuestionID() == questionID) // Doesn't matter which one we get
				return displayedQuestion;

		return null;
	}
	
	public DisplayedQuestion findFirstQuestion(int formID, int questionID)
	{
		for (DisplayedQuestion displayedQuestion : _allDisplayedQuestions)
			if (displayedQuestion.getQuestionID() == questionID && displayedQuestion.getFormID() == formID) // Doesn't matter which one we get
				return displayedQuestion;

		return null;
	}
	
	/**
	 * Matches by reference, so an equal but different AnsweredQuestion object is not found; null
	 * when nothing matches.
	 */
	public DisplayedQuestion findQuestion(AnsweredQuestion findQuestion)
	{
		for (DisplayedQuestion displayedQuestion : _allDisplayedQuestions)
			if (displayedQuestion.getQuestionData() == findQuestion) // Want to match EXACT instance
				return displayedQuestion;

		return null;
	}
	
	public DisplayedQuestion getQuestion(int questionPosition)
    {
		return _allDisplayedQuestions.get(questionPosition);
    }
	
	public DisplayedQuestion getLastDisplayedQuestion()
	{
		// Needs a displayed count between 1 and the list size, since getQuestion does no range
		// check.
		return getQuestion(_numDisplayedQuestions - 1); 
	}

	public DisplayedQuestion getLastQuestion()
	{
		// Throws on an empty list.
		return _allDisplayedQuestions.get(_allDisplayedQuestions.size() - 1); 
	}

	protected int getQuestionID(int questionPosition)
	{
		return _allDisplayedQuestions.get(questionPosition).getQuestionID();
	}

	protected int getAnswerID(int questionPosition, int answerIndex)
	{	
		List<DisplayedAnswer> answers = _allDisplayedQuestions.get(questionPosition).getPossibleAnswers();
		// An index past the end yields NO_ANSWER_ID rather than an exception.
		if (answers.size() > answerIndex)
			return answers.get(answerIndex).getAnswerID();

		return NO_ANSWER_ID;
	}
	
	protected DisplayedAnswer getAnswer(int questionPosition, int answerIndex)
	{	
		List<DisplayedAnswer> answers = _allDisplayedQuestions.get(questionPosition).getPossibleAnswers();
		// An index past the end yields null rather than an exception.
		if (answers.size() > answerIndex)
			return answers.get(answerIndex);

		return null;
	}

	public DisplayedQuestion updatePotentialWarnings(DisplayedQuestion question)
	{
		// Uses all possible answers, checked or not, so the color shows what any choice could
		// conflict with.
		List<PossibleConflict> conflicts = getPotentialConflicts(question);
		question.updateColor(conflicts);
		return question;
	}

	public void updateAllPotentialWarnings()
	{
		for (DisplayedQuestion currentQuestion : _allDisplayedQuestions)
			updatePotentialWarnings(currentQuestion);
	}

	public int getQuestionListSize()
	{
		return _allDisplayedQuestions.size();
	}

	public void removeDisplayedQuestion(int questionPosition)
	{
		// Stored positions of later questions are not changed here; updateQuestionPositions
		// renumbers them.
		_allDisplayedQuestions.remove(questionPosition);
	}
	
	public void removeDisplayedQuestion(DisplayedQuestion dq)
	{
		_allDisplayedQuestions.remove(dq);
	}
	
	/**
	 * Sums the scores of every question before the given one, not counting itself, and stores the
	 * total on that question; null means the current question. Example: positions 0 to 2 scoring
	 * 1, 0 and 3 give 4 for the question at position 3.
	 */
	public int computeFormScore(DisplayedQuestion question)
	{
		if (question == null)
            question = getCurrentQuestion();
				
		int questionPosition = question.getQuestionPosition();

		int score = 0;

		for (int i = 0; i < questionPosition; i++)
        {
            DisplayedQuestion q = _allDisplayedQuestions.get(i);
			int questionScore = q.getScoreForThisQuestion();
			score += questionScore;
		}

        question.setFormScore(score);
		return score;
	}

	public int computeEntireFormScore()
	{
		// Includes every loaded question, displayed or not; an empty list scores 0.
		List<DisplayedQuestion> questionList = _allDisplayedQuestions;
		int score = 0;
		if (questionList != null && !questionList.isEmpty())
		for (DisplayedQuestion dq : _allDisplayedQuestions)
        {
            score = score + dq.getScoreForThisQuestion();
		}
		return score;
	}

	/**
	 * Non-list questions are ignored. For a single list only a check has an effect: every other
	 * answer is unchecked and then the chosen one is checked, so at most one stays checked, and an
	 * uncheck is dropped. Multiple-list answers take the given state directly.
	 */
	public void setListAnswer(DisplayedQuestion question, int answerIndex, boolean answerChecked)
	{
		// force answerChecked to true for single list questions.
		// There is really nothing left to test, as there is only one answer to be checked!

		if (!question.isListQuestion())
			return;

		if (question.isSingleListQuestion())
		{
			if (answerChecked) // Yes, set it to true; we don't get negative from views due to radio buttons.
			{
				int count = question.getPossibleAnswers().size();

				for (int i = 0; i < count; i++)
					if (i != answerIndex)
						cacheAnswer(question, i, false);

				cacheAnswer(question, answerIndex, true);
			}
		}
		else
		{
			cacheAnswer(question, answerIndex, answerChecked);
		}
	}

	public void cacheAnswer(DisplayedQuestion question, int answerIndex, boolean checked)
	{
		DisplayedAnswer answer = question.getPossibleAnswers().get(answerIndex);
		answer.setChecked(checked);
	}
	
	public void cacheAnswer(DisplayedQuestion question, SearchAnswerModel answerToCache)
	{
		question.getFirstAnswer().setSearchAnswer(answerToCache);
	}
	
	
	public void cacheAnswer(DisplayedQuestion question, HDateTime answerToCache)
	{
		question.getFirstAnswer().setAnsweredDate(answerToCache);
	}
	
	public void cacheAnswer(DisplayedQuestion question, String answerToCache)
	{
		String newValue = "";

		// Only the free-text, vital sign, numeric, integer and physician types store anything
		// here; the other listed types are answered through the other overloads and are left
		// untouched.
		switch (question.getType())
		{
			case SINGLE_LIST: break;
			case MULTIPLE_LIST: break;
			case YES_NO_LIST: break;
			case EXCEPTION_CODES: break;
			case DATE: break;
			case DATE_FUTURE: break;
			case ICD_DIAGNOSIS_CODE: break;
			case ICD_PROCEDURE_CODE: break;
			case TEXT:
			case TEMPLATE_TEXT: 
			case VITAL_SIGN_WEIGHT:
            case VITAL_SIGN_HEIGHT:
				question.getFirstAnswer().setAnsweredText(answerToCache); break;
			case NUMERIC:
			{ 
				// Parsed input is stored in Java's string form, and input that does not parse is
				// stored as an empty string. Example: "7" is stored as "7.0".
				Double doubleInput = Utilities.parseDouble(answerToCache);
				if (doubleInput != null)
					newValue = doubleInput.toString();
				question.getFirstAnswer().setAnsweredText(newValue);
				break;
			}
			case INTEGER:
			{ Integer intInput = Utilities.parseInt(answerToCache);
			if (intInput != null)
				newValue = intInput.toString();
			question.getFirstAnswer().setAnsweredText(newValue);
			break;
			}
			case PHYSICIAN_PICKER: 
				// The physician answer keeps both a search model built on the factory's lookup for
				// this type and the raw text.
				ISearchAnswerLookup searchLookup = SearchAnswerDataSourceFactory.getSearchAnswerDataSource(question.getType(), _db, getApplication());
				SearchAnswerModel answerDataModel = new SearchAnswerModel(searchLookup, answerToCache);
				question.getFirstAnswer().setSearchAnswer(answerDataModel);
				question.getFirstAnswer().setAnsweredText(answerToCache);
			 break;
			default: break;
		}
	}

	public boolean isChecked(DisplayedQuestion question, int answerIndex)
	{
		// get throws for an index outside the list; the null check covers a null entry stored in
		// it.
		DisplayedAnswer answer = question.getPossibleAnswers().get(answerIndex);
		return answer != null && answer.isChecked();
	}

	public boolean isAnswered(DisplayedQuestion question, boolean enforceConstraints)
	{ return isAnswered(question, _presenter.isQuestionRequired(question), true); }

	public boolean isAnswered(DisplayedQuestion question, boolean required, boolean allowDeleted)
	{
		// With allowDeleted false a deleted question never counts as answered, whatever its
		// answers.
		if (!allowDeleted && question.getQuestionData().isDeleted())
			return false;
		else
			return question.isAnswered(required);
	}

	public boolean isAnsweredWithMessage(DisplayedQuestion question)
    {
        // A question that is not required is marked visited and passes; a required one passes only
        // when answered, otherwise a notification is shown and false is returned.
        boolean required = _presenter.isQuestionRequired(question);
        
        if (!required)
		{
        	question.getQuestionData().setVisited(true);
            return true;
		}
     
		if (question.isAnswered(required))
            return true;

        getView().showNotification(ResourceString.FR_WarnAnsRequired.toString());

        return false;
    }
	
	public void markQuestionAsDeleted(DisplayedQuestion question, AnsweredQuestion.AnswerState newState)
	{
	    // The answered question decides whether the new state applies; if not, nothing changes and
	    // nothing is queued.
	    if(question.getQuestionData().shouldUpdateDeletionState(newState))
	    {
	        question.getQuestionData().setDeletedOrUnbranchedState(newState);
	    
    		// ROWID == 0 means the question hasn't been saved, so don't bother updating it 
    		if (!question.isInTableUpload() && question.getRowID() > 0)
    		{
    			// Only questions with a saved row outside the upload table are queued for a
    			// database update; the list is created on first need.
    			if (_pendingDeletions == null)
    				_pendingDeletions = new ArrayList<DisplayedQuestion>();
    	
    			_pendingDeletions.add(question);
    		}
	    }
    }
	
	public void markQueuedQuestionsAsDeletedInDB(AnsweredQuestion.AnswerState newState)
	{
		// The queue is written only when it is non-empty and the state is not MEMORYONLYDELETE; a
		// null state is written as DELETE. In every other case the queue is dropped, so
		// memory-only deletions never reach the database.
		if (_pendingDeletions != null && !_pendingDeletions.isEmpty() && newState != AnsweredQuestion.AnswerState.MEMORYONLYDELETE)
		{
			if (newState == null)
				newState = AnsweredQuestion.AnswerState.DELETE;
			
			_answerSaver.markQueuedQuestionsAsDeletedInDB(_pendingDeletions, newState);
		}
		else
			_pendingDeletions = null;
	}

	public void saveQuestionAfterNextIsDisplayed()
	{ saveQuestionAfterNextIsDisplayed(getCurrentQuestion()); }

	public void saveQuestionAfterNextIsDisplayed(DisplayedQuestion question)
	{
		// A question already waiting is not added again; adding it also resets its state to
		// ACTIVE.
		if (!_saveQueue.contains(question))
		{
			question.getQuestionData().setDeletedOrUnbranchedState(AnsweredQuestion.AnswerState.ACTIVE);
			_saveQueue.add(question);
		}
	}
	
	public int saveQuestionsInQueue()
	{ return _answerSaver.saveQuestionsInQueue(); }

	public DisplayedQuestion getAndRemoveQuestionWaitingToBeTempSaved()
	{
		// Returns null when the queue is empty.
		return _saveQueue.poll();
	}

	public boolean areAllQuestionsInUploadTable()
	{
		// Once computed, the cached answer is returned even if questions are later added or
		// removed.
		if (_questionsWereLoadedFromUploadTable != null)
			return _questionsWereLoadedFromUploadTable;
		
		return calculateIfAllQuestionsInUploadTable();
	}
	
	public boolean calculateIfAllQuestionsInUploadTable()
	{
		if (_questionsWereLoadedFromUploadTable != null)
			return _questionsWereLoadedFromUploadTable;
		
		// The first question outside the upload table settles the answer as false; an empty list
		// counts as all in the upload table.
		for (DisplayedQuestion question : _allDisplayedQuestions)
		{
			if (!question.isInTableUpload())
			{
				_questionsWereLoadedFromUploadTable = false;
				return false;
			}
		}
		
		_questionsWereLoadedFromUploadTable = true;
		return true;
	}
	
	public void saveFromTempTableToUploadTable() { _answerSaver.saveFromTempTableToUploadTable(); }
    
    public void saveFromUploadTableToTempTable() { _answerSaver.saveFromUploadTableToTempTable(); }
    
    public void saveFromUploadTableToUploadTable() { _answerSaver.saveFromUploadTableToUploadTable(); }

	public char getVisitStatus()
	{
		// Outside a visit the form is treated as complete; a visit with no status reports 'P'.
		if (!_pcstate.isInVisit())
			return VisitStatus.Complete.Code;
		else
			return _pcstate.Visit.getVisitStatus() == null ? 'P' : _pcstate.Visit.getVisitStatus().Code;
	}
	
	public int getCsvid()
	{
		return _pcstate.Visit.getCsvID();
		
	}

	public int getServiceCodeID()
	{
		return _pcstate.Visit.getServiceCodeID();
	}

	public PCState getPCState()
	{
		return _pcstate;
	}

	/**
	 * Checks every loaded question using checked answers only, dropping ignored conflicts and
	 * critical conflicts within a single question.
	 */
	public List<PossibleConflict> getConflictsForEndCheck()
	{
		List<PossibleConflict> allConflicts = new ArrayList<PossibleConflict>();
		int size = _allDisplayedQuestions.size();

		for (int i = 0; i < size; i++)
		{
			DisplayedQuestion currentQuestion = getQuestion(i);
			List<PossibleConflict> conflicts = getConflicts(currentQuestion, true);
			conflicts = filterConflicts(conflicts, currentQuestion, false, true, false);
			if (conflicts.size() > 0)
				allConflicts.addAll(conflicts);

		}
		return allConflicts;
	}

	/**
	 * Used while walking through questions: keeps only critical conflicts from checked answers,
	 * and only at the position of the later of the two questions, so each is raised at one place.
	 */
	public List<PossibleConflict> getConflictsForWalking(int questionPosition)
	{
		DisplayedQuestion question = _allDisplayedQuestions.get(questionPosition);		
		List<PossibleConflict> conflicts = getConflicts(question, true);
		conflicts = filterConflicts(conflicts, question, true, false, true);

		return conflicts;
	}

	public List<PossibleConflict> getConflictsForGoingToNextQuestion(DisplayedQuestion question)
	{
		// Same filters as the end check, applied to one question.
		List<PossibleConflict> conflicts = getConflicts(question, true);

		// This filters out ignored conflicts
		conflicts = filterConflicts(conflicts, question, false, true, false);

		return conflicts;
	}

	/**
	 * Looks at every possible answer, checked or not, and drops only critical conflicts within one
	 * question; updatePotentialWarnings colors questions from this result.
	 */
	public List<PossibleConflict> getPotentialConflicts(DisplayedQuestion currentQuesstion)
	{
		List<PossibleConflict> conflicts = getConflicts(currentQuesstion, false);
		conflicts = filterConflicts(conflicts, currentQuesstion, false, false, false);

		return conflicts;
	}

	
	private List<PossibleConflict> getConflicts(DisplayedQuestion question, boolean onlyCheckedAnswers)
	{
        // A null question, one that cannot have conflicts, or one with no answers gives an empty
        // list.
        if (question == null || !question.canHaveConflicts() ||  question.getPossibleAnswers().size() == 0)
            return new ArrayList<PossibleConflict>(0);
        
		List<PossibleConflict> conflicts = new ArrayList<PossibleConflict>();

        for (DisplayedAnswer answer : question.getPossibleAnswers())
		{
			// Don't get conflicts for answers that are unchecked, YES_NO questions will be selected
			if (onlyCheckedAnswers && !answer.isChecked())
				continue;

			// Conflicts are looked up on the answer's own question, with syndrome conflicts
			// included.
			List<PossibleConflict> answerConflicts = getUnfilteredConflictsByID(answer.getQuestion(), answer.getAnswerID(), true);
			
     		if (!answerConflicts.isEmpty())
				conflicts.addAll(answerConflicts);
		}

		return conflicts;
    }

	/**
	 * This filters conflicts so that only relevant ones are returned. This will <b>REMOVE</b> elements from the passed in list
	 *
	 * @param conflicts - the list of conflicts
	 * @param currentQuestion - the question that has the changes
	 * @param onlyCritical - if set to true, then get rid of non-critical questions
	 * @return the new list with removed elements
	 */
	private List<PossibleConflict> filterConflicts(List<PossibleConflict> conflicts, DisplayedQuestion currentQuestion, boolean onlyCritical, boolean filterIgnored, boolean filterLastChanceToDisplay)
    {
		// NOTE: This will remove elements from "conflicts"
		for (int i = 0; i < conflicts.size(); i++)
		{
			// Removal shifts the next element into slot i, so i is stepped back to examine it.
			// Example: removing index 2 of 5 moves the old index 3 to 2, which is checked next.
			// The tests run in order and the first that matches removes the conflict.
			PossibleConflict conflict = conflicts.get(i);

			if (onlyCritical && !conflict.isCritical())
			{
				conflicts.remove(i);
				i--;
			}
			else if (filterIgnored && isIgnored(conflict, currentQuestion))
			{
				conflicts.remove(i);
				i--;
			}
			else if (conflict.isSameQuestionConflict() && conflict.isCritical())
			{
				conflicts.remove(i);
				i--;
			}
			else if (filterLastChanceToDisplay && !isLastChanceToAddressConflict(conflict, currentQuestion.getQuestionPosition()))
			{
				// This means that we are at a question that isn't the last chance to address this conflict so we skip it for now
				conflicts.remove(i);
				i--;
			}
		}

        return conflicts;
	}

	public void ignoreConflict(PossibleConflict pc, DisplayedQuestion currentQuestion)
	{
		// Only the conflict is the key, so ignoring it at another question replaces the earlier
		// entry.
		_ignoreMap.put(pc, currentQuestion);
	}

	public boolean isIgnored(PossibleConflict pc, DisplayedQuestion currentQuestion)
	{
		DisplayedQuestion dq = _ignoreMap.get(pc);
		// The stored question must equal the given one, so an ignore applies only at the question
		// where it was made.
		return dq != null && dq.equals(currentQuestion);
	}

	public void clearIgnoredConflicts()
	{
		_ignoreMap.clear();
	}

	public void addToConflictsToHandle(PossibleConflict pc)
	{
		if (!_conflictsToHandle.contains(pc))
			_conflictsToHandle.add(pc);
	}

	public boolean hasConflictsToHandle()
	{
		// Only conflicts still active for this instance count; inactive ones stay in the list
		// until removeConflictToHandle.
		for (PossibleConflict pc : _conflictsToHandle)
			if (_possibleConflictList.isConflictActive(pc, _instanceID))
				return true;

		return false;
	}

	public void removeConflictToHandle(PossibleConflict pc)
	{
		_conflictsToHandle.remove(pc);
	}

	public List<PossibleConflict> getUnfilteredConflictsByPosition(int position, int answerIndex, boolean checked)
    {
        // An unchecked answer reports no conflicts; otherwise the index is turned into an answer
        // ID, so an index past the list gives NO_ANSWER_ID.
        if (!checked) 
            return new ArrayList<PossibleConflict>(0);
        return getUnfilteredConflictsByID(getQuestion(position), getAnswerID(position, answerIndex), true);
    }

	public List<PossibleConflict> getUnfilteredConflictsByID(DisplayedQuestion question, int answerID, boolean includeSyndrome)
	{
		return _possibleConflictList.findActualConflicts(question, answerID, _instanceID, includeSyndrome);
	}

	public List<AnsweredQuestion> getAllAnswered(int questionID, int answerID)
	{
		return _answeredMap.getAllAnswered(questionID, answerID, _instanceID);
	}

	/** Returns true if passed in position is the last one to display a conflict **/
	public boolean isLastChanceToAddressConflict(PossibleConflict pc, int position)
	{
		// -1 means neither question is in this form, so no position is the last chance.
		int lastPosition = getPositionOfLastConflict(pc);
		return lastPosition != -1 && lastPosition == position;
	}
	

	public int getPositionOfLastConflict(PossibleConflict pc)
	{
		// Returns the later of the two conflicting questions' positions; when only one is present
		// its position wins because the missing one is -1. Example: positions 3 and 9 give 9; 5
		// and -1 give 5.
		int conflictID1 = pc.Question1ID;
        int conflictID2 = pc.Question2ID;

		int position1 = findQuestionPosition(conflictID1);
        int position2 = findQuestionPosition(conflictID2);
		
		if (position1 > position2)
			return position1; 
		else if (position2 > position1)
			return position2;
		else // position1 == position2
		{ 
			// Equal positions mean either the same question for both sides or both missing.
			if (position1 == -1)
			{
				Logger.error(LOGTAG, "getPositionOfSecondConflict: Not Found In Current Form");
				return -1;
			}
			else
				return position1;
		}
    }

	private int findQuestionPosition(int questionID)
	{
		DisplayedQuestion question = findFirstQuestion(questionID);
		
		return question != null ? question.getQuestionPosition() : -1; 
	}

	public boolean areConflictsInCurrentForm(PossibleConflict pc)
	{
		int conflictID1 = pc.Question1ID;
        int conflictID2 = pc.Question2ID;
        DisplayedQuestion question1 = findFirstQuestion(conflictID1);
		DisplayedQuestion question2 = findFirstQuestion(conflictID2);
		
		// True only when both questions are in the loaded list.
		return question1 != null && question2 != null;
	}

	public void loadAllPossibleConflicts()
	{
		_possibleConflictList.loadAllPossibleConflicts(_db);		
	}

	public void loadAllPossibleConflictsWithDescriptions()
	{
		_possibleConflictList.loadAllPossibleConflictsWithDetails(_db);
	}

	protected FormRunnerPresenter.Choice showMessageBoxForConflict(IBaseView view, String warning, String messageBoxText, ResourceString lastChanceResource, ResourceString changeAction, ResourceString ignoreAction)
	{
		// Null resources are removed so callers can leave out buttons. The answer is matched back
		// by identity: the last-chance button gives CHANGE, the change button gives JUMP, ignore
		// gives IGNORE, and a dismissed box or unknown answer gives CANCELLED.
		List<ResourceString> choices = new ArrayList<ResourceString>();
		choices.add(lastChanceResource);
		choices.add(changeAction);
		choices.add(ignoreAction);

		while(choices.remove(null));

		ResourceString result = view.showMessageBox(warning, messageBoxText,
                choices.toArray(new ResourceString[choices.size()]),
				IBaseView.IconType.WARNING);

		if (result == null)
			return FormRunnerPresenter.Choice.CANCELLED;

		else if (result == lastChanceResource)
			return FormRunnerPresenter.Choice.CHANGE;

		else if (result == changeAction)
			return FormRunnerPresenter.Choice.JUMP;

		else if (result == ignoreAction)
			return FormRunnerPresenter.Choice.IGNORE;

		else
		{
			Logger.error(LOGTAG, "Not a valid message box choice");
			return FormRunnerPresenter.Choice.CANCELLED;
		}

	}

	public void insertNewQuestionsIntoList(ArrayList<DisplayedQuestion> newQuestions, int questionToInsert)
	{
		// -1 replaces the whole list with the given list object; -2 appends at the end; any other
		// value is the index to insert at. Stored positions of the questions that follow are
		// renumbered by updateQuestionPositions.
		if (questionToInsert != -1)
		{
			if (questionToInsert == -2) // -2 is special case for inserting at end
				questionToInsert = getQuestionListSize();

			_allDisplayedQuestions.addAll(questionToInsert, newQuestions);
			
			if (questionToInsert == -2)
			{
				for(int i = questionToInsert + newQuestions.size(); i < _allDisplayedQuestions.size(); i++)
					_allDisplayedQuestions.get(i).setQuestionPosition(i);
			}
		}
		else
			_allDisplayedQuestions = newQuestions;
	}
	
	public DisplayedQuestion isQuestionAlreadyInUse(AnsweredQuestion answer)
	{
		// Same reference match as findQuestion.
		for (DisplayedQuestion question : _allDisplayedQuestions)
			if (question.getQuestionData() == answer)
				return question;

		return null;
	}
	
	/**
	 * Takes the current question, computes the form score and answers yes or no
	 * Assumes that the current question has yes/no possible answers
	 */
	protected void autoBranchingAnswer() throws FormRunnerException
	{
		DisplayedQuestion question = getCurrentQuestion();
		
		int formScore = computeFormScore(question);
		
		int minScoreBound = question.getScoreBoundMin();
		int maxScoreBound = question.getScoreBoundMax();
		
		// A bound of -1 means no bound on that side. Example: min 5 and max -1 with a score of 7
		// passes and selects GLOBAL_ANSWERID_YES; a score of 3 fails and selects
		// GLOBAL_ANSWERID_NO. The score counts only questions before this one.
		boolean boundsCheckPassed = !((minScoreBound != -1 && formScore < minScoreBound) || (maxScoreBound != -1 && formScore > maxScoreBound));
		int answerIndexToSet = boundsCheckPassed ? GLOBAL_ANSWERID_YES : GLOBAL_ANSWERID_NO;
		
		// Looked up by answer ID, not by list index.
		DisplayedAnswer answerToCheck = question.findAnswer(answerIndexToSet);
		
		// If the question lacks that answer, warnings are logged and the existing checks stay as
		// they were.
		if (answerToCheck == null)
		{
			Logger.warning(LOGTAG, "Branching Question Error - AnswerID not found in possible answers for question.");
			Logger.warning(LOGTAG, question.toString() + ", AID: " + answerIndexToSet);
		}
		else
		{
			// All answers are cleared before the chosen one is checked, so exactly one ends up
			// checked.
			List<DisplayedAnswer> canceledAnswers = question.getPossibleAnswers();
			for(DisplayedAnswer a : canceledAnswers)
				a.setChecked(false);
				
			answerToCheck.setChecked(true);
		}
	}

	protected void autoAnswerWithScore()
	{
		DisplayedQuestion question = getCurrentQuestion();
		
		boolean questionTypeIsCorrect = false;
		
		// question types that can hold the score, by enum ordinal
		switch (question.getType().ordinal())
		{
			// Only these ordinal values of the question type accept the score; any other type logs
			// a warning and the answer is left unchanged. Because the match is by ordinal,
			// reordering the type enum changes which types qualify.
			case 5:
			case 6:
			case 8:
			case 10:
			case 16:
				questionTypeIsCorrect = true;
				break;
		}
		
		if (!questionTypeIsCorrect)
		{
			Logger.warning(LOGTAG, "Could Not Auto Answer With Score due to invalid question type - " + question.toString());
			return;
		}
			
		
		// The score of all earlier questions is written as text into the first answer; a missing
		// first answer is logged as an error.
		int formScore = computeFormScore(question);
		DisplayedAnswer da = question.getFirstAnswer();
		if (da != null)
		{
			// Save the formscore into the answered question
			Logger.info(LOGTAG, "Saved Auto Answer question " + question.getQuestionID() + " with form score of " + formScore);
			da.setAnsweredText(String.valueOf(formScore));
		}
		else
			Logger.error(LOGTAG, "autoAnswerWithScore failed.");
	}
	
	private List<QuestionTriggers> getAllQuestionTriggers()
    {
    	// Queried once and reused for the helper's life.
    	if (_questionTriggersList == null)
    		_questionTriggersList = new QuestionTriggersQuery(_db).getAll();
    	
    	return _questionTriggersList;
    }
    
	private List<QuestionTriggers> getClearAidPlanQuestionTriggers()
    {
    	if (_questionTriggersClearAidePlanList == null)
    	{
	    	_questionTriggersClearAidePlanList = new ArrayList<QuestionTriggers>();
	    	
	    	List<QuestionTriggers> allTriggers = getAllQuestionTriggers(); 
	    	for (QuestionTriggers qt : allTriggers)
	    	{   
	    		// Keeps triggers whose variable resolves to KEEPAIDECAREPLAN and whose value
	    		// Utilities.toBoolean reads as false.
	    		if (VisitTriggers.getSetting(qt.getvariablename()) == VisitTriggers.KEEPAIDECAREPLAN && !Utilities.toBoolean(qt.getvalue()))
	    			_questionTriggersClearAidePlanList.add(qt);
	    	}
    	}
    	
    	return _questionTriggersClearAidePlanList;
    }
    
    private List<QuestionTriggers> getQuestionTriggersByVariableName(String variableName)
    {
    	// A cached list, even an empty one, is returned without rescanning.
    	List<QuestionTriggers> lst = _questionTriggersByVariableName.get(variableName);
    	
    	if (lst == null)
    	{
    		lst = new ArrayList<QuestionTriggers>();
    		List<QuestionTriggers> allTriggers = getAllQuestionTriggers();   		
    		
    		for (QuestionTriggers trigger : allTriggers)
    			if (variableName.equals(trigger.getvariablename()))
    				lst.add(trigger);
    		
    		_questionTriggersByVariableName.put(variableName, lst);
    	}
    
    	return lst;
    }
    
    public boolean checkQuestionTriggerM0100(DisplayedQuestion currentQuestion)
    {
    	// Passes when the setting is off, when no M0100 trigger fired for this question, or when
    	// the visit format code is in any fired trigger's list; otherwise it warns with the visit
    	// format description and returns false.
    	if (!Settings.ENABLE_M0100_VALIDATION.getValueAsBoolean())
    		return true;
    	
    	List<QuestionTriggers> triggers = getTriggered(currentQuestion, VisitTriggers.M0100ALLOWEDPCFORMATS.Name);
    	
    	if (triggers.isEmpty())
    		return true;
    	
    	if (isVisitFormatInList(triggers))
    		return true;
    	
    	// M0100 trigger WAS found, and since visit format WASN'T found, display message
    	String msg = String.format(ResourceString.FR_M0100VisitType.toString(), _pcstate.Visit.getVisitFormat().Description);
    	getView().showMessageBox(msg, IBaseView.IconType.WARNING);
    	
    	return false;
    }
    
    private boolean isVisitFormatInList(List<QuestionTriggers> triggers)
    {
    	String visitFormatCode = _pcstate.Visit.getVisitFormat().Code;
    	
    	for (QuestionTriggers t : triggers)
		{
			String value = t.getvalue();
			
			if (!Utilities.isNullOrEmpty(value))
			{
				// Values are comma-separated codes compared after trimming. Example: a value of
				// "A, B" matches a format code of "B".
				String[] valueArray = value.split(",");
				for(String v : valueArray)
					if (v != null && visitFormatCode.equals(v.trim()))
						return true;
			}
		}
    	
    	return false;
    }
    
    public boolean checkQuestionTriggerWithAideCarePlanCheck()
    {
    	return checkQuestionTriggerWithAideCarePlanCheck(getCurrentQuestion());
    }
    
    /**
     * Without a view no prompt can be shown, so the check fails. Otherwise it passes when no
     * clear-aide trigger fired, or asks the user and passes only on Yes.
     */
    public boolean checkQuestionTriggerWithAideCarePlanCheck(DisplayedQuestion question)
	{
  	 	// no view means there is no reason to bother with a message box.
    	if (getView() == null)
    		return false; 
    	
	    if (!isClearAideCarePlanTriggered(question))
	        return true;
	
	    return askClearAideCarePlan();
	}
	
	public boolean askClearAideCarePlan()
	{
		// Yes deletes the episode's HHA visits first and then all its care plan rows; any other
		// answer, including a dismissed box, returns false and deletes nothing.
		ResourceString result = getView().showMessageBox("You have selected an answer which will delete all aide care plan data and HHA visits. Are you sure you want to continue?", 
				new ResourceString[] { ResourceString.ACTION_YES, ResourceString.ACTION_NO }, 			
				IBaseView.IconType.QUESTION);
		
		if (result == ResourceString.ACTION_YES)
		{
			// Delete all HHA visits first
			PatientCalendarQuery.deleteVisitsByDiscipline(_db, "HHA", _pcstate.Episode.getEpiID(), _pcstate.Episode.getSOE());
			
			// Now deletes all the care plan data
			CarePlanQuery.removeAllByEpiid(_db, _pcstate.Episode.getEpiID());  		   
			
			return true;
		}
		else
			return false;
	}
	
	public List<QuestionTriggers> getTriggered(DisplayedQuestion question, String variableName)
	{
		List<QuestionTriggers> singleList = getQuestionTriggersByVariableName(variableName);
		return getTriggered(question, singleList);
	}
	
	/**
	 * A trigger fires when it has a value, belongs to this question and its answer ID is among the
	 * question's current answers; fired triggers keep their input order.
	 */
	public List<QuestionTriggers> getTriggered(DisplayedQuestion question, List<QuestionTriggers> triggers)
	{
		List<QuestionTriggers> triggeredList = new ArrayList<QuestionTriggers>();
		
		for (QuestionTriggers trigger : triggers)
		{
			// Must have a value
			if (Utilities.isNullOrEmpty(trigger.getvalue()))
				continue;
			
			// Must be the correct question
			if (trigger.getQuestionID() != question.getQuestionID())
				continue;
			
			// the answer must have a value
			if (question.getQuestionData().findAnswer(trigger.getAnswerID()) == null)
				continue;
			
			// fired
			triggeredList.add(trigger);
		}
		
		return triggeredList;
	}

	public void doQuestionTrigger(DisplayedQuestion dq)
	{
		// Fires, in list order, every trigger whose question matches and whose answer is currently
		// selected.
		List<QuestionTriggers> allTriggers = getAllQuestionTriggers();   		
	
		for (QuestionTriggers qt : allTriggers)
	    { 
			if (qt.getQuestionID() == dq.getQuestionID() && dq.getQuestionData().findAnswer(qt.getAnswerID()) != null)  
				doQuestionTrigger(qt, dq.getQuestionID());
		}
	}
	
    public boolean isClearAideCarePlanTriggered(DisplayedQuestion question)
    {
    	// Only applies inside a visit with an SOC or recert visit format; otherwise answers never
    	// clear the aide care plan.
    	if (!_pcstate.isInVisit())
    		return false;
    	
    	// only checked for SOC/recert visit formats
    	if (!_pcstate.Visit.getVisitFormat().isSOCRecertVisitFormat())
    	    return false;
    	else
    	{
			List<QuestionTriggers> list = getClearAidPlanQuestionTriggers();
			for (QuestionTriggers qt : list)
		    {
				// question has a matching answer selected?
		    	if (qt.getQuestionID() == question.getQuestionID() && question.getQuestionData().findAnswer(qt.getAnswerID()) != null)
		    		return true;
		    }
    	}
    	
    	return false;
    }
    
    private void doQuestionTrigger(QuestionTriggers qt, int questionid)
    {
    	// The variable name is resolved to a VisitTriggers entry; an unknown name is logged and
    	// skipped, and a known one receives the trigger's value along with the question ID.
    	VisitTriggers vt = VisitTriggers.getSetting(qt.getvariablename());
    	
    	if (vt == null)
    	{
    		Logger.error(LOGTAG, "No match for question trigger - " + qt.getvariablename());
    		return;
    	}

    	Logger.info(LOGTAG, "QuestionTriggers: questionid: " + questionid + " answerid: " + qt.getAnswerID() + " SET " + vt.Name + " = " + qt.getvalue());
    
    	vt.setValue(_pcstate, questionid, qt.getvalue());
    }

	public String getFormName() { return _formName; }

	/**
	 * Creates Branches based on possible answers
	 * 
	 * @return the number of branches created
	 */
	protected int createBranches(DisplayedQuestion question) throws FormRunnerException
	{
		// Collects the next form IDs of all checked answers, without duplicates and in answer
		// order. Example: checked answers pointing to [10, 12] and [10] give [10, 12].
		List<Integer> newAttachIDs = new ArrayList<Integer>();
        int possCount = question.getPossibleAnswers().size();

		// This isn't using getChildren because the list of children can be empty and we don't want to keep looking further.
        for (int i = 0; i < possCount; i++)
		{
            DisplayedAnswer answer = question.getPossibleAnswers().get(i);
            if (answer.isChecked())
			{		
			    List<Integer> singleAttachIDs = answer.getNextFormIDs();

				if (!Utilities.isNullOrEmpty(singleAttachIDs))
				for (Integer fid : singleAttachIDs)
					if (!newAttachIDs.contains(fid))
						newAttachIDs.add(fid);
			}	
		}

		// Forms attached earlier but missing from the new list are removed first, so the insert
		// points below are found in the trimmed list.
		boolean unbranched = clearOldBranches(newAttachIDs, question);

		int lastFID = 0;
		int formSize = newAttachIDs.size();

		for (int i = 0; i < formSize; i++)
		{
			int newFormID = newAttachIDs.get(i);

			// Each form is placed after the previous form's questions, tracked through lastFID;
			// NOT_FOUND means the form is already attached and nothing is loaded.
			int insertPoint = findInsertPosition(question, newFormID, lastFID);

			if (insertPoint != -1)
			{
				// A failed load skips the form and leaves lastFID on the previous form, so the
				// next form is placed after that one.
				if (!createQuestionsForForm(question, newFormID, insertPoint))
					continue;			

				Logger.verbose(LOGTAG, "New Form: " + newFormID + ", Parent: " + question.getFormID());
			}

			lastFID = newFormID;
		}

		// Positions after the branching question are renumbered when anything was removed or any
		// form was requested.
		if (unbranched || formSize > 0)
			updateQuestionPositions(question);

		// The count is of forms requested by the checked answers, including ones already attached
		// or that failed to load.
		return formSize;
	}

	protected boolean createQuestionsForForm(DisplayedQuestion question, int formID, int insertPoint)
	{
		// True when the loader returned a list, even an empty one.
		return createQuestionsForFormReturnNewQuestions(question, formID, insertPoint) != null;
	}

	/** Creates new Questions for formID
	 */
	protected List<DisplayedQuestion> createQuestionsForFormReturnNewQuestions(DisplayedQuestion question, int formID, int insertPoint)
	{
		return _questionLoader.createQuestionsForForm(question, formID, insertPoint);
	}

	protected void updateQuestionPositions(DisplayedQuestion question)
	{
		DisplayedQuestion currentQuestion;
		int questionCount = getQuestionListSize();

		// Renumbers every question after the given one to its list index; earlier ones are left as
		// they are. Example: with the question at 4 and three questions inserted after it,
		// positions 5 onward are rewritten.
		int i = question.getQuestionPosition();
		
		while (++i < questionCount)
        {
            currentQuestion = getQuestion(i);
            currentQuestion.setQuestionPosition(i);
        }
	}
	
	private int findInsertPosition(DisplayedQuestion question, int newFormID, int lastFID)
	{
		int insertPoint = NOT_FOUND;

		int size = getQuestionListSize();

		// A form that already has child questions under this question is not inserted again.
		if (!question.getChildren(newFormID).isEmpty())
			return insertPoint;

		// The first form goes right after the branching question. A later form goes at the first
		// boundary where the previous question belongs to lastFID, directly or through a parent
		// form, and the next does not; with no boundary it goes at the end. Example: a question at
		// 4 with form 10 at 5 to 7 puts the next form at 8.
		int updatePointer = question.getQuestionPosition() + 1;
		DisplayedQuestion updatePointerQuestion;

		// Special Case for Branching, if its first, just add it here..
		if (lastFID == 0)
			insertPoint = updatePointer;
		else
		{
			int parent = question.getFormID();
            boolean found = false;
            DisplayedQuestion lastQuestion = getQuestion(updatePointer - 1);            
			while (!found && updatePointer < size)
			{
				updatePointerQuestion = getQuestion(updatePointer);
				if  (lastQuestion.thisOrAParentHasFormID(lastFID) && !updatePointerQuestion.thisOrAParentHasFormID(lastFID))
				{
					found = true;
					insertPoint = updatePointer;
				}
				updatePointer++;
                lastQuestion=updatePointerQuestion;
			}

			if (!found)
			{
				insertPoint = size; // Add at the end
			}
		}

		return insertPoint;
	}
	
	/** Returns false if we can't really unbranch - if we think we can unbranch and we can't, then something is wrong **/
	// figure out if there were any old branches and remove them if needed.  This gets complicated becuase they could branch into a branch 
	private boolean clearOldBranches(List<Integer> oldBranches, DisplayedQuestion question)
	{
		// The argument holds the forms the checked answers still want; the question returns the
		// questions of its forms outside that list.
		List<DisplayedQuestion> newBranches = question.unbranchFormsNotInList(oldBranches);

		// Without a view, removal is refused when there is something to remove, and nothing is
		// changed.
		if (_presenter.getView() == null && !newBranches.isEmpty())
		{
			Logger.error(LOGTAG, "Tried to unbranch while walking!");
			return false;
		}

		// Each question is taken out of the list, marked UNBRANCH (queued for the database if
		// saved) and reported to the presenter.
		for (DisplayedQuestion dq : newBranches)
		{
			removeDisplayedQuestion(dq);
		    markQuestionAsDeleted(dq, AnsweredQuestion.AnswerState.UNBRANCH);

		    Logger.info(LOGTAG, "Unbranched: " + dq.toString());
		    _presenter.questionUnbranched(dq);
		}
		
		// The queue is written once after all removals; true tells createBranches to renumber.
		if (!newBranches.isEmpty())
		{
			markQueuedQuestionsAsDeletedInDB(AnsweredQuestion.AnswerState.UNBRANCH);
			return true;
		}
		return false;
	}

    public List<QuestionValidations> getDiseaseStateManagementQuestions()
    {
        // Loaded once for the visit's discipline, the episode's service line type and the episode,
        // then reused.
        if (_questionValidations == null)
            _questionValidations = DiseaseStateManagementQuery.getDSMQuestions(_db,
            	_pcstate.Visit.getDisciplineCode(), _pcstate.Episode.getServiceLineTypeID(), _pcstate.Episode.getEpiID());

        return _questionValidations;
    }

    public List<QuestionValidations> getTriggeredDiseaseStateManagements()
    {
        return  getTriggeredDiseaseStateManagements(getCurrentQuestion());        
    }
    
    public List<QuestionValidations> getTriggeredDiseaseStateManagements(DisplayedQuestion dq)
    {
        List<QuestionValidations> triggeredManagements = new ArrayList<QuestionValidations>();
        // A rule is added once for each current answer whose ID matches it, matching on question
        // and answer IDs.
        for (QuestionValidations q : getDiseaseStateManagementQuestions())
            if (dq.getQuestionID() == q.getquestionid())
                for (ActualAnswer sa : dq.getQuestionData().getAnswerList())
                    if (sa.getAnswerID() == q.getanswerid())
                        triggeredManagements.add(q);

        return triggeredManagements;
    }  

	public QuestionValidations triggeredDiseaseStateManagement()
	{

		DisplayedQuestion currentQuestion = getCurrentQuestion();

		// Returns the first rule matching the current question and one of its answers, or null.
		for (QuestionValidations dsm : getDiseaseStateManagementQuestions())
		{
			if (currentQuestion.getQuestionID() == dsm.getquestionid())
			{
				List<ActualAnswer> answeredQuestion = currentQuestion.getQuestionData().getAnswerList();

				for (ActualAnswer sa : answeredQuestion)
				{
					if (sa.getAnswerID() == dsm.getanswerid())
					{
						return dsm;
					}
				}

			}
		}

		return null;
	}

	public Diagnoses getDiagnosisFromDiagID(String diagID, ICDTypes type)
    {
        // to reduce calls to the database , we will check to see if we already pulled 
        // that diagnosis before, if so return it.

        Diagnoses diagnoses = getDiagnosisFromDiagIDInCache(diagID, type);
        
        // On a miss the query object is created once and the result cached; a diagnosis that is
        // not found is not cached, so it is queried again next time.
        if (diagnoses == null)
        {
            createDiagnosesQuery();
            diagnoses = _diagnosesQuery.loadByDiagID(Utilities.parseInt(diagID), _icdVersion, type);
            if (diagnoses != null)
                _diagnosesCache.put(diagnoses.getDiagID(), diagnoses);
        }

        return diagnoses;
    }
	
	private Diagnoses getDiagnosisFromDiagIDInCache(String diagID, ICDTypes type)
    {
        // Matches on the parsed diag ID and the type code, so the same ID is looked up separately
        // for each ICD type.
        for (Diagnoses d : _diagnosesCache.values())
            if (d.getDiagID() == Utilities.parseInt(diagID) && d.getType() == type.Code)
                return d;

        return null;
    }

	/**
	 * Ideally only one instance of the Diagnoses Query should exist
	 * So checking to see if an existing instance has been created before creating a new one
	 */
    private void createDiagnosesQuery()
    {
    	if (_diagnosesQuery == null)
    	{
    		_diagnosesQuery = new DiagnosesQuery(_db);
    	}    	
    }
    
    /**
     * Get the Diagnoses Cache
     *
     * @return      List of previously obtained diagnoses
     */
    public Map<Integer, Diagnoses> getDiagnosesCache()
    {
    	return _diagnosesCache;
    }
    
    public ICDVersions getICDVersion()
    {
    	return _icdVersion;
    }

    public Notes getOrCreateClinicalExceptionNote(IDatabase db, IFormRunnerPresenter presenter, PCState pcstate)
    {
		final int DEFAULT_NULL_PROCESS_ID = -1;
		final int DEFAULT_NULL_QUESTION_ID = -1;
        int noteType = getClinicalExceptionNoteType();
		// -1 signals a missing note type; the user is told and null is returned.
		if (noteType == -1)
		{
			presenter.getView().showMessageBox("The note type id for CLINICAL EXCEPTION does not exist. Please renew or refresh.");
			return null;
		}
    	
        NotesQuery query = new NotesQuery(db);
        // Reuses the note for this episode, agent, visit and type if one exists, otherwise starts
        // a new one; either way every field below is overwritten, with -1 for the process and
        // question IDs and the transaction type set to Add.
        Notes clinicalExceptionToSave = query.loadNoteInVisit(pcstate.Episode.getEpiID(), pcstate.Agent.getAgentID(), pcstate.Visit.getCsvID(), noteType);
        if (clinicalExceptionToSave == null)
        	clinicalExceptionToSave = new Notes();
        
        clinicalExceptionToSave.settranstype(TransactionType.Add.Code);
        clinicalExceptionToSave.setcsvid(pcstate.Visit.getCsvID());
    	clinicalExceptionToSave.setN_AgentID(pcstate.Agent.getAgentID());
    	clinicalExceptionToSave.setN_epiid(pcstate.Episode.getEpiID());
    	clinicalExceptionToSave.setProcessID(DEFAULT_NULL_PROCESS_ID);
    	clinicalExceptionToSave.setN_NoteType(noteType);
    	clinicalExceptionToSave.setisAutoGenerated('Y');
    	clinicalExceptionToSave.setVisitStatus(pcstate.Visit.getVisitStatus().Code);
    	clinicalExceptionToSave.setTimestamp(new HDateTime());
        clinicalExceptionToSave.setServiceCodeID(pcstate.Visit.getServiceCodeID());
    	clinicalExceptionToSave.setIsGeneratedInFormRunner('N');
    	clinicalExceptionToSave.setHasBeenEdited('Y');
    	clinicalExceptionToSave.setQuestionID(DEFAULT_NULL_QUESTION_ID);
    	
    	return clinicalExceptionToSave;
   }
    
    private  int getClinicalExceptionNoteType()
	{
    	// Looked up on the first call; later calls return the cached ID without a query.
    	if (_clinicalExceptionType == null)
    	{
    		NoteTypesQuery ntq = new NoteTypesQuery(_db);
    		_clinicalExceptionType = ntq.getNoteTypeID(NoteTypeEnum.CLINICAL_EXCEPTION);
    	}
		
		return _clinicalExceptionType;
	}

	private String _orderId;
	public final String getOrderID() 
	{
		return _orderId;
	}

	public final HDateTime getOriginalinsertdate()
	{
		return _originalinsertdate;
	}

	public IFormRunnerPresenter getPresenter()
	{
		return _presenter;
	}
	
}
