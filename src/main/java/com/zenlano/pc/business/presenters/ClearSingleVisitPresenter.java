/*
 * Presents a filterable, sortable list of visits loaded through Patients1Query and lets the user
 * pick several of them to restart or delete. Visits are loaded into _visits, and
 * refreshListViewCache copies the ones matching the single active criterion in _filters into
 * _visitsListViewCache, then sorts that cache with this class as the Comparator. The list adapter
 * reads rows only from that cache. The restart and delete buttons set _multiSelectButtonId and
 * start multi-select; row selectability and reason text depend on that id. onMultiSelectFinished
 * then acts on the selected cache positions, reloads from the database and resets the id.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.business.DataEntrySectionHelper;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IBaseView.IconType;
import com.zenlano.interfaces.IBaseView.VisibilityType;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.MultiSelectTypes;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.VisitStatusTables;
import com.zenlano.pc.business.VisitTools;
import com.zenlano.pc.constants.VisitSortByFields;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.lw.Patients1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Serves as its own Comparator of visits, ordered by _filters.SortField, and is passed to
 * Collections.sort wherever the cache is reordered.
 */
public class ClearSingleVisitPresenter extends PCBasePresenter implements Comparator<Patients1>
{
    /**
     * Control ids shared with the view; every constant here has a distinct value, so the switch
     * statements on button and control ids can tell them apart.
     */
    public static final int RESTART_BUTTON = 8;
    public static final int DELETE_BUTTON = 9;

    public static final int FILTER_SECTIONBAR = 10;
    public static final int FILTER_SECTIONBAR_TEXT = 11;
    public static final int FILTER_SECTIONBAR_ICON = 12;
    public static final int FILTER_SECTION = 13;
    public static final int FILTER_SEARCHBY_SPINNER = 14;
    public static final int FILTER_SEARCH_EDITTEXT = 15;
    public static final int FILTER_SEARCH_VISITSTATUS_SPINNER = 16;
    public static final int FILTER_SEARCH_VISITDATE_BUTTON = 17;
    public static final int FILTER_SORTBY_SPINNER = 18;
    public static final int FILTER_SEARCH_BUTTON = 19;
    public static final int FILTER_CLEARSEARCH_BUTTON = 20;
    public static final int FILTER_SEARCH_CONTROL_GROUP = 21;
    
    /**
     * Ids of the list and of the row widgets that getListItemData fills in.
     */
    public static final int LISTVIEW_ID = 1;
    public static final int LIST_ROW_LAYOUT = 2;
    public static final int LIST_ROW_ICON = 3;
    public static final int LIST_ROW_NAME = 4;
    public static final int LIST_ROW_DATE = 5;
    public static final int LIST_ROW_SVC = 6;
    public static final int LIST_ROW_REASON_TEXTVIEW = 7;
    
    /**
     * Choices shown in the search-by spinner; the Description text is both the spinner label and
     * the key used to map a spinner entry back to its constant.
     */
    protected enum SearchFields
    {
        NAME("Name"),
        SERVICECODE("Service Code"),
        VISITDATE("Visit Date"),
        VISITSTATUS("Visit Status");
        
        public final String Description;
        
        private SearchFields(final String description) 
        {
            Description = description;
        }
        
        public static List<String> getDescriptions()
        {
            // Descriptions come out in declaration order: NAME, SERVICECODE, VISITDATE,
            // VISITSTATUS.
            final List<String> descriptions = new ArrayList<String>(SearchFields.values().length);
            for (SearchFields sf: SearchFields.values())
                descriptions.add(sf.Description);
            
            return descriptions;
        }
        
        /**
         * Matches case-insensitively and returns null for text no constant carries, which
         * onDropDownItemSelected treats as no change.
         */
        public static SearchFields findByDescription(final String description)
        {
            for (SearchFields sf: SearchFields.values())
                if (sf.Description.equalsIgnoreCase(description))
                    return sf;
            
            return null;
        }
    };
    
    /**
     * Current search and sort state; only the value belonging to SearchField is applied when
     * filtering, and a null SearchField means no filtering at all.
     */
    protected static class Filters
    {
        public SearchFields SearchField;
        public VisitSortByFields SortField;
        
        public String Name;
        public String ServiceCode;
        public HDateTime VisitDate;
        public VisitStatus VisitStatus;
        
        public Filters()
        {
            // A new screen sorts newest visit date first and leaves SearchField null, so every
            // loaded visit is listed.
            SortField = VisitSortByFields.VISITDATE_DESC;
            
            Name = "";
            ServiceCode = "";
            VisitDate = null;
            VisitStatus = null;
        }
        
        /**
         * Resets the search criterion but not SortField, so after a clear search the list keeps
         * the order the user chose.
         */
        public void clear()
        {
            SearchField = null;
            Name = "";
            ServiceCode = "";
            VisitDate = null;
            VisitStatus = null;
        }
    }
    
    /**
     * Description lists fed to the spinners; a spinner's itemPosition indexes straight into its
     * list in onDropDownItemSelected.
     */
    private List<String> _searchFields;
    private List<String> _visitStatuses;
    private List<String> _sortFields;
    private DataEntrySectionHelper _sectionHelper;
    
    /**
     * _visits holds every loaded visit, while _visitsListViewCache is the filtered, sorted subset
     * that list positions and multi-select keys index into.
     */
    private List<Patients1> _visits;
    private List<Patients1> _visitsListViewCache;
    /**
     * -1 while no multi-select is running; otherwise RESTART_BUTTON or DELETE_BUTTON, set when the
     * user starts selecting.
     */
    private int _multiSelectButtonId;
    private Filters _filters;
    
    public ClearSingleVisitPresenter(final PCState state) 
    {
        super(state);
        
        // The cache must exist before commonConstruction runs, because loadVisits fills it.
        _visitsListViewCache = new ArrayList<Patients1>();
        _multiSelectButtonId = -1;
        _filters = new Filters();
        
        commonConstruction();
    }
    
    protected void commonConstruction()
    {
        // Registers the filter bar so FILTER_SECTIONBAR presses can toggle FILTER_SECTION through
        // toggleSection.
        _sectionHelper = new DataEntrySectionHelper(1050, 1051);
        _sectionHelper.addSection(FILTER_SECTIONBAR, FILTER_SECTIONBAR_ICON, FILTER_SECTION, true);
        
        _searchFields = SearchFields.getDescriptions();
        _sortFields = VisitSortByFields.getDescriptions();
        _visitStatuses = VisitStatus.getDescriptions();
        
        // Visits are loaded during construction, possibly before a view is attached, which is why
        // refreshListViewCache checks _view for null.
        loadVisits();
    }
    
    @Override
    public void onCreated(final IBaseView view) 
    {
        super.onCreated(view);
        
        // Search text is limited to 30 characters.
        _view.setMaxLength(FILTER_SEARCH_EDITTEXT, 30);
        _sectionHelper.setPresenterWithView(this); 
        // The header shows the size of the filtered cache, e.g. "Filters (12)" when 12 visits are
        // listed.
        _view.setText(FILTER_SECTIONBAR_TEXT, String.format("Filters (%d)", _visitsListViewCache.size()));
        
        // The index getters return -1 when no value is stored, as for SearchField on a new screen.
        _view.setDropDownListItems(FILTER_SEARCHBY_SPINNER, _searchFields, getSelectedSearchFieldIndex(), true, "Choose a search field");
        _view.setDropDownListItems(FILTER_SORTBY_SPINNER, _sortFields, getSelectedSortByFieldIndex(), true, "Choose a sort field");
        
        updateSearchControls(_filters);
    }
    
    /**
     * Shows only the input that matches the active search field and fills it from the stored
     * filter value; with no field set, hides the whole group and refills the search-by spinner.
     */
    private void updateSearchControls(final Filters filters)
    {
        if (filters.SearchField == null)
        {
            _view.setVisible(FILTER_SEARCH_CONTROL_GROUP, VisibilityType.GONE);
            _view.setVisible(FILTER_SEARCH_EDITTEXT, VisibilityType.GONE);
            _view.setVisible(FILTER_SEARCH_VISITSTATUS_SPINNER, VisibilityType.GONE);
            _view.setVisible(FILTER_SEARCH_VISITDATE_BUTTON, VisibilityType.GONE);
            
            // SearchField is null in this branch, so the spinner is refilled with index -1,
            // dropping its previous selection after a clear search.
            _view.setDropDownListItems(FILTER_SEARCHBY_SPINNER, _searchFields, getSelectedSearchFieldIndex(), true, "Choose a search field");
        }
        else
        {
            _view.setVisible(FILTER_SEARCH_CONTROL_GROUP, VisibilityType.VISIBLE);
            
            switch (filters.SearchField)
            {
                case NAME:
                    _view.setVisible(FILTER_SEARCH_EDITTEXT, VisibilityType.VISIBLE);
                    // A null stored value is shown as empty text.
                    _view.setText(FILTER_SEARCH_EDITTEXT, filters.Name != null ? filters.Name : "");
                    _view.setVisible(FILTER_SEARCH_VISITSTATUS_SPINNER, VisibilityType.GONE);
                    _view.setVisible(FILTER_SEARCH_VISITDATE_BUTTON, VisibilityType.GONE);
                    break;
                case SERVICECODE:
                    _view.setVisible(FILTER_SEARCH_EDITTEXT, VisibilityType.VISIBLE);
                    _view.setText(FILTER_SEARCH_EDITTEXT, filters.ServiceCode != null ? filters.ServiceCode : "");
                    _view.setVisible(FILTER_SEARCH_VISITSTATUS_SPINNER, VisibilityType.GONE);
                    _view.setVisible(FILTER_SEARCH_VISITDATE_BUTTON, VisibilityType.GONE);
                    break;
                case VISITDATE:
                    _view.setVisible(FILTER_SEARCH_VISITDATE_BUTTON, VisibilityType.VISIBLE);
                    // The picked date is shown as month/day/year; before any date is picked the
                    // button text is empty.
                    _view.setText(FILTER_SEARCH_VISITDATE_BUTTON, filters.VisitDate != null ? HDateTime.DateFormat_MDY.format(filters.VisitDate) : "");
                    _view.setVisible(FILTER_SEARCH_EDITTEXT, VisibilityType.GONE);
                    _view.setVisible(FILTER_SEARCH_VISITSTATUS_SPINNER, VisibilityType.GONE);
                    break;
                case VISITSTATUS:
                    _view.setVisible(FILTER_SEARCH_VISITSTATUS_SPINNER, VisibilityType.VISIBLE);
                    // The status spinner is refilled each time so its selection reflects the
                    // stored VisitStatus.
                    _view.setDropDownListItems(FILTER_SEARCH_VISITSTATUS_SPINNER, _visitStatuses, getSelectedVisitStatusIndex(), true, "Choose a status");
                    _view.setVisible(FILTER_SEARCH_EDITTEXT, VisibilityType.GONE);
                    _view.setVisible(FILTER_SEARCH_VISITDATE_BUTTON, VisibilityType.GONE);
                    break;
            }
        }
    }
    
    /**
     * Finds where the active search field sits in _searchFields by case-insensitive description
     * match; -1 when none is set or nothing matches. The two getters below follow the same scheme.
     */
    private int getSelectedSearchFieldIndex()
    {
        if (_filters.SearchField != null)
        {
            final int size = _searchFields.size();
            for (int i = 0; i < size; ++i)
                if (_searchFields.get(i).equalsIgnoreCase(_filters.SearchField.Description))
                    return i;
        }
        return -1;
    }
    
    public int getSelectedVisitStatusIndex()
    {
        if (_filters.VisitStatus != null)
        {
            final int size = _visitStatuses.size();
            for (int i = 0; i < size; ++i)
                if (_filters.VisitStatus.Description.equalsIgnoreCase(_visitStatuses.get(i)))
                    return i;
        }
        
        return -1;
    }
    
    private int getSelectedSortByFieldIndex()
    {
        if (_filters.SortField != null)
        {
            final int size = _sortFields.size();
            for (int i = 0; i < size; ++i)
                if (_sortFields.get(i).equalsIgnoreCase(_filters.SortField.Description))
                    return i;
        }
        
        return -1;
    }
    
    /**
     * Replaces _visits with a fresh load and rebuilds the cache, so the filters and sort in
     * _filters are reapplied to the new data.
     */
    private void loadVisits()
    {
        _visits = new Patients1Query(_db).loadAll();
        refreshListViewCache();
    }

    /**
     * Scans all loaded visits, not just the filtered ones, for another visit with the same
     * getepiid but a different getcsvid whose status code is Paused, Incomplete or Complete,
     * stopping at the first found.
     */
    protected boolean hasOtherPauseOrInCompleteVisits(final Patients1 visit)
    {
        boolean inprogressFound = false;
        for (Patients1 pt: _visits)
        {
            //Skip visits of other episodes and the visit itself
            if (pt.getepiid().intValue() != visit.getepiid().intValue() || pt.getcsvid().intValue() == visit.getcsvid().intValue())
                continue;

            // Compared by status code; e.g. if two visits share a getepiid and one is Complete,
            // the other cannot be restarted.
            if (pt.getVisitStatus().equals(VisitStatus.Paused.Code) || pt.getVisitStatus().equals(VisitStatus.Incomplete.Code) ||
                pt.getVisitStatus().equals(VisitStatus.Complete.Code))
            {
                inprogressFound = true;
                break;
            }
        }
        
        return inprogressFound;
    }
    
    /**
     * Returns reason text, or an empty string when restart is allowed; hasVisitsToRestart and
     * getListItemData test for that empty string. Checks run Pending, then Late, then sibling
     * visits, and the first match wins.
     */
    protected String getNotAllowRestartReason(final Patients1 visit)
    {
        if (visit.getVisitStatus().equals(VisitStatus.Pending.Code))
            return ResourceString.csv_reason_cannotrestartpendingvisit.toString();
        
        if (visit.getVisitStatus().equals(VisitStatus.Late.Code))
            return ResourceString.csv_reason_cannotrestartlatevisit.toString();
        
        //If there are other paused, incomplete, or complete visits in the same episode, cannot restart
        if (hasOtherPauseOrInCompleteVisits(visit))
            return ResourceString.csv_reason_hasotherinprogressvisits.toString();
        
        return "";
    }
    
    /**
     * Only visible (filtered) visits count, so restart is refused when no listed visit qualifies,
     * even if a filtered-out one would.
     */
    protected boolean hasVisitsToRestart()
    {
        for (Patients1 visit: _visitsListViewCache)
        {
            if (getNotAllowRestartReason(visit).length() == 0)
                return true;
        }
        
        return false;
    }
    
    /**
     * True as soon as one visible visit has an empty delete reason.
     */
    protected boolean hasVisitsToDelete()
    {
        for (Patients1 visit: _visitsListViewCache)
        {
            if (getNotAllowDeleteReason(visit).length() == 0)
                return true;
        }
        
        return false;
    }
    
    /**
     * Ascending cases compare first to second and descending cases swap the arguments; names and
     * service codes compare case-insensitively. SortField must be non-null, since switching on a
     * null enum throws NullPointerException. Constants not listed return 0, and Collections.sort
     * is stable, so such rows keep their current order.
     */
    @Override
    public int compare(Patients1 first, Patients1 second) 
    {
        switch(_filters.SortField)
        {
            case VISITDATE_ASC:
                return first.getVisitDate().compareTo(second.getVisitDate());
            case VISITDATE_DESC:
                return second.getVisitDate().compareTo(first.getVisitDate());
            case NAME_ASC:
                return first.getFullName().compareToIgnoreCase(second.getFullName());
            case NAME_DESC:
                return second.getFullName().compareToIgnoreCase(first.getFullName());
            case SERVICECODE_ASC:
                return first.getSvcCode().compareToIgnoreCase(second.getSvcCode());
            case SERVICECODE_DESC:
                return second.getSvcCode().compareToIgnoreCase(first.getSvcCode());
        }
        
        return 0;
    }

    /**
     * Runs the restart in its own transaction, committing on success; any exception is rolled
     * back, logged and reported as false, so one failure does not undo visits already restarted.
     */
    public boolean restartVisit(final Patients1 visit)
    {
        boolean success = false;
        try
        {
            _db.beginTransaction();
            final VisitStatusTables service = new VisitStatusTables(_db, BusinessApplication.getApplication().getSchema());
            service.restartVisit(visit.getepiid(), visit.getcsvid());
            _db.commitTransaction();
            success = true;
        }
        catch (Exception ex)
        {
            _db.rollbackTransaction();
            Logger.error(VisitTools.class.getSimpleName(), ex);
            success = false;
        }
        
        return success;
    }
    
    /**
     * Asks for confirmation with the count filled in (e.g. 3 for three selected rows) and does
     * nothing unless Restart is chosen; then restarts each visit and gathers failures into one
     * warning.
     */
    protected void restartVisits(final Map<Integer, Object> visits)
    {
        final String message = String.format(ResourceString.csv_restartvisits_confirm_format.toString(), visits.size());
        final ResourceString action = this._view.showMessageBox(message, new ResourceString[] {ResourceString.ACTION_RESTART , ResourceString.ACTION_CANCEL }, IconType.WARNING);
        if (ResourceString.ACTION_RESTART != action)
            return;
        
        try
        {
            this._view.startWorkInProgress("Restarting the visit(s).");            
            final StringBuilder message_failedvisits = new StringBuilder();
            
            for (Entry<Integer, Object> visit: visits.entrySet())
            {
                // Map keys are positions in _visitsListViewCache as it was during selection, so
                // the cache must not be rebuilt between starting multi-select and this call.
                Patients1 pt = _visitsListViewCache.get(visit.getKey());
                if (!restartVisit(pt))
                {
                    // The heading is added only before the first failure; a builder still empty
                    // after the loop means every restart succeeded.
                    if (message_failedvisits.length() == 0)
                        message_failedvisits.append("Error restarting the following visits:\n\n");
                    
                    message_failedvisits.append(Utilities.getPatientName(pt.getFirstName(), pt.getLastName(), pt.getMi()));
                    message_failedvisits.append(" - ");
                    message_failedvisits.append(pt.getSvcCode());
                    message_failedvisits.append(" ");
                    message_failedvisits.append(HDateTime.DateFormat_MD.format(pt.getVisitDate()));
                }
            }
            
            if (message_failedvisits.length() > 0)
                this._view.showMessageBox(message_failedvisits.toString(), IconType.WARNING);
        }
        finally
        {
            // In finally, so the progress indicator is cleared even if building the failure text
            // throws.
            this._view.finishWorkInProgress();
        }
    }
    
    /**
     * Same flow as restartVisits, but one service object serves all rows, failure comes from
     * deleteVisit's boolean result, and no transaction is opened here.
     */
    protected void deleteVisits(final Map<Integer, Object> visits)
    {
        final String message = String.format(ResourceString.csv_deletevisits_confirm.toString(), visits.size());
        final ResourceString action = this._view.showMessageBox(message, new ResourceString[] {ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL }, IconType.QUESTION);
        if (ResourceString.ACTION_DELETE != action)
            return;
        
        try
        {
            this._view.startWorkInProgress("Deleting the visit(s).");            
            final VisitStatusTables service = new VisitStatusTables(_db, BusinessApplication.getApplication().getSchema());
            final StringBuilder message_failedvisits = new StringBuilder();
            
            for (Entry<Integer, Object> visit: visits.entrySet())
            {
                Patients1 pt = _visitsListViewCache.get(visit.getKey());
                if (!service.deleteVisit(pt.getepiid(), pt.getcsvid()))
                {
                    if (message_failedvisits.length() == 0)
                        message_failedvisits.append("Error deleting the following visits:\n\n");
                    
                    message_failedvisits.append(Utilities.getPatientName(pt.getFirstName(), pt.getLastName(), pt.getMi()));
                    message_failedvisits.append(" - ");
                    message_failedvisits.append(pt.getSvcCode());
                    message_failedvisits.append(" ");
                    message_failedvisits.append(HDateTime.DateFormat_MD.format(pt.getVisitDate()));
                }
            }
            
            if (message_failedvisits.length() > 0)
                this._view.showMessageBox(message_failedvisits.toString(), IconType.WARNING);
        }
        finally
        {
            this._view.finishWorkInProgress();
        }
    }
    
    /**
     * Rebuilds the cache from _visits using only the active criterion, then sorts it. The adapter
     * is stopped during the rebuild so the list never reads a half-filled cache.
     */
    protected void refreshListViewCache()
    {
        if (_view != null)
            this._view.stopAdapter(LISTVIEW_ID);
        
        _visitsListViewCache.clear();
        
        boolean filterAll = true;
        if (_filters.SearchField != null)
        {
            switch(_filters.SearchField)
            {
                case NAME:
                    // Null or empty text counts as no criterion: filterAll stays true and every
                    // visit is copied below. Matching is a case-sensitive substring test on the
                    // name from Utilities.getPatientName, so "lee" does not match a name
                    // containing "Lee".
                    filterAll = _filters.Name == null || (_filters.Name != null && _filters.Name.length() <= 0);
                    if (!filterAll)
                    {
                        for (Patients1 visit: _visits)
                        {
                            String name = Utilities.getPatientName(visit.getFirstName(), visit.getLastName(), visit.getMi());
                            if (name.contains(_filters.Name))
                                _visitsListViewCache.add(visit);
                        }
                    }
                    break;
                case SERVICECODE:
                    filterAll = _filters.ServiceCode == null || (_filters.ServiceCode != null && _filters.ServiceCode.length() <= 0);
                    if (!filterAll)
                    {
                        for (Patients1 visit: _visits)
                        {
                            // Also a case-sensitive substring test, so "PT" matches a code such as
                            // "PT01".
                            if (visit.getSvcCode().contains(_filters.ServiceCode))
                                _visitsListViewCache.add(visit);
                        }
                    }
                    break;
                case VISITDATE:
                    filterAll = (_filters.VisitDate == null);
                    if (!filterAll)
                    {
                        for (Patients1 visit: _visits)
                        {
                            // A visit is kept when HDateTime.compareTo reports zero against the
                            // picked date.
                            if (visit.getVisitDate().compareTo(_filters.VisitDate) == 0)
                                _visitsListViewCache.add(visit);
                        }
                    }
                    break;
                case VISITSTATUS:
                    filterAll = (_filters.VisitStatus == null);
                    if (!filterAll)
                    {
                        for (Patients1 visit: _visits)
                        {
                            // Compares each row's status code with the code of the chosen status.
                            if (visit.getVisitStatus().equals(_filters.VisitStatus.Code))
                                _visitsListViewCache.add(visit);
                        }
                    }
                    break;
            }
        }
        
        // Reached with no search field, or with an empty value for it; the whole list is shown.
        if (filterAll)
        {
            for (Patients1 visit: _visits)
                _visitsListViewCache.add(visit);
        }

        // Sorting is skipped for a null SortField, which compare cannot handle.
        if (_filters.SortField != null)
            Collections.sort(_visitsListViewCache, this);
        
        if (_view != null)
            this._view.startAdapter(LISTVIEW_ID);
    }
    
    /**
     * Name and service code are read from the shared edit box only when search is pressed; date
     * and status were stored when picked.
     */
    protected void onClickSearchFilter()
    {
        if ( (_filters.SearchField != null &&
             (_filters.SearchField == SearchFields.NAME) || (_filters.SearchField == SearchFields.SERVICECODE)) )
        {
            if (_filters.SearchField == SearchFields.NAME)
                _filters.Name = _view.getEditText(ClearSingleVisitPresenter.FILTER_SEARCH_EDITTEXT);
            else if (_filters.SearchField == SearchFields.SERVICECODE)
                _filters.ServiceCode = _view.getEditText(ClearSingleVisitPresenter.FILTER_SEARCH_EDITTEXT);
        }
        
        try
        {
            // The finally block restarts the adapter and clears the progress indicator even if the
            // refresh throws.
            _view.startWorkInProgress("Refreshing Data");
            this._view.stopAdapter(LISTVIEW_ID);
            _view.hideSIP();
            
            refreshListViewCache();
        }
        finally
        {
            this._view.startAdapter(LISTVIEW_ID);
            this._view.finishWorkInProgress();
        }
        
        // The count is updated only after the rebuilt cache is in place.
        _view.setText(FILTER_SECTIONBAR_TEXT, String.format("Filters (%d)", _visitsListViewCache.size()));
    }
    
    /**
     * Drops all search criteria but keeps the sort, relists every loaded visit and hides the
     * search inputs.
     */
    protected void onClickClearSearch()
    {
        this._view.stopAdapter(LISTVIEW_ID);
        _view.hideSIP();
        
        _filters.clear();
        refreshListViewCache();
        
        _view.setText(FILTER_SECTIONBAR_TEXT, String.format("Filters (%d)", _visitsListViewCache.size()));
        updateSearchControls(_filters);
        
        this._view.startAdapter(LISTVIEW_ID);
    }
    
    /**
     * Re-sorts the existing cache in place without refiltering or reloading; null or unchanged
     * fields are ignored.
     */
    protected void onSortChange(final VisitSortByFields newSortField)
    {
        if (newSortField != null && newSortField != _filters.SortField)
        {
            _filters.SortField = newSortField;
            _view.stopAdapter(LISTVIEW_ID);
            Collections.sort(_visitsListViewCache, this);
            _view.startAdapter(LISTVIEW_ID);
        }
    }
    
    /**
     * itemPosition indexes the description list that was fed to the spinner named by controlId.
     */
    @Override
    public void onDropDownItemSelected(int itemPosition, int controlId, String itemText, long itemId) 
    {
        switch (controlId)
        {
            case FILTER_SEARCHBY_SPINNER:
            {
                SearchFields searchField = SearchFields.findByDescription(_searchFields.get(itemPosition));
                // Choosing the same field again keeps its value; a new field clears the others so
                // refreshListViewCache sees one criterion. The list itself changes only when
                // search is pressed.
                if (searchField != null && searchField != _filters.SearchField)
                {
                    _filters.SearchField = searchField;
                    
                    //Clear all the others
                    switch (_filters.SearchField)
                    {
                        case NAME:
                            _filters.ServiceCode = "";
                            _filters.VisitDate = null;
                            _filters.VisitStatus = null;
                            updateSearchControls(_filters);
                            break;
                        case SERVICECODE:
                            _filters.Name = "";
                            _filters.VisitDate = null;
                            _filters.VisitStatus = null;
                            updateSearchControls(_filters);
                            break;
                        case VISITDATE:
                            _filters.Name = "";
                            _filters.ServiceCode = "";
                            _filters.VisitStatus = null;
                            updateSearchControls(_filters);
                            break;
                        case VISITSTATUS:
                            _filters.Name = "";
                            _filters.VisitDate = null;
                            _filters.ServiceCode = "";
                            updateSearchControls(_filters);
                            break;
                    }
                }
                break;
            }
            case ClearSingleVisitPresenter.FILTER_SEARCH_VISITSTATUS_SPINNER:
            {
                // The status is only stored here and is applied on the next search press.
                _filters.VisitStatus = VisitStatus.findByDescription(_visitStatuses.get(itemPosition));
                break;
            }
            case ClearSingleVisitPresenter.FILTER_SORTBY_SPINNER:
            {
                // Sort changes apply at once, unlike search criteria.
                onSortChange(VisitSortByFields.findByDescription(_sortFields.get(itemPosition)));
                break;
            }
        }
    }
    
    /**
     * Opens the picker at the stored filter date; a null result leaves the stored date and the
     * button text unchanged. The method returns false in every case.
     */
    @Override
    public boolean onDateTimePressed(int id, boolean dateOnly) 
    {
        if (id == FILTER_SEARCH_VISITDATE_BUTTON)
        {
            final HDateTime date = _view.pickDate(_filters.VisitDate, null, null);
            if (date != null)
            {
                _filters.VisitDate = date;
                _view.setText(FILTER_SEARCH_VISITDATE_BUTTON, HDateTime.DateFormat_MDY.format(date));
            }
        }
        
        return false;
    }
    
    /**
     * Returns true for every id handled here and false for any other.
     */
    @Override
    public boolean onButtonPressed(int id) 
    {
        switch (id)
        {
            case FILTER_SECTIONBAR:
            {
                _sectionHelper.toggleSection(FILTER_SECTIONBAR);
                return true;
            }
            case FILTER_SEARCH_BUTTON:
            {
                onClickSearchFilter();
                return true;
            }
            case FILTER_CLEARSEARCH_BUTTON:
            {
                this.onClickClearSearch();
                return true;
            }
            case ClearSingleVisitPresenter.RESTART_BUTTON:
            {
                // Multi-select starts only when at least one visible visit is eligible; otherwise
                // a notification is shown.
                if (hasVisitsToRestart())
                {
                    // Set before startMultiSelect so that rows built afterwards by getListItemData
                    // show restart reasons and selectability.
                    _multiSelectButtonId = ClearSingleVisitPresenter.RESTART_BUTTON;
                    final MultiSelectTypes multiSelectType = new MultiSelectTypes(new String[] {"Restart", ResourceString.ACTION_CANCEL.toString()}, new int[]{-1, -1});
                    multiSelectType.setupExtraText("Select visits to restart");
                    _view.startMultiSelect(ClearSingleVisitPresenter.LISTVIEW_ID, multiSelectType);
                }
                else
                    _view.showNotification("There are no visits to restart");
                
                return true;
            }
            case ClearSingleVisitPresenter.DELETE_BUTTON:
            {
                if (hasVisitsToDelete())
                {
                    _multiSelectButtonId = ClearSingleVisitPresenter.DELETE_BUTTON;
                    final MultiSelectTypes multiSelectType = (MultiSelectTypes) MultiSelectTypes.createPreDefinedType(this, 0);
                    multiSelectType.setupExtraText("Select visits to delete");
                    _view.startMultiSelect(ClearSingleVisitPresenter.LISTVIEW_ID, multiSelectType);
                }
                else
                    _view.showNotification("There are no visits to delete");
                
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Counts the filtered cache, the same list getListItemData reads.
     */
    @Override
    public int getListItemCount(int listId) 
    {
        return _visitsListViewCache.size();
    }
    
    /**
     * Builds a row from the cache position. For first "Ann", middle "B", last "Lee" the name is
     * "Ann B. Lee"; with a null or blank middle value it is "Ann Lee".
     */
    @Override
    public Object getListItemData(int listId, int position) 
    {
        final ListHolder lh = new ListHolder(LIST_ROW_LAYOUT);
        final Patients1 visit = _visitsListViewCache.get(position);
        String patientName = null; 
    
        if (visit.getMi() == null || (visit.getMi() != null && visit.getMi().toString().trim().length() <= 0))
            patientName = visit.getFirstName() + " " + visit.getLastName();
        else
            patientName = visit.getFirstName() + " " + visit.getMi().toString().trim() + ". " + visit.getLastName();
        
        lh.setImage(LIST_ROW_ICON, VisitTools.getVisitStatusIconForLists(VisitStatus.getVisitStatus(visit.getVisitStatus())));
        lh.setText(LIST_ROW_NAME, patientName);
        lh.setText(LIST_ROW_SVC, visit.getSvcCode());
        lh.setText(LIST_ROW_DATE, HDateTime.DateFormat_MD.format(visit.getVisitDate()));
        
        // In restart or delete mode a row is selectable only when its reason is empty, and shows
        // the reason otherwise; e.g. a Pending visit during restart shows its reason and cannot be
        // picked. Outside these modes no row is selectable.
        if (_multiSelectButtonId == ClearSingleVisitPresenter.RESTART_BUTTON || _multiSelectButtonId == ClearSingleVisitPresenter.DELETE_BUTTON)
        {
            final String reason = _multiSelectButtonId == ClearSingleVisitPresenter.RESTART_BUTTON ? getNotAllowRestartReason(visit) : getNotAllowDeleteReason(visit);
            if (reason.length() > 0)
            {
                lh.setVisibility(LIST_ROW_REASON_TEXTVIEW, VisibilityType.VISIBLE);
                lh.setText(LIST_ROW_REASON_TEXTVIEW, reason);
                lh.setSelectableInMultiSelectMode(false);
            }
            else
            {
                lh.setVisibility(LIST_ROW_REASON_TEXTVIEW, VisibilityType.GONE);
                lh.setSelectableInMultiSelectMode(true);
            }
        }
        else
        {
            lh.setVisibility(LIST_ROW_REASON_TEXTVIEW, VisibilityType.GONE);
            lh.setSelectableInMultiSelectMode(false);
        }
        
        return lh;
    }
    
    /**
     * Acts according to the mode set when multi-select started. The finally block resets that mode
     * on every exit, including early returns, so rows become non-selectable again.
     */
    @Override
    public void onMultiSelectFinished(int listId, int resultCode, Map<Integer, Object> selectedItems) 
    {
        try
        {
            //Ignore any result other than the confirming one
            if (resultCode != 777444122)
                return;
            
            if (selectedItems.size() == 0)
                return;
            
            if (_multiSelectButtonId != ClearSingleVisitPresenter.RESTART_BUTTON && _multiSelectButtonId != ClearSingleVisitPresenter.DELETE_BUTTON)
                return;
            
            if (_multiSelectButtonId == ClearSingleVisitPresenter.RESTART_BUTTON)
                restartVisits(selectedItems);
            else
                deleteVisits(selectedItems);
            
            // The reload also runs when the user cancels the confirmation, because restartVisits
            // and deleteVisits return silently in that case.
            _view.stopAdapter(LISTVIEW_ID);
            loadVisits();
            _view.startAdapter(LISTVIEW_ID);
        }
        finally
        {
            _multiSelectButtonId = -1;
        }
    }
    
    /**
     * Returns an empty reason for every visit, so every visit counts as deletable:
     * hasVisitsToDelete is true whenever the cache is non-empty, and each row is selectable in
     * delete mode.
     */
    protected String getNotAllowDeleteReason(final Patients1 visit)
    {
        return "";
    }

}
