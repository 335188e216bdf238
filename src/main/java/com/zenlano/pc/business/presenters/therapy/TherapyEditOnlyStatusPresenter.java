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
 * Presents the user with a screen prompting for status
 */
public final class TherapyEditOnlyStatusPresenter extends TherapyEditItemComponentBasePresenter
{
    /**
     * Stores a copy of the item's status
     * modified by this presenter
     */
    private Integer _status = null;

    /**
     * The item's effective status is copied here. This screen never modifies the item; callers
     * read getStatus() after a Save result.
     */
    public TherapyEditOnlyStatusPresenter(final PCState pcState,
                                       final TherapyItemInfo item,
                                       final String screenTitle)
    {
        super(pcState, item, screenTitle);

        // Populate with current values
        _status = item.getEffectiveStatus();
    }

    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);

        // Customize the 'save' button
        _view.setText(100, ResourceString.Th_SetStatus_Button.toString());

        // Populate the data appropriately for the question type
        switch (_tempItem.getType())
        {
            case LIST:
                // Spinner id 2 must stay in step with the id tested in onDropDownItemSelected.
                _tempItem.populateStatusSpinner(_view,2,_status);
                break;

            case NUMERIC:
                // A null status shows an empty field rather than the text "null".
                _view.setText(3,_status == null ? "" : _status.toString());
                break;

            default:
                // Only LIST and NUMERIC items are supported; other types fail on opening.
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
            // Note: Don't care about the discipline spinner, only the status
            _status = lookupListAnswerID(position);
        }
        else
        {
            // Let the base handle it
            super.onDropDownItemSelected(position, selectionViewId, selectionName, selectionId);
        }
    }


    /**
     * Any text change replaces the status, whatever the controlId. A null parse result keeps the
     * status null until valid text arrives.
     */
    @Override
    public boolean onTextEditChanged(final int controlId, final String text)
    {
        // Numeric entry
        _status = Utilities.parseInt(text);

        // Always let the keypress through
        return true;
    }


    @Override
    public void onSave()
    {
        // Validate the status
        if (_status == null)
        {
            // A null status blocks saving for every supported type; the screen stays open.
            _view.showMessageBox(ResourceString.Th_SetStatus_MustSelect.toString(),
                    IBaseView.IconType.INFO);
            return;
        }

        // Ensure status is in proper range
        if (_tempItem.getType() == TherapyQuestionType.NUMERIC)
        {
            // Only NUMERIC statuses are range-checked; LIST statuses come from lookupListAnswerID.
            if (!_tempItem.numericAnswerIsValid(_status))
            {
                // The format arguments are the minimum and then the maximum.
                _view.showMessageBox(String.format(ResourceString.Th_SetStatus_Invalid.toString(),
                                                   _tempItem.getMinNumericValue(),
                                                   _tempItem.getMaxNumericValue()),
                                     IBaseView.IconType.INFO);
                return;
            }
        }

        // Close and notify of save
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        // The result code is set before close so the parent sees the Save.
        _view.close();
    }


    /**
     * Returns the most recent version of the status that the user selected
     *
     * @return Integer
     */
    public Integer getStatus()
    {
        // May be null or out of range unless the screen finished with the Save result code.
        return _status;
    }
}
