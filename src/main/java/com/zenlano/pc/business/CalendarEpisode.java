package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.AgentPatientsQuery;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.AgentPatients;

import java.util.Calendar;

/**
 * Current and pending episode dates, with times zeroed. They are equal unless the visit uses the
 * recert two-episode format, where current describes the previous episode.
 */
public class CalendarEpisode
{
    public static final int DAYS_IN_EPISODE_DEFAULT = 60;
    protected HDateTime _currentStartOfEpisode;
    protected HDateTime _currentEndOfEpisode;
    protected HDateTime _pendingStartOfEpisode;
    protected HDateTime _pendingEndOfEpisode;

    protected IDatabase _db;
    protected PCState _pcstate;

    public CalendarEpisode(IDatabase db, PCState pcstate)
    {
        _db = db;
        _pcstate = pcstate;
        initializeEpisodeDates();
    }

    private void initializeEpisodeDates()
    {
        // ensure the time part is zeroed out
        _pendingStartOfEpisode = _pcstate.Episode.getSOE().setTimePartZero();
        _currentStartOfEpisode = _pcstate.Episode.getSOE().setTimePartZero();
        // Without an EOE, both end dates stay null.
        if (_pcstate.Episode.getEOE() != null)
        {
            _pendingEndOfEpisode = _pcstate.Episode.getEOE().setTimePartZero();
            _currentEndOfEpisode = _pcstate.Episode.getEOE().setTimePartZero();
        }

        //If a Recert, then episodes are different for current and pending
        if ((_pcstate.Visit.isValid()) && _pcstate.Visit.getVisitFormat().isRecertDealWithTwoEpisodesFormat())
        {
            determineSoeAndEoeDateForOldEpisode();
        }
    }

    public HDateTime getCurrentStartOfEpisodeDate()
    {
        return _currentStartOfEpisode;
    }
    public HDateTime getCurrentEndOfEpisodeDate()
    {
        return _currentEndOfEpisode;
    }
    public HDateTime getPendingStartOfEpisodeDate()
    {
        return _pendingStartOfEpisode;
    }
    public HDateTime getPendingEndofEpisodeDate()
    {
        return _pendingEndOfEpisode;
    }

    /**
     * Uses the AgentPatients row for this episode when one exists. Otherwise it steps back by the
     * pending episode's length. Example: a 60-day pending episode gives current start = pending
     * start - 60 and current end = current start + 59, which is the day before the pending start.
     */
    private void determineSoeAndEoeDateForOldEpisode()
    {
        int epiid = _pcstate.Episode.getEpiID();
        AgentPatients agentpatient = new AgentPatientsQuery(_db).loadByEpiid(epiid);
        if (agentpatient != null)
        {
            _currentStartOfEpisode = agentpatient.getepistart().setTimePartZero();
            _currentEndOfEpisode = agentpatient.getepiend().setTimePartZero();
        }
        else
        {
            // Derive the previous episode from the length of the pending one
            int daysInEpisode = determineDaysInEpisode(_pendingStartOfEpisode, _pendingEndOfEpisode);
            _currentStartOfEpisode = _pendingStartOfEpisode.add(Calendar.DATE, -daysInEpisode).setTimePartZero();
            _currentEndOfEpisode = _currentStartOfEpisode.add(Calendar.DATE, daysInEpisode - 1).setTimePartZero();
        }
    }

    /**
     * Inclusive day count: end - start + 1, so equal dates give 1. Null dates or a non-positive
     * count fall back to 60.
     */
    private int determineDaysInEpisode(HDateTime startDate, HDateTime endDate)
    {
        int daysInEpisode = DAYS_IN_EPISODE_DEFAULT;
        if ((startDate != null) && (endDate != null))
        {
            daysInEpisode = endDate.diffDays(startDate)+1;
        }
        if (daysInEpisode <= 0)
        {
            daysInEpisode = DAYS_IN_EPISODE_DEFAULT;
        }
        return daysInEpisode;
    }
}
