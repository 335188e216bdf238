/*
 * Builds an agent's time tracker view from a temporary time tracker table. On construction it
 * fills that table, then caches every slip without an error plus the calculated mileage summaries,
 * and later answers per-day questions from that cache. Daily summaries total non-visit and visit
 * hours, mileage, trip fees, quantities and distinct visits, and keep the highest warning level
 * derived from each slip's sync flag. For one date it reloads the slips and, if the gap or overlap
 * warning settings are on, adds synthetic warning slips from a sorted scan that asks the shared
 * OverlapHelper whether neighbouring slips overlap. An inner drive-time helper proposes a travel
 * slip ending at the visit's begin clock time.
 */
package com.zenlano.pc.business.timetrackers;

import com.zenlano.android.pc.db.query.AgentCalculatedMileageSummaryQuery;
import com.zenlano.android.pc.db.query.ServiceCodesQuery;
import com.zenlano.android.pc.db.query.TempAgentTimeTrackerQuery;
import com.zenlano.android.pc.db.query.VisitClockQuery;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.structs.ValidationStatus;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.constants.NonVisitTimeStatuses;
import com.zenlano.pc.constants.SyncProcessedFlags;
import com.zenlano.pc.constants.TimeSlipTypes;
import com.zenlano.pc.constants.TimeTrackerWarningLevels;
import com.zenlano.pc.constants.VisitClockEvent;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.lw.AgentCalculatedMileageSummary;
import com.zenlano.pc.interfaces.lw.ServiceCodes;
import com.zenlano.pc.interfaces.lw.TempAgentTimeTracker;
import com.zenlano.pc.interfaces.lw.TimeSlipItemSummary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TimeTrackerHelper {

    private static final String LOG_TAG = "TimeTracker";
    protected IDatabase _db;
    /**
     * Snapshot taken by initializeData; hasDeclinedNVA, getTimeSlipSummary and getDeclinedNVAs
     * read only this list, so they do not see later database changes until initializeData runs
     * again.
     */
    private List<TempAgentTimeTracker> _timeslips;
    /**
     * Passed straight to populateTable each time the temporary table is rebuilt.
     */
    private boolean _fixDateSpan;
    /**
     * Shared checker for slip-against-slip overlap; the scan and the drive-time helper both read
     * it through the outer instance.
     */
    private final OverlapHelper _overlapHelper;
    private List<AgentCalculatedMileageSummary> _calculatedMileageSummary;

    public TimeTrackerHelper(final IDatabase db,
            final boolean fixDateSpan,
            final OverlapHelper overlapHelper)
    {
        _db = db;
        _fixDateSpan = fixDateSpan;
        _overlapHelper = overlapHelper;
        initializeData();
    }

    /**
     * The table is populated first and the two loads follow, so the cached lists come from the
     * freshly filled table; calling this again replaces both cached lists.
     */
    public final void initializeData() {
        populateTempAgentTimeTracker();
        // Both here and in the other queries the payroll setting for non-payable time is read
        // anew, so a changed setting takes effect on the next load.
        _timeslips = new TempAgentTimeTrackerQuery(_db, Settings.INCLUDENONPAYABLETIMEINPAYROLL.getValueAsBoolean()).loadAllExcludingTimeSlipsHavingError();
        _calculatedMileageSummary = new AgentCalculatedMileageSummaryQuery(_db).getAll();
    }

    private void populateTempAgentTimeTracker() {
        TempAgentTimeTrackerQuery query = new TempAgentTimeTrackerQuery(_db, Settings.INCLUDENONPAYABLETIMEINPAYROLL.getValueAsBoolean());
        query.populateTable(_fixDateSpan);
    }

    /**
     * Stops at the first declined non-visit slip in the cached list; an empty cache gives false.
     */
    public boolean hasDeclinedNVA() {
        for (final TempAgentTimeTracker slip : _timeslips) {
            if (slip.isDeclinedNVT()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the summary methods this reads the database directly for the given date, so the
     * result reflects the table as it is now, not the cached snapshot.
     */
    public List<TempAgentTimeTracker> getTimeSlipsIncludingGapsAndOverlaps(final HDateTime date) {
        List<TempAgentTimeTracker> timeslips = new TempAgentTimeTrackerQuery(_db, Settings.INCLUDENONPAYABLETIMEINPAYROLL.getValueAsBoolean()).loadByDateExcludingTimeSlipsHavingError(date);
        if (timeslips.isEmpty()) {
            return timeslips;
        }
        // With both warning settings off, the slips come back in the order the query returned
        // them, without the scan or the final sort.
        if (!Settings.TIMETRACKERGAPWARNINGS.getValueAsBoolean() && !Settings.TIMETRACKEROVERLAPWARNINGS.getValueAsBoolean()) {
            return timeslips;
        }

        final TimeslipOverlapAndGapScan scan = new TimeslipOverlapAndGapScan(timeslips);
        // The scan sorts the list it is given in place, so timeslips is already ordered by start
        // time before warnings are appended.
        scan.scanForOverlapAndGap(timeslips);

        final List<TempAgentTimeTracker> overlaps = scan.getOverlapTimeSlips();
        final List<TempAgentTimeTracker> gaps = scan.getGapTimeSlips();
        // Gap slips are added only when that setting is on; overlap slips are added whenever the
        // overlap setting is on, an empty overlap list adding nothing.
        if (Settings.TIMETRACKERGAPWARNINGS.getValueAsBoolean() && gaps.size() > 0) {
            timeslips.addAll(gaps);
        }
        if (Settings.TIMETRACKEROVERLAPWARNINGS.getValueAsBoolean()) {
            timeslips.addAll(overlaps);
        }
        // Re-sorting places each warning slip among the real slips; on equal start times
        // TimeslipSort orders by type ID when a warning slip is involved.
        new TimeslipSort().sort(timeslips);
        return timeslips;
    }

    /**
     * Produces one summary per distinct calendar day, in the order each day first appears in the
     * cached slips; computeTotal walks the whole list again for each day.
     */
    public List<TimeSlipItemSummary> getTimeSlipSummary() {
        List<TimeSlipItemSummary> slips = new ArrayList<TimeSlipItemSummary>();
        for (final TempAgentTimeTracker t : _timeslips) {
            // Zeroing the time part makes every slip on the same day map to the same key, so
            // existsInList skips days already summarised.
            HDateTime date = t.getstart().setTimePartZero();
            if (existsInList(slips, date)) {
                continue;
            }

            TimeSlipItemSummary tss = new TimeSlipItemSummary();
            tss.setdate(date);
            tss.setdesc(date.getDayOfWeekAbbreviate() + " " + HDateTime.DateFormat_MD.format(date));
            computeTotal(_timeslips, tss);
            tss.setcalculatedmileage(getCalculatedMileage(tss.getdate()));

            slips.add(tss);
        }

        return slips;
    }

    /**
     * Linear search of the cached mileage rows by exact date equality; a day with no row reports
     * 0.0 miles rather than null.
     */
    private Double getCalculatedMileage(HDateTime date) {
        for (AgentCalculatedMileageSummary summary : _calculatedMileageSummary) {
            if (summary.getServiceDate().equals(date)) {
                return summary.getCalculatedMiles();
            }
        }

        return 0.0;
    }

    /**
     * A null date returns declined non-visit slips from every day; otherwise only slips starting
     * on that day are kept.
     */
    public List<TempAgentTimeTracker> getDeclinedNVAs(final HDateTime date) {
        List<TempAgentTimeTracker> declinedNVAs = new ArrayList<TempAgentTimeTracker>(0);
        for (final TempAgentTimeTracker t : _timeslips) {
            // Slips flagged with an error are skipped even though the cache was loaded with error
            // slips excluded.
            if (Utilities.toBoolean(t.geterror())) {
                continue;
            }
            if (date != null && !date.isSameDayAs(t.getstart())) {
                continue;
            }
            // Both ID and approval code are null-checked before comparing, so incomplete rows are
            // ignored rather than throwing.
            if ((t.getTATT_tstid() != null) && (t.getTATT_tstid().equals(TimeSlipTypes.NonVisitTime.ID))) {
                if ((t.getapprovalforNVT() != null) && (t.getapprovalforNVT().equals(NonVisitTimeStatuses.Decline.Code))) {
                    declinedNVAs.add(t);
                }
            }
        }
        return declinedNVAs;
    }

    /**
     * Accumulates into local totals, then writes every total onto tss at once; a null or empty
     * list returns early and leaves tss untouched, including its warning level.
     */
    protected void computeTotal(final List<TempAgentTimeTracker> timeslips, final TimeSlipItemSummary tss) {
        if (timeslips == null || timeslips.size() == 0) {
            return;
        }

        long nvthrs = 0, visithrs = 0;
        double miles = 0, tripfees = 0, productpoints = 0, nvtQty = 0;
        int visitTotal = 0;
        // Warning level is the maximum ID over the day's slips, starting from LEVEL_0 so a day
        // with no flagged slips reports that level.
        TimeTrackerWarningLevels level = null;
        int warningLevel = TimeTrackerWarningLevels.LEVEL_0.ID;
        List<Integer> visitcsvids = new ArrayList<Integer>(0);
        for (final TempAgentTimeTracker t : timeslips) {
            boolean visitTypeExcludedForPayable = isTimeslipANonPayableExcludedType(t);
            if (t.getstart().isSameDayAs(tss.getdate())) {
                // The level is taken before the declined check below, so a declined non-visit slip
                // still raises the day's warning level while adding no totals.
                level = getWarningLevel(t);
                if ((level != null) && (level.ID > warningLevel)) {
                    warningLevel = level.ID;
                }
                // Non-visit slips paid by quantity add no hours but their quantity is still summed
                // below; visit-type slips add hours unless excluded as non-payable.
                if (t.getTATT_tstid().intValue() == TimeSlipTypes.NonVisitTime.ID) {
                    if (t.getapprovalforNVT().equals(NonVisitTimeStatuses.Decline.Code)) {
                        continue;
                    }
                    if (!Utilities.toBoolean(t.getnvtpaybyqty())) {
                        nvthrs += t.getTimeSpanInMilliSeconds();
                    }
                } else {
                    if (!visitTypeExcludedForPayable) {
                        visithrs += t.getTimeSpanInMilliSeconds();
                    }
                }
                // Excluded visit types still contribute points, mileage, trip fees and quantity;
                // only their hours and visit count are left out.
                productpoints += t.getproductivitypoints();
                if (t.getmileage() != null) {
                    miles += t.getmileage();
                }
                if (t.gettripfees() != null) {
                    tripfees += t.gettripfees();
                }
                if (t.getnvtqty() != null) {
                    nvtQty += t.getnvtqty();
                }
                // Visits are counted by distinct positive csvid, so several slips for the same
                // visit on one day count once.
                if (t.getcsvid() != null && t.getcsvid().compareTo(0) > 0 && !visitTypeExcludedForPayable) {
                    if (!visitcsvids.contains(t.getcsvid())) {
                        visitcsvids.add(t.getcsvid());
                    }
                }
            }
        }
        visitTotal = visitcsvids.size();

        tss.setvisitcounts(visitTotal);
        // Spans are summed in milliseconds and divided by 3,600,000; for example 5,400,000 ms of
        // visits becomes 1.5 visit hours.
        tss.setnvthrs((double) nvthrs / ((double) 3600000));
        tss.setvisithrs((double) visithrs / ((double) 3600000));
        tss.setprodpts(productpoints);
        tss.setmileage(miles);
        tss.settripfees(tripfees);
        tss.setwarningLevel(warningLevel);
        tss.setnvtqty(nvtQty);
    }

    public static boolean isTimeslipANonPayableExcludedType(TempAgentTimeTracker t) {
        // True only when visit type, service code description and payable flag are all present;
        // then either the description contains DATA COLLECTION ONLY in any case, or the slip is
        // non-payable and its visit type matches a medical treatment or hospice medical treatment
        // description, ignoring case.
        return
                t.getvisitType()!= null &&
                t.getscdescription() != null &&
                t.getpayable() != null &&  (
                t.getscdescription().toUpperCase().contains("DATA COLLECTION ONLY") ||

                // Non-payable medical treatment visit types are not counted in payroll
                (t.getpayable() == 'N' && (
                (t.getvisitType().toUpperCase().equals(VisitFormat.MEDICAL_TREATMENT.Description.toUpperCase()) ||
                t.getvisitType().toUpperCase().equals(VisitFormat.HOSPICE_MEDICAL_TREATMENT.Description.toUpperCase()))))
            );
    }

    /**
     * Matches by compareTo rather than equals, so two dates that compare as the same moment count
     * as a duplicate.
     */
    private boolean existsInList(final List<TimeSlipItemSummary> items, final HDateTime pdate) {
        for (final TimeSlipItemSummary t : items) {
            if (t.getdate().compareTo(pdate) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the slip's sync processed code to a warning level: on the device gives LEVEL_1, not yet
     * processed gives LEVEL_2, and processed gives LEVEL_0 unless it is a non-visit slip still
     * open or declined, which gives LEVEL_2. A null code returns null, which computeTotal ignores.
     */
    public static TimeTrackerWarningLevels getWarningLevel(final TempAgentTimeTracker t) {
        if (t.getprocessed() == null) {
            return null;
        }
        final SyncProcessedFlags flag = SyncProcessedFlags.findByCode(t.getprocessed());
        switch (flag) {
            case OnDevice:
                return TimeTrackerWarningLevels.LEVEL_1;
            case NotProcessed:
                return TimeTrackerWarningLevels.LEVEL_2;
            case Processed:
                if ((t.getTATT_tstid().intValue() == TimeSlipTypes.NonVisitTime.ID)) {
                    if ((t.getapprovalforNVT().equals(NonVisitTimeStatuses.Open.Code)) || (t.getapprovalforNVT().equals(NonVisitTimeStatuses.Decline.Code))) {
                        return TimeTrackerWarningLevels.LEVEL_2;
                    }
                }
                return TimeTrackerWarningLevels.LEVEL_0;
        }
        return null;
    }

    // HELPER CLASSES

    public static class TimeComparator implements Comparator<TempAgentTimeTracker>, Serializable {
        private static final long serialVersionUID = 5456126763123546313L;

        /**
         * Orders by start time only; implementing Serializable lets it be serialized together with
         * a sorted collection that holds it.
         */
        @Override
        public int compare(TempAgentTimeTracker tatt1, TempAgentTimeTracker tatt2) {
            return tatt1.getstart().compareTo(tatt2.getstart());
        }
    }

    protected static class TimeslipSort implements Comparator<TempAgentTimeTracker> {
        public void sort(final List<TempAgentTimeTracker> timeslips) {
            Collections.sort(timeslips, this);
        }

        @Override
        public int compare(TempAgentTimeTracker o1, TempAgentTimeTracker o2) {
            int result = o1.getstart().compareTo(o2.getstart());
            if (result == 0) { // the start times are equal.
                // if either one is a WARNING slip, compare the time slip types first
                if (TimeSlipTypes.isWarningType(o1.getTATT_tstid()) || TimeSlipTypes.isWarningType(o2.getTATT_tstid())) {
                    // Subtraction of the two type IDs gives the sign used for ordering; the IDs
                    // are small type codes, so the difference stays within int range.
                    result = o1.getTATT_tstid().intValue() - o2.getTATT_tstid().intValue();
                    if (result == 0) {
                        result = o1.getstop().compareTo(o2.getstop());
                    }
                } else { // neither one of them are warning slips. Compare the end times.
                    result = o1.getstop().compareTo(o2.getstop());
                    if (result == 0) { // both start and end times are equal. Compare the time slip type.
                        result = o1.getTATT_tstid().intValue() - o2.getTATT_tstid().intValue();
                    }
                }
            }
            return result;
        }
    }

    /**
     * Non-static so it can reach the outer OverlapHelper; results are kept in two lists that are
     * cleared at the start of each scan.
     */
    private class TimeslipOverlapAndGapScan {

        protected List<TempAgentTimeTracker> _timeslips;
        protected List<TempAgentTimeTracker> _overlapTimeSlips = new ArrayList<TempAgentTimeTracker>(0);
        protected List<TempAgentTimeTracker> _gapTimeSlips = new ArrayList<TempAgentTimeTracker>(0);

        public TimeslipOverlapAndGapScan(final List<TempAgentTimeTracker> timeslips) {
            _timeslips = timeslips;
        }

        protected void clearOverlapAndGapCache() {
            _overlapTimeSlips.clear();
            _gapTimeSlips.clear();
        }

        public List<TempAgentTimeTracker> getOverlapTimeSlips() {
            return _overlapTimeSlips;
        }

        public List<TempAgentTimeTracker> getGapTimeSlips() {
            return _gapTimeSlips;
        }

        /**
         * Sorts the given list in place, walks each slip forward against its successors to collect
         * overlap ranges and one gap per comparison, then merges overlapping ranges. Example, if
         * the helper flags A 9:00-10:00 and B 9:30-10:30 as overlapping but not B and C
         * 11:00-12:00: from A, B runs past A's end, so 9:30-10:00 is recorded; from B, C does not
         * overlap, so a possible gap 10:30-11:00 is checked; from C there is nothing left to
         * compare.
         */
        public void scanForOverlapAndGap(final List<TempAgentTimeTracker> timeslips) {
            List<TempAgentTimeTracker> overlaps = new ArrayList<TempAgentTimeTracker>(0);
            clearOverlapAndGapCache();

            final int size = timeslips.size();
            if (size == 0) {
                return;
            }
            final TimeslipSort sort = new TimeslipSort();
            sort.sort(timeslips);

            TempAgentTimeTracker o1, o2;
            // walk through the list and look for any overlaps in the time slips.
            boolean isOverlapping = true;
            // Index of the last successor compared, or -1 when none was; it drives both the gap
            // check and where the outer loop resumes.
            int overlapEnd = -1;
            HDateTime start = null;
            HDateTime stop = null;
            int startWalkFrom;
            // The outer index is reassigned at the bottom of the loop, so slips skipped by the
            // inner walk are not revisited as reference slips.
            for (int i = 0; i < size; i++) { // cycle through the timeslips finding all overlaps
                // get the current timeslip for reference comparison
                o1 = timeslips.get(i);
                // declined and pay-by-quantity NV slips are ignored in scanning.
                if (o1.isDeclinedNVT() || o1.isPayByQtyNVT()) {
                    continue;
                }

                isOverlapping = true;
                start = null;
                stop = null;
                startWalkFrom = i + 1;
                // The walk continues only while successors keep overlapping o1; the first
                // non-overlapping or over-running successor ends it.
                for (int j = startWalkFrom; isOverlapping && j < size; j++) {
                    o2 = timeslips.get(j);
                    // declined and pay-by-quantity NV slips and warning slips are skipped
                    if (o2.isDeclinedNVT() || o2.isPayByQtyNVT() || TimeSlipTypes.isWarningType(o2.getTATT_tstid())) {
                        continue;
                    }

                    // Argument order is o2 then o1; any status other than VALIDATION_OK counts as
                    // an overlap.
                    isOverlapping = (_overlapHelper.validateOverlap(o2, o1).status != ValidationStatus.VALIDATION_OK);
                    if (!isOverlapping) { // did not overlap.
                        // report the overlap range collected so far
                        if ((start != null) && (stop != null)) {
                            overlaps.add(overlaps.size(), createTimeSlipWarning(TimeSlipTypes.OverlapWarning, start, stop));
                        }
                        overlapEnd = j;
                    } else {
                        if ((start != null) && (stop != null)) {
                            // A successor starting after the collected range ends closes that
                            // range and begins a new one, so disjoint overlaps inside o1 become
                            // separate warnings.
                            if (o2.getstart().compareTo(stop) > 0) {
                                // time slip overlaps "o1" time slip but is not overlapping with the collected range
                                overlaps.add(overlaps.size(), createTimeSlipWarning(TimeSlipTypes.OverlapWarning, start, stop));
                                start = o2.getstart();
                                stop = o2.getstop();
                            } else {
                                // flows over to other overlaps.
                                start = HDateTime.min(start, o2.getstart());
                                stop = HDateTime.max(stop, o2.getstop());
                            }
                        } else {
                            start = o2.getstart();
                            stop = o2.getstop();
                        }

                        // update the overlapEnd to mark for the next round comparison;
                        overlapEnd = j;

                        // stop walking once o2 runs past the end of o1
                        if (o2.getstop().compareTo(o1.getstop()) > 0) {
                            if (start != null) {
                                start = HDateTime.min(start, o2.getstart());
                            } else {
                                start = o2.getstart();
                            }
                            stop = o1.getstop();
                            overlaps.add(overlaps.size(), createTimeSlipWarning(TimeSlipTypes.OverlapWarning, start, stop));
                            isOverlapping = false;
                        }
                    }
                }

                // Reached when the list ran out while still overlapping; the open range would
                // otherwise be lost.
                if (isOverlapping && (start != null) && (stop != null)) {
                    // end of the list reached. own the overlap
                    overlaps.add(overlaps.size(), createTimeSlipWarning(TimeSlipTypes.OverlapWarning, start, stop));
                }
                if ((overlapEnd != -1) && (overlapEnd < size)) { // a good comparative slip was found.
                    o2 = timeslips.get(overlapEnd);
                    // The gap, if any, runs from o1's stop to the start of the last compared
                    // successor.
                    if (OverlapHelper.isGapInTime(o2, o1)) {
                        _gapTimeSlips.add(_gapTimeSlips.size(), createTimeSlipWarning(TimeSlipTypes.GapWarning, o1.getstop(), o2.getstart()));
                    }
                }
                if (overlapEnd == -1) { // no comparative slip was found.
                    // With no successor compared this leaves i unchanged, so the loop increment
                    // moves to the next slip.
                    i = startWalkFrom - 1;
                } else {
                    // continue the scan from the comparative slip
                    i = overlapEnd - 1;
                    overlapEnd = -1;
                }
            } // for loop

            int totalOverlaps = overlaps.size();
            // Ranges from different reference slips can overlap each other, so they are sorted and
            // merged before being exposed.
            if (totalOverlaps > 0) { // overlaps were found, consolidate as needed.
                if (totalOverlaps == 1) {
                    _overlapTimeSlips.add(overlaps.get(0));
                } else {
                    sort.sort(overlaps);
                    start = overlaps.get(0).getstart();
                    stop = overlaps.get(0).getstop();
                    for (int i = 1; i < totalOverlaps; i++) {
                        // A range whose start overlaps the running stop is absorbed by widening
                        // start and stop; otherwise the running range is emitted and restarted
                        // from this one.
                        if (OverlapHelper.isTimeOverlapByDate(overlaps.get(i).getstart(), stop)) {
                            start = HDateTime.min(start, overlaps.get(i).getstart());
                            stop = HDateTime.max(stop, overlaps.get(i).getstop());
                        } else {
                            _overlapTimeSlips.add(_overlapTimeSlips.size(), createTimeSlipWarning(TimeSlipTypes.OverlapWarning, start, stop));
                            start = overlaps.get(i).getstart();
                            stop = overlaps.get(i).getstop();
                        }
                        // The final range is emitted only on the last index, because the loop has
                        // no step after it ends.
                        if (i == totalOverlaps - 1) { //end of the list reached. 
                            // create a warning slip for the last collected range
                            _overlapTimeSlips.add(_overlapTimeSlips.size(), createTimeSlipWarning(TimeSlipTypes.OverlapWarning, start, stop));
                        }
                    }
                }
            }
        }

        /**
         * The warning slip is synthetic: only description, type ID, start and stop are set, and it
         * is not written to the database.
         */
        protected TempAgentTimeTracker createTimeSlipWarning(final TimeSlipTypes ttype, final HDateTime start, final HDateTime stop) {
            TempAgentTimeTracker tatt = new TempAgentTimeTracker();
            tatt.setTATT_description(ttype.Description);
            tatt.setTATT_tstid(ttype.ID);
            tatt.setstart(start);
            tatt.setstop(stop);
            return tatt;
        }
    }

    /**
     * Inner class, so its drive-time overlap check uses the outer OverlapHelper while holding its
     * own state and database reference.
     */
    public class VisitDriveTimesGuidance {

        protected boolean _calcDriveTimesFromLastStopTimeEnable = false;
        protected PCState _pcstate;
        protected IDatabase _db;

        public VisitDriveTimesGuidance(final PCState pcstate, final IDatabase db) {
            _db = db;
            _pcstate = pcstate;
            commonConstruction();
        }

        // this method queries for information from DB.
        protected void commonConstruction() {
            // Rebuilding the temporary table is done only when the feature is on, since only then
            // are its slips read by the drive-time calculation.
            _calcDriveTimesFromLastStopTimeEnable = getIsCalculateDriveTimesFromLastStopTimeEnabled();
            if (_calcDriveTimesFromLastStopTimeEnable) {
                new TempAgentTimeTrackerQuery(_db, Settings.INCLUDENONPAYABLETIMEINPAYROLL.getValueAsBoolean()).populateTable(false);
            }
        }

        public boolean isCalculateDriveTimesFromLastStopTimeEnabled() {
            return _calcDriveTimesFromLastStopTimeEnable;
        }

        /**
         * Requires a service code row for the current visit; without one the feature is off. With
         * one, both drive-time settings must be on and the code must be payable or non-payable
         * time must be included in payroll.
         */
        protected boolean getIsCalculateDriveTimesFromLastStopTimeEnabled() {
            boolean result = false;
            final ServiceCodesQuery query = new ServiceCodesQuery(_db);
            final ServiceCodes sc = query.loadByServiceCodeID(_pcstate.Visit.getServiceCodeID());
            if (sc != null) {
                boolean isPayable = Utilities.toBoolean(sc.getpayable());

                if (Settings.COLLECTDRIVETIMES.getValueAsBoolean()
                        && Settings.DEFAULTSTARTDRIVETOLASTSTOPTIME.getValueAsBoolean()
                        && (isPayable || Settings.INCLUDENONPAYABLETIMEINPAYROLL.getValueAsBoolean())) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * Builds a probe slip from the proposed times with nvttypeid -1 and checks it against
         * earlier slips; missing times, no earlier slips or any slip with an error all give false
         * rather than an overlap.
         */
        public boolean driveTimeOverlapWithExistingTimes(final HDateTime start, final HDateTime stop) {
            TempAgentTimeTracker tempAgentTimeTracker = new TempAgentTimeTracker();
            tempAgentTimeTracker.setstart(start);
            tempAgentTimeTracker.setstop(stop);
            tempAgentTimeTracker.setnvttypeid(-1);

            boolean returnValue = false;

            if (start == null || stop == null) {
                returnValue = false;
            } else {
                // Earlier slips are loaded up to stop, with this visit's first travel slip removed
                // so the drive time is not compared against itself.
                List<TempAgentTimeTracker> timeSlips = loadTimeSlipsBeforeTimeExcludingThisVisitDriveTimes(stop);

                if ((timeSlips == null) || (timeSlips.isEmpty())) {
                    returnValue = false; //nothing to compare to
                } else if (OverlapHelper.hasError(timeSlips)) {
                    returnValue = false;
                } else {
                    returnValue = (_overlapHelper.doesTimeOverlapWithAnyTimeSlips(timeSlips, tempAgentTimeTracker).status != ValidationStatus.VALIDATION_OK);
                }
            }
            return returnValue;
        }

        /**
         * Starts from a zero-length travel slip at the visit's begin clock time, taken one second
         * earlier when seconds are captured, then moves the start back to the last earlier stop
         * when the gap fits the threshold. Example: begin 10:00:00 with seconds gives stop
         * 9:59:59; a last stop at 9:20:00 gives a 39-minute gap, within a 2-hour threshold, so the
         * start becomes 9:20:01.
         */
        public TempAgentTimeTracker calculateDriveTimesFromlastStopTime() {
            boolean isSecondCaptured = Settings.CAPTUREVISITTIMESECONDS.getValueAsBoolean();
            TempAgentTimeTracker drt = new TempAgentTimeTracker();
            drt.setTATT_tstid(TimeSlipTypes.Travel.ID);
            VisitClockQuery vcQuery = new VisitClockQuery(_db);
            // always use the visit's begin clock time
            HDateTime time = vcQuery.getEventTime(_pcstate.Visit.getCsvID(), VisitClockEvent.Begin);
            // just in case, if the begin time was not found. Use current date/time.
            if (time == null) {
                time = new HDateTime();
            }

            // initialize with one (the begin) time of the visit
            drt.setstop(time);
            if (isSecondCaptured) {
                drt.setstop(drt.getstop().add(Calendar.SECOND, -1));
            }
            // now set the start time to the same.
            drt.setstart(drt.getstop());
            // get all the time slips for this agent before the "current" time slip, excluding travel time slips for this visit
            List<TempAgentTimeTracker> temp = loadTimeSlipsBeforeTimeExcludingThisVisitDriveTimes(drt.getstop());

            // With no earlier slips, or when any has an error, the zero-length default is returned
            // and no millisecond or seconds trimming is applied.
            if ((temp == null) || (temp.size() == 0)) {
                // no timeslips – so return the current (default) drive times
            } else if (OverlapHelper.hasError(temp)) {
                return drt;
            } else {
                int size = temp.size();

                // use the end time of the last slip as start time for drive time – if possible.
                HDateTime dtTemp = temp.get(size - 1).getstop();

                // check to see if it is possible to add one to it
                if (OverlapHelper.isTimeOverlapByDate(drt.getstop(), dtTemp)) { // time overlaps. so don't set. defaults are being used
                } else {
                    // The gap in minutes is truncated by the long cast, so 39 minutes 59 seconds
                    // counts as 39 and still passes a threshold of exactly 39.
                    long minGap = (long) ((drt.getstop().getTime() - dtTemp.getTime()) / 60000d);
                    if (minGap <= (Settings.MAXDRIVETIMEGAPTHRESHOLDINHOURS.getValueAsInt() * 60)) { // the gap is within the threshold. start the drive time at the last stop time
                        drt.setstart(dtTemp);
                        if (isSecondCaptured) {
                            drt.setstart(drt.getstart().add(Calendar.SECOND, 1));
                        }
                    }
                }

                // compute mins, secs, and validate any overlap
                if (drt.getstart().getMilliseconds() != 0) {
                    drt.setstart(drt.getstart().setMilliseconds(0));
                    drt.setstop(drt.getstop().setMilliseconds(0));
                    // make sure the drive time does not overlap with this visit's begin time.
                    if (drt.getstart().after(drt.getstop())) {
                        Logger.verbose("VisitClock", "Ignoring auto drive times since they overlap with the visit begin time(1).");
                        drt.setstart(time.setMilliseconds(0));
                        drt.setstop(drt.getstart());
                    }
                }

                // A stop later than the begin clock time would overlap the visit itself, so the
                // slip collapses to zero length at the begin time.
                if (drt.getstop().after(time)) {
                    Logger.verbose("VisitClock", "Ignoring auto drive times since they overlap with the visit begin time(2).");
                    drt.setstart(time.setMilliseconds(0));
                    drt.setstop(drt.getstart());
                }

                // Without second capture both ends are truncated to the whole minute.
                if (!Settings.CAPTUREVISITTIMESECONDS.getValueAsBoolean()) {
                    drt.setstart(drt.getstart().setSeconds(0));
                    drt.setstop(drt.getstop().setSeconds(0));
                }
            }
            return drt;
        }

        /**
         * A null result from the query is passed through unchanged; callers treat it as having
         * nothing to compare against.
         */
        protected List<TempAgentTimeTracker> loadTimeSlipsBeforeTimeExcludingThisVisitDriveTimes(final HDateTime time) {
            List<TempAgentTimeTracker> timeSlips = new TempAgentTimeTrackerQuery(_db, Settings.INCLUDENONPAYABLETIMEINPAYROLL.getValueAsBoolean()).loadAllTimeSlipsBefore(time);
            if (timeSlips == null) {
                return timeSlips;
            }
            Iterator<TempAgentTimeTracker> it = timeSlips.iterator();
            TempAgentTimeTracker temp;
            while (it.hasNext()) {
                temp = it.next();
                // remove the first travel time slip of this visit
                if ((temp.getcsvid() != null) && (temp.getcsvid().equals(_pcstate.Visit.getCsvID())) && (temp.getTATT_tstid().equals(TimeSlipTypes.Travel.ID))) {
                    timeSlips.remove(temp);
                    // Leaving the loop right after removing through the list keeps the iterator
                    // from being advanced over a list changed behind it.
                    break;
                }
            }
            return timeSlips;
        }
    }
}
