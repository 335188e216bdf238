/*
 * Edits one PatientEncounters row held in _encounter: a new row built with the next free id and
 * today's date, or a clone of a row from the list. The view's pickers and text fields write
 * straight into that row, and the end time is always kept as start plus the typed minutes, so the
 * duration is never stored on its own. Save and QI reporting both run validate, trim the details
 * and write the row through PatientEncountersQuery.saveLW. QI reporting then sets the PCState
 * encounter so the QI screen records under this id, and childFinished clears it when that screen
 * returns.
 */
package com.zenlano.pc.business.presenters.nonvisit;

import com.zenlano.android.pc.db.query.PatientEncountersQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IQuery;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.NonVisitLayout;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.patientmeds.HazardousDrugsDataSource;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.QIReportingPresenter;
import com.zenlano.pc.constants.Source;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.PatientEncounters;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds or edits a patient encounter outside a visit: date, start time, duration, billable and
 * details. An encounter may not overlap another one of the episode.
 */
public class NonVisitPatientEncounterEditPresenter extends PCBasePresenter
{
    /**
     * Control ids shared with the view; each event names the control it came from with one of
     * these.
     */
    public static final int NVPEE_DATE_BUTTON = 1;
    public static final int NVPEE_START_BUTTON = 2;
    public static final int NVPEE_MINUTES = 3;
    public static final int NVPEE_BILLABLE = 4;
    public static final int NVPEE_DETAILS = 5;
    public static final int NVPEE_TITLE = 6;
    public static final int NVPEE_QI_REPORTING_BUTTON = 7;
    public static final int NVPEE_SAVE = 10;
    public static final int NVPEE_CANCEL = 11;

    /**
     * Three digits, so at most 999 minutes can be typed.
     */
    private static final int MAX_DURATION_LENGTH = 3;
    /**
     * Drop-down entries for billable; their order, No then Yes, gives the indexes 0 and 1 used in
     * onCreated.
     */
    private static final String YES = "Yes";
    private static final String NO = "No";

    /**
     * Other encounters of the episode, read by isTimeOverlap only.
     */
    private final List<PatientEncounters> _existingEncounters;
    private final PatientEncounters _encounter;
    /**
     * Chooses only the title; both modes validate and save the same way.
     */
    private final boolean _editing;

    //----------------------------------------------------------------------------------------------
    // Construction
    //----------------------------------------------------------------------------------------------

    public NonVisitPatientEncounterEditPresenter(PCState pcState, List<PatientEncounters> existingEncounters)
    {
        super(pcState);

        _existingEncounters = existingEncounters;
        _editing = false;

        // Start and end are both now, so a new encounter opens with a zero duration, and validate
        // refuses it until minutes are typed; the date is today with its time part zeroed.
        final HDateTime now = new HDateTime();
        final HDateTime today = now.setTimePartZero();
        _encounter = new PatientEncounters(null, getNextEncounterID(), _pcstate.Episode.getEpiID(), today, now, now,
                                           null, "", Source.Encounter.SourceID, now, _pcstate.Agent.getDisciplineId(),
                                           _pcstate.Agent.getAgentNameWithSignatureTitle(), TransactionType.Add.Code,
                                           _pcstate.Agent.getDisciplineCode(), _pcstate.Agent.getAgentNameWithSignatureTitle(), 'N');
    }

    public NonVisitPatientEncounterEditPresenter(PCState pcState, List<PatientEncounters> existingEncounters, PatientEncounters encounter)
    {
        super(pcState);

        _existingEncounters = existingEncounters;
        _editing = true;
        _encounter = (PatientEncounters) encounter.clone(); // the list's row stays as it is until a Save reloads it
    }

    private int getNextEncounterID()
    {
        // Takes the largest encounterid in the table plus one, or 1 when the table is empty and
        // MAX gives null; for example, ids 4 and 7 give 8.
        IQuery query = _db.createQuery("SELECT MAX(encounterid) FROM PatientEncounters");
        Integer max = _db.execIntScalar(query);
        return max == null ? 1 : max + 1;
    }

    //----------------------------------------------------------------------------------------------
    // View events
    //----------------------------------------------------------------------------------------------

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);

        _view.setText(NVPEE_TITLE, _editing ? "Edit Patient Encounter" : "Add Patient Encounter");
        _view.setText(NVPEE_DATE_BUTTON, _encounter.getdate() == null ? "" : HDateTime.DateFormat_MDY.format(_encounter.getdate()));
        _view.setText(NVPEE_START_BUTTON, _encounter.getstarttime() == null ? "" : HDateTime.TimeFormat_HM_AMPM.format(_encounter.getstarttime()));

        _view.setMaxLength(NVPEE_MINUTES, MAX_DURATION_LENGTH);
        // Derived from start and end; a zero duration shows an empty field rather than 0.
        final long minutes = getDuration();
        _view.setText(NVPEE_MINUTES, minutes > 0 ? String.valueOf(minutes) : "");

        // Caps the details at the schema length of the column, so the saved text fits the table.
        _view.setMaxLength(NVPEE_DETAILS, BusinessApplication.getSchemaTableColumn("PatientEncounters", "details").getLength());
        _view.setText(NVPEE_DETAILS, _encounter.getdetails() == null ? "" : _encounter.getdetails());

        final List<String> billable = new ArrayList<String>(2);
        billable.add(NO);
        billable.add(YES);
        // With no value yet, nothing is selected (-1); a true value selects Yes (1), and anything
        // else selects No (0).
        final int selected = _encounter.getbillable() == null ? -1 : (Utilities.toBoolean(_encounter.getbillable()) ? 1 : 0);
        _view.setDropDownListItems(NVPEE_BILLABLE, billable, selected, true);
    }

    @Override
    public boolean onButtonPressed(int controlID)
    {
        switch (controlID)
        {
            case NVPEE_SAVE:
                onSave();
                return true;

            case NVPEE_CANCEL:
                onBackRequested();
                return true;

            case NVPEE_QI_REPORTING_BUTTON:
                onQIReporting();
                return true;
        }
        // Any other control goes to the base presenter.
        return super.onButtonPressed(controlID);
    }

    /**
     * Saves the encounter and opens QI reporting for it: the QI items recorded there carry the
     * encounter's id (Source.Encounter) until QI reporting closes.
     */
    private void onQIReporting()
    {
        // Runs the same checks, trim and write as onSave, but keeps this screen open; the Save
        // result code is set here because the row is already stored.
        final ResourceString problem = validate();
        if (problem != null)
        {
            _view.showMessageBox(problem.toString(), IBaseView.IconType.ERROR);
            return;
        }

        _encounter.setdetails(_encounter.getdetails().trim());
        PatientEncountersQuery.saveLW(_db, _encounter);
        _resultCode = BasePresenter.ResultCodes.Save.Code;

        // Sets the PCState encounter id and date that QI screens read;
        // AllergiesListPresenter.addItemData, for one, copies this id into the rows it creates.
        _pcstate.Encounter.set(_encounter.getencounterid());
        _pcstate.Encounter.setDate(_encounter.getdate());
        final HazardousDrugsModel hazardousDrugs = new HazardousDrugsModel(new HazardousDrugsDataSource(getDataSource(), _pcstate.Patient.getPatientID()));
        _view.startView(ViewTypes.QIReporting, new QIReportingPresenter(_pcstate, "QI Reporting",
                NonVisitLayout.getNonVisitActions(_pcstate, NonVisitLayout.NonVisitFormat.QI_REPORTING), Source.Encounter, hazardousDrugs));
    }

    @Override
    public void childFinished(IBasePresenter presenter)
    {
        // Clears the encounter set in onQIReporting once QI reporting returns, so it no longer
        // applies to later screens.
        if (presenter instanceof QIReportingPresenter)
            _pcstate.Encounter.clear();
        super.childFinished(presenter);
    }

    @Override
    public void onDropDownItemSelected(int listBoxControl, int viewElement, String item, long index)
    {
        if (viewElement == NVPEE_BILLABLE)
        {
            // Stores 'Y' only for the Yes entry, compared case-insensitively; any other item
            // stores 'N'.
            _encounter.setbillable(YES.equalsIgnoreCase(item) ? 'Y' : 'N');
            return;
        }
        super.onDropDownItemSelected(listBoxControl, viewElement, item, index);
    }

    @Override
    public boolean onDateTimePressed(int controlid, boolean date)
    {
        switch (controlid)
        {
            case NVPEE_DATE_BUTTON:
                // A null result means nothing was picked, and the row is left as it was.
                final HDateTime picked = _view.pickDate(_encounter.getdate(), null, new HDateTime());
                if (picked != null)
                {
                    // The date is kept at midnight. Start and end move onto the new day with their
                    // times of day unchanged, so 14:00–14:45 stays 14:00–14:45 on the new date.
                    final HDateTime newDate = picked.setTimePartZero();
                    _encounter.setdate(newDate);
                    _encounter.setstarttime(_encounter.getstarttime().setDatePart(newDate.getYear(), newDate.getMonth(), newDate.getDate()));
                    _encounter.setendtime(_encounter.getendtime().setDatePart(newDate.getYear(), newDate.getMonth(), newDate.getDate()));
                    _view.setText(NVPEE_DATE_BUTTON, HDateTime.DateFormat_MDY.format(newDate));
                }
                return true;

            case NVPEE_START_BUTTON:
                final HDateTime time = _view.pickTime(_encounter.getstarttime(), null, null);
                if (time != null)
                {
                    // The duration is read before the start changes, and the end is rebuilt as the
                    // new start plus those minutes. For example, 10:00–10:45 becomes 13:00–13:45
                    // after picking 13:00. Reading it afterwards would measure from the new start
                    // to the old end.
                    final long minutes = getDuration();
                    _encounter.setstarttime(time);
                    _encounter.setendtime(new HDateTime(time.getTime() + minutes * 60000L));
                    _view.setText(NVPEE_START_BUTTON, HDateTime.TimeFormat_HM_AMPM.format(time));
                }
                return true;
        }
        return super.onDateTimePressed(controlid, date);
    }

    @Override
    public boolean onTextEditChanged(int viewElement, String newValue)
    {
        switch (viewElement)
        {
            case NVPEE_MINUTES:
                // Empty text counts as 0, and a negative number is raised to 0. The end becomes
                // start plus that many minutes, so "45" puts the end 2,700,000 ms after the start;
                // the typed value lives only in the end time.
                final long minutes = Math.max(0, Utilities.isNullOrEmpty(newValue) ? 0 : Long.parseLong(newValue));
                _encounter.setendtime(new HDateTime(_encounter.getstarttime().getTime() + minutes * 60000L));
                return true;

            case NVPEE_DETAILS:
                // Stored untrimmed; Save and QI reporting trim it before writing.
                _encounter.setdetails(newValue);
                return true;
        }
        return super.onTextEditChanged(viewElement, newValue);
    }

    @Override
    protected IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        // Unsaved changes in the row make leaving ask first; otherwise leaving needs no question.
        return _encounter.isDirty() ? IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY
                                    : IBasePresenter.CancelQueryBehavior.LEAVE;
    }

    //----------------------------------------------------------------------------------------------
    // Save
    //----------------------------------------------------------------------------------------------

    @Override
    public void onSave()
    {
        final ResourceString problem = validate();
        if (problem != null)
        {
            _view.showMessageBox(problem.toString(), IBaseView.IconType.ERROR);
            return;
        }

        // validate has already refused null or blank details, so there is always text to trim
        // here.
        _encounter.setdetails(_encounter.getdetails().trim());
        PatientEncountersQuery.saveLW(_db, _encounter);
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        // The screen closes only after a successful write; a failed check keeps it open behind the
        // message.
        closeView();
    }

    /**
     * @return the message of the first failed check, or null when the encounter can be saved
     */
    ResourceString validate()
    {
        // The checks run in this order, and the first failure wins. The duration check also
        // guarantees that start and end are both set, because getDuration returns 0 when either is
        // null, so isTimeOverlap can read both times.
        if (_encounter.getdate() == null)
            return ResourceString.patientencounters_get_date;
        if (_encounter.getstarttime() == null)
            return ResourceString.patientencounters_get_start_time;
        if (getDuration() <= 0)
            return ResourceString.patientencounters_get_duration;
        if (isTimeOverlap())
            return ResourceString.patientencounters_overlap;
        if (_encounter.getbillable() == null)
            return ResourceString.patientencounters_billable;
        // Details made only of spaces count as empty.
        if (Utilities.isNullOrEmpty(_encounter.getdetails()) || _encounter.getdetails().trim().isEmpty())
            return ResourceString.patientencounters_details;
        return null;
    }

    private long getDuration()
    {
        if (_encounter.getstarttime() == null || _encounter.getendtime() == null)
            return 0;

        // Whole minutes, rounded toward zero: a 90-second span gives 1, and an end before the
        // start gives a negative count, which validate refuses.
        return (_encounter.getendtime().getTime() - _encounter.getstarttime().getTime()) / 60000L;
    }

    /**
     * True when the encounter's time shares any minute with another encounter of the list; the
     * encounter being edited is skipped. Touching ends do not overlap.
     */
    private boolean isTimeOverlap()
    {
        final long start = _encounter.getstarttime().getTime();
        final long end = _encounter.getendtime().getTime();

        for (PatientEncounters other : _existingEncounters)
        {
            // The edited row is a clone, so the identity test misses it and the id match is what
            // skips it. Rows missing either time are ignored.
            if (other == _encounter || other.getstarttime() == null || other.getendtime() == null
                || (_encounter.getencounterid() != null && _encounter.getencounterid().equals(other.getencounterid())))
                continue;

            // For example, 9:00–9:30 against 9:15–10:00 gives 9:00 < 10:00 and 9:30 > 9:15, so the
            // two overlap.
            if (start < other.getendtime().getTime() && end > other.getstarttime().getTime())
                return true;
        }
        return false;
    }
}
