/*
 * Manages the proposed calendar visits for one IDG meeting, identified by its cimdid, and
 * estimates the next episode window from demographics and funding. Entries load lazily from
 * ProposedCalendarDataSource into a cached list; additions and deletions change that list, and
 * saveAll writes each proposed entry's record and clears the cache. The constructor loads entries,
 * then sets the shown date and the frequency model's range to the estimated next start and end.
 * setDataAdapter also hands the adapter to the frequency model, so both read the same calendar
 * days.
 */
package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.android.pc.datasource.ProposedCalendarDataSource;
import com.zenlano.business.CalendarDataAdapterBase;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.ICalendarEntry;
import com.zenlano.pc.business.DemographicsModel;
import com.zenlano.pc.business.DisciplinesModel;
import com.zenlano.pc.business.FundingSourceModel;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ServiceCodesModel;
import com.zenlano.pc.interfaces.lw.Demographics;
import com.zenlano.pc.interfaces.lw.PatientIDGMeetingDetails;
import com.zenlano.pc.interfaces.lw.ProposedIDGCalendarVisit;
import com.zenlano.pc.interfaces.lw.ServiceCodes;

import java.util.ArrayList;
import java.util.List;

public class ProposedIDGCalendarVisitModel extends BaseCalendarModel {
    /**
     * Null after saveAll or reset; getCalendarEntries must run again before addCalendarEntry,
     * which adds to this list directly.
     */
    private List<ICalendarEntry> _proposedVisits;
    private ServiceCodesModel _serviceCodesModel;
    private DisciplinesModel _discModel;
    private int _cimdid;
    private Demographics _demo;
    private FundingSourceModel _fundingSource;
    private FrequencyModel _frequencyModel;
    // This IDG reason needs to match the meeting details' reason exactly
    private static final String RECERT_ORDER_DUE_REASON = "RECERT ORDER DUE";
    private static final String PENDING = "Pending";

    private PatientIDGMeetingDetails _patientIDGMeetingDetails;

    public ProposedIDGCalendarVisitModel(final PCState pcstate, final ProposedCalendarDataSource ds,
                                            final ServiceCodesModel serviceCodeModel, final DisciplinesModel discModel,
                                            final DemographicsModel demoModel, final FundingSourceModel fundingSourceModel,
                                            final FrequencyModel frequencyModel,
                                            final PatientIDGMeetingDetails patientIDGMeetingDetails) {
        super(pcstate, ds, true);
        _serviceCodesModel = serviceCodeModel;
        _discModel = discModel;
        // The meeting details must be non-null; they also supply the episode id used to find
        // demographics.
        _cimdid = patientIDGMeetingDetails.getcimdid();
        _demo = demoModel.getDemographicsByEpiid(patientIDGMeetingDetails.getepiid());
        _fundingSource = fundingSourceModel;
        _frequencyModel = frequencyModel;
        _patientIDGMeetingDetails = patientIDGMeetingDetails;
        // Runs last because getMinDate and getMaxDate read _demo and _fundingSource, which must
        // already be set.
        init();
    }

    private void init() {
        getCalendarEntries();

        super.setDateShown(getMinDate());
        // The frequency range matches the estimated next window, so frequencies cover only that
        // window.
        _frequencyModel.setStartDate(getMinDate());
        _frequencyModel.setEndDate(getMaxDate());
    }

    @Override
    public List<ICalendarEntry> getCalendarEntries() {
        // An empty list also triggers a reload, so a meeting with no visits hits the data source
        // on each call.
        if(Utilities.isNullOrEmpty(_proposedVisits)) {
            _proposedVisits = loadCalendarEntries();
        }
        return _proposedVisits;
    }

    @Override
    public ListHolder getDayViewRow(final ICalendarEntry entry) {
        final ListHolder row = new ListHolder(10);

        final ServiceCodes svccode = _serviceCodesModel
                .getServiceCode(entry.getServiceCode());

        row.setText(100, entry.getServiceCode());
        // An unknown service code leaves the description empty.
        row.setText(101, svccode != null ? svccode.getDescription() : "");

        row.setReturnTagReference(entry);
        // The background depends on whether the adapter's current view day is read-only.
        if (!getAdapter().getDayInfo(getAdapter().getViewDate()).isReadOnly()) {
            row.setBackgroundColor(-1, 815637155);
        }
        else {
            row.setBackgroundColor(-1, 0);
        }

        return row;
    }

    @Override
    public ICalendarEntry addCalendarEntry(final HDateTime visitDateTime, final int visitNumber,
                                            final String serviceCode, final String disciplineCode, final boolean isPrnVisit) {
        final ProposedIDGCalendarEntry entry = new ProposedIDGCalendarEntry(visitDateTime,
                visitNumber, serviceCode, disciplineCode, _discModel, _cimdid, isPrnVisit);
        // The entry stays in memory until saveAll writes it.
        _proposedVisits.add(entry);
        return entry;
    }

    @Override
    public void saveAll() {

        // Only ProposedIDGCalendarEntry instances are saved; deleted ones are saved too, and their
        // record state decides what the write does.
        for (final ICalendarEntry entry : _proposedVisits) {
            if(entry instanceof ProposedIDGCalendarEntry) {
                ((ProposedCalendarDataSource)_ds).saveLW(((ProposedIDGCalendarEntry)entry).getLW());
            }
        }

        // Entries are reloaded on next access
        _proposedVisits = null;
    }

    @Override
    public void reset() {
        _proposedVisits = null;
    }

    private List<ICalendarEntry> loadCalendarEntries() {
        final List<ICalendarEntry> entries = new ArrayList<ICalendarEntry>();
        // Loads every stored visit for this meeting's cimdid and wraps each in an entry.
        final List<ProposedIDGCalendarVisit> otherVisits = ((ProposedCalendarDataSource)_ds).loadByCimdid(_cimdid);

        for (final ProposedIDGCalendarVisit visit : otherVisits) {
            entries.add(new ProposedIDGCalendarEntry(visit, _discModel));
        }
        return entries;
    }

    @Override
    public void deleteEntry(final ICalendarEntry entry) {
        Logger.info("ProposedIDGCalendarVisit was deleted", "Svc:" + (entry.getServiceCode() != null ? entry.getServiceCode() : "") + ", Disc:" + (entry.getDiscipline() != null ? entry.getDiscipline() : "") + " was deleted");

        // The entry stays in the list with its delete marking, so saveAll writes the deletion.
        entry.setAsDeleted(true);
    }

    @Override
    public HDateTime getMaxDate() {
        return getEstimatedNextEOE();
    }

    @Override
    public HDateTime getMinDate() {
        return getEstimatedNextSOE();
    }

    private HDateTime getEstimatedNextSOE()
    {
        // For a pending episode, the current start date is returned as is. Otherwise, with no end
        // date and a positive benefit period, a period length of 90 moves the start by 90, to the day
        // after the period. Otherwise the day after the end date is used, or null if there is no end date.
        if (_demo.getEpisodeStatus().equalsIgnoreCase(PENDING))
        {
            // The status is matched to Pending ignoring case; the current start date is then used.
            return _demo.getepisodestartdate();
        }
        if (_demo.getepisodeenddate() == null && _demo.getbenefitPeriod() > 0)
        {
            int days = _fundingSource.getCurrentBenefitPeriodLength(
                    _demo.getbenefitPeriod(), _demo.getepisodestartdate());
            return _demo.getepisodestartdate().add(5, days);
        }
        else if (_demo.getepisodeenddate() != null)
        {
            return _demo.getepisodeenddate().add(5, 1);
        }
        return null;
    }

    public Demographics getDemographics() {
        return _demo;
    }

    private HDateTime getEstimatedNextEOE()
    {
        // The period length is looked up from the estimated start before the pending check, and
        // that start may be null.
        HDateTime eosoe = getEstimatedNextSOE();
        int days =
                _fundingSource.getNextBenefitPeriodLength(
                        _demo.getbenefitPeriod(), eosoe);

        // A pending episode keeps its current end date, which may be null.
        if (_demo.getEpisodeStatus().equalsIgnoreCase(PENDING))
        {
            return _demo.getepisodeenddate();
        }
        // One day is taken off so the end is inclusive: a length of 60 gives an end 59 days after
        // the start, covering 60 days in all.
        if (eosoe != null && days > 0){
            days--;
            return eosoe.add(5, days);
        }
        // No estimated start or a period length of 0 or less gives no end date.
        return null;
    }

    @Override
    public FrequencyModel getFrequencyModel() {
        return _frequencyModel;
    }

    @Override
    public void setDataAdapter(CalendarDataAdapterBase adapter) {
        super.setDataAdapter(adapter);
        // The frequency model gets the same adapter, so its day lookups see this calendar.
        _frequencyModel.setDataAdapter(adapter);
    }

    public boolean canRequestFrequency() {
        // The reason must match exactly and the meeting must also allow a frequency request.
        return _patientIDGMeetingDetails.getidgreason().equals(RECERT_ORDER_DUE_REASON) &&
                _patientIDGMeetingDetails.getcanrequestfrequency();
    }

    public boolean calendarContainsVisits() {
        // Triggers a load when the cache is empty.
        return !Utilities.isNullOrEmpty(getCalendarEntries());
    }
    
}
