/*
 * Shows one care category row with an expandable container that holds one IGQuestionPresenter per
 * form loaded for the category. Opening a container asks the screen presenter to collapse the
 * others, and each updateUI rebuilds the rows from scratch. The row's check image reflects a
 * completion status folded from the top-level question presenters. The fold rule depends on
 * whether the visit type requires interventions and goals and, if not, whether the visit is
 * hospice.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.core.Logger;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.IntGoalLW;

import java.util.ArrayList;
import java.util.List;

public class IGCareCategoryPresenter extends PCBasePresenter
{
    public final static int LAYOUT = 100;
    public final static int TEXT = 110;
    public final static int CHECKED = 111;
    public final static int CONTAINER = 120;

    /**
     * Filled once in the constructor in form load order and never changed afterwards, so isEmpty
     * is fixed for the presenter's lifetime.
     */
    private final List<IGQuestionPresenter> _questionPresenterList = new ArrayList<IGQuestionPresenter>();


    private InterventionsAndGoalsPresenter _screenPresenter;

    private IntGoalLW _carecategory;

    protected boolean _containerOpen = false;
    private boolean _isRequiredInGVisitType;
    private boolean _isHospiceVisitType;

    public IGCareCategoryPresenter(InterventionsAndGoalsPresenter screenPresenter, IntGoalLW carecategory, boolean isRequiredInGVisitType, boolean isHospiceVisitType)
    {
        _isRequiredInGVisitType = isRequiredInGVisitType;
        _isHospiceVisitType = isHospiceVisitType;

        _screenPresenter = screenPresenter;

        _carecategory = carecategory;
        final List<DisplayedQuestion> forms = screenPresenter.loadForms(carecategory.getCareID());

        for (DisplayedQuestion form : forms)
        {
            // Child branches are built before each question presenter is created, so the presenter
            // sees the full tree.
            _screenPresenter.createChildrenFormBranchesRecursively(form);
            _questionPresenterList.add(new IGQuestionPresenter(_screenPresenter, this,  form, _isRequiredInGVisitType, _isHospiceVisitType));
        }
    }

    @Override
    protected void onCreated(IBaseView view)
    {
        updateUI();
        
    }

    public void updateUI()
    {
        updateUICompletionCheckBox();

        _view.setText(TEXT, _carecategory.getDescription());

        // An empty category hides its check image and adds no rows. onButtonPressed then only
        // shows a message.
        if (isEmpty())
        {
            _view.setVisible(CHECKED, IBaseView.VisibilityType.INVISIBLE);
            return;
        }

        // Rows are always cleared first, so a closed container ends with no rows and an open one
        // is not doubled up.
        _view.removeTableRows(CONTAINER);

        if (_containerOpen)
        {
            for (IGQuestionPresenter questionPresenter : _questionPresenterList)
            {
                _view.addTableRow(CONTAINER, 201, false, questionPresenter, ViewTypes.FormRunnerIGsQuestion, questionPresenter);
            }
        }
    }

    public void updateUICompletionCheckBox()
    {
        // The three statuses map to three images. An unexpected status falls back to the
        // incomplete image and is logged with the category description.
        IGCompletionStatus categoryCompletionChecks = getCategoryCompletionStatus();
        switch (categoryCompletionChecks)
        {
            case INCOMPLETE:
                _view.setImage(CHECKED, 1021);
                break;
            case COMPLETE:
                _view.setImage(CHECKED, 1020);
                break;
            case PARTIAL:
                _view.setImage(CHECKED, 1022);
                break;
            default:
                _view.setImage(CHECKED, 1021);
                toString();
                String errorString = String.format("CategoryCompletion check failed. Undefined IGCompletionStatus: %s, CareCategory: %s", categoryCompletionChecks.toString(), _carecategory.getDescription());
                Logger.error(logTag(), errorString);
                break;
        }
    }

    /**
     * Top-level presenters are returned only when they hold this exact question (reference
     * comparison). Child goal presenters of every top-level presenter are checked the same way,
     * whether or not that presenter matched.
     */
    public List<IGQuestionPresenter> getQuestionPresentersContainingQuestion(DisplayedQuestion question)
    {
        List<IGQuestionPresenter> questionPresenters = new ArrayList<IGQuestionPresenter>();
        for (IGQuestionPresenter questionPresenter : _questionPresenterList)
        {

            if (questionPresenter.getDisplayedQuestion() == question)
            {
                questionPresenters.add(questionPresenter);
            }

            for (IGQuestionPresenter childPresenter : questionPresenter.getChildGoalsPresenterList())
            {
                if (childPresenter.getDisplayedQuestion() == question)
                    questionPresenters.add(childPresenter);
            }
        }

        return questionPresenters;
    }

    public boolean isEmpty()
    {
        return _questionPresenterList.isEmpty();
    }


    @Override
    public boolean onButtonPressed(int id)
    {
        if (isEmpty())
        {
            _view.showMessageBox("There are no interventions or goals to load for this category.");
            return true;
        }

        // XOR with true flips the flag, so each press alternately opens and closes the container.
        _containerOpen ^= true;

        // Only an opening asks the screen presenter to collapse the other categories. Closing does
        // not.
        if (_containerOpen)
            _screenPresenter.collapseOtherContainers(this);

        updateUI();
        return true;
    }
    
    public void closeContainer()
    {
        _containerOpen = false;
        updateUI();
    }

    public boolean isContainerOpen(){
        return _containerOpen;
    }

    public IGCompletionStatus getCategoryCompletionStatus()
    {
        boolean currentVisitIsRequired = _isRequiredInGVisitType;
        return getCategoryCompletionStatus(currentVisitIsRequired);
    }

    private IGCompletionStatus getCategoryCompletionStatus(boolean requiredInGVisitType)
    {
        // Required visits need every question finished; other visits need only one, with a
        // hospice-specific definition of finished.
        if (requiredInGVisitType)
            return getCompletionStatusForFullCompletion();
        else
        {
            return _isHospiceVisitType ? getCompletionStatusForMinimumCompletionHospice() : getCompletionStatusForMinimumCompletionHomeHealth();
        }
    }

    /**
     * PARTIAL wins, then any INCOMPLETE, else COMPLETE. For example, [COMPLETE, INCOMPLETE] gives
     * INCOMPLETE. An empty list gives COMPLETE.
     */
    private IGCompletionStatus getCompletionStatusForFullCompletion()
    {
        //1. If any questions are partially complete, return partial
        if (hasStatus(IGCompletionStatus.PARTIAL))
        {
            return IGCompletionStatus.PARTIAL;
        }

        //2. If any questions are incomplete, return incomplete
        if (hasStatus(IGCompletionStatus.INCOMPLETE))
        {
            return IGCompletionStatus.INCOMPLETE;
        }

        return IGCompletionStatus.COMPLETE;
    }

    /**
     * PARTIAL wins, then one COMPLETE question is enough. For example, [COMPLETE, INCOMPLETE]
     * gives COMPLETE, while an empty list gives INCOMPLETE.
     */
    private IGCompletionStatus getCompletionStatusForMinimumCompletionHomeHealth()
    {
        //1. If any questions are partially complete, return partial
        if (hasStatus(IGCompletionStatus.PARTIAL))
        {
            return IGCompletionStatus.PARTIAL;
        }

        //2. If any questions are complete, return complete
        return hasStatus(IGCompletionStatus.COMPLETE) ? IGCompletionStatus.COMPLETE : IGCompletionStatus.INCOMPLETE;
    }

    private IGCompletionStatus getCompletionStatusForMinimumCompletionHospice()
    {
        //1. If any questions are partially complete, return partial
        if (hasStatus(IGCompletionStatus.PARTIAL))
        {
            return IGCompletionStatus.PARTIAL;
        }

        // Only a COMPLETE question whose form type is INTERVENTIONS counts, so a category with
        // only complete goals stays INCOMPLETE.
        for (IGQuestionPresenter questionPresenter : _questionPresenterList)
        {
            //2. If any interventions are complete, return complete
            if (questionPresenter.getQuestionCompletionStatus() == IGCompletionStatus.COMPLETE && questionPresenter.getDisplayedQuestion().getFormType() == FormType.INTERVENTIONS)
            {
                return IGCompletionStatus.COMPLETE;
            }
        }

        return IGCompletionStatus.INCOMPLETE;
    }

    /**
     * Checks only the top-level question presenters. Child goal presenters are not consulted here.
     */
    private boolean hasStatus(IGCompletionStatus igCompletionStatus)
    {
        for (IGQuestionPresenter questionPresenter : _questionPresenterList)
        {
            if (questionPresenter.getQuestionCompletionStatus() == igCompletionStatus)
            {
                return true;
            }
        }

        return false;
    }
}
