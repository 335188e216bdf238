/*
 * Supplies the signout hooks that ClientCalendarValidationModel's shared validation calls:
 * schedule rules given to the constructor, a modified-records check against the data source for
 * the current episode, and a fixed false for new orders. The parent receives a null calendar
 * model, so its frequency warning is always empty and only the LUPA warning can reach the
 * acceptance prompt.
 */
package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.android.pc.datasource.CalendarDataSource;
import com.zenlano.pc.business.EpisodeDatesModel;
import com.zenlano.pc.business.PCState;

import java.util.List;

/**
 * Validation model for signout workflows.  Schedule rules are supplied by the
 * caller and the calendar is never treated as being in new orders.
 */
public class ClientCalendarSignoutValidationModel extends ClientCalendarValidationModel{
    private CalendarScheduleRules _scheduleRules;

    public ClientCalendarSignoutValidationModel(CalendarMessages calendarMessages, CalendarDataSource ds,
                                                PCState pcstate, CalendarScheduleRules scheduleRules,
                                                CalendarSignoutAddOnCalculatorModel addOnCalculator,
                                                TherapyNeedValidationModel therapyNeedModel,
                                                VisitNumberValidationModel visitNumberValidationModel,
                                                List<Integer> lupaThresholds, EpisodeDatesModel episodeDatesModel) {

        // The trailing null is the calendar model; getFreqMessage checks it for null first, so no
        // frequency calculation runs for signout.
        super(calendarMessages, ds, pcstate, addOnCalculator, therapyNeedModel, visitNumberValidationModel, lupaThresholds,
                episodeDatesModel, null);

        _scheduleRules = scheduleRules;
    }

    @Override
    protected boolean hasNewOrModifiedRecordsInPatientCalendar(){
        // Any count above zero counts as a change, and validate passes this flag to the
        // therapy-need checks.
        return _ds.countModifiedRecordsByEpiid(_pcstate.Episode.getEpiID()) > 0;
    }

    @Override
    protected CalendarScheduleRules getCalendarScheduleRules() {
        return _scheduleRules;
    }

    @Override
    protected boolean inNewOrders() {
        return false;
    }
}
