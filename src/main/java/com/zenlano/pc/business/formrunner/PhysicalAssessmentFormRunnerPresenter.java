/*
 * Runs the physical assessment form and adds checks and side paths around moving between its
 * questions. Navigation runs through a physician-picker type-in check and the form question rules
 * (OnLoad on display, OnNext on leaving a changed answer). Leaving a question that triggers
 * potentially avoidable events pauses navigation. The user then writes one comment per event in
 * chained text-entry screens, and childFinished collects those comments, saves them, and resumes
 * with gotoNext. A coordination note asked for by a failed rule is saved in childFinished too, and
 * the saved question is marked so it is not validated again. Context-menu items open reference
 * data, lookback history, vital signs and contacts.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.android.pc.datasource.EmergencyPreparationDataSource;
import com.zenlano.android.pc.datasource.FormAnswerDataSource;
import com.zenlano.android.pc.datasource.FormQuestionRulesDataSource;
import com.zenlano.android.pc.datasource.FormQuestionsJoinQuestionsDataSource;
import com.zenlano.android.pc.datasource.NotesDataSource;
import com.zenlano.android.pc.datasource.PhysicianDataSource;
import com.zenlano.android.pc.datasource.QuestionsDataSource;
import com.zenlano.android.pc.db.query.NotesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.PCTextEntryValidations;
import com.zenlano.pc.business.PhysicalAssessmentUtilities;
import com.zenlano.pc.business.PhysicianModel;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.VisitLayout;
import com.zenlano.pc.business.formrunner.validationhandlers.BaseFormRunnerValidationHandler;
import com.zenlano.pc.business.formrunner.validationhandlers.FormTypeAnswerNotEnteredValidator;
import com.zenlano.pc.business.formrunner.validationhandlers.HospiceFormTypeMatchAnswerValidator;
import com.zenlano.pc.business.presenters.PCTextEntryPresenter;
import com.zenlano.pc.business.presenters.reports.ContactsReportPresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignTypesPresenter;
import com.zenlano.pc.business.services.adverseevent.AdverseEventService;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.IListAnswerAdapter;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.AdverseEventTypes;
import com.zenlano.pc.interfaces.lw.Notes;
import com.zenlano.pc.interfaces.lw.PatientAdverseEvents;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * PhysicalAssessmentFormRunnerPresenter is the FormRunner Presenter extension that implements
 * the PhysicalAssessment specific todos
 */
public class PhysicalAssessmentFormRunnerPresenter extends FormRunnerPresenter
{
    /**
     * Built with the answered map and the validators from getValidators; it keeps the last
     * validation result and the hint text used by the navigation and display checks.
     */
    private final FormQuestionRulesModel _formQuestionRulesModel;
    /**
     * Maximum length of a free-text answer, applied each time a TEXT question is displayed.
     */
    private static final int MAX_LENGTH = 7500;
    private final boolean _hasVitalSigns;
    /**
     * Lookback cache for a single question, keyed by the question ID of its first entry; null or
     * empty means nothing is cached.
     */
    private List<QuestionLookBackInfo> _questionLookBackInfo = null;
    private EmergencyPrepHelper emergencyPrepHelper = null;
    private AdverseEventService _adverseEvents;
    /**
     * Events still waiting for a comment; the head is the one being edited, and childFinished
     * removes it once saved.
     */
    private List<AdverseEventTypes> _queueAdverseEventsToStart = new ArrayList<AdverseEventTypes>();
    /**
     * Set after every queued event has been saved, just before gotoNext, so that the next
     * canUserProceedToNextQuestion call lets navigation through once and clears the flag.
     */
    private boolean _adverseEventsAlreadyHandled = false;
    /**
     * Marks that the open text-entry child is an adverse-event comment, so childFinished can tell
     * it apart from a coordination-note entry.
     */
    private boolean _physAssessmentNoteStarted = false;
    /**
     * Filled once in onCreated; canUserProceedToNextQuestion reads it without a null check, so
     * onCreated must run first.
     */
    private List<Integer> _QuestionIDsWithNoteTypes;
    /**
     * Question whose coordination note was just saved; -1 means none. While it matches the current
     * question, OnNext validation is skipped.
     */
    private int _lastValidatedQuestionID = -1;

    /**
     * Standard constructor, where the questionIds have to be specified
     * 
     * @param pcstate
     * @param practiceID
     * @param questionIDs
     */
    PhysicalAssessmentFormRunnerPresenter(final PCState pcstate,
                                          final String practiceID,
                                          final List<Integer> questionIDs)
    {
        // setup() runs before the fields below are assigned, so anything it reaches cannot rely on
        // them yet.
        super(pcstate, practiceID, questionIDs, FormType.PHYSICAL_ASSESSMENT, 0);
        setup();
        _adverseEvents = new AdverseEventService(pcstate, _db);
        
        // Build out the list of extra menu options / actions that will be accessible to the
        // user from the context menu
        _hasVitalSigns = VisitLayout.hasItem(_pcstate, VisitItem.VitalSigns);
        emergencyPrepHelper = new EmergencyPrepHelper(_pcstate.Patient.getPatientID(), 
                                                     _pcstate.Episode.getSOCDate(),
                                                     new EmergencyPreparationDataSource(getDataSource()),
                                                     new QuestionsDataSource(getDataSource()), 
                                                     new FormQuestionsJoinQuestionsDataSource(getDataSource()));
        // The validators are built here, once, so the rule types available to this form are fixed
        // for its lifetime.
        _formQuestionRulesModel = new FormQuestionRulesModel(_helper.getAnsweredMap(), 
                                                             new FormQuestionRulesDataSource(_db,
                                                                                             getApplication()),
                                                             FormType.PHYSICAL_ASSESSMENT,
                                                             getValidators());
    }

    /**
     * Validate PA has some extra logic for question validation
     */
    @Override
    protected boolean validateAnswerOnNavigate()
    {
        DisplayedQuestion displayedQuestion = _helper.getCurrentQuestion();
        // Validation runs only for an edited answer. It is skipped for the question whose
        // coordination note was just saved, so saving the note does not trigger the same rule
        // again.
        if(displayedQuestion.getQuestionData().isDirty() &&
           _lastValidatedQuestionID != _helper.getCurrentQuestion().getQuestionID())
        {
            // The physician type-in prompt comes first; cancelling it blocks navigation before the
            // rules run.
            if(!validatePhysicanPickerSelection())
                return false;

            return _helper.validateFormQuestionRules(_formQuestionRulesModel,
                                                            displayedQuestion,
                                                            FormQuestionLifeCycleEvents.OnNext);
        }
        return true;
    }

    /**
     * An override of the onQuestionDisplayed that will inspect a previous answer and determine
     * if we should disable the current question based on pre-defined rules
     */
    @Override
    public int onQuestionDisplayed()
    {
        DisplayedQuestion displayedQuestion = _helper.getCurrentQuestion();
        IListAnswerAdapter list = _questionView.getQuestionView();

        if(displayedQuestion.getType() == FormRunnerQuestionType.PHYSICIAN_PICKER)
        {
            // OnLoad rules are evaluated only for physician-picker questions.
            boolean ok = _helper.validateFormQuestionRules(_formQuestionRulesModel,
                                                           displayedQuestion,
                                                           FormQuestionLifeCycleEvents.OnLoad);
            // A failed rule leaves the question visible but disabled, with the model's hint text
            // shown. This is skipped when the view has no answer list.
            if(!ok && null != list)
            {
                // Disable the physician picker, and display the hint text
                list.setEnabled(FormRunnerQuestionType.PHYSICIAN_PICKER.PresenterLayoutID,
                                false);
                list.setHintOnEmptyText(100, _formQuestionRulesModel.getHintText());
            }
        }

        return super.onQuestionDisplayed();
    }

    /**
     * Updating the enabled/disabled state of the menu and setup lookback information
     */
    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);
        updateMenuItemAvailability();

        // The note-type question IDs are cached only when the list is still null or empty.
        if(null == _QuestionIDsWithNoteTypes || _QuestionIDsWithNoteTypes.size() == 0)
            _QuestionIDsWithNoteTypes = _helper.cacheQuestionIDsWithNoteTypes();
    }
    
    /**
     * Validate the physician picker type in 
     * 
     * The rule: if the type-in question type is 'Physician Picker' and the type-in text does not match the physician list,
     * send a warning message
     * 
     */
    public boolean validatePhysicanPickerSelection()
    {
       // Returns false only when the typed-in name matches no listed physician and the user picks
       // Cancel. With OK, or with no unmatched type-in, navigation continues.
       if(validatePhysicianPickerTypeIn() && 
          getView().showMessageBox(ResourceString.SearchAnswerPhysicianValidation.toString(),
                               new Object[]{LibraryResourceString.ACTION_OK, LibraryResourceString.ACTION_CANCEL},
                               IBaseView.IconType.QUESTION) == LibraryResourceString.ACTION_CANCEL)
       {
          return false;
       }
       return true;
    }
    
    /**
     * Returns true if the pc physician picker was type in but did not match our list of physicians
     * @return true if the typed-in physician was not picked from the list
     */
    public boolean validatePhysicianPickerTypeIn()
    {
        boolean retValue = false;
        SearchAnswerModel item;
        item =_helper.getCurrentQuestion().getFirstAnswer().getSearchAnswer();
        // Example: on a physician-picker question, typing a name that was never picked from the
        // list gives a non-empty value with isSelectedItem false, so this returns true. An empty
        // value, or one chosen from the list, returns false.
        if(null != item 
           && _helper.getCurrentQuestion().getType() == FormRunnerQuestionType.PHYSICIAN_PICKER 
           && !Utilities.isNullOrEmpty(item.getValue())
           && !item.isSelectedItem())
        {
            retValue = true;
        }
        return retValue;
    }
    
    /**
     *  Setup the PhysicalAssessment menu
     *  
     */ 
    @Override
    public void onMenuSetup()
    {
        super.onMenuSetup();
        
        _view.setupMenuItem(0, MENUITEM_REFERENCE, MENUITEM_REFERENCE, ResourceString.FR_ActionReference.toString(), 0);
        _view.setupMenuItem(0, MENUITEM_LOOKBACK, MENUITEM_LOOKBACK, ResourceString.FR_ActionLookBack.toString(), 0);
        // The vital-signs item is added only when the visit layout includes vital signs.
        if(_hasVitalSigns)
            _view.setupMenuItem(0, MENUITEM_VITALSIGNS, MENUITEM_VITALSIGNS, ResourceString.ACTION_VITALSIGNS.toString(), 0);
        _view.setupMenuItem(0, MENUITEM_CONTACTS, MENUITEM_CONTACTS, ResourceString.ACTION_CONTACTS.toString(), 0);
    }

    /**
     * When the user moves to a question that has just been unbranched (its answer had just been answered) we want to trigger
     * the check to see if any new problems need potentially start adverse events
     */
    @Override
    public void questionUnbranched(final DisplayedQuestion question)
    {
        super.questionUnbranched(question);
        
        // our variable at this point is pointing to the original question. If that original question just got answered, we want to
        // trigger checking the newly picked problem statements for adverse events
        _adverseEvents.checkForNewAdverseEvents(question.getQuestionID(), isMode(ModeType.TRANSACTION_OPEN));
    }

    /**
     * Make sure to update lookback information
     */
    @Override
    protected void displayingNewQuestionPost(DisplayedQuestion question)
    {
        // This refreshes the lookback cache and the lookback menu state before the superclass
        // display logic runs.
        updateLookbackInformation();
        // A different question is shown, so the saved-note marker no longer applies
        if (question.getQuestionID() != _lastValidatedQuestionID)
            _lastValidatedQuestionID = -1;
        // Limit the length of free text answers
        if (question.getType() == FormRunnerQuestionType.TEXT)
            _view.setMaxLength(100, MAX_LENGTH);
            
        super.displayingNewQuestionPost(question);
    }
    
    /**
     * Make sure we adverse event triggered our warnings and bring up the dialogs
     * if we've got new potential adverse events
     * 
     */
    @Override
    protected boolean canUserProceedToNextQuestion(final DisplayedQuestion question)
    {
        Map<Integer, Integer> map;    
             
        // Coordination-note add or delete notices appear only for questions cached in onCreated,
        // and only when the helper returns a non-empty map.
        if (_QuestionIDsWithNoteTypes.contains(question.getQuestionID()))
        {
             map = _helper.DetermineIfAddDeleteMessageShouldDisplay(question);
             if (!map.isEmpty())      // we have a dictionary and need to prepare a notification message
                 prepareNotificationMessage(map);   
        } 
        
        // This is the re-entry from gotoNext after all event comments are saved; the flag is
        // consumed so that only this one call passes without checking.
        if(this._adverseEventsAlreadyHandled)
        {
            this._adverseEventsAlreadyHandled = false;
            return true;
        }
        
        List<AdverseEventTypes> triggeredEvents = _adverseEvents.checkForNewAdverseEvents(question.getQuestionID(), isMode(ModeType.TRANSACTION_OPEN));
        
        if(triggeredEvents.isEmpty())
            return true;
            
        StringBuilder message = new StringBuilder();
        
        message.append("This answer will create potentially avoidable event(s).\nPlease review the answer for accuracy and document supporting details in a coordination note.\nWarning - The following Potentially Avoidable Events Triggered:\n");
        
        for(AdverseEventTypes type : triggeredEvents)
        {
            message.append(type.getdescription());
            message.append('\n');
        }
        
        Object result = _view.showMessageBox(message.toString().trim(), 
                                                     new ResourceString[] { ResourceString.ACTION_CONTINUE, ResourceString.ACTION_CANCEL },
                                                     IBaseView.IconType.QUESTION);
        
        // Both Continue and Cancel return false. With Continue, navigation resumes later through
        // gotoNext in childFinished, after every queued event has a comment; with Cancel, the user
        // stays on the question.
        if(result == ResourceString.ACTION_CONTINUE)
        {
            _queueAdverseEventsToStart = triggeredEvents;
            this.startAdverseEvent();
        }
        
        return false;
    
    }
    
    void startAdverseEvent()
    {
        // Only the head of the queue is handled; childFinished removes it and calls this again
        // until the queue is empty.
        AdverseEventTypes typeToStart = _queueAdverseEventsToStart.get(0);

        // check if we already have a note created for this issue
        final PatientAdverseEvents existingAdverseEvent = this._adverseEvents.getAdverseEvent(typeToStart.getid());
        
        final String title = "Please document details on the following Potentially Avoidable Event:\n"
     		             + typeToStart.getdescription() + "\n\nComments:";
        
        final String commentText;
        
        // An existing event for this type supplies its comments as the starting text; otherwise
        // the text starts empty.
        if(null != existingAdverseEvent)
            commentText = existingAdverseEvent.getcomments();
        else commentText = "";
        
        
        // The comment is required, must differ from the starting text, and is limited to 7900
        // characters, the same limit passed to the text-entry presenter.
        PCTextEntryValidations validations = new PCTextEntryValidations(commentText);
        validations.setIsRequired(true);
        validations.setEnforceChange(true);
        validations.setTextLimit(7900);

        PCTextEntryPresenter viewPresenter = new PCTextEntryPresenter(_pcstate,
                                                                      "Potentially Avoidable Event Notification",
                                                                      7900, 
                                                                      commentText,
                                                                      validations);
        viewPresenter.setSaveRequired(true);
        viewPresenter.setInstructionText(title);
        // Set just before the child starts so that childFinished sends its result to the
        // adverse-event branch.
        this._physAssessmentNoteStarted = true;
        _view.startView(ViewTypes.PCTextEntry, viewPresenter);        
        
    }
    
    @Override
    public boolean onTextEditChanged(int currentQuestionID, String answer)
    {
        // The answer changed, so the last validation result no longer applies
        _formQuestionRulesModel.setLastValidationResult(null);
        return super.onTextEditChanged(currentQuestionID, answer);
    }
    
    @Override
    public void childFinished(IBasePresenter child)
    {
        // The superclass runs first; if that finishes the form and releases the helper, nothing
        // below may touch it.
        super.childFinished(child);
        // The move a clinical exception note retries may finish the form, which releases the helper
        if(_helper == null)
            return;
        
        boolean isTextView = child instanceof PCTextEntryPresenter;
        // The adverse-event branch takes priority over the coordination-note branch. It does not
        // check the child's result code.
        if (isTextView && this._physAssessmentNoteStarted)
        {
        		this._physAssessmentNoteStarted = false;
        		PCTextEntryPresenter textView = (PCTextEntryPresenter)child;
        		final String text = textView.getResult();
                final int typeToEdit = this._queueAdverseEventsToStart.get(0).getid();
	
    	    		// The stored event for this type is updated if one exists, otherwise a new one
    	    		// is created; its visit, episode, type and status are filled from the current
    	    		// state either way.
    	    		PatientAdverseEvents existingAdverseEvent = this._adverseEvents.getAdverseEvent(typeToEdit);
    	    		if (existingAdverseEvent == null)
                {
    	    		existingAdverseEvent = new PatientAdverseEvents();	
    	    		}
        	    	existingAdverseEvent.setcomments(text);
    	    		existingAdverseEvent.setcsvid(_pcstate.Visit.getCsvID());
    	    		existingAdverseEvent.setepiid(_pcstate.Episode.getEpiID());
        	    	existingAdverseEvent.settypeid(typeToEdit);
    	    		existingAdverseEvent.setVisitStatus(_pcstate.Visit.getVisitStatus().Code);

    	    		this._adverseEvents.addAdverseEvent(existingAdverseEvent);
    	    		this._queueAdverseEventsToStart.remove(0);
            
    	        // if we still have more adverse events waiting to be captured do it now        
    	    		if(!this._queueAdverseEventsToStart.isEmpty())
                	startAdverseEvent();
            else
                {
                	// save the potential adverse events
                this._adverseEventsAlreadyHandled = true;
                this._adverseEvents.saveAdverseEvents();
                gotoNext();
                }
        } else if (isTextView  && _helper.getFormRulesValidationWaitingOnNotes() && child.getResultCode() == BasePresenter.ResultCodes.Save.Code) {
        	//the user has entered their text so all we need to do here is save it
        	_view.startWorkInProgress("Please Wait", "Saving Coordination Note");
        	
        	PCTextEntryPresenter textView = (PCTextEntryPresenter)child;
    		final String text = textView.getResult();
    		// The note comes from the last validation result, so onTextEditChanged must not have
    		// cleared that result since the rule failed.
    		Notes coordinationNote = _formQuestionRulesModel.getLastValidationResult().getCoordinationNotes();
    		coordinationNote.setNoteText(text);
    		coordinationNote.setIsGeneratedInFormRunner('N');
    		coordinationNote.setHasBeenEdited('Y');
    		coordinationNote.setQuestionID(_helper.getCurrentQuestion().getQuestionID());
    		NotesQuery.saveLW(_db, coordinationNote);
    		
    		_view.finishWorkInProgress();
    		// Marking this question as validated lets the replayed button pass
    		// validateAnswerOnNavigate without the same rule failing again.
    		_lastValidatedQuestionID = _helper.getCurrentQuestion().getQuestionID();
    		// The button that started the validation is pressed again, so the user's navigation
    		// continues.
    		if (_buttonPressed > 0)
    			onButtonPressed(_buttonPressed);
        }
    }
    
    // =======================================================================================
    // MENU
    // =======================================================================================
    public final static int MENUITEM_REFERENCE = 1;
    /**
     * These IDs are passed to setupMenuItem in onMenuSetup and matched in onOptionsItemSelected.
     */
    public final static int MENUITEM_LOOKBACK = 2;
    public final static int MENUITEM_VITALSIGNS = 3;
    public final static int MENUITEM_CONTACTS = 4;
    
    @Override
    public boolean onOptionsItemSelected(int itemID)
    {
        boolean handled = true;

        switch (itemID)
        {
        case MENUITEM_REFERENCE:
            onShowReferenceData();
            break;
            
        case MENUITEM_LOOKBACK:
            onShowLookbackInformation();
            break;

        case MENUITEM_VITALSIGNS:
            onVitalSigns();
            break;

        case MENUITEM_CONTACTS:
            onContacts();
            break;

        default:
            // Any ID not listed here goes to the superclass, which decides whether it is handled.
            handled = super.onOptionsItemSelected(itemID);
            break;
        }

        return handled;
    }

    // =======================================================================================
    // VALIDATOR RULES
    // =======================================================================================
    public Map<FormQuestionRuleTypes,BaseFormRunnerValidationHandler> getValidators()
    {        
        // Each validator is registered with the lifecycle event it handles. The match-answer check
        // runs on OnNext, used in validateAnswerOnNavigate, and the not-entered check runs on
        // OnLoad, used in onQuestionDisplayed.
        Map<FormQuestionRuleTypes, BaseFormRunnerValidationHandler> map =
            new EnumMap<FormQuestionRuleTypes, BaseFormRunnerValidationHandler>(FormQuestionRuleTypes.class);
        
        // One physician model is shared by the validators that need it.
        PhysicianModel model = new PhysicianModel(new PhysicianDataSource(getDataSource()));
        
        //Hospice validation questions
        map.put(FormQuestionRuleTypes.HospiceFormTypeMatchAnswer, new HospiceFormTypeMatchAnswerValidator(this._pcstate, new NotesDataSource(getDataSource()), FormQuestionLifeCycleEvents.OnNext, model));
        map.put(FormQuestionRuleTypes.HospiceFormTypeAnswerNotEnteredValidation, new FormTypeAnswerNotEnteredValidator(this._pcstate, new FormQuestionsJoinQuestionsDataSource(getDataSource()), new FormAnswerDataSource(getDataSource()), FormQuestionLifeCycleEvents.OnLoad));
        
        return map;
    }

    // =======================================================================================
    // Private helpers
    // =======================================================================================
   
    private void updateMenuItemAvailability()
    {
        //Check cache for Lookback info
        boolean lookbackInfoAvailable = _questionLookBackInfo != null && !_questionLookBackInfo.isEmpty();

        // See if the current question is a question from a special form
        boolean specialFormQuestion = emergencyPrepHelper.shouldShowLookback(_helper.getCurrentQuestion(), _pcstate.Episode.getSOCDate());

        // Menu item should be enabled if one of the following are true:
        // * we have lookback information
        // OR
        // * question is a special question the user needs to be informed about
        boolean enableMenuItem = lookbackInfoAvailable || specialFormQuestion;

        // The lookback item is enabled when the cache holds entries or when the question is an
        // emergency-preparation question for the episode's start-of-care date.
        _view.setEnableMenuItem(MENUITEM_LOOKBACK, enableMenuItem);
    }

    private void updateLookbackInformation()
    {
        // Only refresh the lookback information if the question has changed
        int currentQuestionID = _helper.getQuestionID(_helper.getCurrentQuestionPosition());
        // Example: with the cache holding entries for question 7, moving to question 9 re-queries,
        // while redisplaying 7 does not. An empty result causes a new query on every display.
        if(null == _questionLookBackInfo || _questionLookBackInfo.isEmpty()
           || _questionLookBackInfo.get(0).getQuestionID() != currentQuestionID)
        {
            _questionLookBackInfo = QuestionLookBackInfo.createLookBackInfo(_db,
                                                                            _pcstate.Patient.getPatientID(),
                                                                            _pcstate.Episode.getEpiID(),
                                                                            currentQuestionID);
            updateMenuItemAvailability();
        }
    }
    

    private void onShowLookbackInformation()
    {
        boolean specialFormQuestion = emergencyPrepHelper.shouldShowLookback(_helper.getCurrentQuestion(), _pcstate.Episode.getSOCDate());
        // The special-question items are passed only when the current question qualifies;
        // otherwise the presenter gets null for them.
        if(null != _questionLookBackInfo || specialFormQuestion)
        {
            LookbackPhysicalAssessmentPresenter presenter = new LookbackPhysicalAssessmentPresenter(_pcstate, 
                                                                     _questionLookBackInfo, 
                                                                     (specialFormQuestion ? emergencyPrepHelper.getItemsGroupedByQuestionAndFilteredByDate() : null));
            _view.startView(ViewTypes.LookBackQuestion, presenter);
        }
        else
        {
            _view.showMessageBox("No look back question found.");   
        }
    }
    
    public void prepareNotificationMessage(Map<Integer, Integer> map)
    {
        // The description built with 1 goes into the "will create" message and the one built with
        // 0 into the "will delete" message. Each message is shown only when its description is
        // non-empty, so one answer can show two dialogs.
        String msgToAdd = _helper.buildNoteTypesDescription(map, 1);
        String msgToDelete = _helper.buildNoteTypesDescription(map, 0);
        if (msgToAdd != "" && msgToAdd.length() != 0)
        {
            StringBuilder message = new StringBuilder();
            
            message.append("This answer will create a Coordination Note of type:" + msgToAdd + "\nwhich will need to be reviewed before signout.");
              
            _view.showMessageBox(message.toString().trim(), new ResourceString[] { ResourceString.ACTION_OK }, IBaseView.IconType.INFORMATION);
              
        }
        if (msgToDelete != "" && msgToDelete.length() != 0)
        {
            StringBuilder message = new StringBuilder();
              
            message.append("This answer will delete a Coordination Note of type:" + msgToDelete + "\nwhich was associated with this question."); 
              
            _view.showMessageBox(message.toString().trim(), new ResourceString[] { ResourceString.ACTION_OK }, IBaseView.IconType.INFORMATION);
              
        }
    }
    
    private void onShowReferenceData()
    {
        DisplayedQuestion displayedQuestion = _helper.getCurrentQuestion();
        // Without a current question, a message is shown instead of reference data.
        if(null != displayedQuestion)
            PhysicalAssessmentUtilities.ShowPhysicalAssessmentReferenceForQuestion(_view, _db, _pcstate, displayedQuestion.getQuestionID());
        else
            _view.showMessageBox(ResourceString.FR_NoPhysDetails.toString());
    }
    
    private void onVitalSigns()
    {
        // Any exception while starting the vital-signs view is shown as an error box instead of
        // being thrown out of the menu handler.
        try
        {
            _view.startView(ViewTypes.VitalSigns, new VitalSignTypesPresenter(_pcstate));
        }
        catch(Exception e)
        {
            _view.showMessageBox(e.getMessage(),IBaseView.IconType.ERROR);
        }
    }
    
    /**
     * onContacts - this method will perform the logic necessary to start the 
     * contacts files from the menu.
     */
    private void onContacts()
    {
        // As with vital signs, a failure to start the contacts report becomes an error box.
        try
        {
            _view.startView(ViewTypes.ContactsReport, new ContactsReportPresenter(_pcstate));
        }
        catch(Exception e)
        {
            _view.showMessageBox(e.getMessage(),IBaseView.IconType.ERROR);
        }
    }
}
