/*
 * Builds a read-only month calendar of the patient's scheduled visits for the current episode, and
 * sends day taps to a per-day detail report. When the episode has a start date, the constructor
 * builds a CalendarModel from episode-date, schedule-rule and PRN-allotment models. loadCalendar
 * then drops deleted entries and files each remaining one into a per-day CalendarDayInfo, which
 * the inner CalendarDataAdapter caches in _calendarData. onCreated runs after construction: it
 * binds the adapter to the view, writes the episode date text and, for PDGM episodes, loads the
 * period ranges read by both the period text and the adapter. Without a start date no model is
 * built, and onCreated closes the view with a message.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.datasource.CalendarDataSource;
import com.zenlano.android.pc.datasource.PDGMPeriodsDataSource;
import com.zenlano.android.pc.datasource.PRNAllotmentDataSource;
import com.zenlano.business.CalendarDataAdapterBase;
import com.zenlano.business.CalendarDayInfo;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateRange;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.ICalendarDayInfo;
import com.zenlano.interfaces.ICalendarPresenter;
import com.zenlano.interfaces.ICalendarView;
import com.zenlano.pc.business.EpisodeDatesModel;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.grouper.GrouperDataSource;
import com.zenlano.pc.business.grouper.VisitUtilizationHelper;
import com.zenlano.pc.business.patientmeds.PatientMedsBaseDataSource;
import com.zenlano.pc.business.patientmeds.PatientMedsDataSourceFactory;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.calendar.CalendarEpisodeModel;
import com.zenlano.pc.business.presenters.calendar.CalendarModel;
import com.zenlano.pc.business.presenters.calendar.CalendarScheduleRules;
import com.zenlano.pc.business.presenters.calendar.ClientCalendarEntry;
import com.zenlano.pc.business.prnallotment.PRNAllotmentModel;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.PatientCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*******************************************************************************
 * Controller for a clipboard of all the Calendar entries.
 ******************************************************************************/
public class CalendarReportPresenter extends PCBasePresenter implements ICalendarPresenter
{
    /**
     * Holds only non-deleted entries once loadCalendar has run; onDayCellClick filters it by day
     * and onViewButtonClick passes it whole.
     */
    List<PatientCalendar> _calList;
    private ICalendarView _calendarView;
    private CalendarDataAdapter _dataAdapter;
    /**
     * Day cache filled lazily by CalendarDataAdapter.getDayInfo; loadCalendar zeroes the time part
     * of its keys so that entries for one day share one CalendarDayInfo.
     */
    private Map<HDateTime, CalendarDayInfo> _calendarData;
    /**
     * Filled only in onCreated for PDGM episodes and null otherwise, which getPDGMPeriodDates
     * treats as having no periods.
     */
    private Map<Integer, List<HDateRange>> _pdgmMap; 
    
    /**
     * Stays null when the episode has no start date, and getEpisodeEndDate reads it, so end-date
     * logic is usable only on the start-date path.
     */
    CalendarModel _calendarModel = null;
    private boolean _isVisitUtilizationAvailable = false;
    private VisitUtilizationHelper _visitUtilizationHelper = null;
    
    /************************************************************************
     * Ctor
     * @param state -
     *            current state
     ************************************************************************/
    public CalendarReportPresenter(final PCState state)
    {
        super(state);
        
        // The adapter and day map are created before the start-date check because loadCalendar,
        // called inside it, fills days through the adapter.
        _dataAdapter = new CalendarDataAdapter();
        _calendarData = new HashMap<HDateTime, CalendarDayInfo>();
        
        
        if (state.Episode.getSOE() != null)
        {
            // The one EpisodeDatesModel instance is shared by both the episode model and the
            // calendar model below.
            EpisodeDatesModel episodeDatesModel = new EpisodeDatesModel(_pcstate, new PDGMPeriodsDataSource(getDataSource()));
            
            CalendarScheduleRules rules = new CalendarScheduleRules(_db, _pcstate);
            CalendarEpisodeModel calendarEpisodeModel = new CalendarEpisodeModel(_pcstate, null, null, episodeDatesModel);
            
            PRNAllotmentModel prnAllotmentModel = new PRNAllotmentModel(_pcstate, new PRNAllotmentDataSource(getDataSource(),
                    _pcstate.Episode.getEpiID(), _pcstate.Visit.getCsvID(), null));
            
            _calendarModel = new CalendarModel(state, new CalendarDataSource(
                    getDataSource()), rules, calendarEpisodeModel, episodeDatesModel, _dataAdapter, null, prnAllotmentModel);
            
            // Registered on the entry class before loadCalendar creates ClientCalendarEntry
            // instances from the model's data.
            ClientCalendarEntry.setModel(_calendarModel);
            
            loadCalendar();
            
            // Set at the end of construction; setPDGMInfo in onCreated reads this flag.
            _isVisitUtilizationAvailable = isVisitUtilizationAvailable();
        }
   
        
    }
    /**
     * True only when utilization is required, the helper initialized without throwing, and the
     * helper says it is needed; a failed init leaves the helper null, so the result is false.
     */
    private boolean isVisitUtilizationAvailable() 
    {
        boolean require = VisitUtilizationHelper.requireVisitUtilization(_pcstate, _db);
        if (require)
        {
            initializeVisitUtilizationHelper();
        }
        return (require && _visitUtilizationHelper!=null && _visitUtilizationHelper.isVisitUtilizationNeeded());
    }
    /**
     * The helper is assigned to the field only after Initialize returns, so a helper that threw
     * during Initialize is never kept.
     */
    private void initializeVisitUtilizationHelper()
    {
        try {
            PatientMedsBaseDataSource patientMedsDataSource = PatientMedsDataSourceFactory.getInstance(
            		getDataSource(), _pcstate);
            VisitUtilizationHelper visitUtilizationHelper = new VisitUtilizationHelper(_db,
                     _pcstate,
                     patientMedsDataSource,
                     new GrouperDataSource(getDataSource()),
                     new PDGMPeriodsDataSource(getDataSource()));
            visitUtilizationHelper.Initialize();
            _visitUtilizationHelper = visitUtilizationHelper;
        } 
        catch(RuntimeException ex)
        {
            // A failure is reported according to the calendar-validation setting: with it off, the
            // user is asked to answer the OASIS questions and only an info line is logged; with it
            // on, the exception is logged as an error.
            if(!Settings.CALENDAR_VALIDATION.getValueAsBoolean())
            {
                // Guarded because this runs from the constructor, where no view may be attached
                // yet.
                if(_view != null) _view.showMessageBox("In order for the " + 
                        "Visit Utilization Guidance Report to load, " + 
                        "please answer the OASIS questions within Physical Assessment " + 
                        "as this drives data on the report.");
                Logger.info("ClientCalendarPresenter", 
                        "Client has 'Enable Calendar Validations' off!");
            }
            else
            {
                Logger.error("Unable to load VisitUtilization from CalendarReportPresenter", ex);
                if(_view != null) _view.showMessageBox("An error occurred while generating this report. " +
                        "Details of the error have been automatically logged and submitted to Acme Health Systems.");
            }
        }
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        
        if (_pcstate.Episode.getSOE() != null)
        {
            // Assumes the attached view implements ICalendarView.
            _calendarView = (ICalendarView)view;
            _calendarView.setCalendarAdapter(_dataAdapter);
            // Hidden here and hidden again on every month change by the adapter.
            _view.setVisible(ADD_SERVICE_CODES_BUTTON, IBaseView.VisibilityType.INVISIBLE);
            
            setEpisodeDatesText();
            
            if (_pcstate.Episode.isPDGM())
            {
                // Fetched before setPDGMInfo, which returns without output when this map is null
                // or empty.
                _pdgmMap = _calendarModel.getPDGMPeriods();
                setPDGMInfo();
            }
        }
        else
        {
            // Without a start date the model was never built, so the view is closed instead of
            // being populated.
            _view.showMessageBox("The calendar is not available for this episode.");
            _view.close();
        }
    }

    protected HDateTime getEpisodeStartDate()
    {
        return _pcstate.Episode.getSOE();
    }
    
    protected HDateTime getEpisodeEndDate()
    {
        // The end bound is the model's last editable date, not a field of the episode record.
        return _calendarModel.getLastDateEdittable();
    }
    
    private void loadCalendar()
    {
        // Two passes: first drop entries whose transaction type is Delete, then bucket the
        // survivors by day.
        _calList = _calendarModel.getPatientCalendar();
        List<PatientCalendar> tmpList = new ArrayList<PatientCalendar>();
        for (int i = 0; i < _calList.size(); i++)
        {
            PatientCalendar pc = _calList.get(i);
            if(pc.getTranstype() != TransactionType.Delete.Code)
                tmpList.add(pc);
        }
    
        _calList = tmpList;
        for (int i = 0; i < _calList.size(); i++)
        {
            PatientCalendar pc = _calList.get(i);
            HDateTime tempDate = pc.getTimeStamp();
            
            // An entry with no timestamp is logged and left out of every day cell, but stays in
            // _calList.
            if (tempDate == null)
                Logger.warning("Calendar", "Patient Calendar is null from db.");
            else
            {
                // Zeroing the time makes every entry on the same day map to the same key in
                // _calendarData.
                tempDate = tempDate.setTimePartZero();
                
                // getDayInfo creates and caches the day if it is missing, so info is never null
                // here.
                CalendarDayInfo info = ((CalendarDayInfo)_dataAdapter.getDayInfo(tempDate));
                info.add(new ClientCalendarEntry(pc));
            }
        }
    }
    
    /**
     * Clamps today into the episode range: if the range covers days 1 to 60, today as day 10 gives
     * day 10, today before day 1 gives day 1, and today after day 60 gives day 60.
     */
    private HDateTime getInitiateDate()
    {
        HDateTime date = new HDateTime();
        
        // make sure today isnt after the end of the episode
        if (date.isSameDayOrBefore(getEpisodeEndDate()))
        {
            // make sure today is after the beginning of the episode 
            return date.isSameDayOrAfter(getEpisodeStartDate()) ? date : getEpisodeStartDate();
        }
        else
        {
            return getEpisodeEndDate();
        }
    }

    @Override
    public void setDefaultTitle()
    {
        // With no service code the title is "Clients - " followed by the patient name; otherwise "
        // > " and the code are inserted after "Clients".
        _view.setTitle("Clients" +
                (_pcstate.Visit.getServiceCode() == null ? "" : " > " + _pcstate.Visit.getServiceCode()) + 
                " - " + _pcstate.Patient.getPatientName());
    }
    
    @Override
    public void onDayCellClick(HDateTime date)
    {
        List<PatientCalendar> list = new ArrayList<PatientCalendar>();
        // Uses a same-day comparison, so entries match whatever their time of day.
        for (PatientCalendar calData : _calList)
        {
            if (date.isSameDayAs(calData.getTimeStamp()))
                list.add(calData);
        }
        
        if (list.size() > 0)
        {
            // The day presenter receives only this day's entries.
            _view.startViewWithAnimation(ViewTypes.CalendarReport, new CalendarReportDayPresenter(_pcstate, list),
                    3007,
                    3008);
        }
        else
        {
            _view.showNotification("There are no visits scheduled for that day.");
        }
    }
    
    @Override
    public void onDayOfWeekCellClick(int dayOfWeekID)
    {
        //noop
    }

    @Override
    public void onDayCellLongClick(HDateTime date)
    {
        // A long press behaves exactly like a tap.
        onDayCellClick(date);
    }
    
    @Override
    public void onViewButtonClick()
    {
        // Opens the same day report, but with every non-deleted entry in the episode.
        _view.startViewWithAnimation(ViewTypes.CalendarReport, new CalendarReportDayPresenter(_pcstate, _calList),
                3007,
                3008);
    }

    /**
     * Control IDs used with _view.setText and _view.setVisible to address parts of the calendar
     * screen.
     */
    public static final int VIEWALL = 0;
    public static final int EPISODE_DATES_TEXT = 1;
    public static final int ADD_SERVICE_CODES_BUTTON = 10;
    public static final int PERIOD_INFO = 11;
    
    private void setEpisodeDatesText() {
        // A missing start or end date prints as an empty string, so the text still has the form
        // "Latest episode: X - Y".
        String episodeDatesText = String.format("Latest episode: %s - %s", getEpisodeStartDate() != null ? 
                HDateTime.DateFormat_MDY.format(getEpisodeStartDate()) : "",
                getEpisodeEndDate() != null ? HDateTime.DateFormat_MDY.format(getEpisodeEndDate()) : "");
        _view.setText(EPISODE_DATES_TEXT, episodeDatesText);
    }
    
    private void setPDGMInfo() 
    {
        // Period text is shown only when PDGM periods exist and the visit-utilization helper is
        // available.
        if(!Utilities.isNullOrEmpty(_pdgmMap) && _isVisitUtilizationAvailable)
        {
            String pdgmInfo = _calendarModel.getPDGMText(_pdgmMap, _visitUtilizationHelper);
            if(pdgmInfo != null) _view.setText(PERIOD_INFO, pdgmInfo);
        }
    }
    
    public class CalendarDataAdapter extends CalendarDataAdapterBase
    {
        @Override
        public ICalendarDayInfo getDayInfo(HDateTime date)
        {
            // Lazily creates and caches one CalendarDayInfo per date key; later calls return the
            // same object.
            CalendarDayInfo dayInfo = _calendarData.get(date);
            if (dayInfo == null)
            {
                dayInfo = new CalendarDayInfo(date);
                // Read-only status is decided once, when the day is first created, and is not
                // recomputed afterwards.
                setReadOnlyDates(date, dayInfo);
                _calendarData.put(date, dayInfo);
            }
            
            return dayInfo;
        }
        
        private void setReadOnlyDates(HDateTime date, CalendarDayInfo dayInfo)
        {
            if(date == null) 
                return;
            
            // Days before the episode start or after the last editable date become read-only; a
            // missing bound does not restrict that side.
            if((getEpisodeStartDate()!=null && date.before(getEpisodeStartDate())) ||         // Order matters in this if!
                    (getEpisodeEndDate()!=null && date.after(getEpisodeEndDate())))
                dayInfo.setReadOnly(true);                  
        }
        
        @Override
        public HDateTime getViewDate()
        {
            return getInitiateDate();
        }
        
        @Override
        public HDateTime getMaxDate()
        {
            return getEpisodeEndDate();
        }
        
        @Override
        public HDateTime getMinDate()
        {
            // Allows navigating back 120 days before the episode start; setReadOnlyDates marks
            // those earlier days read-only.
            return getEpisodeStartDate().add(Calendar.DAY_OF_MONTH, -120);
        }
        
        @Override
        public void setViewDate(HDateTime value)
        {
            // The view date is always derived from today and the episode bounds, so it cannot be
            // set from outside.
            throw new UnsupportedOperationException();
        }
        
        @Override
        public void onMonthChanged(int newMonth)
        {
            // Keeps the add-service-codes button hidden on every month the user pages to.
            _view.setVisible(ADD_SERVICE_CODES_BUTTON, IBaseView.VisibilityType.INVISIBLE);
        }
        
        @Override
        public List<HDateRange> getPDGMPeriodDates() 
        {
            // Returns the period list stored under key 0, or an empty list when no PDGM periods
            // were loaded.
            if(_pdgmMap == null || _pdgmMap.isEmpty())
                return Collections.emptyList();
            else
                return _pdgmMap.get(0);
        }
    }
}
