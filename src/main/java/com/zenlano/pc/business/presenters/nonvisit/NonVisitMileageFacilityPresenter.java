/*
 * Presenter for a form where the user types a destination's name, street, city and zip and picks
 * its state, then saves them into the NonVisitTime passed in. Each edit or state pick is cached in
 * a field and sets _isDirty, which makes leaving the screen ask whether to save. onCreated caps
 * field lengths from the NonvisitTime schema, fills the state spinner and pre-fills the form when
 * _time already holds a facility name. onSave checks the cached fields in order and writes all
 * five to _time and closes only when none is empty.
 */
package com.zenlano.pc.business.presenters.nonvisit;

import com.zenlano.android.pc.db.query.StatesQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.interfaces.lw.NonVisitTime;
import com.zenlano.pc.interfaces.lw.States;

import java.util.ArrayList;
import java.util.List;

public class NonVisitMileageFacilityPresenter extends PCBasePresenter
{
    public static final int OTHER_NAME_TEXT = 1;
    public static final int STREET_TEXT     = 2;
    public static final int CITY_TEXT       = 3;
    public static final int STATE_SPINNER   = 4;
    public static final int ZIP_TEXT        = 5;
    public static final int SAVE_BUTTON     = 6;
    public static final int CANCEL_BUTTON   = 7;

    /**
     * Record shared with the caller; it is read to pre-fill the form and written only by onSave.
     */
    private final NonVisitTime _time;

    /**
     * Passed as the spinner's initial index when the list is filled.
     */
    private int              _selectedState = -1;
    private List<States>     _states;
    /**
     * Set by any text edit or state pick and never cleared here; getCancelBehavior reads it.
     */
    private boolean          _isDirty       = false;

    /**
     * Cached values of the controls, each null until its control reports a change.
     */
    private String           _name          = null;
    private String           _street        = null;
    private String           _city          = null;
    private String           _state         = null;
    private String           _zip           = null;

    /**
     * Table whose column lengths cap the text fields.
     */
    private static final String TABLE_NAME = "NonvisitTime";

    public NonVisitMileageFacilityPresenter(final PCState state, final NonVisitTime time)
    {
        super(state);
        this._time = time;
        // Active states are loaded once; the spinner lists them in this same order.
        _states = StatesQuery.loadAllActive(_db);
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);

        // Each field is capped at its column length so saved text fits the NonvisitTime table.
        _view.setMaxLength(OTHER_NAME_TEXT,
                BusinessApplication.getSchemaTableColumn(TABLE_NAME, "facilityname").getLength());
        _view.setMaxLength(STREET_TEXT,
                BusinessApplication.getSchemaTableColumn(TABLE_NAME, "street").getLength());
        _view.setMaxLength(CITY_TEXT,
                BusinessApplication.getSchemaTableColumn(TABLE_NAME, "city").getLength());
        _view.setMaxLength(ZIP_TEXT,
                BusinessApplication.getSchemaTableColumn(TABLE_NAME, "zip").getLength());

        List<String> stateDescriptions = new ArrayList<String>(_states.size());
        for (States state : _states)
            stateDescriptions.add(state.getDescription());
        // Descriptions are added in _states order, so spinner index i is _states.get(i), which
        // getStateIndex relies on.
        _view.setDropDownListItems(STATE_SPINNER, stateDescriptions, _selectedState, true);

        loadCache();
    }

    private void loadCache()
    {
        // only load when a facility name has already been stored
        if (!Utilities.isNullOrEmpty(_time.getfacilityname()))
        {
            _view.setText(OTHER_NAME_TEXT, _time.getfacilityname());
            _view.setText(STREET_TEXT, _time.getstreet());
            _view.setText(CITY_TEXT, _time.getcity());
            _view.setText(ZIP_TEXT, _time.getzip());
            // _time holds the state as its description, so getStateIndex maps it back to a spinner
            // position.
            _view.setDropDownListSetSelection(STATE_SPINNER, getStateIndex(_time.getstate()));
        }
    }

    /**
     * Linear search by description: for states [A, B, C], "C" returns 2; a null or unknown state
     * matches nothing and returns -1.
     */
    private int getStateIndex(final String state)
    {
        int index = 0;
        for (States curState : _states)
        {
            if (curState.getDescription().equals(state))
                return index;
            index++;
        }
        return -1;
    }

    @Override
    public boolean onButtonPressed(int buttonId)
    {
        // Both handled buttons still return false, as do other ids.
        switch (buttonId)
        {
            case CANCEL_BUTTON:
                this.onBackRequested();
                break;
            case SAVE_BUTTON:
                onSave();
                break;
            default:
                return false;
        }
        return false;
    }

    @Override
    public void onSave()
    {
        // On a failed check a message box is shown and the form stays open with nothing written.
        if (validateData())
        {
            _time.setfacilityname(_name);
            _time.setstreet(_street);
            _time.setcity(_city);
            _time.setstate(_state);
            _time.setzip(_zip);
            _view.close();
        }
    }

    private boolean validateData()
    {
        // Checks run in order and only the first empty field is reported: with both street and
        // city empty, only the street message appears.
        if (Utilities.isNullOrEmpty(_name))
        {
            _view.showMessageBox("Please enter a facility name.", IBaseView.IconType.ERROR);
        }
        else if (Utilities.isNullOrEmpty(_street))
        {
            _view.showMessageBox("Please enter a street name.", IBaseView.IconType.ERROR);
        }
        else if (Utilities.isNullOrEmpty(_city))
        {
            _view.showMessageBox("Please enter a city name.", IBaseView.IconType.ERROR);
        }
        else if (Utilities.isNullOrEmpty(_state))
        {
            _view.showMessageBox("Please choose a state.", IBaseView.IconType.ERROR);
        }
        else if (Utilities.isNullOrEmpty(_zip))
        {
            _view.showMessageBox("Please enter a valid zip code.", IBaseView.IconType.ERROR);
        }
        else
            return true;
        return false;
    }

    @Override
    public void onBackRequested()
    {
        super.onBackRequested();
    }

    @Override
    protected IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        // Unsaved edits make leaving ask whether to save; an untouched form just leaves.
        if (_isDirty)
            return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        return IBasePresenter.CancelQueryBehavior.LEAVE;
    }

    @Override
    public void onDropDownItemSelected(int listId, int controlId, String selectedItem, long itemId)
    {
        switch (controlId)
        {
            case STATE_SPINNER:
                // The state is kept as the spinner's description text, the same form _time stores.
                this._state = selectedItem;
                _isDirty = true;
                break;
        }
    }

    @Override
    public boolean onTextEditChanged(int viewId, String text)
    {
        // Each text control updates its cached field and marks the form dirty; other ids return
        // false.
        switch (viewId)
        {
            case OTHER_NAME_TEXT:
                _name = text;
                _isDirty = true;
                return true;
            case STREET_TEXT:
                _street = text;
                _isDirty = true;
                return true;
            case CITY_TEXT:
                _city = text;
                _isDirty = true;
                return true;
            case ZIP_TEXT:
                _zip = text;
                _isDirty = true;
                return true;
        }
        return false;
    }
}
