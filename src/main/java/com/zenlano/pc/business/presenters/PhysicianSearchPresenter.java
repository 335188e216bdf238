/*
 * Drives a physician picker whose list is grouped under the letters of AtoZ, working in one of two
 * modes depending on whether _result is null. With no search, group sizes come from a per-branch
 * letter cache built in the constructor. A group's rows are then fetched when first drawn into
 * _physicianMap, which keeps at most one group cursor open at a time. After a search, one result
 * cursor holds every match: updateAlphaIndex counts rows per leading letter, and each row is found
 * by adding up the earlier groups' counts. A tap either returns the physician through
 * getSelectedPhysician with a Save result code or, in browse mode, opens the map and protocols
 * context menu.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.db.query.PhysicianProtocolsQuery;
import com.zenlano.android.pc.db.query.PhysicianQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IBaseView.IconType;
import com.zenlano.interfaces.IBaseView.VisibilityType;
import com.zenlano.interfaces.IMapAPI;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.interfaces.constants.AtoZ;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.reports.PhysicianProtocolsReportPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.IPhysicianSearchView;
import com.zenlano.pc.interfaces.lw.Physician;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PhysicianSearchPresenter extends PCBasePresenter
{
    /**
     * Element ids shared with the view; the presenter reaches controls, row layouts and row fields
     * only through these numbers.
     */
    public static final int LISTVIEW_ID = 1;
    public static final int SEARCH_TEXT = 2;
    public static final int SEARCH_ACTION = 3;
    public static final int LIST_GROUPROW_LAYOUT = 4;
    public static final int LIST_GROUPROW_TEXT = 5;
    public static final int LIST_CHILDROW_LAYOUT = 6;
    public static final int LIST_CHILDROW_TEXT = 7;
    public static final int LIST_CHILDROW_PHONE = 8;
    public static final int LIST_CHILDROW_ADDRESS1 = 9;
    public static final int LIST_CHILDROW_FAX = 10;
    public static final int CLEAR_SEARCH = 11;
    public static final int LIST_CHILDROW_ADDRESS2 = 12;
    public static final int LIST_CHILDROW_NPI = 13;
    public static final int LIST_CHILDROW_UPIN = 14;
    public static final int LIST_CHILDROW_SPECIALTY = 15;
    
    /**
     * Group headers in AtoZ order; a letter's position here is the groupIndex used by the list
     * callbacks, and updateAlphaIndex maps a leading letter back to that position with indexOf.
     */
    private List<String> _alphabet = new ArrayList<String>(26);
    /**
     * Row count per letter for the current search result, parallel to _alphabet; only read while
     * _result is non-null.
     */
    private Integer[] _sectionCounts = new Integer[26];
    /**
     * Search result cursor; null means browse mode, and every list callback branches on this.
     */
    private IQueryResult _result;
    private Physician _selectedPhysician;
    /**
     * Browse-mode cursors keyed by group index; getListItemData empties the map before adding, so
     * it holds at most one open cursor.
     */
    private Map<Integer, IQueryResult> _physicianMap = new HashMap<Integer, IQueryResult>();
    /**
     * Per-letter cache from loadAZSectionsByBranchCode, mapping a letter to {MinAZID, Count} read
     * through AtoZ_MIN_INDEX and AtoZ_COUNT; letters the query does not return have no entry.
     */
    private Map<String, Integer[]> _startIds = new LinkedHashMap<String, Integer[]>();
    private PhysicianQuery _query;
    private static final int AtoZ_MIN_INDEX = 0;
    private static final int AtoZ_COUNT = 1;
    
    private String _searchFilter;
    private String _searchBranch;
    
    private boolean _browseMode = false;
    
    /**
     * Evaluated once when the presenter is built, so the protocols menu entry reflects the
     * protocols table as it was then.
     */
    private boolean _canShowPhysicianProtocol = (new PhysicianProtocolsQuery(_db)).hasRows();

    
    public PhysicianSearchPresenter(final PCState pcstate)
    {
        // No filter and no branch, so the constructor skips the initial search and the list opens
        // in browse mode.
        this(pcstate, null, null);
    }
    
    public PhysicianSearchPresenter(final PCState pcstate, String filter, String visitBranch)
    {
        super(pcstate);
        
        _query = new PhysicianQuery(_db);
        _searchFilter = filter;
        _searchBranch = visitBranch;
        
        // The alphabet must be filled before any search, because resetSectionCount sizes its array
        // from it.
        fillAlphabet();
        loadCache();
        // A supplied filter runs the branch search at once, leaving _result non-null so the list
        // opens in search mode and onCreated shows the Clear button.
        if (!Utilities.isNullOrEmpty(filter))
        {
            filterByBranch();
        }
    }
    
    public void setBrowseMode(final boolean browse)
    {
        _browseMode = browse;
    }
    
    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);

        // Set the maximum length of the search to be placed in the text box
        _view.setMaxLength(SEARCH_TEXT, 30);
        
        if (_result != null)
        {
            _view.setVisible(CLEAR_SEARCH, VisibilityType.VISIBLE);
        }
        
        if (!Utilities.isNullOrEmpty(_searchFilter))
        {
            _view.setText(SEARCH_TEXT, _searchFilter);
        }
    }

    private void loadCache()
    {
        IQueryResult data = null;
        data = _query.loadAZSectionsByBranchCode(_searchBranch);
        // Each row gives one letter with its first AZ id and its row count; a repeated letter
        // would overwrite the earlier entry.
        while(data.moveNext())
        {
            _startIds.put(data.getStringAt("Alpha"), new Integer[] {data.getIntAt("MinAZID"), data.getIntAt("Count")});
        }
        data.close();
    }

    private void fillAlphabet()
    {
        for(final AtoZ item : AtoZ.values())
        {
            _alphabet.add(item.Value);
        }
    }

    @Override
    public boolean onButtonPressed(int buttonPressed)
    {
        switch(buttonPressed)
        {
            case SEARCH_ACTION:
            {
                //First need to evaluate the length of the criteria
                //Validate the filter is at least 3 characters long
                if (_view.getEditText(SEARCH_TEXT).trim().length() < 3)
                {
                    _view.showMessageBox(ResourceString.PS_SearchMinCharacters.toString(), IconType.ERROR);
                    return true;
                }
                
                // The untrimmed text is stored and only the length check trims, so " Li " fails
                // with length 2 and never reaches the query.
                _searchFilter = _view.getEditText(SEARCH_TEXT);
                _view.hideSIP();
                findByFilter();
               
                //reveal the 'Clear Button
                _view.setVisible(CLEAR_SEARCH, VisibilityType.VISIBLE);
                return true;
            }
            case CLEAR_SEARCH:
            {
                _view.hideSIP();
                
                //clear the search text box
                _view.setText(SEARCH_TEXT, "");
                 

                //grab the search text from the control (it should be blank)
                //and perform the search
                _searchFilter = _view.getEditText(SEARCH_TEXT);
                // With the box blank, findByFilter closes every cursor and skips the query,
                // leaving _result null so the list falls back to the cached browse view.
                findByFilter();

                //conceal the 'Clear' button
                _view.setVisible(CLEAR_SEARCH, VisibilityType.GONE);
                 
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Splits _searchFilter into name tokens: "Smith, John Paul" gives {"John", "Smith"} with
     * middle names dropped, and "John Smith" gives {"John", "Smith"}. A single word, a trailing
     * comma as in "Smith,", or an empty or null filter gives a one-element array holding the
     * filter unchanged; a comma at position 0 is treated as no comma.
     */
    private String[] getParsedSearchFilter()
    {
        if (!Utilities.isNullOrEmpty(_searchFilter))
        {
            //If we have a comma in here, it's a perfect delimiter...
            if (_searchFilter.indexOf(',') > 0)
            {
                String[] nameArray = _searchFilter.split(",");
                //we should have 2 elements now...
                if (nameArray.length > 1)
                {
                    String firstname = nameArray[1].trim();
                    //one more check, there maybe middle names now in the Firstname, grab the first value before a space
                    String[] firstNameArray = firstname.split(" ");
                    if (firstNameArray.length > 1)
                        firstname = firstNameArray[0];
                    return new String[] { firstname.trim(), nameArray[0].trim() };
                }
            } else {
                //no comma, but do we have a space?  if so, break it out
                //otherwise continue
                if (_searchFilter.trim().split(" ").length > 1){
                    String[] nameArray = _searchFilter.trim().split(" ");
                    // Only the first two space-separated words are kept, so "Mary Ann Lee" gives
                    // {"Mary", "Ann"}.
                    return new String[] { nameArray[0].trim(), nameArray[1].trim() };
                }
            }
        }
        return new String[] { _searchFilter };
    }
    
    private void filterByBranch()
    {
        String firstName = "", lastName = "";  //empties to be filled in the next lines
        String[] parts = this.getParsedSearchFilter();
        // Element 0 goes into the query's last-name argument and element 1, when present, into the
        // first-name argument; the final flag is true when only one token was found.
        lastName = parts[0];
        if (parts.length == 2) firstName = parts[1];
        
        this.resetSectionCount();
        _result = _query.findByNameAndBranch(lastName, firstName, _searchBranch, Utilities.isNullOrEmpty(firstName));
        this.updateAlphaIndex();
    }
    
    private void resetSectionCount()
    {
        //Initialize the section Count  to 0 for each letter
        _sectionCounts = new Integer[_alphabet.size()];
        // Zero rather than null, because getListItemCount unboxes these values and
        // updateAlphaIndex never writes letters that have no matches.
        for (int i=0; i<_alphabet.size(); i++)
            _sectionCounts[i] = 0;
    }

    private void closeResultCursor()
    {
        // Closing the cursor and nulling the field is what switches the list back to browse mode.
        if (_result != null)
            _result.close();
        _result = null;
    }

    private void closePhysicianMap()
    {
        for (IQueryResult r : _physicianMap.values())
        {
            r.close();
        }
        _physicianMap.clear();
    }

    private void findByFilter()
    {
        _view.startWorkInProgress(ResourceString.PHYSICIAN_SEARCH.toString());
        
        String filter = _view.getEditText(SEARCH_TEXT);
        // The adapter is stopped while cursors are closed and replaced, and restarted afterwards
        // so it rereads counts from the new state.
        _view.stopAdapter(LISTVIEW_ID);
        Logger.info(logTag(), "Searching: " + filter);

        //Reset the alphabet sections
        resetSectionCount();
        closePhysicianMap();

        //Clear out the old result set
        closeResultCursor();

        
        // A blank box leaves _result null, which is how Clear returns the list to browse mode.
        if (filter.trim().length() > 0)
        {
            // With a branch, the parsed _searchFilter is used; without one, the raw box text is
            // uppercased and passed to findByLike.
            if (!Utilities.isNullOrEmpty(_searchBranch))
            {
                filterByBranch();
            } else
            {
                _result = _query.findByLike(filter.toUpperCase());
                updateAlphaIndex();
            }
        }
        
        _view.startAdapter(LISTVIEW_ID);
        _view.goToListPosition(LISTVIEW_ID, 0);

        _view.finishWorkInProgress();
    }
    
    /**
     * Counts consecutive rows that share a leading last-name letter, so the cursor's rows must be
     * ordered with each letter's rows adjacent; a letter that reappears later would overwrite its
     * earlier count. For Adams, Allen, Baker this gives A=2, B=1, and every other letter stays 0.
     */
    private void updateAlphaIndex()
    {
        //Now we need to update the section counts
        String prevChar = "";
        int count = 0;
        while (_result.moveNext())
        {
            final String lastName = PhysicianQuery.fillFromCursor(_result).getLastName().substring(0, 1);
            if (!prevChar.equals(lastName))
            {
                //its at the start
                if (!prevChar.equals(""))
                {
                    //its a different value, lets capture the previous count and charater
                    final int charIndex = _alphabet.indexOf(prevChar);
                    // A run is only stored when the next letter starts, so the final run needs the
                    // step after the loop.
                    _sectionCounts[charIndex] = count;
                }
                
                //first time around or its the next character
                prevChar = lastName;
                count = 0;
            }
            
            count++;
        }
        
        if (!prevChar.equals(""))
        {
            //copy out the last record count
            final int charIndex = _alphabet.indexOf(prevChar);
            _sectionCounts[charIndex] = count;
        }
        _result.moveToFirst();
    }
    
    @Override
    public int getListItemCount(final int listId)
    {
        // Every letter is a group even when it has no physicians; empty groups report zero
        // children.
        return _alphabet.size();
    }


    @Override
    public Object getListItemData(final int listId, int index)
    {
        ListHolder lh = new ListHolder(LIST_GROUPROW_LAYOUT);
        lh.setText(LIST_GROUPROW_TEXT, _alphabet.get(index));
        // A null tag marks header rows, which onListItemClick ignores.
        lh.setReturnTagReference(null);
        return lh;
    }


    @Override
    public int getListItemCount(int listId, int groupIndex)
    {
        // Browse mode reads the cached Count and treats a letter without a cache entry as empty;
        // search mode uses the counts from updateAlphaIndex.
        if (_result == null)
            return _startIds.get(_alphabet.get(groupIndex)) != null ? _startIds.get(_alphabet.get(groupIndex))[AtoZ_COUNT] : 0;
        else
            return _sectionCounts[groupIndex];
    }

    
    
    @Override
    public Object getListItemData(final int listId, int groupIndex, int childIndex)
    {
        ListHolder lh = new ListHolder(LIST_CHILDROW_LAYOUT);
        //Location where the physician results start, first item is the group
        Physician p = null;
        
        if (_result == null)
        {
            final IPhysicianSearchView psv = (IPhysicianSearchView) _view;
            // While the fast-scroll slider moves, no cursor is opened and p stays null, so the row
            // shows the loading placeholder.
            boolean isScrolling = psv.isScrollingSlider();
            if (!isScrolling)
            {
                if (_physicianMap.get(groupIndex)==null)
                {
                    // The cached MinAZID and Count are passed to the query as the start id and the
                    // row limit.
                    int startIndex = _startIds.get(_alphabet.get(groupIndex))[AtoZ_MIN_INDEX];
                    int endIndex = _startIds.get(_alphabet.get(groupIndex))[AtoZ_COUNT];
                    //Walk the map and close all cursors
                    for (IQueryResult r : _physicianMap.values())
                    {
                        r.close();
                    }
                    _physicianMap.clear();
                    // Opening another group closes the previous group's cursor first, so moving
                    // between letters keeps one cursor open and refetches a group on return.
                    IQueryResult cur = _query.loadByAZIDAndLimitByBranchCodeQueryResult(startIndex, endIndex, _searchBranch);
                    
                    _physicianMap.put(groupIndex, cur);
                }
                // childIndex is treated as one-based, so child 1 reads cursor position 0.
                _physicianMap.get(groupIndex).moveToPosition(childIndex - 1);
                p = PhysicianQuery.fillFromCursor(_physicianMap.get(groupIndex));
            }
        }
        else
        {
            final int offset;
            {
                // The offset is the row's absolute position in the single result cursor: the
                // earlier groups' counts plus childIndex - 1. With A=2 and B=3, child 1 of group C
                // gives 0 + 2 + 3 = 5.
                int startIndex = childIndex - 1;      //0 offset for the first item in the section
                //First walk my section count to the correct spot in the Alpha cursor
                for (int i=0; i<groupIndex; i++)
                {
                    startIndex += _sectionCounts[i]; //group index is the value as we are keeping an accurate count
                }
                offset = startIndex;
            }

            lh = new ListHolder(LIST_CHILDROW_LAYOUT);
            // If the offset is past the end, p stays null and the placeholder row is drawn.
            if (_result.moveToPosition(offset))
            {
                //At the correct spot, grab the record
                p = PhysicianQuery.fillFromCursor(_result);
            } 

        }
        this.fillHolder(lh, p);
        return lh;        
    }
    
    private void fillHolder(final ListHolder lh, final Physician p)
    {
        if (lh != null)
        {
            // A null physician, from slider scrolling or an out-of-range offset, yields a
            // placeholder row with a null tag, so tapping it does nothing.
            if (p == null){
                lh.setText(LIST_CHILDROW_TEXT, "Loading physicians...");
                lh.setText(LIST_CHILDROW_SPECIALTY, "");
                lh.setText(LIST_CHILDROW_PHONE, "");
                lh.setText(LIST_CHILDROW_FAX, "");
                lh.setText(LIST_CHILDROW_ADDRESS1, "");
                lh.setText(LIST_CHILDROW_ADDRESS2, "");
                lh.setText(LIST_CHILDROW_NPI, "");
                lh.setText(LIST_CHILDROW_UPIN, "");
                lh.setReturnTagReference(null);                
            } else {
                // Missing fields show the toDisplayTextNA text, and the physician becomes the row
                // tag that both click handlers cast back.
                lh.setText(LIST_CHILDROW_TEXT, p.getFullNameReversedWithDegree());
                lh.setText(LIST_CHILDROW_SPECIALTY, "Specialty: " + p.getSpecialty());
                lh.setText(LIST_CHILDROW_PHONE, "Phone: " + Utilities.toDisplayTextNA(p.getPhone()));
                lh.setText(LIST_CHILDROW_FAX, "Fax: " + Utilities.toDisplayTextNA(p.getfax()));
                lh.setText(LIST_CHILDROW_ADDRESS1, Utilities.toDisplayTextNA(p.getAddress()));
                lh.setText(LIST_CHILDROW_ADDRESS2, Utilities.toDisplayTextNA(p.getCity()) +  " " + 
                                                   Utilities.toDisplayTextNA(p.getState()) + " " + 
                                                   Utilities.toDisplayTextNA(p.getZip()));
                lh.setText(LIST_CHILDROW_NPI, "NPI: " + Utilities.toDisplayTextNA(p.getnpiid()));
                lh.setText(LIST_CHILDROW_UPIN, "UPIN: " + Utilities.toDisplayTextNA(p.getUPIN()));
                lh.setReturnTagReference(p);
            }
        }
        
    }

    @Override
    public void onBackRequested()
    {
        super.onBackRequested();
        // Closes both the browse cursors and the search cursor when the user backs out.
        closePhysicianMap();
        
        closeResultCursor();
    }


    
    @Override
    public void onListItemClick(final int listId, int index, Object tag)
    {
        if (null == tag)
            return;  //nothing was selected
        
        // Browse mode never returns a selection; a tap opens the same context menu as a long
        // press, with -1 as the group tag.
        if (_browseMode)
        {
            onListItemLongClick(listId, index, tag, -1);
            return;
        }
        
        // Cursors are closed before the view closes, and the chosen physician stays readable
        // through getSelectedPhysician afterwards.
        closeResultCursor();
        closePhysicianMap();
        _selectedPhysician = (Physician)tag;
        
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        
        _view.close();
        
    }
    
    @Override
    public void onListItemLongClick(int listId, int index, Object tag, long gtag)
    {
        // A long press on a header row passes a null tag; the map branch then reports that no
        // address was found, and the protocols branch is skipped.
        _selectedPhysician = (Physician)tag;
        List<ResourceString> list = new ArrayList<ResourceString>();
        if (_canShowPhysicianProtocol)
        {
            list.add(ResourceString.PHYSICIAN_PROTOCOLS);
        }
        list.add(ResourceString.map_launch);

        //string representation of the item selected
        ResourceString selectedContextEntryId = _view.showContextMenu("", list);

        if (selectedContextEntryId == ResourceString.map_launch)
        {        
            IMapAPI mapInstance = BusinessApplication.getApplication().getMapAPI();
            // Both error messages appear if the map API is missing and no physician is selected.
            if (mapInstance != null && _selectedPhysician != null)
            {
                mapInstance.showLocation(_selectedPhysician.getAddress(),
                                         _selectedPhysician.getCity(),
                                         _selectedPhysician.getState(),
                                         _selectedPhysician.getZip());
            }
            else
            {
                if (mapInstance == null)
                    _view.showMessageBox(ResourceString.map_unable_to_show.toString(), IconType.ERROR);
                if (_selectedPhysician == null)
                    _view.showMessageBox(ResourceString.map_unable_to_find_address_physician.toString(), IconType.ERROR);
            }
        }
        else if (selectedContextEntryId == ResourceString.PHYSICIAN_PROTOCOLS && _selectedPhysician != null)
        {        
            _view.startView(ViewTypes.PhysicianProtocolsReport, new PhysicianProtocolsReportPresenter(_pcstate, _selectedPhysician.getRealPhysID()));
        }
    }

    public Physician getSelectedPhysician()
    {
        return _selectedPhysician;
    }
}
