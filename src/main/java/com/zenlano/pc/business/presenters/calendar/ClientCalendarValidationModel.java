/*
 * Validates a patient calendar and builds the warning text shown before the user accepts it.
 * validate acts only when primary funding is Medicare. Outside SOC, recert, ROC and add-on visits
 * it runs only the therapy-need check. Otherwise it runs schedule rules, add-on validity, skilled
 * and unskilled visit counts and therapy needs in that order, stopping at the first failure.
 * userAcceptsCalendar joins a frequency warning and a LUPA warning and asks the user only when the
 * joined text is not empty. Subclasses supply the schedule rules and the modified-records flag.
 */
package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.android.pc.datasource.CalendarDataSource;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateRange;
import com.zenlano.pc.business.EpisodeDatesModel;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.WorkflowType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class ClientCalendarValidationModel {
    /**
     * Added to an empty threshold list by oldLupaMethod, so it stays in that list as index 0 for
     * every later call.
     */
    private static final int DEFAULT_THRESHOLD = 5;

    final protected PCState _pcstate;
    CalendarMessages _calMessage;
    protected final CalendarDataSource _ds;
    private final ClientCalendarAddOnCalculatorModel _addOnCalculator;
    private final TherapyNeedValidationModel _therapyNeedModel;
    private final VisitNumberValidationModel _visitNumberValidationModel;
    /**
     * Index 0 is the whole-episode or first-period threshold and index 1 the second-period
     * threshold; oldLupaMethod can add to this list, which is the caller's own instance.
     */
    private List<Integer> _lupaThresholds;
    private EpisodeDatesModel _episodeDatesModel;
    /**
     * May be null, as the signout subclass passes; getFreqMessage checks it before any use.
     */
    private CalendarModel _calendarModel;

    ClientCalendarValidationModel(CalendarMessages calendarMessages, CalendarDataSource ds, PCState pcstate,
                                  ClientCalendarAddOnCalculatorModel addOnCalculator,
                                  TherapyNeedValidationModel therapyNeedModel,
                                  VisitNumberValidationModel visitNumberValidationModel,
                                  List<Integer> lupaThresholds,
                                  EpisodeDatesModel model,
                                  CalendarModel calendarModel) {
        _pcstate = pcstate;
        _calMessage = calendarMessages;
        _ds = ds;
        _addOnCalculator = addOnCalculator;
        _therapyNeedModel = therapyNeedModel;
        _visitNumberValidationModel = visitNumberValidationModel;
        _lupaThresholds = lupaThresholds;
        _episodeDatesModel = model;
        _calendarModel = calendarModel;
    }

    boolean isPrimaryFundingMedicare() {
        return _pcstate.Episode.getPrimaryFundingTypeId() == WorkflowType.MEDICARE.ID;
    }

    public boolean validate() {
        if (CalendarModel.isPrimaryFundingMedicare(_pcstate)){

            if (!CalendarModel.visitIsSOCRecertROCorAddOn(_pcstate)){
                return _therapyNeedModel.checkTherapyNeedValidations(hasNewOrModifiedRecordsInPatientCalendar());
            } else {

                // One rules instance is fetched and given to both the schedule check and the
                // add-on calculator, so both work from the same rules.
                CalendarScheduleRules scheduleRules = getCalendarScheduleRules();

                // Each failed check returns at once, so a schedule rule error keeps the add-on,
                // visit-count and therapy-need checks from running.
                if (!doCalendarScheduleRules(scheduleRules)){
                    return false;
                }

                //Check add-ons
                if (!_addOnCalculator.calculateAddOnsAreValid(_calMessage,
                        _pcstate.Episode.getSOE(),
                        _pcstate.Episode.getEOE(),
                        scheduleRules)) {
                    return false;
                }

                if (!_visitNumberValidationModel.validateNumberOfSkilledAndUnskilledVisits(_episodeDatesModel)){
                    return false;
                }

                //Check therapy needs
                if (!_therapyNeedModel.checkTherapyNeedValidations(hasNewOrModifiedRecordsInPatientCalendar())) {
                    return false;
                }
            }
        }

        // Non-Medicare calendars, and Medicare ones that pass every check, are valid.
        return true;
    }

    protected boolean doCalendarScheduleRules(CalendarScheduleRules scheduleRules) {
        // The rules are computed with a null argument; on failure the same rules object is handed
        // to the message layer to report its errors.
        if (!scheduleRules.calculateAllRules(null)) {
            _calMessage.showCalendarRulesError(scheduleRules);
            return false;
        } else {
            return true;
        }
    }


    public boolean userAcceptsCalendar() {
        //Get frequency warning & LUPA warning
        String messageToDisplay = getFreqMessage() + getLupaMessage();

        // With no warnings the calendar is accepted without a prompt; otherwise the user's answer
        // from acceptCalendar becomes the result.
        if (!Utilities.isNullOrEmpty(messageToDisplay)) {
            return _calMessage.acceptCalendar(messageToDisplay);
        } else {
            return true;
        }
    }

    private String getFreqMessage() {
        String retval = "";
        // Because && binds tighter than ||, this reads as: model present and (in an
        // evaluation-format visit, or a new order).
        if (_calendarModel != null && (_pcstate.isInVisit() && _pcstate.Visit.getVisitFormat().isEvaluationVisitFormat() ||
                _calendarModel.isNewOrder())) {
            // Recalculated here so the text reflects the current entries, not an earlier
            // calculation.
            _calendarModel.calculateFrequency();
            String freqWarning = "";
            // An invalid frequency produces no warning text rather than an error.
            if (!_calendarModel.hasInvalidFrequency()) {
                freqWarning = _calendarModel.getDisplayableFrequency();
            }
            if (!Utilities.isNullOrEmpty(freqWarning)) {
                // The trailing newline separates the frequency text from the LUPA text that
                // follows.
                retval = freqWarning + "\n";
            }
        }

        return retval;
    }

    private String getLupaMessage() {
        //Only Medicare home health episodes.
        if (_pcstate.Episode.getServiceLineTypeID() != ServiceLineType.HomeHealth.ID) {
            return "";
        } else if (_pcstate.Episode.getPrimaryFundingTypeId() != WorkflowType.MEDICARE.ID) {
            return "";
        } else if (_pcstate.isInVisit() && !_pcstate.Visit.getVisitFormat().isHomeHealthSOCRecertFormat()) {
            return "";
        } else if (_ds.getValueAsBoolean(Settings.DISABLE_LUPA_MESSAGE)){
            return "";
        } else {
            // Only key 0 of the PDGM period map is read.
            final Map<Integer, List<HDateRange>> pdgmPeriods = _episodeDatesModel.getPDGMPeriods();
            final List<HDateRange> dateRanges;

            if (Utilities.isNullOrEmpty(pdgmPeriods)) {
                dateRanges = new ArrayList<HDateRange>(0);
            } else {
                // A missing key 0 gives null here; null and empty ranges both fall back to the
                // whole-episode count.
                dateRanges = pdgmPeriods.get(0);
            }

            if (Utilities.isNullOrEmpty(dateRanges)) {
                return oldLupaMethod();
            } else {
                return pdgmLupaMethod(dateRanges);
            }
        }
    }

    private String oldLupaMethod() {
        // Billable visits are counted across the whole episode, from SOE to EOE.
        final int numberOfVisits = _addOnCalculator.
                countBillableVisits(_pcstate.Episode.getSOE(),_pcstate.Episode.getEOE()
                );

        if (_lupaThresholds.isEmpty()) {
            _lupaThresholds.add(DEFAULT_THRESHOLD);
        }

        // Example: threshold 5 and 3 billable visits gives "unless 2 more visits are added"; 5 or
        // more visits gives empty text.
        if (numberOfVisits < _lupaThresholds.get(0)) {
            return String.format(Locale.US,
                    "%nEpisode will be a LUPA unless %d more visits are added.%n",
                    _lupaThresholds.get(0) - numberOfVisits
            );
        }
        else {
            return "";
        }
    }

    private String pdgmLupaMethod(final List<HDateRange> dateRanges) {
        // Unlike oldLupaMethod, an empty threshold list yields no message and no default is added.
        if (Utilities.isNullOrEmpty(_lupaThresholds)) return "";

        String retval = "";

        // Needs at least two date ranges and two thresholds; with fewer, the index 1 reads throw
        // IndexOutOfBoundsException.
        final int period1NumberOfVisits = _addOnCalculator.countBillableVisitsInPeriod(
                dateRanges.get(0).getStart(), dateRanges.get(0).getEnd());

        final int period2NumberOfVisits = _addOnCalculator.countBillableVisitsInPeriod(
                dateRanges.get(1).getStart(), dateRanges.get(1).getEnd());

        // The two periods are checked separately; thresholds [5, 6] with counts 4 and 6 give only
        // the period 1 line, asking for 1 more visit.
        if (period1NumberOfVisits < _lupaThresholds.get(0)) {
            retval += String.format(Locale.US,
                    "%nPeriod 1 will be a LUPA unless %d more visits are added.%n",
                    _lupaThresholds.get(0) - period1NumberOfVisits
            );
        }

        if (period2NumberOfVisits < _lupaThresholds.get(1)) {
            retval += String.format(Locale.US,
                    "%nPeriod 2 will be a LUPA unless %d more visits are added.%n",
                    _lupaThresholds.get(1) - period2NumberOfVisits
            );
        }

        return retval;
    }

    /**
     * The result is passed to the therapy-need checks in validate.
     */
    protected abstract boolean hasNewOrModifiedRecordsInPatientCalendar();
    /**
     * Fetched once for each validate call on the SOC, recert, ROC or add-on path.
     */
    protected abstract CalendarScheduleRules getCalendarScheduleRules();
    protected abstract boolean inNewOrders();
}
