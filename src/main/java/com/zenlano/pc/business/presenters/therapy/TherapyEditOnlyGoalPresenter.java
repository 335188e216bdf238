package com.zenlano.pc.business.presenters.therapy;

import com.zenlano.business.BasePresenter;
import com.zenlano.core.UnsupportedValueException;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.therapy.TherapyItemInfo;
import com.zenlano.pc.business.therapy.TherapyQuestionType;

/**
 * Very similar to {@link TherapyEditOnlyStatusPresenter}, but when the user saves this screen
 * it will only save the goal and not change the status
 */
public final class TherapyEditOnlyGoalPresenter extends TherapyEditItemComponentBasePresenter
{
    private String _buttonText;

    /**
     * Stores a copy of the item's goal
     * modified by this presenter
     */
    private Integer _goal = null;


    /**
     * The item's effective goal is copied at construction. Nothing on this screen writes back to
     * the item; callers read getGoal() after a Save result.
     */
    public TherapyEditOnlyGoalPresenter(final PCState pcState,
                                       final TherapyItemInfo item,
                                       final String screenTitle,
                                       final String buttonText)
    {
        super(pcState, item, screenTitle);

        // Populate with current values
        _goal = item.getEffectiveGoal();
        this._buttonText = buttonText;
    }

    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);

        // Customize the 'save' button
        _view.setText(100, _buttonText);

        // Populate the data appropriately for the question type
        switch (_tempItem.getType())
        {
            case LIST:
                // Spinner id 2 here must match the id checked in onDropDownItemSelected, or
                // selections never reach _goal.
                _tempItem.populateGoalSpinner(_view,2,_goal);
                break;

            case NUMERIC:
                // A null goal shows an empty field rather than the text "null".
                _view.setText(3,_goal == null ? "" : _goal.toString());
                break;

            default:
                // Only LIST and NUMERIC items can use this screen; any other type fails as soon as
                // it opens.
                throw new UnsupportedValueException(_tempItem.getType());
        }
    }


    @Override
    public void onDropDownItemSelected(final int position,
                                       final int selectionViewId,
                                       final String selectionName,
                                       final long selectionId)
    {
        if (selectionViewId == 2)
        {
            // Note: Don't care about the discipline spinner, only the goal
            _goal = lookupListAnswerID(position);
        }
        else
        {
            // Let the base handle it
            super.onDropDownItemSelected(position, selectionViewId, selectionName, selectionId);
        }
    }


    /**
     * Every text change replaces the goal, whatever the controlId, so the latest edit wins. A null
     * parse result leaves the goal null until valid text is entered.
     */
    @Override
    public boolean onTextEditChanged(final int controlId, final String text)
    {
        // Numeric entry
        _goal = Utilities.parseInt(text);

        // Always let the keypress through
        return true;
    }


    @Override
    public void onSave()
    {
        // Validate the goal
        if (_goal == null)
        {
            // A null goal blocks saving for both LIST and NUMERIC; the screen stays open.
            _view.showMessageBox(ResourceString.Th_SetGoal_MustSelect.toString(),
                    IBaseView.IconType.INFO);
            return;
        }

        // Ensure goal is in proper range
        if (_tempItem.getType() == TherapyQuestionType.NUMERIC)
        {
            // Only NUMERIC goals get a range check; LIST goals come from lookupListAnswerID.
            if (!_tempItem.numericAnswerIsValid(_goal))
            {
                // The message takes the minimum and then the maximum as its format arguments.
                _view.showMessageBox(String.format(ResourceString.Th_SetGoal_Invalid.toString(),
                                                   _tempItem.getMinNumericValue(),
                                                   _tempItem.getMaxNumericValue()),
                                     IBaseView.IconType.INFO);
                return;
            }
        }

        // Close and notify of save
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        // The result code is set before closing so the parent sees a Save when this screen
        // finishes.
        _view.close();
    }


    /**
     * Returns the most recent version of the goal that the user selected
     *
     * @return Integer
     */
    public Integer getGoal()
    {
        // May be null or out of range unless this screen finished with the Save result code.
        return _goal;
    }
}
