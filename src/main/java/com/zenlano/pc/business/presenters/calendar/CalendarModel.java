package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.android.pc.datasource.CalendarDataSource;
import com.zenlano.business.CalendarDataAdapterBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateRange;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.ICalendarDayInfo;
import com.zenlano.interfaces.ICalendarEntry;
import com.zenlano.pc.business.EpisodeDatesModel;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.grouper.VisitUtilizationHelper;
import com.zenlano.pc.business.prnallotment.PRNAllotmentModel;
import com.zenlano.pc.constants.DisciplineCodes;
import com.zenlano.pc.constants.FrequencyCalculationType;
import com.zenlano.pc.constants.FrequencyPeriod;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.constants.WorkflowType;
import com.zenlano.pc.interfaces.lw.Disciplines;
import com.zenlano.pc.interfaces.lw.NewOrders;
import com.zenlano.pc.interfaces.lw.PatientCalendar;
import com.zenlano.pc.interfaces.lw.ServiceCodes;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Calendar data model.
 * Query the database and prepare data for the View to bind to.
 */
public class CalendarModel extends BaseCalendarModel
{
	public static final int CALENDAR_LOOKBACK_DAYS = -120;
	public static final int DAYS_IN_EPISODE_DEFAULT = 60;
	private EpisodeDatesModel _episodeDatesModel = null;
	private Map<Integer, List<HDateRange>> _pdgmMap = null;
	private HDateTime _dateShown = new HDateTime();
	private NewOrders _order;
    private Boolean _includeOnlyBillable = null;
    private Boolean _isHospice = null;
	private List<ICalendarEntry> _transtypeAddDeleteList = null;
	private final EnumMap<VisitFormat, List<String>> _visitFormatServiceCodes = new EnumMap<VisitFormat, List<String>>(VisitFormat.class);
    private Map<String, String> _frequencyMap = new HashMap<String, String>();
    private final Map<String, FrequencyPeriod> _disciplinesWithFrequencyPeriod = new HashMap<String, FrequencyPeriod>();
	private PRNAllotmentModel _prnAllotmentModel;
    private CalendarDataAdapterBase _dataAdapter;
    private Map<String, ServiceCodes> _serviceCodes;
    private CalendarScheduleRules _scheduleRules;
    private List<PatientCalendar> _patientCalendar;

    public CalendarModel() {}

    /**
     * You should ONLY use this if you absolutely need to load data for a calendar BEFORE it is determined if this is an order or not.
     */
    public CalendarModel(final PCState state, final CalendarDataSource ds, final EpisodeDatesModel episodeDatesModel)
    {
        super();
        _ds = ds;
        _pcstate = state;
        _episodeDatesModel = episodeDatesModel;
        _calendarEpisode = null;
        _pdgmMap = _episodeDatesModel.getPDGMPeriods();
    }
	/**
	 * Constructor: Initialize with Patient information
	 */
	public CalendarModel(final PCState state,
                         final CalendarDataSource ds,
	                     final CalendarScheduleRules scheduleRules,
	                     final CalendarEpisodeModel calendarEpisode,
	                     final EpisodeDatesModel episodeDatesModel,
			             final CalendarDataAdapterBase adapter,
                         final NewOrders order,
			             final PRNAllotmentModel prnAllotmentModel)
	{
		super();
		_ds = ds;
		_pcstate = state;
		_order = order;
        _dataAdapter = adapter;
        _scheduleRules = scheduleRules;
		_episodeDatesModel = episodeDatesModel;
		_calendarEpisode = calendarEpisode;
		_prnAllotmentModel = prnAllotmentModel;
		// Registers this model with ClientCalendarEntry through a static setter, so the link is
		// not held per entry.
		ClientCalendarEntry.setModel(this);
		// The PDGM periods are read once at construction. Later changes to the dates model are not
		// picked up.
		_pdgmMap = _episodeDatesModel.getPDGMPeriods();
	}
    
	
	/**
	 * Access episode date model
	 */
	public EpisodeDatesModel getEpisodesDateModel() { return _episodeDatesModel; }
	
	/**
	 * Access the current calendar episode model
	 */
	public CalendarEpisodeModel getCalendarEpisodeModel() { return _calendarEpisode; }

    /**
     * DO NOT USE UNLESS YOU NEED IT - USE THE CONSTRUCTOR
     */
    @Override
    protected void setDataAdapter(final CalendarDataAdapterBase adapter) { _dataAdapter = adapter; }

    /**
	 * Return the schedule rules
	 */
    public CalendarScheduleRules getScheduleRules() { return _scheduleRules; }

    /**
     * Return the service code lookup information
     */
    public ServiceCodes getServiceCode(final String code)
    {
        if (null == _serviceCodes)
        {
            _serviceCodes = new HashMap<String, ServiceCodes>();
            for (final ServiceCodes svc : ((CalendarDataSource)_ds).getServiceCodes())
                _serviceCodes.put(svc.getSvcCode(), svc);
        }

        return _serviceCodes.get(code);
    }

    /**
     * Get the active service codes for the given discipline
     */
    public List<ServiceCodes> getActiveServiceCodes(final String discipline)
    {
        final List<ServiceCodes> codes = new ArrayList<ServiceCodes>();
        for (final ServiceCodes code : ((CalendarDataSource)_ds).getServiceCodes())
        {
            if (Utilities.toBoolean(code.getactive()) && code.getDiscipline().trim().equals(discipline))
            {
                codes.add(code);
            }
        }

        return codes;
    }

    /**
     * During a visit, adding is restricted unless the visit discipline is the eval discipline or SN
     */
	@Override
	public boolean hasRestrictionsWhenAdding()
	{
		if (_pcstate.isInVisit())
		{
			final String visitDiscipline = _pcstate.Visit.getDisciplineCode();
			return (!_pcstate.Episode.getEvalDiscipline().equals(visitDiscipline)) && (!visitDiscipline.equals(DisciplineCodes.SN.Code));	
		}
		return false;
	}
	
	/**
	 * Sets the date to our starting date
	 */
	public void setInitialDate()
	{
        // We want to move our DateShown pointer to the date range's starting date
		_dateShown = getFirstDateEdittable();

		// Never starts past the episode end, even if the editable range begins later.
		if (_dateShown.after(getEpisodeEndDate()))
		{
			_dateShown = getEpisodeEndDate();
		}
    }

    /**
     * Return a list of patientcalendar records for this patient
     */
    public List<PatientCalendar> getPatientCalendar()
    {
        if (null == _patientCalendar)
            _patientCalendar = ((CalendarDataSource)_ds).loadPatientCalendarByPatientId(_pcstate.Patient.getPatientID());
        return _patientCalendar;
    }

    /**
     * Return a list of the patient calendar records for this format
     */
    private List<PatientCalendar> getVisits(final VisitFormat visitFormat)
    {
        final List<PatientCalendar> visits = new ArrayList<PatientCalendar>();
        final List<String> formatServiceCodes = getServiceCodesFor(visitFormat);
        for (final PatientCalendar vs : getPatientCalendar())
        {
            final String serviceCode = vs.getCodes();
            for (final String serviceCodeForFormat : formatServiceCodes)
            {
                if (serviceCodeForFormat.equals(serviceCode))
                {
                    visits.add(vs);
                    break;
                }
            }
        }

        return visits;
    }

    /**
     * Return the first visit for the given format
     */
    public PatientCalendar getFirstVisit(final VisitFormat visitFormat)
    {
        PatientCalendar firstVisit = null;
        for (final PatientCalendar vs : getVisits(visitFormat))
        {
            // Ties keep the record seen first, because the comparison is strict.
            if (null == firstVisit || vs.getTimeStamp().before(firstVisit.getTimeStamp()))
                firstVisit = vs;
        }

        return firstVisit;
    }

    /**
     * Returns null when no visit has this format. Ties keep the record seen first.
     */
    public PatientCalendar getLastVisit(final VisitFormat visitFormat)
    {
        PatientCalendar lastVisit = null;
        for (final PatientCalendar vs : getVisits(visitFormat))
        {
            if (null == lastVisit || vs.getTimeStamp().after(lastVisit.getTimeStamp()))
                lastVisit = vs;
        }

        return lastVisit;
    }

    /**
     * Return the discipline with the given code
     */
    private Disciplines getDiscipline(final String code)
    {
        for (final Disciplines d : ((CalendarDataSource)_ds).getDisciplines())
        {
            if (code.equalsIgnoreCase(d.getCode()))
                return d;
        }

        return null;
    }

	/**
	 * Get the discipline code abbreviation for the given discipline code
	 */
	public String getDisciplineAbbreviation(final String disciplineCode)
	{
        final Disciplines discipline = getDiscipline(disciplineCode);
        // "?" marks an unknown code, so callers always get a non-null string.
        return (discipline != null) ? discipline.getAbbr() : "?";
	}
	
	public HDateTime getEpisodeStartDate()
	{
		return _episodeDatesModel.getStartOfEpisodeDate();
	}
	
	public HDateTime getEpisodeEndDate()
	{
		return _episodeDatesModel.getEndOfEpisodeDate();
	}

	public PCState getPCState() { return this._pcstate; }

    @SuppressWarnings("UnusedDeclaration")
	public boolean disciplinesRestricted() { return hasRestrictionsWhenAdding(); }
	
	@Override
	public HDateTime getDateShown() { return _dateShown; }

    @Override
    public CalendarDataAdapterBase getAdapter() { return _dataAdapter; }
	
	/**
	 * Sets the date being shown in the widget control. This data allows for the
	 * value of what should be shown in the calendars
	 */
	@Override
	public void setDateShown(final HDateTime date) { _dateShown = date; }
	
	/**
	 * Get the order this model is bound to (if any)
	 */
	public NewOrders getOrder() { return _order; }
	public boolean isNewOrder() { return _order != null; }
	public String getOrderID() { return (_order == null) ? null : _order.getorderid(); }

    /**
     * Return a list of servicecodes for visits in the given visit format
     */
    private List<String> getServiceCodesFor(final VisitFormat visitFormat)
    {
        // Check if we populated that format yet.
        if (_visitFormatServiceCodes.containsKey(visitFormat))
            return _visitFormatServiceCodes.get(visitFormat);

        // Otherwise we need to load them
        final List<ServiceCodes> servicecodes = ((CalendarDataSource)_ds).loadActiveServiceCodesByVisitFormat(visitFormat);
        final List<String> codes = new ArrayList<String>(servicecodes.size());

        for (final ServiceCodes sc : servicecodes)
            codes.add(sc.getSvcCode());

        _visitFormatServiceCodes.put(visitFormat, codes);

        return codes;
    }

    /**
     * Get the holiday(s) for the given date
     */
    static public String[] getHolidays(final HDateTime date)
    {
        // Return any special date information.
        String[] holidays = new String[] {};

        if (date == null)
            return holidays;

        final String holiday = getHolidaysByMonth(date.getMonth(),
                date.getDayOfMonth(),
                date.getDayOfWeek());
        if (!Utilities.isNullOrEmpty(holiday))
            holidays = new String[] { holiday };

        return holidays;
    }

    public Map<Integer, List<HDateRange>> getPDGMPeriods() { return this._pdgmMap; }

    /**
     * Months are zero-based here (0 = January, 11 = December). The weekday values used match
     * java.util.Calendar numbering, where 2 is Monday and 5 is Thursday. Returns "" when no
     * holiday matches.
     */
    private static String getHolidaysByMonth(final int month, final int dayOfMonth, final int dayOfWeek)
    {
        switch (month)
        {
            case 0:  // NewYearsDay
                if (dayOfMonth == 1)
                    return "New Year's Day";
                break;

            case 4: // MemorialDay
                // The last Monday of May always falls on the 25th to the 31st.
                if (dayOfWeek == 2 && dayOfMonth > 24)
                    return "Memorial Day";
                break;
            case 6:  // Independence Day
                if (dayOfMonth == 4)
                    return "Independence Day";
                break;
            case 8:  // Labor Day
                // The first Monday of September always falls on the 1st to the 7th.
                if (dayOfWeek == 2 && dayOfMonth <= 7)
                    return "Labor Day";
                break;

            case 10:  // Thanksgiving
                // The fourth Thursday of November always falls on the 22nd to the 28th.
                if (dayOfWeek == 5 && dayOfMonth >= 22 && dayOfMonth <= 28)
                    return "Thanksgiving";
                break;
            case 11:  // Christmas
                return getDecemberHolidayString(dayOfMonth);
            default:
                break;
        }

        return "";
    }

    /**
     * Return true if we should validate when the calendar is shown based on visit format
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean shouldValidateOnStart() { return shouldValidateOnSave(); }

    /**
     * Return true if we can validate Visit when the calendar is closed based on visit
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean shouldValidateOnSave() { return shouldValidateOnSave(_pcstate); }

    /**
     * All three conditions are required. The setting is read only when the visit is
     * Medicare-funded and has an SOC, recert, ROC or add-on format.
     */
    private boolean shouldValidateOnSave(final PCState pcstate)
    {
        if (!pcstate.isInVisit())
            return false;

        if (!isPrimaryFundingMedicare(pcstate))
            return false;

        return visitIsSOCRecertROCorAddOn(pcstate) && _ds.getValueAsBoolean(Settings.CALENDAR_VALIDATION);
    }

    @Override
    protected HDateTime getFirstDateEdittable() { return _calendarEpisode.getFirstDateEdittable(); }

    public HDateTime getLastDateEdittable() { return _calendarEpisode.getLastDateEdittable(); }

    public boolean isDateEdittable(final HDateTime date)
    {
        // A null date is never editable.
        return date != null && date.isBetween(getFirstDateEdittable(), getLastDateEdittable());
    }

    @SuppressWarnings("RedundantIfStatement")
    public static boolean visitIsSOCRecertROCorAddOn(final PCState pcstate)
    {
        if (!pcstate.isInVisit())
            return false;

        final VisitFormat visitFormat = pcstate.Visit.getVisitFormat();
        if (visitFormat.isSOCRecertVisitFormat()
                || visitFormat.isRocOrderVisitFormat()
                || visitFormat.isAddOnVisitFormat())
           return true;

        return false;
    }

    public static boolean isPrimaryFundingMedicare(final PCState pcstate)
    {
        return pcstate.Episode.getPrimaryFundingTypeId() == WorkflowType.MEDICARE.ID;
    }

    /**
	 * Used to validate if we can save a selected service code against what was selected in Block21.
     */
    public boolean validateAddOnSvcCodeAgainstBlock21Selection(final String serviceCode)
    {
        // A null code or disabled validation allows the code. The add-on check is case-sensitive,
        // while the HHA check below ignores case.
        if (serviceCode == null)
            return true;

        if (!shouldValidateOnSave())
            return true;

        for (final String addOnDiscipline : _scheduleRules.getAddOnDisciplines())
        {
            if (serviceCode.equals(addOnDiscipline))
                return true;
        }

        return false;
    }

    public boolean validateHHASvcCodeAgainstBlock21Selection(final String serviceCode)
    {
        if (serviceCode == null)
            return true;

        if (!shouldValidateOnSave())
            return true;

        for (final String hhaServiceCode : _scheduleRules.getHHAServiceCodes())
        {
            if (serviceCode.equalsIgnoreCase(hhaServiceCode))
            {
                return true;
            }
        }
        return false;
    }

	/**
	 * Determines if the most recently completed calendar has no frequency
	 * @return true if no frequency was calculated
	 */
	public boolean hasInvalidFrequency()
	{
        // Also true before calculateFrequency has ever run, since the map starts empty.
        return Utilities.isNullOrEmpty(_frequencyMap);
    }

	/**
	 * Find the date we need to start the calculation at.  Basically this is the first date we see something different on the
	 * calendar.
	 */
	private HDateTime getFirstChange()
	{
		for (final ICalendarDayInfo dayInfo : getDays(getFirstDateEdittable(), getLastDateEdittable()))
		{
			final List<ClientCalendarEntry> entries = getFilteredCalendarEntriesForFrequency(dayInfo, null, true, FrequencyCalculationType.PRNIncluded);
			if (!entries.isEmpty())
			{
                final HDateTime dt = dayInfo.getDate();
				Logger.info("Calendar", "First change found at: " + HDateTime.DateFormat_MMDDYY.format(dt));
				return dt;
			}
		}
		
		return null;
	}

    /**
     * Out of a visit, null means no entry in the editable range has changes. The caller then
     * leaves the frequency empty. In a visit a start date is required, and null throws
     * InvalidParameterException.
     */
    public HDateTime calculateFrequencyStartDate()
    {
        final HDateTime soeDate = _pcstate.Episode.getSOE();
        final HDateTime firstChangeDate = getFirstChange();
        final boolean isNewOrder = isNewOrder();
        final HDateTime dateFrequencyShouldBeginFrom;

        if (_pcstate.isInVisit())
        {
            dateFrequencyShouldBeginFrom = getEffectiveStartForInVisits(soeDate, isNewOrder);
            throwNullException(dateFrequencyShouldBeginFrom);
        }
        else
        {
            if (firstChangeDate == null)
            {
                dateFrequencyShouldBeginFrom = null;
            }
            else
            {
                dateFrequencyShouldBeginFrom = getEffectiveStartForOutOfVisits(soeDate, firstChangeDate);
            }
        }

        return dateFrequencyShouldBeginFrom;
    }

    /**
     * In-visit start: the first day of the visit's week, or, for ROC order formats, the first day
     * of the week of the latest ROC recert or follow-up visit. The else branch uses the SOE
     * directly. The result is never earlier than the SOE.
     */
    private HDateTime getEffectiveStartForInVisits(final HDateTime soeDate, final boolean isNewOrder)
    {
        HDateTime effectiveStart;
        effectiveStart = _pcstate.Visit.getVisitDate().getFirstDayOfWeek();

        // SOC and recert order visits outside a new order, and recert add-on visits, start from the SOE
        if ((isNewOrder || (!_pcstate.Visit.getVisitFormat().isSOCVisitFormat() && !_pcstate.Visit.getVisitFormat().isRecertOrderVisitFormat()))
                && !_pcstate.Visit.getVisitFormat().isRecertAddOnVisitFormat())
        {
            if (_pcstate.Visit.getVisitFormat().isRocOrderVisitFormat())
            {
                final HDateTime lastRocOrderVisitDate = getLastRocOrderVisitDate();

                if (lastRocOrderVisitDate != null)
                    effectiveStart = lastRocOrderVisitDate.getFirstDayOfWeek();
            }
        }
        else
        {
            effectiveStart = soeDate;
        }
        // Clamp: a period start on or before the SOE is moved to the SOE, so counting never begins
        // before the episode.
        if (effectiveStart.isSameDayOrBefore(soeDate))
        {
            effectiveStart = soeDate;
        }
        return effectiveStart;
    }

    /**
     * Takes the later of the last ROC recert and the last ROC follow-up, or null when neither
     * exists.
     */
    private HDateTime getLastRocOrderVisitDate()
    {
        final PatientCalendar lastRecert = getLastVisit(VisitFormat.ROC_RECERT);
        final PatientCalendar lastFollowup = getLastVisit(VisitFormat.ROC_OR_FOLLOWUP);
        final HDateTime lastRocOrderVisitDate;

        if (lastRecert != null && lastFollowup != null)
        {
            lastRocOrderVisitDate = lastRecert.getTimeStamp().after(lastFollowup.getTimeStamp())
                    ? lastRecert.getTimeStamp()
                    : lastFollowup.getTimeStamp();

        } else if (lastRecert != null)
        {
            lastRocOrderVisitDate = lastRecert.getTimeStamp();
        }
        else if (lastFollowup != null)
        {
            lastRocOrderVisitDate = lastFollowup.getTimeStamp();
        }
        else
        {
            lastRocOrderVisitDate = null;
        }

        return lastRocOrderVisitDate;
    }

    private HDateTime getEffectiveStartForOutOfVisits(final HDateTime soeDate, final HDateTime firstChangeDate)
    {
        HDateTime effectiveStart;
        if (firstChangeDate != null)
        {
            effectiveStart = firstChangeDate.getFirstDayOfWeek();
        }
        else
        {
            effectiveStart = null;
        }
        if (effectiveStart != null)
        {
            if (effectiveStart.isSameDayOrBefore(soeDate))
            {
                effectiveStart = soeDate;
            }
        }
        return effectiveStart;
    }

    private void throwNullException(final HDateTime firstDayOfThisWeekOfVisit)
    {
        if (firstDayOfThisWeekOfVisit == null)
        {
            throw new InvalidParameterException("Null SoE while saving where SoE is required");
        }
    }

    /**
     * Returns an empty map when there is no start date or no discipline in range. An empty map is
     * what hasInvalidFrequency reports.
     */
    private Map<String, String> calculateFrequency(final FrequencyCalculationType frequencyCalculationType)
    {
        Map<String, String> frequencyMap = new HashMap<String, String>();
        Logger.info("Calendar", "Calculating Frequency");

        HDateTime dateFrequencyShouldBeginFrom = calculateFrequencyStartDate();
        final HDateTime lastDateEdittable = getLastDateEdittable();

        if (dateFrequencyShouldBeginFrom == null)
        {
            Logger.info("Calendar", "No Frequency Change");
        }
        else
        {
            final Map<String, FrequencyPeriod> usedDisciplinesWithFrequencyPeriods = getUsedDisciplines(dateFrequencyShouldBeginFrom, lastDateEdittable, frequencyCalculationType);

            if (usedDisciplinesWithFrequencyPeriods.isEmpty())
            {
                Logger.info("Calendar", "No discipline changes detected");
            }
            else
            {
                final List<String> disciplines = new ArrayList<String>(usedDisciplinesWithFrequencyPeriods.keySet());
                Logger.info("Calendar", "Disciplines used in calculation: " + Utilities.join(disciplines));
                if(frequencyCalculationType == FrequencyCalculationType.PRNOnly)
                {
                    frequencyMap = getTotalPRNVisitCountsForDateRangeByDiscipline(usedDisciplinesWithFrequencyPeriods, dateFrequencyShouldBeginFrom, lastDateEdittable);
                }
                else
                {
                    frequencyMap = calculateFrequency(usedDisciplinesWithFrequencyPeriods, dateFrequencyShouldBeginFrom, lastDateEdittable, frequencyCalculationType);
                }
            }
        }
        return frequencyMap;
    }

    Map<String, String> calculateFrequency(final Map<String, FrequencyPeriod> disciplinesWithFrequencyPeriods, final HDateTime dateFrequencyShouldBeginFrom, final HDateTime lastDateEdittable, final FrequencyCalculationType frequencyCalculationType)
    {
        Map<String, String> frequencyMap;
        String discipline;

        frequencyMap = new HashMap<String, String>();
        for (final Map.Entry<String, FrequencyPeriod> d : disciplinesWithFrequencyPeriods.entrySet())
        {
            discipline = d.getKey();
            final FrequencyPeriod frequencyPeriod = getFrequencyPeriodByDiscipline(discipline);
            final List<Integer> disciplineCountsForEachPeriodForDateRange = getDisciplineCountsPerPeriod(dateFrequencyShouldBeginFrom, lastDateEdittable, discipline, frequencyPeriod, frequencyCalculationType);
            final String freq;

            final String xxUnitDescription = getFrequencyPeriodDisplayString(frequencyPeriod);

            // The setting chooses between the gap-compressing format and the plain run-length
            // format. The replacement text is lowercased before use.
            if (_ds.getValueAsBoolean(Settings.ELIMINATE0WKFROMFREQUENCY))
            {
                freq = buildDisciplineFreqStrNewFormat(disciplineCountsForEachPeriodForDateRange, _ds.getValue(Settings.FREQUENCY0WKREPLACEMENT).toLowerCase(), xxUnitDescription);
            }
            else
            {
                freq = buildDisciplineFreqStrOldFormat(disciplineCountsForEachPeriodForDateRange, xxUnitDescription);
            }

            // Disciplines whose string comes out empty are left out of the map entirely.
            if (!freq.isEmpty())
            {
				frequencyMap.put(discipline, freq);
            }
        }
        return frequencyMap;
    }

    /**
     * Returns a hashmap of each discipline and the number of PRN visits that occurred between startDate and endDate
     *
     * @param usedDisciplinesWithFrequencyPeriods A Map used to determine what period the calculation should be done against.
     * @param startDate The date to start counting from
     * @param endDate The end date to stop counting
     * @return a Map where the key is the Discipline code and the value is the count of PRN visits during the date range, or an empty string if there are none.
     */
    Map<String, String> getTotalPRNVisitCountsForDateRangeByDiscipline(final Map<String, FrequencyPeriod> usedDisciplinesWithFrequencyPeriods, final HDateTime startDate, final HDateTime endDate)
    {
        final Map<String, String> prnCounts = new HashMap<String, String>();

        for (final Map.Entry<String, FrequencyPeriod> disciplinesWithFrequencyPeriodByDiscipline : usedDisciplinesWithFrequencyPeriods.entrySet())
        {
            final String discipline = disciplinesWithFrequencyPeriodByDiscipline.getKey();
            prnCounts.put(discipline, getPRNVisitCountsForTimeRangeByDiscipline(disciplinesWithFrequencyPeriodByDiscipline.getValue(), discipline, startDate, endDate));
        }
        return prnCounts;
    }

    /**
     *
     * @param frequencyPeriod the period to base the calculation on
     * @param discipline the discipline to filter on
     * @param startDate the day to start counting on
     * @param endDate the day to end counting on
     * @return the total of the PRN counts for the provided peroid, discipline and date range
     */
    private String getPRNVisitCountsForTimeRangeByDiscipline(final FrequencyPeriod frequencyPeriod, final String discipline, final HDateTime startDate, final HDateTime endDate)
    {
        // Sums the per-period PRN-only counts. Zero is returned as "" rather than "0", so the
        // merge step can drop it.
        int prnVisitCount = 0;

        for(final int visitCountPerPeriod : getDisciplineCountsPerPeriod(startDate, endDate, discipline, frequencyPeriod, FrequencyCalculationType.PRNOnly))
        {
            prnVisitCount += visitCountPerPeriod;
        }

        return prnVisitCount == 0 ? "" : String.valueOf(prnVisitCount);
    }

    public String getDisplayableFrequency()
    {
        final StringBuilder freqString = new StringBuilder();

        // One "DISCIPLINE frequency" line per entry. HashMap order is not defined, and the final
        // trim drops the trailing newline.
        for (final Map.Entry<String, String> freqEntrySet : _frequencyMap.entrySet())
        {
            freqString.append(freqEntrySet.getKey());
            freqString.append(" ");
            freqString.append(freqEntrySet.getValue());
            freqString.append('\n');
        }
        return freqString.toString().trim();
    }

    /**
     * Run-length format in which every period shows, zeros included. Counts [2,2,3,0] with unit
     * "W" give "2W2, 3W1, 0W1". An empty list returns "".
     */
    public String buildDisciplineFreqStrOldFormat(final List<Integer> ldInt, final String freqType)
    {
        // Get all the week counts and frequency counts associated with a discipline
        // for the selected date range, and put them in a string
        int currentNum, prevNum;
        int freqOfNum;
        String ret = "";

        // -1 is a sentinel that no count can equal, so the first value always opens a new run. The
        // same check keeps an empty list from emitting a segment.
        prevNum = -1;
        freqOfNum = 0;

        for (final int val : ldInt)
        {
            currentNum = val;
            if(currentNum == prevNum)
                freqOfNum++;
            else
            {
                if(prevNum >= 0)
                {
                    ret = appendFrequency(ret, prevNum + freqType + freqOfNum);
                }

                freqOfNum = 1;
                prevNum = currentNum;
            }
        }

        if(prevNum >= 0)
        {
            ret = appendFrequency(ret, prevNum + freqType + freqOfNum);
        }

        return ret;
    }

    private static String appendFrequency(final String originalString, final String stringToAppend)
    {
        return originalString + (originalString.length() == 0 ? stringToAppend : ", " + stringToAppend);
    }

    /**
     * Compresses per-period counts into repeating "every N periods" segments. Leading zero periods
     * are skipped, zeros in between only widen the gap to the next non-zero period, and trailing
     * zeros add nothing. With counts [0,2,0,2,0,2,1], replacement "q" and unit "W" the result is
     * "2W1, 2q2W4, 1W1". All-zero or empty input returns "".
     */
    public String buildDisciplineFreqStrNewFormat(final List<Integer> ldInt, final String freqReplacement, final String freqType)
    {
        final int numWeeks = ldInt.size();
        int currentNum, prevNum, weeksSinceLast, prevWeeksSinceLast;
        int freqOfNum;
        int weekBuilderStartingPosition;
        String ret = "";
        boolean canBuildFrequencyString = false;

        weekBuilderStartingPosition = getFrequencyBuilderStartingPosition(ldInt);

        if(weekBuilderStartingPosition == -1)
        {
            return "";
        }

        prevNum = 0;
        prevWeeksSinceLast = 0;
        weeksSinceLast = 0;
        freqOfNum = 1;
        for (int i = weekBuilderStartingPosition; i < numWeeks; i++)
        {
            // Number of periods since the last period that had visits
            weeksSinceLast++;

            currentNum = ldInt.get(i);

            if (currentNum == 0)
            {
                continue;
            }

            // Extends the current run only when both the visit count and the gap match the
            // previous non-zero period. A changed gap starts a new segment even if the count is
            // the same.
            if (canBuildFrequencyString && prevWeeksSinceLast == weeksSinceLast && prevNum == currentNum)
            {
                freqOfNum++;
            }
            else
            {
                if (canBuildFrequencyString)
                {
                    ret = appendFrequency(ret, getFrequencyStringSegment(prevWeeksSinceLast, prevNum, freqOfNum, freqType, freqReplacement));
                }

                prevWeeksSinceLast = weeksSinceLast;
                prevNum = currentNum;
                canBuildFrequencyString = true;
                freqOfNum = 1;
            }

            weeksSinceLast = 0;
        }

        if (canBuildFrequencyString)
        {
            ret = appendFrequency(ret, getFrequencyStringSegment(prevWeeksSinceLast, prevNum, freqOfNum, freqType, freqReplacement));
        }

        return ret;
    }

    private int getFrequencyBuilderStartingPosition(final List<Integer> ldInt)
    {
        final int numWeeks = ldInt.size();
        for (int i = 0; i < numWeeks; i++)
        {
            if (ldInt.get(i) > 0)
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * A gap of 1 gives "count unit periods", for example (1,2,3) gives "2W3". A wider gap inserts
     * the replacement and reports the total span: gap 2, count 3, run of 2 gives "3q2W4", because
     * 2 * 2 = 4 periods are covered.
     */
    private String getFrequencyStringSegment(final int prevWeek, final int prevNum, final int freqOfNum, final String freqType,
            final String freqReplacement)
    {
        if (prevWeek == 1)
        {
            return prevNum + freqType + freqOfNum;
        }

        return prevNum + freqReplacement + prevWeek + freqType + (prevWeek * freqOfNum);
    }

    private Map<String, FrequencyPeriod> getChangedDisciplines(final HDateTime startDate, final HDateTime endDate)
    {
        return getDisciplines(startDate, endDate, true, FrequencyCalculationType.PRNIncluded);
    }

    Map<String, FrequencyPeriod> getUsedDisciplines(final HDateTime startDate, final HDateTime endDate, final FrequencyCalculationType frequencyCalculationType)
    {
        return getDisciplines(startDate, endDate, false, frequencyCalculationType);
    }

    /**
     * Collects each distinct discipline seen in the range with its frequency period. Only the
     * calculation-type filter and, if changesOnly, the change filter apply. For PRNIncluded the
     * type check is skipped entirely.
     */
    private Map<String, FrequencyPeriod> getDisciplines(final HDateTime startDate, final HDateTime endDate, final boolean changesOnly, final FrequencyCalculationType frequencyCalculationType)
    {
        final Map<String, FrequencyPeriod> changedDisciplines = new HashMap<String, FrequencyPeriod>();

        for (final ICalendarDayInfo dayInfo : getDays(startDate, endDate))
        {
            for (final ICalendarEntry entry : dayInfo.detail())
            {
                if ((frequencyCalculationType != FrequencyCalculationType.PRNIncluded) && calendarEntryIsInvalidForCalculationType(entry, frequencyCalculationType))
                    continue;

                if (changesOnly && !entry.hasChanges())
                    continue;

                final String discipline = entry.getDiscipline();

                if (!changedDisciplines.containsKey(discipline))
                {
                    changedDisciplines.put(discipline, getFrequencyPeriodByDiscipline(discipline));
                }
            }
        }
        return changedDisciplines;
    }

    /**
     * @param discipline The discipline to get a count by
     * @return The total number of visits for the given discipline in the date range provided.
     */
    public int getDisciplineCountForDateRange(final HDateTime startDate, final HDateTime endDate, final String discipline, final FrequencyCalculationType frequencyCalculationType)
    {
        int visitCount = 0;

        for (final ICalendarDayInfo dayInfo : getDays(startDate, endDate))
        {
            visitCount += getFilteredCalendarEntriesForFrequency(dayInfo, discipline, false, frequencyCalculationType).size();
        }

        return visitCount;
    }

    /**
     * Splits [startDate, endDate] into calendar periods and returns one visit count per period, in
     * order. The first period runs from startDate to the end of its week or month. Each later
     * period starts on the day after the previous one ends. A final partial period is clipped to
     * endDate. When startDate is not after endDate the list always has at least one element.
     */
    private List<Integer> getDisciplineCountsPerPeriod(final HDateTime startDate, final HDateTime endDate, final String discipline, final FrequencyPeriod frequencyPeriod, final FrequencyCalculationType frequencyCalculationType)
    {
        // Get frequency of disciplines based on given start, end dates

        HDateTime periodStartDate, periodEndDate;

        final List<Integer> disciplineCountPerLoopForDateRange = new ArrayList<Integer>();

        periodStartDate = startDate;
        periodEndDate = getInitialEndOfPeriodDate(periodStartDate, frequencyPeriod);

        // Clips the first period when the whole range fits inside it. The next start then falls
        // after endDate, so the loop and the tail both add nothing.
        if (periodEndDate.after(endDate))
            periodEndDate = endDate;

        disciplineCountPerLoopForDateRange.add(getDisciplineCountForDateRange(periodStartDate, periodEndDate, discipline, frequencyCalculationType));

        periodStartDate = getIncrementedStartOfPeriodDate(periodEndDate);

        periodEndDate = getIncrementedEndOfPeriodDate(periodStartDate, periodEndDate, frequencyPeriod);

        while (!periodEndDate.after(endDate))
        {
            disciplineCountPerLoopForDateRange.add(getDisciplineCountForDateRange(periodStartDate, periodEndDate, discipline, frequencyCalculationType));
            periodStartDate = getIncrementedStartOfPeriodDate(periodEndDate);
            periodEndDate = getIncrementedEndOfPeriodDate(periodStartDate, periodEndDate, frequencyPeriod);
        }

        // Catches the last partial period, where the next full period would end past endDate.
        if (!periodStartDate.after(endDate))
        {
            disciplineCountPerLoopForDateRange.add(getDisciplineCountForDateRange(periodStartDate, endDate, discipline, frequencyCalculationType));
        }

        return disciplineCountPerLoopForDateRange;
    }

    private HDateTime getInitialEndOfPeriodDate(final HDateTime startDate, final FrequencyPeriod frequencyPeriod)
    {
        // Any period other than Weekly, including null, runs to the end of the month.
        return frequencyPeriod == FrequencyPeriod.Weekly ? startDate.getLastDayOfWeek() : HDateTime.getLastDayOfMonth(startDate);
    }

    private HDateTime getIncrementedEndOfPeriodDate(final HDateTime periodStartDate, final HDateTime endOfPeriodDate, final FrequencyPeriod frequencyPeriod)
    {
        // Weekly steps exactly 7 days from the previous end. Monthly recomputes the end from the
        // new start, so month lengths are respected.
        return frequencyPeriod == FrequencyPeriod.Weekly ? endOfPeriodDate.add(Calendar.DAY_OF_MONTH, 7) : HDateTime.getLastDayOfMonth(periodStartDate);
    }

    // Always returns the day after the end date
    private HDateTime getIncrementedStartOfPeriodDate(final HDateTime endDate) { return endDate.add(Calendar.DAY_OF_MONTH, 1); }

    /**
     * Inclusive of both ends with one adapter lookup per day. A start after the end yields an
     * empty list. The data adapter must be set.
     */
    @Override
    public List<ICalendarDayInfo> getDays(final HDateTime startDate, final HDateTime endDate)
    {
        final List<ICalendarDayInfo> days = new ArrayList<ICalendarDayInfo>();
        for (HDateTime d = startDate; !d.after(endDate); d = d.add(Calendar.DAY_OF_MONTH, 1))
            days.add(_dataAdapter.getDayInfo(d));

        return days;
    }

    /**
     * Get the entries we're going to do this work with.  This will cast them and filter them by
     * calculation type, discipline and service code settings.
     */
    private List<ClientCalendarEntry> getFilteredCalendarEntriesForFrequency(final ICalendarDayInfo dayInfo, final String forDiscipline, final boolean changesOnly, final FrequencyCalculationType frequencyCalculationType)
    {
        final List<ClientCalendarEntry> visits = new ArrayList<ClientCalendarEntry>();
        // The cast assumes every entry in the day is a ClientCalendarEntry.
        for (final ICalendarEntry entry : dayInfo.detail())
        {
            final ClientCalendarEntry cce = (ClientCalendarEntry)entry;
            final ServiceCodes serviceCode = getServiceCode(cce.getServiceCode());

            // Remove items not needed for the Frequency calculation type or
            // based on specific discipline, delete or service code settings
            if (shouldExcludeEntryDueToCalcTypeOrDisciplineConditions(entry, forDiscipline, frequencyCalculationType) ||
                    (shouldExcludeEntryDueToServiceLineConditions(serviceCode)))
                continue;

            // Filters run before the change check, so excluded entries never count as changes.
            if (!changesOnly || cce.hasChanges())
                visits.add(cce);
        }
        return visits;
    }

    /**
     * The setting is read once and cached for the life of the model.
     */
    private boolean includeOnlyBillable()
    {
        if (null == _includeOnlyBillable)
           _includeOnlyBillable = _ds.getValueAsBoolean(Settings.INCLUDEONLYBILLABLEINFREQUENCY);

        return _includeOnlyBillable;
    }

    /**
     * An unknown service code is logged and the entry is kept (false), not excluded.
     */
    boolean shouldExcludeEntryDueToServiceLineConditions(final ServiceCodes serviceCode)
    {
        if(serviceCode == null)
        {
            writeDetailsToLog("service code not found", null, null);

            return false;
        }

        final VisitFormat visitFormat = VisitFormat.getVisitFormat(serviceCode.getPointCareFormat());

        if(shouldExcludeEntryDueToVisitFormatOrBillableConditions(serviceCode, visitFormat))
        {
            writeDetailsToLog("calendar entry excluded by servicecode/visitformat filter", serviceCode, visitFormat);

            return true;
        }

        return false;
    }

    /**
     * Deleted entries are dropped only when a discipline is given. Callers that pass null still
     * see deletions.
     */
    boolean shouldExcludeEntryDueToCalcTypeOrDisciplineConditions(final ICalendarEntry entry, final String forDiscipline, final FrequencyCalculationType frequencyCalculationType)
    {
        return (frequencyCalculationType != FrequencyCalculationType.PRNIncluded && calendarEntryIsInvalidForCalculationType(entry, frequencyCalculationType))
                || (forDiscipline != null && !entry.getDiscipline().equals(forDiscipline))
                || (forDiscipline != null && entry.isDeleted());
    }

    /**
     * Hospice uses a fixed list of excluded visit formats and never excludes an entry without a
     * format. Home health goes by the billable setting instead.
     */
    private boolean shouldExcludeEntryDueToVisitFormatOrBillableConditions(final ServiceCodes serviceCode, final VisitFormat visitFormat)
    {
        if(isHospice())
        {
            return visitFormat != null && visitFormatIsInHospiceExclusionList(visitFormat);
        }

        return shouldExcludeEntryFromHomeHealthFrequency(serviceCode, visitFormat);
    }

    private void writeDetailsToLog(final String message, final ServiceCodes serviceCode, final VisitFormat visitFormat)
    {
        // Prefixes the service line so hospice and home-health exclusions can be told apart in the
        // log.
        final StringBuilder toLog = new StringBuilder(isHospice() ? "Hospice" : "Home Health").append(" - ");
        toLog.append(message);

        if(serviceCode != null && !Utilities.isNullOrEmpty(serviceCode.getSvcCode()))
        {
            toLog.append(" ,").append("ServiceCode: ").append(serviceCode);
        }

        if(visitFormat != null && !Utilities.isNullOrEmpty(visitFormat.name()))
        {
            toLog.append(" ,").append("VisitFormat: ").append(visitFormat);
        }

        Logger.info("Calendar", toLog.toString());
    }

    private boolean shouldExcludeEntryFromHomeHealthFrequency(final ServiceCodes serviceCode, final VisitFormat visitFormat)
    {
        // When only billable visits count, every non-billable code is excluded regardless of
        // format. Otherwise only MEDICAL_TREATMENT is excluded.
        if (includeOnlyBillable())
        {
            return !Utilities.toBoolean(serviceCode.getBillable());
        }
        else
        {
            return visitFormat == VisitFormat.MEDICAL_TREATMENT;
        }
    }

    private boolean visitFormatIsInHospiceExclusionList(final VisitFormat visitFormat)
    {
        switch(visitFormat)
        {
            case STARTUP_RECERT:
            case RECERT_NONBILLABLE:
            case TIF_WO_ORDER:
            case DISCHARGE_WO_VISIT:
            case MEDICAL_TREATMENT:
            case COMPLIMENTARY_EVAL:
            case HOSPICE_DISCHARGE_WO_VISIT:
            case HOSPICE_MEDICAL_TREATMENT:
            case HOSPICE_BEREAVEMENT:
            case HOSPICE_BEREAVEMENT_ASSESSMENT:
            case HOSPICE_SUBSEQUENT_PHONE:
            case HOSPICE_PHYSICIAN_VISIT:
            case HOSPICE_NURSE_PRACTITIONER_VISIT:
                return true;
            default:
                return false;
        }
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private boolean isHospice()
    {
        // Cached on first use. The episode service line is assumed fixed for this model.
        if (null == _isHospice)
            _isHospice = _pcstate.Episode.isHospiceServiceLine();

        return _isHospice;
    }

    @Override
	public void saveAll() {}

    /**
     * Writes the frequency string, which is "" unless calculateFrequency has run.
     */
    public void saveVisitSchedule()
    {
        ((CalendarDataSource)_ds).saveVisitSchedule(_pcstate.isInVisit(),
                _pcstate.Visit.getCsvID(),
                getOrderID(),
                getFrequencyAsString());
    }

	@Override
	public void deleteEntry(final ICalendarEntry entry) {}

	/**
	 * Only entries that were saved before are queued. A ClientCalendarEntry whose record has no
	 * row id, or a row id of 0 or less, is dropped. Entries with no record attached are still
	 * queued.
	 */
	public void deleteTranstypeAdd(final ICalendarEntry entry) { // Queue entry for deletion later on
		if (entry instanceof ClientCalendarEntry) {
			final ClientCalendarEntry cce = (ClientCalendarEntry)entry;
            final PatientCalendar pc = cce.getLW();
            if (null != pc)
            {
                final Long rowId = pc.getROWID();
                if (null == rowId || rowId <= 0)
                {
                    return; // No need to delete something that isn't saved
                }
            }
		}

		if (_transtypeAddDeleteList == null)
			_transtypeAddDeleteList = new ArrayList<ICalendarEntry>();
		_transtypeAddDeleteList.add(entry);
	}

	/**
	 * Appends the records of queued ClientCalendarEntry items to the caller's list. Other entry
	 * types stay queued and add nothing.
	 */
	public void addDeletedEntriesIntoList(final List<PatientCalendar> pendingEvents) { // For save

		if (_transtypeAddDeleteList != null)
			for (final ICalendarEntry entry : _transtypeAddDeleteList)
			{
				if (entry instanceof ClientCalendarEntry) {
					final ClientCalendarEntry cce = (ClientCalendarEntry)entry;
					final PatientCalendar pc = cce.getLW();
					pendingEvents.add(pc);
				}
			}
	}

	@Override
	public void reset()	{}

	public boolean isEmergentPRNOrder() { return _calendarEpisode.isEmergentPRNOrder(); }
	public boolean isPRNAllotmentFeatureEnabled() { return _prnAllotmentModel.isPRNAllotmentFeatureEnabled(); }

    /**
     * Returns true if this episode is hospice based on service line and the settings
     * eliminate 0 week and enable prn frequency calc for hospice are set
     *
     * @return True if hospice, the eliminate 0 week setting is set to true and the enable prn frequency setting is set to true. False otherwise.
     */
    public boolean shouldGeneratePRNAppendedFrequencies()
    {
        // All three must hold. Hospice alone does not turn on PRN-appended output.
        return isHospice() && _ds.getValueAsBoolean(Settings.ELIMINATE0WKFROMFREQUENCY) && _ds.getValueAsBoolean(Settings.ENABLE_PRN_FREQUENCY_CALC_FOR_HOSPICE);
    }

    /**
     * Calculates the frequency. If the episode is hospice and the setting enable prn frequency calc for hospice is set to true the frequencies are generated
     * with appended PRN frequencies. Otherwise generate without PRN calculations.
     */
    public void calculateFrequency()
    {
        // Hospice with both settings on computes two separate frequencies, non-PRN and PRN-only,
        // and merges them. Each pass walks the calendar again.
        if (shouldGeneratePRNAppendedFrequencies())
        {
            final Map<String, String> nonPrnVistFrequencies = calculateFrequency(FrequencyCalculationType.PRNExcluded);
            final Map<String, String> prnVisitCounts = calculateFrequency(FrequencyCalculationType.PRNOnly);
            _frequencyMap = generateAppendedFrequency(nonPrnVistFrequencies, prnVisitCounts);
        }
        else
        {
            _frequencyMap = calculateFrequency(FrequencyCalculationType.PRNIncluded);
        }
    }

    /**
     * Takes the non prn visit frequences and the prn visit counts and generates a map in the form of:
     *
     * DISCIPLINE_CODE : nonPrnFrequency, XPRN
     *
     * This method handles whether one or both maps contain the key (discipline code)
     *
     * @param nonPrnVisitFrequencies non prn visit frequencies
     * @param prnVisitCounts prn visit counts
     * @return a map where the the strings are appended with a PRN label
     */
    Map<String, String> generateAppendedFrequency(final Map<String, String> nonPrnVisitFrequencies, final Map<String, String> prnVisitCounts)
    {
        // The order matters. Disciplines present in both maps are merged first and removed from
        // both inputs, so the next two steps cannot overwrite them. The input maps are modified.
        // Example: non-PRN {SN:"2W4", HHA:"1W2"} and PRN {SN:"3", MSW:"2"} give SN "2W4, 3PRN",
        // HHA "1W2" and MSW "2PRN".
        final Map<String, String> freqEntries = new HashMap<String, String>();

        insertAppendedFrequenciesToFinalFrequencyMap(freqEntries, nonPrnVisitFrequencies, prnVisitCounts, "PRN");
        insertNonPRNFrequenciesIntoFinalFrequencyMap(freqEntries, nonPrnVisitFrequencies);
        insertPRNCountsIntoFinalFrequencyMap(freqEntries, prnVisitCounts, "PRN");

        return freqEntries;
    }

    /**
     * If keys(disciplines) exist in both maps this method generates the appended frequency and moves it into the final frequency map.
     * The keys(disciplines) are then removed from the original maps
     *
     * @param finalMap The map to put the frequencies in.
     * @param nonPrnFrequencyMap the map that contains non prn visits
     * @param prnFrequencyMap the map that contains prn visits
     * @param prnAppendedString PRN string label.
     */
    private void insertAppendedFrequenciesToFinalFrequencyMap(final Map<String, String> finalMap, final Map<String, String> nonPrnFrequencyMap, final Map<String, String> prnFrequencyMap, final String prnAppendedString)
    {
        final Set<String> intersectedSet = new HashSet<String>(nonPrnFrequencyMap.keySet());

        intersectedSet.retainAll(prnFrequencyMap.keySet());

        for (final String discipline : intersectedSet)
        {
            final String nonPrnString = Utilities.isNullReturnGivenValue(nonPrnFrequencyMap.get(discipline), "");
            final String prnString = Utilities.isNullReturnGivenValue(prnFrequencyMap.get(discipline), "");
            finalMap.put(discipline, getFormattedFrequencyStringByDiscipline(nonPrnString, prnString, prnAppendedString));

            // These removals are what let the later passes treat whatever is left as single-source
            // disciplines.
            nonPrnFrequencyMap.remove(discipline);
            prnFrequencyMap.remove(discipline);
        }
    }

    /**
     * Gives priority to the nonPrnFrequencyMap. Any key(disicpline) and value(frequency) will go into the final map.
     * This should be run after insertAppendedFrequenciesToFinalFrequencyMap because if a key exists in both then it was already moved
     * into the final map and removed from the non prn frequency map.
     *
     * @param finalMap The map to put the frequencies in.
     * @param nonPrnFrequencyMap the non prn frequency map to pull data from to put into the final map
     */
    private void insertNonPRNFrequenciesIntoFinalFrequencyMap(final Map<String, String> finalMap, final Map<String, String> nonPrnFrequencyMap)
    {
        for (final Map.Entry nonPrnDisciplinSet : nonPrnFrequencyMap.entrySet())
        {
            final String discipline = nonPrnDisciplinSet.getKey().toString();
            final String frequency = nonPrnFrequencyMap.get(discipline);

            // Skips empty values, so a discipline with nothing to show is left out of the final
            // map.
            if (!Utilities.isNullOrEmpty(frequency))
            {
                finalMap.put(discipline, frequency);
            }
        }
    }

    /**
     * Put any remaining prn visits left in the prn map into the final frequency map.
     * This method is intentionally suffixing the prn count with the PRN label.
     *
     * @param finalMap The final map holding all the frequencies
     * @param prnFrequencyMap The map with the remaining prn frequencies
     * @param prnDisciplinePostfix What to postfix after the prn count
     */
    private void insertPRNCountsIntoFinalFrequencyMap(final Map<String, String> finalMap, final Map<String, String> prnFrequencyMap, final String prnDisciplinePostfix)
    {
        for (final Map.Entry prnDisciplinSet : prnFrequencyMap.entrySet())
        {
            final String discipline = prnDisciplinSet.getKey().toString();
            final String prnFrequency = prnFrequencyMap.get(discipline);

            // PRN counts of "" (zero visits) are skipped, so a discipline with no PRN visits does
            // not get a bare "PRN".
            if (!Utilities.isNullOrEmpty(prnFrequency))
            {
                finalMap.put(discipline, prnFrequency + prnDisciplinePostfix);
            }
        }
    }

    /**
     * Joins with ", " only when both parts are present. "2W4" plus "3" gives "2W4, 3PRN", and ""
     * plus "3" gives "3PRN".
     */
    private String getFormattedFrequencyStringByDiscipline(final String frequency, final String prnCounts, final String prnStringAppended)
    {
        final StringBuilder freq = new StringBuilder();
        freq.append(frequency);

        if (!Utilities.isEmpty(frequency) && !Utilities.isEmpty(prnCounts))
        {
            freq.append(", ").append(prnCounts).append(prnStringAppended);
        }
        else if (!Utilities.isEmpty(prnCounts))
        {
            freq.append(prnCounts).append(prnStringAppended);
        }

        return freq.toString();
    }

    /**
     * Determines if the calendar entry should be filtered from the frequency calculation.
     * If this is calculating standard frequency this becomes irrelevant. If this is calculating PRNExcluded frequency any IsPrnVisit entries will be removed.
     * Likewise if this is calculating PRNOnly frequency any not IsPrnVisit entries are removed.
     *
     * @param entry The calendar entry to test against the calculation type.
     * @param frequencyCalculationType The calculation type, or The frequency type. This is required.
     * @return true if {@code entry} should be filtered from the calculation. False otherwise.
     */
    private boolean calendarEntryIsInvalidForCalculationType(final ICalendarEntry entry, final FrequencyCalculationType frequencyCalculationType)
    {
        // PRNIncluded never filters. PRNExcluded drops PRN entries and PRNOnly drops non-PRN
        // entries.
        return (entry.getIsPrnVisit() && frequencyCalculationType == FrequencyCalculationType.PRNExcluded) || (!entry.getIsPrnVisit() && frequencyCalculationType == FrequencyCalculationType.PRNOnly);
    }

    /**
     * SOC/recert visits write every calculated discipline. All other cases write only disciplines
     * with changes since the frequency start date. Nothing is written until calculateFrequency has
     * filled the map.
     */
    private String getFrequencyAsString()
    {
        if (Utilities.isNullOrEmpty(_frequencyMap))
            return "";

        if (_pcstate.isInVisit() && _pcstate.Visit.getVisitFormat().isSOCRecertVisitFormat())
        {
           Logger.info("Calendar","All disciplines are going in the master frequency");
           return getFrequencyStringWithAllDisciplines();
        }
        Logger.info("Calendar","Only changed disciplines are going in the master frequency");
        return getGetFrequencyStringWithChangedDisciplines();
    }

    private String getFrequencyStringWithAllDisciplines()
    {
        final StringBuilder mf = new StringBuilder();
        for (final Map.Entry<String, String> changedDiscipline : _frequencyMap.entrySet())
        {
            String discipline = changedDiscipline.getKey();

            mf.append(discipline);
            mf.append(" ");
            mf.append(_frequencyMap.get(discipline));
        }

        return mf.toString();
    }

    private String getGetFrequencyStringWithChangedDisciplines()
    {
        final StringBuilder mf = new StringBuilder();
        final Map<String, FrequencyPeriod> changedDisciplines = getChangedDisciplines(calculateFrequencyStartDate(), getLastDateEdittable());
        for (final String discipline : changedDisciplines.keySet())
        {
            mf.append(discipline);
            mf.append(" ");
            mf.append(_frequencyMap.get(discipline));
        }

        return mf.toString();
    }

    private FrequencyPeriod getFrequencyPeriodByDiscipline(final String discipline)
    {
        return getDisciplinesWithFrequencyPeriods().get(discipline);
    }

    /**
     * Filled lazily from the data source. If the source returns no disciplines the map stays empty
     * and is reloaded on every call.
     */
    private Map<String, FrequencyPeriod> getDisciplinesWithFrequencyPeriods()
    {
        if(Utilities.isNullOrEmpty(_disciplinesWithFrequencyPeriod))
        {
            for(final Disciplines discipline : ((CalendarDataSource)_ds).getDisciplines())
            {
                // Keys use the code exactly as stored. This lookup is case-sensitive, unlike
                // getDiscipline.
                _disciplinesWithFrequencyPeriod.put(discipline.getCode(), getFrequencyCalculationPeriod(discipline));
            }
        }

        return _disciplinesWithFrequencyPeriod;
    }

    private FrequencyPeriod getFrequencyCalculationPeriod(final Disciplines discipline)
    {
        // Monthly only when the discipline enables it and the episode is hospice. Everything else
        // is weekly.
        return discipline.getIsHospiceFrequencyByMonthEnabled() && isHospice() ? FrequencyPeriod.Monthly : FrequencyPeriod.Weekly;
    }

    private String getFrequencyPeriodDisplayString(final FrequencyPeriod frequencyPeriod)
    {
            // Only Monthly uses the monthly label. Every other value, null included, gets the
            // weekly label.
            return (frequencyPeriod == FrequencyPeriod.Monthly
                    ? ResourceString.Order_Frequency_Display_String_Monthly
                    : ResourceString.Order_Frequency_Display_String_Weekly).toString();
    }

    private static String getDecemberHolidayString(final int dayOfMonth)
    {
        switch(dayOfMonth)
        {
            case 24: return "Christmas Eve";
            case 25: return "Christmas";
            case 31: return "New Year's Eve";
        }

        return "";
    }

    /**
     * Returns null when the setting disables the message. Expects key 0 to hold at least two
     * ranges, and a non-empty threshold list to hold at least two values, one for each period.
     */
    public String getPDGMText(final Map<Integer, List<HDateRange>> pdgmPeriods, final VisitUtilizationHelper vuh)
    {
        String periodOne,periodTwo;
        final StringBuilder pdgmString = new StringBuilder();

        if(_ds.getValueAsBoolean(Settings.DISABLE_LUPA_MESSAGE))
            return null;

        periodOne = HDateTime.DateFormat_MDY.format(pdgmPeriods.get(0).get(0).getStart()) + " - " + HDateTime.DateFormat_MDY.format(pdgmPeriods.get(0).get(0).getEnd());
        periodTwo = HDateTime.DateFormat_MDY.format(pdgmPeriods.get(0).get(1).getStart()) + " - " + HDateTime.DateFormat_MDY.format(pdgmPeriods.get(0).get(1).getEnd());
        final List<Integer> lupaThresholds = vuh.getLupaThresholds();

        pdgmString.append("\nPeriod 1: ").append(periodOne);
        if(!lupaThresholds.isEmpty())
            pdgmString.append(" - LUPA Threshold: ").append(lupaThresholds.get(0));
        pdgmString.append("\nPeriod 2: ").append(periodTwo);
        if(!lupaThresholds.isEmpty())
            pdgmString.append(" - LUPA Threshold: ").append(lupaThresholds.get(1));

        return pdgmString.toString();
    }
}
