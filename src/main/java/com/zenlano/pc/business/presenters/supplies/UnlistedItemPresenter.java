/*
 * Shows a dialog where the user types a name for an item that was not found, with the heading word
 * in the title, the description and the error message. The edit text is mirrored into
 * _unlistedItem, which drives the Save button state and the cancel prompt. Save trims and
 * validates the text, then sets the Save result and closes, after which the caller reads the name
 * through getUnlistedItem.
 */
package com.zenlano.pc.business.presenters.supplies;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;

public class UnlistedItemPresenter extends PCBasePresenter
{
    public static final int TITLE = 1;
    public static final int DESCRIPTION = 2;
    public static final int UNLISTED_ITEM_EDIT = 3;
    public static final int UNLISTED_ITEM_SAVE = 4;
    public static final int UNLISTED_ITEM_CANCEL = 5;

    /**
     * Starts empty, so Save stays disabled until an edit change reports text.
     */
    private String _unlistedItem = "";
    private String _title = null;
    private String _headingItem = "";
    private String _prefillerText;

    public UnlistedItemPresenter(final PCState pcState, final String prefillerText, final String headingItem)
    {
        super(pcState);
        _headingItem = headingItem;
        _title = "Unlisted " + _headingItem;
        _prefillerText = prefillerText;
    }

    @Override
    public void onCreated(final IBaseView v)
    {
        super.onCreated(v);
        // Only the edit field is prefilled; _unlistedItem is set from the edit change callback and
        // not from this call.
        _view.setText(UNLISTED_ITEM_EDIT, _prefillerText);
        if (_title != null)
        {
            _view.setText(TITLE, _title);
        }
        String description = "The requested item was not found.  Please enter a new " + _headingItem;
        _view.setText(DESCRIPTION, description);
        _view.setMaxLength(UNLISTED_ITEM_EDIT, 128);
        updateSaveButton();
    }

    private void updateSaveButton()
    {
        // Tests the untrimmed text, so whitespace-only input enables Save. For example, "  " has
        // length 2 and enables the button, but validateFields trims it to "" and shows the error
        // instead of closing.
        _view.setEnabled(UNLISTED_ITEM_SAVE, _unlistedItem.length() > 0);
    }

    public String getUnlistedItem()
    {
        // Holds the trimmed text only once a save has been attempted, since trimming happens in
        // validateFields.
        return _unlistedItem;
    }

    private boolean validateFields()
    {
        _unlistedItem = _unlistedItem.trim();
        if (_unlistedItem  == null || _unlistedItem.length() < 1)
        {
            final String title = "Please enter the name of the new " + _headingItem;
            _view.showMessageBox(title, IBaseView.IconType.ERROR);
            return false;
        }
        else
        {
            return true;
        }
    }

    private void saveAndClose()
    {
        if (validateFields() == true)
        {
            _resultCode = BasePresenter.ResultCodes.Save.Code;
            _view.close();
        }
    }

    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        // Any typed text, even whitespace, makes cancel ask whether to leave, save or stay; an
        // empty field leaves without asking.
        return (_unlistedItem.length() > 0) ? IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY
                : IBasePresenter.CancelQueryBehavior.LEAVE;
    }

    @Override
    public boolean onTextEditChanged(final int id, final String value)
    {
        switch (id)
        {
            case UNLISTED_ITEM_EDIT:
                _unlistedItem = value;
                updateSaveButton();
                return true;
            default:
                return super.onTextEditChanged(id, value);
        }
    }

    @Override
    public boolean onButtonPressed(final int buttonId)
    {
        switch (buttonId)
        {
            case UNLISTED_ITEM_SAVE:
                saveAndClose();
                return true;
            case UNLISTED_ITEM_CANCEL:
                // Closes without setting the Save result.
                _view.close();
                return true;
            default:
                return super.onButtonPressed(buttonId);
        }
    }
}
