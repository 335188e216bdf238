/*
 * Lets the user edit the start and end times of the visit held in _pcstate, as times of day on
 * that visit's date. initialize builds _start and _end from the visit date and its stored times,
 * and setData fills the header labels and time buttons once the view exists. The picker buttons
 * change the times through updateStartTime and updateEndTime. Save runs isValid, which checks both
 * times, their order and overlap with the other visits in _visitlist, and then closes with the
 * Save result code; the chosen times are read back through getStart and getEnd.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.VisitTools;
import com.zenlano.pc.interfaces.lw.Patients1;

import java.util.List;

/**
 * Button and label ids are passed to the view to name its controls, and onButtonPressed switches
 * on the same ids.
 */
public class EditVisitTimePresenter extends PCBasePresenter
{
	
	/** UI controls */
	public static final int 			BUTTON_SELECT_STARTDATETIME     	= 1;	
	public static final int 			BUTTON_SELECT_ENDDATETIME	      	= 2;
    public static final int             BUTTON_SAVE		      				= 3;
    public static final int             BUTTON_DISCARD		      			= 4;
    public static final int             LABEL_SVC				      		= 5;
	public static final int            	LABEL_VISITDATE					    = 6;   
    public static final int             LABEL_VISITNUMBER   		   		= 7;
	public static final int            	ICON_VISITSTATUS				    = 8;
	public static final int 			LABEL_PATIENTNAME					= 9;
	public static final int 			LABEL_PHONE							= 10;
	public static final int 			LABEL_STARTTIME     				= 11;
	public static final int 			LABEL_BRANCH						= 12;
	public static final int 			ICON_HAZARDOUS_DRUGS				= 13;
	
    private static final String MESSAGE_MUSTENTERSTART = "You must enter start time";
    private static final String MESSAGE_MUSTENTEREND = "You must enter end time";
    private static final String MESSAGE_ENDMUSTBEGREATERTHANSTART = "End time must be greater than start time.";
    
    /**
     * Full date-times: the visit's date with the chosen hour and minute. Either one stays null
     * until the visit has a stored time or the user picks one.
     */
    protected HDateTime			_start;
    protected HDateTime			_end;
    
    /**
     * Other visits checked for time conflicts. The current visit may be in the list, since
     * checkVisitTimeOverlap skips it by csv id.
     */
    private final List<Patients1> _visitlist;
	
	public HDateTime getStart()
	{
		return _start;
	}
	
	public HDateTime getEnd()
	{
		return _end;
	}
	
	public EditVisitTimePresenter(PCState pcstate, List<Patients1> visitlist)
	{
		super(pcstate);
		
		_visitlist = visitlist;
		initialize();
	}
	
	/**
	 * The stored start and end times are only used for their hours and minutes, which are moved
	 * onto the visit date with the remaining two time fields set to 0.
	 */
	private void initialize()
	{
		//Update start time
		if (_pcstate.Visit.getStartTime() != null)
		{
			_start = _pcstate.Visit.getVisitDate();
			_start = _start.setTimePart(_pcstate.Visit.getStartTime().getHours(), _pcstate.Visit.getStartTime().getMinutes(), 0, 0);
		}
		
		//Update end time
		if (_pcstate.Visit.getEndTime() != null)
		{
			_end = _pcstate.Visit.getVisitDate();
			_end = _end.setTimePart(_pcstate.Visit.getEndTime().getHours(), _pcstate.Visit.getEndTime().getMinutes(), 0, 0);
		}
	}
	
	/**
	 * Compares hours and minutes only, against the visit's stored times. A time counts as changed
	 * if it was absent and is now set, or if its hour or minute differs. _start is dereferenced
	 * only when a stored start exists, and initialize always sets _start in that case, so the same
	 * holds for _end.
	 */
	private boolean hasDataChanged()
	{
        HDateTime existingStartTime = _pcstate.Visit.getStartTime();
        HDateTime existingEndTime = _pcstate.Visit.getEndTime();
        
		return (existingStartTime == null && _start != null) ||
		       (existingStartTime != null && 
                   (existingStartTime.getHours() != _start.getHours() || existingStartTime.getMinutes() != _start.getMinutes())) ||
		       (existingEndTime == null && _end != null) ||
		       (existingEndTime != null && 
                   (existingEndTime.getHours() != _end.getHours() || existingEndTime.getMinutes() != _end.getMinutes()));

	}
	
	/**
	 * The checks run in order and stop at the first failure, showing one notification each. Start
	 * equal to end passes the order check, because only compareTo greater than 0 is rejected.
	 */
	private boolean isValid()
	{
        if (_start == null)
        {
        	_view.showNotification(MESSAGE_MUSTENTERSTART);
            return false;
        }
        
        if (_end == null)
        {
        	_view.showNotification(MESSAGE_MUSTENTEREND);
            return false;
        }
        
        if (_start.compareTo(_end) > 0)
        {
            _view.showNotification(MESSAGE_ENDMUSTBEGREATERTHANSTART);
            return false;
        }

        // Reached only when both times are set and in order, which is what the overlap test needs.
        return checkVisitTimeOverlap();
    }
	
	/**
	 * Returns false only when the user answers Yes to going back. With no conflict, or any other
	 * answer, it returns true and the save goes ahead.
	 */
	private boolean checkVisitTimeOverlap()
	{
		boolean isOverlap = false;
		Patients1 overlappingVisit = null;
		final int count = _visitlist.size();
		// The !isOverlap condition ends the loop at the first conflicting visit, so only that
		// visit is reported.
		for (int i = 0; !isOverlap && i < count; i++)
		{
			Patients1 curvisit = _visitlist.get(i);
			if (curvisit.getcsvid() == _pcstate.Visit.getCsvID())
				continue;//Skipping same visit
			// A visit missing either time has no interval and cannot conflict.
			if (curvisit.getstarttime() == null || curvisit.getendtime() == null)
				continue;
			// Stored times are times of day (VisitTools.setVisitTimes), put here on their visit's date.
			// Strict comparisons, so touching visits do not conflict: another visit from 9:00 to
			// 10:00 and this one from 10:00 to 11:00 gives no overlap.
			isOverlap = curvisit.getVisitDate().setTimePart(curvisit.getendtime()).compareTo(_start) > 0
					&& curvisit.getVisitDate().setTimePart(curvisit.getstarttime()).compareTo(_end) < 0;
			
			if (isOverlap)
				overlappingVisit = curvisit;
		}
		
		if (isOverlap && overlappingVisit != null)
		{
			final String message = String.format("Times conflict with the %s (%s) visit on %s from %s to %s. Do you want to go back and correct this?",
					overlappingVisit.getFirstName()+" "+overlappingVisit.getLastName(),
					overlappingVisit.getSvcCode(),
					HDateTime.DateFormat_MDY.format(overlappingVisit.getVisitDate()),
					HDateTime.TimeFormat_HM_AMPM.format(overlappingVisit.getstarttime()),
					HDateTime.TimeFormat_HM_AMPM.format(overlappingVisit.getendtime())
				);
			final ResourceString button = _view.showMessageBox(
					message, 
					new ResourceString[]{ResourceString.ACTION_YES,ResourceString.ACTION_NO}, 
					IBaseView.IconType.QUESTION);
			if (ResourceString.ACTION_YES == button)
			{
				return false;//Do not allow overlapping; user opted to reenter times
			}
		}
		return true;
	}
	
	/**
	 * Fills the read-only header from the current visit, patient and episode. The time buttons
	 * show their times only when _start or _end is set, and otherwise keep the view's own text.
	 */
	private void setData()
	{
        _view.setText(LABEL_SVC, _pcstate.Visit.getServiceCode());
        _view.setText(LABEL_VISITDATE, HDateTime.DateFormat_MD.format(_pcstate.Visit.getVisitDate()));
        _view.setText(LABEL_VISITNUMBER, "Visit " + String.valueOf(_pcstate.Visit.getVisitNumber()));
        _view.setImage(ICON_VISITSTATUS, VisitTools.getVisitStatusIconForLists(_pcstate.Visit.getVisitStatus()));
        _view.setVisible(ICON_HAZARDOUS_DRUGS, _pcstate.Patient.hasHazardousDrugs() ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
        _view.setText(LABEL_PATIENTNAME, _pcstate.Patient.getPatientName());
        _view.setText(LABEL_PHONE, _pcstate.Patient.getHomePhone());
        _view.setText(LABEL_BRANCH, "- ".concat(_pcstate.Episode.getBranchCode()));
        _view.setVisible(LABEL_STARTTIME, IBaseView.VisibilityType.GONE); //Start time label is not shown
        
        if (_start != null)
        {
        	_view.setText(BUTTON_SELECT_STARTDATETIME, HDateTime.TimeFormat_HM_AMPM.format(_start));
        }
        
        if (null != _end)
        {
        	_view.setText(BUTTON_SELECT_ENDDATETIME, HDateTime.TimeFormat_HM_AMPM.format(_end));
        }
	}
			
	/**
	 * The first pick takes its date from the visit. Later picks keep the date already in _start
	 * and replace only the hour and minute.
	 */
	private void updateStartTime(HDateTime startTime)
	{
		//Update start time
		if (_start == null)
		{
			_start = _pcstate.Visit.getVisitDate();
		}
		_start = _start.setTimePart(startTime.getHours(), startTime.getMinutes(), 0, 0);
		_view.setText(BUTTON_SELECT_STARTDATETIME, HDateTime.TimeFormat_HM_AMPM.format(_start));
	}
	
	private void updateEndTime(HDateTime endTime)
	{
		//Update end time
		if (_end == null)
		{
			_end = _pcstate.Visit.getVisitDate();
		}
		_end = _end.setTimePart(endTime.getHours(), endTime.getMinutes(), 0, 0);
		_view.setText(BUTTON_SELECT_ENDDATETIME, HDateTime.TimeFormat_HM_AMPM.format(_end));
	}
    
	@Override
	public void onCreated(IBaseView v)
	{
	    super.onCreated(v);
	    // setData runs after super.onCreated, because it writes to _view.
	    setData();
	}

	 @Override
	    public boolean onButtonPressed(int id)
	    {
	        switch (id)
	        {
	        case BUTTON_SELECT_STARTDATETIME:
	        	
        		// The picker gets a copy of _start, or a new HDateTime when no start exists yet. A
        		// null result means nothing was picked, and the start stays as it was.
        		HDateTime startDateTime = _view.pickTime(new HDateTime((_start==null ? new HDateTime() : _start).getTime()), null, null);
        		if (startDateTime != null)
        		{
        			updateStartTime(startDateTime);
        		}
    			return super.onButtonPressed(id);
	    		
	    	case BUTTON_SELECT_ENDDATETIME:
	    		
	    		HDateTime endTime = _view.pickTime(new HDateTime((_end==null ? new HDateTime() : _end).getTime()), null, null);
	    		if (endTime != null)
        			updateEndTime(endTime);
	    		return super.onButtonPressed(id);
	    		
	        // Save and discard return true here and do not fall through to the base handling.
	        case BUTTON_SAVE:
					onSave();
	        	return true;
	        case BUTTON_DISCARD:
	        	close(BasePresenter.ResultCodes.Cancel);
	        	return true;
			default:
				return super.onButtonPressed(id);
	        }
	    }
	   
	@Override
	public void onSave()
	{
        if (!isValid())
            return;
        
        close(BasePresenter.ResultCodes.Save);
	}
		
		 private void close(BasePresenter.ResultCodes resultCode)
	    {
	        // The result code is stored before the view is closed.
	        _resultCode = resultCode.Code;
	        _view.close();
	    }
		 
	 @Override
	    public IBasePresenter.CancelQueryBehavior getCancelBehavior()
	    {
	        // Asks the user to leave, save or stay only when hasDataChanged finds an hour or
	        // minute difference from the stored times.
	        return hasDataChanged() ? IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY :
	            IBasePresenter.CancelQueryBehavior.LEAVE;
	    }
}
