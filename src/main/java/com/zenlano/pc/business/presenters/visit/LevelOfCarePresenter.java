package com.zenlano.pc.business.presenters.visit;

import com.zenlano.android.pc.db.query.LevelOfCareTypesQuery;
import com.zenlano.android.pc.db.query.PatientLevelOfCareQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.lw.LevelOfCareTypes;
import com.zenlano.pc.interfaces.lw.PatientLevelOfCare;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LevelOfCarePresenter extends PCBasePresenter {
    public static final int LOC_TYPE = 1;
    public static final int LOC_EFFDATE_LAYOUT = 2;
    public static final int LOC_EFFDATE_TEXT = 3;
    public static final int LOC_EFFDATE_BUTTON = 4;
    public static final int LOC_EXPDATE_LAYOUT = 5;
    public static final int LOC_EXPDATE_TEXT = 6;
    public static final int LOC_EXPDATE_BUTTON = 7;
    public static final int LOC_OK = 8;
    public static final int LOC_CANCEL = 9;

    private List<LevelOfCareTypes> _locTypes = null;
    private PatientLevelOfCare _patientLOC = null;
    private int _respiteId = -1;

    /**
     * Order matters: the types must be loaded first because getRespiteId walks _locTypes, and
     * loadLOC needs _db and _pcstate, which the super constructor sets up.
     */
    public LevelOfCarePresenter(PCState pcstate, String orderId) {
        super(pcstate);

        loadCache();
        this.loadLOC(orderId);

        // respite id is used for deciding if we should show the expiration date.
        getRespiteId();
    }

    /**
     * Gets the id of the respite LOC
     */
    private void getRespiteId() {
        // The match is case-sensitive and the first match wins. If no description contains
        // "RESPITE", _respiteId stays -1.
        for (LevelOfCareTypes type : _locTypes) {
            if (type.getdescription().contains("RESPITE")) {
                this._respiteId = type.getid();
                break;
            }
        }
    }

    /**
     * Loads an existing order or creates a new one
     *
     * @param orderId the orderId to load.  if no order is found, a new one is created
     */
    private void loadLOC(String orderId) {
        // If more than one row has this order id, only the first is edited and saved.
        List<PatientLevelOfCare> list = new PatientLevelOfCareQuery(_db).loadByOrderId(orderId);
        if (list != null && list.size() > 0) {
            _patientLOC = list.get(0);
        } else {
            // A new record gets locid -1, which validate() rejects until a type is picked. It gets
            // csvid -1 when there is no current visit, and it is marked NEW so saveLW can tell it
            // apart from a loaded row.
            _patientLOC = new PatientLevelOfCare();
            _patientLOC.setcsvid(_pcstate.isInVisit() ? _pcstate.Visit.getCsvID() : -1);
            _patientLOC.setepiid(_pcstate.Episode.getEpiID());
            _patientLOC.setLWState(LWBase.LWStates.NEW);
            _patientLOC.setlocid(-1);
            _patientLOC.setOrderId(orderId);
        }
    }

    /**
     * Preloads the database items we need onto an in-memory cache.
     */
    private void loadCache() {
        loadLevelOfCareTypes();

    }

    /**
     * Loads the level of care types into a member
     */
    private void loadLevelOfCareTypes() {
        this._locTypes = LevelOfCareTypesQuery.loadAllActive(_db);
    }

    /**
     * Called when the view has been created, used to perform initial binding
     */
    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);

        // The dropdown is filled first so its selection reflects the stored locid before the
        // expiration controls are shown or hidden.
        populateTypes();

        // hide/show the expiration date controls
        updateControls();

        // set the text boxes
        _view.setText(LOC_EFFDATE_TEXT, (_patientLOC.getloceffectivedate() == null) ? "" : HDateTime.DateFormat_MDY.format(_patientLOC.getloceffectivedate()));
        _view.setText(LOC_EXPDATE_TEXT, (_patientLOC.getlocexpirationdate() != null) ? HDateTime.DateFormat_MDY.format(_patientLOC.getlocexpirationdate()) : "");

    }



    @Override
    public void onBackRequested() {
        super.onBackRequested();
    }

    /**
     * Updates any controls that need to respond to other changes
     *
     */
    private void updateControls() {
        boolean isRespite = isRespiteSelected();

        // show/hide the expiration date if we have respite selected
        _view.setVisible(LOC_EXPDATE_LAYOUT, isRespite ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
    }

    private boolean isRespiteSelected() {
        // The null check guards the unboxing of getlocid() in the == comparison.
        return _patientLOC != null && _patientLOC.getlocid() != null && _patientLOC.getlocid() == _respiteId;
    }

    /**
     * Fills in the Level of Care Types
     *
     */
    private void populateTypes() {
        List<String> items = new ArrayList<String>();

        // This stays -1 when the stored locid matches no active type, for example on a new record
        // with locid -1. The dropdown then shows no selection.
        int selectedIndex = -1;
        int i = 0;
        for (LevelOfCareTypes locType : _locTypes) {
            items.add(locType.getdescription());
            if (locType.getid().equals(_patientLOC.getlocid()))
                selectedIndex = i;

            i++;
        }

        _view.setDropDownListItems(LOC_TYPE, items, selectedIndex, true);
    }

    /**
     * Called when a user selects an item in the listbox
     *
     * @param drop_id    the id passed through to the base presenter
     * @param list_id    the id of the dropdownlist control
     * @param itemsArray the text of the selected item
     * @param index      the index passed through to the base presenter
     */
    @Override
    public void onDropDownItemSelected(int drop_id, int list_id,
                                       String itemsArray, long index) {
        switch (list_id) {
            case LOC_TYPE:
                // The selection is mapped back to an id by its description text, so descriptions
                // must be unique. A duplicate resolves to the first type, and text with no match
                // stores -1.
                _patientLOC.setlocid(getLocId(itemsArray));
                // Choosing or leaving respite shows or hides the expiration date controls straight
                // away.
                updateControls();
                break;

            default:
                super.onDropDownItemSelected(drop_id, list_id, itemsArray, index);
        }
    }

    /**
     * Called when a user presses a button.
     *
     * @param toolbarid the id of the button for this listView
     * @return true if the button was handled here
     */
    @Override
    public boolean onButtonPressed(int toolbarid) {
        switch (toolbarid) {
            //SAVE
            case LOC_OK:
                // When validation fails, validate() has already shown the message, and the screen
                // stays open with nothing saved.
                if (validate()) {
                    saveRecord();
                    _resultCode = BasePresenter.ResultCodes.Save.Code;
                    _view.close();

                }
                return true;

            case LOC_CANCEL:
                _resultCode = BasePresenter.ResultCodes.Cancel.Code;
                _view.close();
                return true;

            default:
                return super.onButtonPressed(toolbarid);
        }
    }

    /**
     * Saves the current record
     *
     */
    private void saveRecord() {
        // Mark the visit status of the order
        _patientLOC.setVisitStatus(_pcstate.isInVisit() ? _pcstate.Visit.getVisitStatus().Code : VisitStatus.Complete.Code);

        PatientLevelOfCareQuery.saveLW(_db, _patientLOC);
    }

    /**
     * Ensures all required fields are in place.
     */
    private boolean validate() {
        if (_patientLOC == null) return false;

        if (_patientLOC.getlocid() == null || _patientLOC.getlocid() == -1) {
            _view.showMessageBox("You must select a level of care type");
            return false;
        }

        if (_patientLOC.getloceffectivedate() == null) {
            _view.showMessageBox("You must select an effective date.");
            return false;
        }

        // An expiration date is required only for respite. For other types, any stored expiration
        // date is saved unchecked.
        if (isRespiteSelected()) {
            if (_patientLOC.getlocexpirationdate() == null) {
                _view.showMessageBox("You must select an expiration date.");
                return false;
            }
        }

        return true;
    }

    /**
     * Called from a screen when the user requests a date selection.
     *
     * @param dateTimeID the id of the datepicker to display
     * @return true if the date selection was handled, false if the
     *         expiration date was requested before an effective date
     */
    @Override
    public boolean onDateTimePressed(int dateTimeID, boolean isOnKeyDown) {
        HDateTime selectedDate;

        switch (dateTimeID) {
            // start date pressed
            case LOC_EFFDATE_BUTTON:
                // The picker is bounded by the episode's start and end, so the effective date
                // cannot fall outside the episode.
                selectedDate = _view.pickDate(_patientLOC.getloceffectivedate(), _pcstate.Episode.getSOE(), _pcstate.Episode.getEOE());

                // A null pick fails the check, so the stored date and text box are left as they
                // were.
                if (effectiveDateValid(selectedDate)) {
                    _patientLOC.setloceffectivedate(selectedDate);

                    // drop an expiration date that no longer fits the new effective date
                    HDateTime expDate = _patientLOC.getlocexpirationdate();
                    if (expDate != null && (selectedDate.diffDays(expDate) > 0 || getExpirationMaxDate().diffDays(expDate) < 0)) {
                        _patientLOC.setlocexpirationdate(null);
                        _view.setText(LOC_EXPDATE_TEXT, "");
                    }

                    // refresh the text box
                    _view.setText(LOC_EFFDATE_TEXT, (selectedDate != null) ? HDateTime.DateFormat_MDY.format(selectedDate) : "");
                }
                return true;

            // expiration date pressed
            case LOC_EXPDATE_BUTTON:
                //a start date must have already been selected in order to modify the expiration date..
                if (_patientLOC.getloceffectivedate() == null) {
                    _view.showMessageBox("You must select an effective date first");
                    return false;
                }

                // set the min and max dates for the expiration date.
                selectedDate = _view.pickDate(_patientLOC.getlocexpirationdate(), _patientLOC.getloceffectivedate(), getExpirationMaxDate());

                if (expirationDateValid(selectedDate)) {
                    _patientLOC.setlocexpirationdate(selectedDate);
                    // refresh the text box
                    _view.setText(LOC_EXPDATE_TEXT, (selectedDate != null) ? HDateTime.DateFormat_MDY.format(selectedDate) : "");
                }
                return true;


            default:
                return super.onDateTimePressed(dateTimeID, isOnKeyDown);
        }
    }

    // add 5 consecutive days
    private static final int RESPITE_DAYS_ALLOWED = 5;

    /**
     * Adds RESPITE_DAYS_ALLOWED - 1 days to the effective date
     *
     * @return the last day of the allowed respite period
     */
    private HDateTime getExpirationMaxDate() {
        // take the effective date and add the number of respite days allowed.
        HDateTime maxDate = _patientLOC.getloceffectivedate().add(Calendar.DATE, RESPITE_DAYS_ALLOWED - 1);

        return maxDate;
    }

    /**
     * Determines if the effective date is valid.  It must not be before today
     * unless the visit is a late visit.
     *
     *
     * @param obviInfoDate the selected date
     * @return true if valid
     */
    private boolean effectiveDateValid(HDateTime obviInfoDate) {
        if (obviInfoDate == null)
            return false;

        HDateTime today = new HDateTime();

        // The message shows that a positive diffDays here means the selected date is before today.
        // Late visits are allowed to back-date.
        if (today.diffDays(obviInfoDate) > 0 && !_pcstate.Visit.isLateVisit()) {
            _view.showMessageBox("You cannot select an Effective date before today");
            return false;
        }

        return true;
    }

    /**
     * Verifies that the expiration date is valid.  Also verifies it is >= the effective date
     * and that it is not more than RESPITE_DAYS_ALLOWED.
     *
     *
     * @param selectedDate the selected date
     * @return true if valid
     */
    private boolean expirationDateValid(HDateTime selectedDate) {
        if (null == selectedDate)
            return false;

        HDateTime effectiveDate = _patientLOC.getloceffectivedate();

        // verify that we're not before today
        HDateTime today = new HDateTime();
        if (today.diffDays(selectedDate) > 0 && !_pcstate.Visit.isLateVisit()) {
            _view.showMessageBox("You cannot select an Expiration date before today");
            return false;
        }

        // ensure our effective date is before the expiration date
        if (effectiveDate.diffDays(selectedDate) > 0) {
            _view.showMessageBox("Expiration date must be greater than or equal to the Effective date");
            return false;
        }

        // ensure that we don't have more than X days allowed.
        if (effectiveDate.diffDays(selectedDate) > (RESPITE_DAYS_ALLOWED - 1)) {
            _view.showMessageBox("Respite care can only be ordered for up to FIVE consecutive days");
            return false;
        }



        return true;
    }

    /**
     * Gets the LevelOfCare id for the given description
     *
     * @param description the description of the level of care type
     * @return the id of the matching type, or -1 if none matches
     */
    private int getLocId(String description) {
        // contentEquals is an exact, case-sensitive match on the full description.
        for (LevelOfCareTypes type : _locTypes) {
            if (type.getdescription().contentEquals(description)) {
                return type.getid();
            }
        }

        return -1;
    }

}
