package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.NonVisitTimeQuery;
import com.zenlano.android.pc.db.query.ServiceCodesQuery;
import com.zenlano.android.pc.db.query.TempAgentTimeTrackerQuery;
import com.zenlano.android.pc.db.query.VisitClockQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.visitclock.VisitClockCalculationResult;
import com.zenlano.pc.business.visitclock.VisitClockItem;
import com.zenlano.pc.constants.SyncProcessedFlags;
import com.zenlano.pc.constants.TimeSlipTypes;
import com.zenlano.pc.constants.VisitClockError;
import com.zenlano.pc.constants.VisitClockEvent;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.lw.NonVisitTime;
import com.zenlano.pc.interfaces.lw.ServiceCodes;
import com.zenlano.pc.interfaces.lw.TempAgentTimeTracker;
import com.zenlano.pc.interfaces.lw.VisitClock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/// <summary>
/// Helper that calculates, validates and saves the visit clock events of a visit.
/// </summary>
public class VisitClockHelper {

    public VisitClockCalculationResult CalculationResult = new VisitClockCalculationResult();

    private final IDatabase _db;
    protected final boolean _isVisitValid;
    protected final boolean _isLateVisit;
    protected final int _csvid;
    private VisitClockEvent _currentVisitDisposition;
    protected final HDateTime _visitDate;
    protected final boolean _captureVisitTimeSeconds;
    public final VisitClockScan Scan;
    private final int _expectedInHomeTimeInMinutes;

    private static final int MILLISECONDS_TO_SECONDS = 1000;

    protected VisitClockHelper(
            final IDatabase db,
            final int csvid,
            final HDateTime visitDate,
            final int serviceCodeID,
            final VisitClockEvent currentVisitDisposition,
            final boolean initializeWithCurrentVisitDisposition,
            final boolean isLateVisit,
            final boolean includeSecondsInEventTimes) {
        _db = db;
        // A csvid of -1 marks the visit as invalid, so calculate does nothing.
        _isVisitValid = (csvid != -1);
        _isLateVisit = isLateVisit;
        _csvid = csvid;
        _currentVisitDisposition = currentVisitDisposition;
        _visitDate = visitDate;
        _captureVisitTimeSeconds = includeSecondsInEventTimes;
        
        // The scan's final event starts as the disposition only when asked to.
        Scan = new VisitClockScan(initializeWithCurrentVisitDisposition ? currentVisitDisposition : null);
        final ServiceCodes sc = getServiceCode(_db,serviceCodeID);
        // A missing service code or minimum gives 0 expected minutes.
        if (sc != null && sc.getMinExpectedInHomeInMinutes() != null) {
            _expectedInHomeTimeInMinutes = sc.getMinExpectedInHomeInMinutes().intValue();
        } else {
            _expectedInHomeTimeInMinutes = 0;
        }
    }

    public VisitClockHelper(
        final IDatabase db,
        final PCState state,
        final VisitClockEvent currentVisitDisposition,
        final boolean initializeWithCurrentVisitDisposition,
        final boolean includeSecondsInEventTimes) {
    	
        _db = db;
        _isVisitValid = state.Visit.isValid();
        _isLateVisit = state.Visit.isLateVisit();
        _csvid = state.Visit.getCsvID();
        _visitDate = state.Visit.getVisitDate();
        _currentVisitDisposition = currentVisitDisposition;
        _captureVisitTimeSeconds = includeSecondsInEventTimes;

        Scan = new VisitClockScan(initializeWithCurrentVisitDisposition ? currentVisitDisposition : null);

        final ServiceCodes sc = getServiceCode(_db,state.Visit.getServiceCodeID());
        if (sc != null && sc.getMinExpectedInHomeInMinutes() != null) {
            _expectedInHomeTimeInMinutes = sc.getMinExpectedInHomeInMinutes().intValue();
        } else {
            _expectedInHomeTimeInMinutes = 0;
        }
    }

    protected ServiceCodes getServiceCode(
            final IDatabase db,
            final int serviceCodeID) {
        return new ServiceCodesQuery(db).loadByServiceCodeID(serviceCodeID);
    }

    protected List<VisitClock> loadVisitClockFromDB(
            final IDatabase db,
            final int csvid) {
        return new VisitClockQuery(db).loadByVisitClockCsvid(csvid);
    }

    public void setVisitDisposition(final VisitClockEvent visitDisposition) {
        _currentVisitDisposition = visitDisposition;
    }

    public int getExpectedInHomeTimeInMinutes() {
        return _expectedInHomeTimeInMinutes;
    }

    /**
     * Calculate the visit times, if a final event exists default to the time in the clock event else use the current time.
     */
    public void calculate(boolean useCurrentTimeForFinalEvent) {
        if (!_isVisitValid) {
            // don't process invalid or null visits
            return;
        }

        CalculationResult = VisitClockHelper.calculate(loadVisitClockFromDB(_db, _csvid), useCurrentTimeForFinalEvent, _visitDate, _isLateVisit, _captureVisitTimeSeconds);
    }

    public static VisitClockCalculationResult calculate(List<VisitClock> vcList, boolean useCurrentTimeForFinalEvent, HDateTime visitDateTime, boolean isLateVisit, boolean includeSecondsInEventTime) {
        final VisitClockCalculationResult result = new VisitClockCalculationResult();

        result.setCalculated(true);

        final int numVCItems = vcList.size();
        // An empty list is marked calculated and returns before the success flag is set.
        if (0 == numVCItems) {
            return result;
        }

        String errorMessage = "";
        boolean noErrors = true;
        boolean expectingStartEvent = true;
        boolean nextTimeIsCountedAsDocTime = false;

        HDateTime lastStartTime = null;
        HDateTime expectedDriveStartTime = null;
        HDateTime expectedDriveEndTime = null;

        // The loop stops at the first error. Later items are not checked.
        for (int idx=0; (noErrors) && (idx < numVCItems); ++idx) {
            final VisitClock vc = vcList.get(idx);

            // clock entries without an event are skipped
            Character eventCode = vc.getEvent();
            if (eventCode == null) {
                continue;
            }

            // Drive events do not take part in start/end pairing. Only the last StartDriving and
            // StopDriving times are kept.
            if (VisitClockEvent.isDriveEventType(eventCode)) {
                if (eventCode == VisitClockEvent.StartDriving.Code) {
                    expectedDriveStartTime = vc.getEventTime();
                } else if (eventCode == VisitClockEvent.StopDriving.Code) {
                    expectedDriveEndTime = vc.getEventTime();
                }
            }
            else if (expectingStartEvent) {
                if (VisitClockEvent.isStartEventType(eventCode) && (vc.getEventTime() != null)) {
                    lastStartTime      = vc.getEventTime();
                    expectingStartEvent = false;

                    // VisitBeginTime comes only from the first Begin event. A Resume opens a
                    // period but does not set it.
                    if (result.VisitBeginTime == null) {
                        if (eventCode == VisitClockEvent.Begin.Code) {
                            result.VisitBeginTime = vc.getEventTime();
                        }
                    }
                } else {
                    errorMessage  = "Unable to calculate visit times due to a missing start event.";
                    noErrors = false;
                }
            } else {
                // we're expecting an END event
                HDateTime endTime = null;
                if (!VisitClockEvent.isEndEventType(eventCode) || (vc.getEventTime() == null) || lastStartTime == null) {
                    errorMessage  = "Unable to calculate visit times due to a missing end event.";
                    noErrors = false;
                } else {
                    endTime = vc.getEventTime();
                    // Only end times are truncated to the minute; start times are used as stored.
                    if (!includeSecondsInEventTime) {
                        endTime = endTime.setSeconds(0).setMilliseconds(0);
                    }

                    result.VisitEndTime = endTime;

                    final long ticks = endTime.getTime() - lastStartTime.getTime();
                    // A negative period means the items are out of time order, which is an error.
                    if (ticks >= 0) {
                        if (nextTimeIsCountedAsDocTime) {
                            result.TotalDocTimeInMilliSeconds += ticks;
                        } else {
                            result.TotalInHomeTimeInMilliSeconds += ticks;
                        }
                    } else {
                        errorMessage = "Items must be sorted in chronological order";
                        noErrors = false;
                    }

                    expectingStartEvent = true;
                }

                // Once an Incomplete end event is seen, every later period counts as doc time. The
                // flag is only written while it is still false, so nothing sets it back. Example:
                // Begin 9:00, Incomplete 9:30, Resume 9:40, Complete 10:00 gives 30 minutes
                // in-home and 20 minutes doc time.
                if (!nextTimeIsCountedAsDocTime) {
                    if (eventCode == VisitClockEvent.Incomplete.Code) {
                        // final is an 'incomplete' meaning the next time period will be counted as doc time
                        nextTimeIsCountedAsDocTime = true;
                    } else {
                        nextTimeIsCountedAsDocTime = false;
                    }
                }
            }
        }

        // A period still open here is closed with the current time, but only when asked. Otherwise
        // it is an error.
        if (noErrors && !expectingStartEvent) {
            if (useCurrentTimeForFinalEvent) {
                final HDateTime finalTime;


                // if this is a late visit, make sure the final item is unique by day because
                // it has the current system DATE incorrectly but the correct time.
                // we don't want to 'jump' in front of other visits due to an incorrect date.
                if (isLateVisit) {
                    // Keeps today's time of day but moves it onto the visit's date. For example,
                    // 16:45 now becomes 16:45 on the visit date.
                    finalTime = (new HDateTime()).setDatePart(visitDateTime.getYear(), visitDateTime.getMonth(), visitDateTime.getDate());
                } else {
                    finalTime = new HDateTime();
                }

                result.VisitEndTime = finalTime;

                // The closing time must be strictly after the last start.
                if ((lastStartTime != null) && (finalTime.compareTo(lastStartTime) > 0)) {
                    if (nextTimeIsCountedAsDocTime) {
                        result.TotalDocTimeInMilliSeconds += (finalTime.getTime() - lastStartTime.getTime());
                    } else {
                        result.TotalInHomeTimeInMilliSeconds += (finalTime.getTime() - lastStartTime.getTime());
                    }
                } else {
                    errorMessage  = "Unable to calculate visit times due to invalid final stop event.";
                    noErrors = false;
                }
            } else {
                errorMessage  = "Unable to calculate visit times due to a missing final stop event.";
                noErrors = false;
            }
        }

        if (noErrors) {
            // Total time is filled only on success. Drive time is still filled on failure.
            result.TotalTimeInMilliSeconds = (result.TotalInHomeTimeInMilliSeconds + result.TotalDocTimeInMilliSeconds);
        }

        if (expectedDriveStartTime != null && expectedDriveEndTime != null) {
            result.TotalDriveTimeInMilliSeconds = (expectedDriveEndTime.getTime() - expectedDriveStartTime.getTime());
        }

        result.setSuccessFlag(noErrors, errorMessage);
        if (!noErrors && !Utilities.isNullOrEmpty(errorMessage)) {
            Logger.warning("VisitClock", errorMessage);
        }
        return result;
    }

    /**
     * Detects whether we have a valid VisitClock and it's "not below a configured value".
     *
     * If only ANY doc time, because an In-home time has not value, this is considered and not below.
     *
     * @return True if InHome is below a expected value.  False otherwise.
     */
    public boolean isInHomeTimeBelowExpectedValue() {
        // Calculates on first use, closing any open period with the current time.
        if (!CalculationResult.isCalculated()) {
            calculate(true);
        }

        if (!CalculationResult.Success()) {
            // We we do not have valid start/end events or no clock items at all,
            // then doc time will be zero and we don't really care
            return false;
        }

        // Any doc time means in-home time is never reported as below the expected value.
        if (CalculationResult.TotalDocTimeInMilliSeconds > 0) {
            // If ANY of the time is doc time, inhome is not below, because zero inhome with doc time might as well be true.
            return false;
        }

        // Whole minutes are truncated. For example, 29 min 59 s counts as 29, which is below an
        // expected 30. With an expected 0, this never returns true.
        return ((int) (CalculationResult.TotalInHomeTimeInMilliSeconds / (60.0 * MILLISECONDS_TO_SECONDS)) < this._expectedInHomeTimeInMinutes);
    }

	public static List<VisitClock> convertToVisitClockItem(
			List<VisitClockItem> visitClockItemList) {
        final List<VisitClock> visitClockList = new ArrayList<VisitClock>();
        final int numVCItems = visitClockItemList.size();

		// arraySpot always equals the list size, so kept items are cloned onto the end in order.
		// Deleted items are skipped.
		for (int idx=0, arraySpot=0; idx < numVCItems; ++idx) {
            final VisitClockItem currVCItem = visitClockItemList.get(idx);

            if (!currVCItem.Deleted) {
                //logic to not clone any deleted VisitClocks
                visitClockList.add(arraySpot, currVCItem.getValue().clone());
                arraySpot++;
            }
		}

		return visitClockList;
	}

    
    /**
     * Returns true if it appears the device time has not been bent backwards.
     *
     * This is done by comparing the most recent sync time to current, and testing if
     * the current time is more than 61 minutes before the last sync time.
     */
    public static boolean isClockSettingCorrect() {

        final String sz = Settings.DB_LASTSYNCTIME.getValue();
        if ((sz != null) && sz.length() > 0) {
            final HDateTime lastSyncTime = HDateTime.valueOf(sz);
            final HDateTime currentTime = new HDateTime();

            Logger.info("VisitClock", String.format("Last sync time: %s, Current Time: %s", HDateTime.DateFormat_MDY_HMS.format(lastSyncTime), HDateTime.DateFormat_MDY_HMS.format(currentTime)));

            // Returns false only when the device time is more than 61 minutes behind the last
            // sync. Example: last sync 12:00 and current time 10:58 is before 10:59, so this
            // returns false.
            return !currentTime.before(lastSyncTime.add(Calendar.MINUTE, -61));
        } else {
            // just ignore it. if they have never synced we don't have much to go on anyway.
            // returning true here simply allows visit actions to continue
            return true;
        }
    }

    public static void insertVisitClockEvent(
            final VisitClockQuery vcq,
            final VisitClockEvent vce,
            final int csvid,
            final IDatabase db,
            final boolean skipOneMinuteAdjust) {

        final HDateTime currentEventTime = getCurrentEventTime();

        if (VisitClockEvent.isStartEventType(vce.Code) && !skipOneMinuteAdjust) {
            final TempAgentTimeTrackerQuery tempQ = new TempAgentTimeTrackerQuery(db, true);
            tempQ.populateTable(false);
            final TempAgentTimeTracker lastEvent = tempQ.loadMostRecentEvent();

            if (lastEvent != null) {
                final long lastEventTime = lastEvent.getstop().getTime();
                final long epsilon = currentEventTime.getTime() - lastEventTime; //current time - stop time of the last event

                // Adjusts only when the new start is exactly 60,000 ms after the last stop. With
                // seconds truncated, a last stop at 10:14:00 and a new start at 10:15:00 match,
                // and the last event is stretched to 10:15:00 to close the one-minute gap. Any
                // other gap is left alone.
                if (epsilon == 60*MILLISECONDS_TO_SECONDS) {
                    adjustLastEventTime(lastEvent, db);
                }
            }
        }

        vcq.insertEvent(csvid,vce,currentEventTime);
    }

    private static void adjustLastEventTime(TempAgentTimeTracker lastEvent, final IDatabase db) {
        // Only events not yet synced from the device are adjusted.
        if (SyncProcessedFlags.OnDevice.Code == lastEvent.getprocessed().charValue()) {
            boolean eventToFix;

            if (lastEvent.getTATT_tstid().equals(TimeSlipTypes.NonVisitTime.ID)) {
                NonVisitTimeQuery query = new NonVisitTimeQuery(db);
                NonVisitTime nonVisitTime = query.loadByTime(lastEvent.getstart(), lastEvent.getstop());

                if (nonVisitTime == null) {
                    return;
                } else {
                    // The matching non-visit time is extended by one minute; with no match,
                    // nothing changes.
                    nonVisitTime.setendtime(nonVisitTime.getendtime().add(Calendar.MINUTE, 1));
                    NonVisitTimeQuery.saveLW(db, nonVisitTime);
                }
            } else {
                eventToFix =
                        lastEvent.getTATT_tstid().equals(
                                Integer.valueOf(TimeSlipTypes.Travel.ID))
                                ||
                                lastEvent.getTATT_tstid().equals(
                                        Integer.valueOf(TimeSlipTypes.InHome.ID));

                if ( eventToFix ) {
                    final VisitClockQuery vq = new VisitClockQuery(db);
                    VisitClock vc = vq.loadEndEventByEventTime(lastEvent.getcsvid(), lastEvent.getstop());

                    if (vc == null) {
                        return;
                    } else {
                        // The end event moves one minute later, and its original time is set to
                        // match.
                        vc.setEventTime(vc.getEventTime().add(Calendar.MINUTE, 1));
                        vc.setEventTimeOriginal(vc.getEventTime());

                        VisitClockQuery.saveLW(db, vc);
                    }
                }
            }
        }
    }

    private static HDateTime getCurrentEventTime() {
        final HDateTime tt = new HDateTime();
        // Seconds here follow the global setting, not a helper's flag.
        if (!Settings.CAPTUREVISITTIMESECONDS.getValueAsBoolean()) {
            return tt.setSeconds(0).setMilliseconds(0);
        } else {
            return tt;
        }
    }

    /// <summary>
    /// Support class to scan for VC problems. This class implements code to
    /// find compination of oriiginal VC events that result in an unparseable
    /// history.
    /// </summary>
    public final class VisitClockScan implements Comparator<VisitClockItem> {

        /// The Maximum number of problems to allow before invoking the 'nuke' logic.
        private static final int MAX_ALLOWED_PROBLEMS = 2;
        /// The MAximum number of corrections that will be made during a scan, before invoking the 'nuke' logic.
        private static final int MAX_ALLOWED_CORRECTIONS = 1;
        private static final long MAX_REASONABLE_INHOME_TIME_IN_HOURS = 1000;

        private int _problems = 0;
        private VisitClockItem _startDriveTime = null;
        private VisitClockItem _stopDriveTime = null;
        private List<VisitClockItem> _vcItems = null;

        private VisitClockEvent _lastEndEvent = null;

        private VisitClockScan(VisitClockEvent incomingBaseEvent) {
            _lastEndEvent = incomingBaseEvent ;
        }

        /// <summary>
        /// The StartDriveTime event.
        /// </summary>
        public VisitClockItem getStartDriveTime() {
            return _startDriveTime;
        }

        /// <summary>
        /// The StopDriveTime event.
        /// </summary>
        public VisitClockItem getEndDriveTime() {
            return _stopDriveTime;
        }

        /// <summary>
        /// The Begin Event.
        /// </summary>
        public VisitClockItem getBeginEvent() {
            return  getEvent(VisitClockEvent.Begin);
        }

        /// <summary>
        /// The Final event.
        /// </summary>
        public VisitClockItem getFinalEvent() {

            VisitClockItem vci = null;
            if (_lastEndEvent != null) {
                vci = getEvent(_lastEndEvent);
            }
            return vci;
        }

        private VisitClockItem getEvent(VisitClockEvent vce) {

            for (VisitClockItem vci: _vcItems) {
                if (vci.getEvent() == vce)
                {
                    return vci;
                }
            }
            return null;
        }

        /// <summary>
        /// Clear the problems markers before a scan.
        /// </summary>
        private void clearProblemMarkers() {

            _problems = 0;
            for (int idx=0, len=_vcItems.size(); idx < len; ++idx) {
                _vcItems.get(idx).clearProblems();
            }
        }

        /// <summary>
        /// The visitclock items.
        /// </summary>
        public final List<VisitClockItem> getVisitClockItems() {
            return _vcItems;
        }

        /// <summary>
        /// Set the VisitClockItems.
        /// </summary>
        public void setVisitClockItems(List<VisitClockItem> vcList) {
            // Reloading clears the final end event, so getFinalEvent returns null until it is set
            // again. Drive items are pulled out of the list. A drive time missing from the new
            // list keeps its earlier value.
            if (_vcItems == null) {
                _vcItems = new ArrayList<VisitClockItem>();
            } else {
                _vcItems.clear();
                _lastEndEvent = null;
            }

            for (int idx=0, len=vcList.size(); idx < len; ++idx) {
                final VisitClockItem item = vcList.get(idx);
                if (item.getEvent() == VisitClockEvent.StartDriving) {
                    _startDriveTime = item;
                } else if (item.getEvent() == VisitClockEvent.StopDriving) {
                    _stopDriveTime = item;
                } else {
                    _vcItems.add(item);
                }
            }

            // The items are kept in time order using this class as the comparator.
            Collections.sort(_vcItems, this);
        }

        /// <summary>
        /// returns a concatenated list of problems.
        /// </summary>
        /// <param name="separator">concatenation separator string.</param>
        public String getListOfProblems(String separator) {

            StringBuilder problems = new StringBuilder();
            boolean appendSeparator = false;

            // Walks bits 0 through 30. Shifting to 0x80000000 makes the mask negative, which ends
            // the loop.
            int mask = 0x00000001;
            do {
                if ((_problems & mask) > 0) {
                    if (appendSeparator) {
                        problems.append(separator);
                    } else {
                        appendSeparator = true;
                    }
                    // Each set bit is looked up as its own error code.
                    final VisitClockError err = VisitClockError.findByCode(mask);
                    problems.append(err.Description);
                }
                mask <<= 1;
            } while (mask > 0);

            return problems.toString();
        }

        /// <summary>
        /// Save the visit clock items.
        /// </summary>
        public void saveVisitClockItems() {
            // for a late visit with a final disposition, clear the previously recorded times first
            if (
                    _isLateVisit
                    && VisitClockEvent.isFinalEventType(_currentVisitDisposition.Code)) {

                final boolean value = Settings.LATEVISIT_INHOMETIME_EDIT_ENABLE.getValueAsBoolean();

                final VisitClockQuery vcq = new VisitClockQuery(_db);
                vcq.deleteTimeForLateVisit(_csvid, value);
            }

            VisitClockQuery.saveLWList(
                _db,
                getVisitClockItemsToBeSaved());
        }

        private List<VisitClock> getVisitClockItemsToBeSaved() {
            final List<VisitClock> vclist = new ArrayList<VisitClock>();

            for (VisitClockItem vci : _vcItems) {
                vclist.add(getVisitClockItemToBeSaved(vci));
            }

            // Drive items are saved after the visit items.
            if (_startDriveTime != null) {
                vclist.add(getVisitClockItemToBeSaved(_startDriveTime));
            }
            if (_stopDriveTime != null) {
                vclist.add(getVisitClockItemToBeSaved(_stopDriveTime));
            }

            return vclist;
        }

        private VisitClock getVisitClockItemToBeSaved(VisitClockItem vci) {
            // A deleted item is marked DELETED and keeps its visit status. A kept item gets the
            // status of the current disposition.
            if (vci.Deleted) {
                // Removes items that have been deleted
                vci.setLWState(LWBase.LWStates.DELETED);
            } else {
                // Sets the Visit Status
                vci.setVisitStatus(VisitStatus.getVisitStatus(_currentVisitDisposition.Code));
            }

            return vci.getValue();
        }

        /// <summary>
        /// Force reload of the data and scan for problems.
        /// </summary>
        /// <param name="correctIfPossible">Set true to correct problems.</param>
        /// <param name="vce">The VCE of the current visit.</param>
        public boolean scanForProblemsForceReload(boolean correctIfPossible, VisitClockEvent vce) {
            // The end event must be set before loading, because loading appends an item for it.
            _lastEndEvent = vce;
            loadVisitClockData();
            return scanForProblems(correctIfPossible);
        }

        /// <summary>
        /// Find previous non-deleted item.
        /// </summary>
        private int findPreviousNonDeletedItem(int startingIdx) {
            // Returns -1 when no kept item exists before the index.
            int returnIdx = -1;
            for (int idx=startingIdx - 1; idx >= 0; --idx) {
                if (!_vcItems.get(idx).Deleted) {
                    returnIdx = idx;
                    break;
                }
            }
            return returnIdx;
        }

        /// <summary>
        /// Find next non-deleted item.
        /// </summary>
        private int findNextNonDeletedItem(int startingIdx) {
            int returnIdx = -1;
            for (int idx=startingIdx + 1, len=_vcItems.size(); idx < len; ++idx) {
                if (!_vcItems.get(idx).Deleted) {
                    returnIdx = idx;
                    break;
                }
            }
            return returnIdx;
        }

        /// <summary>
        /// Called to find out if two times are being compared for Duplicate Time.
        /// </summary>
        private boolean isDuplicateTime(HDateTime dt1, HDateTime dt2) {

            // Reports a duplicate only when seconds are being captured and both times fall in the
            // same whole second. For example, 10:15:30.200 and 10:15:30.900 both divide to the
            // same second count. With seconds off, this never reports a duplicate.
            if ((dt1 != null) && (dt2 != null) && (_captureVisitTimeSeconds && (dt1.getTime() / MILLISECONDS_TO_SECONDS == dt2.getTime() / MILLISECONDS_TO_SECONDS))) {
                return true;
            }

            return false;
        }

        /// <summary>
        /// Scan the currently loaded data for problems.
        /// </summary>
        /// <param name="correctIfPossible">Set true to correct problems.</param>
        public boolean scanForProblems(boolean correctIfPossible) {

            clearProblemMarkers();

            Collections.sort(_vcItems, this);
            boolean result = false;
            int numberOfItems = _vcItems.size();
            int numberOfCorrections = 0;
            int numberOfProblems    = 0;

            // An empty list is flagged, but the scan still runs so a Begin can be created when
            // correcting.
            if ((numberOfItems) == 0) {
                addProblems(VisitClockError.VC_NO_DATA.Code);
            }

            int vciBeginEventIdx = -1;
            //Scan for Begin event
            for (int idx = 0, len = numberOfItems; ((idx < len) && (vciBeginEventIdx == -1)); ++idx) {
                VisitClockItem vci = _vcItems.get(idx);
                final VisitClockEvent vce = vci.getEvent();
                if ((vce != null) && (vce == VisitClockEvent.Begin) && vci.Deleted == false) {
                    vciBeginEventIdx = idx;
                }
            }

            if (vciBeginEventIdx == -1) {
                if (!correctIfPossible) {
                    addProblems(VisitClockError.VC_NO_BEGIN.Code);
                    numberOfProblems++;
                } else {
                    // A missing Begin is created one minute before the first item. With no items,
                    // it goes one minute after the stop-drive time. Otherwise it gets no time.
                    final VisitClockItem correctiveBeginVCI = new VisitClockItem(_csvid, VisitClockEvent.Begin, false);
                    if (numberOfItems >= 1) {
                        final VisitClockItem firstVCI = _vcItems.get(0);
                        correctiveBeginVCI.setEventTime(firstVCI.getEventTime().add(Calendar.MINUTE, -1));
                    } else if (_stopDriveTime != null) {
                        correctiveBeginVCI.setEventTime(_stopDriveTime.getEventTime().add(Calendar.MINUTE, 1));
                    }

                    // Inserting at index 0 shifts every index, so the size is re-read.
                    _vcItems.add(0, correctiveBeginVCI);
                    vciBeginEventIdx = 0;
                    numberOfCorrections++;
                    numberOfItems = _vcItems.size();
                    numberOfProblems++;
                }
            } else {
                // Check for misplaced Begin Event
                if (findPreviousNonDeletedItem(vciBeginEventIdx) != -1) {
                    // There is another event before the begin event. (This implies a misplaced begin event unless the device time was changed.)
                    if (!correctIfPossible) {
                        addProblems(VisitClockError.VC_MISPLACED_BEGIN.Code);
                        numberOfProblems++;
                    } else {
                        // The Begin event needs to be the first event (excluding the 'special' start/stop drive events.)
                        final VisitClockItem beginVCI = _vcItems.get(vciBeginEventIdx);
                        _vcItems.remove(vciBeginEventIdx);
                        _vcItems.add(0, beginVCI);
                        vciBeginEventIdx = 0;
                        numberOfCorrections++;
                        numberOfProblems++;
                    }
                }
            }

            // Look for the appropriate END event for the visit
            int vcLastNonDeletedIdx = findPreviousNonDeletedItem(numberOfItems);
            if (vcLastNonDeletedIdx >= 0) {
                // The current disposition must be set before scanning, because it is dereferenced
                // here.
                final boolean isFinal = VisitClockEvent.isFinalEventType(_currentVisitDisposition.Code);
                VisitClockItem vci = _vcItems.get(vcLastNonDeletedIdx);

                // Check for missing end event
                if (vci.getEvent() == null || (isFinal && !VisitClockEvent.isFinalEventType(vci.getEvent().Code)) ||
                    (!isFinal && !VisitClockEvent.isEndEventType(vci.getEvent().Code))) {
                    // The last VC item does not match the final event (or end event) for this visit.
                    numberOfProblems++;
                    if (!correctIfPossible) {
                        addProblems(VisitClockError.VC_NO_FINAL.Code);
                    } else {
                        // A missing final uses the disposition's own event; a missing end for a
                        // non-final visit uses Incomplete. The new item is placed one minute after
                        // the last item, or left without a time if that item has none.
                        final VisitClockEvent eventType = (isFinal) ?
                               VisitClockEvent.findByCode(Character.valueOf(_currentVisitDisposition.Code)) : VisitClockEvent.Incomplete;
                        final VisitClockItem newVCI = new VisitClockItem(_csvid, eventType, false);
                        if (vci.getEventTime() != null) {
                            newVCI.setEventTime(vci.getEventTime().add(Calendar.MINUTE, 1));
                        }
                        _vcItems.add(newVCI);
                        numberOfCorrections++;
                    }
                }
            }

            // Now we will do the the full scan.
            int vciPreviousEventIdx = -1;

            // The list grows during this loop, so its size is re-read after every insertion.
            numberOfItems = _vcItems.size();
            for (int vcCurrentIdx = 0; vcCurrentIdx < numberOfItems; ++vcCurrentIdx) {

                final VisitClockItem vi = _vcItems.get(vcCurrentIdx);
                final VisitClockEvent vce = vi.getEvent();

                if (vi.Deleted) {
                    // This VC item is deleted, so don't perform a scan.
                    continue;
                }

                // Validate the event time
                if (vi.getEventTime() == null) {
                    vi.addProblem(VisitClockError.VC_TIME_INVALID);
                }

                // Any Begin other than the chosen one is misplaced and is deleted when correcting.
                if (vce == VisitClockEvent.Begin && vcCurrentIdx != vciBeginEventIdx) {
                    // A misplaced Begin event.
                    if (!correctIfPossible) {
                        vi.addProblem(VisitClockError.VC_MISPLACED_BEGIN);
                    } else {
                        vi.Deleted = true;
                        numberOfCorrections++;
                    }
                } else if (vce == VisitClockEvent.Resume && vciPreviousEventIdx >= 0
                        && !VisitClockEvent.isEndEventType(_vcItems.get(vciPreviousEventIdx).getEvent().Code)) {
                    // There is no 'end' event to the previous start/resume event.
                    if (!correctIfPossible) {
                        vi.addProblem(VisitClockError.VC_UNPAIRED_START_END);
                    } else {
                        final VisitClockItem previousVCI = _vcItems.get(vciPreviousEventIdx);
                        final VisitClockItem pauseEvent = new VisitClockItem(_csvid, VisitClockEvent.Incomplete, true);
                        if (previousVCI.getEventTime() != null) {
                            pauseEvent.setEventTime(previousVCI.getEventTime().add(Calendar.SECOND,1));
                        }
                        _vcItems.add(vcCurrentIdx, pauseEvent);
                        // bump the current index to the one we just added.
                        vcCurrentIdx++;
                        // re-evaluate the indicies
                        numberOfItems = _vcItems.size();
                        numberOfCorrections++;
                    }
                }
                else if (vce != null && VisitClockEvent.isFinalEventType(vce.Code) && findNextNonDeletedItem(vcCurrentIdx) != -1) {
                    if (!correctIfPossible) {
                        vi.addProblem(VisitClockError.VC_MULTIPLE_FINALS);
                    } else {
                        if (vi.isOriginal()) {
                            // increment by 1 second (we are modifying the original time.)
                            vi.setEventTime(vi.getEventTime().add(Calendar.SECOND, 1));
                        }
                        vi.setEvent(VisitClockEvent.Incomplete);
                        numberOfCorrections++;
                    }
                } else if (vce != null && VisitClockEvent.isEndEventType(vce.Code) && vciPreviousEventIdx >= 0
                        && VisitClockEvent.isEndEventType(_vcItems.get(vciPreviousEventIdx).getEvent().Code)) {
                    if (!correctIfPossible) {
                        vi.addProblem(VisitClockError.VC_UNPAIRED_START_END);
                    } else {
                        // Starting Event is missing, needs to be corrected
                        final VisitClockItem startEventVCI = new VisitClockItem(_csvid, VisitClockEvent.Resume, true);

                        if (vi.getEventTime() != null) {
                            // This reads the global setting, not this helper's seconds flag.
                            if (Settings.CAPTUREVISITTIMESECONDS.getValueAsBoolean() == true) {
                                startEventVCI.setEventTime(vi.getEventTime().add(Calendar.SECOND, -1));
                            }
                            else {
                                startEventVCI.setEventTime(vi.getEventTime().add(Calendar.MINUTE, -1));
                            }
                        }

                        // do infront of the current indx
                        _vcItems.add(vcCurrentIdx, startEventVCI);
                        vcCurrentIdx++;
                        // re-evaluate!
                        numberOfItems = _vcItems.size();
                        numberOfCorrections++;
                    }
                } else if (!vi.isEventValid()) {
                    if (!correctIfPossible) {
                        vi.addProblem(VisitClockError.VC_BAD_EVENT_TYPE);
                    } else {
                        vi.Deleted = true;
                        numberOfCorrections++;
                    }
                }

                // Duplicate Time Logic
                //
                if ((vciPreviousEventIdx >= 0) && !vi.Deleted) {
                    VisitClockItem prevVCI = _vcItems.get(vciPreviousEventIdx);
                    HDateTime dtPrevious = prevVCI.getEventTime();
                    HDateTime dtCurrent = vi.getEventTime();

                    if (isDuplicateTime(dtPrevious, dtCurrent)) {
                        if (!correctIfPossible) {
                            prevVCI.addProblem(VisitClockError.VC_TIME_DUPLICATED);
                            vi.addProblem(VisitClockError.VC_TIME_DUPLICATED);
                        } else {
                            // If this is a final event, lets remove the previous event
                            if (VisitClockEvent.isFinalEventType(vce.Code)) {
                                // 'FINAL' always wins
                                prevVCI.Deleted = true;
                                // After deleting the previous item, step back to the nearest kept
                                // item so pairing checks still compare neighbours.
                                vciPreviousEventIdx = findPreviousNonDeletedItem(vciPreviousEventIdx);

                            } else {
                                // Current time matches the previous event (non-final events). Keep the
                                // previous event and delete the current one.
                                vi.Deleted = true;
                            }

                            numberOfCorrections++;
                        }

                    }
                }


                // Start and end events must alternate. This check runs only when the previous kept
                // item is past index 0. It only adds a problem and never corrects.
                if ((vciPreviousEventIdx > 0) && !vi.Deleted && vce != null) {
                    final VisitClockEvent previousEventType = _vcItems.get(vciPreviousEventIdx).getEvent();

                    boolean isPreviousEventStartType = VisitClockEvent.isStartEventType(previousEventType.Code);
                    boolean isCurrentVCItemEndType = VisitClockEvent.isEndEventType(vce.Code);
                    boolean isCurrentVCItemStartType = VisitClockEvent.isStartEventType(vce.Code);

                    if (   isPreviousEventStartType && !isCurrentVCItemEndType
                        || !isPreviousEventStartType && !isCurrentVCItemStartType) {

                        // start and end events must alternate
                        vi.addProblem(VisitClockError.VC_UNPAIRED_START_END);
                    }

                }

                if (!vi.Deleted) {
                    // Add any problems associated with the vi.
                    addProblems(vi.getProblemMask());
                    // Set the LastVCI to current; an item with no event type pairs with nothing.
                    if (vce != null) {
                        vciPreviousEventIdx = vcCurrentIdx;
                    }
                }
                // Counts every item with a problem mask, deleted ones included. Only kept items
                // add to the scan's problem bits.
                if (vi.getProblemMask() != 0) {
                    numberOfProblems++;
                }
                if (!correctIfPossible) {
                    continue;
                }

                // Checked after each item, but only when correcting. More than 1 correction or
                // more than 2 problems abandons item-by-item repair and rebuilds the clock from
                // the first and last kept items.
                if (    (numberOfCorrections > MAX_ALLOWED_CORRECTIONS)
                     || (numberOfProblems    > MAX_ALLOWED_PROBLEMS)) {
                    // The current visit clock cannot be 'corrected' without developing pages and pages
                    // of selective logic.  This will 'nuke' the current VisitClock,

                    Logger.warning("VisitClock","Unable to auto-correct visit clock.  Nuking from orbit.");
                    // When nuking, only the first and last kept items survive. The first becomes
                    // Begin.
                    int firstPossibleValidItem = findNextNonDeletedItem(-1);
                    int lastPossibleValidItem = findPreviousNonDeletedItem(_vcItems.size());
                    //Sould FirstPossibleValidItem == LastPossibleValidItem then set lastPossible to -1.
                    if (lastPossibleValidItem == firstPossibleValidItem) {lastPossibleValidItem = -1;}

                    // Delete everything except the first and last valid items.
                    for (int k=0; k < _vcItems.size(); ++k) {
                        if ((k != firstPossibleValidItem) && (k != lastPossibleValidItem)) {
                            _vcItems.get(k).Deleted = true;
                        }
                    }

                    if (firstPossibleValidItem != -1) {
                        _vcItems.get(firstPossibleValidItem).setEvent(VisitClockEvent.Begin);
                    }
                    // The last kept item becomes the current disposition, or Pause when there is
                    // none. An item that is already an end event keeps its event.
                    if (lastPossibleValidItem != -1) {
                        final VisitClockItem prevVI = _vcItems.get(lastPossibleValidItem);
                        if (!VisitClockEvent.isEndEventType(prevVI.getEvent().Code)) {
                            if (_currentVisitDisposition != null) {
                                _vcItems.get(lastPossibleValidItem).setEvent(_currentVisitDisposition);
                            } else {
                                _vcItems.get(lastPossibleValidItem).setEvent(VisitClockEvent.Pause);
                            }
                        }
                    }
                    // With fewer than two kept items, new Begin and end items are appended so a
                    // start/end pair always exists.
                    if (lastPossibleValidItem == -1) {
                        if (firstPossibleValidItem == -1) {
                            _vcItems.add(new VisitClockItem(_csvid, VisitClockEvent.Begin, true));
                            firstPossibleValidItem = _vcItems.size() - 1;
                        }
                        if (_currentVisitDisposition != null) {
                            _vcItems.add(new VisitClockItem(_csvid, _currentVisitDisposition, true));
                        } else {
                            _vcItems.add(new VisitClockItem(_csvid, VisitClockEvent.Pause, true));
                        }
                        lastPossibleValidItem = _vcItems.size() - 1;
                    }

                    // Special check, while 'nuking' it isn't unusual for the final item
                    // to have an identical date/time as the first data item. In these
                    // cases, allow it anyway to give the user another edit chance to
                    // fix this 'invalid' condition.
                    if ((firstPossibleValidItem != -1) && (lastPossibleValidItem != -1)) {
                        VisitClockItem individualVCItem1 = _vcItems.get(firstPossibleValidItem);
                        VisitClockItem individualVCItem2 = _vcItems.get(lastPossibleValidItem);

                        if (isDuplicateTime(individualVCItem1.getEventTime(), individualVCItem2.getEventTime()))
                        {
                            individualVCItem1.addProblem(VisitClockError.VC_TIME_DUPLICATED);
                            individualVCItem2.addProblem(VisitClockError.VC_TIME_DUPLICATED);
                        }
                    }
                    // After a rebuild the scan always reports failure.
                    return false;
                }

            }

            boolean noProblems = (_problems == 0);

            if (noProblems) {
                // calculateTotalInHomeTimes returns -1 when the pairing is broken, which skips the
                // duration limit.
                long totalInHomeTimes = calculateTotalInHomeTimes();
                if (totalInHomeTimes > 0) {
                    // The below checks the in home time in hours.

                    if ((totalInHomeTimes) > (MAX_REASONABLE_INHOME_TIME_IN_HOURS * 60 * 60 * MILLISECONDS_TO_SECONDS)) {
                        addProblems(VisitClockError.VC_UNREASONABLE_DURATION.Code);
                        noProblems = false;
                    }
                }

            }
            result = noProblems;
            return result;
        }

        private long calculateTotalInHomeTimes() {

            int count = _vcItems.size();
            boolean allOK = true;
            //first find next item not deleted

            int idx = findNextNonDeletedItem(-1);

            HDateTime startTime = null;
            // The first kept item opens a period only if it is a start event.
            if (idx >= 0 && VisitClockEvent.isStartEventType(_vcItems.get(idx).getEvent().Code)) {
                startTime = _vcItems.get(idx).getEventTime();
            }
            long elapsedTime = 0L;

            // Pre-increment skips the item already used to seed the start.
            for ( ; allOK && ++idx < count; ) {
                VisitClockItem item = _vcItems.get(idx);
                if (!item.Deleted) {
                    if (VisitClockEvent.isStartEventType(item.getEvent().Code)) {
                        // A second start without an end, or an event with no time, makes the total
                        // invalid.
                        if (item.getEventTime() == null || startTime != null) {
                            allOK = false;
                        } else {
                            startTime = item.getEventTime();
                        }
                    } else if (VisitClockEvent.isEndEventType(item.getEvent().Code)) {
                        if (item.getEventTime() == null || startTime == null) {
                            allOK = false;
                        } else {
                            elapsedTime += (item.getEventTime().getTime() - startTime.getTime());
                            startTime = null;
                        }
                    }
                }
            }

            return allOK ? elapsedTime : -1;
        }

        /// <summary>
        /// Check if the given visit clock event can be deleted in case of late visit
        /// </summary>
        private boolean isInEventsToBeDeletedForLateVisit(VisitClockEvent eventCode)
        {
            // On load of a late visit, only Begin, Complete and the two drive events are kept. All
            // other events are dropped.
            return eventCode != VisitClockEvent.Begin &&
                   eventCode != VisitClockEvent.Complete &&
                   eventCode != VisitClockEvent.StartDriving &&
                   eventCode != VisitClockEvent.StopDriving;
        }

        /// <summary>
        /// Load visit clock items.
        /// </summary>
        public void loadVisitClockData() {
            final List<VisitClockItem> vciList = new ArrayList<VisitClockItem>();
            final List<VisitClock> vcList = loadVisitClockFromDB(_db, _csvid);

            // Find the begin event; for a late visit the final event must not be placed before it.
            VisitClock beginVC = null;
            for (VisitClock visitClock : vcList) {
                if (visitClock.getEvent() != null && visitClock.getEvent().equals(VisitClockEvent.Begin.Code)) {
                    beginVC = visitClock;
                    break;
                }
            }

            final int visitClockItemsFromDB = vcList.size();
            for (int idx=0; idx < visitClockItemsFromDB; ++idx) {
                final VisitClock vc = vcList.get(idx);

                if ((vc.getEvent() != null) && (vc.getEvent().charValue() ==  VisitClockEvent.StartDriving.Code)) {
                	_startDriveTime = new VisitClockItem(vc);
                	_startDriveTime.AllowDelete = false;
                    continue;
                }

                if ((vc.getEvent() != null) && (vc.getEvent().charValue() == VisitClockEvent.StopDriving.Code)) {
                	_stopDriveTime = new VisitClockItem(vc);
                	_stopDriveTime.AllowDelete = false;
                    continue;
                }

                if (_isVisitValid) {
                    if (_isLateVisit) {
                        final VisitClockEvent event = VisitClockEvent.findByCode(vc.getEvent());

                        if (isInEventsToBeDeletedForLateVisit(event)) {
                            continue;
                        }
                    }
                }

                final VisitClockItem vci = new VisitClockItem(vc);
                vciList.add(vci);
            }

            //only grab a fresh timestamp IF we have an event to set for it.
            if (_lastEndEvent!=null) {
                HDateTime currentTime = new HDateTime();
                if (!VisitClockHelper.this._captureVisitTimeSeconds) {
                    currentTime = currentTime.setMilliseconds(0).setSeconds(0);
                }

                HDateTime finalTime;
                // if this is a late visit, make sure the final item is unique by day because
                // it has the current system DATE incorrectly but the correct time.
                // we don't want to 'jump' in front of other visits due to an incorrect date.
                if (_isLateVisit) {
                    finalTime = currentTime.setDatePart(_visitDate.getYear(), _visitDate.getMonth(), _visitDate.getDate());

                    // For a late visit the final time takes today's clock time on the visit's
                    // date. If that is earlier than Begin, it moves to the next day. Example:
                    // Begin 22:30 and now 00:15 gives a final at 00:15 on the day after the visit
                    // date.
                    if (beginVC != null && beginVC.getEventTime().compareTo(finalTime) > 0) {
                        finalTime = finalTime.add(Calendar.DATE, 1);
                    }
                } else {
                    finalTime = currentTime;
                }

                VisitClock vlRE = new VisitClock();
                vlRE.setROWID(-1);  // not saved yet
                vlRE.setcsvid(_csvid);
                vlRE.setEvent(_lastEndEvent.Code);
                vlRE.setEventTime(finalTime);
                // The original time keeps the real current date, while the event time carries the
                // visit date.
                vlRE.setEventTimeOriginal(currentTime);

                // only set the visitstatus IF we have other clock events. means we're not doing this the first initialization
                if (!vciList.isEmpty()) {
                    vlRE.setVisitStatus(_lastEndEvent.Code);
                }

                vciList.add(vciList.size(), new VisitClockItem(vlRE));
            }

            _vcItems = vciList;
        }

        private void addProblems(int mask) {
            _problems |= mask;
        }

        /// <summary>
        /// Compare Method for IComparer interface.
        /// </summary>
        /// <param name="vci1">VisitClockItem 1</param>
        /// <param name="vci2">VisitClockItem 2</param>
        /// <returns>1 if the first item is greater, -1 if it is less, else 0</returns>
        @Override
        public int compare(VisitClockItem vci1, VisitClockItem vci2) {
            HDateTime dt1, dt2;

            // Null items and null times compare as equal, so they are not moved relative to each
            // other by the time order.
            if ((vci1 != null) && (vci2 != null)) {
                dt1 = vci1.getEventTime();
                dt2 = vci2.getEventTime();

                if ((dt1 != null) && (dt2 != null)) {
                    if (dt1.after(dt2)) {
                        return 1;
                    } else if (dt1.before(dt2)) {
                        return -1;
                    }
                }
            }
            return 0;
        }
    }
}
