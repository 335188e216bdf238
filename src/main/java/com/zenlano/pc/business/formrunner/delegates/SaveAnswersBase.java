package com.zenlano.pc.business.formrunner.delegates;

import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.formrunner.DisplayedAnswer;
import com.zenlano.pc.business.formrunner.DisplayedQuestion;
import com.zenlano.pc.business.formrunner.FormRunnerHelper;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;
import com.zenlano.pc.interfaces.formrunner.FormRunnerSpecialQuestionCode;
import com.zenlano.pc.interfaces.lw.IFormAnswers;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes form answers either to a temp table or to the upload table, and keeps each question's row
 * id pointing at the row it was written to. Subclasses supply the storage through the abstract
 * save and delete methods at the bottom.
 */
public abstract class SaveAnswersBase implements ISaveFormRunnerAnswers
{
    public static final String LOGTAG = "FormRunner";

    protected final FormRunnerHelper _helper;
    protected final IDatabase _db;
    
    public SaveAnswersBase(IDatabase db, FormRunnerHelper helper)
    {
        this._db     = db;
        this._helper = helper;
    }

    // Every question type can be saved by default
    protected boolean canSaveQuestion(DisplayedQuestion question)
    {
        // Every type is saveable here. Subclasses override this to skip questions, and a skipped
        // question is never written to either table.
        switch (question.getType())
        {
            default:
                return true;
        }
    }
    
    /*************************************************************************************************************************/
    /*                                      Save all the queued questions to the temp table                                 */
    /*************************************************************************************************************************/
    public int saveQuestionsInQueue()
    {
        int count = 0;
        // The loop drains the whole queue, including items it skips, so nothing queued is still
        // waiting afterwards.
        DisplayedQuestion question = _helper.getAndRemoveQuestionWaitingToBeTempSaved();
        while (question != null)
        {
            // Checked on each pass, so the outcome can change while the queue is being drained.
            if (_helper.areAllQuestionsInUploadTable())
            {
                // just ignore the queued questions.  any changes are already written directly to the upload table itself
                Logger.info(LOGTAG, "Skipping saving because we are in upload table");
            }
            else if (question.isInTableUpload())
            {
                // shouldn't ever happen.. 
                Logger.info(LOGTAG, "Skipping saving because question is in upload table");
            }
            else if (saveQuestionToTempTable(question))
            {
                // Counts only successful temp saves. Skipped or failed items are not counted.
                ++count;
            }
            question = _helper.getAndRemoveQuestionWaitingToBeTempSaved();
        }
        
        return count;
    }
    
    /*************************************************************************************************************************/
    /*                                      Temp table to upload table                                                       */
    /*************************************************************************************************************************/
    /** Actually perform the save - temp to upload.
     * Save all the questions to the upload table.
     *  */
    public void saveFromTempTableToUploadTable()
    {
        saveQuestionsToUploadTable(_helper.getListOfQuestions());
    }
    
    /*************************************************************************************************************************/
    /*                                     When form is restored stuff from the upload table into the in memory table        */
    /*************************************************************************************************************************/
    public void saveFromUploadTableToTempTable()
    {
        // now clean up all the unbranched questions, and then delete all the previous questions in the upload table. 
        // this will ensure that we don't have the unbranched questions in the upload table, and that they are in the temp table.
        deleteUnbranchedQuestionsInUploadTable();
        // Must run after the unbranched move. This call sets every upload-table row id to 0, and
        // the unbranched filter only picks rows whose row id is above 0.
        deleteAllPreviousQuestionsInUploadTable();

        // Indexes 0..size-1 are the displayed questions. Indexes size..allSize-1 are the questions
        // that are not displayed.
        int size = _helper.getSizeOfDisplayedQuestions();
        int alLSize = _helper.getSizeOfAllQuestions();

        // Save all visible questions to temp table.
        for (int i = 0; i < size; i++)
        {
            DisplayedQuestion question = _helper.getQuestion(i);

            // only save answered ones
            if (_helper.isAnswered(question, true))
            {
                saveQuestionToTempTable(question);
            }
            else
            {
                Logger.info(LOGTAG, "Question not saved because it is not answered: " + question.toString());
            }
        }
        
        // save the questions that are not displayed but were previously answered
        for (int i = size; i < alLSize; i++)
        {
            DisplayedQuestion question = _helper.getQuestion(i);

            // Undisplayed questions are kept only if they were answered before.
            if (!question.getQuestionData().isAnswered())
                continue;

            // A row id above 0 would make populateLW force an UPDATE. Resetting it here makes the
            // temp save insert a new row instead.
            if (question.isInTableUpload())
            {
                // reset the rowid so a new row is written to the temp table
                question.setRowID(0, false);
            }
            saveQuestionToTempTable(question);
        }
    }
    
    /*************************************************************************************************************************/
    /*                                     Upload table to upload table                                                      */
    /*************************************************************************************************************************/
    /** Actually perform the save - upload to upload.
     *  */
    public void saveFromUploadTableToUploadTable()
    {
        // clean up all the unbranched questions in the upload table, moving them to the temp table.
        deleteUnbranchedQuestionsInUploadTable();

        // Unbranched rows are moved to the temp table and removed from the upload table first, so
        // the save below does not find them there.
        saveQuestionsToUploadTable(_helper.getListOfQuestions());
    }
    
    
    /*************************************************************************************************************************/
    /*                                     Now the common stuff                                                              */
    /*************************************************************************************************************************/
    
    /** Saves the specified question to the temp table.
     *  Returns true when the question was saved.
     *  */
    protected boolean saveQuestionToTempTable(DisplayedQuestion question)
    {
        // Returns false and leaves the question untouched when the question cannot be saved.
        if (canSaveQuestion(question))
        {
            IFormAnswers lwa = createLW(false);

            // setup the data
            populateLW(question, lwa);

            boolean saved = saveLW(lwa);

            if (saved)
            {
                // Dirty is cleared only once the save has succeeded.
                question.setDirty(false);
                question.setRowID(lwa.getROWID(), false);
                return true;
            }

            // On a failed save the row id and dirty flag are kept, so the question still refers to
            // its temp row.
        }

        return false;
    }

    // Clear out the touched questions that are in the upload table.
    protected void deleteAllPreviousQuestionsInUploadTable()
    {
        // The delete call is skipped when nothing in the upload table had a row id.
        List<Integer> rowIDs = getDeleteAllPreviousQuestionsInUploadTable(_helper.getTouched());
        if (rowIDs.size() > 0)
            deleteRowIDsInUpload(rowIDs);
    }

    protected List<Integer> getDeleteAllPreviousQuestionsInUploadTable(List<AnsweredQuestion> touched)
    {
        List<Integer> rowIDs = new ArrayList<Integer>(0);

        for (AnsweredQuestion aq : touched)
        {
            if (!aq.isInUploadTable())
                continue;

            // if we have a rowid for the previously answered question, then lets delete the original one
            if (aq.getRowID() > 0)
                rowIDs.add(aq.getRowID());

            // Resets every upload-table question, including those with id 0. Only ids above 0 are
            // returned for deletion.
            aq.setRowID(0, false);
        }

        return rowIDs;
    }
    
    /** Moves the unbranched questions from the upload table to the temp table
     *  (marked as unbranched) and deletes them from the upload table.
     * */
    private void deleteUnbranchedQuestionsInUploadTable()
    {
        // Each unbranched row is copied to the temp table, then the copied originals are deleted from
        // the upload table in one call.
        List<AnsweredQuestion> aqList = getDeleteUnBranchedQuestionsInUploadTable(_helper.getTouched());
        List<Integer> rowIDs = new ArrayList<Integer>(aqList.size());
        for (AnsweredQuestion aq : aqList)
        {
            // The old id is queued for deletion only when the copy succeeds.
            Integer newRowID = copyRowIDsToFormAnswersLocal(aq.getRowID(), AnsweredQuestion.AnswerState.UNBRANCH);
            // A null or non-positive id means no copy was made. The upload row is kept and the
            // question still refers to it, so a later save replaces it.
            if (newRowID != null && newRowID > 0)
            {
                rowIDs.add(aq.getRowID());
                Logger.info(LOGTAG, "Moved unbranched from upload to temp - old:" + aq.getRowID() + ", new: " + newRowID);
                aq.setRowID(newRowID, false);
            }
        }
        if (rowIDs.size() > 0)
            deleteRowIDsInUpload(rowIDs);
    }

    protected List<AnsweredQuestion> getDeleteUnBranchedQuestionsInUploadTable(List<AnsweredQuestion> touched)
    {
        List<AnsweredQuestion> aqList = new ArrayList<AnsweredQuestion>(0);

        for (AnsweredQuestion aq : touched)
        {
            if (!aq.isInUploadTable())
                continue;

            int rowID = aq.getRowID();
            // Only upload-table rows that have an id and are unbranched qualify.
            if (rowID > 0 && aq.isUnbranched())
            {
                aqList.add(aq);
            }
        }

        return aqList;
    }

    /** Actually perform the save to the upload table, while also making sure
     *  to remove them from the temp table.
     *   */
    protected void saveQuestionsToUploadTable(List<DisplayedQuestion> displayedQuestions)
    {
        List<Integer> rowIDs = new ArrayList<Integer>(0);

        for (DisplayedQuestion question : displayedQuestions)
        {
            boolean canSave = canSaveQuestion(question);
            int tempRowID = 0;
            if (!question.isInTableUpload() && canSave)
            {
                int rowID = question.getRowID();
                // A positive id outside the upload table is a temp row. It is remembered and
                // reset, so populateLW inserts a new upload row rather than updating.
                if (rowID > 0)
                {
                    // The question is currently in the temp table
                    tempRowID = rowID;
                    question.setRowID(0, true);
                }
            }

            // When this is false, any temp row is left untouched.
            if (canSave)
            {
                // now add to the upload table -
                IFormAnswers lwa = createLW(true); // upload

                // questions saved to the upload table are always active
                question.getQuestionData().setDeletedOrUnbranchedState(AnsweredQuestion.AnswerState.ACTIVE);

                // setup the data
                populateLW(question, lwa);
                
                question.setDirty(false);
                boolean saved = saveLW(lwa);

                if (saved)
                {
                    if (tempRowID > 0)
                        rowIDs.add(tempRowID);
                    question.setRowID(lwa.getROWID(), true);
                }
                else if (tempRowID > 0)
                {
                    // keep referring to the temp row, which is not deleted
                    question.setRowID(tempRowID, false);
                }
                else
                {
                    question.setRowID(0, true);
                }
            }
        }
        // The temp rows are deleted together after the loop, in one call, even if the list is
        // empty.
        deleteRowIDsInTemp(rowIDs);
    }
    
    // Just sets as deleted the rowids
    public void markQueuedQuestionsAsDeletedInDB(List<DisplayedQuestion> deletedQuestions, AnsweredQuestion.AnswerState deletedState)
    {
        // Only marks the state on the temp rows. Nothing is removed, and the caller's list is
        // emptied afterwards.
        List<Integer> rowIDs = new ArrayList<Integer>();
        for (DisplayedQuestion question : deletedQuestions)
        {
            rowIDs.add(question.getRowID());
        }

        markDeleteStateInTemp(rowIDs,deletedState.getCode());
        
        // clear the list
        deletedQuestions.clear();
    }
    
    protected void populateLW(DisplayedQuestion question, IFormAnswers lwa)
    {
        if (lwa == null)
            return;
        
        // The answer state is copied as is. The upload save sets it to ACTIVE before calling here.
        lwa.setDeleted(question.getQuestionData().getAnswerState().getCode());
        
        // answer field - calculate it.
        String answer = getAnswerStringForSavingToDB(question);
        lwa.setAnswer(answer);
        
        String processVar = getCanProcess(question,answer);
        lwa.setCanProcess(processVar);
        
        lwa.setOriginalInsertdDate(new HDateTime());
        lwa.setFormID(question.getFormID());
        lwa.setLevel(question.getLevel());
        lwa.setParentFormID(question.getParentFormID());
        lwa.setQuestionID(question.getQuestionID());
        lwa.setInstanceID(_helper.getInstanceID());

        // The position is 0-based and the sequence number is 1-based, so position 0 is saved as 1.
        int seqNo = question.getQuestionPosition() + 1;
        
        // Setup the displayed answer sequence number.
        question.getQuestionData().setSequenceNumber(seqNo);
        lwa.setSeqNo(seqNo);
        
        // This is the question display type
        lwa.setQuestionType(question.getType());
        lwa.setVisitStatus(_helper.getVisitStatus());
        lwa.setPatientID(_helper.getPCState().Patient.getPatientID());
        
        if (_helper.getPCState().isInVisit()) //check for visit
        {
            lwa.setcsvid(_helper.getCsvid());
        } else {
            // -1 is written as the csvid when not in a visit.
            lwa.setcsvid(-1);
        }
        
        lwa.setepiid(_helper.getPCState().Episode.getEpiID());
        lwa.setFType(_helper.getFormType(question).getFType());
        lwa.setParentQuestionID(question.getParentQuestionID());
        lwa.setscore(question.getScoreForThisQuestion());
        
        // Only a positive row id switches the write to UPDATE. 0 leaves the default state, which
        // inserts a row.
        if (question.getRowID() > 0)
        {
            lwa.setROWID(question.getRowID());
            // Force UPDATE mode - the row should already exist
            lwa.setLWStateForced(LWBase.LWStates.CHANGED);
        }

        lwa.setOrderId(_helper.getOrderID());

        // "-1" is filled in only during a visit whose format is not the required interventions and
        // goals format.
        boolean relationMap= (_helper.getPCState().isInVisit() && (!_helper.getPCState().Visit.getVisitFormat().isRequiredInterventionsAndGoalsFormat()));
        // Hospice service lines check for both intervention and goal
        if (ServiceLineType.Hospice.equals(_helper.getPCState().Episode.getServiceLineTypeID()) && relationMap) 
        { 
            // On Hospice, an empty top-level (level 0) answer gets "-1" for both 'I' and 'G'
            // forms.
            if (Utilities.isNullOrEmpty(lwa.getAnswer()) && lwa.getLevel().intValue() == 0 && (lwa.getFType().equals('I') || lwa.getFType().equals('G'))) 
            { 
                lwa.setAnswer("-1");
            }
        }
        else if (relationMap) 
        {   
            // Elsewhere, "-1" goes only to empty level 0 'I' answers and level 1 'G' answers.
            if (Utilities.isNullOrEmpty(lwa.getAnswer()) && lwa.getLevel().intValue() == 0 && lwa.getFType().equals('I')) 
            { 
                // unanswered top level intervention
                lwa.setAnswer("-1");
            } 
            else if (Utilities.isNullOrEmpty(lwa.getAnswer()) && lwa.getLevel().intValue() == 1 && lwa.getFType().equals('G')) 
            { 
                // unanswered goal
                lwa.setAnswer("-1");
            }
        }
    }
    
    private String getAnswerStringForSavingToDB(DisplayedQuestion question)
    {
        List<Integer> answerIDs = new ArrayList<Integer>();
        
        DisplayedAnswer firstAnswer = question.getFirstAnswer();
        // No first answer saves an empty string. It is logged as an error only for a valid, active
        // question, and as a warning otherwise.
        if (firstAnswer == null)
        {
            String exceptionText = "Question " + question.toString() + " did not have a first answer";
            
            if( question.isAValidAndActiveQuestion() == true)
            {
            	Logger.error(LOGTAG, exceptionText);
            }
            else
            {
            	Logger.warning(LOGTAG, exceptionText);
            }
        	
            return "";
        }
        
        if (question.isSearchTypeAnswer())
        {
            return question.getFirstAnswer().getSearchAnswer().getValue();
        }
        else if (question.isTextTypeQuestion() || question.isICDQuestion())
        {
            return firstAnswer.getAnsweredText();
        }
        else if (question.isDateQuestion())
        {
            return firstAnswer.getAnsweredDateAsStringForSaving();
        }
        else if (question.isListQuestion()) //includes mulitple choice
        {
            // For list type questions, we save the entire list of #'s
            for (DisplayedAnswer displayedAnswer : question.getPossibleAnswers())
            {
                // if the answer was checked then let's store it's formAnswerID
                if (displayedAnswer.isChecked())
                {
                    Integer formAnswerID = displayedAnswer.getAnswerID();
                    // Each checked id is stored once. For example, checked ids 5, 7, 5 become the
                    // list [5, 7] before the join.
                    if (!answerIDs.contains(formAnswerID))
                    {
                        answerIDs.add(formAnswerID);
                    }
                }
            }

            return Utilities.join(answerIDs);
        }
        else if (question.getType() == FormRunnerQuestionType.DISPLAY_ONLY) 
        {
            return question.getFirstAnswer().getAnsweredText();
        }

        // Any type not handled above is saved as an empty string.
        Logger.error(LOGTAG, "Unknown question type being saved: " + question.getType().toString());
        return "";
    }

    public String getCanProcess(DisplayedQuestion question, String answer)
    {
        // All questions are savable unless
        // it's a hidden question and the answer is empty

        boolean canProcess = !((question.getSpecialQuestionCode() == FormRunnerSpecialQuestionCode.HIDDEN)
                && Utilities.isNullOrEmpty(answer));
        
        // The flag is false only for a HIDDEN question whose answer is null or empty.
        return Utilities.boolean2DBFlag(canProcess);
    }

    // all save routines
    protected abstract IFormAnswers createLW(boolean isTypeUpload);

    protected abstract boolean saveLW(IFormAnswers lwa);
    protected abstract boolean deleteRowIDsInTemp(List<Integer> rowIDs);
    protected abstract boolean deleteRowIDsInUpload(List<Integer> rowIDs);
    protected abstract boolean markDeleteStateInTemp(List<Integer> rowIDs, int deletedState);
    
    protected abstract Integer copyRowIDsToFormAnswersLocal(Integer rowID, AnsweredQuestion.AnswerState state);

    public abstract boolean supportsTempTable();
}
