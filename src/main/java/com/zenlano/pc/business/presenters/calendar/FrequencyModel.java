/*
 * Computes frequency text for a date range and keeps it for display. The start and end dates come
 * from the setters and must be set before calculateFrequency runs; with no start date the result
 * is an empty map. When the parent class asks for PRN-appended frequencies, PRN-excluded and
 * PRN-only results are computed separately and merged. Otherwise one PRN-included calculation
 * fills the map. getDisplayableFrequency and hasInvalidFrequency both read the map left by the
 * last calculation.
 */
package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.android.pc.datasource.CalendarDataSource;
import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.business.CalendarDataAdapterBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.ICalendarDayInfo;
import com.zenlano.interfaces.ICalendarEntry;
import com.zenlano.pc.business.EpisodeDatesModel;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.FrequencyCalculationType;
import com.zenlano.pc.interfaces.lw.ServiceCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrequencyModel extends CalendarModel {

    /**
     * Replaced on each calculation; it starts empty, so hasInvalidFrequency is true before the
     * first calculation.
     */
    private Map<String, String> _frequencyMap = new HashMap<>();
    private HDateTime _startDate;
    private HDateTime _endDate;

    public FrequencyModel(final PCState pcstate, final BaseDataSource ds, EpisodeDatesModel episodeDatesModel) {
        // The data source must be a CalendarDataSource, or the cast throws ClassCastException.
        super(pcstate, (CalendarDataSource) ds, episodeDatesModel);
        // Registers this instance through ClientCalendarEntry's static setModel before the
        // constructor returns.
        ClientCalendarEntry.setModel(this);
    }

    @Override
    public void calculateFrequency() {
        // The PRN-only pass gives visit totals rather than frequencies, and the merge groups both
        // results by discipline.
        if (shouldGeneratePRNAppendedFrequencies()) {
            Map<String, String> nonPrnFrequency = calculateFrequency(FrequencyCalculationType.PRNExcluded, _startDate, _endDate);
            Map<String, String> prnFrequency = calculateFrequency(FrequencyCalculationType.PRNOnly, _startDate, _endDate);

            //Generate an appended frequency with non-prn and prn visits grouped by discipline:
            _frequencyMap = generateAppendedFrequency(nonPrnFrequency, prnFrequency);
        } else {
            _frequencyMap = calculateFrequency(FrequencyCalculationType.PRNIncluded, _startDate, _endDate);
        }
    }

    private Map<String, String> calculateFrequency(final FrequencyCalculationType frequencyType, HDateTime startDate, HDateTime endDate) {

        Map<String,String> mapToBeReturned = new HashMap<>();

        Logger.info("Calendar", "Calculating Frequency");

        // A null start date leaves an empty map, which hasInvalidFrequency then reports as
        // invalid.
        if (startDate == null) {
            Logger.info("Calendar", "No Start Date");
            return mapToBeReturned;
        }

        // Only disciplines returned for this range and calculation type are used; none means no
        // frequency text.
        Map disciplinesUsedInCalculation = getUsedDisciplines(startDate, endDate, frequencyType);

        if (disciplinesUsedInCalculation.isEmpty()) {
            Logger.info("Calendar", "No discipline changes detected");
            return mapToBeReturned;
        }

        Logger.info("Calendar", "Disciplines used in calculation: " +
                Utilities.join(new ArrayList(disciplinesUsedInCalculation.keySet())));

        if (frequencyType == FrequencyCalculationType.PRNOnly) {

            // PRN-only visits get total counts per discipline instead of a frequency pattern.
            mapToBeReturned = getTotalPRNVisitCountsForDateRangeByDiscipline(
                    disciplinesUsedInCalculation, startDate, endDate);

        } else {

            // Calls the inherited four-argument overload that builds the pattern for each
            // discipline.
            mapToBeReturned = calculateFrequency(
                    disciplinesUsedInCalculation, startDate, endDate, frequencyType);
        }

        return mapToBeReturned;
    }

    @Override
    public String getDisplayableFrequency() {
        final StringBuilder builder = new StringBuilder();

        for (Map.Entry<String, String> frequencyListE: _frequencyMap.entrySet()) {
            // One line per map entry, key then value, in the map's iteration order.
            builder.append(frequencyListE.getKey()).append(" ").append(frequencyListE.getValue()).append('\n');
        }

        // trim removes the final newline, and an empty map gives an empty string.
        return builder.toString().trim();
    }

    @Override
    public boolean hasInvalidFrequency() {
        return Utilities.isNullOrEmpty(_frequencyMap);
    }

    public void setStartDate(HDateTime startDate) {
        _startDate = startDate;
    }

    public void setEndDate(HDateTime endDate) {
        _endDate = endDate;
    }

    @Override
    public void setDataAdapter(CalendarDataAdapterBase adapter) {
        super.setDataAdapter(adapter);
    }

    @Override
    public int getDisciplineCountForDateRange(HDateTime start, HDateTime end, String discipline, FrequencyCalculationType frequencyType) {
        int count = 0;
        // Sums the filtered entries of each day; days with 2, 0 and 1 matching entries give 3.
        for (ICalendarDayInfo dayInfo : getDays(start, end)) {
            List<ICalendarEntry> visits = getFilteredEntriesForFrequency(dayInfo, discipline, frequencyType);
            //Only get counts
            count += visits.size();
        }
        return count;
    }

    private List<ICalendarEntry> getFilteredEntriesForFrequency(ICalendarDayInfo dayInfo, String discipline, FrequencyCalculationType calcType) {
        List<ICalendarEntry> entries = new ArrayList<>();
        for (ICalendarEntry entry : dayInfo.detail()) {
            ServiceCodes svc = getServiceCode(entry.getServiceCode());

            // An entry is skipped if either check excludes it; the looked-up service code is
            // passed even when the lookup finds nothing.
            if (shouldExcludeEntryDueToCalcTypeOrDisciplineConditions(entry, discipline, calcType) ||
                    shouldExcludeEntryDueToServiceLineConditions(svc)) {
                continue;
            } else {
                entries.add(entry);
            }
        }

        return entries;
    }
}
