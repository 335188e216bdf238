/*
 * Add/edit dialog for one visit clock item, opened through the static add and edit methods. Each
 * picks a private constructor and starts the VisitClockEditor view. Add mode builds a new item
 * with a default event and a starting time derived from the min/max bounds, and offers Incomplete
 * and Resume in the event spinner. Edit mode works on a clone of the given item and locks its
 * event. Date/time buttons update the item through pickers limited to min/max, and future times
 * can optionally be rejected. Save checks the bounds again before closing, and the caller then
 * reads getResult, getMode and getEditedIndex.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.visitclock.VisitClockItem;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.VisitClockEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VisitClockEditorPresenter extends PCBasePresenter
{
    public static final int EVENT_SPINNER = 1;
    
    public static final int DATETIME_LABEL = 2;
    public static final int TIME_BUTTON = 3;
    public static final int DATETIME_BUTTON = 4;    
    public static final int SAVE_BUTTON = 5;
    public static final int DISCARD_BUTTON = 6;
    
    protected enum Mode { ADD, EDIT }
    private Mode mMode = Mode.ADD;
    private VisitClockItem mItem;
    private List<VisitClockEvent> mEventList = new ArrayList<VisitClockEvent>();
    /**
     * Passed through from the caller and handed back by getEditedIndex; nothing in this class
     * reads it otherwise.
     */
    private int mVisitClockListIndex = -1;
    private HDateTime mMinDate;
    private HDateTime mMaxDate;
    private boolean mEnableVerificationOfServiceVisitTimes;

    int getEditedIndex()
    {
        return mVisitClockListIndex;
    }

    private VisitClockEditorPresenter(final PCState pcState, final int editIndex, final VisitClockEvent defaultEvent, 
            final HDateTime minDateTime, final HDateTime maxDateTime, boolean enableVerificationOfServiceVisitTimes)
    {
        super(pcState);
        mMode = Mode.ADD;
        mVisitClockListIndex = editIndex;
        mMinDate = minDateTime;
        mMaxDate = maxDateTime;
        mEnableVerificationOfServiceVisitTimes = enableVerificationOfServiceVisitTimes;
        
        mItem = new VisitClockItem(_pcstate.Visit.getCsvID(), defaultEvent, true);
        
        // The default time is one minute after min if a min is given, else one minute before max,
        // else now. For example, min 10:00 gives 10:01; with both bounds set, min wins.
        if (mMinDate != null) {
        	mItem.setEventTime(mMinDate.add(Calendar.MINUTE, 1));
        	
        }
        else if (mMaxDate != null) {
        	mItem.setEventTime(mMaxDate.add(Calendar.MINUTE, -1));
        }
        else { // no min nor max so set to current
        	HDateTime defaultTime = new HDateTime();
            // Without the capture-seconds setting, seconds and milliseconds are zeroed, e.g.
            // 10:15:42.300 becomes 10:15:00.000. This truncation applies only to the "now" branch,
            // not to the min/max defaults.
            if(!Settings.CAPTUREVISITTIMESECONDS.getValueAsBoolean())
                defaultTime = defaultTime.setMilliseconds(0).setSeconds(0);
            
            // A late visit keeps the current time of day but moves it onto the visit date.
            if(_pcstate.Visit.isLateVisit()) {
            	// late visit: use the visit date
            	defaultTime = defaultTime.setDatePart(
									_pcstate.Visit.getVisitDate().getYear(), 
									_pcstate.Visit.getVisitDate().getMonth(), 
									_pcstate.Visit.getVisitDate().getDate());
            }
            
            mItem.setEventTime(defaultTime);
        }
        
        // Add mode offers Incomplete then Resume. If defaultEvent is neither, the spinner
        // preselects index 0 while the item keeps defaultEvent until the user picks an entry.
        mEventList.add(0, VisitClockEvent.Incomplete);
        mEventList.add(1, VisitClockEvent.Resume);
    }
    
    private VisitClockEditorPresenter(final PCState pcState, final VisitClockItem item, final int editIndex, 
            final HDateTime minDateTime, final HDateTime maxDateTime, boolean enableVerificationOfServiceVisitTimes)
    {
        super(pcState);
        
        mMode = Mode.EDIT;
        // Works on item.clone(), not the passed item; getResult returns this copy.
        mItem = item.clone();
        mMinDate = minDateTime;
        mMaxDate = maxDateTime;
        mVisitClockListIndex = editIndex;
        mEnableVerificationOfServiceVisitTimes = enableVerificationOfServiceVisitTimes;
       // Edit mode's list holds only the item's own event, matching the single disabled spinner
       // entry.
       mEventList.add(0, mItem.getEvent());
    }
    
    public static void add(final IBaseView view, final PCState pcstate, final int editIndex,
                           final VisitClockEvent defaultEvent, final HDateTime minDateTime, final HDateTime maxDateTime,
                           boolean enableVerificationOfServiceVisitTimes)
    {
        view.startView(ViewTypes.VisitClockEditor, new VisitClockEditorPresenter(pcstate, editIndex, defaultEvent, minDateTime, maxDateTime, enableVerificationOfServiceVisitTimes));
    }
    
    public static void edit(final IBaseView view, final PCState pcstate, final VisitClockItem item, final int editIndex, 
            final HDateTime minDateTime, final HDateTime maxDateTime, boolean enableVerificationOfServiceVisitTimes)
    {
        view.startView(ViewTypes.VisitClockEditor, new VisitClockEditorPresenter(pcstate, item, editIndex, minDateTime, maxDateTime, enableVerificationOfServiceVisitTimes));
    }
    
    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);
        
        setDataInControls();
    }
    
    private void setDataInControls()
    {
    	// For late visits "begin" only gets time, not date
    	if (_pcstate.Visit.isLateVisit() && mItem.getEvent() == VisitClockEvent.Begin) {
    		_view.setVisible(TIME_BUTTON, IBaseView.VisibilityType.VISIBLE);
            _view.setVisible(DATETIME_BUTTON, IBaseView.VisibilityType.GONE);
            _view.setText(DATETIME_LABEL, ResourceString.VISITCLOCK_EDITOR_LABEL_TIME.toString());
            _view.setDateTime(TIME_BUTTON, mItem.getEventTime());
    	}
    	else { // normal date/time picking
	        _view.setVisible(TIME_BUTTON, IBaseView.VisibilityType.GONE);
	        _view.setVisible(DATETIME_BUTTON, IBaseView.VisibilityType.VISIBLE);
	        _view.setText(DATETIME_LABEL, ResourceString.VISITCLOCK_EDITOR_LABEL_DATETIME.toString());
	        _view.setDateTime(DATETIME_BUTTON, mItem.getEventTime());    			
    	}

    	
        if (mMode == Mode.EDIT)
        {
            List<String> values = new ArrayList<String>();
            values.add(0, mEventList.get(0).Description);
            
            // In edit mode the event cannot be changed, so the spinner is disabled and shows only
            // the current event.
            _view.setEnabled(EVENT_SPINNER, false);
            _view.setDropDownListItems(EVENT_SPINNER, values, 0, true);
        }
        else
        {
            List<String> values = new ArrayList<String>();
            for (int i = 0; i < mEventList.size(); i++)
            	values.add(i, mEventList.get(i).Description);
            // indexOf gives -1 for an event not in the list, and Math.max turns that into 0.
            _view.setDropDownListItems(EVENT_SPINNER, values, Math.max(0, mEventList.indexOf(mItem.getEvent())), true);
        }
    }
    
    public VisitClockItem getResult()
    {
        return mItem;
    }
    
    public Mode getMode()
    {
        return mMode;
    }
    
    protected boolean isValid()
    {
        // Both bounds are inclusive: a time equal to min or max passes. Each failure shows a
        // notification and keeps the dialog open.
        if (mMinDate != null && mItem.getEventTime().compareTo(mMinDate) < 0)
        {
        	_view.showNotification("Time must be after\n" + HDateTime.DateFormat_MDY_HM_AMPM.format(mMinDate));
            return false;
        }
        
        if (mMaxDate != null && mItem.getEventTime().compareTo(mMaxDate) > 0)
        {
        	_view.showNotification("Time must be before\n" + HDateTime.DateFormat_MDY_HM_AMPM.format(mMaxDate));
            return false;
        }
            
        return true;
    }
    
    public void onSave()
    {
        if (!isValid())
        {
            return;
        }
        close(BasePresenter.ResultCodes.Save);                
    }
    
    protected void close(final BasePresenter.ResultCodes resultCode)
    {
        // The result code is stored before closing so the caller sees Save or Cancel.
        _resultCode = resultCode.Code;
        _view.close();                 
    }
    
    public void onDropDownItemSelected(int selectedPosition, int dropdownViewId, String selectedItem, long selectedItemIndex)
    {
        // selectedPosition indexes mEventList, which is in the same order as the spinner values.
        if (dropdownViewId == EVENT_SPINNER)
            mItem.setEvent(mEventList.get(selectedPosition));
    }
    
    @SuppressWarnings("incomplete-switch")
    public boolean onDateTimePressed(int controlId, boolean dateOnly)
    {
        switch (controlId)
        {
            case DATETIME_BUTTON:
                // dateOnly is passed straight to the picker. The future-time check runs only when
                // verification was enabled. A rejected pick leaves the item unchanged but still
                // counts as handled.
                final HDateTime dateTime = _view.pickDateTime(mItem.getEventTime(), mMinDate, mMaxDate, dateOnly);
                if (dateTime != null)
                {
                    // verify time is not in the future
                    if(mEnableVerificationOfServiceVisitTimes && !isTimeValid(dateTime))
                    {
                        showInvalidTimeMessage();
                        return true;
                    }
                    mItem.setEventTime(dateTime);
                    _view.setDateTime(DATETIME_BUTTON, dateTime);
                }
                return true;
                
            case TIME_BUTTON:
            	HDateTime dateTimeTime = _view.pickTime(mItem.getEventTime(), mMinDate, mMaxDate);
                if(dateTimeTime != null) {
                	// get the date part from the original and then set the in-home time part
                	HDateTime dtFromOriginal = mItem.getEventTime().setTimePart(dateTimeTime.getHours(), dateTimeTime.getMinutes(), dateTimeTime.getSeconds(), dateTimeTime.getMilliseconds());
                	mItem.setEventTime(dtFromOriginal);
                	_view.setDateTime(TIME_BUTTON, dateTimeTime);
                }
            	return true;                
        }

        return false;
    }
    
    /**
     * Whether the given time is not later than now.
     */
    private boolean isTimeValid(HDateTime dateTime)
    {
        final HDateTime dtNow = new HDateTime();
        long nowValue = dtNow.getTime();
        long dateTimeValue = dateTime.getTime();
        // A time equal to now counts as valid.
        return (dateTimeValue <= nowValue);
    }
    
    /**
     * Shows the error for a time in the future.
     */
    private void showInvalidTimeMessage()
    {
        _view.showMessageBox(ResourceString.VISITCLOCK_EDITOR_INVALID_TIME_TITLE.toString(), 
                ResourceString.VISITCLOCK_EDITOR_INVALID_TIME_MESSAGE.toString(), 
                new ResourceString[] { ResourceString.ACTION_DISMISS }, IBaseView.IconType.ERROR);
    }
    
    @SuppressWarnings("incomplete-switch")
    public boolean onButtonPressed(int controlId)
    {
        switch (controlId)
        {
            case SAVE_BUTTON:
                onSave();
                return true;
                
            case DISCARD_BUTTON:
                // Discard closes with Cancel without running isValid.
                close(BasePresenter.ResultCodes.Cancel);
                return true;
        }
        
        return false;
    }
}
