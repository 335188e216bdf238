/*
 * Derives dates for the episode held in PCState: the start and end of episode, and the PDGM period
 * pairs for home health episodes. Stored periods are loaded once at construction when a data
 * source is given. The single-argument constructor leaves them unset, so getPDGMPeriods falls back
 * to periods computed from the start of episode. Start and end dates come back with the time part
 * zeroed.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.datasource.PDGMPeriodsDataSource;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateRange;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.interfaces.lw.PatientPDGMPeriods;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpisodeDatesModel
{
    public static final int DAYS_IN_EPISODE_DEFAULT = 60;
    protected PCState _pcstate;
    private PDGMPeriodsDataSource _pdgmPeriodsDataSource;
    private List<PatientPDGMPeriods> _pdgmPeriods;

    public EpisodeDatesModel(final PCState pcstate, final PDGMPeriodsDataSource pdgmPeriodsDataSource)
    {
        _pcstate = pcstate;
        _pdgmPeriodsDataSource = pdgmPeriodsDataSource;
        fillPdgmPeriods();
    }
    
    public EpisodeDatesModel(final PCState pcstate) {
        _pcstate = pcstate;
    }
    
    /**
     * In a visit whose format is a recert, periods are read for the episode's new episode ID
     * rather than the current one. If any loaded record lacks one of its four dates, the whole
     * list is dropped, so getPDGMPeriods uses the defaults instead of mixing complete and
     * incomplete records.
     */
    private void fillPdgmPeriods() {
        if (_pdgmPeriodsDataSource == null)
            return;
        
        if (_pcstate.isInVisit() && _pcstate.Visit.getVisitFormat().isRecertVisitFormat()) {
            _pdgmPeriods = _pdgmPeriodsDataSource.loadPatientPDGMPeriodsByEpiid(_pcstate.Episode.getNewEpiID());
        } else {
            _pdgmPeriods = _pdgmPeriodsDataSource.loadPatientPDGMPeriodsByEpiid(_pcstate.Episode.getEpiID());
        }

        for (PatientPDGMPeriods pdgmPeriod: _pdgmPeriods) {
            if (pdgmPeriod.getPeriod1start() == null || pdgmPeriod.getPeriod2start() == null || pdgmPeriod.getPeriod1end() == null || pdgmPeriod.getPeriod2end() == null) {
                // Incomplete periods: discard them so the defaults are used
                _pdgmPeriods = null;
                
            }
        }
        
    }

    public HDateTime getStartOfEpisodeDate()
    {
        if (_pcstate.Episode.getSOE() != null)
        {
            return _pcstate.Episode.getSOE().setTimePartZero();
        }
        
        return null;
    }

    public HDateTime getEndOfEpisodeDate()
    {
        if (_pcstate.Episode.getEOE() != null)
            return _pcstate.Episode.getEOE().setTimePartZero();

        // The default end is the start plus 59 days, giving a 60-day episode that counts the start
        // day: day 1 through day 60.
        if (getStartOfEpisodeDate() != null)
        {
            // No EOE available, derive it from the SOE
            final HDateTime eoeDate = getStartOfEpisodeDate().add(Calendar.DAY_OF_MONTH, DAYS_IN_EPISODE_DEFAULT - 1);
            Logger.info("Calendar", "End Date Editable: " + HDateTime.DateFormat_MMDDYY.format(eoeDate));
            return eoeDate;
        }
        
        Logger.error("Calendar", "Cannot calculate EOE because SOE is null");
        
        return null;
    }
    
    /**
     * Returns null unless the episode is PDGM and on the home health service line. Otherwise
     * stored periods win, then defaults built from the start of episode, then null when no start
     * date exists.
     */
    public Map<Integer, List<HDateRange>> getPDGMPeriods() {
        if (!_pcstate.Episode.isPDGM() || !ServiceLineType.HomeHealth.equals(_pcstate.Episode.getServiceLineID()))
            return null;
        
        if (!Utilities.isNullOrEmpty(_pdgmPeriods)) {
            return getPatientPDGMPeriods();
        }
        if (_pcstate.Episode.getSOE() != null) {
            return getDefaultPatientPDGMPeriods();
        }
        return null;
    }

    /**
     * Keys are zero-based positions in the loaded list, and each maps to a two-element list:
     * period 1, then period 2.
     */
    private Map<Integer, List<HDateRange>> getPatientPDGMPeriods() {
        Map<Integer, List<HDateRange>> pdgmPeriodsmap = new HashMap<Integer, List<HDateRange>>();
        
        int index = 0;
        for (PatientPDGMPeriods pdgmPeriods: _pdgmPeriods) {
            List<HDateRange> hdates = new ArrayList<HDateRange>(2);
            hdates.add(new HDateRange(pdgmPeriods.getPeriod1start(), pdgmPeriods.getPeriod1end()));
            hdates.add(new HDateRange(pdgmPeriods.getPeriod2start(), pdgmPeriods.getPeriod2end()));
            
            pdgmPeriodsmap.put(index, hdates);
            index++;
        }
        
        return pdgmPeriodsmap;
    }

    private Map<Integer, List<HDateRange>> getDefaultPatientPDGMPeriods() {
        Map<Integer, List<HDateRange>> pdgmPeriodsmap = new HashMap<Integer, List<HDateRange>>();
        
        List<HDateRange> hdates = new ArrayList<HDateRange>(2);
        // Period 1 covers the start plus 0 to 29 days and period 2 the start plus 30 to 59 days,
        // both under key 0, matching the 60-day default episode.
        hdates.add(new HDateRange(_pcstate.Episode.getSOE(), _pcstate.Episode.getSOE().add(Calendar.DAY_OF_MONTH, 29)));
        hdates.add(new HDateRange(_pcstate.Episode.getSOE().add(Calendar.DAY_OF_MONTH, 30), _pcstate.Episode.getSOE().add(Calendar.DAY_OF_MONTH, 59)));
            
        pdgmPeriodsmap.put(0, hdates);
        
        return pdgmPeriodsmap;
    }
    
    /**
     * Caps the episode end at the last day of the given date's month; when no end of episode is
     * available, the month end is returned alone.
     */
    public HDateTime getMinimumDateOfEndOfEpisodeDateAndEndOfMonthDate(final HDateTime dateInMonth) {
        final HDateTime eoe = getEndOfEpisodeDate();
        final HDateTime endOfMonth = HDateTime.getLastDayOfMonth(dateInMonth);

        if (eoe == null) {
            return endOfMonth;
        } else {
            return HDateTime.min(eoe, endOfMonth);
        }
    }
}
