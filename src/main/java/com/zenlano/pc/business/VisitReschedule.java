/*
 * Works out whether the current visit in PCState may be rescheduled and, if so, the earliest and
 * latest dates it may move to. The constructor does all of the work. calcRangeCanRescheduleDates
 * first fixes the Sunday-to-Saturday Medicare week around the visit date, then raises the minimum
 * date and applies rules chosen by visit format: episode start and end, initiation and hospice SOC
 * visits, the HCHB start date, monthly hospice frequency and any private-insurance funding
 * authorization. Each rule can refuse and leave its message. Callers only read the results through
 * the getters.
 */
package com.zenlano.pc.business;

import java.util.Calendar;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.FSAuthorizationsQuery;
import com.zenlano.android.pc.db.query.PatientCalendarQuery;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.constants.WorkflowType;
import com.zenlano.pc.interfaces.lw.FSAuthorizations;

/**
 * Common code to encapsulate the rules for rescheduling a visit
 */
public class VisitReschedule
{
    // Reschedule Error Messages
    static public final String MESSAGE_CANNOTRESCHEDULE_OUTSIDE_OF_MEDICAREWEEK = 
        "This visit cannot be rescheduled outside of its original ordered week. This visit must be missed.";

    /**
     * Each message below is stored in _rescheduleErrorMsg by the rule that refused the reschedule;
     * when several rules run, the last refusing one wins.
     */
    static public final String MESSAGE_CANNOTRESCHEDULE_OUTSIDE_OF_FUNDINGAUTHORIZATION =
        "This visit cannot be rescheduled outside the funding source's authorization dates. This visit must be missed.";
    
    static public final String MESSAGE_CANNOTRESCHEDULE_PAST_HOSPICESOC = 
        "The visit may not be rescheduled past the date of the soc visit. This visit must be missed.";

    static public final String MESSAGE_CANNOTRESCHEDULE_PAST_SOE = 
        "The visit may not be rescheduled past the start of episode date. This visit must be missed.";

    static public final String MESSAGE_CANNOTRESCHEDULE_OUTSIDE_OF_ORDERED_FREQUENCY =
        "This visit cannot be rescheduled outside of its ordered frequency. This visit must be missed.";
    
    static public final String MESSAGE_CANNOTRESCHEDULE_PAST_EOE = 
        "The visit may not be rescheduled after the EOE date. This visit must be missed.";
    
    /**
     * Inputs kept from the constructor; _calendarEpisode and _episodeDatesModel may be null, and a
     * null _calendarEpisode is replaced by a fresh one built from _db and _pcstate.
     */
    protected BaseDataSource _ds = null;
    protected IDatabase _db = null;
    protected PCState _pcstate = null;
    protected CalendarEpisode _calendarEpisode = null;
    protected EpisodeDatesModel _episodeDatesModel = null;
    /**
     * Sunday and Saturday of the week holding the visit date, set by calculateMedicareWeekForDate
     * before any rule reads them.
     */
    protected HDateTime _startOfMedicareWeek = null;
    protected HDateTime _endOfMedicareWeek = null;
    /**
     * Set only when _canReschedule ends true; otherwise both stay null.
     */
    protected HDateTime _minRescheduleDate = null;
    protected HDateTime _maxRescheduleDate = null;
    /**
     * Stays empty when rescheduling is allowed, and also when an authorization without dates stops
     * the calculation early.
     */
    protected String _rescheduleErrorMsg = "";
    protected boolean _canReschedule = false;    
    /**
     * Set only when a funding authorization exists but lacks a start or end date.
     */
    protected boolean _invalidFSA = false;
    
    /**
     * Computes the whole result eagerly, including database queries, so _pcstate.Visit and
     * _pcstate.Episode must already be loaded when this runs.
     */
    public VisitReschedule(BaseDataSource ds, 
                           IDatabase db, 
                           PCState pcstate,
                           CalendarEpisode calendarEpisode,
                           EpisodeDatesModel episodeDatesModel)
    {
        _ds = ds;
        _db = db;
        _pcstate = pcstate;
        _calendarEpisode = calendarEpisode;
        _episodeDatesModel = episodeDatesModel;
        
        calcRangeCanRescheduleDates();
    }

    public HDateTime getStartOfMedicareWeek()
    {
        return _startOfMedicareWeek;
    }
    
    public HDateTime getEndOfMedicareWeek()
    {
        return _endOfMedicareWeek;
    }
    
    /**
     * Like the other getters, this returns a value fixed at construction; it is null whenever
     * getCanReschedule is false.
     */
    public HDateTime getMinReschedDate()
    {
        return _minRescheduleDate;
    }
    
    public HDateTime getMaxRescheduleDate()
    {
        return _maxRescheduleDate;
    }
    
    public boolean getCanReschedule()
    {
        return _canReschedule;
    }
    
    public String getRescheduleErrorMessage()
    {
        return _rescheduleErrorMsg;
    }
    
    /*
    * Determines if the current visit can be rescheduled and returns a date range that
    * the visit is allowed to be rescheduled within.
    */    
    protected void calcRangeCanRescheduleDates()
    {
        // Local result; only copied to _canReschedule at the end, except for the early return on
        // an authorization without dates.
        boolean canReschedule = true;
        HDateTime minDate, maxDate;
        minDate = maxDate = null;
        // Midnight today, so the later Math.max against the week start compares whole days.
        HDateTime today = new HDateTime().setTimePartZero(); // set@ start of day
        
        // Must run before the minimum date is built, because that step reads _startOfMedicareWeek.
        calculateMedicareWeekForDate(_pcstate.Visit.getVisitDate());
        
        CalendarEpisode calendarEpisode = (_calendarEpisode != null) ? _calendarEpisode : new CalendarEpisode(_db, _pcstate);
        HDateTime startOfEpisodeDate = calendarEpisode.getCurrentStartOfEpisodeDate();
        HDateTime endOfEpisodeDate = calendarEpisode.getCurrentEndOfEpisodeDate();
        
        FSAuthorizationsQuery fsAuths = new FSAuthorizationsQuery(_db);
        // Only authorizations of the PRIVATE_INSURANCE workflow for this episode and funding
        // header are considered; null means none applies.
        FSAuthorizations fsAuth = fsAuths.loadBy(_pcstate.Episode.getEpiID(), _pcstate.Visit.getFSHeaderID(), WorkflowType.PRIVATE_INSURANCE);
        HDateTime FSAStartDate = null;
        HDateTime FSAEndDate = null;
        
        boolean hasFSA = (null != fsAuth);
        if (hasFSA)
        {
            // FSA start/end date may be null.
            FSAStartDate = fsAuth.getstartdate();
            FSAEndDate = fsAuth.getenddate();
            // A half-filled authorization refuses the reschedule at once: min and max stay null
            // and no message is set.
            if ((FSAStartDate == null) || (FSAEndDate == null) )
            {
                // Invalid, flag the authorization and do not allow rescheduling
                _invalidFSA = true;
                _canReschedule = false;
                return;
            }
            else
            {
                FSAStartDate = FSAStartDate.setTimePartZero();
                FSAEndDate = FSAEndDate.setTimePartZero();
            }
        }
        
        VisitFormat formatName = _pcstate.Visit.getVisitFormat();
        
        boolean isAddendum = formatName.isAddOnVisitFormat();
        boolean isHospiceSoc = formatName.equals(VisitFormat.HOSPICE_SOC);
        boolean isHospiceNP = formatName.equals(VisitFormat.HOSPICE_NURSE_PRACTITIONER_VISIT);
        // Hospice SOC is kept out of isSOC, so the general SOC rules below do not treat it as an
        // SOC visit.
        boolean isSOC = (formatName.equals(VisitFormat.HOSPICE_SOC))? false : formatName.isSOCVisitFormat();
        boolean isReCertTransitionVisit = formatName.isRecertTransitionFormat();
        boolean isHospiceTransitionFormat  = formatName.isHospiceTransitionFormat();
        boolean isHospiceSOCTransisionVisit = formatName.isInInitiationVisitFormatSet();
        boolean isRapidSubVisit = formatName.isRapidSubVisitFormat();
        boolean isHospicePhysicianVisit = formatName.equals(VisitFormat.HOSPICE_PHYSICIAN_VISIT);
        boolean isRecertVisitFormat = formatName.isRecertVisitFormat();

        // Episode dates count as set only from the end date; the start date is not tested here.
        boolean isEpisodeDatesSet = true;
        if (endOfEpisodeDate == null)
        {
            isEpisodeDatesSet = false;
        }        
        
        boolean doNotCheckAgainstEOE = false; 
        // Addendum and hospice SOC visits are checked against the EOE date only when it is known;
        // without it they, and the SOC, hospice SOC transition and rapid sub formats, skip that
        // check. Every other format keeps the default of false and is checked.
        if ((isAddendum || isHospiceSoc) && isEpisodeDatesSet)
        {
            // The visit should not be reschedulable past the EOE date for these formats
            doNotCheckAgainstEOE = false;
        }
        else if (isAddendum || isHospiceSoc || isSOC || isHospiceSOCTransisionVisit || isRapidSubVisit)
        {
            // These formats are not checked against the EOE date
            doNotCheckAgainstEOE = true;
        }
        
        //-----------------------------------------------------
        // Set MIN Date
        //-----------------------------------------------------

        // The minimum date is the later of the start of the Medicare week and today.
        minDate = new HDateTime(Math.max(_startOfMedicareWeek.getTime(), today.getTime()));
        
        // For SOC visits, don't reschedule back before the last initiation visit.
        if (formatName.isSOCVisitFormat())
        {
            // Uses isSOCVisitFormat directly, so hospice SOC visits are also held on or after the
            // latest initiation visit of the episode.
            PatientCalendarQuery query = new PatientCalendarQuery(_db);
            HDateTime maxInitialVisitDate = query.getMaxInitiationVisitDate(_pcstate.Episode.getEpiID());
            if(maxInitialVisitDate != null)
            {
                minDate = new HDateTime(Math.max(minDate.getTime(), maxInitialVisitDate.getTime()));
            }
        }

        HDateTime hospiceSOCDate = null;
        // These formats may start before the episode start date, for example a recert transition
        // visit that belongs to the end of the previous period.
        if (!isSOC && !isReCertTransitionVisit && !isHospiceSOCTransisionVisit && !isHospiceNP && !isHospicePhysicianVisit)
        {
            minDate = new HDateTime(Math.max(minDate.getTime(), startOfEpisodeDate.getTime()));
        }
        
        if (!isHospiceTransitionFormat)
        {
            // The minimum date should be >= the HCHB start date.
            HDate hchbStartDate = _pcstate.Episode.getHchbStartDate();
            // The comparison is by date only; when the HCHB start date is later, minDate becomes
            // midnight of that date.
            if (hchbStartDate != null && hchbStartDate.after(HDate.valueOf(minDate)))
                minDate = new HDateTime(hchbStartDate, 0, 0, 0);
        }
        
        // Recert visits can't be rescheduled before 4 days prior to the EOE date
        if (isRecertVisitFormat && isEpisodeDatesSet)
        {
            // For example, with an EOE date of the 20th the earliest allowed date is raised to the
            // 16th.
            HDateTime tmpEndOfEpisodeDateMinus4 = endOfEpisodeDate.add(Calendar.DAY_OF_MONTH, -4);
            if (minDate.compareTo(tmpEndOfEpisodeDateMinus4) < 0)
                minDate = tmpEndOfEpisodeDateMinus4;
        }

        //----------------------------------------------------
        // Tentatively Set Max Date
        //----------------------------------------------------

        maxDate = _endOfMedicareWeek; // Limited by the end of the Medicare week.

        if (isReCertTransitionVisit)
        {
            // Refuses when the earliest date is past the episode start, or on it while the visit
            // already sits on that day. If minDate equals the start date but the visit is on
            // another day, that single day is still open. The same test shape is used for each
            // limit below.
            if (minDate.compareTo(startOfEpisodeDate) >= 0 && !(minDate.equals(startOfEpisodeDate) && !minDate.equals(_pcstate.Visit.getVisitDate())))
            {
                canReschedule = false;
            }
            else
            {
                canReschedule = true;
            }
        
            if (!canReschedule)
            {
                _rescheduleErrorMsg = MESSAGE_CANNOTRESCHEDULE_PAST_SOE;
            }
            
            // Cannot be rescheduled on or past the start of episode date (the 1st day of the next cert)
        }
        else if (isHospiceSOCTransisionVisit)
        {
            // The max date should be the SOCDate if it is before Medicare week end.
            PatientCalendarQuery query = new PatientCalendarQuery(_db);
            // May return null, as for initial calendar visits; then no hospice SOC limit applies
            // and canReschedule stays true.
            hospiceSOCDate = query.getSOCVisitDate(_pcstate.Episode.getEpiID());
            if (hospiceSOCDate != null)
            {
                if (minDate.compareTo(hospiceSOCDate)  >= 0 && !(minDate.equals(hospiceSOCDate) && !minDate.equals(_pcstate.Visit.getVisitDate())))
                {
                    canReschedule = false;
                }
                else
                {
                    canReschedule = true;
                }
                
                if (!canReschedule)
                {
                    _rescheduleErrorMsg = MESSAGE_CANNOTRESCHEDULE_PAST_HOSPICESOC;
                }
                
                // Cannot be rescheduled on or past the date of the Hospice SOC visit for the episode
            }
        }
        
        // Skipped when an earlier rule already refused, so the earlier message is kept.
        if ((canReschedule) && (!doNotCheckAgainstEOE))
        {
            if (isEpisodeDatesSet)
            {
                // Cannot be rescheduled on or past the episode end date
                if (minDate.compareTo(endOfEpisodeDate) >= 0 && !(minDate.equals(endOfEpisodeDate) && !minDate.equals(_pcstate.Visit.getVisitDate())))
                {
                    canReschedule = false;
                }
                else
                {
                    canReschedule = true;
                }
            }
            
            // When the episode end date is unknown, canReschedule is still true here, so no
            // message is set.
            if (!canReschedule)
            {
                _rescheduleErrorMsg = MESSAGE_CANNOTRESCHEDULE_PAST_EOE;                
            }
        }
        
        // Unless hospice frequency by month applies, the visit must stay within its Medicare week.
        if(canReschedule && !canRescheduleHospiceFrequencyByMonth()){
            // Example: the week ends Saturday the 10th, minDate is the 10th and the visit is on
            // the 8th; the move is allowed to the 10th only. If the visit were already on the
            // 10th, it is refused.
            if (minDate.compareTo(_endOfMedicareWeek)  >= 0 && !(minDate.equals(_endOfMedicareWeek) && !minDate.equals(_pcstate.Visit.getVisitDate())))
            {
                canReschedule = false;
            }
            else
            {
                canReschedule = true;
            }
            
            if (!canReschedule)
            {
                _rescheduleErrorMsg = MESSAGE_CANNOTRESCHEDULE_OUTSIDE_OF_MEDICAREWEEK;
            }
        }
        
        // Runs exactly when the previous block was skipped, since both test the same predicate, so
        // only one of the week rule and the monthly rule applies.
        if(canReschedule && (canRescheduleHospiceFrequencyByMonth()))
        {
            canReschedule = this.visitDateWithinPermittedMonthlyRescheduleDateRange();
            
            if (!canReschedule)
            {
                _rescheduleErrorMsg = MESSAGE_CANNOTRESCHEDULE_OUTSIDE_OF_ORDERED_FREQUENCY;
            }
        }
        
        // FSAStartDate is non-null whenever hasFSA reaches this point, because of the early return
        // above. The minimum is lifted to the authorization start before the end test.
        if(canReschedule && hasFSA && (null != FSAStartDate))
        {
            minDate = new HDateTime(Math.max(FSAStartDate.getTime(), minDate.getTime()));
            
            if (minDate.compareTo(FSAEndDate) >= 0 && !(minDate.equals(FSAEndDate) && !minDate.equals(_pcstate.Visit.getVisitDate())))
            {
                canReschedule = false;
            }
            else
            {
                canReschedule = true;
            }
            
            if (!canReschedule)
            {
                _rescheduleErrorMsg = MESSAGE_CANNOTRESCHEDULE_OUTSIDE_OF_FUNDINGAUTHORIZATION;
            }
        }
        
        // If we can reschedule then set the min/max reschedule dates.
        if (canReschedule)
        {
            _minRescheduleDate = minDate;
            
            // maxDate will originally match the max medicare week.
            if (isReCertTransitionVisit)
            {
                // The maximum starts as the week end and is narrowed by whichever limit applied to
                // this format in the checks above.
                maxDate = new HDateTime(Math.min(maxDate.getTime(), startOfEpisodeDate.getTime()));
            }
            else if (isHospiceSOCTransisionVisit && hospiceSOCDate != null) // may be null for initial calendar visits
            {
                maxDate = new HDateTime(Math.min(maxDate.getTime(), hospiceSOCDate.getTime()));
            }
            else if (!doNotCheckAgainstEOE)
            {
                if (isEpisodeDatesSet)
                {
                    maxDate = new HDateTime(Math.min(maxDate.getTime(), endOfEpisodeDate.getTime()));
                }
            }
            
            _maxRescheduleDate = maxDate;
            
            if (hasFSA)
            {
                // The minimum was already raised to the authorization start above; here the
                // maximum is also capped at the authorization end.
                if (_minRescheduleDate.compareTo(FSAStartDate) < 0)
                    _minRescheduleDate = FSAStartDate;
             
                if (_maxRescheduleDate.compareTo(FSAEndDate) > 0)
                    _maxRescheduleDate = FSAEndDate;
            }
        }            

        // Published last; an earlier refusal leaves _minRescheduleDate and _maxRescheduleDate
        // null.
        _canReschedule = canReschedule;
    }
    
    protected void calculateMedicareWeekForDate(HDateTime sunday)
    {
        // Works for any weekday despite the parameter name. Calendar.SUNDAY is 1, so a Wednesday
        // (4) steps back 3 days. The end is the start plus 6 days, a Saturday.
        int dayOfWeek = sunday.getDayOfWeek();
        
        if (dayOfWeek == Calendar.SUNDAY) // Is this Sunday?
        {
            _startOfMedicareWeek = sunday;
        }
        else
        {
            int dayIntoWeek = dayOfWeek - Calendar.SUNDAY;
            _startOfMedicareWeek = sunday.add(Calendar.DAY_OF_MONTH, (dayIntoWeek * -1));   // step back to the Sunday
        }
        
        _endOfMedicareWeek = _startOfMedicareWeek.add(Calendar.DAY_OF_MONTH, 6);        
    }

    /**
     * Monthly frequency replaces the Medicare-week rule only for hospice episodes whose visit has
     * the flag enabled.
     */
    public boolean canRescheduleHospiceFrequencyByMonth(){
        
        return _pcstate.Episode.isHospiceServiceLine()
                && _pcstate.Visit.getEnableHospiceFrequencyByMonth();
        
    }
    
    private boolean visitDateWithinPermittedMonthlyRescheduleDateRange()
    {
        HDateTime todayNoTime = new HDateTime().setTimePartZero();
        HDateTime visitDate = _pcstate.Visit.getVisitDate();

        // The earlier of the episode end and the month end for the visit date, as given by the
        // episode dates model.
        HDateTime minimumEndDate = this._episodeDatesModel.getMinimumDateOfEndOfEpisodeDateAndEndOfMonthDate(visitDate);
        HDateTime endOfEpisodeDate = this._episodeDatesModel.getEndOfEpisodeDate();

        // The visit date must fall between the first day of the current month and the episode end,
        // both inclusive.
        boolean validDate = (visitDate.isSameDayOrAfter(HDateTime.getFirstDayOfMonth(todayNoTime)) == true)
                && (visitDate.isSameDayOrBefore(endOfEpisodeDate));

        // Refused when the visit is today and today is already that last permitted day, since no
        // later day remains to move to.
        boolean isAtTheMinimumAllowedDate = visitDate.isSameDayAs(todayNoTime)
                && visitDate.isSameDayAs(minimumEndDate);
        
        return validDate && !isAtTheMinimumAllowedDate;
    }
}
