package com.zenlano.pc.business.formrunner;

import com.zenlano.android.pc.db.query.AnswersQuery;
import com.zenlano.android.pc.db.query.FormAnswerConflictsQuery;
import com.zenlano.android.pc.db.query.FormQuestionsJoinQuestionsQuery;
import com.zenlano.android.pc.db.query.NotesQuery;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.PCTextEntryValidations;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.formrunner.FormRunnerPresenter.Choice;
import com.zenlano.pc.business.presenters.PCTextEntryPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.formrunner.ActualAnswer;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;
import com.zenlano.pc.interfaces.lw.FormAnswerConflicts;
import com.zenlano.pc.interfaces.lw.Notes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Runs the conflict dialogs for one answer change, then any queued clinical exception notes, and
 * finally reports the outcome through a HowToHandleConflict callback. Note dialogs are shown one
 * at a time, and handleNoteFinished resumes the chain after each one.
 */
public class FormRunnerConflictRunner {

	private Stack<DisplayedQuestion> _conflictJumpSameFormStack; 
	private Stack<OtherFormConflict> _conflictJumpOtherFormStack;
	private List<ClinicalExceptionNoteHolder> _clinicalExceptionsMayBeNeeded;
	private List<ClinicalExceptionNoteHolder> _conflictsToClear;
	private final IDatabase _db;
	private final PCState _pcstate;
	private Notes _clinicalNoteToAppend = null;
	private boolean _clinicalNoteStarted = false;
	private FormAnswerConflictsQuery _conflictQuery;
	private HowToHandleConflict _howToHandle;
	private final IFormRunnerPresenter _presenter;
	private final FormRunnerHelper _helper;
	
	public interface HowToHandleConflict {
		public void cancelled();
		public void jumped();
		public void resume();
	}
	
	public FormRunnerConflictRunner(IFormRunnerPresenter presenter, FormRunnerHelper helper, PCState state, IDatabase db) {
		
		_conflictJumpSameFormStack = new Stack<DisplayedQuestion>();
		_conflictJumpOtherFormStack = new Stack<OtherFormConflict>();
		_clinicalExceptionsMayBeNeeded = new ArrayList<ClinicalExceptionNoteHolder>();
		_conflictsToClear = new ArrayList<ClinicalExceptionNoteHolder>();
		_db = db;
		_pcstate = state;
		_presenter = presenter;
		_helper = helper;
		_conflictQuery = new FormAnswerConflictsQuery(_db);
	}
	
	private IBaseView getView() {
		return _presenter.getView();
	}
	
	/**
	 * Resolves the positions to the displayed question and answer through the helper, then handles
	 * the change like handleConflictByID.
	 */
	protected void handleConflictByPosition(final HowToHandleConflict conflict,
			final List<PossibleConflict> possibleConflicts,
			int questionPosition, int answerPosition) {
		
		DisplayedQuestion question = _helper.getQuestion(questionPosition);
		DisplayedAnswer answer = _helper.getAnswer(questionPosition, answerPosition);
		handleConflictByID(conflict, possibleConflicts, question, answer);
	}
	
	/**
	 * Fills in the other question and answer text on each conflict to describe. The question
	 * fallback is " " and the answer fallback is "".
	 */
	protected void handleConflictByIDwithRecommendationDetails(final HowToHandleConflict conflict,
			final List<PossibleConflict> conflictsToDescribe,
			final List<PossibleConflict> possibleConflicts,
			final DisplayedQuestion question,
			final DisplayedAnswer answer) {
		
		for(PossibleConflict poss : conflictsToDescribe) {
			poss._otherQuestionThatRetrieved = getConflictingQuestionDescription(_db, poss.Question2ID, " ");
			poss._otherAnswerThatRetrieved = getConflictingAnswerDescription(_db, poss.Answer2ID, "");
		}

		handleConflictByID(conflict, possibleConflicts, question, answer);
	}
	
	protected String getOtherQuestionDetails(int otherQuestionID) {
		return getConflictingQuestionDescription(_db, otherQuestionID, "");
	}
	
	protected String getOtherAnswerDetails(int otherAnswerID) {
		return getConflictingAnswerDescription(_db, otherAnswerID, "");
	}
	
	/**
	 * possibleConflicts is changed in place, because same-question conflicts are removed from it.
	 * A null list is treated as empty, so only the cleared-conflict and note steps run.
	 */
	protected void handleConflictByID(final HowToHandleConflict conflict,
			final List<PossibleConflict> possibleConflicts,
			final DisplayedQuestion question,
			final DisplayedAnswer answer) {
		
		List<PossibleConflict> conflictList = possibleConflicts;
		if(possibleConflicts == null) {
			conflictList = new ArrayList<PossibleConflict>();
		}
		
		// 0 is passed when there is no answer, for use as the answer to exclude when picking the
		// other answer of a same-question pair.
		int ignoreAns = (answer != null ? answer.getAnswerID() : 0);
		Choice choiceResult = Choice.NO_CONFLICT;
		
		// This list is index-aligned with conflictList. Both lists must stay the same length,
		// because the handlers read them with one shared index.
		final List<FormAnswerConflicts> conflictLWs = loadConflicts(conflictList); 
		for(PossibleConflict poss : conflictList) {
			Logger.info("FormRunner", "Conflict detected - " + poss.toString());
		}
		
		// Handle the special conflicts with the same question  
		choiceResult = handleSameQuestionConflicts(conflictList, conflictLWs, ignoreAns);
		
		// Handle other conflicts
		if(choiceResult != Choice.CANCELLED && conflictList.size() > 0) {
			choiceResult = handleOtherConflicts(conflictList, conflictLWs);
		}
		
		// The cleared set is computed with the toggled check state, so it reflects the answer
		// after this change.
		if(choiceResult != Choice.CANCELLED && question != null && answer != null) {
			List<PossibleConflict> cleared = getClearedConflicts(question, answer, !answer.isChecked());
			queueClearedConflicts(cleared);
		}
		
		// This is stored before any note is shown, so that returnResult can reach the callback
		// later from handleNoteFinished.
		_howToHandle = conflict;
		
		// CHANGE is handled like CANCELLED. Only the warning-note queue is dropped here.
		switch(choiceResult) {
		case CHANGE :
		case CANCELLED :
			clearClinicalExceptionsQueue();
			conflict.cancelled();
			return;
		default: break;
		} // switch
	
		// Cleared-conflict notes come before warning notes. Each call shows at most one note and
		// returns true if it did. The rest are shown from handleNoteFinished.
		if(showClearConflictNotes()) {
			return;
		}
		
		// if any clinical notes remain, show the first one here
		if(showWarningClinicalNotes()) {
			return;
		}
		
		returnResult();
	}
	
	/**
	 * Resets the working note, so the next round loads it again. A pending jump takes precedence
	 * over resume.
	 */
	public void returnResult() {
		_clinicalNoteToAppend = null;
		
		if(hasDelayedJumpToConflict()) {
			// JUMP
			_howToHandle.jumped();
			jumpToDelayedConflict();
		} else {
			_howToHandle.resume();
		}
	}
	
	/**
	 * Handles every same-question conflict and removes it from both parallel lists. The remaining
	 * conflicts go to handleOtherConflicts.
	 */
	private Choice handleSameQuestionConflicts(final List<PossibleConflict> inConflictList,
			final List<FormAnswerConflicts> inConflictLWs,
			final int ignoreAnswerID) {
		// Handle the special conflicts with the same question
		
		boolean oneWarningOnly = false;
		Choice choiceResult = Choice.NO_CONFLICT;
		
		final DisplayedQuestion currentQuestion = _helper.getCurrentQuestion();
		for(int ii = 0; ii < inConflictList.size(); ++ii) {
			final PossibleConflict poss = inConflictList.get(ii);
			final FormAnswerConflicts conflictLW = inConflictLWs.get(ii);
			DisplayedQuestion multiSelectQuestion = poss.getAssociatedDisplayedQuestion();
			
			// Some special conflicts involve two answers within the same question - one must go
			if(poss.isSameQuestionConflict()) {
				
				if(poss.isCritical()) {
					
					// Automatically clear the other answer of the pair
					int ans2 = poss.getOtherAnswerID(ignoreAnswerID);
					DisplayedAnswer answer2 = currentQuestion.findAnswer(ans2);
					if(answer2 != null) {
						List<PossibleConflict> conflicts = getClearedConflicts(multiSelectQuestion, answer2, false);
						// Change the displayed answer to not checked
						_helper.cacheAnswer(currentQuestion, answer2.getAnswerPosition(), false);
						queueClearedConflicts(conflicts);
					}
					
				} else {
					
					// Warning/informational
					if(!oneWarningOnly) {
						String message = ResourceString.FR_WarnSameQTitle.toString();
						oneWarningOnly = true;
						
						String text = "A conflict without a description has occurred";
						
						if(conflictLW != null && conflictLW.getPopMessage() != null)
						{
							text = conflictLW.getPopMessage(); 
						}
						
						ResourceString cancel = ResourceString.FR_ActionChangeOther;
						ResourceString ignore = ResourceString.FR_ActionIgnore;
						Choice choice = _helper.showMessageBoxForConflict(getView(), message, text, cancel, null, ignore);
						switch(choice) {
						case CHANGE : 
						case CANCELLED :
							return Choice.CANCELLED;
							
						case IGNORE:
							// Record the ignoring of the conflict for recording the response later
							_helper.ignoreConflict(poss, currentQuestion);
							queueWarningClinicalNoteIfNeeded(poss, text);
							break;
						}
					}
				}
				
				// Both lists are removed at the same index, and then ii steps back so that the
				// element shifted into this slot is not skipped.
				inConflictList.remove(ii);
				inConflictLWs.remove(ii);
				--ii;
			}
		}

		return choiceResult;
	}
	
	/**
	 * Shows one dialog per answered occurrence of the conflicting question. Returns at the first
	 * JUMP or cancel, so later conflicts are not shown. IGNORE moves on to the next one.
	 */
	private Choice handleOtherConflicts(final List<PossibleConflict> inConflictList,
			final List<FormAnswerConflicts> inConflictLWs) {

		Choice choiceResult = Choice.NO_CONFLICT;
		
		for(int ii = 0; ii < inConflictList.size(); ++ii) {
			final PossibleConflict poss = inConflictList.get(ii);
			final FormAnswerConflicts conflictLW = inConflictLWs.get(ii);
			DisplayedQuestion multiSelectQuestion = poss.getAssociatedDisplayedQuestion();
			int multiSelectQuestionID = multiSelectQuestion.getQuestionID();
			
			// Same-question conflicts should already have been removed by
			// handleSameQuestionConflicts.
			if(poss.isSameQuestionConflict()) {
				Logger.error("FormRunner", "Same question conflict inside handleOtherConflicts - " + poss);
				continue;
			}

			if(conflictLW == null) {
				Logger.error("FormRunner", "Null conflict lightweight - " + poss);
				continue;
			}
			
			int ans1ID = poss.getAnswerID(multiSelectQuestionID);
			int q2ID = poss.getOtherQuestionID(multiSelectQuestionID);
			int ans2ID = poss.getOtherAnswerID(ans1ID);

			// This conflicting question may appear more than once on a form, take them in order
			List<AnsweredQuestion> conflictingAnswers = _helper.getAllAnswered(q2ID, ans2ID);
			for(AnsweredQuestion inputAQ : conflictingAnswers)
			{
				// Check if it's displayed
				final DisplayedQuestion displayedConflicting = _helper.findQuestion(inputAQ);
				int formID = 0;
				
				boolean isAfterCurrent = false;
				boolean isDisplayed = false;
				if(null != displayedConflicting)
				{
					isAfterCurrent = _helper.isAfterCurrentQuestion(displayedConflicting);
					isDisplayed = true;
				}
				else
				{
					// get the form ID to jump to
					formID = inputAQ.getParentFormID();
				}
				
				String text = "A conflict without a description has occurred";
				if(conflictLW.getPopMessage() != null) 
					text = conflictLW.getPopMessage();

				// The regex has no special characters, so it matches literally. "A" AND "B"
				// becomes "A", then AND and "B" on separate lines.
				String message = text.replaceFirst("\" AND ", "\"\nAND\n");
				
				String dialogTitle;
				ResourceString secondAction = null;
				ResourceString thirdAction = null;
				ResourceString cancel = ResourceString.FR_ActionChangeCurrent;
				
				if(isAfterCurrent && _presenter.supportsIgnoringCriticalConflicts())
				{
					// The conflicting question comes later on this form - offer a temporary ignore
					dialogTitle = "Conflict on later question";
					secondAction = null;
					thirdAction = ResourceString.FR_ActionIgnoreTemp;
				}
				else if(isDisplayed)
				{
					dialogTitle = "Conflict detected";
					secondAction = ResourceString.FR_ActionJumpToPrev;
				}
				else //isDisplayed == false
				{
					secondAction = null; 
					
					String title = FormRunnerFactory.findFormRunnerName(formID);
					
					String criticalString = "\n";
					
					if(_presenter.supportsIgnoringCriticalConflicts())
					{
						// Indicates that the action can be taken through a temporary ignore 
						secondAction = ResourceString.FR_ActionIgnoreTemp;
						
						if(poss.isCritical()) {
							criticalString = "You must resolve this conflict before this form can be saved.\n\n";
						}
					}
					
					message = "Your answer conflicts with a question from " + title + ".\n" + criticalString + message;
					dialogTitle = "Conflict with other form";
				}	
			
				// A warning conflict can always be ignored
				if(!poss.isCritical()) 
				{
					thirdAction = ResourceString.FR_ActionIgnoreWarning;
				}
				// else depends on if the third action has been set yet or not
				
				Choice choice = _helper.showMessageBoxForConflict(getView(), dialogTitle, 
								message, cancel, secondAction, thirdAction);
				
				switch(choice) {
				case CHANGE : 
				case CANCELLED :
					return Choice.CANCELLED;
									
				case JUMP:
					// Record the jump for later
					if(isDisplayed) {
						delayedJumpToConflict(displayedConflicting);
					} else {
						delayedJumpToForm(formID, q2ID, ans2ID);
						_helper.ignoreConflict(poss, _helper.getCurrentQuestion());
						_helper.addToConflictsToHandle(poss);
					}
					return Choice.JUMP;
					
				case IGNORE:
					// Record the ignoring of the conflict for recording the response later
					_helper.ignoreConflict(poss, _helper.getCurrentQuestion());
					queueWarningClinicalNoteIfNeeded(poss, conflictLW.getPopMessage());
					break;
				} // switch
				
			} // for( answers for one of the questions )
			
		} // for( conflict in list )

		return choiceResult;
	}
	
	/**
	 * Returns an empty list for non-list questions. For a single-list question, the new set holds
	 * just the changed answer when it is checked. For multi-list, it holds the prior checked
	 * answers plus or minus the changed one.
	 */
	public List<PossibleConflict> getClearedConflicts(final DisplayedQuestion question, 
				final DisplayedAnswer ans, final boolean isChecked) {
		List<Integer> userAnswerIDs = new ArrayList<Integer>();
		List<PossibleConflict> noconflicts = new ArrayList<PossibleConflict>(0);
		
		if(!question.isListQuestion()) {
			return noconflicts;
		}
		
		if(question.isSingleListQuestion()) {
			if(isChecked) {
				// add the answer to conflict checking
				userAnswerIDs.add(ans.getAnswerID());
			}
		} else {
			// For multilist questions
			List<ActualAnswer> checkedAnsers = question.getQuestionData().getAnswered();
			for(ActualAnswer prior : checkedAnsers) {
				userAnswerIDs.add(new Integer(prior.getAnswerID()));
			}
			
			// The changed answer will either be added or removed now
			if(isChecked) {
				// add the answer to conflict checking
				userAnswerIDs.add(new Integer(ans.getAnswerID()));
			} else {
				// remove the answer from conflict checking
				userAnswerIDs.remove(new Integer(ans.getAnswerID()));
			}
		}
		
		// Now actually calculate the conflicts
		return getClearedConflicts(question, question.getQuestionData().getAnswered(), userAnswerIDs);
	}
	
	/**
	 * Returns the conflicts raised by priorAnswers that no answer in newAnswerIDs still raises,
	 * compared with equals. A prior conflict raised twice is returned twice.
	 */
	public List<PossibleConflict> getClearedConflicts(final DisplayedQuestion question,
				final List<ActualAnswer> priorAnswers, final List<Integer> newAnswerIDs) {
		
		// Get the list of all conflicts that existed before the last change
		List<PossibleConflict> priorConflicts = new ArrayList<PossibleConflict>(0);
		for(ActualAnswer prior : priorAnswers) {
			
			List<PossibleConflict> priorCurrConfs =  
				_helper.getUnfilteredConflictsByID(question, prior.AnswerID, false);
			
			priorConflicts.addAll(priorCurrConfs);
		}
		
		// Get the list of all conflicts that exist after the change
		List<PossibleConflict> newCurrConflicts = new ArrayList<PossibleConflict>(0);
		for(Integer newID : newAnswerIDs) {
			List<PossibleConflict> newCurrConfs = 
				_helper.getUnfilteredConflictsByID(question, (int)newID, false);
			
			newCurrConflicts.addAll(newCurrConfs);
		}
		
		// Subtract those two lists and return the results
		List<PossibleConflict> clearedConflicts = new ArrayList<PossibleConflict>();
		for(PossibleConflict oldConflict : priorConflicts) {
			boolean stillExists = false;
			for(PossibleConflict currExists : newCurrConflicts) {
				if(oldConflict.equals(currExists)) {
					stillExists = true;
				}
			}
			
			if(!stillExists) {
				clearedConflicts.add(oldConflict);
			}
		}
		
		return clearedConflicts;
	}
	
	private void queueWarningClinicalNoteIfNeeded(PossibleConflict poss, String message) {
		if(poss.isNoteRequired()) {
			// This will get shown once the conflict handling finishes
			_clinicalExceptionsMayBeNeeded.add(new ClinicalExceptionNoteHolder(poss, message));
		}
	}
	
	private void queueWarningClinicalNoteClearConflict(PossibleConflict poss) {
		if(poss.isNoteRequired()) {
			// This will get shown once the conflict handling finishes
			_conflictsToClear.add(new ClinicalExceptionNoteHolder(poss, ""));
		}
	}
	
	/**
	 * Only conflicts that require a note are queued, each with an empty message.
	 */
	public void queueClearedConflicts(List<PossibleConflict> possibleConflicts) {
		
		for(PossibleConflict poss : possibleConflicts) {
			queueWarningClinicalNoteClearConflict(poss);
		}
	}
	
	private void clearClinicalExceptionsQueue() {
		_clinicalExceptionsMayBeNeeded.clear();
	}
	
	// returns true if a note was shown
	private boolean showWarningClinicalNotes() {
		if(_clinicalExceptionsMayBeNeeded.size() == 0) {
			return false;
		}
		
		Iterator<ClinicalExceptionNoteHolder> iterator = _clinicalExceptionsMayBeNeeded.iterator();
		while(iterator.hasNext()) {
			boolean showOne = showAWarningClinicalNote(iterator.next());
			iterator.remove();
			if(showOne) {
				return true;
			}
		}
		
		return false;
	}
	
	public boolean showClearConflictNotes() {
		if(_conflictsToClear.size() == 0)
			return false;
		
		Iterator<ClinicalExceptionNoteHolder> iterator = _conflictsToClear.iterator();
		while(iterator.hasNext()) {
			boolean showOne = showAWarningClearNoteText(iterator.next());
			iterator.remove();
			if(showOne) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Opens the whole note with the cleared conflict's block selected, so the user can edit or
	 * delete it. Returns false, without a dialog, when no note is required, no note is available,
	 * the note is empty, or the block is not found in the note.
	 */
	private boolean showAWarningClearNoteText(ClinicalExceptionNoteHolder Holder) {
		// if showing a note isn't required, return false without doing anything
		PossibleConflict poss = Holder.Conflict;
		
		if(!poss.isNoteRequired()) {
			return false;
		}
		
		// if we haven't already begun a clincial note, load the notes
		if(_clinicalNoteToAppend == null) {
			// the update manager should already be updated to reflect the
			// changes that have occurred on screen
			// (the cached answers when navigating)
			
			_clinicalNoteToAppend = _helper.getOrCreateClinicalExceptionNote(_db, _presenter, _pcstate);
			if(_clinicalNoteToAppend == null) {
				// no note available
				return false;
			}
		}
		
		// nothing to adjust in an empty note
		if( Utilities.isNullOrEmpty(_clinicalNoteToAppend.getNoteText() ))
		{
			return false;
		}

	
		// - Text Cleared Warning -
		
		/*
		 * Note format:
		 * 
		 * >>QUESTION1: AAAAAAAAAAAAAAAAAAAAA
		 * >>ANSWER1: BBBBBBBBBBBBBBBBBBBB
		 * >>QUESTION2: CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC
		 * >>ANSWER2: DDDDDDDDDDDDDDDDDDDD
		 * >>MESSAGE: (pop message)
		 * >>AGENT NOTES:
		 */ 
		
		// build and search for the text
		final String question1 = FormQuestionsJoinQuestionsQuery.getQuestionText(_db, poss.Question1ID, String.valueOf(poss.Answer1ID)); 
		final String question2 = FormQuestionsJoinQuestionsQuery.getQuestionText(_db, poss.Question2ID, String.valueOf(poss.Answer2ID));
		final String answer1 = AnswersQuery.getAnswerText(_db, poss.Answer1ID, String.valueOf(poss.Answer1ID));
		final String answer2 = AnswersQuery.getAnswerText(_db, poss.Answer2ID, String.valueOf(poss.Answer2ID));
		final FormAnswerConflicts BasicConflict = _conflictQuery.loadConflict(poss.Question1ID, poss.Answer1ID, poss.Question2ID, poss.Answer2ID);
		final String message = BasicConflict != null ? BasicConflict.getPopMessage() : "A conflict without a description has occurred"; 
		
		String format = ">>QUESTION1: " + question1 + "\n"
			+ ">>ANSWER1: " + answer1 + "\n"
			+ ">>QUESTION2: " + question2 + "\n"
			+ ">>ANSWER2: " + answer2 + "\n"
			+ ">>MESSAGE: " + message + "\n"
			+ ">>AGENT NOTES:";
		
		String noteFull = _clinicalNoteToAppend.getNoteText();
		// The search ignores case and takes the last matching block. If no block matches, begin is
		// -1.
		int begin = noteFull.toUpperCase().lastIndexOf(format.toUpperCase());
		if(begin == -1) {
			return false;
		}
		int end = getStartOfNextNote(noteFull.toUpperCase(), ">>QUESTION1:", begin + format.length());
		
		// Show the note so the user can delete or adjust the cleared text
		_clinicalNoteStarted = true;
		final PCTextEntryValidations validations = new PCTextEntryValidations(_clinicalNoteToAppend.getNoteText());
		validations.setEnforceChange(true);
		// The text may be emptied only when no more than one conflict block remains.
		validations.setIsRequired(areMultipleNotesLeft());
		// The validation limit and the presenter limit are the same value and should be kept
		// equal.
		validations.setTextLimit(7900);
		
		PCTextEntryPresenter presenter = 
			new PCTextEntryPresenter(_pcstate,
					"Conflict Cleared – Please Delete or Adjust Text", 								
					7900, 
					_clinicalNoteToAppend.getNoteText(), 
					validations);
		
		presenter.setSaveRequired(true);
		presenter.setHintWhenEmpty(areMultipleNotesLeft() ? "Required - Other conflicts still exist" : null);
		presenter.setCursorAtPosition(end);
		presenter.setSelection(begin, end);

		getView().startView(ViewTypes.PCTextEntry, presenter);
	
		return true;
	}
	
	/**
	 * Returns the index of the next block header at or after start. With no later header, it
	 * returns the last character's index, for example 99 for a 100-character note.
	 */
	private int getStartOfNextNote(String noteFull, String search, int start) {

		int end = noteFull.indexOf(search, start);
		
		if(end == -1) {
			end = noteFull.length() - 1;
		}
		
		return end;
	}
	
	/**
	 * The note text split on "QUESTION1:" gives one more piece than there are headers. For
	 * example, two blocks give 3 pieces, so a result above 2 means at least two blocks.
	 */
	private boolean areMultipleNotesLeft() {
		String couldBeYes = _clinicalNoteToAppend.getNoteText();
		String[] numNotes = couldBeYes.split("QUESTION1:");
		if(numNotes == null)
			return false;
		
		return numNotes.length > 2;
	}
	
	// returns true if a warning clinical note was shown
	private boolean showAWarningClinicalNote(ClinicalExceptionNoteHolder Holder) {
		// if showing a note isn't required, return false without doing anything
		PossibleConflict poss = Holder.Conflict;
		String message = Holder.Msg;
		
		if(!poss.isNoteRequired()) {
			return false;
		}
		
		// if we haven't already begun a clincial note, load the notes and append text to it
		if(_clinicalNoteToAppend == null) {
			// the update manager should already be updated to reflect the
			// changes that have occurred on screen
			// (the cached answers when navigating)
			
			_clinicalNoteToAppend = _helper.getOrCreateClinicalExceptionNote(_db, _presenter, _pcstate);
			if(_clinicalNoteToAppend == null) {
				// no note available
				return false;
			}
		}
		
		// Append the text to the existing clinical note
		/*
		 * 
		 * Note format:
		 * 
		 * >>QUESTION1: AAAAAAAAAAAAAAAAAAAAA
		 * >>ANSWER1: BBBBBBBBBBBBBBBBBBBB
		 * >>QUESTION2: CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC
		 * >>ANSWER2: DDDDDDDDDDDDDDDDDDDD
		 * >>MESSAGE: (pop message)
		 * >>AGENT NOTES:
		 */ 
		
		// build and search for the text
		final String question1 = FormQuestionsJoinQuestionsQuery.getQuestionText(_db, poss.Question1ID, String.valueOf(poss.Answer1ID)); 
		final String question2 = FormQuestionsJoinQuestionsQuery.getQuestionText(_db, poss.Question2ID, String.valueOf(poss.Answer2ID));
		final String answer1 = AnswersQuery.getAnswerText(_db, poss.Answer1ID, String.valueOf(poss.Answer1ID));
		final String answer2 = AnswersQuery.getAnswerText(_db, poss.Answer2ID, String.valueOf(poss.Answer2ID));
		
		String format = ">>QUESTION1: " + question1 + "\n"
			+ ">>ANSWER1: " + answer1 + "\n"
			+ ">>QUESTION2: " + question2 + "\n"
			+ ">>ANSWER2: " + answer2 + "\n"
			+ ">>MESSAGE: " + message + "\n"
			+ ">>AGENT NOTES:";
		
		int formatIndex = _clinicalNoteToAppend.addOrFindText(format);
		
		// Show it to the user to make sure it is what they want
		_clinicalNoteStarted = true;
		final PCTextEntryValidations validations = new PCTextEntryValidations(_clinicalNoteToAppend.getNoteText());
		validations.setEnforceChange(true);
		validations.setIsRequired(true);
		validations.setTextLimit(7900);
		
		PCTextEntryPresenter presenter = 
			new PCTextEntryPresenter(_pcstate,
					"Clinical Exception", 								
					7900, 
					_clinicalNoteToAppend.getNoteText(), 
					validations);

		presenter.setSaveRequired(true);
		presenter.setCursorAtPosition(formatIndex);
		getView().startView(ViewTypes.PCTextEntry, presenter);
		
		return true;
	}
	
	public boolean isWaitingForNote() {
		return _clinicalNoteStarted;
	}
	
	/**
	 * Saves the edited note and then shows the next queued note, in the same order as
	 * handleConflictByID. When none is left, it finishes through returnResult.
	 */
	public void handleNoteFinished(PCTextEntryPresenter textSource) {
		_clinicalNoteStarted = false;
		String noteText = textSource.getResult();
		
		_clinicalNoteToAppend.setNoteText(noteText);
		_clinicalNoteToAppend.setIsGeneratedInFormRunner('N');
		_clinicalNoteToAppend.setHasBeenEdited('Y');
		_clinicalNoteToAppend.setQuestionID(-1);
		
		NotesQuery.saveLW(_db, _clinicalNoteToAppend);
		
		if(showClearConflictNotes()) 
			return;
		
		if(showWarningClinicalNotes()) {
			// if there is another note to show immediately, do so
			return;
		}
		
		// return normally
		returnResult();
	}

	/**
	 * Holds a pending jump to a question and answer on another form.
	 */
	protected static class OtherFormConflict {
		public final int _formid;
		public final int _questionid;
		public final int _answerid;
		
		OtherFormConflict(int formid, int questionid, int answerid) {
			_formid = formid;
			_questionid = questionid;
			_answerid = answerid;
		}
	}
	
	private static class ClinicalExceptionNoteHolder {
		public final PossibleConflict Conflict;
		public final String Msg;
		
		ClinicalExceptionNoteHolder(PossibleConflict PoC, String Message) {
			Conflict = PoC;
			Msg = Message;
		}
	}
	
	private boolean hasDelayedJumpToConflict() {
		return !(_conflictJumpSameFormStack.empty());
	}
	
	private void delayedJumpToConflict(final DisplayedQuestion question) {
		_conflictJumpSameFormStack.add(question);
	}
	
	private void delayedJumpToForm(int formID, int questionID, int answerID) {
	}
	
	/**
	 * A pending jump to another form takes precedence over one on the same form. If opening the
	 * other form fails, the error is only printed and the method still returns true.
	 */
	private boolean jumpToDelayedConflict() {
		
		if(!_conflictJumpOtherFormStack.empty()) {
			// jump to another form
			final OtherFormConflict conflict = _conflictJumpOtherFormStack.pop();
			try { 
				FormRunnerPresenter presenter = 
					FormRunnerFactory.startFormRunnerForConflict(conflict._formid, -1, _pcstate);
				presenter.launchConflict(conflict._questionid, conflict._answerid);
				getView().startView(ViewTypes.FormRunner, presenter);
				
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			return true;
			
		} else if(!_conflictJumpSameFormStack.empty()) {
			// The most recently pushed question is used, and all other pending same-form jumps are
			// discarded.
			_presenter.viewMovePrevious(_conflictJumpSameFormStack.pop());
			_conflictJumpSameFormStack.clear();
			return true;
		}
		
		return false;
	}
	/**
	 * Returns one entry per input conflict, in the same order. Critical same-question conflicts
	 * get null, which keeps the indexes aligned without loading a record.
	 */
	public List<FormAnswerConflicts> loadConflicts(final List<PossibleConflict> inConflictList) {
		List<FormAnswerConflicts> toReturn = new ArrayList<FormAnswerConflicts>();
		int i = 0;
		while(i < inConflictList.size()) {
			PossibleConflict poss = inConflictList.get(i);
			
			// check for critical same-question conflicts
			if(poss.isSameQuestionConflict() && poss.isCritical()) {
				// do not load the FormAnswerConflicts record
				// alternate answer may not exist
				toReturn.add(null);
			} else {
				FormAnswerConflicts cur = 
					_conflictQuery.loadConflict(poss.Question1ID, poss.Answer1ID, poss.Question2ID, poss.Answer2ID);
				toReturn.add(cur);
			}
			i++;
		}
		
		return toReturn;
	}
	
	public String getConflictingQuestionDescription(final IDatabase db, int questionID, String fallback) {
		return FormQuestionsJoinQuestionsQuery.getQuestionText(db, questionID, fallback);
	}
	
	public String getConflictingAnswerDescription(final IDatabase db, int answerID, String fallback) {
		return FormQuestionsJoinQuestionsQuery.getQuestionAnswerText(db, answerID, fallback);
	}
}
