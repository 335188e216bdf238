/*
 * Drives a patient's visit calendar screen. Construction loads the episode dates, schedule rules,
 * PRN allotment and calendar rows inside a transaction that is always rolled back, then groups the
 * rows into per-day objects keyed by midnight timestamps. The inner data adapter serves those day
 * objects to the grid, draws multi-select checkboxes and answers range queries. The presenter
 * handles cell, weekday-header, menu and button clicks, and toggles multi-select through the
 * episode-dates button; the multi editor child ends it. Saving gathers every entry plus the
 * model's deleted ones, validates them, asks about reassessment dates and writes everything in one
 * transaction.
 */
package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.android.pc.datasource.CalendarDataSource;
import com.zenlano.android.pc.datasource.PDGMPeriodsDataSource;
import com.zenlano.android.pc.datasource.PRNAllotmentDataSource;
import com.zenlano.android.pc.datasource.VisitRecommendationDataSource;
import com.zenlano.android.pc.db.query.PatientCalendarQuery;
import com.zenlano.android.pc.db.query.PatientVisitScheduleQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.BusinessRuleException;
import com.zenlano.business.CalendarDataAdapterBase;
import com.zenlano.business.CalendarDayInfo;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateRange;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.ICalendarDayInfo;
import com.zenlano.interfaces.ICalendarEntry;
import com.zenlano.interfaces.ICalendarPresenter;
import com.zenlano.interfaces.ICalendarView;
import com.zenlano.pc.business.EpisodeDatesModel;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.grouper.GrouperDataSource;
import com.zenlano.pc.business.grouper.VisitUtilizationHelper;
import com.zenlano.pc.business.grouper.VisitUtilizationReportPresenter;
import com.zenlano.pc.business.patientmeds.PatientMedsBaseDataSource;
import com.zenlano.pc.business.patientmeds.PatientMedsDataSourceFactory;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.business.presenters.reports.CalendarReportDayPresenter;
import com.zenlano.pc.business.prnallotment.PRNAllotmentModel;
import com.zenlano.pc.business.services.orders.NewOrderEngine;
import com.zenlano.pc.business.therapyreassessmentregulation.TherapyReassessmentHelper;
import com.zenlano.pc.business.therapyreassessmentregulation.TherapyReassessmentManager;
import com.zenlano.pc.business.therapyreassessmentregulation.TherapyReassessmentResult;
import com.zenlano.pc.business.therapyreassessmentregulation.TherapyReassessmentVisitPredictions2011;
import com.zenlano.pc.business.therapyreassessmentregulation.TherapyReassessmentVisitPredictions2015;
import com.zenlano.pc.business.visitrecommendation.VisitRecommendationModel;
import com.zenlano.pc.constants.NoteTypeEnum;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.ICalendarGridView;
import com.zenlano.pc.interfaces.lw.NewOrders;
import com.zenlano.pc.interfaces.lw.PatientCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helps in
 * scheduling visits.
 */
public class ClientCalendarPresenter extends PCVisitItemBasePresenter implements ICalendarPresenter {

	/**
	 * Used both as the view id of the episode-dates text and as the button id that onButtonPressed
	 * treats as the multi-select toggle.
	 */
	public final static int EPISODE_DATES_TEXT = 10;
	/**
	 * View id of the text that setPDGMInfo fills with period information.
	 */
	public final static int PERIOD_INFO = 11;

	/**
	 * Menu item ids set in onMenuSetup; onOptionsItemSelected routes on these same values.
	 */
	private final static int MENU_SAVE = 1;
	private final static int MENU_DISCARD = 2;
	private final static int MENU_VISIT_UTILIZATION = 3; //id for visit utilization button

	/**
	 * Created in initialize and read by the handlers here and by the adapter for view-date and
	 * episode-range queries.
	 */
	private CalendarModel _model;
	private EpisodeDatesModel _episodeDatesModel;
	private ICalendarGridView _calendarView;
	/**
	 * Day objects keyed by date with the time part zeroed. They are created lazily and keep their
	 * selection and read-only flags across rebuilds. Their detail lists are the entries gathered
	 * on save.
	 */
	private final Map<HDateTime,CalendarDayInfo> _dayInfo = new HashMap<HDateTime, CalendarDayInfo>();
	/**
	 * One adapter instance is handed to the view, the model, the day presenter and the multi
	 * editor, so the multi-select mode set on it is seen by all of them.
	 */
	private final CalendarDataAdapterBase _calendarDataAdapter = new ClientCalendarDataAdapter();

	//Variables related to visit utilization
	private VisitUtilizationHelper _visitUtilizationHelper = null;
	/**
	 * Computed once at the end of initialize. It gates the utilization menu item, the report, the
	 * PDGM text and the LUPA thresholds used in validation.
	 */
	private boolean _isVisitUtilizationAvailable = false;
	/**
	 * Makes the report open automatically only on the first onCreated call, not on later ones.
	 */
	private boolean _hasLoadedVisitUtil = false;
	private boolean _patientIsPDGM;
	/**
	 * Filled in onCreated for PDGM episodes only, so it stays null otherwise; the adapter and
	 * setPDGMInfo check it with isNullOrEmpty.
	 */
	private Map<Integer, List<HDateRange>> _pdgmMap;

	/**
	 * Sets up and loads the default calendar.  The view is wired up to the calendar
	 * in onCreated().
	 *
	 * @param pcstate - The PCState being passed around for the application.
	 */
	public ClientCalendarPresenter(final PCState pcstate) throws BusinessRuleException {
		super(pcstate);
		// Null orders and a null engine give a calendar without new orders; the order id passed to
		// the PRN allotment source is then null.
		initialize(null, null);
	}

	/**
	 * Handles initialization of the
	 * episode/visit Calendar.  The view is wired up to the calendar in onCreated().
	 *
	 * @param pcstate - The PCState being passed around for the application.
	 * @param orders
	 *            - The new orders for this calendar, or null.
	 */
	public ClientCalendarPresenter(final PCState pcstate,
								   final NewOrders orders, NewOrderEngine newOrderEngine) throws BusinessRuleException {
		super(pcstate);
		initialize(orders, newOrderEngine);
	}

	/**
	 * Determines if the calendar changes can be cancelled; not possible during a ROC/follow-up visit.
	 */
	private boolean canBeCancelled() {
		// True outside a visit, or in a visit of any format other than ROC/follow-up. When false,
		// onSave skips its no-change shortcuts and onBackRequested always goes to onSave.
		return !_pcstate.isInVisit() || _pcstate.Visit.getVisitFormat() != VisitFormat.ROC_OR_FOLLOWUP;
	}

	private void initialize(final NewOrders orders, NewOrderEngine newOrderEngine) throws BusinessRuleException {
		// Cleared first so a failure part way leaves the presenter marked uninitialized; it is set
		// true only after every step below succeeds.
		_initialized = false;
		try {
			// All model construction and rule calculation run inside this transaction. The finally
			// block rolls it back whether or not an exception is thrown, so nothing written here
			// persists.
			_db.beginTransaction();

			_patientIsPDGM = _pcstate.Episode.isPDGM();
			_episodeDatesModel = new EpisodeDatesModel(_pcstate, new PDGMPeriodsDataSource(getDataSource()));

			CalendarScheduleRules scheduleRules = new CalendarScheduleRules(_db, _pcstate);
			final CalendarEpisodeModel episodeModel = new CalendarEpisodeModel(_pcstate, newOrderEngine, orders, _episodeDatesModel);
			if (_episodeDatesModel.getStartOfEpisodeDate() == null) {
				throw new BusinessRuleException("Start of Episode is not valid. Please call your agency to correct the SOE and Restart the Visit to receive the corrected information. We\u2019re sorry for the inconvenience.");
			}

			String orderId = (orders == null) ? null : orders.getorderid();

            PRNAllotmentModel allotmentModel = new PRNAllotmentModel(_pcstate, new PRNAllotmentDataSource(getDataSource(), _pcstate.Episode.getEpiID(), _pcstate.Visit.getCsvID(), orderId));
			_model = new CalendarModel(_pcstate, new CalendarDataSource(getDataSource()), scheduleRules, episodeModel, _episodeDatesModel, _calendarDataAdapter, orders, allotmentModel);

			// When the model asks for validation on start, every schedule rule is calculated. Any
			// failure aborts construction with the rules' own error text, and the rollback still
			// runs.
			if (_model.shouldValidateOnStart()) {
				_model.getScheduleRules().calculateAllRules(newOrderEngine);
				boolean successful = _model.getScheduleRules().allCalculatedSuccessfully();

				if (!successful) {
					throw new BusinessRuleException(_model.getScheduleRules().getErrorMessage());
				}
			}
		} finally {
			//Just rollback for this initialization all these queries don't need to be committed to DB
			_db.rollbackTransaction();
		}

		// Runs after the rollback and reads the model's already-loaded calendar rows.
		// _calendarView is still null here, so no refresh happens.
		generateDayInfo();
		_model.setInitialDate();

		// Defaults to Cancel, so leaving without a successful save returns Cancel; onSave replaces
		// it with Save.
		_resultCode = BasePresenter.ResultCodes.Cancel.Code;

		// May build the utilization helper as a side effect; see isVisitUtilizationAvailable.
		_isVisitUtilizationAvailable = isVisitUtilizationAvailable();
		_initialized = true;
	}

    private boolean isVisitUtilizationAvailable() {
		// There are two gates. The requirement check decides whether to try at all, and then the
		// helper must both load and report that utilization is needed. If
		// initializeVisitUtilizationHelper catches an error, the field stays null and this returns
		// false.
		boolean visitUtilRequred = VisitUtilizationHelper.requireVisitUtilization(_pcstate, _db);
		if(!visitUtilRequred) {
			return false;
		}

		initializeVisitUtilizationHelper();
		return _visitUtilizationHelper != null && _visitUtilizationHelper.isVisitUtilizationNeeded();
    }

	/**
	 * Get the (possibly empty) CalendarDayInfo element for the date, creating it
	 * on-demand
	 */
	private CalendarDayInfo getOrCreateCalendarDayInfo(final HDateTime date) {
		final CalendarDayInfo info;
		// Only the first call for a date decides its read-only flag and holiday name. Later calls
		// return the stored object unchanged, even if the model's editable dates change.
		if (_dayInfo.containsKey(date)){
			info = _dayInfo.get(date);
		} else {
			info = new CalendarDayInfo(date);

			info.setReadOnly(!_model.isDateEdittable(date));

			_dayInfo.put(date, info);

			// Only the first holiday name for the date is shown.
			String [] holidays = CalendarModel.getHolidays(date);
			if (holidays.length > 0) {
				info.setDayName(holidays[0]);
			}
		}

		return info;
	}

	/**
	 * Generate the day info for this calendar view from the current model
	 */
	private void generateDayInfo(){
		// Detail lists are cleared rather than the map, so each day keeps its selected and
		// read-only flags while entries are rebuilt. Days left without entries stay in the map
		// with an empty detail list.
		for (Map.Entry<HDateTime, CalendarDayInfo> entry : _dayInfo.entrySet()){
			entry.getValue().detail().clear();
		}

		for (PatientCalendar entry : _model.getPatientCalendar()) {
			// Each row lands on its timestamp's day with the time zeroed. For example, a visit at
			// 14:30 is filed under midnight of that day, which matches the keys the adapter looks
			// up.
			getOrCreateCalendarDayInfo(entry.getTimeStamp().setTimePartZero()).add(new ClientCalendarEntry(entry));
		}

		// Null when this runs from initialize, since the view is only attached in onCreated.
		if (_calendarView != null) {
			_calendarView.refreshCalendar();
		}
	}

	@Override
	public void onCreated(final IBaseView view) {
		super.onCreated(view);
		// The same view is used through two interfaces: the grid interface for refreshes and
		// selection mode, and ICalendarView to receive the adapter.
		_calendarView = (ICalendarGridView)_view;
		((ICalendarView)_view).setCalendarAdapter(_calendarDataAdapter);

		// PDGM periods are loaded here rather than in initialize, and only for PDGM episodes.
		// setPDGMInfo also requires utilization to be available.
		if(_patientIsPDGM) {
			_pdgmMap = _model.getPDGMPeriods();
			setPDGMInfo();
		}

		setEpisodeDatesText();

		//Load visit utilization only if it is valid and only do it one time
		if(!_hasLoadedVisitUtil) {
			loadVisitUtilization();
			_hasLoadedVisitUtil = true;
		}
	}

	@Override
	public void onMenuSetup() {
		// Save and Discard are always present. Discard goes through onBackRequested, which may
		// still save when nothing changed this session or when the calendar cannot be cancelled.
		_view.setupMenuItem(0, MENU_SAVE, MENU_SAVE, "Save", 0);
		_view.setupMenuItem(0, MENU_DISCARD, MENU_DISCARD, "Discard", 0);

		// The item id is the same either way; only the label changes for PDGM episodes.
		if(_isVisitUtilizationAvailable) {
			if (_patientIsPDGM)
				_view.setupMenuItem(0, MENU_VISIT_UTILIZATION, MENU_VISIT_UTILIZATION, "Utilization Guidance", 0);
			else
				_view.setupMenuItem(0, MENU_VISIT_UTILIZATION, MENU_VISIT_UTILIZATION, "Visit Utilization", 0);
		}

		// The medication records command is offered only during a visit.
		if (_pcstate.isInVisit()) {
			_view.setupMenuItem(0, 1200, 1200, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
		}
	}

    private void clearAllSelections() {
		// Clears the selection on every known day, including days outside the displayed month.
		for (CalendarDayInfo info : _dayInfo.values()) {
			info.setSelected(false);
		}
	}

	private void onMultiAdd() {
		// Selections are cleared before entering EDIT mode so a new multi-add starts empty.
		clearAllSelections();
		_calendarView.setMultiSelectGridMode(ICalendarDayInfo.CalendarMultiSelectMode.EDIT);
	}

	@Override
	public void childFinished(final IBasePresenter presenter) {
		super.childFinished(presenter);
		// A day-detail child only needs a redraw. The multi editor also needs multi-select mode
		// ended and its selections cleared.
		if (presenter instanceof ClientCalendarDayPresenter) {
			_calendarView.refreshCalendar();
		} else if (presenter instanceof ClientCalendarMultiEditor) {
			onMultiSelectFinished();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlano.interfaces.IBasePresenter#onOptionsItemSelected(int)
	 */
	@Override
	public boolean onOptionsItemSelected(int itemId) {
		switch (itemId) {
			case MENU_SAVE:
				onSave();
				return true;

			case MENU_DISCARD:
				// Discard shares the back-button logic rather than reverting directly.
				onBackRequested();
				return true;

			case MENU_VISIT_UTILIZATION:
				// Reopens the report on demand. The menu item exists only when utilization is
				// available, and loadVisitUtilization checks that flag again.
				loadVisitUtilization();
				return true;

			default:
				return super.onOptionsItemSelected(itemId);
		}
	}


	/**
	 * Display the visit utilization report.
	 */
    private void loadVisitUtilization() {
		// Does nothing when utilization is unavailable, so onCreated can call it on first use
		// without checking.
		if (_isVisitUtilizationAvailable)
			_view.startView(ViewTypes.VisitUtilizationReport,
					new VisitUtilizationReportPresenter(_pcstate, _visitUtilizationHelper,
						new VisitRecommendationModel(new VisitRecommendationDataSource(getDataSource()), _pcstate, null)));
	}

	/**
	 *  Create and Initialize the VisitUtilizationHelper.
	 */
	private void initializeVisitUtilizationHelper() {
		try {
			// The helper is assigned to the field only after Initialize returns. A
			// RuntimeException from any step therefore leaves _visitUtilizationHelper unchanged,
			// which is null on first use.
			PatientMedsBaseDataSource patientMedsDataSource = PatientMedsDataSourceFactory.getInstance(getDataSource(),_pcstate);

			VisitUtilizationHelper visitUtilizationHelper = new VisitUtilizationHelper(_db, _pcstate, patientMedsDataSource,
					new GrouperDataSource(getDataSource()), new PDGMPeriodsDataSource(getDataSource()));
			visitUtilizationHelper.Initialize();
			_visitUtilizationHelper = visitUtilizationHelper;
		} catch (RuntimeException e) {
			//Allow the error to happen with Client with the flag enabled
			if (Settings.CALENDAR_VALIDATION.getValueAsBoolean()) {
				// With calendar validation enabled, the error is logged and reported to the user.
				// Otherwise the user is told the OASIS answers are needed, and only an info line
				// is logged.
				Logger.error("Unable to load VisitUtilization from ClientCalendarPresenter", e);
				// The view is null-checked because this runs from initialize, which the
				// constructors call before onCreated.
				if (_view != null) {
					_view.showMessageBox("An error occurred while generating this report. Details of the error have been automatically logged and submitted to HCHB.");
				}
			} else {
				if (_view != null) {
					_view.showMessageBox("In order for the Visit Utilization Guidance Report to load, please answer the OASIS questions within Physical Assessment as this drives data on the report.");
				}
				Logger.info("ClientCalendarPresenter", "Client has 'Enable Calendar Validations' off!");
			}
		}
	}

	protected void onMultiSelectFinished() {
		// A null mode means normal single-day mode, so the adapter's getDayInfo drops the checkbox
		// icons on the next refresh.
		_calendarDataAdapter.setMultiSelectMode(null);
		clearAllSelections();
		_calendarView.refreshCalendar();
	}

	/**
	 * Returns true if there are changes in this session. Unmodified records previously saved in the system will return false.
	 */
	private boolean hasChangesInThisSession() {
		// Gathers a fresh list on each call, including the entries the model holds as deleted.
		return hasChangesInThisSession(getAllPatientCalendars());
	}

	/**
	 * Uses hasChangesToSaveToDatabase; a null list counts as unchanged.
	 */
	private boolean hasChangesInThisSession(final List<PatientCalendar> allCalendars) {
		if(allCalendars != null) {
			for (PatientCalendar calendar : allCalendars) {
				if(calendar.hasChangesToSaveToDatabase()) return true;
			}
		}

		return false;
	}

	/**
	 *  Returns true if there are ANY changes to this calendar, excluding
	 *  unmodified records from the database
	 */
	private boolean hasChangesInAnySession(final List<PatientCalendar> allCalendars) {
		// Uses hasChanges rather than hasChangesToSaveToDatabase. onSave treats false here as the
		// calendar being back in its original state and reverts it.
		if(allCalendars != null) {
			for (PatientCalendar calendar : allCalendars) {
				if(calendar.hasChanges()) return true;
			}
		}

		return false;
	}

    private void revertCalendar() {
        // Deletes the schedule for this visit and order, then reverts calendar rows by order id
        // for a new order or by the visit's CsvID otherwise. Both steps are committed together.
        _db.beginTransaction();
        String orderID = _model.getOrderID();
        new PatientVisitScheduleQuery(_db).deleteVisitSchedule(_pcstate.isInVisit(), _pcstate.Visit.getCsvID(), orderID);

        if (_model.isNewOrder()) {
            new PatientCalendarQuery(_db).revertRecords(orderID);
        } else {
            new PatientCalendarQuery(_db).revertRecordsByCsvid(_pcstate.Visit.getCsvID());
        }

        _db.commitTransaction();
    }

	@Override
	public void onSave() {
		// Collected once and passed to both change checks and to saveLWList, so they all see the
		// same entries.
		final List<PatientCalendar> allCalendars = getAllPatientCalendars();

		//If we can cancel (always except client visit ROC/followup)
		if(canBeCancelled()) {

			//Make sure we made some sort of change to this calendar, othewise don't run save logic
			if(!hasChangesInAnySession(allCalendars)) {
				Logger.info(logTag(), "Calendar is in original state. Rolling back Calendar since no net changes have been made.");
				// The calendar has no net change, so edits from earlier sessions are undone in the
				// database before closing with Cancel.
				revertCalendar();
				setResultCode(BasePresenter.ResultCodes.Cancel);
				closeView();
				return;
			}
			
			//If no changes were made THIS session, then just close the view
			if(!hasChangesInThisSession(allCalendars)) {
				// The calendar changed in an earlier session but not in this one, so there is
				// nothing to write; the view closes with Cancel and no revert.
				Logger.info(logTag(), "Calendar not modified this session.");
				setResultCode(BasePresenter.ResultCodes.Cancel);
				closeView();
				return;
			}
				
		}

		// Runs before validateAll. A failed or rejected validation returns without touching the
		// database and leaves the view open.
		_model.calculateFrequency();

        if (!validateAll()) {
            return;
        }

		// The schedule and all entries are written in one transaction, so declining the
		// reassessment prompt can roll both back.
		_db.beginTransaction();

		_model.saveVisitSchedule();
		PatientCalendarQuery.saveLWList(_db, allCalendars, _model.getOrderID(), _model.getEpisodeStartDate(), _model.getEpisodeEndDate());

		try {
			// False means the user chose to go back to the calendar; the writes are rolled back
			// and the view stays open. An exception only shows a message, and the save still
			// commits.
			if (!validateTherapyReassessmentVisits()) {
				_db.rollbackTransaction();
				return;
			}
		} catch (Exception e) {
			Logger.wtf(logTag(),e);
			_view.showMessageBox("Unable to calculate therapy reassessment visits");
		}

		_db.commitTransaction();

		// Only a committed save sets Save and marks the visit item complete.
		_resultCode = BasePresenter.ResultCodes.Save.Code;
		setVisitItemComplete(true);
		closeView();
	}

    private boolean validateAll() {
        // Builds a fresh validation graph on each save. The messages object and the note map are
        // shared by the therapy-need, visit-number and overall models.
        CalendarDataSource calendarDataSource = new CalendarDataSource(getDataSource());
        EnumMap<NoteTypeEnum, String> map = new EnumMap<NoteTypeEnum, String>(
                NoteTypeEnum.class);
        
        CalendarMessages messages = new CalendarMessages(_view);
        ClientCalendarPresenterAddOnCalculatorModel addOnCalculatorModel = new ClientCalendarPresenterAddOnCalculatorModel(_model);        
        TherapyNeedValidationModel therapyNeedValidationModel = new TherapyNeedValidationModel(_pcstate, calendarDataSource, addOnCalculatorModel, messages, map);
        
        VisitRecommendationDataSource visitRecommendationDataSource = new VisitRecommendationDataSource(getDataSource());
        VisitRecommendationModel visitRecommendationModel= new VisitRecommendationModel(visitRecommendationDataSource, _pcstate, null);
        VisitNumberValidationModel visitNumberValidationModel = new VisitNumberValidationModel(_pcstate,_visitUtilizationHelper, addOnCalculatorModel, messages, map, _db, visitRecommendationModel);
        CalendarPresenterEpisodeEventCountModel eventCountModel = new CalendarPresenterEpisodeEventCountModel(_model);
        // Without visit utilization the LUPA thresholds are an empty list, since
        // _visitUtilizationHelper may be null then.
        List thresholds = _isVisitUtilizationAvailable ? _visitUtilizationHelper.getLupaThresholds() : new ArrayList<>(0);
        ClientCalendarPresenterValidationModel clientCalendarPresenterValidationModel = new ClientCalendarPresenterValidationModel(messages, calendarDataSource,_pcstate, _model, true, addOnCalculatorModel, therapyNeedValidationModel, visitNumberValidationModel, eventCountModel, thresholds, _episodeDatesModel);
        // Short-circuit evaluation means the user is asked to accept the calendar only after
        // validate() passes.
        return clientCalendarPresenterValidationModel.validate() && clientCalendarPresenterValidationModel.userAcceptsCalendar();
    }

    private boolean validateTherapyReassessmentVisits() {
		// Today at midnight, passed to the manager as the current date.
		HDateTime currentDate = new HDateTime().setTimePartZero();

		// get the discipline code to use
		String discipline = (_pcstate.isInVisit()) ?  _pcstate.Visit.getDisciplineCode() : _pcstate.Agent.getDisciplineCode();

		// If the 2015 therapy reassessment is enabled, list the suggested 30 day reassessment visits for all disciplines
		if(TherapyReassessmentHelper.isTherapyReassessment2015Enabled(_pcstate.Episode.getServiceLineTypeID(), discipline, _pcstate.Episode.getEnableTherapyReassessmentReminder2015())) {
			// The 2015 reminder is checked first, and the 2011 branch runs only when 2015 does not
			// apply. In both branches the manager must also report reminders enabled before any
			// prompt is shown.
			TherapyReassessmentManager thManager = new TherapyReassessmentManager(_db, _pcstate.Patient.getPatientID(), _pcstate.Episode.getEpiID(),
					_pcstate.Episode.getNewEpiID(), _pcstate.getCurrentEpisodeStartOfEpisodeDate(), _pcstate.Episode.getSOE(), _pcstate.Episode.getEOE(), currentDate, _pcstate.Episode.isInRuralArea(), _pcstate.isInPendingEpisodeCalendar());
			// check if 2015 therapy reassessment is enabled for this calendar
			if (thManager.isTherapyReassessmentReminderEnabled()) {
				TherapyReassessmentVisitPredictions2015 predictions = new TherapyReassessmentVisitPredictions2015(thManager);
				List<TherapyReassessmentResult> results = predictions.calculate30Day2015RequirementsForAllDisciplines();

				// for all disciplines, list the 30 day visit
				StringBuilder validateText = new StringBuilder(256);
				validateText.append("These are the suggested dates to schedule reassessment visits. Do you want to go back to the calendar to make adjustments?\n");
				for (TherapyReassessmentResult result : results) {
					// The current visit's own reassessment is labeled Current Visit instead of its
					// date, matched by scheduled CsvID.
					if (_pcstate.isInVisit() && result._30DayVisit2015.hasVisit() && result._30DayVisit2015.Visit.ScheduledCsvid == _pcstate.Visit.getCsvID()) {
						validateText.append(String.format("%s 30 DAY - Current Visit%n", result.DisciplineCode));
					} else {
						validateText.append(String.format("%s 30 DAY - %s\r%n", result.DisciplineCode, result._30DayVisit2015.getVisitInfoDisplay()));
					}
				}

				// if user selects to fix calendar, return false, else continue by returning true
				if (ResourceString.ACTION_YES == _view.showMessageBox(validateText.toString(), new ResourceString[] { ResourceString.ACTION_YES, ResourceString.ACTION_NO }, IBaseView.IconType.QUESTION)) {
					// YES means go back and adjust, so returning false makes onSave roll back; any
					// other answer continues.
					return false;
				}
			}
		} else if (TherapyReassessmentHelper.isTherapyReassessmentEnabled(_pcstate.Episode.getServiceLineTypeID(), discipline, _pcstate.Episode.getEnableTherapyReassessmentReminder2011())) {
			// If the therapy reassessment is enabled, list the suggested reassessment visits for all disciplines
			TherapyReassessmentManager thManager = new TherapyReassessmentManager(_db, _pcstate.Patient.getPatientID(), _pcstate.Episode.getEpiID(),
					_pcstate.Episode.getNewEpiID(), _pcstate.getCurrentEpisodeStartOfEpisodeDate(), _pcstate.Episode.getSOE(), _pcstate.Episode.getEOE(), currentDate,
					_pcstate.Episode.isInRuralArea(), _pcstate.isInPendingEpisodeCalendar());
			// check if the therapy reassessment is enabled for this calendar
			if (thManager.isTherapyReassessmentReminderEnabled()) {

				TherapyReassessmentVisitPredictions2011 predictions = new TherapyReassessmentVisitPredictions2011(thManager);
				// Each discipline gets three lines in the 2011 prompt: the 13th visit, the 19th
				// visit and the 30 day visit.
				List<TherapyReassessmentResult> results = predictions.calculate13th19thAnd30DayRequirementsForAllDisciplines();

				// for all disciplines, list the 13th visit, 19th visit, and 30 day visit
				StringBuilder validateText = new StringBuilder(256);
				validateText.append("These are the suggested dates to schedule reassessment visits. Do you want to go back to the calendar to make adjustments?\n");
				for (TherapyReassessmentResult result : results) {

					// check for 13 visit
					TherapyReassessmentResult.TherapyReassessmentInfo vistInfo13 = result.getMax13thVisit();
					if (_pcstate.isInVisit() && vistInfo13.hasVisit() && vistInfo13.Visit.ScheduledCsvid == _pcstate.Visit.getCsvID()) {
						validateText.append(String.format("\r%n%s 13TH - Current Visit%n", result.DisciplineCode));
					} else {
						validateText.append(String.format("%n%s 13TH - %s%n", result.DisciplineCode, vistInfo13.getVisitInfoDisplay()));
					}

					// check for 19 visit
					TherapyReassessmentResult.TherapyReassessmentInfo vistInfo19 = result.getMax19thVisit();
					if (_pcstate.isInVisit() && vistInfo19.hasVisit() && vistInfo19.Visit.ScheduledCsvid == _pcstate.Visit.getCsvID()) {
						validateText.append(String.format("%s 19TH - Current Visit%n", result.DisciplineCode));
					} else {
						validateText.append(String.format("%s 19TH - %s%n", result.DisciplineCode, vistInfo19.getVisitInfoDisplay()));
					}

					// check for 30 visit
					if (_pcstate.isInVisit() && result._30DayVisit.hasVisit() && result._30DayVisit.Visit.ScheduledCsvid == _pcstate.Visit.getCsvID()) {
						validateText.append(String.format("%s 30 DAY - Current Visit%n", result.DisciplineCode));
					} else {
						validateText.append(String.format("%s 30 DAY - %s\r%n", result.DisciplineCode, result._30DayVisit.getVisitInfoDisplay()));
					}
				}

				// if user selects to fix calendar, return false, else continue by returning true
				if (ResourceString.ACTION_YES == _view.showMessageBox(validateText.toString(),
						new ResourceString[] { ResourceString.ACTION_YES, ResourceString.ACTION_NO }, IBaseView.IconType.QUESTION)) {
					return false;
				}
			}
		}

		// Reached when neither reminder applies, the manager has reminders disabled, or the user
		// declined to go back.
		return true;
	}

	private List<PatientCalendar> getAllPatientCalendars() {
		// Only ClientCalendarEntry items are unwrapped from the day objects. The model then
		// appends the entries it holds as deleted, so the save can also write their removal.
		final List<PatientCalendar> allCalendars = new ArrayList<PatientCalendar>();
		for(CalendarDayInfo info : _dayInfo.values()) {
			for(ICalendarEntry entry : info.detail()) {
				if (entry instanceof ClientCalendarEntry)
					allCalendars.add(((ClientCalendarEntry)entry).getLW());
			}
		}

		_model.addDeletedEntriesIntoList(allCalendars);

		return allCalendars;
	}

	/**
	 * Returns the model's PatientCalendar entries, excluding deleted ones.
	 */
	private List<PatientCalendar> getAllActivePatientCalendarsWithinEpisodeInDateOrder() {
		// Removes entries through the iterator of the list getPatientCalendar returns. An entry
		// counts as deleted when its LW state is DELETED or its transaction type equals the Delete
		// code.
		List<PatientCalendar> allCalendars = _model.getPatientCalendar();

		for (Iterator<PatientCalendar> iter = allCalendars.iterator(); iter.hasNext();) {
			PatientCalendar lw = iter.next();
			boolean isDeleted = lw.getLWState() == LWBase.LWStates.DELETED || (lw.getTranstype() != null && lw.getTranstype().charValue() == TransactionType.Delete.Code) ? true : false;

			if (isDeleted) {
				iter.remove();
			}
		}

		return allCalendars;
	}

	/**
	 * Get the minimum date that will be used as the start date for viewing the calendar.
	 */
	private HDateTime getCalendarMinDate() {
		// When the Episode supplies its own start date, that date at midnight wins over the
		// model's episode start. The adapter's getMinDate uses the same rule and then goes 120
		// days earlier.
		final HDate hchbStartDate = _pcstate.Episode.getHchbStartDate();

		//If the Episode has an HCHB start date
		// then use that as the start date for the calendar min date, otherwise use the
		// current episode start of episode
		if (hchbStartDate != null) {
			return new HDateTime(hchbStartDate, 0, 0, 0);
		}

		return _model.getEpisodeStartDate();
	}

	/**
	 * Get the maximum date that will be used as the end date for viewing the calendar.
	 */
	private HDateTime getCalendarMaxDate() {
		return _model.getEpisodeEndDate();
	}

	@Override
	public void onBackRequested() {
		// Multi-select is left first. Otherwise the cancel question is asked only when there are
		// unsaved changes and cancelling is allowed; every other case goes to onSave, which closes
		// or reverts when nothing changed.
		if (_calendarDataAdapter.getMultiSelectMode() != null) {
			onMultiSelectFinished();
		}
		else if (hasChangesInThisSession() && canBeCancelled()) {
			super.onBackRequested();
		} else {  //-- Want to exit the client calendar and have not made changes to anything
			onSave();
		}
	}

	@Override
	protected IBasePresenter.CancelQueryBehavior getCancelBehavior() {
		// Makes the base back handling offer leave, save or stay.
		return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
	}

	@Override
	public void onDayCellClick(final HDateTime date) {
		// Outside multi-select a click opens the day detail. Inside it, the click toggles the
		// day's selection unless the adapter marks that day read-only.
		if (_calendarDataAdapter.getMultiSelectMode() == null) {
			ClientCalendarDayPresenter presenter = new ClientCalendarDayPresenter(_model, _calendarDataAdapter, date);
			_calendarView.showDetailView(presenter, date);
		} else {
			if (_calendarDataAdapter.getDayInfo(date).isReadOnly()) {
				return;
			}

			final CalendarDayInfo info = getOrCreateCalendarDayInfo(date);
			info.setSelected(!info.isSelected());
			_calendarView.refreshCalendar(date);
		}
	}

	@Override
	public void onDayCellLongClick(HDateTime date) {
	}

	@Override
	public void onDayOfWeekCellClick(int dayOfWeek) {
		// Header clicks matter only in multi-select mode, where they toggle a whole weekday column
		// at once.
		if (_calendarDataAdapter.getMultiSelectMode() != null) {
			final List<ICalendarDayInfo> days = getDaysInEpisode();

			boolean currentSelectedState = getCurrentSelectedState(days, dayOfWeek);
			flipSelectedState(currentSelectedState, days, dayOfWeek);
			_calendarView.refreshCalendar();
		}
	}

	private void flipSelectedState(final boolean currentSelectedState, final List<ICalendarDayInfo> days, final int dayOfWeek) {
		for(ICalendarDayInfo day : days) {
			// The column index is zero-based while getDayOfWeek is one higher, so column 0 matches
			// day value 1. Days before the visit date are never changed.
			if (day.getDate().getDayOfWeek() == dayOfWeek + 1) {
				if(HDate.valueOf(day.getDate()).isSameDayOrAfter(getVisitDate())) { //-- No past visits should be scheduled
					day.setSelected(!currentSelectedState);
				}
			}
		}
	}

	private boolean getCurrentSelectedState(final List<ICalendarDayInfo> days, final int dayOfWeek) {
		for(ICalendarDayInfo day : days) {
			// Take column 2 with three future matching days. With two selected this returns false,
			// so flipSelectedState selects all three; with all three selected it returns true, and
			// all three are cleared. Non-matching and past days never make this false.
			if(!isChosen(day, dayOfWeek)) {
				return false; //-- Not all days of the week were chosen
			}
		}

		return true;
	}

	/**
	 * A day counts as chosen when it is in another column, falls before the visit date, or is
	 * already selected.
	 */
	private boolean isChosen(final ICalendarDayInfo day, final int dayOfWeek) {
		//      Is a nonmatched day -------------OR-----------Doesn't matter if not chosen ---------OR---------- Is selected
		return !(day.getDate().getDayOfWeek() == dayOfWeek + 1) || !HDate.valueOf(day.getDate()).isSameDayOrAfter(getVisitDate()) || day.isSelected();
	}

	private HDate getVisitDate() {
		// The visit date during a visit that has one, otherwise today; weekday toggling changes no
		// day earlier than this.
		return _pcstate.isInVisit() && _pcstate.Visit.getVisitDate() != null ? HDate.valueOf(_pcstate.Visit.getVisitDate()) : HDate.getCurrentDate();
	}

	private List<ICalendarDayInfo> getDaysInEpisode() {
		// The range runs from getCalendarMinDate to the episode end, so weekday toggles never
		// reach the 120 extra days of history the adapter shows.
		final HDateTime minDate = getCalendarMinDate();
		final HDateTime maxDate = getCalendarMaxDate();

		return _model.getDays(minDate, maxDate);
	}

	@Override
	public void onViewButtonClick() {
		// Deleted entries are removed before the report is built.
		List<PatientCalendar> calendarList = getAllActivePatientCalendarsWithinEpisodeInDateOrder();

		_view.startViewWithAnimation(ViewTypes.CalendarReport,
                 		new CalendarReportDayPresenter(_pcstate, calendarList), 3007, 3008);
	}

	@Override
	public boolean onButtonPressed(int buttonID) {
		switch (buttonID) {
			case EPISODE_DATES_TEXT:
				// The episode-dates button is a toggle: the first press enters EDIT multi-select
				// and the second press ends it.
				if (_calendarDataAdapter.getMultiSelectMode() == null) {
					onMultiAdd();
				}
				else {
					endMultiSelect();
				}
				return true;

			default:
				return false;
		}
	}

	private void endMultiSelect() {
		// With no days selected, multi-select ends directly. Otherwise the editor opens, and
		// childFinished ends the mode when the editor returns.
		if (_calendarDataAdapter.getMultiSelectCount() == 0) {
			onMultiSelectFinished();
			return;
		}

		ClientCalendarMultiEditor ceditor = new ClientCalendarMultiEditor(_pcstate, _model, _calendarDataAdapter);

		_view.startView(ViewTypes.ClientCalendarMultiEdit, ceditor);
	}

	private void setEpisodeDatesText() {
		// A missing start or end date is shown as an empty string, giving "Latest episode:  - "
		// when both are null.
		String text = String.format("Latest episode: %s - %s",
				_model.getEpisodeStartDate() != null ? HDateTime.DateFormat_MDY.format(_model.getEpisodeStartDate()) : "",
				_model.getEpisodeEndDate() != null ? HDateTime.DateFormat_MDY.format(_model.getEpisodeEndDate()) : "");

		_view.setText(EPISODE_DATES_TEXT, text);
	}

	private void setPDGMInfo() {
		// Needs both a non-empty period map and available utilization. A null text leaves the view
		// as it was.
		if(!Utilities.isNullOrEmpty(_pdgmMap) && _isVisitUtilizationAvailable) {
			String textToSet = _model.getPDGMText(_pdgmMap, _visitUtilizationHelper);
			if (textToSet != null)
				_view.setText(PERIOD_INFO, textToSet);
		}
	}

	/**
	 * The calendar data adapter to be used within this presenter
	 *
	 */
	private class ClientCalendarDataAdapter extends CalendarDataAdapterBase {
		/**
		 * Null means normal mode; EDIT is the only mode getDayInfo draws checkbox icons for.
		 */
		private ICalendarDayInfo.CalendarMultiSelectMode _multiSelectMode = null;

		@Override
		public void setMultiSelectMode(ICalendarDayInfo.CalendarMultiSelectMode mode) {
			_multiSelectMode = mode;
		}

		@Override
		public ICalendarDayInfo.CalendarMultiSelectMode getMultiSelectMode() {
			return _multiSelectMode;
		}

		@Override
		public ICalendarDayInfo getDayInfo(HDateTime day) {
			// The time is zeroed so lookups match the midnight keys in _dayInfo. Asking for a day
			// creates its object if it does not exist yet.
			final HDateTime noTimeDay = day.setTimePartZero();

			final CalendarDayInfo info = getOrCreateCalendarDayInfo(noTimeDay);
			// Icon 0 clears any checkbox. That happens outside multi-select and for days before
			// the episode start or after its end.
			if(_multiSelectMode == null) {
				info.setIcon(0);
			} else if(noTimeDay.before(_model.getEpisodeStartDate()) ||
					  noTimeDay.after(_model.getEpisodeEndDate())) {
				info.setIcon(0);
			} else if(_multiSelectMode == ICalendarDayInfo.CalendarMultiSelectMode.EDIT) {
				// checked / unchecked checkbox icons
				info.setIcon(info.isSelected() ? 1053 : 1055);
			} else {
				// Any other mode is logged, and the icon is left unchanged.
				Logger.warning(logTag(), "Unsupported multi-select type: "
						 + _multiSelectMode.name());
			}

			return info;
		}

		@Override
		public HDateTime getMinDate() {
			final HDate hchbStartDate = _pcstate.Episode.getHchbStartDate();

			//If the Episode has an HCHB start date
			// then use that as the start date for the calendar min date, otherwise use the
			// current episode start of episode
			if (hchbStartDate != null) {
				// With a start at day D, the grid can scroll back to D minus 120 days, which is
				// earlier than the getCalendarMinDate value that weekday selection uses.
				return new HDateTime(hchbStartDate, 0, 0, 0).add(Calendar.DAY_OF_MONTH, -120);
			}
			return _model.getEpisodeStartDate().add(Calendar.DAY_OF_MONTH, -120);
		}

		@Override
		public HDateTime getMaxDate() {
			return _model.getEpisodeEndDate();
		}

		@Override
		public HDateTime getViewDate() {
			// The view date is kept in the model, and setViewDate writes the same value.
			return _model.getDateShown();
		}

		@Override
		public int getMultiSelectCount() {
			// Counts selections across all known days, not just the displayed month.
			// endMultiSelect uses a count of zero to skip the editor.
			int count = 0;
			for(CalendarDayInfo info : _dayInfo.values()) {
				if (info.isSelected()) count++;
			}

			return count;
		}

		@Override
		public List<ICalendarDayInfo> getSelectedCalendarDates() {
			final List<ICalendarDayInfo> selectedDays = new ArrayList<ICalendarDayInfo>();
			for(CalendarDayInfo info : _dayInfo.values()) {
				if (info.isSelected())
					selectedDays.add(info);
			}

			// Sorted by the day objects' natural order.
			Collections.sort(selectedDays);
			return selectedDays;
		}

		@Override
		public List<ICalendarDayInfo> getDaysInEpisodeWithEvents() {
			final List<ICalendarDayInfo> days = new ArrayList<ICalendarDayInfo>();
			// Only a lower bound applies. Days before the calendar min date are dropped, and later
			// days are kept regardless of the episode end.
			final HDateTime porStart = getCalendarMinDate();

			//Get all the days with scheduled Events
			for(Map.Entry<HDateTime, CalendarDayInfo> entry : _dayInfo.entrySet()) {
				//Make sure the days are not before the calendar min date
				if(!entry.getKey().before(porStart)) {
					final CalendarDayInfo dayInfo = entry.getValue();

					//Go through the entries and make sure there aren't only deleted entries
					boolean addDay = false;
					// A day qualifies if at least one entry is not deleted. A day holding only
					// deleted entries, or none, is skipped.
					for(ICalendarEntry calEntry : dayInfo.detail()) {
						if(!calEntry.isDeleted()) {
							addDay = true;
							break;
						}
					}

					if(addDay) days.add(dayInfo);
				}
			}

			Collections.sort(days);
			return days;
		}

		@Override
		public List<ICalendarDayInfo> getDaysInPeriodWithEvents(HDateTime startDate, HDateTime endDate) {
			final List<ICalendarDayInfo> days = new ArrayList<ICalendarDayInfo>();

			//Get all the days with scheduled Events
			for(Map.Entry<HDateTime, CalendarDayInfo> entry : _dayInfo.entrySet()) {
				//Make sure the days are in range
				if(!entry.getKey().before(startDate) && !entry.getKey().after(endDate)) {
					// Both bounds are inclusive, so days equal to startDate or endDate are kept.
					final CalendarDayInfo dayInfo = entry.getValue();

					//Go through the entries and make sure there aren't only deleted entries
					boolean addDay = false;
					// Same rule as getDaysInEpisodeWithEvents: a day with only deleted entries is
					// left out.
					for(ICalendarEntry calEntry : dayInfo.detail()) {
						if(!calEntry.isDeleted()) {
							addDay = true;
							break;
						}
					}

					if(addDay) days.add(dayInfo);
				}
			}

			Collections.sort(days);
			return days;
		}

		@Override
		public void onMonthChanged(int year) {
		}

		@Override
		public void setViewDate(HDateTime date) {
			_model.setDateShown(date);
		}

		@Override
		public List<HDateRange> getPDGMPeriodDates() {
			if (Utilities.isNullOrEmpty(_pdgmMap))
				return Collections.emptyList();

			// Returns the list stored under key 0 of the period map; a null or empty map gives an
			// empty list.
			return _pdgmMap.get(0);
		}
	}
}
