/*
 * Builds and drives a home-health visit list screen that groups visits into an optional OASIS-edit
 * alerts group, seven consecutive calendar days starting today, and a trailing overdue group.
 * Construction and every refresh run updateLateVisits, then populatePatientList, which calls
 * loadData to rebuild _infoList from the database, flag each visit with alerts, chips and
 * therapy-reassessment warnings, and reapply the sort the user had chosen per group. The view
 * reads groups and rows through the getListItem* callbacks, and taps, long taps and group
 * expansion are routed back into the onClick/onLongClick/onExpand handlers. Child presenters
 * started from here report back through childFinished, which clears the visit state and reloads
 * the list when needed. A local-date alarm triggers the same reload when midnight passes.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.datasource.HIUDataSource;
import com.zenlano.android.pc.datasource.PDGMPeriodsDataSource;
import com.zenlano.android.pc.datasource.PatientPharmacyActionDataSource;
import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.AgentsQuery;
import com.zenlano.android.pc.db.query.BranchesQuery;
import com.zenlano.android.pc.db.query.ClientCareTypesQuery;
import com.zenlano.android.pc.db.query.DemographicsQuery;
import com.zenlano.android.pc.db.query.DeviceSynchronizationIssuesJoinDSIRQuery;
import com.zenlano.android.pc.db.query.FundingSourceQuery;
import com.zenlano.android.pc.db.query.OasisEditsJoinOasisEditResponsesQuery;
import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.android.pc.db.query.ServiceLinesQuery;
import com.zenlano.android.pc.db.query.VisitClockQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.HAlarmLocalDateChange;
import com.zenlano.core.Logger;
import com.zenlano.core.MapOptions;
import com.zenlano.core.UnsupportedValueException;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateRange;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IAddress;
import com.zenlano.interfaces.IAlarmNotificationListener;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IMapAPI;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.EpisodeDatesModel;
import com.zenlano.pc.business.HIUModel;
import com.zenlano.pc.business.HRecertDataException;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.VisitAlerts;
import com.zenlano.pc.business.VisitTools;
import com.zenlano.pc.business.patientmeds.HazardousDrugsDataSource;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.business.presenters.chips.CarePlanChipManager;
import com.zenlano.pc.business.presenters.login.AccountManagement;
import com.zenlano.pc.business.presenters.medications.PatientPharmacyHelper;
import com.zenlano.pc.business.presenters.oasisedit.OasisEditsPresenter;
import com.zenlano.pc.business.presenters.therapyreassessmentregulation.TherapyReassessmentSummaryReportPresenter2011;
import com.zenlano.pc.business.presenters.therapyreassessmentregulation.TherapyReassessmentSummaryReportPresenter2015;
import com.zenlano.pc.business.therapyreassessmentregulation.TherapyReassessmentHelper;
import com.zenlano.pc.business.therapyreassessmentregulation.TherapyReassessmentManager;
import com.zenlano.pc.business.therapyreassessmentregulation.TherapyReassessmentResult;
import com.zenlano.pc.business.therapyreassessmentregulation.TherapyReassessmentVisitPredictions2011;
import com.zenlano.pc.business.therapyreassessmentregulation.TherapyReassessmentVisitPredictions2015;
import com.zenlano.pc.constants.TherapyDisciplines;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.constants.VisitSortByFields;
import com.zenlano.pc.interfaces.lw.Agents;
import com.zenlano.pc.interfaces.lw.Branches;
import com.zenlano.pc.interfaces.lw.ClientCareTypes;
import com.zenlano.pc.interfaces.lw.Demographics;
import com.zenlano.pc.interfaces.lw.DeviceSynchronizationIssuesJoinDSIR;
import com.zenlano.pc.interfaces.lw.OasisEditsJoinOasisEditResponses;
import com.zenlano.pc.interfaces.lw.Patients1;
import com.zenlano.pc.interfaces.lw.custom.CalendarVisit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the list adapter's data source and as the listener for the local-date-change alarm;
 * every list callback indexes straight into _infoList, so group positions on screen equal
 * positions in that list.
 */
public class PatientListPresenter extends PatientListBasePresenter implements IAlarmNotificationListener
{
    /**
     * Field initializers run after super(pcs) returns, so the _db inherited from the base
     * presenter is already set when these query objects are built.
     */
    protected Patients1Query        _patientsQuery      = new Patients1Query(_db);
    
    protected OasisEditsJoinOasisEditResponsesQuery _oasisEditQuery = new OasisEditsJoinOasisEditResponsesQuery(_db);

    /**
     * Holds the displayed groups in a fixed order: an OasisEditInfo at index 0 only when OASIS
     * edits exist, then seven DayInfo groups for today onward, then one DayInfo with a null date
     * for overdue visits, which is always the last entry after a load.
     */
    protected List<Info>            _infoList           = new ArrayList<Info>(0);

    /**
     * Reloaded on every loadData; checkForDeviceSyncIssues scans it to block opening a visit that
     * has a reported server sync problem.
     */
    protected List<DeviceSynchronizationIssuesJoinDSIR>   _syncIssues        = new ArrayList<DeviceSynchronizationIssuesJoinDSIR>(0);

    private static final int                      DAYS_PER_WEEK       = 7;

    /* Day-of-week IDs for the groups that are not calendar days: the OASIS alerts
     * group comes first in the infoList and the overdue group comes last.
     */
    private static final int                      DAY_OF_WEEK_INVALID = -1;
    private static final int                      DAY_OF_WEEK_ALERTS  = 0;
    private static final int                      DAY_OF_WEEK_OVERDUE = 8;
    /**
     * Created lazily on the first loadData and then reused; loadAlerts is called on every load so
     * the cached alerts follow the database.
     */
    protected VisitAlerts         _visitAlerts        = null;
    /**
     * Once this holds a real value, getSelectedDayOfWeek returns it unchanged, so reloads after a
     * date change or a child screen keep the same weekday expanded even though its group index
     * moves.
     */
    protected int                 _selectedDayOfWeek  = DAY_OF_WEEK_INVALID;   //This will hold the current day of the week, selected by the user in the UI
    /**
     * Set only after construction finishes without an exception; callers check it through isValid
     * before using the presenter.
     */
    protected boolean             _initSuccess        = false;
    /**
     * Together with _selectedVisitStatus, names a visit to scroll to when the view is first
     * created; onCreated clears both after using them so they apply once.
     */
    protected HDateTime           _selectedVisitDate  = null;
    protected com.zenlano.pc.constants.VisitStatus _selectedVisitStatus= null;
    
    /**
     * Passed to every adapter call on the view; the list callbacks ignore the listId they receive,
     * since this presenter serves a single expandable list.
     */
    public static final int       LISTVIEW_ID              = 1;
    public static final int       GROUPVIEW_DAYSHORT_ID    = 2;
    public static final int       GROUPVIEW_VISITCOUNT_ID  = 3;
    public static final int       GROUPVIEW_DATE_ID        = 4;
    
    public static final int       CHILDVIEW_SVCCODE_ID     = 5;
    public static final int       CHILDVIEW_NAME_ID        = 6;
    public static final int       CHILDVIEW_STARTTIME_ID   = 7;
    public static final int       CHILDVIEW_ENDTIME_ID     = 8;
    public static final int       CHILDVIEW_STATUSICON_ID  = 9;
    public static final int       CHILDVIEW_DATE_ID        = 10;
    
    
    //Therapy Reassessment Alerts
    protected HashMap<Integer, List<TherapyReassessmentResult>> _episodeTherapyReassessResultMap = new HashMap<Integer, List<TherapyReassessmentResult>>(0);  //Episode ID, List (one per discipline) that has TherapyReassessment results from the given day.
    /**
     * Makes the OASIS sync prompt in onCreated appear only the first time the view is created, not
     * on later recreations.
     */
    private boolean _firstRun = true;
	/**
	 * Computed once at the end of construction and read only by onCreated; childFinished queries
	 * the database again instead of using this value.
	 */
	private boolean _areAnyOASISComplete = false;
	
    /**
     * Turns a patient's care plan information into the chip alerts shown on the visit row; one
     * instance serves all rows.
     */
    private CarePlanChipManager chipManager = new CarePlanChipManager();
    
    /**
     * The view must be set before commonConstruction runs, because renewOrRefreshFailed shows its
     * message on it and loadData asks getView() for bad-data notifications.
     */
    public PatientListPresenter(IBaseView view, PCState pcs)
    {
        super(pcs);
        super.setView(view);
        commonConstruction(view, pcs, null, null);
    }
    
    /**
     * A PatientListPresenter ctor with additional arguments to select a visit to highlight.
     * @param view
     * @param pcs
     * @param selectedVisitDate
     * @param selectedVisitStatus
     */
    public PatientListPresenter(IBaseView view, PCState pcs, HDateTime selectedVisitDate, com.zenlano.pc.constants.VisitStatus selectedVisitStatus)
    {
        super(pcs);
        super.setView(view);
        commonConstruction(view, pcs, selectedVisitDate, selectedVisitStatus);
    }
    
    /**
     * Runs the first load in a fixed order: store the visit to highlight, warn if the last
     * database renew failed, mark late visits, build the groups, then start watching for local
     * date changes. Any exception leaves _initSuccess false and is only logged, so the owner must
     * check isValid.
     */
    private void commonConstruction(IBaseView view, PCState pcs, HDateTime selectedVisitDate, com.zenlano.pc.constants.VisitStatus selectedVisitStatus)
    {
        try
        {
            _selectedVisitDate = selectedVisitDate;
            _selectedVisitStatus = selectedVisitStatus;
            // The return value is ignored here: a failed renew only shows an error box, and
            // loading continues anyway.
            renewOrRefreshFailed(view);
            // Late statuses are updated before reading visits so that the overdue group and the
            // status icons reflect the current date.
            _patientsQuery.updateLateVisits();
            populatePatientList();

            // The watcher is created after the list exists, because its callback rebuilds the list
            // through onDateChange.
            _dateWatcher = new HAlarmLocalDateChange(this, BusinessApplication.getApplication().getBusinessThread());
            
            _initSuccess = true;
    		// Checked after the list is loaded so that onCreated can decide whether to prompt for
    		// a sync on first display.
    		_areAnyOASISComplete = areAnyOASISEditsComplete();
        }
        catch(Exception ex)
        {
            Logger.error(logTag(), ex);
            _initSuccess = false;
        }
    }
    
    /**
     * True only when commonConstruction completed; a false value means the list may be empty or
     * partly built.
     */
    public boolean isValid()
    {
        return _initSuccess;
    }
    
	/**
	 * The numeric arguments are menu ids and ordering values understood by the view; the Sync
	 * entry uses 1, which popOasisSyncDialog later selects, and the IDG Meetings entry uses 18,
	 * whose visibility setUpOptionsMenuState updates.
	 */
	private void setUpOptionsMenu()
    {
		//Main menu
		_view.setupMenuItem(0, 1, 0, "Sync", 3001);
        _view.setupMenuItem(0, 2, 0, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
        _view.setupMenuItem(0, 18, 0, "IDG Meetings", 0, true, _pcstate.Agent.hasIdgRole());
        _view.setupMenuItem(0, 3, 0, "Agent", 3003);
        _view.setupMenuItem(0, 4, 0, "Reference", 3004);
        _view.setupMenuItem(0, 5, 0, "Maintenance", 3005);
        _view.setupMenuItem(0, 15, 0, "Upload Log File", 0);
        
        //Agent sub - menu
        _view.setupSubMenuItem(3, 0, 6, 0, "Non Visit Activity");
        _view.setupSubMenuItem(3, 0, 7, 0, "Time Tracker");
        // The Dashboard submenu entry exists only when the worker dashboard setting is on at menu
        // setup time.
        if(Settings.ENABLEWORKERDASHBOARD.getValueAsBoolean())
        {
            _view.setupSubMenuItem(3, 0, 8, 0, "Dashboard");
        }
        //GPS Test View
        _view.setupSubMenuItem(3, 0, 9, 0, "GPS Reading");
        
        //Reference sub - menu
        _view.setupSubMenuItem(4, 0, 14, 0, "About PointCare");
        _view.setupSubMenuItem(4, 0, 10, 0, "Physicians");
        // Facilities is listed only when selective database refresh is enabled, and Teaching
        // Guides only when guides are present on the device.
        if (Settings.FORCE_DB_SELECTIVE_REFRESH.getValueAsBoolean())
            _view.setupSubMenuItem(4, 0, 17, 0, "Facilities");
        _view.setupSubMenuItem(4, 0, 11, 0, "Service Codes");
        if (TeachingGuidesPresenter.teachingGuidesArePresent())
            _view.setupSubMenuItem(4, 0, 12, 0, "Teaching Guides");
    }
	
	/**
	 * Re-evaluates only the IDG Meetings entry (id 18) after a sync or maintenance, since the
	 * agent's IDG role can change when data is refreshed.
	 */
	private void setUpOptionsMenuState()
	{
		_view.setMenuItemVisible(18, _pcstate.Agent.hasIdgRole());
	}
    
	/**
	 * Rebuilds _infoList and then sorts only the group the user has selected; other groups are
	 * sorted inside loadData only when they had a saved sort preference.
	 */
	public void populatePatientList()
    {
        loadData();
        _selectedDayOfWeek = getSelectedDayOfWeek();
        if (_selectedDayOfWeek != DAY_OF_WEEK_INVALID)
        {
            // The selected weekday is translated to a list position; with an OASIS group present,
            // today's group is at index 1 instead of 0.
            int selectedDayIndex = getDayIndex(_selectedDayOfWeek);
            final Info info = _infoList.get(selectedDayIndex);
            info.sortData();
        }
    }
    
    /**
     * Determine the numeric day of week that should be selected.
     * 
     * @return the numeric day of week ID that should be selected.
     */
    protected int getSelectedDayOfWeek()
    {
        // If member variable already contains a valid value, return that.
        if (_selectedDayOfWeek != DAY_OF_WEEK_INVALID)
        {
            return _selectedDayOfWeek;
        }

        // Without a selected visit date, use today.
        if (_selectedVisitDate == null)
        {
            return getToday().getDayOfWeek();
        }
        
        // A selected date before today belongs to the overdue group.
        if (_selectedVisitDate.compareTo(getToday()) < 0 )
        {
            return DAY_OF_WEEK_OVERDUE;
        }

        // Check to see if the selectedDate matches any day in the currently
        // displayed calendar.
        for (Info info : _infoList)
        {
            // OASIS and overdue groups carry a null date and are skipped, so only the seven
            // calendar groups can match.
            if (info.getDate() != null)
            {
                if (info.getDate().isSameDayAs(_selectedVisitDate))
                {
                    return info.getDate().getDayOfWeek();
                }
            }
        }
        
        // A selected date later than the last calendar group, for example eight days ahead, falls
        // back to today's group.
        return getToday().getDayOfWeek();
    }
    
    /**
     * Get the index of the given day of week in the member variable infoList.
     * 
     * @param dayOfWeek the numeric day of week ID to find.
     * @return the index of the given day of week in infoList.
     */
    private int getDayIndex(int dayOfWeek)
    {
        // Index 0 is the alerts group only when OASIS edits exist; onCreated asks for this index
        // only after doOASISAlertsExist returned true.
        if(dayOfWeek == DAY_OF_WEEK_ALERTS)
        {
            return 0;
        }
        if(dayOfWeek == DAY_OF_WEEK_OVERDUE)
        {
            // The overdue group is appended last in loadData, so its position is the list size
            // minus one whether or not the OASIS group is present.
            return _infoList.size() - 1;
        }

        // Only DayInfo groups are matched by weekday; the overdue group is also a DayInfo but was
        // handled above, and getDate on it would be null.
        for (int i = 0, size = _infoList.size(); i < size; i++)
        {
            if (_infoList.get(i) instanceof DayInfo)
            {
                if (_infoList.get(i).getDate().getDayOfWeek() == dayOfWeek)
                {
                    return i;
                }
            }
        }

        // Returned when no calendar group falls on the requested weekday; callers pass the value
        // straight to the view or to _infoList.get.
        return -1;
    }

    /**
     * Rebuilds every group in one pass: purge soft-deleted OASIS edits, reload visit alerts,
     * remember each group's sort, recreate the OASIS, seven day and overdue groups, reload sync
     * issues, then compute therapy reassessment flags, which need the new groups. Chips are
     * attached in the finally block.
     */
    private void loadData()
    {
        try
        {
            //Delete soft deleted oasis edits from local db
            _db.beginTransaction();
            OasisEditsJoinOasisEditResponsesQuery query = new OasisEditsJoinOasisEditResponsesQuery(_db);
            query.deleteSoftDeleted();
        }
        finally
        {
            // The purge runs in its own transaction, committed in finally so the transaction is
            // closed even when the delete throws.
            _db.commitTransaction();
        }
        
        try
        {
            _db.beginTransaction();
            if (_visitAlerts == null)
                _visitAlerts = new VisitAlerts(_db);
            
            _visitAlerts.loadAlerts();
            
            // Store our sorting preferences from the current date selections so that we can
            // reapply the user's selections after the data is refreshed.
            Map<HDateTime, VisitSortByFields> sortPrefs = new HashMap<HDateTime, VisitSortByFields>();
            // Groups with a null date (OASIS and overdue) both land here; the overdue group is
            // last in the list, so its sort is the value kept.
            VisitSortByFields overdueSortPref = null;
            for (Info info : this._infoList)
            {
                if (info.getDate() != null)
                {
                    sortPrefs.put(info.getDate(), info.getSort());
                }
                else
                {
                    overdueSortPref = info.getSort();
                }
            }
            
            // Cleared only after the sort preferences were copied out, because those preferences
            // live on the old group objects.
            _infoList.clear();
            
            // The OASIS group is inserted only when edits exist, and firstDayOfCalendarIndex
            // shifts the seven calendar groups to start at index 1 in that case.
            OasisEditInfo oasisInfo = new OasisEditInfo(_oasisEditQuery.getAllDistinctOasisEdits());
            int firstDayOfCalendarIndex = 0;
            if(oasisInfo.getListSize() > 0)
            {
                _infoList.add(0, oasisInfo);
                firstDayOfCalendarIndex++;
            }
            
            int dayIndex = firstDayOfCalendarIndex;
            // endIndex is seven past the first calendar index, so the loop always builds exactly
            // DAYS_PER_WEEK calendar groups.
            int endIndex = firstDayOfCalendarIndex + DAYS_PER_WEEK;
                
            for( ; dayIndex < endIndex ; dayIndex++)
            {
                // The first calendar group uses today with zero time; each later group is derived
                // with add(5, n), where n is its distance from the first calendar index, e.g. n =
                // 3 for the fourth group.
                HDateTime today = getToday().setTimePartZero();
                HDateTime date = today;
                if(dayIndex > firstDayOfCalendarIndex)
                    date = today.add(5, dayIndex - firstDayOfCalendarIndex);
                
                //get from db
                DayInfo info = new DayInfo(date, _patientsQuery.loadByVisitDate(date));
                // A new DayInfo starts with a null sort, so this applies start-time ascending to
                // today's group on every load; a saved preference for that date, applied below,
                // replaces it.
                if(info.getSort() == null && info.getDate().equals(getToday()))   //Default the date to this value ONLY once if the date is today
                    info.setSort(VisitSortByFields.STARTTIME_ASC);

				// Visits with an unknown status code are dropped from the group; the user is
				// notified once per affected group when a view is attached.
				if( getView() != null && !info.validateAndRemoveInvalidVisits()){
					getView().showNotification(MESSAGE_VISITS_HIDDEN_BECAUSE_OF_BAD_DATA);
				}
				
                // Alert flags are set on the group's visit list before sorting so that flags
                // travel with the visit objects.
                setAlertFlags(info._visitlist);

                // Preferences are keyed by the group's date, so a sort chosen for tomorrow is
                // reapplied to tomorrow's group after a refresh, but is lost once the date rolls
                // past it.
                VisitSortByFields sortPref = sortPrefs.get(date);
                if (sortPref != null)
                {
                    info.setSort(sortPref);
                    info.sortData();
                }
                
                _infoList.add(dayIndex, info);
            }
            
            //Late Date Range
            DayInfo info = new DayInfo(null, _patientsQuery.loadVisitsPriorToDate(getToday()));
			// The overdue group receives the same bad-data check and alert flags as the calendar
			// groups.
			if( getView() != null && !info.validateAndRemoveInvalidVisits()){
				getView().showNotification(MESSAGE_VISITS_HIDDEN_BECAUSE_OF_BAD_DATA);
			}
            
            setAlertFlags(info._visitlist);

            // Reapply the user's sort preference, if there was one.
            if (overdueSortPref != null)
            {
                // Unlike the calendar groups, the overdue group gets no default sort; it is sorted
                // only when the user had picked an order before the refresh.
                info._sort = overdueSortPref;
                info.sortData();
            }
            
            // Appending at size() keeps the invariant that the overdue group is always the last
            // group.
            _infoList.add(_infoList.size(), info);
            
            DeviceSynchronizationIssuesJoinDSIRQuery syncIssuesQuery = new DeviceSynchronizationIssuesJoinDSIRQuery(_db);
            // Sync issues are refreshed with the visits so that a newly reported problem blocks
            // the matching visit right after a sync.
            _syncIssues = syncIssuesQuery.loadByDeviceSynchronizationIssuesJoinDSIR();

            // Must run after all groups exist, because the therapy lookups below search _infoList
            // for each episode's visits.
            determineTherapyReassessment();
        }
        finally
        {
            // Runs in finally, so rows that were already loaded get their care plans and chip
            // alerts even if a later step threw.
            checkChips(_infoList);
            _db.commitTransaction();
        } 
    }

    /**
     * OasisEditInfo returns an empty patient list, so only visit groups produce care-type queries
     * and chip alerts.
     */
    private void checkChips(List<Info> infoList) {
        for (Info info : infoList) {

            for (int index = 0; index < info.getListPatients().size(); index++) {
                Patients1 pat = info.getListPatients().get(index);
                getCareType(pat);
                setAlertChips(pat);
            }
        }
    }

    /**
     * Adds the episode's care types to the visit; a null result from the query leaves the visit's
     * care plans untouched.
     */
    private void getCareType(Patients1 patient) {
        ClientCareTypesQuery ccQuery = new ClientCareTypesQuery(_db);

        List<ClientCareTypes> careTypesList = ccQuery.loadByClientCareTypesEpiid(patient.getepiid());
        if (careTypesList != null) {
            patient.addCarePlans(careTypesList);
        }
    }

    /**
     * Must run after getCareType, because the chip manager reads the care plan information that
     * call added.
     */
    private void setAlertChips(Patients1 patient) {

        patient.setChipAlerts(chipManager.checkAlerts(patient.getCarePlanInfo()));
    }
    
    /**
     * Rebuilds the episode-to-results map and applies row flags for each enabled rule set. When
     * both settings are on, the 2015 pass runs first and the 2011 pass then replaces the map entry
     * for any episode it also computes, and the second flag pass walks both rule sets' entries.
     */
    protected void determineTherapyReassessment()
    {
        _episodeTherapyReassessResultMap.clear();
        
        if (Settings.ENABLETHERAPYREASSESSMENT2015.getValueAsBoolean())
        {
            calculateTherapyReassessment2015();
            setTherapyReassessmentAlertsFlag(_episodeTherapyReassessResultMap);
        }
        if (Settings.ENABLETHERAPYREASSESSMENT.getValueAsBoolean())
        {
            calculateTherapyReassessment2011();
            setTherapyReassessmentAlertsFlag(_episodeTherapyReassessResultMap);
        }
    }
    
    /**
     * Calculate for 2011 rules
     */
    private void calculateTherapyReassessment2011()
    {
    	// For each episode with a scheduled therapy visit, picks a reference visit, builds a
    	// reassessment manager from it, stores predictions when the reference visit is today or
    	// later, and numbers the episode's therapy visits on the calendar.
    	Patients1Query pquery = new Patients1Query(_db);
        int[] episodesHavingTherapyVisit = pquery.getEpisodeHavingHHTherapyVisitScheduled();
        
        //For each episode having at least one therapy visit,
        for (int i = 0; i < episodesHavingTherapyVisit.length; i++)
        {
        	//Find the first therapy visit scheduled
            Patients1 patTherapyVisit = findFirstTherapyVisitScheduledForTodayOrFuture(episodesHavingTherapyVisit[i]);
            // An episode with therapy visits only in the overdue group falls back to its overdue
            // visit, which still gets visit numbering below but no stored predictions.
            if (patTherapyVisit == null)
            {
                patTherapyVisit = findFirstTherapyVisitScheduled(episodesHavingTherapyVisit[i]);
                if (patTherapyVisit == null)
                    continue;   //There are no therapy visits scheduled
            }
            
            //Create the TherapyReassessmentManager 
            TherapyReassessmentManager manager = new TherapyReassessmentManager(_db,
                    patTherapyVisit.getPatientID(),
                    patTherapyVisit.getepiid(),
                    patTherapyVisit.getnewepiid(),
                    patTherapyVisit.getStartOfEpisode(),
                    patTherapyVisit.getStartOfEpisode(),
                    patTherapyVisit.getEndOfEpisode(),
                    getToday(),
                    Utilities.toBoolean(patTherapyVisit.getIsRural()),
                    false);
            
            // When the reminder is disabled for the episode, neither predictions nor therapy visit
            // numbers are set for it.
            boolean isTherapyReassessEnabled = manager.isTherapyReassessmentReminderEnabled();  //Make sure therapy reassessment reminder is enabled.
            if (isTherapyReassessEnabled)
            {
                if (patTherapyVisit.getVisitDate().compareTo(getToday()) >= 0) //the future or today
                {
                    TherapyReassessmentVisitPredictions2011 prediction = new TherapyReassessmentVisitPredictions2011(manager);
                    // A null result list leaves the episode out of the map, so no reassessment
                    // flags are set on its rows.
                    List<TherapyReassessmentResult> resultList = prediction.calculate13th19thAnd30DayRequirementsForAllDisciplines();
                    if (resultList != null)
                        _episodeTherapyReassessResultMap.put(episodesHavingTherapyVisit[i], resultList);
                }
                
                //Now determine the right therapy visit number on the calendar
                List<CalendarVisit> visits = manager.getTherapyVisitListFor13th19th();
                // Numbering is applied whether or not predictions were stored, so overdue therapy
                // visits still show their visit number.
                setTherapyVisitNumber(visits, episodesHavingTherapyVisit[i]);
            }
        }
    }
    
    /**
     * Calculate for 2015 rules
     */
    private void calculateTherapyReassessment2015()
    {
        // Follows the same steps as the 2011 calculation with the 2015 episode query and 30-day
        // predictions, but does not set therapy visit numbers.
        Patients1Query query = new Patients1Query(_db);
        int[] episodesHavingTherapyVisit = query.getEpisodeHavingHHTherapyVisitScheduled2015();
        
        for (int i = 0; i < episodesHavingTherapyVisit.length; i++)
        {
            Patients1 therapyVisitPatient = findFirstTherapyVisitScheduledForTodayOrFuture(episodesHavingTherapyVisit[i]);
            if (therapyVisitPatient == null)
            {
                therapyVisitPatient = findFirstTherapyVisitScheduled(episodesHavingTherapyVisit[i]);
                if (therapyVisitPatient == null)
                    continue;
            }

            TherapyReassessmentManager manager = new TherapyReassessmentManager(_db,
                    therapyVisitPatient.getPatientID(),
                    therapyVisitPatient.getepiid(),
                    therapyVisitPatient.getnewepiid(),
                    therapyVisitPatient.getStartOfEpisode(),
                    therapyVisitPatient.getStartOfEpisode(),
                    therapyVisitPatient.getEndOfEpisode(),
                    getToday(),
                    Utilities.toBoolean(therapyVisitPatient.getIsRural()),
                    false);
            
            if (manager.isTherapyReassessmentReminderEnabled())
            {
                if (therapyVisitPatient.getVisitDate().compareTo(getToday()) >= 0) // the future or today
                {
                    TherapyReassessmentVisitPredictions2015 prediction = new TherapyReassessmentVisitPredictions2015(manager);
                    List<TherapyReassessmentResult> resultList = prediction.calculate30Day2015RequirementsForAllDisciplines();
                    if (resultList != null)
                        _episodeTherapyReassessResultMap.put(episodesHavingTherapyVisit[i], resultList);
                }
            }
        }
    }
    
    /**
     * Copies the visit number from the manager's calendar visit list onto every loaded row of the
     * episode whose discipline is a therapy discipline and whose csvid is found in that list; rows
     * not found keep their current number.
     */
    private void setTherapyVisitNumber(List<CalendarVisit> listOfCalendarVisits, int episodeID)
    {
        //Go through each patient's visit in the patient list and set the correct Therapy Visit Number for this episode.
        for (Info info : _infoList)
        {
            List<Patients1> list = info.getListPatients();
            for(Patients1 patient : list)
            {
                if (patient.getepiid().equals(episodeID))
                {
                    TherapyDisciplines therapyDiscipline = TherapyDisciplines.findByCode(patient.getDiscipline());
                    if (therapyDiscipline != null)  //then, we have a therapy visit
                    {
                        CalendarVisit calendarVisit = TherapyReassessmentHelper.findVisit(listOfCalendarVisits, patient.getcsvid());
                        if (calendarVisit != null)
                            patient.setTherapyVisitNumber(calendarVisit.getVisitNumber());
                    }
                }
            }
        }
    }
    
    /**
     * Find the first(next) scheduled future therapy visit for the given episode 
     * with respect to today or the future.
     *  
     * @param episodeID
     * @return The Next Therapy Visit. Or NULL
     */
    private final Patients1 findFirstTherapyVisitScheduledForTodayOrFuture(int episodeID)
    {
        // Groups are searched in list order, today first, so the returned visit is the episode's
        // earliest therapy visit dated today or later.
        for (Info info : _infoList)    //The DayInfo list that was already fetched from the database.
        {
            // The null-date check skips both the OASIS group and the overdue group.
            if (info.getDate() != null && info.getDate().compareTo(getToday()) >= 0)
            {
                List<Patients1> list = info.getListPatients();
                for(Patients1 patient : list)
                {
                    if (patient.getepiid().equals(episodeID))
                    {
                        TherapyDisciplines therapyDiscipline = TherapyDisciplines.findByCode(patient.getDiscipline());
                        if (therapyDiscipline != null)
                            return patient;
                    }
                }
            }
        }

        return null;
    }
    
    /**
     * Find the first therapy visit scheduled for the given episode
     * in any of the loaded groups, including overdue visits.
     * 
     * @param episodeID
     * @return The First Therapy Visit if there is one. Or NULL
     */
    private final Patients1 findFirstTherapyVisitScheduled(int episodeID)
    {
        // Callers use this only after the today-or-future search failed, so in practice a match
        // comes from the overdue group.
        for (Info info : _infoList)    //The DayInfo list that was already fetched from the database.
        {
            List<Patients1> list = info.getListPatients();
            for(Patients1 patient : list)
            {
                if (patient.getepiid().equals(episodeID))
                {
                    TherapyDisciplines therapyDiscipline = TherapyDisciplines.findByCode(patient.getDiscipline());
                    if (therapyDiscipline != null)
                        return patient;
                }
            }
        }

        return null;
    }
    
    /**
     * For each episode in the map, flags its rows dated today or later; each row takes the first
     * result whose discipline code matches its own, ignoring case, and overdue rows are never
     * flagged.
     */
    private void setTherapyReassessmentAlertsFlag(HashMap<Integer, List<TherapyReassessmentResult>> resultMap)
    {
        Set<Map.Entry<Integer, List<TherapyReassessmentResult>>> mapEntrySet = resultMap.entrySet();
        Iterator<Map.Entry<Integer, List<TherapyReassessmentResult>>> iter = mapEntrySet.iterator();
        while (iter.hasNext())
        {
            Map.Entry<Integer, List<TherapyReassessmentResult>> entry =  iter.next();
            List<TherapyReassessmentResult> resultList = entry.getValue();
    
            for (Info info : _infoList)   //The DayInfo list that was already fetched from the database.
            {
                if (info.getDate() != null && info.getDate().compareTo(getToday()) >= 0)
                {
                    List<Patients1> list = info.getListPatients();
                    for(Patients1 patient : list)
                    {
                        if (patient.getepiid().equals(entry.getKey()))
                        {
                            for (TherapyReassessmentResult result : resultList)
                            {
                                if (result.DisciplineCode.equalsIgnoreCase(patient.getDiscipline()))
                                {
                                    setIsTherapyReassessmentVisit(result, patient);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Checks the 13th-visit, 19th-visit, 30-day and 2015 30-day warnings in that order and sets
     * only the first that applies, so a visit due for both a 13th and a 30-day reassessment shows
     * the 13th-visit text. Returns false when none applies.
     */
    private boolean setIsTherapyReassessmentVisit(TherapyReassessmentResult result, Patients1 patient)
    {
    	if (result.show13thWarningText(patient.getcsvid()))
    	{
    		patient.Is13thTherapyReassess = true;
    		patient.TherapyReassessAlertText = result.get13thReassessmentWarningText(patient.getcsvid());
    		return true;
    	}
    	else if (result.show19thWarningText(patient.getcsvid()))
    	{
    		patient.Is19thTherapyReassess = true;
    		patient.TherapyReassessAlertText = result.get19thReassessmentWarningText(patient.getcsvid());
    		return true;
    	}
    	else if (result.show30DayWarningText(patient.getcsvid()))
    	{
    		patient.Is30DayTherapyReassess = true;
    		patient.TherapyReassessAlertText = result.get30DayReassessmentWarningText(patient.getcsvid());
    		patient.LastTherapyReassessDate = result.VisitCountManager.getlastassessmentdate();
    		patient.LastTherapyReassessDatePlus29 = patient.LastTherapyReassessDate;
    		patient.LastTherapyReassessDatePlus29 = patient.LastTherapyReassessDatePlus29.add(5, 29);
    		return true;
    	}
    	else if(result.show30DayWarningText2015(patient.getcsvid()))
    	{
    		patient.Is30DayTherapyReassess2015 = true;
    		patient.TherapyReassessAlertText = result.get30DayReassessmentWarningText2015(patient.getcsvid());
    		patient.LastTherapyReassessDate = result.VisitCountManager.getlastassessmentdate();
    		patient.LastTherapyReassessDatePlus30 = patient.LastTherapyReassessDate;
    		patient.LastTherapyReassessDatePlus30 = patient.LastTherapyReassessDatePlus30.add(5, 30);
    		return true;
    	}
    	else
    	    return false;
    }
    
    /**
     * Sets the visit, patient program, pharmacy and hazardous drug flags on every visit in the
     * list; _visitAlerts must already be loaded, which loadData does before calling this.
     */
    private void setAlertFlags(List<Patients1> list)
    {
        PatientPharmacyHelper helper = new PatientPharmacyHelper(
                new PatientPharmacyActionDataSource(getDataSource()));

        for(int i = 0; i < list.size(); i++)
        {
            Patients1 pat = list.get(i);
            // HasVisitAlert is true when any one of the four episode alert sources applies;
            // onClickVisitRow later fetches each of them separately.
            pat.HasVisitAlert = _visitAlerts.hasVisitAlert(pat.getepiid()) || _visitAlerts.hasPhysicianProtocol(pat.getepiid())
            		|| _visitAlerts.hasFacilityProtocol(pat.getepiid()) || _visitAlerts.hasClientSnapshot(pat.getepiid(), pat.getSvcCode());
            pat.HasPatientProgramAlert = _visitAlerts.hasPatientPrograms(pat.getcsvid(), pat.getepiid());
            pat.HasPharmacyAlert = helper.shouldDisplayNudge(
                pat.getPatientID(), pat.getcsvid(), VisitFormat.getVisitFormat(pat.getPointcareFormat()));
            
            // The hazardous drug check is built per visit: drugs are looked up by patient, while
            // the reference time comes from the episode's HIU model.
            BaseDataSource dataSource = getDataSource();
            final HazardousDrugsModel hazardousDrugsModel = 
                new HazardousDrugsModel(new HazardousDrugsDataSource(dataSource, pat.getPatientID()));

            final HIUModel hiuModel = new HIUModel(new HIUDataSource(dataSource, pat.getepiid().intValue()));        

            pat.setHasHazardousDrugsWarning(hazardousDrugsModel.displayHazardousDrugsWarning(hiuModel.getCurrentDateTime()));
        }
    }
    
    /**
     * Driven by a stored setting rather than the current state, so the error box appears on each
     * call until that setting is cleared. Returns true when it showed the error.
     */
    private boolean renewOrRefreshFailed(IBaseView view)
    {
        if(Settings.DB_RENEWFAILURE.getValueAsBoolean())
        {
            view.showMessageBox(ResourceString.LASTRENEWREFRESHEFAILED.toString(), IBaseView.IconType.ERROR);
            return true;
        }
        return false;
    }
    
    /**
     * Decides which visit action screen to open for the visit already loaded into pcs, based on
     * its status and the group's date. Accepted visits may start only within the accept window,
     * pending visits on any day, and other statuses only today or from the overdue group.
     */
    private void showPatientListAction(PCState pcs, Info info)
    {
        if(renewOrRefreshFailed(_view))
            return;
        
        // A null group date means the overdue group; visits from there skip the date window
        // checks.
        boolean isOverdue = (info.getDate() == null);
        HDateTime date = (!isOverdue ? info.getDate() : null);
        
        ViewTypes activity = null;
        
        com.zenlano.pc.constants.VisitStatus status = pcs.Visit.getVisitStatus();
        
        boolean  isSelectedDateToday= (date != null && date.isSameDayAs(getToday()));
        
        // Build acceptance date range
        HDateRange dateCanAcceptRange = new HDateRange(new HDateTime().setTimePartZero(),
                                                       new HDateTime().setTimePartZero());
        // The range starts as today to today and is widened only for dated groups. Example: with
        // ACCEPTDAYSINADVANCE set to 3 the end becomes today.add(5, 3), while a value of 0 or less
        // keeps the window at today alone.
        if (!isOverdue)
        {
            calculateDateCanAcceptRange(dateCanAcceptRange);
        }
        
        //Check status and date to determine if activity can be started
        if(isSelectedDateToday || isOverdue || date == null || 
                (status == com.zenlano.pc.constants.VisitStatus.Pending || status == com.zenlano.pc.constants.VisitStatus.Paused
                        || status == com.zenlano.pc.constants.VisitStatus.Incomplete
                        || (status == com.zenlano.pc.constants.VisitStatus.Accepted && date.compareTo(dateCanAcceptRange.getStart()) >= 0 && date.compareTo(dateCanAcceptRange.getEnd()) <= 0)))
        {
            // Reached only when the gate above passed. Pending, Paused and Incomplete visits pass
            // on any date, while an Accepted visit on a later day passes only inside the accept
            // window.
            switch(pcs.Visit.getVisitStatus())
            {
                // An Accepted visit dated after today gets the future-visit action screen; one
                // dated today or overdue gets the regular one.
                case Accepted:
                    //If visit is in the future as compared to today.
                    if (!isOverdue && date != null && date.compareTo(getToday()) > 0)
                    {
                        activity = ViewTypes.PatientListActionVisitAcceptedFuture;
                    }
                    else
                        activity = ViewTypes.PatientListActionVisitAccepted;
                    break;
                case Incomplete:
                case Paused:
                    activity = ViewTypes.PatientListActionVisitInProgress;
                    break;
                case Late:
                    activity = ViewTypes.PatientListActionVisitLate;
                    break;
                case Complete:
                    activity = ViewTypes.PatientListActionVisitCompleted;
                    break;
                // Pending visits outside today and outside the accept window open the future
                // variant. Example: with a window of today only, a pending visit two days ahead
                // opens PatientListActionVisitPendingFuture.
                case Pending:
                    
                    if (!isSelectedDateToday && (isOverdue || date == null || date.compareTo(dateCanAcceptRange.getStart()) < 0 || date.compareTo(dateCanAcceptRange.getEnd()) > 0))
                        activity = ViewTypes.PatientListActionVisitPendingFuture;
                    else
                        activity = ViewTypes.PatientListActionVisitPending;
                    
                    break;
                // Other statuses leave activity null, and no screen is opened.
                default:
                    break;
            }
        }
        else
        {
            // Shown when the gate fails, for example an Accepted or Complete visit dated tomorrow;
            // both dates are logged to help trace the refusal.
            _view.showNotification(MESSAGE_CANONLYSTARTVISITSFORTODAY);
            Logger.info(logTag(), "Todays date: " + HDateTime.DateFormat_MMDDYYYY_HHMM_AMPM.format(getToday()) + 
                    ", selected date: " + (info.getDate() == null ? "null" : HDateTime.DateFormat_MMDDYYYY_HHMM_AMPM.format(info.getDate())));
            return;
        }
        
        if(activity != null)
        {
            // The date watcher is paused while the action screen is open; childFinished resumes it
            // when that screen returns.
            _dateWatcher.pause();
            
            // The action screen receives the whole group's visit list, and the reassessment
            // results for the current episode, which are null when none were computed.
            _view.startView(activity, new PatientListActionPresenter(_pcstate,
            		                                                 info.getListPatients(),
            		                                                 _gps,
            		                                                 isOverdue,
            		                                                 _episodeTherapyReassessResultMap.get(_pcstate.Episode.getEpiID()),
            		                                                 new EpisodeDatesModel(_pcstate, new PDGMPeriodsDataSource(getDataSource())  )   )  );
        }
    }

    /**
     * Rebuilds the list after the local date changes, with the adapter stopped so the view does
     * not read _infoList mid-rebuild. The remembered weekday is then mapped to its new position;
     * for example, if Wednesday was selected and the date moves from Tuesday to Wednesday, that
     * group moves from index 1 to index 0 when there is no OASIS group.
     */
    private void onDateChange(HDateTime today)
    {
        _view.stopAdapter(LISTVIEW_ID);
        _view.showNotification(MESSAGE_DATEHASCHANGED);
        _view.startWorkInProgress("Please Wait", "Refreshing Patients");
        _patientsQuery.updateLateVisits();
        populatePatientList();
        _view.finishWorkInProgress();
        _view.startAdapter(LISTVIEW_ID);
        
        int groupIndex = getDayIndex(_selectedDayOfWeek);
        int groupId = LISTVIEW_ID;
        _view.expandListViewGroup(groupId, groupIndex);
    }
    
    /**
     * Takes an empty HDateRange and sets the start end end of the range based on the current date.
     * Advance days settings is used to calculate the end of date range.
     * 
     * @param outRange
     */
    private void calculateDateCanAcceptRange(HDateRange outRange)
    {
        // Writes the start and end into the caller's range object rather than returning a new one.
        // The start is always today with zero time.
        int acceptDaysInAdvance = Settings.ACCEPTDAYSINADVANCE.getValueAsInt();
        HDateTime today = new HDateTime().setTimePartZero();
        
        outRange.setStart(today);
        if (acceptDaysInAdvance > 0)
        {
            HDateTime endRange = today.add(5, acceptDaysInAdvance);
            outRange.setEnd(endRange);
        }
        else
        {
            outRange.setEnd(today);
        }
    }
    
    /**
     * Records which group the user opened, so later reloads reopen the same group; OASIS and
     * overdue groups use their fixed IDs because they have no weekday.
     */
    private void onExpandDay(Info info)
    {
        if(info instanceof OasisEditInfo)
        {
            _selectedDayOfWeek = DAY_OF_WEEK_ALERTS;
            return;
        }
        if(info.getDate() == null)
        {
            _selectedDayOfWeek = DAY_OF_WEEK_OVERDUE;
        } else
        {
            _selectedDayOfWeek = info.getDate().getDayOfWeek();
        }
    }
    
	/**
	 * Returns false, after showing an error, when any loaded sync issue refers to the visit;
	 * otherwise true. The description and action are shown only when both exist, else a generic
	 * server sync message is used.
	 */
	private boolean checkForDeviceSyncIssues(int csvid)
	{
        //For each synchronization issue that has a csvid, check if it correlates to the selected complete visit and prevent access
        for(DeviceSynchronizationIssuesJoinDSIR issueDSIR : _syncIssues)
        {
            if(issueDSIR.getcsvid() != null && issueDSIR.getcsvid() == csvid)
            {
            	String issue = ResourceString.patientlist_server_sync_issue.toString();
            	if (issueDSIR.getdescription() != null && issueDSIR.getaction() != null)
            	{
                    StringBuilder sb = new StringBuilder();
                    sb.append(issueDSIR.getdescription())
                      .append("\n")
                      .append(issueDSIR.getaction());
                    
                    issue = sb.toString();
            	}
            	
                _view.showMessageBox(issue, IBaseView.IconType.ERROR);
                return false;
            }
        }
        
        return true;
	}

    /**
     * Opening a visit loads it into the shared PCState, checks for sync problems, sets the silent
     * GPS reading flags, attaches any alerts, and hands off to showPatientListAction, which
     * chooses the screen.
     */
    private void onClickVisitRow(Patients1 item, Info info)
    {
        // A missing PCState is recreated holding only the agent ID from settings before the visit
        // is loaded into it.
        if(_pcstate == null)
        {
            _pcstate = new PCState();
            _pcstate.Agent.setAgentID(Settings.ACCOUNT_ID.getValueAsInt());     
        }
        
        try
        {
            // The therapy visit number computed during loadData is copied into the visit state,
            // because refreshPatientEpisodeAndVisit loads the visit from its csvid.
            _pcstate.refreshPatientEpisodeAndVisit(item.getcsvid());
            
            _pcstate.Visit.setTherapyVisitNumber(item.getTherapyVisitNumber());
        }
        catch(HRecertDataException rex)
        {
            // A recertification data problem clears the partly loaded visit state, keeping the
            // agent, and stops before any screen opens.
            _pcstate.clearAllExceptAgent();
            _view.showMessageBox(rex.getMessage(), IBaseView.IconType.ERROR);
            return;
        }
        catch(RuntimeException rtex)
        {
            // For any other runtime failure, the demographics, funding source and service line
            // data are written to the log for diagnosis before the user sees a generic error.
            if(item != null)
            {
                if(item.getPatientID() != null)
                {
                    DemographicsQuery dquery = new DemographicsQuery(_db);
                    dquery.logDemographicsForPatient(item.getPatientID());
                }
                if(item.getepiid() != null)
                {
                    FundingSourceQuery fquery = new FundingSourceQuery(_db);
                    fquery.logFundingSourceForEpisode(item.getepiid());
                }
            }
            ServiceLinesQuery slquery = new ServiceLinesQuery(_db);
            slquery.logServiceLines();
            Logger.wtf(logTag(), rtex);
            _view.showMessageBox("Error loading visit data", IBaseView.IconType.ERROR);
            return;
        }
        
        // If no issues are found, keep processing
        if (!checkForDeviceSyncIssues(item.getcsvid()))
        {
            return;
        }
        
        //Should we silently take a GPS reading at visit start?
        _pcstate.Visit.SilentGPSReadingAtVisitStart = item.getTakeGPSatVisitStart() && _pcstate.Visit.getVisitStatus() == com.zenlano.pc.constants.VisitStatus.Accepted;
        
        //Should we silently take a GPS reading at visit end?
        _pcstate.Visit.SilentGPSReadingAtVisitEnd = item.getTakeGPSatVisitEnd()
                && !new VisitClockQuery(_db).hasCompleteOrIncompleteEvent(item.getcsvid());
        
        // By this point the GPS flags are set: a start reading only for Accepted visits, an end
        // reading only when the visit clock has no complete or incomplete event. Alerts are
        // collected only for rows flagged during loadData, each type added only when found.
        if(item.HasVisitAlert || item.HasPatientProgramAlert)
        {
            int epiid = item.getepiid();
            String svcCode = item.getSvcCode();
            
            VisitAlerts.Alert alert = _visitAlerts.getAlert(epiid, VisitAlerts.AlertTypes.VisitAlert);
            if (alert != null)
                _pcstate.Visit.addAlert(alert);
            
            alert = _visitAlerts.getAlert(epiid, VisitAlerts.AlertTypes.PhysicianProtocol);
            if (alert != null)
                _pcstate.Visit.addAlert(alert);
            
            alert = _visitAlerts.getAlert(epiid, VisitAlerts.AlertTypes.FacilityProtocol);
            if (alert != null)
            	_pcstate.Visit.addAlert(alert);
            
            alert = _visitAlerts.getAlert(epiid, svcCode, VisitAlerts.AlertTypes.ClientSnapshot);
            if (alert != null)
            	_pcstate.Visit.addAlert(alert);
            
            try
            {
                VisitAlerts.NonEpisodicAlert npAlert = _visitAlerts.getNonEpisodicAlert(epiid, item.getcsvid(), VisitAlerts.AlertTypes.PatientProgram);
                if (npAlert != null)
                    _pcstate.Visit.addAlert(npAlert);
            }
            catch (UnsupportedValueException uvex)
            {
                // An unrecognized patient program alert produces a warning, but the visit still
                // opens without that alert.
                _view.showMessageBox("Warning - could not identify one of the alerts on the visit.  Please contact support.", IBaseView.IconType.WARNING);
                Logger.warning(logTag(), "Could not identify one of the alerts on visit " +
                		"csvid " + _pcstate.Visit.getCsvID() + ".");
            }
        }
        showPatientListAction(_pcstate, info);
    }
    
    /**
     * Chooses what to show first: OASIS alerts win over everything, then a visit passed to the
     * constructor, then the selected day's group.
     */
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
         
        // If there are OASIS alerts, show the user all of them for his/her convenience.
        boolean toDisplayOasisAlerts = doOASISAlertsExist();
        // A selected visit needs both a date and a status; with only one of them, the selected
        // day's group is expanded instead.
        boolean toDisplaySelectedVisit = 
                (_selectedVisitDate != null) && (_selectedVisitStatus != null);

        if(toDisplayOasisAlerts)
        {
            _view.expandListViewGroup(LISTVIEW_ID, getDayIndex(DAY_OF_WEEK_ALERTS));
            // The sync prompt for completed OASIS edits appears at most once per presenter here;
            // childFinished can show it again later.
            if( _firstRun )
            {
            	_firstRun = false;
            	if( _areAnyOASISComplete )
            	{
            		popOasisSyncDialog();
            	}
            }
        }
        else if( !toDisplayOasisAlerts )
        {
			if( toDisplaySelectedVisit ){
				setVisitSelectionInListView(_selectedVisitDate,_selectedVisitStatus);
				// Cleared after the first use so that recreating the view later expands the
				// selected day instead of jumping to the same visit again.
				_selectedVisitDate = null;
				_selectedVisitStatus = null;
			} else {
				_view.expandListViewGroup(LISTVIEW_ID, getDayIndex(_selectedDayOfWeek));
			}
        }
        
        ScreenDensityHelper.checkIfDensityChanged(view);
    }
    
    /**
     * Returns true when the OASIS group is present, which loadData adds only when there is at
     * least one edit.
     */
    private boolean doOASISAlertsExist()
    {
        boolean toReturn = false;
        Iterator<Info> it = _infoList.iterator();
        
        while(it.hasNext())
        {
            Info info = it.next();
            if(info instanceof OasisEditInfo)
            {
                toReturn = true;
                break;
            }
        }
        
        return toReturn;
    }

    @Override
    public void onMenuSetup()
    {
        setUpOptionsMenu();
    }
    
    /**
     * Runs when any child screen returns. The visit state is cleared first, keeping the agent, and
     * the list is reloaded on the branches below. After every child, a sync prompt is shown if any
     * OASIS edit is complete and the unsynced data state is recalculated.
     */
    @Override
    public void childFinished(IBasePresenter child)
    {
    	_pcstate.clearAllExceptAgent();
        
        if(child instanceof PatientListActionPresenter)
        {
            // For the visit action screen, the list is reloaded only when it returned Save; the
            // adapter is restarted and the date watcher resumed either way.
            _view.stopAdapter(LISTVIEW_ID);
            
            if (child.getResultCode() == BasePresenter.ResultCodes.Save.Code)
            {
                try
                {
                    _view.startWorkInProgress("Please Wait", "Refreshing Patients");
                    _patientsQuery.updateLateVisits();
                    populatePatientList();
                }
                finally
                {
                    _view.finishWorkInProgress();
                }
            }

            _view.startAdapter(LISTVIEW_ID);
            _dateWatcher.resume();
    
        } else if(child instanceof SyncPresenter)
        {
            // After a sync, the list and the IDG menu entry are always refreshed, since the sync
            // may have changed visits and agent roles.
            _view.stopAdapter(LISTVIEW_ID);
            try
            {
                _view.startWorkInProgress("Please Wait", "Refreshing Patients");
                _patientsQuery.updateLateVisits();
                setUpOptionsMenuState();
                populatePatientList();
            }
            finally
            {
                _view.finishWorkInProgress();
            }
            _view.startAdapter(LISTVIEW_ID);
            _dateWatcher.resume();
        } else if(child instanceof MaintenanceMenuPresenter)
        {
            // A Save result from maintenance reloads the list; a load failure reopens the
            // maintenance database screen. Any other result ends the program.
            if(child.getResultCode() == BasePresenter.ResultCodes.Save.Code)
            {
                try
                {
                    _view.stopAdapter(LISTVIEW_ID);
                    _view.startWorkInProgress("Please Wait", "Refreshing Patients");
                    _patientsQuery.updateLateVisits();
                    setUpOptionsMenuState();
                    populatePatientList();
                    _view.startAdapter(LISTVIEW_ID);
                }
                catch(Exception ex)
                {
                    _view.showNotification(ResourceString.MX_DBLoadProblem.toString());
                    _view.startView(ViewTypes.MaintenanceDatabase, new MaintenanceMenuPresenter(_pcstate, true, 1));
                }
                finally
                {
                    _dateWatcher.resume();
                    _view.finishWorkInProgress();
                }
            }
            else
            {
                endProgram();
            }
        } else if(child instanceof WorkerDashboardPresenter)
        {
            // A date chosen on the dashboard is scrolled to after an optional reload, using the
            // dashboard's selected status.
            if(child.getResultCode() == BasePresenter.ResultCodes.Save.Code)
            {
                _view.stopAdapter(LISTVIEW_ID);
            
                populatePatientList();

                _view.startAdapter(LISTVIEW_ID);
            }
            
            WorkerDashboardPresenter  dash = ((WorkerDashboardPresenter) child);
            if( dash.getSelectedDate() != null )
            {
                this.setVisitSelectionInListView(dash.getSelectedDate(), dash.getSelectedVisitStatus());
            }
            _dateWatcher.resume();
        } else if(child instanceof OasisEditsPresenter)
        {
            // An OASIS edit screen refreshes the list only when it returned Save, so a saved edit
            // can disappear from the alerts group.
            if(child.getResultCode() == BasePresenter.ResultCodes.Save.Code)
            {
                _view.stopAdapter(LISTVIEW_ID);
                try
                {
                    _view.startWorkInProgress("Please Wait", "Refreshing Patients");
                    _patientsQuery.updateLateVisits();
                    populatePatientList();
                }
                finally
                {
                    _view.finishWorkInProgress();
                }

                _view.startAdapter(LISTVIEW_ID);
                _dateWatcher.resume();
            }
        }
		if( areAnyOASISEditsComplete() ) popOasisSyncDialog();
		AccountManagement.calculateIfThereIsUnsyncedData(_db);
    }// End of function childFinished().

	/**
	 * Does nothing without a view. Otherwise the sync prompt is set to the OASIS wording, the Sync
	 * menu entry (id 1 in setUpOptionsMenu) is selected, and the prompt is then set back to the
	 * general sync question.
	 */
	private void popOasisSyncDialog()
	{
		if (_view == null)
		{
			return;
		}
		// Show the sync dialog with the OASIS prompt, then restore the default prompt
		setSyncDialogPrompt(ResourceString.oasis_edit_sync_prompt.toString());
		onOptionsItemSelected(1);
		setSyncDialogPrompt("Are you sure you want to sync?");
		
	}
	
	/**
	 * Queries the database each time rather than reading the loaded OASIS group, and returns true
	 * on the first edit whose completed value equals 1.
	 */
	private boolean areAnyOASISEditsComplete()
	{
		List<OasisEditsJoinOasisEditResponses> edits = new OasisEditsJoinOasisEditResponsesQuery(_db).getAllDistinctOasisEdits();
		for( OasisEditsJoinOasisEditResponses edit : edits )
		{
			if( edit.getCompleted() == 1 )
			{
				return true;
			}
		}
		return false;
	}
    
    /**
     * Scans every group and moves the view to the first visit in each group whose status code and
     * visit date both match; the date comparison must return exactly 0, so the time part counts
     * too.
     */
    protected void setVisitSelectionInListView(HDateTime date, com.zenlano.pc.constants.VisitStatus status)
    {
        Info info = null;
        // Iterate over the 7 days of date-related info, plus the "Overdue" info.
        for (int groupIndex = 0, infoSize = _infoList.size(); groupIndex < infoSize; groupIndex++)
        {
            info = _infoList.get(groupIndex);
            
            // Iterate through the patient list looking for a match
            for (int childIndex = 0, listSize = info.getListPatients()
                    .size(); childIndex < listSize; childIndex++)
            {
                Patients1 pat = info.getListPatients().get(childIndex);
                if (pat.getVisitStatus().equals(status.Code)
                        && (pat.getVisitDate().compareTo(date)==0))
                {
                    _view.goToListPosition(LISTVIEW_ID, groupIndex, childIndex);
                    break;
                }
            }
        }
    }

    /**
     * Accept All is offered only for a group holding at least one Pending visit and dated today or
     * inside the accept window; the overdue group never qualifies. Example: with
     * ACCEPTDAYSINADVANCE 2, the group three days after today is refused.
     */
    private boolean allowAcceptAllForDay(int groupPos)
    {
        boolean toReturn = false;
        Info info = _infoList.get(groupPos);
        
        //Do I have a pending visit
        boolean hasPending = false;
        int childItemsSize = info.getListPatients().size();
        // The loop stops as soon as one Pending visit is found.
        for (int i = 0; !hasPending && i < childItemsSize; i++)
        {
            hasPending = (info.getListPatients().get(i).getVisitStatus().charValue()
                    == com.zenlano.pc.constants.VisitStatus.Pending.Code);
        }
        
        if (!hasPending)
            return false;   //If there are no pending visits, do nothing.
        
        
        //If today
        boolean isOverdue = (info.getDate() == null? true : false);
        HDateTime date = (!isOverdue && info.getDate() != null ? info.getDate() : null);
        boolean isSelectedDateToday = (date != null && date.isSameDayAs(getToday()));
        
        if(isSelectedDateToday)
        {
            toReturn = true;
        } else
        {
            //If date is in acceptance window
            HDateRange dateRange = new HDateRange(new HDateTime().setTimePartZero(),
                    new HDateTime().setTimePartZero());
            
            if (!isOverdue)
            {
                calculateDateCanAcceptRange(dateRange);
            }

            // The overdue group keeps the default today-only range, but the isOverdue test rejects
            // it before any comparison.
            if( !isOverdue && date != null && date.compareTo(dateRange.getStart()) >= 0 && date.compareTo(dateRange.getEnd()) <= 0)
                toReturn = true;
            else
                toReturn = false;
        }
        
        return toReturn;
    }
    
    /**
     * Accepts every Pending visit in a dated group after the user confirms; the overdue group only
     * gets a notification.
     */
    private void onContextMenuAcceptAll(int groupPos)
    {
        Info info = _infoList.get(groupPos);
        
        if(info.getDate() == null)
        {
            _view.showNotification(MESSAGE_CANNOTACCEPTOVERDUEVISITS);
        } else
        {
            // The dialog result is compared with the Yes resource, so any other answer leaves the
            // visits unchanged.
            if(BUTTON_YES_ID == _view.showMessageBox(MESSAGE_CONFIRM_ACCEPTALL, BUTTONS_YESNO_TEXT, IBaseView.IconType.QUESTION))
            {
                _view.stopAdapter(LISTVIEW_ID);
                try
                {
                    Logger.verbose(logTag(), "Accepting all Pending visits on " + HDateTime.DateFormat_DB.format(info.getDate()));
                    _view.startWorkInProgress("Please Wait", "Saving Data");
                    
                    // The database change is made first; the loop below then updates the rows
                    // already in memory so the list shows Accepted without reloading.
                    VisitTools.acceptAllPendingVisitsOnDate(_db, info.getDate());
                    _view.showNotification(ResourceString.MESSAGE_SYNCREMINDER.toString());
                    
                    //Update child items to REFLECT status flag change
                    int childItemsSize = info.getListPatients().size();
                    for (int i = 0; i < childItemsSize; i++)
                    {
                        if (info.getListPatients().get(i).getVisitStatus().equals(com.zenlano.pc.constants.VisitStatus.Pending.Code))
                            info.getListPatients().get(i).setVisitStatus(com.zenlano.pc.constants.VisitStatus.Accepted.Code);
                    }
                } finally
                {
                    _view.finishWorkInProgress();
                }
                _view.startAdapter(LISTVIEW_ID);
            }
        }
    }

    /**
     * Ignores a null sort and a sort the group already uses, so the adapter is restarted only when
     * the order really changes.
     */
    private void onContextMenuSort(int groupPos, VisitSortByFields sort)
    {
        if(sort == null)
            return;
        
        Info info = _infoList.get(groupPos);
        if(info.getSort() == sort)
            return;
        
        info.setSort(sort);
        _view.stopAdapter(LISTVIEW_ID);
        info.sortData();
        _view.startAdapter(LISTVIEW_ID);
    }
    
    /**
     * Day header long click
     */
    private void onLongClickDay(int groupPos)
    {
        List<MenuActions> actionsList = new ArrayList<MenuActions>();
        String title = "";
        Info info = _infoList.get(groupPos);
        
        // The OASIS group has no context menu.
        if(info instanceof OasisEditInfo)
            return;
        
        // Dated groups offer Accept All when allowed, then the nine actions marked for dated
        // groups: map launch plus name, service code, branch and start time sorts. The overdue
        // group gets the eight late actions: name, service code, visit date and branch sorts.
        if(info.getDate() != null)
        {
            title = HDateTime.DateFormat_MDY.format(info.getDate());
            if(allowAcceptAllForDay(groupPos))
            {
                actionsList.add(MenuActions.ACCEPT_ALL);
            }
            actionsList.addAll(MenuActions.getDefaultActionsForDateVisit());
        }
        else
        {
            actionsList.addAll(MenuActions.getDefaultActionsForLateVisit());
            title = "Overdue Visits";
        }
        
        // The current sort is marked in the choice list; it stays -1 when the group has no sort or
        // the sort is not offered for this group.
        int currentSortIndex = -1;
        if(info.getSort() != null)
        {
            for(int i=0; i<actionsList.size(); i++)
            {
                if(actionsList.get(i).Sort == info.getSort())
                    currentSortIndex = i;
            }
        }
        
        // The labels are built from actionsList in its order, so the returned index can be used
        // directly with actionsList.
        int which = _view.selectFromSingleChoiceList(
                        title, 
                        MenuActions.toString(actionsList), 
                        currentSortIndex, 
                        info.getsortIndicatorRes());
        // A negative choice means the user picked nothing, and no action runs.
        if(which < 0)
            return;
        
        MenuActions selected = actionsList.get(which);
        switch(selected)
        {
            case ACCEPT_ALL:
                onContextMenuAcceptAll(groupPos);
                break;
            case LAUNCH_MAPS:
                launchMaps(info);
                break;
            default:
                onContextMenuSort(groupPos, selected.Sort);
                break;
        }
    }
    
    /**
     * Shows on the map one location per distinct episode in the group, plus the agent and the
     * agent's home branch when they are found; a missing branch is only logged.
     */
    protected void launchMaps(Info info)
    {
        ArrayList<IAddress> locs = new ArrayList<IAddress>();
        List<Patients1> list = info.getListPatients();
        
        // Several visits of the same episode in one day produce a single demographics lookup,
        // because duplicate episode IDs are removed first.
        List<Integer> uniquePats = new ArrayList<Integer>();
        for(Patients1 p : list)
        {
            if(!uniquePats.contains(p.getepiid()))
                uniquePats.add(p.getepiid());
        }
        
        DemographicsQuery dquery = new DemographicsQuery(_db);
        List<Demographics> locations = dquery.loadByDemographicsEpiid(uniquePats);
        locs.addAll(locations);
        
        AgentsQuery agentsQuery = new AgentsQuery(_db);
        Agents agent = agentsQuery.loadAgentID(_pcstate.Agent.getAgentID());
        if(agent != null)
        {
            locs.add(agent);
        }
        
        Branches branch = (new BranchesQuery(_db)).loadBranchByBranchCode(_pcstate.Agent.getHomeBranch());
        if(branch != null)
        {
        	locs.add(branch);
        }
        else
        {
        	Logger.warning(logTag(), "HomeBranch not found: " + _pcstate.Agent.getHomeBranch());
        }
        
        IMapAPI mapAPI = BusinessApplication.getApplication().getMapAPI();
        mapAPI.setActivity(_view);
        mapAPI.showLocations(locs, MapOptions.AllowDirections.Code, _view);
    }
    
    /**
     * Visit Row long click
     * @param item
     */
    protected void onLongClickVisit(Patients1 item)
    {
        // Rows flagged with any of the four reassessment warnings get a second menu item for the
        // therapy visit summary; every row gets the map item at index 0.
        boolean isTherapyVisit = (item.Is13thTherapyReassess || item.Is19thTherapyReassess || 
        		item.Is30DayTherapyReassess2015 || item.Is30DayTherapyReassess);
        int choice = -1;
        
        if (isTherapyVisit)
        {
            String title = "";
            String[] listOfItems = new String[2];
            listOfItems[0] = ResourceString.map_launch.toString();
            listOfItems[1] = ResourceString.patientlist_therapy_visit_summary.toString();
            choice = _view.showContextMenu(title, listOfItems);
        }
        else
        {
            String title = "";
            String[] listOfItems = new String[1];
            listOfItems[0] = ResourceString.map_launch.toString();
            choice = _view.showContextMenu(title, listOfItems);
        }
        
        if (choice == 0)
        {
            // Get the demographics record now
            Demographics demo = null;
            try
            {
                // The demographics read is wrapped in a transaction that is always committed, even
                // if the lookup throws.
                _db.beginTransaction();
                
                //Get address
                DemographicsQuery query = new DemographicsQuery(_db);
                demo = query.loadByDemographicsEpiid(item.getepiid().intValue());
            }
            finally
            {
                _db.commitTransaction();
            }
            
            // A non-empty returned string is an error message from the map launch and is shown to
            // the user.
            String err = _pcstate.showGoogleMapsForDemographics(demo);
            if (err.length() > 0)
                _view.showMessageBox(err, IBaseView.IconType.ERROR);
        }
        
        // The summary needs stored results for the episode; without them this choice does nothing.
        if (choice == 1)
        {
            List<TherapyReassessmentResult> resultList = _episodeTherapyReassessResultMap.get(item.getepiid());
            if (resultList != null)
            {
                try
                {
                    // A copy of the PCState is loaded with the visit, so opening the summary does
                    // not change the shared visit state.
                    PCState newPCState = new PCState(_pcstate);
                    
                    //Set the patient, episode and visit
                    newPCState.refreshPatientEpisodeAndVisit(item.getcsvid());
                    // The episode's 2015 reminder setting decides which summary presenter is used
                    // for the same result list.
                    if (newPCState.Episode.getEnableTherapyReassessmentReminder2015())
                            _view.startView(ViewTypes.TherapyReassessmentVisitSummaryReport,
                                    new TherapyReassessmentSummaryReportPresenter2015(newPCState, resultList));
                    else
                            _view.startView(ViewTypes.TherapyReassessmentVisitSummaryReport,
                                    new TherapyReassessmentSummaryReportPresenter2011(newPCState, resultList));
                }
                catch (HRecertDataException ex)
                {
                    _view.showMessageBox(ex.getMessage(), IBaseView.IconType.WARNING);
                }
            }
        }
    }

    /**
     * Visit rows open the visit flow; OASIS edit rows open the edit screen with every edit of that
     * episode and a label made of patient name, service code and visit date.
     */
    @Override
    public void onListItemClick(int listId, int groupPosition, int childPosition, Object data)
    {
        Object adapterObject = getListItemData(listId, groupPosition, childPosition);
        if(adapterObject instanceof Patients1)
        {
            onClickVisitRow((Patients1) adapterObject, _infoList.get(groupPosition));
        }
        if( adapterObject instanceof OasisEditsJoinOasisEditResponses )
        {
        	OasisEditsJoinOasisEditResponses edit = (OasisEditsJoinOasisEditResponses )adapterObject;
        	OasisEditsJoinOasisEditResponsesQuery query = new OasisEditsJoinOasisEditResponsesQuery( _db );
        	String name = edit.getPatientFName() + " " + edit.getPatientLName() + " - " 
									+ edit.getServiceCode() + " " + HDateTime.DateFormat_MDY.format( edit.getVisitDate() );
        	_view.startView( ViewTypes.OasisEdit, new OasisEditsPresenter( _pcstate, query.loadByEpiid(edit.getEpiid() ), name) );
        	// The group is refreshed right after starting the edit screen; the full reload happens
        	// in childFinished when the edit returns Save.
        	_view.refreshList(listId, groupPosition);
        }
    }

    /**
     * A long tap on a group header opens that group's context menu.
     */
    @Override
    public void onListItemLongClick(int listId, int groupPosition, Object data, long id)
    {
        onLongClickDay(groupPosition);
    }

    /**
     * Only visit rows react to a long tap; OASIS edit rows are ignored.
     */
    @Override
    public void onListItemLongClick(int listId, int groupPosition, int childPosition, Object data)
    {
        Object adapterObject = getListItemData(listId, groupPosition, childPosition);
        if(adapterObject instanceof Patients1)
        {
            onLongClickVisit((Patients1) adapterObject);
        }
    }

    /**
     * Records the expanded group so it can be reopened after a reload.
     */
    @Override
    public void onListItemGroupExpand(int listId, int groupPosition)
    {
        onExpandDay((Info) getListItemData(listId, groupPosition));
    }

    /**
     * OASIS groups return edit rows and day groups return visit rows; a day group with no visits
     * returns null.
     */
    @Override
    public Object getListItemData(int listId, int groupPosition, int childPosition)
    {
        Info info = _infoList.get(groupPosition);
        
        if(info instanceof OasisEditInfo)
            return info.getListOasisEdits().get(childPosition);
        
        if(info.hasData())
            return info.getListPatients().get(childPosition);
        return null;
    }

    /**
     * An empty or missing visit list counts as zero rows.
     */
    @Override
    public int getListItemCount(int listId, int groupPosition)
    {
        Info info = _infoList.get(groupPosition);
        if(info.hasData())
            return info.getListSize();
        
        return 0;
    }

    @Override
    public Object getListItemData(int listId, int groupPosition)
    {
        return _infoList.get(groupPosition);
    }
    
    @Override
    public int getListItemCount(int listId)
    {
        return _infoList.size();
    }

    private static final String MESSAGE_DATEHASCHANGED =
            "The date has changed. PointCare is going to recalculate the calendar display.";
    
    private static final String MESSAGE_CANNOTACCEPTOVERDUEVISITS = "You cannot accept overdue visit(s).";
    private static final String MESSAGE_CANONLYSTARTVISITSFORTODAY = "You may only START visits for today.";
    private static final String MESSAGE_CONFIRM_ACCEPTALL = "Are you sure you want to accept all of your visits?";
    /**
     * The Yes entry of this array is compared with BUTTON_YES_ID to detect confirmation of Accept
     * All.
     */
    private static final ResourceString[] BUTTONS_YESNO_TEXT = new ResourceString[] { ResourceString.ACTION_YES, ResourceString.ACTION_NO };
    private static final ResourceString BUTTON_YES_ID = ResourceString.ACTION_YES;
    private static final String MESSAGE_VISITS_HIDDEN_BECAUSE_OF_BAD_DATA = "There is a problem with your database.  The affected visits have been hidden.";

    
	/**
	 * Only the local date change alarm is handled; its data is the new date, passed on to
	 * onDateChange.
	 */
	@Override
	public void onAlarmNotification(AlarmType alarmType, Object data)
	{
		if(alarmType == AlarmType.LOCALDATE_CHANGED)
		{
            onDateChange((HDateTime) data);
		}
	}

	/**
	 * Items of a group's long-press menu. Each item either carries a sort field or is a plain
	 * action with a null Sort, and two flags decide whether it is offered for dated groups and for
	 * the overdue group.
	 */
	enum MenuActions
    {
        ACCEPT_ALL("Accept All Visits", false, false),
        LAUNCH_MAPS("Launch Map to View Day\u2019s Visits", true, false),
        NAME_ASC    (VisitSortByFields.NAME_ASC, true, true),
        NAME_DESC   (VisitSortByFields.NAME_DESC, true, true),
        SERVICECODE_ASC     (VisitSortByFields.SERVICECODE_ASC, true, true),
        SERVICECODE_DESC    (VisitSortByFields.SERVICECODE_DESC, true, true),
        VISITDATE_ASC       (VisitSortByFields.VISITDATE_ASC, false, true),
        VISITDATE_DESC      (VisitSortByFields.VISITDATE_DESC, false, true),
        BRANCH_ASC(VisitSortByFields.BRANCH_ASC, true, true),
        BRANCH_DESC(VisitSortByFields.BRANCH_DESC, true, true),
        STARTTIME_ASC       (VisitSortByFields.STARTTIME_ASC, true, false),
        STARTTIME_DESC      (VisitSortByFields.STARTTIME_DESC, true, false),
        ;

        /**
         * Null for ACCEPT_ALL and LAUNCH_MAPS; onLongClickDay sends items with a null Sort to
         * their own handlers instead of sorting.
         */
        public final VisitSortByFields Sort;
        private final String ToString;
        private final boolean VisitDateCanDoByDefault;
        private final boolean LateCanDoByDefault;
        
        /**
         * Sort items use the sort field's own text as the menu label.
         */
        private MenuActions(VisitSortByFields sort, boolean canVisitDateDefault, boolean canLateDefault)
        {
            this.Sort = sort;
            this.ToString = sort.toString();
            VisitDateCanDoByDefault = canVisitDateDefault;
            LateCanDoByDefault = canLateDefault;
        }
        
        private MenuActions(String description, boolean canVisitDateDefault, boolean canLateDefault)
        {
            this.Sort = null;
            this.ToString = description;
            VisitDateCanDoByDefault = canVisitDateDefault;
            LateCanDoByDefault = canLateDefault;
        }
        
        @Override
        public String toString()
        {
            return ToString;
        }
        
        /**
         * Returns the items flagged for dated groups in declaration order; ACCEPT_ALL is not
         * flagged and is added separately when allowed.
         */
        public static List<MenuActions> getDefaultActionsForDateVisit()
        {
            List<MenuActions> toReturn =  new ArrayList<MenuActions>();
            MenuActions[] vals = MenuActions.values();
            for(MenuActions val : vals)
            {
                if(val.VisitDateCanDoByDefault)
                    toReturn.add(val);
            }
            return toReturn;
        }
        
        /**
         * Returns the items flagged for the overdue group, in declaration order.
         */
        public static List<MenuActions> getDefaultActionsForLateVisit()
        {
            List<MenuActions> toReturn =  new ArrayList<MenuActions>();
            MenuActions[] vals = MenuActions.values();
            for(MenuActions val : vals)
            {
                if(val.LateCanDoByDefault)
                    toReturn.add(val);
            }
            return toReturn;
        }
        
        /**
         * Converts any list to labels through each element's toString, keeping list order so a
         * chosen index maps back to the same element.
         */
        public static <U> String[] toString(List<U> list)
        {
            String[] toReturn = new String[list.size()];
            for(int i=0; i<list.size(); i++)
            {
                toReturn[i] = list.get(i).toString();
            }
            return toReturn;
        }
    }
    
    enum MenuAvailability
    {
        DateVisits,
        LateVisit,
        DateAndLateVisits
    }
    
    //USE INNERCLASS FOR DATAOBJECT, INTERFACE FOR LISTADAPTER
    public interface Info
    {
        /**
         * Common view of one list group for the adapter; OASIS groups expose edits and day groups
         * expose visits, and each returns an empty list for the other kind.
         */
        void setSort(VisitSortByFields sort);
        VisitSortByFields getSort();
        
        int getsortIndicatorRes();
        int compare (Object lhs, Object rhs);
        HDateTime getDate();
        
        void sortData();
        int getListSize();
        boolean hasData();
        List<Patients1> getListPatients();
        List<OasisEditsJoinOasisEditResponses> getListOasisEdits();
    }
    
    /**
     * Group of OASIS edits shown first in the list; it has no date and no sort, and sorting
     * requests are ignored.
     */
    public static class OasisEditInfo implements Comparator<Object>, Info
    {

        private List<OasisEditsJoinOasisEditResponses> _oasiseditlist;
        
        public OasisEditInfo( List<OasisEditsJoinOasisEditResponses> list) 
        {
            _oasiseditlist = list;
        }
        @Override
        public boolean hasData()
        {
            // A null or empty edit list counts as no data.
            return _oasiseditlist != null && _oasiseditlist.size() > 0;
        }
        
        public List<Patients1> getListPatients()
        {
            // A fresh empty list is returned, so loops over visit rows skip this group.
            return new ArrayList<Patients1>(0);
        }

        @Override
        public List<OasisEditsJoinOasisEditResponses> getListOasisEdits()
        {
            return _oasiseditlist;
        }

        @Override
        public int getListSize()
        {
            return _oasiseditlist.size();
        }

        @Override
        public int compare(Object arg0, Object arg1)
        {
            return 0;
        }

        @Override
        public HDateTime getDate()
        {
            // A null date makes code that checks dates treat this group like the overdue group
            // unless it tests for OasisEditInfo first.
            return null;
        }

        @Override
        public VisitSortByFields getSort()
        {
            return null;
        }

        @Override
        public int getsortIndicatorRes()
        {
            return 0;
        }

        @Override
        public void setSort(VisitSortByFields sort)
        {
        }

        @Override
        public void sortData()
        {
        }
        
    }

    /**
     * Group of visits for one date, or for overdue visits when the date is null; it sorts its own
     * visit list in place using itself as the comparator.
     */
    public static class DayInfo implements Comparator<Object>, Info
    {
        private VisitSortByFields _sort;
        /**
         * Stays -1 until sortData runs with a sort set and a non-empty list.
         */
        private int _sortIndicatorRes = -1;
        
        private HDateTime _date;
        /**
         * The list from the query is kept and sorted, filtered and flagged in place.
         */
        private List<Patients1> _visitlist;
        
        public DayInfo(HDateTime date, List<Patients1> visitlist)
        {
            _date = date;
            _visitlist = visitlist;
        }

        @Override
        public HDateTime getDate()
        {
            return _date;
        }

        @Override
        public List<Patients1> getListPatients()
        {
            return _visitlist;
        }
        
        public List<OasisEditsJoinOasisEditResponses> getListOasisEdits()
        {
            return new ArrayList<OasisEditsJoinOasisEditResponses>(0);
        }
        
        @Override
        public boolean hasData()
        {
            // A null or empty visit list counts as no data.
            return _visitlist != null && _visitlist.size() > 0;
        }
        
        @Override
        public VisitSortByFields getSort()
        {
            return _sort;
        }

        @Override
        public void setSort(VisitSortByFields sort)
        {
            this._sort = sort;
        }

        @Override
        public int getsortIndicatorRes()
        {
            return _sortIndicatorRes;
        }
        
        @Override
        public void sortData()
        {
            // Nothing happens without a sort or with no visits, which also keeps compare from
            // running with a null sort.
            if(_sort != null && _visitlist != null && _visitlist.size() != 0)
            {
                switch(_sort)
                {
                    case VISITDATE_ASC:
                    case NAME_ASC:
                    case SERVICECODE_ASC:
                    case STARTTIME_ASC:
                    case BRANCH_ASC:
                        _sortIndicatorRes = Icons.MenuIcons.SORT_ASCENDING;   // ascending sort indicator
                        break;
                    case VISITDATE_DESC:
                    case NAME_DESC:
                    case SERVICECODE_DESC:
                    case STARTTIME_DESC:
                    case BRANCH_DESC:
                        _sortIndicatorRes = Icons.MenuIcons.SORT_DESCENDING;   // descending sort indicator
                        break;
                    default:
                        break;
                }
                // Sorts the same list the adapter reads, so callers stop the adapter before
                // sorting a group that is already displayed.
                Collections.sort(_visitlist, this);
            }
        }
        
        /**
         * Descending cases swap the arguments of the ascending comparison instead of negating its
         * result.
         */
        @Override
        public int compare(Object first_, Object second_)
        {
            Patients1 first = (Patients1) first_;
            Patients1 second = (Patients1) second_;

            switch (_sort)
            {
                case VISITDATE_ASC:
                    return first.getVisitDate().compareTo(second.getVisitDate());
                case NAME_ASC:
                    return first.getFullName().compareToIgnoreCase(second.getFullName());
                case SERVICECODE_ASC:
                    return first.getSvcCode().compareToIgnoreCase(second.getSvcCode());
                case STARTTIME_ASC:
                    return startTimeSort(first,second);
                case BRANCH_ASC:
                    return first.getbranchcode().compareToIgnoreCase(second.getbranchcode());
                case VISITDATE_DESC:
                    return second.getVisitDate().compareTo(first.getVisitDate());
                case NAME_DESC:
                    return second.getFullName().compareToIgnoreCase(first.getFullName());
                case SERVICECODE_DESC:
                    return second.getSvcCode().compareToIgnoreCase(first.getSvcCode());
                case STARTTIME_DESC:
                    return startTimeSort(second,first);
                case BRANCH_DESC:
                    return second.getbranchcode().compareToIgnoreCase(first.getbranchcode());
                default:
                    break;
            }
            return 0;
        }
        
        /**
         * Visits with no start time are placed last in both directions. Ascending replaces a
         * missing time with a far-future date; descending swaps the arguments and uses a far-past
         * date, so when the first visit lacks a time, second.compareTo(1899) is positive and that
         * visit sorts after the other.
         */
        private int startTimeSort(Patients1 first, Patients1 second)
        {
            HDateTime firstTime = first.getstarttime();
            HDateTime secondTime = second.getstarttime();
            HDateTime nullTime = new HDateTime();
            if (_sort == VisitSortByFields.STARTTIME_ASC)
                nullTime = new HDateTime(2099,1,1);
            if (_sort == VisitSortByFields.STARTTIME_DESC)
                nullTime = new HDateTime(1899,1,1);
            if (firstTime == null)  
                firstTime = nullTime;
            if (secondTime == null)
                secondTime = nullTime;
            return firstTime.compareTo(secondTime);
        }

        public int getListSize()
        {
            return _visitlist.size();
        }
        
        /**
         * Returns true when every visit had a valid status code. Walking from the end keeps
         * removals from shifting unvisited entries: in a three-visit list whose middle visit is
         * invalid, index 1 is removed and the method returns false.
         */
        public boolean validateAndRemoveInvalidVisits(){
			boolean hadBadData = false;
			for(int i = getListSize() - 1; i >= 0; i--){
				if(!com.zenlano.pc.constants.VisitStatus.validateCode(_visitlist.get(i).getVisitStatus()) ){
					_visitlist.remove(i);
					hadBadData = true;
				}
			}
			return !hadBadData;
		}
    }
    
    /**
     * Returns the 'Now' Date, with the time portion set to 00:00:00.
     * 
     * @return
     */
    public HDateTime getToday()
    {
    	// Builds a new value on each call with the time set to zero; day groups are created at
    	// zero time as well, so comparisons and sameness checks against it line up with whole
    	// days.
    	return new HDateTime().setTimePartZero();
    }

}
