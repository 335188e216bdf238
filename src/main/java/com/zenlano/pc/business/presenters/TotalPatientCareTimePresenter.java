/*
 * Lets the user enter a visit's total patient care time in minutes, showing the in-home time and
 * visit start time from the visit clock for reference. The first edit marks the data as changed,
 * which makes leaving ask to save. Saving validates the field, sets the Save result and closes,
 * and the caller then reads the minutes through getResultTotalPatientCareTime.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.VisitClockHelper;

public class TotalPatientCareTimePresenter extends PCBasePresenter
{
    public static final int CALCULATED_TIME_TEXTVIEW = 1;
    public static final int VISIT_BEGINTIME_TEXTVIEW = 2;
    public static final int INPUT_TIME_EDITTEXT = 3;
    public static final int SAVE_BUTTON = 4;
    public static final int DISCARD_BUTTON = 5;

    protected int _totalPatientCareTimeInMinutes = 0;
    protected boolean _dataHasChanged = false;

    protected VisitClockHelper _visitClock;

    public TotalPatientCareTimePresenter(PCState pcstate, 
                                         VisitClockHelper visitclock,
                                         Integer currentTotalPatientCareTime )
    {
        super(pcstate);

        _visitClock = visitclock;

        // A null current time leaves the value at 0, which keeps the input field empty and fails
        // the save check until the user types a positive value.
        if (currentTotalPatientCareTime != null)
        {
            _totalPatientCareTimeInMinutes = currentTotalPatientCareTime;
        }
    }


    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);

        setDataInControls();

    }

    protected void setDataInControls()
    {
        // show total in home time
        long minutes = (long) (_visitClock.CalculationResult.TotalInHomeTimeInMilliSeconds / 60000.0);
        _view.setText(CALCULATED_TIME_TEXTVIEW, String.valueOf(minutes) + " minutes");

        // show visit start time
        if (_visitClock.CalculationResult.VisitBeginTime != null)
        {
            _view.setText(VISIT_BEGINTIME_TEXTVIEW, HDateTime.TimeFormat_HM_AMPM.format(_visitClock.CalculationResult.VisitBeginTime));
        }

        // show total patient care time
        if (_totalPatientCareTimeInMinutes > 0)
        {
            _view.setText(INPUT_TIME_EDITTEXT, String.valueOf(_totalPatientCareTimeInMinutes));
        }
    }

	@Override
	public boolean onButtonPressed(int id)
	{
        boolean wasHandled = true;
		switch (id)
		{
            case SAVE_BUTTON:
                onSave();
                break;
            case DISCARD_BUTTON:
                onBackRequested();
                break;
                
            default:
            	wasHandled = false;
            	break;
		}

        return wasHandled;
	}

    @Override
    public boolean onTextEditChanged(int ID, String currentText)
    {
        boolean wasHandled = false;
        // Only the first change returns true; later edits return false, though the flag stays set.
        if (!_dataHasChanged)
        {
            _dataHasChanged = true;
            wasHandled = true;
        }

        return wasHandled;

    }

    @Override
    public CancelQueryBehavior getCancelBehavior()
    {
        if (_dataHasChanged)   
        	return CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;

        return CancelQueryBehavior.LEAVE;
    }


    @Override
    public void onSave()
    {
        String strTotalPatientCareTime = _view.getEditText(INPUT_TIME_EDITTEXT);
        // An empty field keeps the earlier value, so a time of 30 passed to the constructor is
        // saved as 30 if nothing is typed.
        if (strTotalPatientCareTime != null && strTotalPatientCareTime.length() > 0)
        {
            try
            {
                _totalPatientCareTimeInMinutes = Integer.valueOf(strTotalPatientCareTime);
            }
            catch (NumberFormatException e)
            {
                // Non-numeric text gets the same greater-than-zero message as a zero or negative
                // value.
                _view.showMessageBox(ResourceString.TOTALPATIENTCARETIME_MESSAGE_TIMEGREATERTHANZERO.toString(), IBaseView.IconType.ERROR);
                return;
            }
        }

        // Text such as -5 parses but is rejected here, as is 0.
        if (_totalPatientCareTimeInMinutes <= 0)
        {
            _view.showMessageBox(ResourceString.TOTALPATIENTCARETIME_MESSAGE_TIMEGREATERTHANZERO.toString(), IBaseView.IconType.ERROR);
            return;
        }

        // Save is reported only after both checks pass; every failure returns with the view still
        // open.
        _resultCode = ResultCodes.Save.Code;
        _view.close();
    }

    public int getResultTotalPatientCareTime()
    {
        return _totalPatientCareTimeInMinutes;
    }

}
