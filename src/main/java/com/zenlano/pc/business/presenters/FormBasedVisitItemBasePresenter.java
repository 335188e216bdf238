package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.db.query.FormAnswersLocalQuery;
import com.zenlano.android.pc.db.query.FormAnswersQuery;
import com.zenlano.android.pc.db.query.FormQuestionsJoinQuestionsQuery;
import com.zenlano.android.pc.db.query.FundingSourceQuery;
import com.zenlano.android.pc.db.query.NoteTypesQuery;
import com.zenlano.android.pc.db.query.NotesQuery;
import com.zenlano.android.pc.db.query.QuestionsAnswersNoteTypesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.OrientationType;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.formrunner.FormRunnerFactory;
import com.zenlano.pc.business.formrunner.FormRunnerPresenter;
import com.zenlano.pc.business.outcomemeasures.OutcomeMeasuresReportPresenter;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.ITestBaseView;
import com.zenlano.pc.interfaces.formrunner.FormRunnerException;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.Notes;
import com.zenlano.pc.interfaces.lw.QuestionsAnswersNoteTypes;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Base for visit items that list categories of forms. Each row opens a form runner over that
 * category's active forms, and the visit item counts as complete only when every row does.
 */
public abstract class FormBasedVisitItemBasePresenter extends PCVisitItemBasePresenter
{
     // Menu commands
    public static final int MENUITEM_RANDOMLY_ANSWER = 100;
    
    /**
     * Per-position cache of filtered form lists. It is filled lazily by getFilteredFormList and
     * never cleared here, so a row keeps the list from its first load.
     */
    protected List<Integer>[] _formList;
    protected List<Integer> _completedForms;
    public Boolean _partialCompletion = false;
    protected List<Integer> _ignoredPositions = new ArrayList<Integer>();
    /**
     * Guards _completedForms, which is replaced wholesale by loadFormCompletionInfo and read by
     * isComplete.
     */
    protected final Object _completedFormsLock = new Object();
    protected boolean _completionRequired = true;
    protected boolean _promptForCompletion = false;
    protected boolean _canQuit = true;
    protected final FormType _formType;
    protected String _featureTitle;
    
    // View controls
    public static final int HEADING = 1;
    public static final int EMPTY_LIST_MSG = 2;
    public static final int LIST = 100;
    public static final int LIST_ROW = 101;
    public static final int LIST_ROW_ICON = 102;
    public static final int LIST_ROW_TEXT = 103;
    
    public FormBasedVisitItemBasePresenter(final PCState pcstate, final String featureTitle, final FormType formType)
    {
        super(pcstate);
        _formType = formType;
        _featureTitle = featureTitle;
    }

    public boolean isViewInvisible()
    {
        return false;
    }
    
    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);

        // If this feature has a title, show it
        if (_featureTitle != null)
        {
            this._view.setVisible(HEADING, IBaseView.VisibilityType.VISIBLE);
            this._view.setText(HEADING, _featureTitle);
        }
        
        // An empty category list marks the item complete at once, since there is nothing the user
        // could answer.
        if (getListItemCount(LIST) == 0)
        {
            this._view.setVisible(LIST, IBaseView.VisibilityType.GONE);
            this._view.setText(EMPTY_LIST_MSG, getEmptyMessage());
            this._view.setVisible(EMPTY_LIST_MSG, IBaseView.VisibilityType.VISIBLE);

            // Nothing to show, so mark the visit item as complete
            setVisitItemComplete(true);
        }
    }

    @Override
    public void onMenuSetup()
    {
        this._view.setupMenuItem(0, 1200, 1, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);

        // Allow the forms in the list to be randomly answered if the presenter supports it
        if (canRandomlyAnswer())
        {
            this._view.setupMenuItem(0, MENUITEM_RANDOMLY_ANSWER, MENUITEM_RANDOMLY_ANSWER, "Randomly Answer", 3008);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final int itemIndex)
    {
         /**
         * Method that can be called to randomly answer all questions on a list of forms.
         */
        if (canRandomlyAnswer() && itemIndex == MENUITEM_RANDOMLY_ANSWER)
        {
            // Get the number of categories and create an array of ListItems to hold them
            final int categoryCount = this.getListItemCount(LIST);
            if (categoryCount > 0)
            {
                // The busy indicator covers the whole loop. Each category runs against a test
                // view, not a real screen.
                this._view.startWorkInProgress("Inversing the warp matrix through the plasma manifolds to create a graviton beam from the deflector array");

                boolean allIsGood = false;

                // A category that throws is logged and skipped, so one bad category does not stop
                // the rest from being answered.
                for (int position = 0; position < categoryCount; position++)
                {
                    // Get the forms for this category
                    List<Integer> formList = getFilteredFormList(position);
                    if (formList != null && !formList.isEmpty() && this.canStartFormRunner(position))
                    {
                        String categoryName = this.getCategoryName(position);
                        Integer categoryID = this.getListItemCategoryID(position);

                        try
                        {
                            final FormRunnerPresenter formRunner = FormRunnerFactory.getInstance(_pcstate, categoryName, formList, _formType, categoryID);
                            formRunner.onCreatedFromView(new ITestBaseView(null), OrientationType.Portrait);
                            formRunner.randomlyAnswer();
                        }
                        catch (FormRunnerException fre)
                        {
                            // Let's just skip the category
                            Logger.warning(this.logTag(), fre);
                        }
                        catch (Exception ex)
                        {
                            // Let's just skip the category
                            Logger.warning(this.logTag(), ex);
                        }
                    }
                }

                this._view.finishWorkInProgress();
                // Answers were written by the runners, so completion must be reloaded before it is
                // counted.
                this.loadFormCompletionInfo();
                // Check if all forms have been completed. Not all Clinicians check all the categories but we do have to mark the visit finished if all got completed.
                allIsGood = this.getIncompleteForms().size() == 0;
                this.setVisitItemComplete(allIsGood);
                this._view.refreshList(LIST, -1);
            }

            return true;
        }

        // Other menu items can be handled in base class.
        return super.onOptionsItemSelected(itemIndex);
    }
    
    @Override
    public Object getListItemData(final int list, final int position)
    {
        final List<Integer> formList = getFilteredFormList(position);
        final String categoryName = getCategoryNameWithHTML(position);
        boolean isComplete = itemIsCompleted(position);

        // Create a ListHolder to hold the data
        ListHolder listHolder = new ListHolder(LIST_ROW);

        // Set the item's text
        listHolder.setTextHTML(LIST_ROW_TEXT, categoryName);

        // Set the icon based on whether we have answers
        listHolder.setImage(LIST_ROW_ICON, isComplete ? 1020 : 1021);

        // Conditional row background - if there are no forms, show neutral color, so
        // the user can click them without focus highlight. If they have forms, we don't set
        // any color, so they look like all status report rows
        if (Utilities.isNullOrEmpty(formList))
        {
            listHolder.setBackgroundColor(-1, 0x409DA2A3);
            listHolder.setVisibility(LIST_ROW_ICON, IBaseView.VisibilityType.INVISIBLE);
        }
        else
        {
            listHolder.setBackgroundColor(-1, 0);
            listHolder.setVisibility(LIST_ROW_ICON, IBaseView.VisibilityType.VISIBLE);
        }

        return listHolder;
    }
    
    protected String getCategoryNameWithHTML(final int position)
    {
        String categoryName = this.getCategoryName(position);
        return categoryName;
    }
    
    /**
     * Gets a list of the current category's forms that are active
     */
    protected List<Integer> getFilteredFormList(final int setNumber)
    {
        // The array is sized from the row count at first use. A position at or beyond that size,
        // or rows added later, are outside the cache.
        if(_formList == null) _formList = (List<Integer>[]) Array.newInstance(ArrayList.class, getListItemCount(LIST));

        List<Integer> forms = _formList[setNumber];
        if(forms == null)
        {
            List<Integer> answersForList = getFormList(setNumber);
            // getActiveForms filters the list from getFormList in place and returns that same
            // object.
            forms = getActiveForms(answersForList);
            _formList[setNumber] = forms;
        }

        return forms;
    }

    /**
     * Runs through getFilteredFormList, so checking completion also fills the cache for that row.
     */
    protected boolean itemIsCompleted(final Integer category){ return isComplete(category, getFilteredFormList(category), getListItemCategoryID(category)); }

    @Override
    public void onListItemClick(final int list, final int position, final Object o)
    {
        onListItemClick(position);
    }

    /**
     * This is the entry point from which to invoke the forms.  Any code prior to invoking the forms should execute here,
     * like for example, possibly putting a busy cursor for the duration, if needed.
     * @param position The position to be clicked
     * @return true if the forms where invoked
     */
    public boolean onListItemClick(final int position)
    {
        List<Integer> formList = getFilteredFormList(position);
        if (formList == null || formList.isEmpty())
        {
            // Just message the user but do not show an error message
            this._view.showMessageBox("There are no forms to load for this category.");
            return false;
        }
        else
        {
            // Subclasses can veto a row here without any message being shown.
            if (!this.canStartFormRunner(position))
            {
                return false;
            }
            return startFormRunner(position, formList, getCategoryName(position), getListItemCategoryID(position));
        }
    }

    /**
     * Validates the existence of the form sets before attempting to run any forms.
     * If the list of forms is empty, returns false.
     */
    protected boolean validateAndCacheFormSets()
    {
        // Get the count of form sets
        int formSetsCount = getListItemCount(LIST);
        // Going through every position also fills the whole cache. The result is true if at least
        // one row has an active form.
        List<Integer> allForms = new ArrayList<Integer>();

        // Get all the forms and add as batch
        for (int i = formSetsCount - 1; i >= 0; --i)
        {
            allForms.addAll(getFilteredFormList(i));
        }

        // Return false if empty list
        return !allForms.isEmpty();
    }
    
    protected boolean canStartFormRunner(final int position)
    {
        /*
         Subclasses may override this to prevent the form runner from starting
         */
        return true;
    }

     /**
     * Executes custom operations on the form that needs to be executed for each form
     */
    protected void executeOnFormChange(final FormRunnerPresenter formRunner){}

    public List<Integer> getActiveForms(final List<Integer> formList)
    {
        // Removes, in place, every ID that the active-forms query did not return. The iterator's
        // remove avoids a ConcurrentModificationException. An empty input comes back empty.
        final List<Integer> activeIDs = FormQuestionsJoinQuestionsQuery.getActiveForms(_db, formList);

        // Check to see if answer's formID is a
        // valid id
        for (Iterator<Integer> iter = formList.iterator(); iter.hasNext() == true;)
        {
            final Integer formID = iter.next();
            if(activeIDs.contains(formID) == false)
                iter.remove(); // no questions; remove form from fl
        }
        return formList;
    }

    protected abstract List<Integer> getFormList(int setNumber);
    protected abstract String getCategoryName(final int listPosition);
    protected abstract Integer getListItemCategoryID(final int listPosition);
    protected abstract String getEmptyMessage();
    protected abstract void removeForm(final int itemAsFormID);


    /**
     * Loads the information on what is completed.
     */
    protected void loadFormCompletionInfo()
    {
        synchronized(_completedFormsLock)
        {
            final FormAnswersQuery ansQ = new FormAnswersQuery(_db);
            // Completed means the form has answers for the current visit's csvid. This must run
            // before isComplete, which reads the list.
            _completedForms = ansQ.loadAnsweredFormIDs(_pcstate.Visit.getCsvID(), null);
        }
    }

    protected boolean isComplete(final Integer category, final List<Integer> formList, final Integer categoryID)
    {
        synchronized(_completedFormsLock)
        {
            // A null category skips the ignored-position check. A formList with no entries counts
            // as complete.
            if (category != null && _ignoredPositions.contains(category)) return true; // positions with no forms to load count as complete

            for (Integer fid : formList)
                if (_completedForms.contains(fid) == false) return false;

            return true;
        }
    }

    protected boolean startFormRunner(final int position, final List<Integer> formList, final String title, final Integer categoryID)
    {
        try
        {
            FormRunnerPresenter formRunner = FormRunnerFactory.getInstance(_pcstate, title, formList, _formType, categoryID);
            _view.startView(ViewTypes.FormRunner, formRunner);
            return true;
        }
        catch (FormRunnerException fre)
        {
            Logger.warning("FormRunner",fre);
            _view.showMessageBox("PointCare was unable to load this form", IBaseView.IconType.ERROR);

            // Only this exact message marks the row as ignored. From then on it reads as complete
            // and the refreshed list shows that.
            if(fre.getMessage().contentEquals("No forms to load"))
            {
                _ignoredPositions.add(position);
                _view.refreshList(LIST, -1);
            }
        }
        catch(Exception ex)
        {
            Logger.warning("FormRunner", ex);
            _view.showMessageBox("PointCare was unable to load this form",IBaseView.IconType.ERROR);
        }

        return false;
    }

    @Override
    public void childFinished(final IBasePresenter presenter)
    {
        super.childFinished(presenter);

        final boolean isFormRunner = presenter instanceof FormRunnerPresenter;
        if (isFormRunner)
        {
            final FormRunnerPresenter formRunner = (FormRunnerPresenter)presenter;
            final boolean isChanged = formRunner.getIsChanged();
            if (isChanged)
            {
                executeOnFormChange(formRunner);

                // Set only when the runner reports changes but not a finished form. Nothing here
                // sets it back to false.
                if (!formRunner.getIsFormFinished()) _partialCompletion = true;
            }
        }

        // If the Outcome Measures Report was being shown, then close our view if quitting is allowed
        if(presenter instanceof OutcomeMeasuresReportPresenter)
        {
            if (this._canQuit) closeView();
            return;
        }

        //Reload form completion information in all derived Forms based views
        loadFormCompletionInfo();

        //Reset Complete only when there are no more incomplete forms
        final List<String> listIncompleteForms = getIncompleteForms();
        final boolean isCompleted = listIncompleteForms.size() == 0;
        this.setVisitItemComplete(isCompleted);
        this._view.refreshList(LIST, -1);
    }

    protected List<String> getIncompleteForms()
    {
        // Test if all categories are answered
        final List<String> listIncompleteForms = new ArrayList<String>();
        // The walk runs from the last row to the first, so names come out in reverse list order,
        // and the leave-or-stay prompt lists them that way.
        for (int category = getListItemCount(LIST) - 1; category >= 0; --category)
        {
            boolean isCompleted = this.itemIsCompleted(category);
            if (isCompleted == false)
            {
                listIncompleteForms.add(getCategoryName(category));
            }
        }
        return listIncompleteForms;
    }

    @Override
    public void onBackRequested()
    {
        // Check if this visit item list MUST be completed before going back!
        boolean complete = true;
        // Get all the incomplete forms at one time
        List<String> listIncompleteForms = getIncompleteForms();
        if (this._promptForCompletion) this._canQuit = true;

        // When completion is not required, incomplete forms still leave the item marked complete
        // with a Save result.
        if (this._completionRequired && listIncompleteForms.size() != 0)
        {
            //If using warning dialogs
            if (this._promptForCompletion)
            {
                //Show a confirmation message with the incomplete forms list
                final StringBuilder finalMessage = new StringBuilder();
                finalMessage.append("The following required forms have not been completed:\n");
                for (String s : listIncompleteForms)
                {
                    finalMessage.append("\n");
                    finalMessage.append(s);
                }

                ResourceString res = this._view.showMessageBox(finalMessage.toString(), new ResourceString[] { ResourceString.ACTION_LEAVE, ResourceString.ACTION_STAY }, IBaseView.IconType.WARNING);
                // Only allow quitting if the user opted to leave
                this._canQuit = res == ResourceString.ACTION_LEAVE;
            }
            complete = false;
        }

        this.setVisitItemComplete(complete);
        // Save only when complete, Cancel otherwise, so parents can tell whether the required
        // forms were done.
        this._resultCode = complete ? BasePresenter.ResultCodes.Save.Code : BasePresenter.ResultCodes.Cancel.Code;
        final boolean isAssessmentPresenter = this instanceof AssessmentCategoriesPresenter;

        if (isAssessmentPresenter)
        {
            //CHECK IF A COORDINATION-OF-CARE NOTE HAS TO BE CREATED OR DELETED
            final QuestionsAnswersNoteTypesQuery qantQ = new QuestionsAnswersNoteTypesQuery(_db);
            final NotesQuery notesQ = new NotesQuery(_db);
            final NoteTypesQuery ntq = new NoteTypesQuery(_db);
            Integer questionID;
            Integer answerID;
            Integer noteTypeID;
            Character formAnswersDeletedState = 'A';
            List<QuestionsAnswersNoteTypes> allQuestionsAnswersNoteTypes = qantQ.loadAllQuestionsAnswersNoteTypes();

            //EVALUATE IF AUTOGENERATED NOTES SHOULD BE CREATED OR DELETED
            for(QuestionsAnswersNoteTypes qant : allQuestionsAnswersNoteTypes)
            {
                int csvid = _pcstate.Visit.getCsvID();
                questionID = qant.getQuestionID();
                answerID = qant.getAnswerID();
                noteTypeID = qant.getNoteType();

                //QUERY FORMANSWERS AND FORMANSWERSLOCAL TABLES TO SEE IF QUESTION MEETS CRITERIA
                final boolean answerExistsInTable = determineIfFormAnswersTriggersNote(csvid, questionID, answerID, formAnswersDeletedState);
                final boolean noteExists = notesQ.doesNoteForQuestionExist(csvid,questionID,noteTypeID);

                //CREATE THE NOTE IF THE ANSWER TRIGGERS ONE, DELETE IT IF IT NO LONGER DOES
                if(answerExistsInTable && !noteExists)
                {
                    // The note text comes from the note type's template, loaded once per note that
                    // is created.
                    createNewCoordinationNote(questionID, noteTypeID, ntq.loadByNoteTypeID(noteTypeID).getTemplate());
                    continue;
                }
                else if(!answerExistsInTable  && noteExists)
                {
                    deleteNoteFromFormRunnerByQuestionId(questionID);
                }
            }
        }

        // The Outcome Measures report is offered only for a complete assessment. The visit must
        // not be hospice, must have a Medicare payor and must be a discharge or TIF visit, and the
        // setting must be enabled.
        if (isAssessmentPresenter && complete)
        {
            // Do not check for OM reporting in HOSPICE or if not using Medicare
            // Only provide the warning dialog if medicare is the payor source.
            final boolean isNotHospiceVisit = !_pcstate.Visit.getVisitFormat().isHospiceVisitFormat();
            final boolean medicare = new FundingSourceQuery(_db).hasMedicarePayorSource(_pcstate.Episode.getEpiID());
            final boolean omReporting = Utilities.toBoolean(Settings.ENABLEOUTCOMEMEASURESREPORTINGHH.getValue());
            final VisitFormat visitFormat = _pcstate.Visit.getVisitFormat();
            final boolean popMsg = visitFormat.isDischargeVisitFormat() || visitFormat.isTIFVisitFormat();

            if(isNotHospiceVisit && medicare && omReporting && popMsg)
            {
                // The date-range warning is shown before the report is built.
                outcomeMeasuresProcessWarning();

                _view.startWorkInProgress(ResourceString.outcome_measures_report_title.toString(),
                        ResourceString.outcome_measures_report_message.toString());
                OutcomeAndProcessMeasuresPresenter omPresenter = new OutcomeAndProcessMeasuresPresenter(_pcstate);
                // The busy indicator spans only the presenter's construction. It is finished
                // before the report view starts.
                _view.finishWorkInProgress();
                _view.startView(ViewTypes.OutcomeAndProcessMeasures, omPresenter);
            }
        }

        // When the report was started, the view may close here and again in childFinished.
        if (this._canQuit)
        {
            closeView();
        }
    }

    public void createNewCoordinationNote(Integer questionID, Integer noteTypeID, String noteTypeQueryTemplate)
    {
         //CREATE NEW NOTE HERE
        Notes autoGeneratedNote = new Notes();
        autoGeneratedNote.setN_AgentID(this._pcstate.Agent.getAgentID());
        autoGeneratedNote.setcsvid(this._pcstate.Visit.getCsvID());
        autoGeneratedNote.setN_epiid(this._pcstate.Episode.getEpiID());
        autoGeneratedNote.setinactivateddatetime(null);
        autoGeneratedNote.setisAutoGenerated('N');
        autoGeneratedNote.setNoteText(noteTypeQueryTemplate);
        autoGeneratedNote.setN_NoteType(noteTypeID);
        autoGeneratedNote.setProcessID(-1);
        autoGeneratedNote.setTimestamp(new HDateTime());
        autoGeneratedNote.settranstype(TransactionType.Add.Code);
        // Outside a visit, the note takes Complete status and service code -1 in place of the
        // visit's values.
        autoGeneratedNote.setVisitStatus((this._pcstate.isInVisit() ? this._pcstate.Visit.getVisitStatus() : com.zenlano.pc.constants.VisitStatus.Complete).Code);
        autoGeneratedNote.setWorkerID(this._pcstate.Agent.getAgentID());
        autoGeneratedNote.setServiceCodeID(this._pcstate.isInVisit() ? this._pcstate.Visit.getServiceCodeID() : -1);
        autoGeneratedNote.setIsGeneratedInFormRunner('Y');
        autoGeneratedNote.setHasBeenEdited('N');
        autoGeneratedNote.setQuestionID(questionID);
        NotesQuery.saveLW(_db, autoGeneratedNote);
    }

    public void deleteNoteFromFormRunnerByQuestionId(Integer questionID)
    {
         //RETRIEVE AUTOGENERATED NOTE AND SET TO DELETED
        final NotesQuery notesQ = new NotesQuery(_db);
        List<Notes> notes = notesQ.loadNotesEnteredInFormRunnerInVisitForQuestionId(_pcstate.Visit.getCsvID(), questionID);

        // A null result is treated as no notes. Each matching note is saved with the DELETED
        // state.
        if(notes!=null)
        {
            for(Notes n : notes)
            {
                n.setLWState(LWBase.LWStates.DELETED);
                NotesQuery.saveLW(_db, n);
            }
        }
    }

    public boolean determineIfFormAnswersTriggersNote(int csvid, Integer questionID, Integer answerID, Character formAnswersDeletedState)
    {
        final FormAnswersQuery formAnswersQ = new FormAnswersQuery(_db);
        final FormAnswersLocalQuery formAnswersLocalQ = new FormAnswersLocalQuery(_db);

        final boolean existsInFormAnswers = formAnswersQ.doesQuestionAnswerExistForCsvid(csvid, questionID, answerID, formAnswersDeletedState);
        final boolean existsInFormAnswersLocal  = formAnswersLocalQ.doesQuestionAnswerExistForCsvid(csvid, questionID, answerID, formAnswersDeletedState);

        // An answer in either the synced table or the local table triggers the note.
        final boolean answerExistsInTable = existsInFormAnswers || existsInFormAnswersLocal;
        return answerExistsInTable;
    }

    private void outcomeMeasuresProcessWarning()
    {
        final HDateTime visitDate = _pcstate.Visit.getVisitDate();
        final HDateTime warnStartDate = HDateTime.valueOf(Settings.OASIS_OM_WARNING_BEGIN_DATE.getValue());
        final HDateTime warnEndDate = HDateTime.valueOf(Settings.OASIS_OM_WARNING_END_DATE.getValue());

        //The end date is exclusive, so the message shows the day before it as the last day
        if(visitDate.isSameDayOrAfter(warnStartDate) && visitDate.before(warnEndDate))
        {
            final String message = "Due to changes in OASIS versioning, this report may be inaccurate " +
                    "if the qualified visit occurs during the date range of " +
                    HDateTime.DateFormat_MMDDYYYY.format(warnStartDate) + " through " +
                    HDateTime.DateFormat_MMDDYYYY.format(warnEndDate.add(Calendar.DATE, -1)) +
                    ".  Please follow your agency process to review.";
            this._view.showMessageBox("OASIS Outcome Measures Warning", message, new Object[]{ LibraryResourceString.ACTION_OK }, IBaseView.IconType.WARNING);
        }
    }
}
