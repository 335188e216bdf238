/*
 * Presenter for a search screen that finds a physician, client or facility record and copies its
 * name and full address into the NonVisitTime passed in. The destination type stored in that
 * object decides which controls updateLayout shows and which SQL fillNames builds. The list
 * adapter reads either from _list, which holds a single prompt or no-results row, or from the open
 * _searchResult cursor, which stays open until it is replaced, the screen is cancelled, or a row
 * is chosen. A row click queries the record again by its id, writes the address fields into _time
 * and closes the view.
 */
package com.zenlano.pc.business.presenters.nonvisit;

import com.zenlano.business.ListHolder;
import com.zenlano.core.UnsupportedValueException;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.constants.NonVisitDestinationType;
import com.zenlano.pc.interfaces.lw.NonVisitTime;

import java.util.ArrayList;
import java.util.List;

public class NonVisitFacilitySearch extends PCBasePresenter
{

    /**
     * Control ids the view maps to widgets; LIST_ROW is the tag given to each row ListHolder, and
     * the name and address ids are its text fields.
     */
    public static final int LIST               = 1;
    public static final int LIST_ROW           = 2;
    public static final int LIST_ROW_NAME      = 3;
    public static final int LIST_ROW_ADDRESS   = 4;

    public static final int SPIN_FACILITY_TYPE = 8;
    public static final int SEARCH_BUTTON      = 5;
    public static final int SEARCH_TEXT        = 6;
    public static final int CANCEL_BUTTON      = 7;

    /**
     * Each heuristics id is a group that updateLayout makes visible; onRadioButtonPressed handles
     * the four buttons inside those groups.
     */
    public static final int RAD_CLIENT_HEURISTICS = 9;
    public static final int RAD_CLIENTS_WITH_VISITS = 10;
    public static final int RAD_ALL_CLIENTS = 11;
    public static final int RAD_PHYSICIAN_HEURISTICS = 12;
    public static final int RAD_ALL_PHYSICIANS = 13;
    public static final int RAD_PHYSICIANS_WITH_CLIENTS = 14;

    private static final String NO_RESULTS = "No results found.";
    private static final String PROMPT_USER = "Please enter a search term.";

    /**
     * Rows shown only while _searchResult is null: the prompt row at start or after an "all"
     * choice, or the no-results row after an empty query.
     */
    private ListHolder _list;
    /**
     * Non-null only when the last query returned rows; the adapter reads from it directly, so it
     * must stay open while shown and be closed before it is replaced.
     */
    private IQueryResult _searchResult = null;

    /**
     * Facility type descriptions loaded once in the constructor, including the 'ALL' entry added
     * by the query itself.
     */
    private List<String> _rftArray = new ArrayList<String>();
    private String _selectedRFT = null;

    private final NonVisitTime _time;


    /**
     * Both steps work without the view, so they can run before onCreated; fillRFTArray queries
     * _db.
     */
    public NonVisitFacilitySearch(final PCState state, final NonVisitTime time)
    {
        super(state);
        _time = time;
        fillRFTArray();
        initializeEmptyList();
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);

        // Caps the search box at 30 characters.
        _view.setMaxLength(SEARCH_TEXT, 30);

        // Runs here rather than in the constructor because it sets controls and may run fillNames,
        // which both drive the view.
        updateLayout();
    }

    /**
     * Replaces _list with one row holding the prompt text; it is only shown while _searchResult is
     * null, so callers close the result first.
     */
    private void initializeEmptyList()
    {
        _list = new ListHolder(0);
        ListHolder curRow = new ListHolder(LIST_ROW);
        curRow.setText(LIST_ROW_NAME, PROMPT_USER);
        _list.addChild(curRow);
    }

    @Override
    public int getListItemCount(int listId)
    {
        // Without a cursor the count is the size of _list, which here always holds one row.
        if (_searchResult == null)
            return _list.size();
        return _searchResult.getRowCount();
    }

    @Override
    public Object getListItemData(int listId, int position)
    {
        if (_searchResult == null)
            return _list.getChild(position);
        // Cursor rows get a fresh ListHolder each call: column 0 becomes the name, column 1 the
        // address, and column 2, the record id, the row's return tag.
        _searchResult.moveToPosition(position);
        ListHolder row = new ListHolder(LIST_ROW);
        row.setText(LIST_ROW_NAME, _searchResult.getStringAt(0)); //name
        row.setText(LIST_ROW_ADDRESS, _searchResult.getStringAt(1)); //address
        row.setReturnTagReference(_searchResult.getIntAt(2));
        return row;
    }

    @Override
    public boolean onButtonPressed(int buttonId)
    {

        // Handled buttons return true, any other id returns false.
        switch (buttonId)
        {
            case CANCEL_BUTTON:
                // The cursor is closed before the view so the adapter is stopped first.
                closeSearchResult();
                _view.close();
                break;

            case SEARCH_BUTTON:
                _view.hideSIP();
                // An empty box only shows an error and keeps the current list.
                if (_view.getEditText(SEARCH_TEXT).length() == 0)
                {
                    String message = "You must enter at least one character to search on.";
                    _view.showMessageBox(message, IBaseView.IconType.ERROR);
                }
                else
                {
                    // The raw text goes to fillNames, which escapes it and appends %, so "Smi"
                    // lists every name starting with "Smi".
                    fillNames(_view.getEditText(SEARCH_TEXT));
                }
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public void onDropDownItemSelected(int listId,
            int controlId,
            String selectedItem,
            long itemId)
    {
        switch (controlId)
        {
            // Choosing "ALL" shows the prompt row again without a query; any other type lists
            // every facility of that type, because fillNames(null) takes the no-search-term
            // FACILITY branch filtered by @desc.
            case SPIN_FACILITY_TYPE:
                _selectedRFT = selectedItem;
                // Clearing the box keeps it in step with a list that no longer reflects the old
                // text.
                _view.setText(SEARCH_TEXT, "");
                if ("ALL".equals(_selectedRFT))
                {
                    closeSearchResult();
                    initializeEmptyList();
                    _view.startAdapter(LIST);
                }
                else
                {
                    fillNames(null);
                }
        }
    }

    /**
     * Stops the adapter before closing so the list is not left reading a closed cursor; does
     * nothing when no result is open.
     */
    private void closeSearchResult()
    {
        if (_searchResult != null)
        {
            _view.stopAdapter(LIST);
            _searchResult.close();
            _searchResult = null;
        }
    }

    @Override
    public void onListItemClick(int listId, int position, Object data)
    {
        // Rows built from _list carry no return tag, and a null data value is ignored.
        if (data == null)
            return;

        String sql = null;
        // Queries the record again by id because search rows hold only name and address, while
        // _time also needs city, state and zip.
        NonVisitDestinationType type = NonVisitDestinationType.getTypeFromCode(_time.getfacilitytype());
        switch (type)
        {
            case PHYSICIAN_OFFICE:
                sql = "SELECT lastname || ', ' || firstname, address, city, state, zip FROM Physician where PhysicianID = @id";
                break;
            case CLIENT_HOME:
                sql = "SELECT lastname || ', ' || firstname, address, city, state, zip FROM demographics where PatientID = @id";
                break;
            case FACILITY:
                sql = "SELECT name, street, city, state, zip FROM facilities where id = @id";
                break;
        }
        if (!Utilities.isNullOrEmpty(sql))
        {
            IQuery query = _db.createQuery(sql);

            // The clicked row's data is bound as @id and also stored as its String.valueOf text in
            // facilityID.
            query.addParameter("@id", data);
            IQueryResult reader = _db.execQuery(query);
            // _time is written only if the record is found; the reader is closed either way.
            if (reader.hasRows() && reader.moveToFirst())
            {
                // Column order must match the three SELECTs above: name, street, city, state, zip.
                _time.setfacilityID(String.valueOf(data));
                _time.setfacilityname(reader.getStringAt(0));
                _time.setstreet(reader.getStringAt(1));
                _time.setcity(reader.getStringAt(2));
                _time.setstate(reader.getStringAt(3));
                _time.setzip(reader.getStringAt(4));
                _view.close();
                closeSearchResult();
            }
            reader.close();

        }
    }

    private void updateLayout()
    {
        NonVisitDestinationType type = NonVisitDestinationType.getTypeFromCode(_time.getfacilitytype());
        // Physician and client types show their radio group, check the "with" option and load the
        // list at once; the facility type shows the type spinner with "ALL" preselected (indexOf
        // gives -1 if it is absent) and waits for a choice or a search.
        switch (type)
        {
            case PHYSICIAN_OFFICE:
                _view.setVisible(RAD_PHYSICIAN_HEURISTICS, IBaseView.VisibilityType.VISIBLE);
                _view.setCheckButton(RAD_PHYSICIANS_WITH_CLIENTS, true);
                fillNames(null);
                break;

            case FACILITY:
                _view.setVisible(SPIN_FACILITY_TYPE, IBaseView.VisibilityType.VISIBLE);
                _view.setDropDownListItems(SPIN_FACILITY_TYPE,
                        _rftArray,
                        _rftArray.indexOf("ALL"),
                        true,
                        "<Facility Type>");
                break;

            case CLIENT_HOME:
                _view.setVisible(RAD_CLIENT_HEURISTICS, IBaseView.VisibilityType.VISIBLE);
                _view.setCheckButton(RAD_CLIENTS_WITH_VISITS, true);
                fillNames(null);
                break;
        }
    }

    /*
     * The "with visits/clients" radio buttons refill the list right away; the "all" radio buttons
     * clear it and wait for a search term.
     */
    @Override
    public boolean onRadioButtonPressed(int rid)
    {
        switch (rid)
        {
            // The result is closed before initializeEmptyList so the count and item methods fall
            // back to the new prompt row.
            case RAD_ALL_CLIENTS: // All Clients
                closeSearchResult();
                _view.setText(SEARCH_TEXT, "");
                initializeEmptyList();
                _view.startAdapter(LIST);
                return true;

            case RAD_CLIENTS_WITH_VISITS:
                _view.setText(SEARCH_TEXT, "");
                fillNames(null);
                return true;

            case RAD_ALL_PHYSICIANS:
                closeSearchResult();
                _view.setText(SEARCH_TEXT, "");
                initializeEmptyList();
                _view.startAdapter(LIST);
                return true;

            case RAD_PHYSICIANS_WITH_CLIENTS:
                _view.setText(SEARCH_TEXT, "");
                fillNames(null);
                return true;
        }
        // Any other id, such as the group ids, is reported as not handled.
        return false;
    }

    private void fillRFTArray()
    {
        // UNION adds 'ALL' beside each distinct type description that, through the inner join, has
        // at least one facility, and it drops duplicate descriptions.
        String sql = "SELECT 'ALL' UNION SELECT distinct R.description from referringfacilitytypes AS R inner join facilities AS F on R.id = rftid";
        IQuery query = _db.createQuery(sql);
        IQueryResult reader = null;
        try
        {
            reader = _db.execQuery(query);
            // An empty result leaves _rftArray empty; the finally block closes the reader even if
            // reading throws.
            if (reader.hasRows() && reader.moveToFirst())
            {
                do
                {
                    _rftArray.add(reader.getStringAt(0));
                }
                while (reader.moveNext());
            }
        }
        finally
        {
            if (reader != null)
                reader.close();
        }
    }


    private void fillNames(String searchTerm)
    {
        try
        {
            _view.startWorkInProgress("Searching...");

            IQuery query;
            NonVisitDestinationType type = NonVisitDestinationType.getTypeFromCode(_time.getfacilitytype());
            switch (type)
            {
                case PHYSICIAN_OFFICE:
                    {
                        String sql = null;
                        // With this option checked, only physicians linked to a client through
                        // physid or altphysid are listed, filtered by name prefix when a term is
                        // given; otherwise the whole Physician table is searched by prefix.
                        if (_view.isChecked(RAD_PHYSICIANS_WITH_CLIENTS))
                        {
                            sql = Utilities.isNullOrEmpty(searchTerm) ? "select distinct P.lastname || ', ' || P.firstname, P.address, PhysicianID from physician AS P inner join demographics AS D on physicianid = altphysid or physicianid = physid order by P.lastname, P.firstname"
                                    : "select distinct P.lastname || ', ' || P.firstname, P.address, PhysicianID from physician AS P inner join demographics AS D on physicianid = altphysid or physicianid = physid WHERE P.lastname || ', ' || P.firstname like @searchTerm ESCAPE '~'  order by P.lastname, P.firstname";
                        }
                        else
                        {
                            sql = "select distinct Lastname || ', ' || Firstname, address, PhysicianID from Physician where lastname || ', ' || firstname like @searchTerm ESCAPE '~'  order by lastname, firstname";

                        }

                        query = _db.createQuery(sql);
                    }
                    break;

                case CLIENT_HOME:
                    {
                        String sql = null;
                        // With this option checked, only clients with a patients1 row are listed,
                        // joined to demographics for name and address; otherwise all of
                        // demographics is searched by prefix.
                        if (_view.isChecked(RAD_CLIENTS_WITH_VISITS))
                        {
                            sql = Utilities.isNullOrEmpty(searchTerm) ? "Select distinct D.lastname || ', ' || D.firstname, D.address, P.PatientID  from patients1 AS P INNER JOIN demographics AS D on D.PatientID = P.PatientID order by lastname, firstname"
                                    : "Select distinct D.lastname || ', ' || D.firstname, D.address, P.PatientID  from patients1 AS P INNER JOIN demographics AS D on D.PatientID = P.PatientID WHERE lastname || ', ' || firstname like @searchTerm ESCAPE '~'  order by lastname, firstname";
                        }
                        else
                        {
                            sql = "select distinct lastname || ', ' || firstname, address, PatientID from demographics where lastname || ', ' || firstname like @searchTerm ESCAPE '~'  order by lastname, firstname";
                        }

                        query = _db.createQuery(sql);
                    }
                    break;

                case FACILITY:
                    // With a term, facilities match by name prefix and, unless the type is unset
                    // or "ALL", also by type; without a term, every facility of the selected type
                    // is listed.
                    if (!Utilities.isNullOrEmpty(searchTerm))
                    {
                        // grab the name and address first then id and type
                        if (!Utilities.isNullOrEmpty(_selectedRFT)
                                && 
                                !"ALL".equals(_selectedRFT))
                        {
                            query = _db.createQuery("select distinct name, street, F.id from facilities AS F inner join referringfacilitytypes AS R on rftid = R.id where name like @searchTerm ESCAPE '~'  and R.description = @desc order by name");
                            query.addParameter("@desc", _selectedRFT);
                        }
                        else
                        {
                            query = _db.createQuery("select distinct name, street, id from facilities where name like @searchTerm ESCAPE '~' order by name");
                        }
                    }
                    // search by type
                    else
                    {
                        query = _db.createQuery("select distinct name, street, F.id from facilities AS F inner join referringfacilitytypes AS R on rftid = R.id where R.description = @desc order by name");
                        query.addParameter("@desc", _selectedRFT);
                    }
                    break;

                default:
                    // Any destination type other than these three throws
                    // UnsupportedValueException.
                    throw new UnsupportedValueException(type);
            }
            if (!Utilities.isNullOrEmpty(searchTerm))
            {
                // The term goes through escapeLikeClauseText, paired with ESCAPE '~' in each
                // query, and the trailing % makes it a prefix match: "Smi" binds "Smi%" and finds
                // "Smith, Ann".
                query.addParameter("@searchTerm", Utilities.escapeLikeClauseText(searchTerm) + "%");
            }
            IQueryResult result = _db.execQuery(query);

            // The adapter is stopped before the old cursor is closed and restarted only after
            // _searchResult or _list holds the new rows.
            _view.stopAdapter(LIST);

            // Close the previous result before replacing it.
            if (_searchResult != null)
            {
                _searchResult.close();
                _searchResult = null;
            }

            // A query with rows becomes the open list source; one without rows is closed at once
            // and replaced by a single no-results row, so _list changes only in this case.
            if (result.hasRows())
            {
                _searchResult = result;
            }
            else
            {
                result.close();
                _list = new ListHolder(0);
                ListHolder curRow = new ListHolder(LIST_ROW);
                curRow.setText(LIST_ROW_NAME, NO_RESULTS);
                _list.addChild(curRow);
            }

            _view.startAdapter(LIST);
        }
        finally
        {
            _view.finishWorkInProgress();
        }
    }

}
