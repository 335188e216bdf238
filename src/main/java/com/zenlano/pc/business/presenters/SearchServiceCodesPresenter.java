package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.db.query.DisciplinesQuery;
import com.zenlano.android.pc.db.query.ServiceCodesJoinDisciplinesJoinServiceCodesServiceLinesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.business.helpers.SearchHelper;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IResourcesAPI;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.MultiSelectTypes;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.ServiceCodesModel;
import com.zenlano.pc.business.presenters.calendar.BaseCalendarModel;
import com.zenlano.pc.business.presenters.calendar.CalendarModel;
import com.zenlano.pc.business.presenters.calendar.ProposedIDGCalendarVisitModel;
import com.zenlano.pc.constants.DisciplineCodes;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.lw.Demographics;
import com.zenlano.pc.interfaces.lw.Disciplines;
import com.zenlano.pc.interfaces.lw.ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists service codes for one discipline, narrowed by the search text. In scheduling mode a click
 * or multi-select validates the chosen codes, stores them for getSelectedServiceCodes and closes
 * with Save. In reference mode the list is only for viewing.
 */
public class SearchServiceCodesPresenter extends PCBasePresenter {

    public static final int SSC_CODE_LIST_VIEW = 1;
    public static final int SSC_CODE_ITEM_VIEW = 2;
    public static final int SSC_CODE_DESCRIPTION = 3;
    public static final int SSC_CLIENT_SPINNER = 4;
    public static final int SSC_CODE_LIST_EMPTY = 5;
    public static final int SSC_CODE_CODE = 6;
    public static final int SSC_SEARCH_VIEW = 7;

    public static final int MENU_ADD = 1;

    //This is populated in the constructor
    protected List<Disciplines> _disciplinesList;
    /**
     * populateQueryData uses this as an index into _disciplinesList, so it must be a valid index
     * whenever the list is loaded.
     */
    int _curClientSelected = -1;//Selected item index in spinner
    private static final int NONE_SELECTED = -1;

    //The search shows codes filtered by discipline
    //It is preselected to the SN discipline
    //The user sees these discipline names
    private final ArrayList<String> _spinnerlist = new ArrayList<String>();

    //This is the adapter list
    protected final List<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines> _list =
            new ArrayList<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines>();
    //This will store the return value of the selected ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines
    //It could be 0 or more items
    private List<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines> _selectedServiceCodes;
    //Used below in populateQueryData
    private final CalendarModel _calendarModel;
    private final BaseCalendarModel _baseCalendarModel;
    /**
     * Index of the SN discipline in _disciplinesList, or NONE_SELECTED if there is none.
     */
    int _preSelected = NONE_SELECTED;
    //This is the search data
    private String _currentSearch="";

    // If we are on the Reference menu, it is just to look up the SvcCode info. When that is the
    // case we don't need to evaluate selection. So we use a flag to set the behavior we need
    // as not to pollute the main code flow
    private boolean _showForReferenceOnly = false;

    /**
     * Used for setting up this presenter for Reference usage
     */
    public SearchServiceCodesPresenter(PCState startData) {
        super(startData);
        // Reference mode has no calendar, so populateQueryData only filters by discipline.
        _calendarModel = null;
        _baseCalendarModel = null;
        _showForReferenceOnly = true;
        initialize();
    }

    /**
     * Used for setting up this presenter for scheduling
     */
    public SearchServiceCodesPresenter(PCState startData,
                                       BaseCalendarModel calendarModel) {
        super(startData);
        _baseCalendarModel = calendarModel;

        // Only a CalendarModel enables the PRN query and the Locator 21 checks. Any other model
        // leaves _calendarModel null, and those checks then always pass.
        if (_baseCalendarModel instanceof CalendarModel) {
            _calendarModel = (CalendarModel) _baseCalendarModel;
        } else {
            _calendarModel = null;
        }
        _showForReferenceOnly = false;

        initialize();
    }

    public void initialize() {
        populateDisciplineList();
    }

    public void populateDisciplineList() {
        DisciplinesQuery query = new DisciplinesQuery(_db);
        // The spinner is filled in this list's order, so a spinner index is also an index into
        // this list.
        _disciplinesList = query.loadAll();

        //the default discipline is always SN
        String preselectedDiscipline = DisciplineCodes.SN.Code;
        // The loop does not break, so if several disciplines carry the SN code, the last one is
        // preselected.
        for (int i = 0; i < _disciplinesList.size(); i++) {
            if (_disciplinesList.get(i).getCode().equals(preselectedDiscipline)) {
                _preSelected = i;
            }
        }
    }

    @Override
    public int getListItemCount(int id) {
        return _list.size();
    }

    @Override
    public Object getListItemData(int listID, int index) {
        ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines item = _list.get(index);
        ListHolder holder = new ListHolder(SSC_CODE_ITEM_VIEW);
        holder.setText(SSC_CODE_CODE, item.getSvcCode());
        holder.setText(SSC_CODE_DESCRIPTION, item.getDescription());

        // A null message means the row can be scheduled. Rows that cannot be scheduled are tinted
        // and cannot be picked in multi-select. In reference mode every row passes.
        if (validate(item) == null) {
            holder.setBackgroundColor(-1, 0);
            holder.setSelectableInMultiSelectMode(true);
        } else {
            holder.setBackgroundColor(-1, 0x409DA2A3);
            holder.setSelectableInMultiSelectMode(false);
        }

        IResourcesAPI resources = BusinessApplication.getApplication().getSystem().Resources();
        // A non-billable code is drawn red in both columns. Every other code is drawn light gray.
        if (!Utilities.toBoolean(item.getBillable())) {
            //Use a red color for non-billable SvcCodes
            holder.setForegroundColor(SSC_CODE_CODE, resources.getResourceColor("TextColorRed"));
            holder.setForegroundColor(SSC_CODE_DESCRIPTION, resources.getResourceColor("TextColorRed"));
        } else {
            holder.setForegroundColor(SSC_CODE_CODE, resources.getResourceColor("ListLightGray"));
            holder.setForegroundColor(SSC_CODE_DESCRIPTION, resources.getResourceColor("ListLightGray"));
        }

        return holder;
    }


    public List<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines> getSelectedServiceCodes() {
        return _selectedServiceCodes;
    }


    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
        _view.setText(SSC_SEARCH_VIEW, _currentSearch);
        // The search text is capped at 40 characters.
        _view.setMaxLength(SSC_SEARCH_VIEW, 40);

        populateSpinner();
    }

    protected void populateSpinner() {
        // Runs only while the spinner list is empty. A repeated onCreated then neither duplicates
        // entries nor resets the chosen discipline.
        if (_spinnerlist.size() == 0) {
            int number = _disciplinesList.size();

            for (int i = 0; i < number; i++) {
                _spinnerlist.add(_disciplinesList.get(i).getDesc());
            }

            //We have a preselected client
            if (_preSelected != NONE_SELECTED) {
                _curClientSelected = _preSelected;
            } else if (number > 0) {
                _curClientSelected = 0;
            }

            populateQueryData(_curClientSelected);
            _view.setDropDownListItems(SSC_CLIENT_SPINNER, _spinnerlist, _curClientSelected, true);
        }
    }

    @Override
    public void onDropDownItemSelected(int index, int controlID, String selectedItem, long itemID) {
        switch (controlID) {
            case SSC_CLIENT_SPINNER:
                // Kept so that later search edits and the add-on check use the same discipline.
                _curClientSelected = index;
                populateQueryData(index);
                break;
            default:
                super.onDropDownItemSelected(index, controlID, selectedItem, itemID);
                break;
        }
    }


    public void checkListEmpty() {

        IBaseView.VisibilityType emptyState = IBaseView.VisibilityType.GONE;
        IBaseView.VisibilityType listState = IBaseView.VisibilityType.VISIBLE;

        // Counts _list, so this must run after _list has been rebuilt.
        int count = getListItemCount(SSC_CODE_LIST_VIEW);
        if (count == 0) {
            emptyState = IBaseView.VisibilityType.VISIBLE;
            listState = IBaseView.VisibilityType.GONE;
        }

        _view.setVisible(SSC_CODE_LIST_EMPTY, emptyState);
        _view.setVisible(SSC_CODE_LIST_VIEW, listState);
    }

    /**
     * Validates if the selected discipline/servicecode combo can be saved
     *
     * @return false upon failure otherwise true
     */
    private boolean validate(List<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines> items) {

        //Loop through each selected item and validate
        String errorMessage = null;
        // Stops at the first item that fails, so only that item's message is shown. An empty list
        // passes.
        for (ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines item : items) {
            errorMessage = validate(item);
            if (!Utilities.isNullOrEmpty(errorMessage)) {
                break;
            }//if
        }

        if (!Utilities.isNullOrEmpty(errorMessage)) {
            _view.showMessageBox(errorMessage, IBaseView.IconType.WARNING);
            return false;
        }

        return true;
    }

    /**
     * Validates Service/Discipline combo for Schedule use case
     *
     * @return error message upon failure otherwise null
     */
    private String validate(ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines item) {

        // We are not using selecting, so we don't need to do any validation. the selection behavior
        // is really being leveraged for easy viewing. After all, we are using the "search" capability
        if (_showForReferenceOnly) {
            return null;
        }

        String leveledPointCare = item.getPointCareFormat();
        VisitFormat enumeratedPointCare = VisitFormat.getVisitFormat(leveledPointCare);
        // Rows from populateQueryData never reach this branch, because unknown formats are dropped
        // there.
        if (enumeratedPointCare == null) {
            return "This service code is not currently available for Android.";
        } else {
            // We can not schedule any of the Episodic Visits via this control
            switch (enumeratedPointCare) {
                // Episodic visit formats are always rejected by this screen.
                case SOC:
                case STARTUP_RECERT:
                case HOSPICE_SOC:
                case HOSPICE_TRANSITION:
                case HOSPICE_TRANSITION_ADDON:
                case THERAPY_SOC:
                case THERAPY_RECERT_TRANSITION:
                case RAPID_SUBSEQUENT:
                case HOSPICE_RAPID_SUBSEQUENT:
                    return enumeratedPointCare.Description.toUpperCase() + " visits can not be scheduled.";
            }
        }

        //Display message when they have no order active in Locator21
        boolean validLocator21Selection = validateLocator21AndNewOrders(item);
        if (!validLocator21Selection) {
            return "You don't have an order selected in Locator 21 for this visit. You must select an order in Locator 21 first.";
        }

        return null;//Success
    }

    @Override
    public void onListItemClick(int controlID, int index, Object selectedItem) {
        // We are not using selecting, so we don't need to do any validation. the selection behavior
        // is really being leveraged for easy viewing. After all, we are using the "search" capability
        if (_showForReferenceOnly) {
            return;
        }

        //Wrap single value in a list
        List<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines> items =
                new ArrayList<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines>(1);
        // A single click saves at once, with a one-item list.
        items.add(_list.get(index));

        SaveAndClose(items);
    }


    public void populateQueryData(int clientIndex) {
        // The adapter is stopped while _list is rebuilt and started again after the empty-state
        // check.
        _view.stopAdapter(SSC_CODE_LIST_VIEW);

        boolean isSearching = _currentSearch.length() != 0;

        List<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines> list;
        ServiceCodesJoinDisciplinesJoinServiceCodesServiceLinesQuery query =
                new ServiceCodesJoinDisciplinesJoinServiceCodesServiceLinesQuery(_db);
        if (_showForReferenceOnly) {
            // Reference mode shows every code for the discipline, regardless of service line.
            list = query.findByDscID(_disciplinesList.get(clientIndex).getId());
        } else {
            if (_calendarModel != null) {
                // Emergent PRN orders offer only PRN visit codes for the episode's service line.
                if (_calendarModel.isEmergentPRNOrder()) {
                    list = query.findPRNVisitsByDscIDAndSlID(_disciplinesList.get(clientIndex).getId(), _pcstate.Episode.getServiceLineID());
                } else {
                    //The list is filtered by patient and discipline
                    list = query.findByDscIDAndSlID(_disciplinesList.get(clientIndex).getId(),
                            _pcstate.Episode.getServiceLineID(),
                            _calendarModel.isPRNAllotmentFeatureEnabled());
                }
            } else if (_baseCalendarModel instanceof ProposedIDGCalendarVisitModel) {
                ServiceCodesModel model = new ServiceCodesModel(getDataSource());
                Demographics patientDem = ((ProposedIDGCalendarVisitModel) _baseCalendarModel).getDemographics();
                // The IDG proposal takes its service line from the patient's demographics, not
                // from the episode.
                list = model.getServiceCodesByDiscAndServiceLineID(_disciplinesList.get(clientIndex).getId(), patientDem.getserviceline());
            } else {
                list = null;
            }
        }

        // When no query applies to the calendar model, the rows already shown stay as they are.
        if (list == null) {
            _view.startAdapter(SSC_CODE_LIST_VIEW);
            return;
        }
        _list.clear();

        for (int i = 0; i < list.size(); i++) {
            ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines item = list.get(i);

            if (item == null) continue;

            //Exclude SvcCodes that have an unknown PCF format
            String pointCareFormat = item.getPointCareFormat();
            // A code whose format is null or unknown is never listed.
            if (pointCareFormat == null || VisitFormat.getVisitFormat(pointCareFormat) == null) {
                continue;
            }

            if (isSearching) {
                // search the table for _currentsearch
                String description = SearchHelper.searchAndDecorate(item.getDescription(), _currentSearch, null);
                String code = SearchHelper.searchAndDecorate(item.getSvcCode(), _currentSearch, null);

                if (description != null || code != null) {
                    _list.add(item);
                }
            } else {
                _list.add(item);
            }
        }
        checkListEmpty();
        _view.startAdapter(SSC_CODE_LIST_VIEW);
    }

    /**
     * Assess whether this svcCode follows the add-on and aide rules for the Locator 21 selection
     *
     * @return false if the selection is not valid otherwise true
     */
    private boolean validateLocator21AndNewOrders(ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines item) {
        //Do we need to perform this check?
        if (_calendarModel == null || !_calendarModel.shouldValidateOnSave() || item == null) {
            // With no CalendarModel, with save validation switched off, or with no item, there is
            // nothing to check.
            return true;
        }

        // validate(item) rejects unknown formats before it calls this method, so these early
        // returns only cover other callers.
        String pointCare = item.getPointCareFormat();
        if (pointCare == null) return true;

        VisitFormat pointCareEnum = VisitFormat.getVisitFormat(pointCare);
        if (pointCareEnum == null) return true;

        // The add-on check is made against the discipline selected in the spinner, not against the
        // item.
        if (pointCareEnum.isAddOnVisitFormat()) {
            //Assess addon rules

            return _calendarModel.validateAddOnSvcCodeAgainstBlock21Selection(_disciplinesList.get(_curClientSelected).getCode());
        } else if (pointCareEnum == VisitFormat.AIDE || pointCareEnum == VisitFormat.HOSPICE_AIDE) {
            //Assess HHA rules
            return _calendarModel.validateHHASvcCodeAgainstBlock21Selection(item.getSvcCode());
        }

        return true;
    }


    @Override
    public boolean onTextEditChanged(int controlID, String text) {
        // Every text change queries the database again for the current discipline.
        _currentSearch = text;
        populateQueryData(_curClientSelected);

        return true;
    }

    @Override
    public void onMenuSetup() {
        if (!_showForReferenceOnly) {
            // Multi-select is offered only in scheduling mode.
            _view.setupMenuItem(0, MENU_ADD, 1, ResourceString.ACTION_MULTISELECT.toString(), -1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(int menuItemID) {
        switch (menuItemID) {
            case MENU_ADD:
                if (_list != null && _list.size() > 0) {
                    _view.startMultiSelect(SSC_CODE_LIST_VIEW,
                            MultiSelectTypes.createPreDefinedType(this, 2));
                } else {
                    _view.showNotification("There are no service codes");
                }

                return true;
        }

        return false;
    }

    @Override
    public void onMultiSelectFinished(int controlID, int actionID, Map<Integer, Object> selectedIndexItemMap) {
        // We are not using selecting, so we don't need to do any validation. the selection behavior
        // is really being leveraged for easy viewing. After all, we are using the "search" capability
        if (_showForReferenceOnly) {
            return;
        }

        // Any other action ID ends the selection without saving.
        if (actionID != 777444122) {
            return;
        }

        // An empty selection saves nothing and leaves the screen open.
        if (selectedIndexItemMap.size() > 0) {
            List<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines> items =
                    new ArrayList<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines>(selectedIndexItemMap.size());

            // Items are added in the map's iteration order.
            for (Map.Entry<Integer, Object> entry : selectedIndexItemMap.entrySet()) {
                int index = entry.getKey();
                items.add(_list.get(index));
            }

            SaveAndClose(items);
        }
    }

    /**
     * All or nothing. If any item fails, a warning is shown, nothing is stored and the screen
     * stays open.
     */
    private void SaveAndClose(List<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines> items) {

        if (!validate(items)) {
            return;
        }

        // The selection and the Save result are set before close, so the caller can read them once
        // the screen returns.
        _selectedServiceCodes = items;
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        _view.close();
    }
}
