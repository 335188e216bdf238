/*
 * Validation the calendar presenter runs on save. The base class validation runs only when the
 * model asks for validation on save. If that passes, the save is still blocked in two
 * calendar-state cases, and the user is told that no codes were entered. Otherwise, when the event
 * count model calls for it, the user is asked about scheduling a supervisory visit, and a yes
 * answer fails validation. The schedule-rules check is overridden to always pass, and "modified"
 * is answered by the flag given at construction.
 */
package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.android.pc.datasource.CalendarDataSource;
import com.zenlano.pc.business.EpisodeDatesModel;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.VisitTriggers;
import com.zenlano.pc.constants.VisitFormat;

import java.util.List;

public class ClientCalendarPresenterValidationModel
        extends ClientCalendarValidationModel
{
    /**
     * Fixed at construction; this class never updates it.
     */
    private boolean _calendarWasModified;
    private CalendarModel _model;
    private final CalendarPresenterEpisodeEventCountModel _eventCountModel;

    public ClientCalendarPresenterValidationModel(final CalendarMessages calmsg,
            final CalendarDataSource ds,
            final PCState pcstate,
            final CalendarModel model,
            final boolean calendarWasModified,
            final ClientCalendarPresenterAddOnCalculatorModel addOnModel,
            final TherapyNeedValidationModel therapyNeedModel,
            final VisitNumberValidationModel visitNumModel,
            final CalendarPresenterEpisodeEventCountModel eventCountModel,
            final List<Integer> visitCountExceptValidationList,
            final EpisodeDatesModel episodeModel)
    {
        super(calmsg, ds, pcstate, addOnModel, therapyNeedModel, visitNumModel, visitCountExceptValidationList, episodeModel,
                model);

        _calendarWasModified = calendarWasModified;
        _model = model;
        _eventCountModel = eventCountModel;
    }

    @Override
    protected CalendarScheduleRules getCalendarScheduleRules()
    {
        return _model.getScheduleRules();
    }

    @Override
    protected boolean doCalendarScheduleRules(
            final CalendarScheduleRules rules)
    {
        // The schedule rules check always passes for this presenter.
        return true;
    }

    @Override
    public boolean validate()
    {
        boolean result = true;

        if (_model.shouldValidateOnSave())
        {
            result = super.validate();
        }
        if (result == true)
        {
            final boolean inVisit = _pcstate.isInVisit();
            // The additional-visits trigger is read for the current visit's csvid and only applies
            // while in a visit.
            final boolean additionalVisitTriggerActive = inVisit && this._ds.getValueAsBoolean(VisitTriggers.ADDITIONALVISITS,
                    _pcstate.Visit.getCsvID());
            final boolean rocOrFollowUp = inVisit && (_pcstate.Visit.getVisitFormat() == VisitFormat.ROC_OR_FOLLOWUP);

            // Blocks the save when changes exist under Medicare primary funding with an invalid
            // frequency and the trigger active, or when nothing changed but the visit format is
            // ROC or follow-up.
            if ((hasNewOrModifiedRecordsInPatientCalendar() && isPrimaryFundingMedicare() && _model.hasInvalidFrequency() && additionalVisitTriggerActive)
                    || (!hasNewOrModifiedRecordsInPatientCalendar() && rocOrFollowUp == true) //need to schedule a visit if ROC or followup
            )
            {
                _calMessage.showNoCodesEntered();
                result = false;
            }
            else
            {
                if (_eventCountModel.remindSupervisoryVisit(isPrimaryFundingMedicare()))
                {
                    final boolean yes = _calMessage.askScheduleSuperVisory();
                    // A yes answer returns false so that the save stops and the user can schedule
                    // the supervisory visit.
                    if (yes) result = false;
                }
            }
        }
        return result;
    }

    @Override
    protected boolean hasNewOrModifiedRecordsInPatientCalendar()
    {
        return _calendarWasModified;
    }

    @Override
    protected boolean inNewOrders()
    {
        return _model.isNewOrder();
    }
}
