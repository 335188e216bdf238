/*
 * Drives an editable month calendar of visit entries: the model supplies the entries and date
 * bounds, the presenter groups them into one CalendarDayInfo per day in _dayInfo, and the inner
 * ClientCalendarDataAdapter serves those day objects to the grid view. A day click opens a day
 * detail presenter unless multi-select mode is on, in which case clicks toggle day selection. In
 * multi-select mode, weekday header clicks select or clear whole weekday columns. Ending
 * multi-select either clears it directly or hands the selection to a multi-editor child, whose
 * finish clears it. Save can first ask the user to confirm a calculated frequency, then saves the
 * whole model and closes.
 */
package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.business.CalendarDataAdapterBase;
import com.zenlano.business.CalendarDayInfo;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateRange;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.ICalendarDayInfo;
import com.zenlano.interfaces.ICalendarEntry;
import com.zenlano.interfaces.ICalendarPresenter;
import com.zenlano.interfaces.ICalendarView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.interfaces.ICalendarGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseCalendarPresenter extends PCVisitItemBasePresenter implements ICalendarPresenter
{
	private final static int MENU_SAVE                  = 1;
	private final static int MENU_DISCARD               = 2;
	/**
	 * Used both as the view id of the episode dates text and as the button id that toggles
	 * multi-select mode in onButtonPressed.
	 */
	private final static int EPISODE_DATES_TEXT         = 10;

	protected BaseCalendarModel   _model;
		
	private ICalendarGridView _calendarView;
    /**
     * One entry per calendar day, keyed by the time-zeroed date; shared by the presenter and the
     * inner adapter, and holds both the day's entries and its selection flag.
     */
    private final Map<HDateTime,CalendarDayInfo> _dayInfo = new HashMap<HDateTime,CalendarDayInfo>();
    private final CalendarDataAdapterBase _calendarDataAdapter = new ClientCalendarDataAdapter();
        
    private boolean _isVisitUtilizationAvailable              = false;
    private boolean _hasLoadedVisitUtil                       = false;
        
    public BaseCalendarPresenter(PCState state) {
        super(state);
    }
    
    /**
     * The model must be set before initialize runs, because initialize reads the model's calendar
     * entries; no view exists yet, so the refresh in generateDayInfo is skipped.
     */
    public BaseCalendarPresenter(PCState state, BaseCalendarModel model)
    {
        super(state);
        this._model = model;
        _model.setDataAdapter(_calendarDataAdapter);

        initialize();
    }

    private void initialize()
    {
    	_initialized = false;
    	generateDayInfo();
    	_initialized=true;
    }

    /**
     * Existing day objects are kept and only their entry lists are emptied, so selection flags and
     * day names survive a rebuild; each model entry is then filed under its midnight date.
     */
    private void generateDayInfo()
    {
        for( Map.Entry<HDateTime,CalendarDayInfo> entry : _dayInfo.entrySet() )
            entry.getValue().detail().clear();

        for( ICalendarEntry entry : _model.getCalendarEntries() )
            getOrCreateCalendarDayInfo(entry.getTime().setTimePartZero()).add(entry);

    	if( _calendarView != null )
        {
    	    _calendarView.refreshCalendar();
        }
    }
    
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        
        // The view must implement both ICalendarGridView and ICalendarView, since it is cast to
        // each here.
        _calendarView = (ICalendarGridView)_view;
        _calendarView.setTitleBarButtonVisibility(false);
        ((ICalendarView)_view).setCalendarAdapter(_calendarDataAdapter);
        setEpisodeDatesText();      
    }    
    
    public void onMenuSetup()
    {
        _view.setupMenuItem(0,MENU_SAVE, 1,      "Save", 0);
        _view.setupMenuItem(0,MENU_DISCARD, 2,      "Discard", 0);
        
    }
  
    private void clearAllSelections()
    {
        for(CalendarDayInfo calendarDayInfo : _dayInfo.values())
            calendarDayInfo.setSelected(false);
    }
   
    private void onMultiAdd()
    {
        clearAllSelections();        
        _calendarView.setMultiSelectGridMode(ICalendarDayInfo.CalendarMultiSelectMode.EDIT);
    }
    
    /**
     * A finished day detail only needs the grid repainted, while a finished multi-editor also ends
     * multi-select mode and clears the selections.
     */
    public void childFinished(IBasePresenter p) {
        super.childFinished(p);
        if (p instanceof BaseCalendarDayPresenter) {
            _calendarView.refreshCalendar();
        } else if (p instanceof BaseCalendarMultiEditor){
            onMultiSelectFinished(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(int id)
    {
        switch(id)
        {
    		case MENU_SAVE:
    			onSave();
    			break;
    		case MENU_DISCARD:
    			onBackRequested();
    			break;
    		default:
    			return super.onOptionsItemSelected(id);
        }
        return true;
    }
       
    /**
     * Leaves multi-select mode by clearing the adapter's mode, which turns off the check box icons
     * in getDayInfo, then clears every selection and repaints.
     */
    protected void onMultiSelectFinished(final boolean isEscape)
    {
        _calendarDataAdapter.setMultiSelectMode(null);
        clearAllSelections();
        _calendarView.refreshCalendar();
    }

	@Override
    public void onSave() 
	{		
        // Only when the model calculates frequency and has a frequency model is the user asked;
        // any answer other than Yes cancels the save. A frequency that comes out invalid skips the
        // question and the save goes ahead.
        FrequencyModel freqModel = _model.getFrequencyModel();
        if(_model.getCalculatesFrequency() && freqModel != null)
        {
            freqModel.calculateFrequency();
            if(!freqModel.hasInvalidFrequency())
            {
                ResourceString result = _view.showMessageBox(ResourceString.frequency_verification_request.toString(), 
                        freqModel.getDisplayableFrequency(), 
                        new ResourceString[]{ResourceString.ACTION_YES,ResourceString.ACTION_NO}, IBaseView.IconType.QUESTION);
                if(result != ResourceString.ACTION_YES)
                    return;
            }
        }                
		_model.saveAll();
		this.closeView();	
		
	}
	
	

	/**
	 * Midnight ten days before today. Days earlier than this are left out of getDaysInEpisodeWithEvents.
	 */
	private HDateTime getCalendarMinDate() {        
        return new HDateTime().add(Calendar.DAY_OF_MONTH, -10).setTimePartZero();
    }


    @Override
    public void onBackRequested()
    {
        // The change check runs over the entries gathered from every day in _dayInfo; with no
        // changes the view closes without the leave/save/stay question from the base class.
        if(_model.hasChangesInThisSession(getAllCalendarEntries()))     
            super.onBackRequested();
        else
            _view.close();        
    }
    
    @Override
    public void onDiscard()
    {
        _model.reset();
        super.onDiscard();
    }

	@Override
	protected IBasePresenter.CancelQueryBehavior getCancelBehavior() {
		return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
    }		
	    
    @Override
    public void onDayCellClick(HDateTime dateTime)
    {
        // With no multi-select mode a click opens the day's detail view; otherwise it toggles that
        // day's selection and repaints only that cell. The date is used as the map key as passed,
        // unlike getDayInfo, which zeroes the time first.
        if(_calendarDataAdapter.getMultiSelectMode() == null)
        {
            final BaseCalendarDayPresenter calendarDayPresenter = new BaseCalendarDayPresenter(_pcstate, _model, _calendarDataAdapter, 
                                                                                                 dateTime);
            _calendarView.showDetailView(calendarDayPresenter, dateTime);
        }
        else
        {
            final CalendarDayInfo calendarDayInfo = getOrCreateCalendarDayInfo(dateTime);
            calendarDayInfo.setSelected(!calendarDayInfo.isSelected());
            _calendarView.refreshCalendar(dateTime);
        }
    }

    /**
     * A new day object starts editable and takes the first holiday name for that date, if the
     * model returns any, as its day name.
     */
    private CalendarDayInfo getOrCreateCalendarDayInfo(HDateTime dateTime)
    {
        final CalendarDayInfo calendarDayInfo;
        if (_dayInfo.containsKey(dateTime))
            calendarDayInfo = _dayInfo.get(dateTime);
        else {
            calendarDayInfo  = new CalendarDayInfo(dateTime);
            calendarDayInfo.setReadOnly(false);
            _dayInfo.put(dateTime, calendarDayInfo);
            final String[] holidayNames = BaseCalendarModel.getHolidays(dateTime);
            if (holidayNames.length > 0)
                calendarDayInfo.setDayName(holidayNames[0]);
        }
        return calendarDayInfo;
    }
    
    @Override
    public void onDayCellLongClick(HDateTime dateTime)
    {
        
    }   
    
    @Override
    public void onDayOfWeekCellClick(int dayOfWeek)
    {
        // Weekday header clicks do nothing outside multi-select mode. Inside it, the column for
        // the clicked weekday is fully selected or fully cleared across the model's date range.
        if(_calendarDataAdapter.getMultiSelectMode() != null)
        {
            final List<ICalendarDayInfo> dates        = getDateRange();            
            final boolean                isCurrentSelectedState = getCurrentSelectedState(dates,dayOfWeek);
            flipSelectedState(isCurrentSelectedState,dates,dayOfWeek);
            _calendarView.refreshCalendar();
        }
    }

    private List<ICalendarDayInfo> getDateRange()
    {
        return _model.getDays(_model.getMinDate(), _model.getMaxDate());
    }
    
    /**
     * Returns true only when every day in the range that falls on this weekday, on or after the
     * visit date, is already selected; then the flip clears the column, otherwise it selects it.
     */
    private boolean getCurrentSelectedState(List<ICalendarDayInfo> dates, int dayOfWeek)
    {
        for(ICalendarDayInfo calendarDayInfo : dates)
        {
            if(!isChoosen(calendarDayInfo,dayOfWeek))
                return false;
        }
        
        return true;
    }
    
    private void flipSelectedState(boolean isCurrentSelectedState, List<ICalendarDayInfo> dates, int dayOfWeek)
    {
        for(ICalendarDayInfo calendarDayInfo : dates)
        {
            final int calendarDayOfWeek = calendarDayInfo.getDate().getDayOfWeek();
            // The clicked column index is zero-based while getDayOfWeek is compared one-based, so
            // column 0 matches days whose getDayOfWeek is 1. Every day in the range on that
            // weekday is set, whatever its date.
            if(calendarDayOfWeek == dayOfWeek + 1)
            {
                calendarDayInfo.setSelected(!isCurrentSelectedState);
            }
        }
    }
    
    private boolean isChoosen(ICalendarDayInfo calendarDayInfo, int dayOfWeek)
    {
        final int calendarDayOfWeek = calendarDayInfo.getDate().getDayOfWeek();
        // False only for a day that is on the given weekday, is on or after the visit date and is
        // not yet selected; all other days count as already chosen.
        return !(calendarDayOfWeek == dayOfWeek + 1 && (HDate.valueOf(calendarDayInfo.getDate()).isSameDayOrAfter(getVisitDate())) && !calendarDayInfo.isSelected());                
    }
    
    private HDate getVisitDate()
    {
        // Uses the visit date when a visit is open and has a date, and today otherwise.
        return _pcstate.isInVisit() && _pcstate.Visit.getVisitDate() != null ? HDate.valueOf(_pcstate.Visit.getVisitDate()) : HDate.getCurrentDate();
    }
    
    @Override
    public void onViewButtonClick()
    {
    }

    @Override
    public boolean onButtonPressed(int buttonId) 
    {
        switch (buttonId)
        {
            case EPISODE_DATES_TEXT:
                if(_calendarDataAdapter.getMultiSelectMode() == null)
                {
                    onMultiAdd();
                }
                else
                {
                    onMultiSelectFinished();
                }            
                return true;
        }
        return false;
    }

    /**
     * With nothing selected, multi-select mode simply ends. Otherwise the model's multi-edit
     * presenter is started as a child, and multi-select mode stays on until childFinished ends it.
     */
    public void onMultiSelectFinished()
    {
        if(_calendarDataAdapter.getMultiSelectCount() == 0)
        {
            onMultiSelectFinished(true);
            return;
        }
        
        _view.startView(
            _model.getMultiEditorViewType(),
            _model.getMultiEditPresenter(_calendarDataAdapter));
    }

    private void setEpisodeDatesText()
    {
        StringBuilder sb = new StringBuilder("Latest episode: ");
        // A missing minimum or maximum date leaves that side blank, e.g. "Latest episode:  -
        // 05/30/2024" style text with only one date.
        sb.append(_model.getMinDate() != null ? HDateTime.DateFormat_MDY.format(_model.getMinDate()) : "");
        sb.append(" - ");
        sb.append(_model.getMaxDate() != null ? HDateTime.DateFormat_MDY.format(_model.getMaxDate()) : "");
        
        
        _view.setText(EPISODE_DATES_TEXT, sb.toString());
    }
    
    private List<ICalendarEntry> getAllCalendarEntries()
    {
        final List<ICalendarEntry> allCalendarEntries = new ArrayList<ICalendarEntry>();
        for( CalendarDayInfo calendarDayInfo : _dayInfo.values() ) 
        {
            allCalendarEntries.addAll(calendarDayInfo.detail());
        }
        
        return allCalendarEntries;
    }
    
    private class ClientCalendarDataAdapter extends CalendarDataAdapterBase
    {        
        private ICalendarDayInfo.CalendarMultiSelectMode _multiSelectMode = null;
        
        public ClientCalendarDataAdapter(){}
        
        public void setMultiSelectMode(ICalendarDayInfo.CalendarMultiSelectMode mode)
        {    	    	
            _multiSelectMode = mode;
        }
        
        public ICalendarDayInfo.CalendarMultiSelectMode getMultiSelectMode()
        {    	    	
            return _multiSelectMode;
        }
        
        public ICalendarDayInfo getDayInfo(HDateTime dateTime)
        {    	    	
            // Every date the grid asks for gets a day object created in _dayInfo, so the map also
            // holds days outside the episode range that the user has scrolled past.
            final HDateTime date = dateTime.setTimePartZero();
            final CalendarDayInfo calendarDayInfo = getOrCreateCalendarDayInfo(date);
            
            if (_multiSelectMode == null)
                calendarDayInfo.setIcon(0);
            else if (!date.before(_model.getMinDate()) && !date.after(_model.getMaxDate())
                     && _multiSelectMode == ICalendarDayInfo.CalendarMultiSelectMode.EDIT)
                // glyph ids for the selected and unselected check box
                calendarDayInfo.setIcon(calendarDayInfo.isSelected() ? 1053 : 1055);
            else
                calendarDayInfo.setIcon(0);
            
            return calendarDayInfo;
        }
        
        public HDateTime getMinDate()
        {
            return _model.getMinDate();
        }
        
        public HDateTime getMaxDate()
        {
            return _model.getMaxDate();
        }
               
        public HDateTime getViewDate()
        {
            return _model.getDateShown();
        }
        
        public List<HDateRange> getPDGMPeriodDates()
        {
            return Collections.emptyList();
        }
        
        /**
         * Counts selections across all of _dayInfo, not just the episode range;
         * onMultiSelectFinished uses a zero count to skip the editor.
         */
        public int getMultiSelectCount()
        {
            int selected = 0;
            for (CalendarDayInfo calendarDayInfo : _dayInfo.values()) {
                if (calendarDayInfo.isSelected())
                    ++selected;
            }
            return selected;
        }
        
        public List<ICalendarDayInfo> getSelectedCalendarDates()
        {
            List<ICalendarDayInfo> selected = new ArrayList<ICalendarDayInfo>();
            for( CalendarDayInfo calendarDayInfo : _dayInfo.values() ) 
            {
                if (calendarDayInfo.isSelected())
                    selected.add(calendarDayInfo);
            }
            
            // Sorting relies on CalendarDayInfo's own ordering, so the editor receives the days in
            // that order rather than in HashMap order.
            Collections.sort(selected);            
            return selected;
        }

        public List<ICalendarDayInfo> getDaysInEpisodeWithEvents()
        {
            final List<ICalendarDayInfo> activeDays = new ArrayList<ICalendarDayInfo>();
            final HDateTime calendarMinDate = getCalendarMinDate();
            for (Map.Entry<HDateTime,CalendarDayInfo> entry : _dayInfo.entrySet())
            {
                // Days before the cutoff from getCalendarMinDate are left out; the break after the
                // first entry that is not deleted adds each day at most once.
                if (!entry.getKey().before(calendarMinDate))
                {
                    final CalendarDayInfo calendarDayInfo = entry.getValue();
                    for (ICalendarEntry calendarEntry : calendarDayInfo.detail())
                    {
                        if(!calendarEntry.isDeleted())
                        {
                            activeDays.add(calendarDayInfo);
                            break;
                        }
                    }
                }
            }
            
            Collections.sort(activeDays);                        
            return activeDays;
        }

        @Override
        public void setViewDate(HDateTime dateTime)
        {
            _model.setDateShown(dateTime);
        }

        public void onMonthChanged(int i)
        {
        }

            
    }

}
