/*
 * Drives the add/edit screen for one patient PRN allotment, on top of the base presenter that owns
 * the spinners, save and cancel handling. The constructor hands the same allotment to the base as
 * both the table row and the info object, so edits through either field land on one object.
 * Choosing a discipline copies its ID, description and code and clears the quantity period and
 * reason choices, so setControls rebuilds them for that discipline. Choosing a quantity period
 * fills or clears the start and end dates and sets whether they are editable. Date picks are
 * bounded by getMinStartDate and getMaxEndDate.
 */
package com.zenlano.pc.business.prnallotment;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.calendar.CalendarModel;
import com.zenlano.pc.constants.EditorMode;
import com.zenlano.pc.constants.QuantityPeriodType;
import com.zenlano.pc.interfaces.lw.Disciplines;
import com.zenlano.pc.interfaces.lw.PRNReasons;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotment;
import com.zenlano.pc.interfaces.lw.QuantityPeriod;

public class PRNAllotmentAddEditPresenter extends PRNAllotmentBaseAddEditPresenter
{
    public PRNAllotmentAddEditPresenter(PCState state,
                                        PRNAllotmentModel prnAllotmentModel,
                                        PRNAllotmentValidationsModel validationsModel,
                                        PRNAllotmentProcessingModel prnAllotmentProcessingModel,
                                        CalendarModel calendarModel,
                                        PatientPRNAllotment prnAllotment,
                                        EditorMode mode)
    {
        // The allotment is passed twice, filling both _prnAllotment and _prnAllotmentInfo with one
        // object. The base constructor also records the original quantity period ID and loads the
        // model's supplementary cache before this body runs.
        super( state, prnAllotmentModel, validationsModel, prnAllotmentProcessingModel,
               calendarModel, prnAllotment, prnAllotment, mode );
        _prnAllotment = prnAllotment;
        // Runs after the base constructor, so the model's cache is already loaded when the
        // allotment is initialized.
        initializePRNAllotment();
    }

    @Override
    public void onDropDownItemSelected(final int controlID, final int itemIndex, final String buttonText, final long userData)
    {
        // The handler is chosen by matching the second argument against the spinner IDs, and the
        // first argument is passed on as the position in the model's list. For example, arguments
        // (2, 9) select the third reason.
        switch (itemIndex)
        {
            case PRN_ALLOTMENT_DISCIPLINE_SPINNER :
                onDisciplineSelected(controlID);
                break;

            case PRN_ALLOTMENT_QUANTITY_PERIOD_SPINNER :
                onQuantityPeriodSelected(controlID);
                break;

            case PRN_ALLOTMENT_REASON_SPINNER :
                onReasonSelected(controlID);
                break;

            default :
                super.onDropDownItemSelected(controlID, itemIndex, buttonText, userData);
                break;
        }
    }

    @Override
    public boolean onTextEditChanged(final int id, final String text)
    {
        switch (id)
        {
            case PRN_ALLOTMENT_REASON_DETAILS :
                _prnAllotment.setReasonDetails(text);
                return true;

            default :
                return super.onTextEditChanged(id, text);
        }
    }

    @Override
    public boolean onCheckedChanged(final int id, final boolean checked)
    {
        switch (id)
        {
            case PRN_ALLOTMENT_INCLUDE_DETAILS_IN_FREQ :
                // The flag is stored as 'Y' or 'N', and populateIncludeDetails reads it back
                // through Utilities.toBoolean.
                _prnAllotment.setIncludeReasonDetailsInFreq(checked ? 'Y' : 'N');
                return true;

            default :
                return super.onCheckedChanged(id, checked);
        }
    }

    @Override
    public boolean onDateTimePressed(final int id, final boolean clearable)
    {
        switch (id)
        {
            case PRN_ALLOTMENT_STARTDATE :
            {
                // With no start date yet the picker opens on the earliest allowed start; otherwise
                // it opens on the stored date at midnight.
                HDateTime current = _prnAllotmentInfo.getStartDate() == null ? getMinStartDate()
                        : new HDateTime(_prnAllotmentInfo.getStartDate(), 0, 0, 0);
                HDateTime picked = _view.pickDate(current, getMinStartDate(), getMaxEndDate());
                // Nothing changes when the picker returns null; otherwise only the date part is
                // stored, and the control shows the picked value.
                if (picked != null)
                {
                    _prnAllotmentInfo.setStartDate(HDate.valueOf(picked));
                    _view.setDateTime(PRN_ALLOTMENT_STARTDATE, picked);
                }
                return true;
            }

            case PRN_ALLOTMENT_ENDDATE :
            {
                // Mirrors the start date case, but opens on the latest allowed end when no end
                // date is set.
                HDateTime current = _prnAllotmentInfo.getEndDate() == null ? getMaxEndDate()
                        : new HDateTime(_prnAllotmentInfo.getEndDate(), 0, 0, 0);
                HDateTime picked = _view.pickDate(current, getMinStartDate(), getMaxEndDate());
                if (picked != null)
                {
                    _prnAllotmentInfo.setEndDate(HDate.valueOf(picked));
                    _view.setDateTime(PRN_ALLOTMENT_ENDDATE, picked);
                }
                return true;
            }

            default :
                return super.onDateTimePressed(id, clearable);
        }
    }

    @Override
    protected void setTitle()
    {
        _view.setText(PRN_ALLOTMENT_TITLE, ResourceString.PRNAllotment_Title.toString());
    }

    @Override
    protected void enableControls()
    {
        // Once visits are scheduled for this allotment, the discipline, quantity period, reason
        // and include-details controls are all locked.
        if (_model.haveVisitsBeenScheduledForAllotment(_prnAllotment))
        {
            _view.setEnabled(PRN_ALLOTMENT_DISCIPLINE_SPINNER, false);
            _view.setEnabled(PRN_ALLOTMENT_QUANTITY_PERIOD_SPINNER, false);
            _view.setEnabled(PRN_ALLOTMENT_REASON_SPINNER, false);
            _view.setEnabled(PRN_ALLOTMENT_INCLUDE_DETAILS_IN_FREQ, false);
        }
        else
        {
            enableSpinnersDependentOnDiscipline();
            enableIncludeDetailsInFreqCheckbox();
        }
        // Called in both branches, so the date inputs follow the quantity period even when the
        // other controls are locked.
        enableStartEndDates();
    }

    private HDateTime getMinStartDate()
    {
        // With no order ID the earliest start is the episode start; with one it is a new HDateTime
        // whose time part is set to zero.
        return Utilities.isNullOrEmpty(_model.getOrderID())
                ? _calendarModel.getEpisodeStartDate()
                : new HDateTime().setTimePartZero();
    }

    private HDateTime getMaxEndDate()
    {
        return _calendarModel.getEpisodeEndDate();
    }

    private void initializePRNAllotment()
    {
        _model.initializePRNAllotment(_prnAllotment);
    }

    private void enableSpinnersDependentOnDiscipline()
    {
        // The quantity period and reason lists depend on the chosen discipline, so both stay
        // disabled until one is picked.
        if (_disciplineSelected == NONE_SELECTED)
        {
            _view.setEnabled(PRN_ALLOTMENT_REASON_SPINNER, false);
            _view.setEnabled(PRN_ALLOTMENT_QUANTITY_PERIOD_SPINNER, false);
        }
        else
        {
            _view.setEnabled(PRN_ALLOTMENT_REASON_SPINNER, true);
            _view.setEnabled(PRN_ALLOTMENT_QUANTITY_PERIOD_SPINNER, true);
        }
    }

    protected void enableStartEndDates()
    {
        // The null check comes first so the comparison only runs when there is an ID. An episode
        // period fixes both dates, so both inputs are disabled.
        if (_prnAllotment.getQuantityPeriodID() != null &&
            _prnAllotment.getQuantityPeriodID() == QuantityPeriodType.EPISODE.ID)
        {
            _view.setEnabled(PRN_ALLOTMENT_STARTDATE, false);
            _view.setEnabled(PRN_ALLOTMENT_ENDDATE, false);
        }
        else
        {
            _view.setEnabled(PRN_ALLOTMENT_STARTDATE, true);
            _view.setEnabled(PRN_ALLOTMENT_ENDDATE, true);
        }
    }

    private void enableIncludeDetailsInFreqCheckbox()
    {
        // The checkbox is locked whenever the model's getIncludeDetailsInCalendarFreq returns
        // true.
        if (_model.getIncludeDetailsInCalendarFreq())
            _view.setEnabled(PRN_ALLOTMENT_INCLUDE_DETAILS_IN_FREQ, false);
        else
            _view.setEnabled(PRN_ALLOTMENT_INCLUDE_DETAILS_IN_FREQ, true);
    }

    /**
     * The argument is a position in the model's discipline list. Clearing both dependent lists
     * before setControls matters: the populate methods return early while a spinner list is
     * non-empty. The discipline list is never cleared, so it is not rebuilt.
     */
    private void onDisciplineSelected(final int controlID)
    {
        _disciplineSelected = controlID;
        _prnAllotment.setDisciplineID(_model.getDisciplines().get(controlID).getId());
        _prnAllotment.setDiscipline(_model.getDisciplines().get(controlID).getDesc());
        _prnAllotment.setDisciplineCode(_model.getDisciplines().get(controlID).getCode());
        resetQuantityPeriods();
        resetReasons();
        setControls();
    }

    private void resetQuantityPeriods()
    {
        // The allotment fields, spinner list and selection are cleared together, so a stored
        // period never refers to a list built for another discipline.
        _model.resetQuantityPeriods();

        _prnAllotment.setQuantityPeriodID(null);
        _prnAllotment.setQuantityPeriod(null);
        _quantityPeriodSpinnerList.clear();
        _quantityPeriodSelected = NONE_SELECTED;
    }

    private void resetReasons()
    {
        _model.resetPRNReasons();

        _prnAllotment.setPRNReasonID(null);
        _prnAllotment.setPRNReason(null);
        _reasonSpinnerList.clear();
        _reasonSelected = NONE_SELECTED;
    }

    private void onQuantityPeriodSelected(final int itemIndex)
    {
        _quantityPeriodSelected = itemIndex;
        // The list is fetched with the same discipline and service line type that
        // populateQuantityPeriodSpinner used, so itemIndex lines up with the spinner's items.
        _prnAllotment.setQuantityPeriodID(_model.getQuantityPeriodsByDisciplineServiceLineType(
                                                                            _prnAllotment.getDisciplineID(),
                                                                            _pcstate.Episode.getServiceLineTypeID()
                                                                        ).get(itemIndex).getQuantityPeriodID());
        _prnAllotment.setQuantityPeriod(_model.getQuantityPeriodsByDisciplineServiceLineType(
                                                                     _prnAllotment.getDisciplineID(),
                                                                     _pcstate.Episode.getServiceLineTypeID()
                                                                 ).get(itemIndex).getDescription());
        // Dates are reset before the inputs are re-enabled. An episode period then shows the
        // episode dates in locked inputs, and any other period starts with both dates empty.
        setStartEndDates();
        enableStartEndDates();
    }

    private void onReasonSelected(final int itemIndex)
    {
        _reasonSelected = itemIndex;
        // Uses the same discipline and service line lookup as populateReasonSpinner, so the index
        // matches the reason spinner's items.
        _prnAllotment.setPRNReasonID(_model.getPRNReasonsByDisciplineServiceLineType(
                                                                     _prnAllotment.getDisciplineID(),
                                                                     _pcstate.Episode.getServiceLineTypeID()
                                                                 ).get(itemIndex).getPRNReasonID());
        _prnAllotment.setPRNReason(_model.getPRNReasonsByDisciplineServiceLineType(
                                                                     _prnAllotment.getDisciplineID(),
                                                                     _pcstate.Episode.getServiceLineTypeID()
                                                                 ).get(itemIndex).getDescription());
    }

    private void setStartEndDates()
    {
        // An episode period copies the calendar model's episode start and end. Any other period
        // clears both, and populateStartEndDates then shows the select-date prompt for each empty
        // date.
        if (_prnAllotment.getQuantityPeriodID() != null &&
            _prnAllotment.getQuantityPeriodID() == QuantityPeriodType.EPISODE.ID)
        {
            _prnAllotmentInfo.setStartDate(HDate.valueOf(_calendarModel.getEpisodeStartDate()));
            _prnAllotmentInfo.setEndDate(HDate.valueOf(_calendarModel.getEpisodeEndDate()));
        }
        else
        {
            _prnAllotmentInfo.setStartDate(null);
            _prnAllotmentInfo.setEndDate(null);
        }

        populateStartEndDates();
    }
}
