/*
 * Drives the screen for adding or editing one non-visit time entry, keeping the view's drop-downs,
 * labels and buttons in step with a NonVisitTimeEditModel that holds the entry. The drop-downs
 * cascade from service line to branch to time type to quantity: each level reads the value the
 * level before it stored in the model, so they are refilled in that order on creation and after
 * every change. Time type changes also reset start/end times, travel and destination fields, and
 * may first ask the user to confirm. Child views for mileage info and details text return their
 * results through childFinished. Saving validates through the model, checks overlaps against the
 * supplied list and closes with the Save result code.
 */
package com.zenlano.pc.business.presenters.nonvisit;

import com.zenlano.android.pc.datasource.NonVisitTimeDataSource;
import com.zenlano.android.pc.db.query.NonVisitTimeQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ValidationHelper;
import com.zenlano.core.EqualsUtil;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IColumnInfo;
import com.zenlano.interfaces.IMapAPI;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.PCTextEntryPresenter;
import com.zenlano.pc.business.timetrackers.OverlapHelper;
import com.zenlano.pc.constants.MileagePayMethods;
import com.zenlano.pc.constants.NonVisitDestinationType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.NonVisitTime;
import com.zenlano.pc.interfaces.lw.NonvisitTimeTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Enter Non-Visit Time
 */
public class NonVisitTimeEditPresenter extends PCBasePresenter{

    /**
     * Compared case-insensitively with the chosen type's description in onTimeTypeChanged; a match
     * gives the time the agent's default mileage pay method even when the type has no destination.
     */
    private static final  String CALCULATED_MILEAGE_ADJUSTMENT = "calculated mileage adjustment";
    /**
     * Control ids passed to the view in setText, setEnabled and setDropDownListItems, and received
     * back in onDropDownItemSelected and onButtonPressed; each id must stay unique, and the values
     * do not follow screen order.
     */
    public static final int NONVISIT_TIME_ITEM_SERVICELINE = 0;
    public static final int NONVISIT_TIME_ITEM_BRANCH = 1;
    public static final int NONVISIT_TIME_ITEM_TYPES = 11;
    public static final int NONVISIT_TIME_ITEM_QUANTITY = 9;
    public static final int NONVISIT_TIME_ITEM_TRAVELINFO_TEXT = 6;
    public static final int NONVISIT_TIME_ITEM_DETAILS_TEXT = 8;
    public static final int NONVISIT_TIME_ITEM_DETAILS_BUTTON = 7;
    public static final int NONVISIT_TIME_ITEM_TRAVELINFO_BUTTON = 3;

    public static final int NONVISIT_TIME_ITEM_TRAVELINFO_DATE = 10;
    public static final int NONVISIT_TIME_ITEM_TRAVELINFO_START = 4;
    public static final int NONVISIT_TIME_ITEM_TRAVELINFO_END = 5;

    public static final int NONVISIT_TIME_ITEM_START_EDIT = 14;
    public static final int NONVISIT_TIME_ITEM_END_EDIT = 15;
    public static final int NONVISIT_TIME_ITEM_DATE_EDIT = 13;

    public static final int NONVISIT_TIME_ITEM_BUTTON_LAYOUT = 12;
    public static final int NONVISIT_TIME_ITEM_TRAVELINFO = 2;

    /**
     * Cancel and Save use ids 101 and 100, outside the 0 to 16 range of the field controls.
     */
    public static final int NONVISIT_TIME_ITEM_CANCEL = 101;

    public static final int NONVISIT_TIME_ITEM_SAVE = 100;

    public static final int NONVISIT_TIME_ITEM_MAP = 16;


    /**
     * Chooses the overlap-check sequence in onSave: for a new entry the time list is handed to the
     * model before checking, and in edit mode only after a failed check.
     */
    private final boolean _editMode;
    /**
     * Filled once from the model's service line names; its positions match the drop-down
     * positions, so the selected name is what onServiceLineChange maps back to an id.
     */
    private final List<String> _serviceLineDropDownList = new ArrayList<String>();
    /**
     * Set only by the list-taking constructor and handed to the model in onSave; with the other
     * constructor it stays null.
     */
    private List<NonVisitTime> _timeList;
    private NonVisitTimeEditModel _model;


    /**
     * Rejects a null time after the base constructor runs, then gives the model a clone of it with
     * both model flags false.
     */
    public NonVisitTimeEditPresenter(PCState pcstate, NonVisitTime newnonvisittime, OverlapHelper overlapHelper, boolean editMode)
    {
        super(pcstate);
        _editMode = editMode;
        if(newnonvisittime == null) throw new NullPointerException("time is null at NonVisitTimeEditPresenter");

        final NonVisitTime newTime = (NonVisitTime) newnonvisittime.clone();

        _model = new NonVisitTimeEditModel(_pcstate, new NonVisitTimeDataSource(this.getDataSource()), newTime, false, false, overlapHelper);
    }

    /**
     * Passes the given time to the model without cloning, with both model flags true, and keeps
     * the list used for overlap checks on save.
     */
    public NonVisitTimeEditPresenter(PCState pcstate, NonVisitTime nonvisittime, List<NonVisitTime> timeList, OverlapHelper overlapHelper, boolean editMode)
    {
        super(pcstate);
        _timeList = timeList;
        _editMode = editMode;
        _model = new NonVisitTimeEditModel(_pcstate, new NonVisitTimeDataSource(this.getDataSource()), nonvisittime, true, true, overlapHelper);
    }

    private void populateServiceLines()
    {
        // The name list is built only on the first call; later calls reuse it and only recompute
        // the selection.
        if (_serviceLineDropDownList.isEmpty())
        {
            for (Map.Entry<Integer, String> entry : _model.getServiceLineStrings().entrySet())
            {
                String name = entry.getValue();
                _serviceLineDropDownList.add(name);
            }
        }

        // Selection is found by name: the current service line id is turned into its display
        // string and looked up, staying -1 when there is no id or no match.
        int selectedPosition = -1;
        if (_model.getTime().getservicelineid() != null)
            selectedPosition = _serviceLineDropDownList.indexOf(_model.getNonVisitTimeServiceLineString(_model.getTime().getservicelineid()));

        // A single choice is preselected in the view, e.g. a list of one name with no stored id
        // shows position 0; the model's service line id is not set here.
        if (selectedPosition == -1 && _serviceLineDropDownList.size() == 1)
        {
            selectedPosition = 0;
        }
        _view.setDropDownListItems(NONVISIT_TIME_ITEM_SERVICELINE, _serviceLineDropDownList, selectedPosition, true);
    }


    private void populateTravelInfo(){
        _view.setText(NONVISIT_TIME_ITEM_TRAVELINFO_TEXT, _model.getTravelInfo());
    }

    private void populateDetailsInfo(){
        // A null description is shown as an empty string.
        String sDetails = (_model.getTime().getdescription() == null ? "" : _model.getTime().getdescription());
        _view.setText(NONVISIT_TIME_ITEM_DETAILS_TEXT, sDetails);
    }

    /**
     * Fills the quantity list only when the chosen type is paid by quantity; otherwise the
     * quantity is cleared and the list disabled.
     */
    private void populateQuantitySpinner()
    {
        final NonvisitTimeTypes type = _model.getTimeType();

        if (type != null && Utilities.toBoolean(type.getispaybyqty()))
        {
            List<String> qtyStrings = new ArrayList<String>();
            double qtyPrevious = 0;
            int selectedIndex = -1;
            // Example: min 0.5, max 2.0, increment 0.5 gives steps 3.0 and four entries 0.50,
            // 1.00, 1.50, 2.00; steps of 2.9999999 rounds to 3 by the threshold test, while steps
            // of 2.5 truncates to 2, giving three entries that stop below max.
            final double steps = (type.getmaxqty() - type.getminqty()) / type.getqtyincrement();
            int numberOfQtys = (EqualsUtil.areEqualByThreshold(steps, Math.round(steps)) ? (int) Math.round(steps) : (int) steps) + 1;
            for (int i = 0; i < numberOfQtys; i++)
            {
                final double qty = type.getminqty() + i* type.getqtyincrement();
                // A value equal to the previous one within the threshold is not added again.
                if (i == 0 || !EqualsUtil.areEqualByThreshold(qtyPrevious, qty))
                {
                    // Locale.US keeps "." as the decimal separator on every device, matching the
                    // text parsed back here and in onDropDownItemSelected.
                    String qtyString = String.format(Locale.US, "%1.2f", qty);
                    qtyStrings.add(qtyString);
                    if (_model.getTime().getQuantity() != null && EqualsUtil.areEqualByThreshold(_model.getTime().getQuantity(), qty))
                    {
                        selectedIndex = i;
                    }
                }
                qtyPrevious = qty;
            }

            // With no entries the quantity is nulled so the model never keeps a value that is not
            // listed.
            if(qtyStrings.isEmpty())
            {
                _model.getTime().setQuantity(null);
            }
            else
            {
                // A single entry is preselected, and the stored quantity is then parsed back from
                // its two-decimal text, e.g. 0.333 becomes "0.33" and 0.33, so the model matches
                // what is shown.
                if (selectedIndex == -1 && qtyStrings.size() == 1)
                {
                    selectedIndex = 0;
                }
                if (selectedIndex >= 0)
                {
                    _model.getTime().setQuantity(Utilities.parseDouble(qtyStrings.get(selectedIndex)));
                }
                else
                    _model.getTime().setQuantity(null);
            }

            // Always set the view
            _view.setDropDownListItems(NONVISIT_TIME_ITEM_QUANTITY, qtyStrings, selectedIndex, true);
            enableDropDown(NONVISIT_TIME_ITEM_QUANTITY, true);
        }
        else
        {
            clearQuantity();
        }
    }

    /**
     * Nulls the quantity and shows an empty, disabled list; used when no type is chosen or the
     * type is not paid by quantity.
     */
    private void clearQuantity()
    {
        Logger.info(logTag(), "Clearing Quantity");
        _model.getTime().setQuantity(null);
        List<String> blank = new ArrayList<String>();

        _view.setDropDownListItems(NONVISIT_TIME_ITEM_QUANTITY, blank, -1, false);
        enableDropDown(NONVISIT_TIME_ITEM_QUANTITY, false);
    }

    /**
     * Without a service line the branch list is only disabled and its current items are left as
     * they are.
     */
    private void populateBranchesSpinner()
    {
        if (_model.getTime().getservicelineid() == null)
        {
            // No service line selected, disable the branch list
            enableDropDown(NONVISIT_TIME_ITEM_BRANCH, false);

        }
        else
        {
            final List<String> branches = _model.getServiceLineBranches();
            // The stored branch code is matched against the service line's branches, then replaced
            // by the matched entry or set to null, so the model never keeps a branch that is not
            // in the list.
            final int activeIndex = Utilities.findListIndex(branches, _model.getTime().getbranchcode(), true);

            if (activeIndex > -1)
            {
                _model.getTime().setbranchcode(branches.get(activeIndex));
            }
            else {
                _model.getTime().setbranchcode(null);
            }

            _view.setDropDownListItems(NONVISIT_TIME_ITEM_BRANCH, branches, activeIndex, true);

            enableDropDown(NONVISIT_TIME_ITEM_BRANCH, true);
        }
    }

    /**
     * The types list is always filled; without a branch code it is shown with no selection and
     * disabled, and the model's type is cleared.
     */
    private void populateTypesSpinner()
    {
        final List<NonvisitTimeTypes> types = _model.getTimeTypes();

        if (_model.getTime().getbranchcode() == null)
        {
            // No branch, show the types without a selection and disable the list

            clearTypes();

            _view.setDropDownListItems(NONVISIT_TIME_ITEM_TYPES, Utilities.toStringList(types), -1, true);

            enableDropDown(NONVISIT_TIME_ITEM_TYPES, false);
        }
        else
        {
            // A matched type rewrites the time's type id from the list entry; no match clears the
            // model's type so later steps see no type.
            final int activeIndex = Utilities.findListIndex(types, _model.getTimeType(), true);
            if (activeIndex > -1)
            {
                NonvisitTimeTypes field = types.get(activeIndex);
                _model.getTime().settypeid(field.getid());
            }
            else
            {
                _model.setTimeType(null);
            }
            _view.setDropDownListItems(NONVISIT_TIME_ITEM_TYPES, Utilities.toStringList(types), activeIndex, true);

            enableDropDown(NONVISIT_TIME_ITEM_TYPES, true);
        }
    }

    private void clearTypes()
    {
        _model.setTimeType(null);
    }

    private void enableDropDown(int controlId, boolean enable)
    {
        _view.setEnabled(controlId, enable);
    }

    /**
     * Fills the drop downs, travel info, start/end time and details when the view is created.
     *
     * @param view IBaseView
     */
    @Override
    public void onCreated(IBaseView view)
    {
        // Order matters: branches read the service line id, types read the branch code left by the
        // branch step, and quantity reads the type left by the type step.
        populateServiceLines();
        populateBranchesSpinner();
        populateTypesSpinner();
        populateQuantitySpinner();

        // A null facility id is turned into "" because updateTravelInfo calls isEmpty() on it for
        // branch-office destinations.
        if(getTime().getfacilityID() == null)
        {
            getTime().setfacilityID("");
        }

        // false keeps the facility type already stored on the time instead of taking it from the
        // time type.
        updateTravelInfo(false);
        updateStartEndTime();
        populateDetailsInfo();
    }


    /**
     * We need to prompt the user if they have made changes
     *
     * @return IBasePresenter.CancelQueryBehavior
     */
    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        // Unsaved changes on the time make cancel ask to leave, save or stay; otherwise the screen
        // just leaves.
        if (_model.getTime().isDirty())
        {
            return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        }

        return IBasePresenter.CancelQueryBehavior.LEAVE;
    }


    /**
     * Selection from the Spinner changes
     *
     * @param position int
     * @param controlId int
     * @param value String
     * @param id long
     */
    @Override
    public void onDropDownItemSelected(int position, int controlId, String value, long id)
    {
        switch (controlId)
        {
            case NONVISIT_TIME_ITEM_BRANCH:
                // The branch code is stored before onBranchChange so the types refill sees the new
                // branch.
                _model.getTime().setbranchcode(value);
                onBranchChange();
                break;

            case NONVISIT_TIME_ITEM_SERVICELINE:
                onServiceLineChange(value);
                break;

            case NONVISIT_TIME_ITEM_TYPES:
                onTimeTypeChanged(position);
                break;

            case NONVISIT_TIME_ITEM_QUANTITY:
                // Text that does not parse as a number is logged and ignored, leaving the previous
                // quantity in the model.
                final Double dValue = Utilities.parseDouble(value);
                if (dValue == null)
                {
                    Logger.warning(logTag(), "Invalid Double for Quantity - \"" + value + "\"");
                }
                else
                {
                    _model.getTime().setQuantity(dValue);
                }
                break;

        }
        // The base presenter is told of every selection after the local handling.
        super.onDropDownItemSelected(position, controlId, value, id);
    }

    private void onTimeTypeChanged(int position) {
        // The position indexes the model's types list, the same list populateTypesSpinner gave the
        // view.
        final NonvisitTimeTypes chosenType = _model.getTimeTypes().get(position);
        // If the user aborts the warning, the drop-down has already been reset to the previous
        // type and nothing in the model changes.
        final boolean wasCancelled = checkAndNotifyNoTravel(chosenType);

        if (wasCancelled)
                return;

        _model.setTimeType(chosenType);

        // Use the default mileage pay method when the time type has a destination
        // or is a calculated mileage adjustment
        if ((_model.getTimeType().getdroveToTypeId() != null
                && _model.getTimeType().getdroveToTypeId().intValue() != NonVisitDestinationType.NOT_APPLICABLE.Code)
                || (chosenType != null && chosenType.getdescription().toLowerCase().equalsIgnoreCase(CALCULATED_MILEAGE_ADJUSTMENT)))
        {
            getTime().setmileagepaymethod(_pcstate.Agent.getDefaultMileagePayMethod());
        }
        // Otherwise set the pay method to NA.
        else
        {
            getTime().setmileagepaymethod(MileagePayMethods.NotApplicable.Code);
        }

        // Destination fields are cleared because the new type may point at a different
        // destination.
        getTime().setfacilityID("");
        getTime().setfacilityname("");
        getTime().setstreet(null);
        getTime().setcity(null);
        getTime().setstate(null);
        getTime().setzip(null);

        // Quantity, times and travel are refreshed for the new type; true lets the type's
        // destination set the facility type.
        populateQuantitySpinner();
        updateStartEndTime();
        updateTravelInfo(true);
    }

    private void onServiceLineChange(String value)
    {
        // The Service line selection moves so reset the branch and time type
        _model.getTime().setservicelineid(_model.getNonVisitTimeServiceLineID(value));
        // A new service line invalidates the branch and type, so both are reset before the branch
        // list is refilled.
        _model.getTime().setbranchcode(null);
        _model.setTimeType(null);

        populateBranchesSpinner();

        if (Utilities.isNullOrEmpty(_model.getTime().getbranchcode()))
        {
            clearTypes();
        }

        // Refills types and quantity for the branch left by the refill, which is null unless it
        // matched a listed branch.
        onBranchChange();
    }

    private void onBranchChange(){
        // The type is reset before refilling, so a type from the old branch is not carried over
        // and quantity is cleared when none remains.
        _model.setTimeType(null);
        populateTypesSpinner();
        if (_model.getTimeType() == null)
        {
            clearQuantity();
        }
        populateQuantitySpinner();
    }

    /**
     * Return true if operation was cancelled, else will return false
     *
     * @param type NonvisitTimeTypes
     * @return boolean
     */
    private boolean checkAndNotifyNoTravel(final NonvisitTimeTypes type)
    {
        // Warns only when the new type does not collect travel while a non-zero facility type is
        // already set, since that type will wipe the destination.
        if (type != null && !Utilities.toBoolean(type.getcollecttravel()) &&  _model.getTime().getfacilitytype() != null && _model.getTime().getfacilitytype() != 0)
        {
            final ResourceString rs[] = {ResourceString.ACTION_ABORT, ResourceString.ACTION_CONTINUE};
            final ResourceString rsResponse = _view.showMessageBox("Warning", "Choosing this time type will wipe out any values you have entered for your destination facility. Do you wish to continue?", rs, IBaseView.IconType.WARNING);

            // A null response, e.g. a dismissed box, and Continue both let the change go ahead.
            if (rsResponse != null)
            {
                switch (rsResponse)
                {
                    case ACTION_ABORT:
                        // Abort shows the types list again with the current model type selected,
                        // undoing the user's pick in the view only.
                        final int index = Utilities.findListIndex(_model.getTimeTypes(), _model.getTimeType(), false);
                        _view.setDropDownListItems(NONVISIT_TIME_ITEM_TYPES, Utilities.toStringList(_model.getTimeTypes()), index, true);
                        return true;

                    default:
                        break;
                }
            }
        }

        return false;
    }

    private void updateStartEndTime()
    {
        // ALWAYS UPDATE THE DATE LABEL, enable the start/end based on type
        String startTime, endTime;
        boolean enableStartEnd;

        // With no type, or a type that does not collect time, start/end are shown empty and
        // disabled.
        if (_model.getTimeType() != null)
        {
            if (Utilities.toBoolean(_model.getTimeType().getcollecttime()))
            {
                // Update the start/end time annotation
                startTime =  _model.isBlankStartTime() ? "" : HDateTime.TimeFormat_HM_AMPM.format(_model.getStartTime());
                endTime = _model.isBlankEndTime() ? "" : HDateTime.TimeFormat_HM_AMPM.format(_model.getEndTime());
                enableStartEnd = true;
            }
            else
            {
                // Times for types without time collection are pinned to the entry's date and
                // flagged blank, so they display as empty.
                _model.setStartTime(_model.getDate());
                _model.setEndTime(_model.getDate());
                _model.setBlankStartTime(true);
                _model.setBlankEndTime(true);

                startTime = "";
                endTime = "";
                enableStartEnd = false;
            }
        }
        else
        {
            startTime = "";
            endTime = "";
            enableStartEnd = false;
        }

        // Update the date label
        String dateString = HDateTime.DateFormat_MDY.format(_model.getDate());

        _view.setText(NONVISIT_TIME_ITEM_TRAVELINFO_DATE, dateString);
        _view.setEnabled(NONVISIT_TIME_ITEM_START_EDIT, enableStartEnd );
        _view.setEnabled(NONVISIT_TIME_ITEM_END_EDIT, enableStartEnd);
        _view.setText(NONVISIT_TIME_ITEM_TRAVELINFO_START, startTime);
        _view.setText(NONVISIT_TIME_ITEM_TRAVELINFO_END, endTime);
    }

    private void updateTravelInfo(boolean changeFacilityType)
    {
        // With no type only the travel text is refreshed; facility fields are left untouched.
        if(_model.getTimeType() == null)
        {
            populateTravelInfo();
            return;
        }

        NonVisitTime time = _model.getTime();

        // If the time type does not allow travel, turn off the button (again)
        if (Utilities.toBoolean(_model.getTimeType().getcollecttravel()))
        {
            _view.setEnabled(NONVISIT_TIME_ITEM_TRAVELINFO_BUTTON, true);

            // A type whose id is 1 has its destination reset to not applicable even though travel
            // is collected.
            if (_model.getTimeType().getid() == 1)
            {
                time.setfacilityID ("");
                time.setfacilitytype (NonVisitDestinationType.NOT_APPLICABLE.Code);
                time.setfacilityname(null);
                time.setstreet(null);
                time.setcity(null);
                time.setstate(null);
                time.setzip(null);

            }
        }
        else
        {
            // Types without travel disable the mileage button and wipe pay method, destination,
            // address, odometer readings and trip fees.
            _view.setEnabled(NONVISIT_TIME_ITEM_TRAVELINFO_BUTTON, false);

            time.setmileagepaymethod(MileagePayMethods.NotApplicable.Code);
            time.setfacilitytype(NonVisitDestinationType.NOT_APPLICABLE.Code);
            time.setfacilityID("");

            time.setfacilityname(null);
            time.setstreet(null);
            time.setcity(null);
            time.setstate(null);
            time.setzip(null);

            time.setstartodo(null);
            time.setendodo(null);
            time.settripfees(null);
            // Add to this as necessary for additional config elements
        }

        // A type with no destination type stops here after showing the travel text.
        if(_model.getTimeType().getdroveToTypeId() == null)
        {
            populateTravelInfo();
            return;
        }

        // Only take the facility type from the time type when a time type was chosen;
        // otherwise the mileage info dialog determines it from previously entered data.
        if (changeFacilityType)
        {
            time.setfacilitytype(_model.getTimeType().getdroveToTypeId());
        }

        // A branch-office destination with no facility yet uses the time's branch code as the
        // facility id.
        if ( _model.getTimeType().getdroveToTypeId().intValue() == NonVisitDestinationType.BRANCH_OFFICE.Code && _model.getTime().getfacilityID().isEmpty())
        {
            time.setfacilityID(_model.getTime().getbranchcode());
        }

        // A destination that applies but has no pay method gets the agent's default.
        if ((_model.getTimeType().getdroveToTypeId().intValue() != NonVisitDestinationType.NOT_APPLICABLE.Code) && (getTime().getmileagepaymethod() == null))
        {
            time.setmileagepaymethod(_pcstate.Agent.getDefaultMileagePayMethod());
        }

        autofillNonVisitTimeDestinationByFacilityType();

        populateTravelInfo();
    }

    /**
     * Intercepts button presses and handles the action for that button.
     *
     * @param buttonId int
     * @return boolean
     */
    @Override
    public boolean onButtonPressed(int buttonId)
    {
        switch (buttonId)
        {
            case NONVISIT_TIME_ITEM_TRAVELINFO_BUTTON:
                // Mileage info needs a type id; without one an info box is shown and no dialog
                // opens.
                if(_model.getTime().gettypeid()== null)
                {
                    _view.showMessageBox("A Type must be specified.", IBaseView.IconType.INFO);
                    return true;
                }
                else {
                    // Launch the mileage info dialog
                    _view.startView(ViewTypes.NonVisitMileageInfo, new NonVisitMileageInfoPresenter(_pcstate, this.getTime().getfacilityID(), (NonVisitTime) this.getTime().clone()));
                    return true;

                }

            case NONVISIT_TIME_ITEM_CANCEL:
                onBackRequested();
                return true;

            case NONVISIT_TIME_ITEM_DATE_EDIT:
            {
                final HDateTime oldDate = _model.getDate();

                // A null result from the picker means the user cancelled, so the date is left
                // unchanged.
                final HDateTime newDate = _view.pickDate(oldDate, null, null);

                if (newDate != null)
                {
                    _model.setDate(newDate);
                    _view.setText(NONVISIT_TIME_ITEM_TRAVELINFO_DATE, HDateTime.DateFormat_MDYYYY.format(_model.getDate()));
                    updateStartEndTime();
                }
            }
            return true;

            case NONVISIT_TIME_ITEM_START_EDIT:
            {

                // A blank start time opens the picker at a new HDateTime instead of the
                // placeholder date.
                HDateTime oldDate = _model.isBlankStartTime() ? new HDateTime() : _model.getStartTime();

                HDateTime newDate = _view.pickTime(oldDate, null, null);

                if (newDate != null)
                {
                    // Seconds are zeroed so picked times compare on hours and minutes only.
                    newDate = newDate.setSeconds(0);
                    _model.setStartTime(newDate);
                    _model.setBlankStartTime(false);

                    _view.setText(NONVISIT_TIME_ITEM_TRAVELINFO_START, HDateTime.TimeFormat_HMS_AMPM.format(_model.getStartTime()));
                }
            }
            return true;

            case NONVISIT_TIME_ITEM_END_EDIT:
            {
                // Picker starts from the end time, or the start time when end is blank, or a new
                // HDateTime when both are blank.
                HDateTime oldDate = _model.isBlankEndTime() ? _model.isBlankStartTime() ? new HDateTime() : _model.getStartTime() : _model.getEndTime();

                HDateTime newDate = _view.pickTime(oldDate, null, null);

                if (newDate != null)
                {
                    newDate = newDate.setSeconds(0);
                    _model.setEndTime(newDate);
                    _model.setBlankEndTime(false);

                    _view.setText(NONVISIT_TIME_ITEM_TRAVELINFO_END, HDateTime.TimeFormat_HMS_AMPM.format(_model.getEndTime()));
                }
            }
            return true;
            case NONVISIT_TIME_ITEM_MAP:

                // Mapping needs an applicable destination type; with one but no facility name, the
                // press is consumed silently.
                if( getTime().getfacilitytype()== null || ( getTime().getfacilitytype().intValue()
                        == NonVisitDestinationType.NOT_APPLICABLE.Code))
                {
                    _view.showMessageBox("No address available to map", IBaseView.IconType.INFO);
                    return true;
                }
                else if(Utilities.isNullOrEmpty(_model.getTime().getfacilityname()))
                    return true;
                else
                {

                    IMapAPI mapAPI = BusinessApplication.getApplication().getMapAPI();
                    // Without a map service from the application, an error box is shown instead.
                    if (mapAPI != null)
                    {
                        mapAPI.showLocation(this.getTime().getstreet(),
                                this.getTime().getcity(), this.getTime().getstate(), this.getTime().getzip());
                    }
                    else
                    {
                        _view.showMessageBox(ResourceString.map_unable_to_show.toString(), IBaseView.IconType.ERROR);
                    }


                    return true;
                }

            case NONVISIT_TIME_ITEM_SAVE:
                onSave();
                return true;

            case NONVISIT_TIME_ITEM_DETAILS_BUTTON:
            {
                // The details editor is capped at the length of the description column in the
                // NonvisitTime table.
                IColumnInfo infoDescription = BusinessApplication.getSchemaTableColumn("NonvisitTime", "description");
                IBasePresenter presenter = new PCTextEntryPresenter(_pcstate, "Details", infoDescription.getLength(), _model.getTime().getdescription());
                _view.startView(ViewTypes.PCTextEntry,presenter);

                return  true;
            }

            default:
                return super.onButtonPressed(buttonId);
        }
    }


    /**
     * Results from child views are applied only when the child ended with the Save code.
     */
    @Override
    public void childFinished(IBasePresenter presenter)
    {
        if( presenter.getResultCode() != BasePresenter.ResultCodes.Save.Code)
        {
            return;
        }

        if (presenter instanceof PCTextEntryPresenter)
        {
            _model.getTime().setdescription(((PCTextEntryPresenter) presenter).getResult());
            populateDetailsInfo();
        }
        else if (presenter instanceof NonVisitMileageInfoPresenter)
        {

            // The mileage dialog's time replaces the model's time, then the destination is
            // autofilled and the travel text refreshed.
            _model.setTime(((NonVisitMileageInfoPresenter) presenter).getNonVisitTime());

            autofillNonVisitTimeDestinationByFacilityType();
            populateTravelInfo();
        }
    }

    /**
     * Save the information that is being gathered on this dialog
     */
    @Override
    public void onSave()
    {
        // Autofill runs before validation so the check sees the filled destination.
        if(_model.getTime().getfacilitytype() != null)
                autofillNonVisitTimeDestinationByFacilityType();

        final ValidationHelper validationHelper = new ValidationHelper();
        final NonVisitTimeEditMessageBoxes messageBoxes = new NonVisitTimeEditMessageBoxes(_view, validationHelper);

        final boolean verifySuccessful = _model.onVerifyComplete(messageBoxes);

        // The first validation message is shown even when verification succeeded; only a failed
        // verification stops the save.
        if( validationHelper.getMessageCount() > 0)
        {
            final ValidationHelper.ValidationMessage vm = validationHelper.getValidationMessages()[0];
            _view.showMessageBox(vm.Message);
        }
        if (!verifySuccessful)
        {
            return;
        }

        NonVisitTime nvaTime = getTime();
        // The edited time is given to the model as the current entry before overlap checks.
        _model.setCurrentNVA(nvaTime);

        // A new entry loads the time list into the model before checking; in edit mode the list is
        // loaded only after a failed check.
        if (!_editMode)
        {
            _model.setNonVisitTime(_timeList);
            if (!_model.checkForOverlaps(_view))
            {
                return;
            }
        }
        else if(!_model.checkForOverlaps(_view))
        {
            _model.setNonVisitTime(_timeList);
            return;
        }

        // The Save result code is what a parent's childFinished tests for before reading getTime.
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        _view.close();
    }


    /*

    Gets the NonVisitTime that was edited/added

    @return NonVisitTime

    */
    public NonVisitTime getTime()
    {
        // Returns the model's current time, which childFinished may have replaced with the mileage
        // dialog's.
        return _model.getTime();
    }

    /**
     * Auto fills the destination information of the non-visit time when a branch
     * office or worker home is selected and no facility name has been entered yet.
     */
    private void autofillNonVisitTimeDestinationByFacilityType()
    {
        Integer destType = _model.getTime().getfacilitytype();

        // Fills only branch-office or worker-home destinations, and only when no facility name has
        // been entered yet.
        if(destType != null &&
                Utilities.isNullOrEmpty(_model.getTime().getfacilityname()) &&
                (destType.intValue() == NonVisitDestinationType.BRANCH_OFFICE.Code
                        || destType.intValue() == NonVisitDestinationType.WORKER_HOME.Code) )
        {
            NonVisitDestinationType destinationType = NonVisitDestinationType.getTypeFromCode(destType);

            // Loads the destination details into the time
            NonVisitTimeQuery query = new NonVisitTimeQuery(_db);
            // The query writes the destination details straight into the model's time, looked up
            // by facility id, destination code and agent id.
            query.getDroveToInfoFor(_model.getTime().getfacilityID(), destinationType.Code, _pcstate.Agent.getAgentID(), _model.getTime());

        }
    }

    /**
     * Every menu id is reported as handled, with no action taken.
     */
    @Override
    public boolean onOptionsItemSelected(int menuID)
    {
        return true;
    }

}
