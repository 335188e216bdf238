/*
 * Presents one intervention or goal question as a row with two answer buttons, a last-provided
 * date, exception-code choices, a detail row and nested goal rows. The constructor builds a child
 * presenter of this same type for each remaining child question, so the whole goal tree exists
 * before any view is attached. A button press stores the answer and rebuilds the child form
 * branches in one transaction through the screen presenter. It then redraws this row and any other
 * row showing the same question. Completion status is worked out recursively from the answer, the
 * exception-code child, the first detail child and the child goals.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.ClientSummary;

import java.util.ArrayList;
import java.util.List;

public class IGQuestionPresenter extends PCBasePresenter
{
    /**
     * View element IDs passed to the view; LAYOUT is also the row layout used when a child goal
     * row is added to CONTAINER_GOALS.
     */
    public final static int LAYOUT = 201;
    public final static int QUESTION_TEXT = 210;
    public final static int LAST_VISIT_DATE = 211;
    public final static int BUTTON_POSITIVE = 212;
    public final static int BUTTON_NEGATIVE = 213;
    public final static int CONTAINER_EXCEPTIONCODES_AND_DETAILS = 220;
    public final static int CONTAINER_GOALS = 221;
    public final static int CONTAINER_LAST_VISIT_DATE = 222;

    private DisplayedQuestion _question;
    private IGCareCategoryPresenter _careCategoryPresenter;

    /**
     * Child goal presenters, filled by generateGoalsPresenters only while the list is empty, so
     * clearing it is what forces a rebuild after the answer changes.
     */
    private List<IGQuestionPresenter> _childGoalPresenterList = new ArrayList<IGQuestionPresenter>();
    /**
     * Presenter for the first detail child; reset to null on each new answer so that showDetails
     * creates a fresh one for the new branch.
     */
    private IGDetailsPresenter _detailsPresenter = null;
    /**
     * Both visit-type flags are handed down unchanged to every child goal presenter.
     */
    private boolean _isRequiredInGVisitType = false;
    private boolean _isHospiceVisitType = false;
    private InterventionsAndGoalsPresenter _screenPresenter;
    
    public IGQuestionPresenter(
        final InterventionsAndGoalsPresenter screenPresenter,
        final IGCareCategoryPresenter pathwayPresenter,
        final DisplayedQuestion question,
        final boolean isRequiredInGVisitType,
        final boolean isHospiceVisitType)
    {
        super();
        
        _isRequiredInGVisitType = isRequiredInGVisitType;
        _isHospiceVisitType = isHospiceVisitType;
        
        _screenPresenter = screenPresenter;
            
        _careCategoryPresenter = pathwayPresenter;
        _question = question;
              
        // Builds the child goal presenters now; since each child is built through this
        // constructor, nested goals get presenters too.
        generateGoalsPresenters();
    }
    
    public DisplayedQuestion getDisplayedQuestion()
    {
        return _question;
    }

    public List<IGQuestionPresenter> getChildGoalsPresenterList()
    {
        return _childGoalPresenterList;
    }

    @Override
    protected void onCreated(final IBaseView view)
    {
        updateUI();
    }

    /**
     * Redraws every part of the row from the question's current data; called on creation, after
     * each answer change, and by other presenters that show the same question.
     */
    public  void updateUI()
    {
        _view.setText(QUESTION_TEXT, _question.getQuestionTextModified());

        FormType formType = _question.getFormType();
        
        if (formType == FormType.INTERVENTIONS)
        {
            _view.setText(BUTTON_POSITIVE, "Provided");
            _view.setText(BUTTON_NEGATIVE, "Not Provided");
        }
        else
        {
            _view.setText(BUTTON_POSITIVE, "Met");
            _view.setText(BUTTON_NEGATIVE, "Not Met");
        }
        
        // Answer slot 2 holds the positive choice and slot 1 the negative one, matching how
        // setAnswer writes them.
        boolean isPositiveAnswered = _question.getQuestionData().isAnswered(2);
        boolean isNegativeAnswered = _question.getQuestionData().isAnswered(1);

        // Each button shows its own answered image when its slot is set; otherwise both buttons
        // use the same shared image.
        _view.setBackgroundImage(BUTTON_POSITIVE, isPositiveAnswered ? 6009 : 6010);
        _view.setBackgroundImage(BUTTON_NEGATIVE, isNegativeAnswered ? 6008 : 6010);

        // Intervention Last Met
        if (formType == FormType.INTERVENTIONS)
        {          
            HDateTime lastMetDate = getInterventionLastMet();
            // When no provision has been recorded, the label is set to an empty string rather than
            // a date.
            _view.setText(LAST_VISIT_DATE, lastMetDate != null ? HDateTime.DateFormat_MMDDYY.format(lastMetDate) : "");
        }
        else
        {
            // Goal rows have no last-provided date, so the whole date container is removed from
            // the layout.
            _view.setVisible(CONTAINER_LAST_VISIT_DATE, IBaseView.VisibilityType.GONE);
        }

        // Show exception codes, details and goals
        showExceptionCodes();
        // Must follow showExceptionCodes, which clears the container both of them use; showDetails
        // only appends, so running it first would have its row wiped.
        showDetails();
        showGoals();
    }

    /**
     * Either answer button stores the answer, redraws this row, then refreshes completion and any
     * duplicate rows; other IDs return false so the caller can handle them.
     */
    @Override
    public boolean onButtonPressed(final int buttonID)
    {
        switch (buttonID)
        {
            case BUTTON_POSITIVE:
                setAnswer(true);
                updateUI();
                updateUIOnOtherQuestionsAsNecessary();
                return true;
            case BUTTON_NEGATIVE:
                setAnswer(false);
                updateUI();
                updateUIOnOtherQuestionsAsNecessary();
                return true;
        }

        return false;
    }

    private void setAnswer(boolean positive)
    {
        // Reset last state of the question
        _childGoalPresenterList.clear();
        _detailsPresenter = null;
        
        // The two slots always receive opposite values, so pressing the same button twice leaves
        // the same state.
        _question.getQuestionData().setAnswer(2, positive);
        _question.getQuestionData().setAnswer(1, !positive);
      
        // Creating the child branches and saving the question are committed together in a single
        // transaction.
        _db.beginTransaction();

        /**
         * Instantiate and save domain objects corresponding to child questions, if any,
         * according to form-flow.
         */
        _screenPresenter.createChildrenFormBranchesRecursively(_question);
        _screenPresenter.saveQuestionAfterNextIsDisplayed(_question);
        
        _db.commitTransaction();
    }

    /**
     * Adds a row only for the first child with form ID 52; any further detail children are not
     * shown. The presenter is reused across redraws until a new answer resets it.
     */
    private void showDetails()
    {
        // Show details
        List<DisplayedQuestion> children = _question.getChildren(52);
        if (!children.isEmpty())
        {

            // Use only the first detail question
            if (_detailsPresenter == null)
            {
                _detailsPresenter = new IGDetailsPresenter(_screenPresenter, this, children.get(0));
            }

            _view.addTableRow(
                    CONTAINER_EXCEPTIONCODES_AND_DETAILS, 
                    401, 
                    false, 
                    null,
                    ViewTypes.FormRunnerIGsDetails, 
                    _detailsPresenter);
        }
    }

    /**
     * Rebuilds the goal rows from scratch; generateGoalsPresenters only creates new presenters
     * when a new answer has cleared the list, so existing child presenters keep their state across
     * redraws.
     */
    private void showGoals()
    {
        _view.removeTableRows(CONTAINER_GOALS);
        generateGoalsPresenters();

        for(IGQuestionPresenter presenter : _childGoalPresenterList)
        {
            // Each child presenter is passed both as the row data and as the row's presenter.
            _view.addTableRow(
                CONTAINER_GOALS,
                LAYOUT,
                false, 
                presenter,
                ViewTypes.FormRunnerIGsQuestion,
                presenter);
        }
    }

    /**
     * Clears the container it shares with the detail row. It lists every possible code while the
     * exception question is not answered, and afterwards only the answers returned by
     * getAnswered(true).
     */
    private void showExceptionCodes()
    {
        _view.removeTableRows(CONTAINER_EXCEPTIONCODES_AND_DETAILS);
        DisplayedQuestion question = getExceptionCodeQuestionChild();
        if (question == null)
        {
            return;
        }

        if (!question.isAnswered(true))
        {
            // not answered yet, so present all possible answers
            for (DisplayedAnswer possibleAnswer : question.getPossibleAnswers())
            {                
                IGExceptionCodePresenter presenter = new IGExceptionCodePresenter(this, possibleAnswer);
                _view.addTableRow(
                    CONTAINER_EXCEPTIONCODES_AND_DETAILS, 
                    301, 
                    false, 
                    null,
                    ViewTypes.FormRunnerIGsExceptionCodes, 
                    presenter);                
            }
        }
        else
        {                                   
            for (DisplayedAnswer ans : question.getAnswered(true))
            {
                IGExceptionCodePresenter presenter = new IGExceptionCodePresenter(this, ans);
                _view.addTableRow(
                    CONTAINER_EXCEPTIONCODES_AND_DETAILS, 
                    301, 
                    false, 
                    null,
                    ViewTypes.FormRunnerIGsExceptionCodes, 
                    presenter); 
            }
        }
    }

    /**
     * Looks for a child with form ID 44 first and falls back to 45; returns the first match, or
     * null when the question has neither.
     */
    public DisplayedQuestion getExceptionCodeQuestionChild()
    {
        List<DisplayedQuestion> children = _question.getChildren(44);
        if(children.isEmpty()) 
        {
            // Try other form
            children = _question.getChildren(45);
        }

        return children.isEmpty() ? null : children.get(0);
    }
    
    /**
     * Adds a presenter for each child that is neither an exception-code form (44, 45) nor a detail
     * form (52); does nothing when the list already has entries, so repeated calls never duplicate
     * children.
     */
    private void generateGoalsPresenters()
    {
        if (_childGoalPresenterList.isEmpty())
        {
            for (DisplayedQuestion child : _question.getChildren())
            {
                int formID = child.getFormID();
                // Skip exception code and detail children
                if ((formID != 44
          && formID != 45)
          && formID != 52)
                {
                    IGQuestionPresenter presenter = new IGQuestionPresenter(_screenPresenter, _careCategoryPresenter, child, _isRequiredInGVisitType, _isHospiceVisitType);
                    _childGoalPresenterList.add(presenter);
                }
            }
        }
    }

    /**
     * Toggles the code and queues a save of the owning question.
     */
    public void setExceptionCode(final DisplayedAnswer answer)
    {
        DisplayedQuestion question = answer.getQuestion();
        
        if(answer.isChecked())
        {
            answer.setChecked(false); 
        }
        else
        {
            answer.setChecked(true);
        }
        // The save is queued for the question that owns the toggled answer.
        _screenPresenter.saveQuestionAfterNextIsDisplayed(question);
        
        // Redraws only the exception-code and detail rows, in the order their shared container
        // needs, then refreshes completion and any duplicate rows.
        showExceptionCodes();   
        showDetails();
        updateUIOnOtherQuestionsAsNecessary();
    }

    /**
     * Refreshes the completion status of the care categories and the UI of other
     * presenters showing the same question.
     */
    protected void updateUIOnOtherQuestionsAsNecessary()
    {
        _screenPresenter.updateCompletionForAllCareCategories();

        List<IGQuestionPresenter> results = _careCategoryPresenter.getQuestionPresentersContainingQuestion(_question);
        // Returns early when at most one presenter matches; otherwise every match other than this
        // one is redrawn.
        if (results.size() <= 1)
            return;
        for (IGQuestionPresenter presenter : results)
        {
            if (presenter == this)
                continue;
            presenter.updateUI();
        }
    }

    /**
     * Checks in order: the question itself, then the exception-code child (treated as answered
     * when absent), then the first detail child, then the goals; the first unmet step decides. For
     * example, an answered question with an unanswered detail is PARTIAL even if all of its goals
     * are complete.
     */
    public IGCompletionStatus getQuestionCompletionStatus()
    {
        IGCompletionStatus status = IGCompletionStatus.INCOMPLETE;
        
        if (!_question.isAnswered(true))
        {
            status = IGCompletionStatus.INCOMPLETE;
        }
        else
        {
            DisplayedQuestion exceptionCodeQuestionChild = getExceptionCodeQuestionChild();
            boolean isExceptionCodeQuestionAnswered = (exceptionCodeQuestionChild != null) ? exceptionCodeQuestionChild.isAnswered(true) : true;
            
            if (!isExceptionCodeQuestionAnswered)
            {
                status = IGCompletionStatus.PARTIAL;
            }
            else
            {
                List<DisplayedQuestion> details = _question.getChildren(52);      
                if (!details.isEmpty())
                {
                    DisplayedQuestion detail = details.get(0);
                    // The screen presenter decides whether this detail is required, and that flag
                    // is passed to isAnswered.
                    boolean isAnswered = detail.isAnswered(_screenPresenter.isInterventionDetailsRequired(detail));
                    if (!isAnswered)
                    {
                        status = IGCompletionStatus.PARTIAL;
                    }
                    else
                    {
                        status = getGoalsCompletionStatus();
                    }
                }
                else
                {
                    status = getGoalsCompletionStatus();
                }
            }
        }
        
        return status;
    }
    
    private IGCompletionStatus getGoalsCompletionStatus()
    {
        return determineCompletionStatus(countGoalsStatus());
    }
    
    /**
     * Tallies for the child goal list: Total counts every child presenter, while the other three
     * count only children whose form type is GOALS.
     */
    private class StatusCount
    {
        Integer Total = 0;
        Integer CompletetCount = 0;
        Integer PartialCompleteCount = 0;
        Integer InCompleteCount = 0;
    }
    
    /**
     * No goals, or all goals complete, gives COMPLETE; any partial goal, all goals incomplete, or
     * at least one complete goal gives PARTIAL. For example, 3 goals with 1 complete and 2
     * incomplete give PARTIAL. INCOMPLETE is reached when some children were not tallied, e.g.
     * Total 2 with one non-goal child and one incomplete goal.
     */
    private IGCompletionStatus determineCompletionStatus(StatusCount status)
    {
        IGCompletionStatus iGCompletionStatus = IGCompletionStatus.INCOMPLETE;
        
        // Hospice visits are not expected to carry goals; this only logs and does not change the
        // result.
        if (_isHospiceVisitType && status.Total > 0)
        {
            Logger.error(getClass().getSimpleName(), "Children goals detected for Hospice service line.");
        }
        
        if (status.Total == 0 || status.CompletetCount == status.Total)
        {
            iGCompletionStatus = IGCompletionStatus.COMPLETE;
        }
        else if (status.PartialCompleteCount > 0 || status.InCompleteCount == status.Total)
        {
            iGCompletionStatus = IGCompletionStatus.PARTIAL;
        }
        else if (status.CompletetCount > 0) {
            iGCompletionStatus = IGCompletionStatus.PARTIAL;
        }
        else
        {
            iGCompletionStatus = IGCompletionStatus.INCOMPLETE;
        }

        return iGCompletionStatus;
    }
    
    private StatusCount countGoalsStatus()
    {
        StatusCount status = new StatusCount();
        // Total is taken from the whole list before non-goal children are filtered out.
        status.Total = _childGoalPresenterList.size();
        
        for(IGQuestionPresenter presenter : _childGoalPresenterList)
        {
            if (presenter.getDisplayedQuestion().getFormType() == FormType.GOALS)
            { 
                // Recursive step: each goal computes its own status the same way, including its
                // own nested goals.
                IGCompletionStatus goalStatus = presenter.getQuestionCompletionStatus();
                updateCount(goalStatus, status);
            }
            else
            {
                Logger.error(
                        getClass().getSimpleName(),
                        String.format(
                                "Non-goal form is detected in goals list. DisplayedQuestionFormID: %d,  DisplayedQuestionID: %d, Non-goal QuestionID: %d",
                                _question.getFormID(), _question.getQuestionID(), presenter.getDisplayedQuestion().getQuestionID()));
            }
        }

        return status;
    }
    
    private void updateCount(IGCompletionStatus goalStatus, StatusCount status)
    {
        String message;
        switch (goalStatus)
        {
            case COMPLETE:
                status.CompletetCount += 1;
                break;
            case PARTIAL:
                status.PartialCompleteCount += 1;    
                break;
            case INCOMPLETE:
                status.InCompleteCount += 1;
                break;
            default:
                message = "Unimplemented IGCareCategoryPresenter.CompletionStatus: " + goalStatus.toString();
                Logger.error(getClass().getSimpleName(), message);
        }
    }
    
    /**
     * Asks the screen presenter for the client summary matching this question's ID and LW
     * description; returns that summary's visit date, or null when none is found.
     */
    public HDateTime getInterventionLastMet()
    {
        final ClientSummary interventionsProvided = _screenPresenter.getClientSummaryInterventionsProvided(
            _question.getQuestionID(), _question.getLW().getDescription());

        HDateTime recordedProvided = null;
        if (null != interventionsProvided)
        {
              recordedProvided = interventionsProvided.getvisitdate();
        }

        return recordedProvided;
    }

}
