/*
 * Runs a wound assessment through the generic form runner. It supplies wound-specific delegates
 * for loading questions, loading answers and saving answers, and adds a menu item that shows the
 * current question's reference text. The first constructor builds the question list from the
 * visit's branching rows and records a group ID before calling setup. On save-and-close it checks
 * that each fixed WAT question text appears exactly once among WAT-flagged wound questions. If so,
 * it derives a WAT score from the form total, then stamps the wound record's assessment date and
 * group and saves it.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.android.pc.db.query.PatientICCWoundsQuery;
import com.zenlano.android.pc.db.query.WoundGroupBranchingQuery;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.formrunner.delegates.ILoadFormRunnerQuestions;
import com.zenlano.pc.business.formrunner.delegates.ISaveFormRunnerAnswers;
import com.zenlano.pc.business.formrunner.delegates.LoadAnswersWounds;
import com.zenlano.pc.business.formrunner.delegates.LoadQuestionsWounds;
import com.zenlano.pc.business.formrunner.delegates.SaveAnswersWounds;
import com.zenlano.pc.business.presenters.wounds.WoundHelper;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.formrunner.IFormQuestion;
import com.zenlano.pc.interfaces.formrunner.ILoadFormRunnerAnswers;
import com.zenlano.pc.interfaces.lw.WoundGroupBranching;
import com.zenlano.pc.interfaces.lw.WoundQuestions;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWounds;

import java.util.ArrayList;
import java.util.List;

public class WoundRunnerPresenter extends FormRunnerPresenter
{
    /**
     * Menu ID shared by onMenuSetup, which registers the item, and onOptionsItemSelected, which
     * matches the selection.
     */
    public static final int MENU_REFERENCE = 555;

    /**
     * A value of -1 means no branching row with a group ID has been seen; the value is handed to
     * LoadQuestionsWounds when the question loader is created.
     */
    int _groupID = -1;
    PatientICCWounds _woundLW;
    /**
     * Reference text of the wound question most recently displayed; while it is null or empty the
     * menu item is disabled and selecting it shows nothing.
     */
    String _referenceText;
    WoundHelper _woundHelper;

    public WoundRunnerPresenter(PCState pcstate, WoundHelper woundHelper,
                                PatientICCWounds subjectLW, String orderid)
    {
    	super(pcstate);
    	_woundHelper = woundHelper;
    	_woundLW = subjectLW;
    	// The wound ID becomes the form's instance ID for setup and is later read back by
    	// LoadAnswersWounds through the helper.
    	int instanceID = subjectLW.getWoundID();
    	
		// Get QuestionIDs for list of GroupBranching Questions for the Visit
  		List<Integer> listQuestionIDs =
  			new ArrayList<Integer>();
      	// Each branching row for the visit date adds its question ID when non-null; rows without
      	// one are skipped, and repeated IDs are kept as they come.
      	for (WoundGroupBranching branching : new WoundGroupBranchingQuery(_db).getQuestionsForVisit(_pcstate.Visit.getVisitDate()))
                {
      	    Integer questionID = branching.getQuestionID();
      	    if (questionID != null)
      	        listQuestionIDs.add(questionID);
      	    // Only the first non-null group ID is kept, so rows with group IDs null, 7 and 9 leave
      	    // _groupID at 7.
      	    if (_groupID == -1 && branching.getGroupID() != null)
      	        _groupID = branching.getGroupID();
                }

	    // Setup presenter
        super.setup(pcstate, orderid, listQuestionIDs, FormType.WOUNDS, instanceID, "");
    }

    /**
     * The caller passes the question IDs directly and no branching lookup runs, so _groupID is
     * still -1 when setup() runs.
     */
    public WoundRunnerPresenter(PCState pcstate, String orderid, List<Integer> questionIDs,
                                FormType type, int instanceID)
    {
        super(pcstate, orderid, questionIDs,type,instanceID);
        setup();
    }

    @Override
    protected ILoadFormRunnerQuestions createLoadFormRunnerQuestions()
    {
        return new LoadQuestionsWounds(_db, _helper, _groupID);
    }

    @Override
    protected ILoadFormRunnerAnswers createLoadFormRunnerAnswers()
    {
        return new LoadAnswersWounds(_db, _helper);
    }

    @Override
    protected ISaveFormRunnerAnswers createSaveFormRunnerAnswers()
    {
        return new SaveAnswersWounds(_db, _helper);
    }

    @Override
    public void onCreated(IBaseView view)
    {
        // _referenceText is still null before any wound question is shown, so this starts the
        // reference item disabled.
        updateAvailablilityOfMenuItems();
        super.onCreated(view);
    }

    @Override
    public void onMenuSetup()
    {
        super.onMenuSetup();
        _view.setupMenuItem(0, MENU_REFERENCE, 1, "Reference Text", 0);
    }

    @Override
    protected void displayingNewQuestionPost(DisplayedQuestion newQuestion)
    {
        IFormQuestion question = newQuestion.getLW();
        if (question instanceof WoundQuestions)
        {
            // Only WoundQuestions carry reference text; when another question type is displayed,
            // the previous text and menu state stay as they were.
            _referenceText = ((WoundQuestions)question).getreferencetext();
            updateAvailablilityOfMenuItems();
        }

        super.displayingNewQuestionPost(newQuestion);
    }

    private void updateAvailablilityOfMenuItems()
    {
        // Enabled only for non-null, non-empty text.
        _view.setEnableMenuItem(MENU_REFERENCE, !Utilities.isNullOrEmpty(_referenceText));
    }

    @Override
    public boolean onOptionsItemSelected(int itemID)
    {
        switch (itemID)
        {
            case MENU_REFERENCE:
                // The text is checked again at selection time; the ID is consumed with true either
                // way, so the base handler never receives it.
                if (!Utilities.isNullOrEmpty(_referenceText))
                    _view.showMessageBox(_referenceText);
                return true;

        }
        return super.onOptionsItemSelected(itemID);
    }

    @Override
    protected void isDoingSaveAndClose()
    {
        List<DisplayedQuestion> myList = _helper.getListOfQuestions();

        // WAT-specific logic
        String[] watQuestions = {"DEPTH (CM)","DEPTH DESCRIPTION","EDGES","EPITHELIALIZATION","EXUDATE AMOUNT",
        		"EXUDATE TYPE","GRANULATION TISSUE","LENGTH (CM)","NECROTIC TISSUE AMOUNT","NECROTIC TISSUE TYPE",
        		"PERIPHERAL TISSUE EDEMA","PERIPHERAL TISSUE INDURATION","SKIN COLOR SURROUNDING WOUND",
        		"SURFACE AREA (SQ CM)","TUNNELING","UNDERMINING","WIDTH (CM)"};
        
        // A WAT score counts only if every text in watQuestions matches exactly one WAT-flagged
        // wound question by exact, case-sensitive string equality.
        boolean allWATQuestionsFound = true;
        int wat_found_count = 0;
        
        // Variables to allow special handling of tunneling vs undermining
        DisplayedQuestion dq_tunneling = null;
        DisplayedQuestion dq_undermining = null;

        // Make sure that all WAT questions were shown on the form
        for(String wat_question : watQuestions)
        {
        	// The count is reset for each text; the first text found zero or several times ends
        	// the loop, so later texts go unchecked and the tunneling or undermining references
        	// may stay null.
        	wat_found_count = 0;
            for(DisplayedQuestion dq : myList)
            {
                IFormQuestion question = dq.getLW();
                if(question instanceof WoundQuestions)
                {
                	WoundQuestions woundQuestion = (WoundQuestions)question;
                	if (woundQuestion.isWAT() && wat_question.equals(woundQuestion.getquestiontext()))
                	{
                		wat_found_count++;
                		// References to these two questions are kept for
                		// subtractUnderminingIfTunneling.
                		if (wat_question.equals("TUNNELING"))
                			dq_tunneling = dq;
                		else if (wat_question.equals("UNDERMINING"))
                			dq_undermining = dq;
                	}
                }
            }
            
            if (wat_found_count == 0)
            {
            	allWATQuestionsFound = false;
            	Logger.info(logTag(), "WAT Question not found during calculation: "+wat_question);
            	break;
            }
            else if (wat_found_count > 1)
            {
            	allWATQuestionsFound = false;
            	Logger.info(logTag(), "WAT Question answered multiple times: "+wat_question);
            	break;
            }
        }
        
        
        // If all the WAT questions were shown then WAT score is valid, and we compute it
		Integer watScore = null;
        if (allWATQuestionsFound)
        {
            // The order of steps is form total, then minus undermining when tunneling is Yes, then
            // plus surface-area points: a total of 30, tunneling Yes, undermining score 3 and
            // surface area 10 give 30 - 3 + 2 = 29.
            watScore = addLWDWatScore(myList, subtractUnderminingIfTunneling(dq_tunneling, dq_undermining, _helper.computeEntireFormScore()));
            _woundLW.setwatscore(watScore);
        }
        // If not, we make it clear that there is no WAT score
        else
        {
        	// Clears any score saved earlier so an incomplete WAT set does not leave a stale
        	// value.
        	_woundLW.setwatscore(null);
        }



        // Date and not-assessed reason are updated whether or not a WAT score was computed.
        WoundHelper.setDateAssessed(_pcstate, _woundLW);
        _woundLW.setNotAssessedReasonID(null);

        // If the group is already assigned, make sure it matches the group for
        // the current field. If not, warn about the change and reset.
        if (_woundLW.getGroupID() == null)
            _woundLW.setGroupID(_woundHelper.getCurrentGroupID());
        else if (!_woundLW.getGroupID().equals(_woundHelper.getCurrentGroupID()))
        {
            // The current group from WoundHelper always wins; a differing stored group is only
            // logged before being overwritten.
            Logger.warning(logTag(), "Wound Assessment Group changed from " + _woundLW.getGroupID() + " to " + _woundHelper.getCurrentGroupID());
                _woundLW.setGroupID(_woundHelper.getCurrentGroupID());
        }
        
                // The wound record is saved even when no WAT score could be computed.
                PatientICCWoundsQuery.saveLW(_db, _woundLW);
                
                // Display the WAT score here if we were able to compute it (allWATQuestionsFound) and a score was actually computed (watScore != null)
                if (allWATQuestionsFound && watScore != null)
                {
                	_view.showMessageBox("Your WAT score is "+watScore.toString());
                }
    }

	/**
	 * Returns total_score unchanged unless both questions were found and the first checked
	 * tunneling answer contains "yes" in any letter case; a total of 25 with tunneling "Yes" and
	 * an undermining score of 4 returns 21.
	 */
	public int subtractUnderminingIfTunneling(DisplayedQuestion dq_tunneling,
			DisplayedQuestion dq_undermining, int total_score) 
	{
		int new_score = total_score;

		// If we have found both Tunneling and Undermining Questions,
		// possibly subtract the score for Undermining
		if (dq_tunneling != null && dq_undermining != null) 
		{

			// Get the Tunneling answer
			DisplayedAnswer da = null;
			// Only the first checked answer is considered; with none checked, da stays null and
			// nothing is subtracted.
			for (DisplayedAnswer dan : dq_tunneling.getPossibleAnswers()) {
				if (dan.isChecked()) {
					da = dan;
					break;
				}
			}

			// Subtract the Undermining score if the Tunneling Answer is Yes
			if (da != null
					&& da.getAnswerTextToDisplay() != null
					&& da.getAnswerTextToDisplay().matches(".*[Yy][Ee][Ss].*")) 
			{
				
				int undermining_score = dq_undermining.getScoreForThisQuestion();
				Logger.info(logTag(), "Tunneling was YES, Subtracting " +
						"undermining score of "+undermining_score+" from WAT");
				new_score -= undermining_score;
			}
		}
		
		return new_score;
	}

	// -------------------------------------------------------------------------------------------------------------------------------
	// Establish the number of points that will be added based on the assessed surface area of the wound
	// -------------------------------------------------------------------------------------------------------------------------------
	public int addLWDWatScore(List<DisplayedQuestion> myList, int watScore) 
	{
	    // The first question whose unmodified text starts with "SURFACE AREA (SQ CM)" decides the
	    // points: below 4 adds 1, 4 to 16 adds 2, above 16 to 36 adds 3, above 36 to 80 adds 4,
	    // and anything else adds 5, so an area of 20 adds 3.
	    for(DisplayedQuestion dq : myList)
	    {
	        if(dq.getQuestionTextUnmodified()!= null && dq.getQuestionTextUnmodified().startsWith("SURFACE AREA (SQ CM)"))
	        {
	        	String txt = dq.getAnsweredText();
	        	Double surfaceAreaValue = Utilities.parseDouble(txt);	 	    
	        	if(surfaceAreaValue!=null){
	        		if(surfaceAreaValue<4)
	        			return watScore + 1;
	        		else if(surfaceAreaValue>=4 && surfaceAreaValue<=16)
	        			return watScore + 2;
	        		else if(surfaceAreaValue>16 && surfaceAreaValue<=36)
	        			return watScore + 3;
	        		else if(surfaceAreaValue>36 && surfaceAreaValue<=80)
	        			return watScore + 4;
	        		else
	        			return watScore + 5;
	        	}else{
	        		Logger.info(logTag(), "Failed to parse SURFACE AREA answer: "+txt);
	        		// An unparsable answer ends the search, so the method logs the not-found
	        		// message below and returns watScore unchanged.
	        		break;
	        	}
	        }
	    }
	    Logger.info(logTag(), "SA Question not found while computing WAT");
	    return watScore;
			
	}

}
