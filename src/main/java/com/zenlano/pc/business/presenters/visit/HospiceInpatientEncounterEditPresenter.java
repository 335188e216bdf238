package com.zenlano.pc.business.presenters.visit;

import com.zenlano.android.pc.db.query.DisciplinesQuery;
import com.zenlano.android.pc.db.query.HospiceInpatientEncountersQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.constants.Source;
import com.zenlano.pc.interfaces.lw.HospiceInpatientEncounters;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * This is the presenter class to support the UI implementation of the Hospice Inpatient Encounter
 * editor.  This presenter supports adding a new encounter or editing an existing encounter,
 * depending on the mode selected.
 */
public class HospiceInpatientEncounterEditPresenter extends PCBasePresenter
{
    /**
     * In edit mode this holds the object returned by clone() on the passed encounter. Changes are
     * made on it rather than on the caller's list entry, and are written only by save().
     */
    private HospiceInpatientEncounters _encounter;

    /**
     * These control IDs must match the IDs the editor view uses for its widgets.
     */
    public static final int HIEE_TITLE = 6;
    public static final int HIEE_DATE_BUTTON = 1;
    public static final int HIEE_START_BUTTON = 2;
    public static final int HIEE_MINUTES = 3;
    public static final int HIEE_BILLABLE = 4;
    public static final int HIEE_DETAILS = 5;
    public static final int HIEE_SAVE = 10;
    public static final int HIEE_CANCEL = 11;

    private List<String> _billableOptions;
    private int _detailsMaxLength;
    private final String TABLE_NAME = "HospiceInpatientEncounters";
    private final String COLUMN_NAME = "details";

    /*
     * Add/edit mode support
     */
    private boolean _editing = false;
    private final List<HospiceInpatientEncounters> _existingEncounters;
    /**
     * Two digits allow at most 99 to be typed. validated() still rejects anything above 30.
     */
    private int _durationMaxLength = 2;

    /**
     * This method is used to construct the presenter for adding a new encounter
     * @param pcState the PCState object that the presenter can use to access the state
     * @param existingEncounters the List of encounter objects that are already associated
     *        with the current patient's visit. This list is necessary so it can be checked for
     *        overlapping time issues.
     */
    public HospiceInpatientEncounterEditPresenter(PCState pcState, List<HospiceInpatientEncounters> existingEncounters)
    {
        super(pcState);

        if (existingEncounters == null)
        {
            throw new RuntimeException("existingEncounters cannot be null");
        }
        _existingEncounters = existingEncounters;

        commonConstruction(pcState, null);
    }

    /**
     * This method is used to construct the presenter with the intention of
     * editing an existing encounter.
     * @param pcState the PCState object that the presenter can use to access the state
     * @param existingEncounters the List of encounter objects that are already associated
     *          with the current patient's visit. This list is necessary so it can be checked for
     *          overlapping time issues.
     * @param encounter an encounter object to edit
     */
    public HospiceInpatientEncounterEditPresenter(PCState pcState,
                    List<HospiceInpatientEncounters> existingEncounters,
                    HospiceInpatientEncounters encounter)
    {
        super(pcState);

        if (encounter == null)
        {
            throw new RuntimeException("item cannot be null");
        }
        if (existingEncounters == null)
        {
            throw new RuntimeException("existingEncounters cannot be null");
        }
        _existingEncounters = existingEncounters;

        commonConstruction(pcState, encounter);
    }

    /**
     * Shared by both constructors. A null encounter means add mode and builds a new record for the
     * current visit.
     */
    private void commonConstruction(PCState pcState, HospiceInpatientEncounters encounter)
    {
        /*
         * Determine if we are editing an existing encounter item or adding a new one
         */
        if (encounter == null)
        {
            _editing = false;
            // The encounter date is the visit date with its time zeroed.
            final HDateTime visitDate = _pcstate.Visit.getVisitDate().setTimePartZero();
            // Start and end keep the current clock time but take the visit's date. They start out
            // equal, so the duration is 0 and the minutes field opens blank.
            final HDateTime date = new HDateTime().setDatePart(visitDate.getYear(), visitDate.getMonth(), visitDate.getDate());
            final HDateTime now = new HDateTime();
            final Source s = Source.Visit;
            final DisciplinesQuery dq = new DisciplinesQuery(_db);
            _encounter = new HospiceInpatientEncounters(
                            null, //rowid
                            Character.valueOf('Y'), //active
                            _pcstate.Visit.getCsvID(),
                            visitDate,
                            "", //details
                            date, //start time
                            date, //end time
                            _pcstate.Visit.getVisitStatus().Code,
                            _pcstate.Episode.getEpiID(), //episode id
                            s.SourceID,
                            now,
                            dq.getDisciplineIDfromCode(_pcstate.Visit.getDisciplineCode()), //disciplineid
                            _pcstate.Visit.getDisciplineCode() //disciplinecode
                            );
        }
        else
        {
            _editing = true;
            _encounter = (HospiceInpatientEncounters)encounter.clone();
        }

        /*
         * Set up the billable drop down options
         */
        _billableOptions = new ArrayList<String>(2);
        // The order is relied on: index 0 is "No" and index 1 is "Yes". populateBillable() and
        // onDropDownItemSelected() match these exact strings, ignoring case.
        _billableOptions.add("No");
        _billableOptions.add("Yes");

        /*
         * Determine the maximum length of some fields
         */
        _detailsMaxLength = BusinessApplication.getSchemaTableColumn(TABLE_NAME, COLUMN_NAME).getLength();
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);

        /*
         * Set the title if not editing
         */
        if (!_editing)
        {
            // Only the add title is set. In edit mode the view keeps its own title.
            _view.setText(HIEE_TITLE, "Add Hospice Inpatient Encounter");
        }

        /*
         * Populate the fields with DB data
         */
        HDateTime date = _encounter.getdate();
        _view.setText(HIEE_DATE_BUTTON, date == null ? "" : HDateTime.DateFormat_MDY.format(date));

        date = _encounter.getstarttime();
        _view.setText(HIEE_START_BUTTON, date == null ? "" : HDateTime.TimeFormat_HM_AMPM.format(date));

        _view.setMaxLength(HIEE_MINUTES, _durationMaxLength);
        long minutes = getDuration();
        // A zero or negative duration shows as an empty field, not "0".
        _view.setText(HIEE_MINUTES, minutes > 0 ? String.valueOf(minutes) : "");

        _view.setMaxLength(HIEE_DETAILS, _detailsMaxLength);
        String text = _encounter.getdetails();
        _view.setText(HIEE_DETAILS, text != null ? text : "");

        populateBillable();
    }

    private long getDuration()
    {
        if (_encounter.getstarttime() == null)
        {
            return 0;
        }
        else if (_encounter.getendtime() == null)
        {
            return 0;
        }
        else
        {
            // There are 60000 ms per minute, and integer division truncates. For example, 10:00:00
            // to 10:14:50 gives 14.
            return (_encounter.getendtime().getTime() - _encounter.getstarttime().getTime()) / 60000L;
        }
    }

    /**
     * Populates the "Billable" drop down list with the Yes/No options and sets the currently
     * selected value depending on the data.
     */
    private void populateBillable()
    {
        // encBillable is always "Yes" or "No", so the loop below always finds a match and -1 stays
        // only as the initial value.
        final String encBillable = Utilities.toBoolean(_encounter.getbillable())
                        ? "Yes"
                        : "No";
        int selectedIndex = -1;
        for (int i = 0; i < _billableOptions.size(); i++)
        {
            if (encBillable.equalsIgnoreCase(_billableOptions.get(i)))
            {
                selectedIndex = i;
                break;
            }
        }
        _view.setDropDownListItems(HIEE_BILLABLE, _billableOptions, selectedIndex, true);
    }

    @Override
    public void onSave()
    {
        if (validated())
        {
            save();
        }
    }

    @Override
    public void onDropDownItemSelected(int listBoxControl, int viewElement, String item, long index)
    {
        switch (viewElement)
        {
            case HIEE_BILLABLE:
                // Any item other than "Yes" stores 'N'.
                if (item.equalsIgnoreCase("YES"))
                {
                    _encounter.setbillable('Y');
                }
                else
                {
                    _encounter.setbillable('N');
                }
                break;

            default:
                super.onDropDownItemSelected(listBoxControl, viewElement, item, index);
        }
    }

    @Override
    public boolean onButtonPressed(int controlID)
    {
        switch (controlID)
        {
            case HIEE_SAVE:
                onSave();
                return true;

            case HIEE_CANCEL:
                onBackRequested();
                return true;
        }
        return super.onButtonPressed(controlID);
    }

    @Override
    protected IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        // Unsaved changes make the back action ask whether to leave, save or stay. An untouched
        // record leaves at once.
        if (_encounter.isDirty())
        {
            return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        }
        else
        {
            return IBasePresenter.CancelQueryBehavior.LEAVE;
        }
    }

    @Override
    public boolean onDateTimePressed(int controlid, boolean date)
    {
        switch (controlid)
        {
            case HIEE_DATE_BUTTON:
                final HDateTime visitDate = _pcstate.Visit.getVisitDate().setTimePartZero();
                // The picker is bounded from the visit date to one day after it.
                final HDateTime max = visitDate.add(Calendar.DAY_OF_MONTH, 1);
                final HDateTime visitPickedDate = _view.pickDate(_encounter.getdate(), visitDate, max);
                if (visitPickedDate != null)
                {
                    final HDateTime newDate = visitPickedDate.setTimePartZero();
                    _encounter.setdate(newDate);

                    // Start and end move to the new date but keep their clock times, so the
                    // duration is unchanged.
                    HDateTime start = _encounter.getstarttime();
                    start = start.setDatePart(newDate.getYear(), newDate.getMonth(), newDate.getDate());
                    _encounter.setstarttime(start);

                    HDateTime end = _encounter.getendtime();
                    end = end.setDatePart(newDate.getYear(), newDate.getMonth(), newDate.getDate());
                    _encounter.setendtime(end);

                    _view.setText(HIEE_DATE_BUTTON, HDateTime.DateFormat_MDY.format(newDate));
                }
                return true;

            case HIEE_START_BUTTON:
                // No bounds are passed, so any time of day can be picked.
                final HDateTime visitPickedTime = _view.pickTime(_encounter.getstarttime(), null, null);
                if (visitPickedTime != null)
                {
                    _encounter.setstarttime(visitPickedTime);

                    /*
                    * If a user picks a start time that is after the end time,
                    * then just change them both to the new time.
                    */
                    if (_encounter.getendtime().getTime() < visitPickedTime.getTime())
                    {
                        _encounter.setendtime(visitPickedTime);
                    }
                    updateMinutes();
                    _view.setText(HIEE_START_BUTTON, HDateTime.TimeFormat_HM_AMPM.format(visitPickedTime));
                }
                return true;
        }
        return super.onDateTimePressed(controlid, date);
    }

    /**
     * Updates the minutes field based on the start/end times. This is usually
     * called when the date/times get changed.
     */
    private void updateMinutes()
    {
        final long minutes = getDuration();
        // The field is only rewritten for a positive duration. Otherwise the old text stays, and
        // validated() later recomputes the end from that text.
        if (minutes > 0)
        {
            _view.setText(HIEE_MINUTES, String.valueOf(minutes));
        }
    }

    @Override
    public boolean onTextEditChanged(int viewElement, String newValue)
    {
        switch (viewElement)
        {
            case HIEE_MINUTES:
                int minutes = 0;
                if (newValue.length() > 0)
                {
                    try
                    {
                        minutes = Integer.valueOf(newValue);
                    }
                    catch (NumberFormatException e)
                    {
                        minutes = 0;
                    }
                    // A negative entry is treated as 0, which makes the end equal to the start.
                    if (minutes < 0) //user entered a negative number
                    {
                        minutes = 0;
                    }
                }
                final long endDate = _encounter.getstarttime().getTime();
                // For example, 15 minutes gives the start plus 900000 ms.
                final long end = endDate + (minutes * 60000L);
                _encounter.setendtime(new HDateTime(end));
                return true;

            case HIEE_DETAILS:
                _encounter.setdetails(newValue);
                return true;
        }
        return super.onTextEditChanged(viewElement, newValue);
    }

    /**
     * Saves the HospiceInpatientEncounters object to the database
     */
    private void save()
    {
        HospiceInpatientEncountersQuery.saveLW(_db, _encounter);
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        closeView();
    }

    /**
     * Performs the necessary validation on the UI controls.
     * @return true when all of the fields are valid and false if there was a validation problem.
     */
    private boolean validated()
    {
        if (_encounter.getdate() == null)
        {
            _view.showMessageBox(ResourceString.patientencounters_get_date.toString(), IBaseView.IconType.ERROR);
            return false;
        }

        if (_encounter.getstarttime() == null)
        {
            _view.showMessageBox(ResourceString.patientencounters_get_start_time.toString(), IBaseView.IconType.ERROR);
            return false;
        }

        /*
         * Validate that the duration is within a certain range
         */
        final String durationText = _view.getEditText(HIEE_MINUTES);
        if (Utilities.isNullOrEmpty(durationText))
        {
            _view.showMessageBox(ResourceString.patientencounters_get_duration.toString(), IBaseView.IconType.ERROR);
            return false;
        }

        final long duration = Long.valueOf(durationText);
        // Accepted range is 1 to 30 minutes inclusive.
        if (duration <= 0)
        {
            _view.showMessageBox(ResourceString.patientencounters_alt_min_duration.toString(), IBaseView.IconType.ERROR);
            return false;
        }
        if (duration > 30)
        {
            _view.showMessageBox(ResourceString.patientencounters_max_duration.toString(), IBaseView.IconType.ERROR);
            return false;
        }
        final long endDate = _encounter.getstarttime().getTime();
        // The end is rebuilt from the start and the validated duration before the overlap check,
        // so the check sees what will be saved.
        _encounter.setendtime(new HDateTime(endDate + (duration * 60000L)));

        if (isTimeOverlap())
        {
            _view.showMessageBox(ResourceString.patientencounters_overlap.toString(), IBaseView.IconType.ERROR);
            return false;
        }

        if (Utilities.isNullOrEmpty(_encounter.getbillable()))
        {
            _view.showMessageBox(ResourceString.patientencounters_billable.toString(), IBaseView.IconType.ERROR);
            return false;
        }

        /*
         * Validate that the Details UI isn't empty
         */
        String text = _view.getEditText(HIEE_DETAILS);
        // Trimming happens before the empty check, so details made only of whitespace are
        // rejected. The trimmed text is what gets saved.
        if (text != null && text.length() > 0)
        {
            text = text.trim();
        }
        _encounter.setdetails(text);
        if (Utilities.isNullOrEmpty(_encounter.getdetails()))
        {
            _view.showMessageBox(ResourceString.patientencounters_details.toString(), IBaseView.IconType.ERROR);
            return false;
        }

        return true;
    }

    /**
     * This method returns true when the currently selected date/time for the encounter is overlapping
     * with the date and times of the List of existing encounter objects.
     * @return true if overlap and false if no overlap in time
     */
    private boolean isTimeOverlap()
    {
        boolean isOverlap = false;

        // The constructors reject null, so an empty list, meaning no other encounters, is the
        // usual early exit here.
        if (_existingEncounters == null ||
            _existingEncounters.size() == 0)
        {
            return isOverlap;
        }

        for (HospiceInpatientEncounters encounter : _existingEncounters)
        {
            // When editing, the stored copy of this same record (same ROWID) is skipped so it is
            // not counted as overlapping itself.
            if (_editing && (encounter.getROWID().equals(_encounter.getROWID())))
            {
                continue;
            }

            if (isTimeOverlap(_encounter, encounter))
            {
                isOverlap = true;
                break;
            }
        }

        return isOverlap;
    }

    /**
     * This method returns true when two encounter objects overlap with their date/time
     * @param ped1 the first object to check
     * @param ped2 the second object to check
     * @return true if overlap and false if no overlap in time
     */
    private boolean isTimeOverlap(HospiceInpatientEncounters ped1, HospiceInpatientEncounters ped2)
    {
        // Times are rebuilt with seconds and milliseconds dropped, so
        // the comparison works in whole minutes. The intervals count as overlapping when start1 <
        // end2 and end1 > start2. For example, 10:00–10:15 against 10:10–10:30 overlaps.
        final HDateTime start1 = ped1.getdate().setTimePart(ped1.getstarttime().getHours(),
                                                            ped1.getstarttime().getMinutes(),
                                                            0, 0); //zero seconds and millis
        final HDateTime end1 = ped1.getendtime().setTimePart(ped1.getendtime().getHours(),
                                                          ped1.getendtime().getMinutes(),
                                                          0, 0); //zero seconds and millis

        final HDateTime start2 = ped2.getdate().setTimePart(ped2.getstarttime().getHours(),
                                                            ped2.getstarttime().getMinutes(),
                                                            0, 0); //zero seconds and millis
        final HDateTime end2 = ped2.getendtime().setTimePart(ped2.getendtime().getHours(),
                                                          ped2.getendtime().getMinutes(),
                                                          0, 0); //zero seconds and millis

        // One encounter ending exactly when another starts is not an overlap.
        return (!(start1.compareTo(end2) >= 0 || end1.compareTo(start2) <= 0));
    }
}
