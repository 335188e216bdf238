/*
 * Edits the free-text driving directions for the episode. The text starts from the episode's
 * demographics record, is capped at the schema length of the Demographics Directions column, and
 * is written through the visit on save. Save validates, writes inside a database transaction and,
 * only when that succeeds, sets the Save result code and closes; Cancel closes without writing.
 */
package com.zenlano.pc.business.presenters.demographics;

import com.zenlano.business.BasePresenter;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.interfaces.lw.Demographics;

/**
 * DirectionsEditorPresenter handles the data entry logic for the Directions
 * editor.
 * 
 */
public class DirectionsEditorPresenter extends PCBasePresenter
{
    private final static String TABLE_NAME = "Demographics";

    /**
     * Null when the episode has no demographics record; onTextEditChanged keeps it in step with
     * the text field.
     */
    private String _directions;

    public static final int DIRECTIONS_TEXT = 10;

    public static final int SAVE_BUTTON = 12;

    public static final int CANCEL_BUTTON = 13;

    public DirectionsEditorPresenter(PCState pcstate)
    {
        super(pcstate);

        Demographics demo = _pcstate.Episode.getDemographics();
        if (demo != null)
        {
            _directions = demo.getDirections();
        }

    }

    @Override
    public void onCreated(IBaseView viewcallback)
    {
        super.onCreated(viewcallback);

        _view.setText(DIRECTIONS_TEXT, _directions);
        // The length comes from the schema description of the column, so the field cannot hold
        // more characters than the column stores.
        int maxLength = BusinessApplication.getSchemaTableColumn(TABLE_NAME, "Directions").getLength();
        _view.setMaxLength(DIRECTIONS_TEXT, maxLength);
    }

    @Override
    public boolean onTextEditChanged(int id, String newText)
    {
        _directions = newText;
        return true;
    }

    private boolean validateFields()
    {
        boolean result = true;

        // Both null and empty text are rejected, so the directions cannot be cleared from this
        // editor.
        if (_directions == null || _directions.length() == 0)
        {
            _view.showNotification("Please enter some text.");
            return false;
        }

        return result;
    }

    private void saveAndClose()
    {
        if (!validateFields())
        {
            return;
        }

        // A failed save leaves the result code unchanged and the editor open.
        if (saveRecord())
        {
            _resultCode = BasePresenter.ResultCodes.Save.Code;
            _view.close();
        }
    }

    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        // When the user backs out, they are asked whether to leave, save or stay.
        return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
    }

    /**
     * On any exception the update is rolled back; this shows a message and returns false, which
     * keeps the editor open.
     */
    private boolean saveRecord()
    {
        boolean result = true;

        try
        {

            _db.beginTransaction();
            _pcstate.Visit.updateDirectionsCsvid(_directions);
            _db.commitTransaction();
            return result;
        }
        catch (Exception ex)
        {
            // A begin that failed left no transaction to roll back.
            if (_db.inTransaction())
                _db.rollbackTransaction();
            Logger.error(logTag(), ex);
            _view.showMessageBox("Error saving directions.");
            return false;
        }

    }

    @Override
    public boolean onButtonPressed(int buttonid)
    {
        // Buttons other than Save and Cancel are passed on to the base handler.
        switch (buttonid)
        {
            case SAVE_BUTTON:
                saveAndClose();
                return true;

            case CANCEL_BUTTON:
                _view.close();
                return true;
        }
        return super.onButtonPressed(buttonid);
    }
}
