/*
 * Edits the clock times of a late visit: the drive, in-home and documentation periods. The work
 * goes through a VisitClockEditorModel built from the visit ID, visit date, in-home requirement,
 * an optional range from the start and end items, the visit's start/end range, the final event and
 * an overlap helper. Each date/time button goes through onDateTimePressed to a picker limited by
 * the model's min and max for that event. The picked time is written to the model, and
 * setupControls then refreshes every label. Save builds a fresh VisitClockHelper, runs validation
 * and an overlap check, and only then closes with Save. After that the caller reads
 * getResultVisitClockItems. Back asks about unsaved changes only when the model is dirty.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.business.BasePresenter;
import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.interfaces.HDateRange;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.structs.ValidationResult;
import com.zenlano.interfaces.structs.ValidationStatus;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.VisitClockEditorModel;
import com.zenlano.pc.business.VisitClockHelper;
import com.zenlano.pc.business.timetrackers.OverlapHelper;
import com.zenlano.pc.business.visitclock.VisitClockItem;
import com.zenlano.pc.constants.VisitClockEvent;

import java.util.List;

public class VisitClockEditorLateVisitPresenter extends PCBasePresenter
{
	public static final int TEXTVIEW_DRIVETIME = 15;
	public static final int TEXTVIEW_INHOMETIME = 16;
	public static final int TEXTVIEW_DOCUMENTATIONTIME = 17;
	public static final int TEXTVIEW_TOTALTIME = 18;
	public static final int BEGIN_DRIVETIME_CONTAINER = 19;
	public static final int END_DRIVETIME_CONTAINER = 20;
	public static final int BEGIN_DRIVETIME_LABEL = 21;
	public static final int END_DRIVETIME_LABEL = 22;
	public static final int INHOME_TIME_CONTAINER = 23;
	public static final int DOCUMENTATION_TIME_CONTAINER = 24;
	public static final int DRIVE_TIME_CONTAINER = 25;
	
    public static final int BUTTON_SAVE  = 1;
    public static final int BUTTON_CANCEL  = 2;
    
    public static final int BUTTON_BEGIN_DRIVE = 3;
    public static final int BUTTON_END_DRIVE = 4;
    public static final int BUTTON_BEGIN_INHOME = 5;
    public static final int BUTTON_END_INHOME = 6;
    public static final int BUTTON_BEGIN_DOCUMENTATION = 7;
    public static final int BUTTON_END_DOCUMENTATION = 8;

    public static final int TEXTVIEW_BEGIN_DRIVE = 9;
    public static final int TEXTVIEW_END_DRIVE = 10;
    public static final int TEXTVIEW_BEGIN_INHOME = 11;
    public static final int TEXTVIEW_END_INHOME = 12;
    public static final int TEXTVIEW_BEGIN_DOCUMENTATION = 13;
    public static final int TEXTVIEW_END_DOCUMENTATION = 14;
    
    private final VisitClockEditorModel _model;
    
    public VisitClockEditorLateVisitPresenter(final PCState state, 
                                    final VisitClockItem startItem, final VisitClockItem endItem, 
                                    final HDateTime visitStartDate, final HDateTime visitEndDate,                                                                         
                                    final VisitClockEvent finalEvent, final OverlapHelper visitClockHelper)
    {
        super(state);
        // The range stays null unless both start and end items are given, and the model then
        // receives null.
        HDateRange range = null;
        if (startItem != null && endItem != null)
        {
            range = new HDateRange(startItem.getEventTime(), endItem.getEventTime());
        }
        _model = new VisitClockEditorModel(_pcstate.Visit.getCsvID(), 
                                           _pcstate.Visit.getVisitDate(),                                                                                     
                                           _pcstate.Visit.getRequireInHomeTime(),
                                           range,
                                           new HDateRange(visitStartDate, visitEndDate),
                                           finalEvent,
                                           visitClockHelper);
    }
    
    public List<VisitClockItem> getResultVisitClockItems()
    {
        // The caller reads this after the editor closes; it returns whatever list the model holds
        // at that moment.
        return _model.getVisitClockItems();
    }
    
    private void cancel()
    {
        onBackRequested();
    }

    public void onSave()
    {
        // A new helper is built on every save, using the capture-seconds setting. It is calculated
        // first, then given the edited items. Only then is it handed to the model, before validate
        // and checkForOverlaps run.
        final VisitClockHelper visitClockHelper = new VisitClockHelper(_db, _pcstate,                                                        
                                                                       _model.getFinalEvent(),
                                                                       true,
                                                                       Settings.CAPTUREVISITTIMESECONDS.getValueAsBoolean());
        visitClockHelper.calculate(true);
        visitClockHelper.Scan.setVisitClockItems(_model.getVisitClockItems());
        _model.set_overlapHelperVisitClock(visitClockHelper);
        
        final ValidationResult validationResult = _model.validate();
        // A hard stop shows the error and keeps the screen open. On a warning, Cancel also stays
        // and Save continues. Any other status goes straight on to the overlap check.
        if(validationResult.status == ValidationStatus.VALIDATION_HARD_STOP)
        {
            _view.showMessageBox(validationResult.message, IBaseView.IconType.ERROR);
            return;
        }
        else if(validationResult.status == ValidationStatus.VALIDATION_WARNING)
        {
            final LibraryResourceString result = _view.showMessageBox(
                            validationResult.message,
                            new LibraryResourceString[] {LibraryResourceString.ACTION_CANCEL, LibraryResourceString.ACTION_SAVE}, 
                            IBaseView.IconType.WARNING);
            if(result == LibraryResourceString.ACTION_CANCEL)
                return;
        }
        
        // A false result from the overlap check leaves the screen open without a result code.
        if(!_model.checkForOverlaps(_view))
            return;
        
        close(BasePresenter.ResultCodes.Save);        
    }
    
    protected void onCreated(final IBaseView view)
    {
        super.onCreated(view); 
        // Visibility is set before the texts; setupControls fills drive and in-home labels only
        // when their containers are shown.
        setVisibleControls();
        setupControls();
    }
    
    private void setVisibleControls()
    {
    	_view.setVisible(DRIVE_TIME_CONTAINER, _model.hasDriveTimes() ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
    	_view.setVisible(INHOME_TIME_CONTAINER, _model.requireInHomeTime() ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
    }

	private void setupControls()
	{
		if(_model.hasDriveTimes())
		{
			// The drive total is formatted into a resource template; the begin and end labels come
			// from StartDriving and StopDriving.
			_view.setText(TEXTVIEW_DRIVETIME, String.format(ResourceString.visitclock_editor_latevisit_drivetime.toString(), _model.getDriveTime()));
			setText(TEXTVIEW_BEGIN_DRIVE, _model.getEventTime(VisitClockEvent.StartDriving));
			setText(TEXTVIEW_END_DRIVE, _model.getEventTime(VisitClockEvent.StopDriving));
		}
		
		if(_model.requireInHomeTime())
		{
			_view.setText(TEXTVIEW_INHOMETIME, String.format(ResourceString.visitclock_editor_latevisit_inhometime.toString(), _model.getInHomeTime()));
			setText(TEXTVIEW_BEGIN_INHOME, _model.getEventTime(VisitClockEvent.Begin));
			// In-home ends at the Incomplete event, documentation begins at Resume, and
			// documentation ends at whatever event the model reports as final.
			setText(TEXTVIEW_END_INHOME, _model.getEventTime(VisitClockEvent.Incomplete));
		}
		
		_view.setText(TEXTVIEW_DOCUMENTATIONTIME, String.format(ResourceString.visitclock_editor_latevisit_documentationtime.toString(), _model.getDocumentationTime()));
		_view.setText(TEXTVIEW_TOTALTIME, String.format(ResourceString.visitclock_editor_latevisit_totaltime.toString(), _model.getTotalTime()));
		
		setText(TEXTVIEW_BEGIN_DOCUMENTATION, _model.getEventTime(VisitClockEvent.Resume));
		setText(TEXTVIEW_END_DOCUMENTATION, _model.getEventTime(_model.getFinalEvent()));
	}

	private void setText(final int textviewId, final HDateTime time)
    {
        final String timeString;
		// A missing time gives an empty label instead of formatted text.
		if(time == null)
            timeString = "";
        else
        	timeString = HDateTime.DateFormat_MDY_HM_AMPM.format(time);
        _view.setText(textviewId, timeString);
    }
    
    private void onDateTimeButtonPress(final VisitClockEvent event, final boolean dateTimePickerOnly)
    {
        HDateTime existingTime = _model.getEventTime(event);
        // Only for Incomplete with no stored time is the picker seeded: the current time with its
        // date replaced by the visit date. Other events with no time pass null.
        if(existingTime == null && event == VisitClockEvent.Incomplete)
        {
            existingTime = new HDateTime().setDatePart(
                                        _pcstate.Visit.getVisitDate().getYear(), 
                                        _pcstate.Visit.getVisitDate().getMonth(), 
                                        _pcstate.Visit.getVisitDate().getDate());
        }

        final HDateTime newTime = _view.pickDateTime(existingTime, 
                                                     _model.getMinDateTime(event), 
                                                     _model.getMaxDateTime(event), 
                                                     dateTimePickerOnly);
        // A cancelled pick leaves the model unchanged, but the labels are refreshed either way.
        if(newTime != null)
            _model.setEventTime(event, newTime);
        setupControls();
    } 
    
    /**
     * Special handling for the Begin In-Home Time.
     * For late visits the user can only change the time part of the "inhome begin" event;
     * the picked time is always put on the visit date.
     */
    private void onBeginTimeButtonPressed()
    {
    	final VisitClockEvent event = VisitClockEvent.Begin;
        HDateTime eventTime = _model.getEventTime(event);
        
        HDateTime eventTimeToPassInPicker;
        
        if(eventTime == null)
        {
        	// no begin time set yet, default it to the visit date
        	eventTimeToPassInPicker = new HDateTime().setDatePart(
									_pcstate.Visit.getVisitDate().getYear(), 
									_pcstate.Visit.getVisitDate().getMonth(), 
									_pcstate.Visit.getVisitDate().getDate());
        }
        else {
        	eventTimeToPassInPicker = eventTime;
        }
        
        // A time-only picker, still limited by the model's min and max for Begin.
        final HDateTime newTime = _view.pickTime(eventTimeToPassInPicker, _model.getMinDateTime(event), _model.getMaxDateTime(event));
        
        if (newTime != null) {
	        
	        // The picker's date is discarded: a pick of 9:30 is stored as 9:30 on the visit date,
	        // whatever day the picker returned.
	        HDateTime newDateTime = newTime.setDatePart(
	        							_pcstate.Visit.getVisitDate().getYear(), 
	        							_pcstate.Visit.getVisitDate().getMonth(), 
	        							_pcstate.Visit.getVisitDate().getDate());
	        
	        _model.setEventTime(event, newDateTime);
        }
        
        setupControls();
    }

    public boolean onDateTimePressed(final int controlId, final boolean dateTimePickerOnly)
    {
        switch(controlId)
        {
        	case BUTTON_BEGIN_DRIVE:
        		onDateTimeButtonPress(VisitClockEvent.StartDriving, dateTimePickerOnly);
        		return true;
        	case BUTTON_END_DRIVE:
        		onDateTimeButtonPress(VisitClockEvent.StopDriving, dateTimePickerOnly);
        		return true;
        	case BUTTON_BEGIN_INHOME:
        		// Begin in-home ignores dateTimePickerOnly and always takes the time-only path.
        		onBeginTimeButtonPressed();
        		return true;
        	case BUTTON_END_INHOME:
        		onDateTimeButtonPress(VisitClockEvent.Incomplete, dateTimePickerOnly);
        		return true;
        	case BUTTON_BEGIN_DOCUMENTATION:
        		onDateTimeButtonPress(VisitClockEvent.Resume, dateTimePickerOnly);
        		return true;
        	case BUTTON_END_DOCUMENTATION:
        		// The end-documentation button edits whichever event the model reports as final,
        		// so which event that is depends on the model.
        		onDateTimeButtonPress(_model.getFinalEvent(), dateTimePickerOnly);
        		return true;
	        default:
	    	    return false;
	    }
    }

    public boolean onButtonPressed(final int controlId)
    {
        switch(controlId)
        {
            case BUTTON_SAVE:
	    		onSave();
	    	    return true;
	        case BUTTON_CANCEL:
	    		cancel();
	    	    return true;
	        default:
	    	    return false;
	    }
    }

    protected IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        // A dirty model makes back offer leave, save or stay; a clean one leaves at once.
        if(_model.isDirty())
            return(IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY);
        else
            return(IBasePresenter.CancelQueryBehavior.LEAVE);
    }
    
    private void close(final BasePresenter.ResultCodes result) 
    { 
        // The result code is set before the view closes so the parent can read it.
        setResultCode(result);
        closeView();                 
    }        
}
