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
 * it will only save the long-term goal and not change the status
 */
public final class TherapyEditOnlyLTGGoalPresenter extends TherapyEditItemComponentBasePresenter
{
    private String _buttonText;

    /**
     * Stores a copy of the item's long-term goal
     * modified by this presenter
     */
    private Integer _goal = null;

    /**
     * The item's effective long-term goal is copied at construction. Nothing here writes back to
     * the item; callers read getGoal() after a Save result.
     */
    public TherapyEditOnlyLTGGoalPresenter(final PCState pcState,
                                       final TherapyItemInfo item,
                                       final String screenTitle,
                                       final String buttonText)
    {
        super(pcState, item, screenTitle);

        // Populate with current values
        _goal = item.getEffectiveLTGGoal();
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
                // Spinner id 2 must match the id checked in onDropDownItemSelected, or picks never
                // update _goal.
                _tempItem.populateGoalSpinner(_view,2,_goal);
                break;

            case NUMERIC:
                // A null long-term goal shows an empty field instead of "null".
                _view.setText(3,_goal == null ? "" : _goal.toString());
                break;

            default:
                // Only LIST and NUMERIC item types are handled; any other type fails when the
                // screen opens.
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
     * Each text change overwrites the goal regardless of controlId. A null parse result keeps the
     * goal null, and save stays blocked.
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
            // This uses the same messages as the short-term goal screen. A null goal keeps the
            // screen open.
            _view.showMessageBox(ResourceString.Th_SetGoal_MustSelect.toString(),
                    IBaseView.IconType.INFO);
            return;
        }

        // Ensure goal is in proper range
        if (_tempItem.getType() == TherapyQuestionType.NUMERIC)
        {
            // Only NUMERIC values are range-checked; LIST values come from lookupListAnswerID.
            if (!_tempItem.numericAnswerIsValid(_goal))
            {
                // The format arguments are the minimum and then the maximum.
                _view.showMessageBox(String.format(ResourceString.Th_SetGoal_Invalid.toString(),
                        _tempItem.getMinNumericValue(),
                        _tempItem.getMaxNumericValue()),
                        IBaseView.IconType.INFO);
                return;
            }
        }

        // Close and notify of save
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        // The Save result code is set before close so the parent can tell a save from a cancel.
        _view.close();
    }


    /**
     * Returns the most recent version of the goal that the user selected
     *
     * @return Integer
     */
    public Integer getGoal()
    {
        // Trust this value only when the screen finished with the Save result code; otherwise it
        // may be null or invalid.
        return _goal;
    }
}
