package com.zenlano.pc.business.timetrackers;

import com.zenlano.android.pc.datasource.AgentTimeTrackerDataSource;
import com.zenlano.android.pc.datasource.NonVisitTimeDataSource;
import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.core.UnsupportedValueException;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.structs.ValidationStatus;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.VisitClockHelper;
import com.zenlano.pc.business.visitclock.VisitClockItem;
import com.zenlano.pc.constants.SyncProcessedFlags;
import com.zenlano.pc.constants.TimeSlipTypes;
import com.zenlano.pc.constants.VisitClockEvent;
import com.zenlano.pc.interfaces.lw.NonVisitTime;
import com.zenlano.pc.interfaces.lw.NonvisitTimeTypes;
import com.zenlano.pc.interfaces.lw.TempAgentTimeTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The purpose of this bizobj is to check if an entered time overlaps
 * preexisting time slips. It should be used for both Visit time and
 * Non-Visit activity time.
 *
 * IMPORTANT: There are two modes to work with this class - When performing validation
 * for a non-visit activity time slip or a visit.
 */
public class OverlapHelper
{
    /**
     * A gap must exceed 60000 ms times 1 = 60,000 ms. Slips exactly one minute apart have no gap.
     */
    private static final int GAP_THRESHOLD_IN_MINUTES = 1;
    private static final int CONVERT_MINUTES_TO_MILLISECONDS = 60000;
    private NonVisitTime _currentNonVisitActivity ;

	// The cached non-visit activity times.
	private List<NonVisitTime> _nonVisitTime;
	/**
	 * True only when laterTime is strictly after earlierTime. Equal times give false.
	 */
	public static boolean isTimeOverlapByDate(HDateTime earlierTime , HDateTime laterTime)
	{
	    return ( laterTime.compareTo(earlierTime) > 0 );
	}

	/**
	 * The argument order does not matter: both directions are checked. Example: stop 9:00:00 and
	 * start 9:01:00 differ by 60,000 ms, which is not greater than the threshold, so the result is
	 * false. Start 9:01:01 gives true.
	 */
	public static boolean isGapInTime(TempAgentTimeTracker earlierTime , TempAgentTimeTracker laterTime)
	{
		if(laterTime.getstart().compareTo(earlierTime.getstop()) > 0 ){
			return (((laterTime.getstart().getTime() - earlierTime.getstop().getTime())) > (CONVERT_MINUTES_TO_MILLISECONDS) * GAP_THRESHOLD_IN_MINUTES) ? true : false;
		}
		else if(earlierTime.getstart().compareTo(laterTime.getstop()) > 0 ){
			return ((earlierTime.getstart().getTime() - laterTime.getstop().getTime()) > (CONVERT_MINUTES_TO_MILLISECONDS) * GAP_THRESHOLD_IN_MINUTES) ? true : false;
		}
		else{//Time slips overlap or touch - no gap
			return false;
		}
	}

	private List<VisitClockItem> _visitClockItems;
	private VisitClockHelper _visitClock;

	private AgentTimeTrackerDataSource _agentTimeTrackerDataSource;
	//IMP - This object caches time slips, so any new adds/deletes will not be reflected here.
	private List<TempAgentTimeTracker> _timeTracker;

	// The cached non-visit time types.
	private List<NonvisitTimeTypes> _nonVisitTimeTypes;

	// The csvid of the current visit; null when validating a non-visit activity.
	private Integer _currentCsvId;

	//This object provides an interface to get non-visit activity times
	private NonVisitTimeDataSource _nonVisitTimeDataSource;

	/**
	 * Non-visit mode: with no visit clock and a null csvid, getOverlapPromptDecision checks this
	 * activity's own start and end times.
	 */
	public OverlapHelper(NonVisitTime currentNonVisitActivity,
                         NonVisitTimeDataSource nonVisitDataSource,
                         AgentTimeTrackerDataSource agentTimeTrackerDataSource)
	{
        commonConstruction(currentNonVisitActivity, nonVisitDataSource, agentTimeTrackerDataSource, null, null);
	}

    /**
     * Visit mode: a non-null currentCSVID makes getOverlapPromptDecision scan the visit clock
     * items instead.
     */
    public OverlapHelper(NonVisitTimeDataSource nonVisitTimeDataSource,
            AgentTimeTrackerDataSource agentTimeTrackerDataSource,
            VisitClockHelper visitClock,
            Integer currentCSVID)
	{
        commonConstruction(null, nonVisitTimeDataSource, agentTimeTrackerDataSource, visitClock, currentCSVID);
	}

	/**
	 * Both data sources are dereferenced here, so neither may be null. The caches loaded here are
	 * snapshots, and time slips flagged with an error are left out.
	 */
	private void commonConstruction(NonVisitTime currentNonVisitActivity,
			NonVisitTimeDataSource nonVisitDataSource,
			AgentTimeTrackerDataSource agentTimeTrackerDataSource,
			VisitClockHelper visitClock, Integer currentCSVID)
	{
		_currentCsvId = currentCSVID;
	    _currentNonVisitActivity = currentNonVisitActivity;
        _nonVisitTimeDataSource = nonVisitDataSource;
        _nonVisitTime = _nonVisitTimeDataSource.getNonVisitTimes();
        _nonVisitTimeTypes = _nonVisitTimeDataSource.getTimeTypes();
        _visitClock = visitClock;
        // With no visit clock the item list stays null.
        _visitClockItems = visitClock == null ? null : _visitClock.Scan.getVisitClockItems();
        _agentTimeTrackerDataSource = agentTimeTrackerDataSource;
        _timeTracker = _agentTimeTrackerDataSource.loadAllExcludingTimeSlipsHavingError();
	}

	/**
	 * Returns true at the first slip whose error flag converts to true. An empty list gives false.
	 */
	public static boolean hasError(List<TempAgentTimeTracker> timeSlipsList)
	{

		for (TempAgentTimeTracker timeSlip : timeSlipsList){
			if (Utilities.toBoolean(timeSlip.geterror()) == true){
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks the current visit or non-visit activity for overlaps and prompts the user if needed.
	 *
     * @return true to save; false otherwise.
     */
	public boolean checkForOverlapConflicts(final IBaseView baseView)
	{
        OverlapDecision decision = getOverlapPromptDecision(baseView, _currentNonVisitActivity);
        // An OK result saves even without an answer. Stay blocks the save, and any other answer
        // throws.
        if (decision._overlapValidationResult == OverlapValidationResult.OK || decision._overlapAnswer == OverlapAnswer.Save)
        {
            return true;
        }
        else if (decision._overlapAnswer == OverlapAnswer.Stay)
        {
            // The user says stay.
            return false;
        }
        else
        {
            throw new UnsupportedValueException(String.format(Locale.US, "Invalid answer %s", decision._overlapAnswer.toString()));
        }
	}

    /**
     * Get a decision based upon whether overlaps were discovered, and how the user handled the prompt if applicable.
     * @param nonVisitTime The current non-visit activity times. May be null to indicate the overlap checks are for
     *                     an implicitly 'current' visit.
     * @return A decision.
     */
    private OverlapDecision getOverlapPromptDecision(final IBaseView baseView, final NonVisitTime nonVisitTime)
    {
        if (_visitClock != null)
        {
            _visitClock.calculate(true);
        }

        final OverlapValidationResult vr;
        // The csvid alone selects the mode. In non-visit mode nonVisitTime is dereferenced and
        // must not be null.
        if (_currentCsvId != null)
        {
            vr = scanVisitClockForProblems(_visitClockItems, nonVisitTime);
        }
        else
        {
            vr = checkForOverlap(nonVisitTime.getstarttime(), nonVisitTime.getendtime(), nonVisitTime);
        }

        switch (vr.status)
        {
            case VALIDATION_OK:
                return new OverlapDecision(vr, OverlapAnswer.Save);
            case VALIDATION_WARNING:
                // Prompt with warning choices
                final String[] warningChoices = new String[] {LibraryResourceString.ACTION_CANCEL.toString(),
                    LibraryResourceString.ACTION_SAVE.toString()};
                return generateOverlapDecision(vr,baseView.showMessageBox(vr.message, warningChoices, IBaseView.IconType.WARNING));
            // A hard stop offers only Cancel, so the answer can only become Stay or be rejected.
            case VALIDATION_HARD_STOP:
                // Prompt only Cancel option
                return generateOverlapDecision(vr, baseView.showMessageBox(vr.message, new String[] {LibraryResourceString.ACTION_CANCEL.toString()}, IBaseView.IconType.ERROR));
            default:
                throw new UnsupportedValueException(vr.status);
        }
    }

    /**
     * Translates the worst scenario message answer into a local concept.
     * @param vr The result of the overlap analysis.
     * @param answer The message box answer.
     * @return The user's decision.
     */
    private OverlapDecision generateOverlapDecision(final OverlapValidationResult vr, final String answer)
    {
        // Answers are matched by their resource text. A null answer counts as Stay.
        if (answer == null || answer.equals(LibraryResourceString.ACTION_CANCEL.toString()))
        {
            return new OverlapDecision(vr, OverlapAnswer.Stay);
        }
        else if (answer.equals(LibraryResourceString.ACTION_SAVE.toString()))
        {
            return new OverlapDecision(vr, OverlapAnswer.Save);
        }
        else
        {
            throw new UnsupportedValueException(String.format(Locale.US, "Invalid answer: %s.", answer));
        }
    }

	/**
	 * Each start or StartDriving event opens an interval that the next non-start event closes. A
	 * later start replaces an unclosed one. An end with no earlier start is skipped, and two ends
	 * in a row are both measured from the same start. Null items, null times and deleted items are
	 * ignored. The worst result wins, and on a tie the first one found is kept.
	 */
	private OverlapValidationResult scanVisitClockForProblems(final List<VisitClockItem> visitClockItems, final NonVisitTime overlappingNonVisitTime) {
        OverlapValidationResult aggregateResult = OverlapValidationResult.OK;
        VisitClockItem previousItem = null;
        for (final VisitClockItem visitClockItem : visitClockItems)
        {
            if (visitClockItem != null && visitClockItem.getEventTime() != null)
            {

                if (visitClockItem.Deleted != true)
                {
                    final VisitClockEvent event = visitClockItem.getEvent();

                    // Start events and StartDriving open a new interval; other events close it
                    if (VisitClockEvent.isStartEventType(event.Code) || event == VisitClockEvent.StartDriving)
                    {
                        previousItem = visitClockItem;
                    }
                    else
                    {
                        if (previousItem != null)
                        {
                            final OverlapValidationResult vr;
                            if (overlappingNonVisitTime == null)
                            {
                                vr = checkForOverlap(previousItem.getEventTime(), visitClockItem.getEventTime());
                            }
                            else
                            {
                                vr = checkForOverlap(previousItem.getEventTime(), visitClockItem.getEventTime(), overlappingNonVisitTime);
                            }
                            if (vr.status.isWorseThan(aggregateResult.status))
                            {
                                aggregateResult = vr;
                            }
                        }
                    }
                }
            }
        }
        return aggregateResult;
	}

	private OverlapValidationResult checkForOverlap(final HDateTime startVisitTimeTracker, final HDateTime endVisitTimeTracker)
	{
	    return checkForOverlaps(startVisitTimeTracker, endVisitTimeTracker, null);
	}

    private OverlapValidationResult checkForOverlap(final HDateTime startVisitTimeTracker, final HDateTime endVisitTimeTracker, final NonVisitTime overlappingNonVisitTime)
    {
        return checkForOverlaps(startVisitTimeTracker, endVisitTimeTracker, overlappingNonVisitTime);
    }

    /**
     * If either time is null the result is OK and the caches are left untouched. Otherwise the
     * current entity is removed first so it cannot conflict with itself.
     */
    private OverlapValidationResult checkForOverlaps(final HDateTime startVisitTimeTracker, final HDateTime endVisitTimeTracker, final NonVisitTime overlappingNonVisitTime) {
        final boolean isVisitTimeSlip = overlappingNonVisitTime == null;

        if ((startVisitTimeTracker != null) && (endVisitTimeTracker != null)) {
            // Remove the current entity
            if (isVisitTimeSlip)
            {
                removeCurrentVisit();
            }
            else

            {
                removeCurrentNva();
            }
            // With no time slips and no cached non-visit times left, the result is OK.
            if (this._timeTracker.isEmpty() && _nonVisitTime.isEmpty()) {
                return OverlapValidationResult.OK;
            } else {
                // Add non visit times in cache to capture hard stops
                for (final NonVisitTime nva : _nonVisitTime) {
                    TempAgentTimeTracker nvaTimeTracker = new TempAgentTimeTracker();
                    nvaTimeTracker.setstart(nva.getstarttime());
                    nvaTimeTracker.setstop(nva.getendtime());
                    nvaTimeTracker.setprocessed(SyncProcessedFlags.OnDevice.Code);
                    nvaTimeTracker.setTATT_tstid(TimeSlipTypes.NonVisitTime.ID);
                    nvaTimeTracker.setnvttypeid(nva.gettypeid());
                    this._timeTracker.add(nvaTimeTracker);
                }

                // Ties in doesTimeOverlapWithAnyTimeSlips keep the first slip, so this order
                // decides which conflict is reported.
                Collections.sort(_timeTracker,
                        new TimeTrackerHelper.TimeComparator());

                TempAgentTimeTracker currentEvent = new TempAgentTimeTracker();
                currentEvent.setstart(startVisitTimeTracker);
                currentEvent.setstop(endVisitTimeTracker);
                // The 'D' flag lets isHardStop treat the entered time as a hard stop candidate. A
                // type of -1 marks a visit, which validationMessage reports as "visit".
                currentEvent.setprocessed('D');
                if (isVisitTimeSlip)
                {
                    currentEvent.setnvttypeid(-1);
                }
                else
                {
                    currentEvent.setnvttypeid(overlappingNonVisitTime.gettypeid());
                }
                return  doesTimeOverlapWithAnyTimeSlips(this._timeTracker,
                        currentEvent);
            }
        }
        else
        {
            return OverlapValidationResult.OK;
        }
    }

    /**
     * Returns the worst status across all slips. On a tie the slip earliest in the list is kept.
     */
    public OverlapValidationResult doesTimeOverlapWithAnyTimeSlips(List<TempAgentTimeTracker> timeTrackers, TempAgentTimeTracker currentEvent) {

        OverlapValidationResult result = OverlapValidationResult.OK;

        for (TempAgentTimeTracker tracker : timeTrackers) {

            final OverlapValidationResult vr = validateOverlap(tracker, currentEvent);
            if (vr.status.isWorseThan(result.status))
            {
                result = vr;
            }
        }
        return result;
    }

    public OverlapValidationResult validateOverlap(TempAgentTimeTracker prev, TempAgentTimeTracker cur)
	{
		// The overlap test is strict, so touching intervals do not overlap. Example: 9:00-10:00
		// and 10:00-11:00 give OK.
		if ((prev.getstart().compareTo(cur.getstop()) < 0)
				&& (cur.getstart().compareTo(prev.getstop()) < 0))
		{
			// A hard stop needs both sides to be hard stops. Otherwise any overlap is only a
			// warning.
			if (isHardStop(prev) && isHardStop(cur))
			{
				return new OverlapValidationResult(ValidationStatus.VALIDATION_HARD_STOP, validationMessage(prev, cur), prev);
			}
			else
			{
				return new OverlapValidationResult(ValidationStatus.VALIDATION_WARNING, validationMessage(prev, cur), prev);
			}
		}
		return OverlapValidationResult.OK;
	}

    //Removes the current Nva, by matching time's.
    private void removeCurrentNva()
    {

        // Must not be null in this mode. Every entry matching on start, end and type is removed,
        // so identical duplicates go as well.
        NonVisitTime currentNva = _currentNonVisitActivity;
        List<NonVisitTime> removalNva = new ArrayList<NonVisitTime>();
        List<TempAgentTimeTracker> removalTimeSlip = new ArrayList<TempAgentTimeTracker>();

        if (_nonVisitTime == null)
        {
            this._nonVisitTime = _nonVisitTimeDataSource.getNonVisitTimes();
        }
        // An edited NVA's saved row (same ROWID) goes too, with its time slip, so the edit does not overlap itself.
        NonVisitTime saved = currentNva;
        for (NonVisitTime nva : _nonVisitTime)
            if (currentNva.getROWID() != null && currentNva.getROWID().equals(nva.getROWID()))
                saved = nva;
        for (NonVisitTime nva : _nonVisitTime)
        {
            // Verify exact start-time, stop-time, and NVA type to be guaranteed to find correct NVA
            if ((nva.getstarttime().equals(currentNva.getstarttime())) && (nva.getendtime().equals(currentNva.getendtime())) && (nva.gettypeid().equals(currentNva.gettypeid())) || nva == saved)
            {
                removalNva.add(nva);
            }
        }

        for (TempAgentTimeTracker timeTracker : this._timeTracker)
        {
            // Verify exact start-time, stop-time, and NVA type to be guaranteed to find correct NVA
            if ((timeTracker.getstart().equals(currentNva.getstarttime())) && (timeTracker.getstop().equals(currentNva.getendtime())) && (timeTracker.getnvttypeid().equals(currentNva.gettypeid()))
                    || (timeTracker.getstart().equals(saved.getstarttime())) && (timeTracker.getstop().equals(saved.getendtime())) && (timeTracker.getnvttypeid().equals(saved.gettypeid())))
            {
                removalTimeSlip.add(timeTracker);
            }
        }
        this._timeTracker.removeAll(removalTimeSlip);
        this._nonVisitTime.removeAll(removalNva);
    }

	/**
	 * Reloading drops any non-visit copies added earlier. It then removes every slip with the
	 * current csvid, including the placeholder. Slips with a null or -1 csvid are never removed.
	 */
	private void removeCurrentVisit()
	{
	    refreshTimeTrackerCache();
		List<TempAgentTimeTracker> removalTV = new ArrayList<TempAgentTimeTracker>();

		for (TempAgentTimeTracker timeTracker : this._timeTracker){
			if (timeTracker.getcsvid() != null && timeTracker.getcsvid() != -1 && timeTracker.getcsvid().equals(_currentCsvId) ){
				removalTV.add(timeTracker);
			}
		}
		this._timeTracker.removeAll(removalTV);
	}

	private String validationMessage(TempAgentTimeTracker event1,
                                     TempAgentTimeTracker event2) {

		// A null or -1 type on the entered event means a visit.
		String eventString2 =  (event2.getnvttypeid() == null || event2.getnvttypeid() == -1)? "visit": "NVA";

		Integer type = event1.getnvttypeid();
		String timeTypeString = "";
		// An unknown or null type leaves the description empty.
		if (type != null){
			NonvisitTimeTypes nvtt = _nonVisitTimeDataSource.getTimeType(type);
			if (nvtt != null)
			{
				timeTypeString = nvtt.getdescription();
			}
		}

		String svcCode = (event1.getsvccode() == null)? "" : event1.getsvccode();

		String message = "The time entered for this "+ eventString2+ " overlaps with\n"
						+ HDateTime.DateFormat_MDY_HM_AMPM.format(event1.getstart()) + " - "
				    	+ HDateTime.TimeFormat_HM_AMPM.format(event1.getstop())
				    	+ " " + svcCode
				    	+ timeTypeString;
		return message;
	}

	private boolean isHardStop(TempAgentTimeTracker timeTracker)
	{
		Integer type = timeTracker.getnvttypeid();
		// When overlapping is allowed, nothing is ever a hard stop.
		if ( Settings.ALLOW_OVERLAPPING_TIME_FOR_VISITS_AND_NVA.getValueAsBoolean()){
			return false;
		}
		
		if (type != null && type != -1 )
		{
			NonvisitTimeTypes nvtt = lookupNonVisitTimeType(type);
			Character exclude = nvtt == null? null : nvtt.getexcludefromoverlappingrule();
			Character procClass = timeTracker.getprocessed();
			// An unknown type or a missing exclude flag counts as a hard stop.
			if (exclude == null)
			{
				return true;
			}
			// A hard stop only if the type is not excluded from the overlapping rule...
			boolean isHardStop = Character.toUpperCase(exclude) != 'Y';
			// ...and the time slip has no processed flag or is flagged 'D'.
			if (isHardStop && procClass != null && Character.toUpperCase(procClass) != 'D') {
				isHardStop = false;
			}
			return isHardStop;
		}
		else
		{
			// Untyped slips match only an uppercase 'D' here, while the typed branch ignores case.
			if (timeTracker.getprocessed() != null && timeTracker.getprocessed().equals('D'))
			{
				// No NVA type: a hard stop only for time slips flagged 'D'.
				return true;
			}
			return false;
		}
	}

	/**
	 * Linear search. Returns null when no type has this id.
	 */
	private NonvisitTimeTypes lookupNonVisitTimeType(int id)
	{
		for (NonvisitTimeTypes nvtt : _nonVisitTimeTypes)
		{
			if (nvtt.getid().intValue() == id)
			{
				return nvtt;
			}
		}
		return null;
	}

	// Reloads the time slip cache and adds a placeholder for the current visit.

	private void refreshTimeTrackerCache()
	{
		List<TempAgentTimeTracker> timeSlips = _agentTimeTrackerDataSource.loadAllExcludingTimeSlipsHavingError();
		TempAgentTimeTracker currentVisit = new TempAgentTimeTracker();
		currentVisit.setcsvid(_currentCsvId);
		currentVisit.setnvttypeid(-1);
		// Flagged 'D' with type -1 so it reads as the visit being entered. removeCurrentVisit
		// drops it again by csvid.
		currentVisit.setprocessed('D');
		_timeTracker.clear();
		_timeTracker.add(currentVisit);
		_timeTracker.addAll(timeSlips);
	}

	@SuppressWarnings("unused")
    public void set_currentNonVisitActivity(NonVisitTime currentNonVisitActivity) {
		this._currentNonVisitActivity = currentNonVisitActivity;
	}

	@SuppressWarnings("unused")
    public void set_nonVisitTime(List<NonVisitTime> nonVisitTime) {
		this._nonVisitTime = nonVisitTime;
	}

    /**
     * The item list is re-read from the new helper, so a null argument throws. The csvid is
     * unchanged, so the mode stays the same.
     */
    public void set_VisitClock(VisitClockHelper VisitClockHelper)
    {
        this._visitClock = VisitClockHelper;
        _visitClockItems = VisitClockHelper.Scan.getVisitClockItems();
    }
}
