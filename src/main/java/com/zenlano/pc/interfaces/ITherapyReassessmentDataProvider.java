/*
 * Declares read-only episode data for therapy reassessment, all as getters with no setters: the
 * episode id, its start, end and target dates as HDateTime, the reminder switch and mode, visit
 * totals, distinct disciplines, several CalendarVisit lists and discharge visits.
 */
package com.zenlano.pc.interfaces;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.TherapyReassessmentMode;
import com.zenlano.pc.interfaces.lw.TherapyVisitsCount;
import com.zenlano.pc.interfaces.lw.custom.CalendarVisit;

import java.util.List;

/**
 * The visits of an episode that therapy reassessment predictions work from.
 */
public interface ITherapyReassessmentDataProvider
{
    public int getEpiid();

    public HDateTime getStartOfEpisodeDate();

    public HDateTime getEndOfEpisodeDate();

    public HDateTime getTargetDate();

    public boolean isTherapyReassessmentReminderEnabled();

    public TherapyReassessmentMode getMode();

    public boolean useRange();

    /**
     * The visit totals and getNonSocAndAddOnTherapyVisitCount return primitive ints, so an episode
     * with no such visits reports 0, never null.
     */
    public int getTotalVerifiedVisitsCount();

    public int getTotalOrderedVisitsCount();

    public int getTotalLateVisitsCount();

    public int getNonSocAndAddOnTherapyVisitCount();

    public List<TherapyVisitsCount> getDistinctDisciplines();

    public List<CalendarVisit> getTherapyVisitListFor13th19th();

    public List<CalendarVisit> getTherapyVisitListFor30Day();

    public List<CalendarVisit> getTherapyVisitListFor30Day2015();

    public List<CalendarVisit> getCompletedTherapyReassVisitList();

    public CalendarVisit getEpisodeDischargeVisit();

    public CalendarVisit getDisciplineDischargeVisit(String discipline);
}
