/*
 * Holds a name and a date-time in fields that a parent can read through getName and getDate. The
 * view's text field and pickers update them, and Save sets the Save result code only when the name
 * is not blank.
 */
package com.zenlano.pc.business.presenters.prnform;

import com.zenlano.business.BasePresenter;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;

/**
 * Asks for the name of a person notified of a medication error and when they were notified.
 */
public class AddNamePresenter extends PCBasePresenter
{
    public static final int NAME = 1;
    public static final int DATE_BUTTON = 2;
    public static final int TIME_BUTTON = 3;
    public static final int SAVE_BUTTON = 4;
    public static final int CANCEL_BUTTON = 5;

    private String _name = "";
    /**
     * Starts as now, so both buttons show the current date and time until they are changed.
     */
    private HDateTime _date = new HDateTime();

    public AddNamePresenter(PCState pcstate)
    {
        super(pcstate);
    }

    public String getName()
    {
        return _name;
    }

    public HDateTime getDate()
    {
        return _date;
    }

    //----------------------------------------------------------------------------------------------
    // View events
    //----------------------------------------------------------------------------------------------

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);

        // Both buttons are given the same _date.
        _view.setText(NAME, _name);
        _view.setDateTime(DATE_BUTTON, _date);
        _view.setDateTime(TIME_BUTTON, _date);
    }

    @Override
    public boolean onTextEditChanged(int id, String text)
    {
        if (id == NAME)
        {
            // Null text is stored as empty, so onSave always has a string to trim.
            _name = text == null ? "" : text;
            return true;
        }
        return super.onTextEditChanged(id, text);
    }

    @Override
    public boolean onDateTimePressed(int id, boolean isDate)
    {
        HDateTime picked;
        switch (id)
        {
            case DATE_BUTTON:
                picked = _view.pickDate(_date, null, new HDateTime());
                if (picked != null)
                    _date = _date.setDatePart(picked.getYear(), picked.getMonth(), picked.getDate());
                break;
            case TIME_BUTTON:
                picked = _view.pickTime(_date, null, null);
                if (picked != null)
                    _date = picked;
                break;
            default:
                return super.onDateTimePressed(id, isDate);
        }
        // Both buttons are refreshed after either pick, even when nothing was picked.
        _view.setDateTime(DATE_BUTTON, _date);
        _view.setDateTime(TIME_BUTTON, _date);
        return true;
    }

    @Override
    public boolean onButtonPressed(int id)
    {
        switch (id)
        {
            case SAVE_BUTTON:
                onSave();
                return true;
            case CANCEL_BUTTON:
                // Cancel leaves the fields as they were but marks the result Cancel.
                _resultCode = BasePresenter.ResultCodes.Cancel.Code;
                _view.close();
                return true;
        }
        return super.onButtonPressed(id);
    }

    @Override
    protected IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        // Going back never asks, even with a name typed.
        return IBasePresenter.CancelQueryBehavior.LEAVE;
    }

    /**
     * A name is required; it is stored trimmed.
     */
    @Override
    public void onSave()
    {
        // A name made only of spaces is refused.
        if (Utilities.isNullOrEmpty(_name.trim()))
        {
            _view.showMessageBox("Please enter a name.", IBaseView.IconType.ERROR);
            return;
        }

        _name = _name.trim();
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        _view.close();
    }
}
