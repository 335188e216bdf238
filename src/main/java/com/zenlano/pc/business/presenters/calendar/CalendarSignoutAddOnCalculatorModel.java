/*
 * Supplies the data reads and exception reporting that the abstract add-on calculator leaves open,
 * so that its add-on validation and count rules run against a CalendarDataSource. Every count
 * method passes the dates through and scopes the query with the episode ID read from _pcstate at
 * call time. The two report methods add a justification message under SCHEDULE_EXCEPTION_SKILLED
 * to the map the caller passes in, keep that same map in mTriggeredExceptions, and return true.
 * The constructor must receive the calendar model, because the base constructor only takes the
 * state.
 */
package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.android.pc.datasource.CalendarDataSource;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.NoteTypeEnum;

import java.util.Map;

/*
 * This extension will provide all data access overrides in order to execute
 * add-on calculations based on found data.
 */
public class CalendarSignoutAddOnCalculatorModel
        extends ClientCalendarAddOnCalculatorModel {
    
    // the data sources
    private final CalendarDataSource _ds;
    
    /**
     * The base constructor stores pcstate in _pcstate, which every count method reads for the
     * episode ID.
     */
    public CalendarSignoutAddOnCalculatorModel(CalendarDataSource original_ds, 
                                               PCState pcstate,
                                               CalendarModel model ) {
        super(pcstate);
        this._ds = original_ds;
        // mModel is the inherited package-private field, so it is assigned here rather than by the
        // base constructor.
        this.mModel = model;
    }
    
    /************** Sign-out specific data accesses *********************/
    @Override
    public int countAddOnVisitsByDiscipline(String discipline, 
                                            HDateTime minDate, 
                                            HDateTime maxDate) {
        // The episode ID is fetched on each call, so counts follow whatever episode _pcstate holds
        // at that moment; a null Episode throws a NullPointerException here and in every count
        // method below.
        return _ds.countAddOnVisitsByDiscipline(_pcstate.Episode.getEpiID(), discipline, minDate, maxDate);
    }

    @Override
    public int countVisitsByDisciplineMinusMedTreatments(String discipline,
                                                         HDateTime minDate,
                                                         HDateTime maxDate) {
        return _ds.countVisitsByDisciplineMinusMedTreatments(_pcstate.Episode.getEpiID(), discipline, minDate, maxDate);
    }

    @Override
    public int countVisitsByDiscipline(String discipline,
                                       HDateTime minDate,
                                       HDateTime maxDate) {
        return _ds.countVisitsByDiscipline(_pcstate.Episode.getEpiID(), discipline, minDate, maxDate);
    }

    @Override
    public int countBillableVisits(HDateTime starttime, HDateTime endtime) {
        return _ds.countBillableVisits(_pcstate.Episode.getEpiID(), starttime, endtime);
    }
    
    /**
     * Runs the same data-source query as countBillableVisits, so both methods return the same
     * number for the same start and end times.
     */
    @Override
    public int countBillableVisitsInPeriod(HDateTime starttime, HDateTime endtime) {
        return _ds.countBillableVisits(_pcstate.Episode.getEpiID(), starttime, endtime);
    }
    
    @Override
    public int countBillableVisitsForDisciplines(HDateTime starttime,
                                                 HDateTime endtime,
                                                 String[] disciplines) {
        return _ds.countBillableVisitsForDisciplines(_pcstate.Episode.getEpiID(), starttime, endtime, disciplines);
    }

    /**
     * Goes through this rather than _ds directly, so an override of
     * countVisitsByDisciplineMinusMedTreatments in a subclass also changes this count.
     */
    @Override
    public int countVisitsInPeriod(String discipline, HDateTime startdate, HDateTime enddate) {
        // same count as the visits by discipline without med treatments
        return this.countVisitsByDisciplineMinusMedTreatments(discipline, startdate, enddate);
    }
    
    @Override
    public int countTherapyAddOnvisits(HDateTime startdate, HDateTime enddate) {
        return _ds.countTherapyAddOnvisits(_pcstate.Episode.getEpiID(), startdate, enddate);
    }
    
    /************** Sign-out specific exception reporting *********************/
    @Override
    public boolean reportExceededVisits(final CalendarMessages messaging,
                                        Map<NoteTypeEnum, String> triggeredExceptions, 
                                        String message) {
        // The caller's map is stored, not copied, so the entry added next is visible both to the
        // caller and through mTriggeredExceptions.
        mTriggeredExceptions = triggeredExceptions;
        mTriggeredExceptions.put(NoteTypeEnum.SCHEDULE_EXCEPTION_SKILLED, 
                message + ResourceString.VISITUTILIZATIONGUIDANCE_JUSTIFY_MESSAGE.toString());
        // NOTE: we always allow the signout to happen even if it exceeds
        return true;
    }

    @Override
    protected boolean reportRecommendedVisitsDeviation(final CalendarMessages messaging, 
                                                       Map<NoteTypeEnum, String> triggeredExceptions, 
                                                       String message,
                                                       Integer recommendedVisits, Integer actualVisits) {
        mTriggeredExceptions = triggeredExceptions;
        // Uses the same key as reportExceededVisits, so if both run on one map the later message
        // replaces the earlier one.
        mTriggeredExceptions.put(NoteTypeEnum.SCHEDULE_EXCEPTION_SKILLED, 
                message + ResourceString.VISITRECOMMENDATIONDEVIATION_JUSTIFY_MESSAGE.toString());
        // NOTE: we always allow the signout to happen even if it deviates
        return true;
    }

}
