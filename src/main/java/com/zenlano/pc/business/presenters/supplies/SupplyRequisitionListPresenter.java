/*
 * Presents a patient's supply requisitions and their detail lines as one flat, sortable list, with
 * running totals of units and cost. At construction it loads the current requisitions and the
 * history for a date: the visit date, or today outside a visit, with the time set to zero. It then
 * sums the totals, picks the default sort and flattens the details into a cache that the list view
 * reads by position. Adding, editing, deleting and comment entry open child presenters or change
 * states in place. Each saved change goes through save(), then reloads the current list and
 * rebuilds the cache and totals while the list adapter is stopped.
 */
package com.zenlano.pc.business.presenters.supplies;

import com.zenlano.android.pc.db.query.PatientSupplyOrdersQuery;
import com.zenlano.android.pc.db.query.SuppliesJoinSPJoinSPDRJoinSVInfoQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.MultiSelectTypes;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.PCTextEntryValidations;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.SupplyHelper;
import com.zenlano.pc.business.SupplyRequisitionDetail;
import com.zenlano.pc.business.presenters.PCTextEntryPresenter;
import com.zenlano.pc.business.presenters.notes.NotesListPresenter;
import com.zenlano.pc.business.presenters.notes.NotesOtherListPresenter;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.PatientSupplyOrderDetails;
import com.zenlano.pc.interfaces.lw.SuppliesJoinSPJoinSPDRJoinSVInfo;
import com.zenlano.pc.interfaces.lw.SupplyDeliveryMethods;
import com.zenlano.pc.interfaces.lw.SupplyRequisition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SupplyRequisitionListPresenter extends SupplyRequisitionBasePresenter implements
        Comparator<PatientSupplyOrderDetails>
{
    /**
     * Sort choices shown in the sort drop-down. The declaration order matters: the drop-down lists
     * them in values() order, and the selected position is stored as _sortIndex and used to index
     * _sortFieldsList in compare.
     */
    protected static enum SortFields
    {
        Date_Ascending("Date (new to old)"),
        Date_Descending("Date (old to new)"),

        SupplyDesc_Ascending("Supply Description (A to Z)"),
        SupplyDesc_Descending("Supply Description (Z to A)"),

        Quantity_Ascending("Quantity (less to more)"),
        Quantity_Descending("Quantity (more to less)"),

        Units_Ascending("Units (less to more)"),
        Units_Descending("Units (more to less)"),

        Cost_Ascending("Cost (low to high)"),
        Cost_Descending("Cost (high to low)"),

        DeleveryMethod_Ascending("Delivery Method (A to Z)"),
        DeleveryMethod_Descending("Delivery Method (Z to A)"),

        Vendor_Ascending("Vendor (A to Z)"),
        Vendor_Descending("Vendor (Z to A)")
        ;

        public final String Description;
        SortFields(String desc)
        {
            Description = desc;
        }
    }

    /**
     * Entries for the long-press context menu on a list row; toString returns the menu label
     * instead of the constant name.
     */
    private enum ContextMenuItem
    {
        MENU_DELETE("Delete")
        ;

        public final String _description;
        ContextMenuItem(String menuDescription)
        {
            _description = menuDescription;
        }

        @Override
        public String toString()
        {
            return _description;
        }
    }

    /////////////////////////////////////////////////////////////////////////
    //
    //
    public static final int OPT_MENU_DELETE = 1,
                            OPT_MENU_VIEWALL = 3,
                            OPT_MENU_SHOWHISTORY = 4,
                            OPT_MENU_HIDEHISTORY = 5,
                            OPT_MENU_COORDINATIONNOTE = 6
            ;


    /**
     * Control and layout identifiers that the view and ListHolder rows use to address the list,
     * the sort drop-down, the totals and the buttons.
     */
    public static final int REQUISITION_LISTVIEW = 6,
                            REQUISITION_LISTVIEW_ROW_LAYOUT = 7,
                            SORTBY_SPINNER = 1,
                            TOTALUNITS_TEXTVIEW = 4,
                            TOTALCOST_TEXTVIEW = 5,
                            ADD_BUTTON = 17,
                            COMMENTS_BUTTON = 18
                            ;

    /**
     * Identifiers of the text views and the entered-by label inside one list row, filled by
     * getListItemData.
     */
    public static final int ENTEREDBY_LABEL = 8,
                            ENTEREDBY_TEXTVIEW = 9,
                            DATE_TEXTVIEW = 10,
                            SUPPLYNAME_TEXTVIEW = 11,
                            QUANTITY_TEXTVIEW = 12,
                            UNITS_TEXTVIEW = 13,
                            COST_TEXTVIEW = 14,
                            DELMETHOD_TEXTVIEW = 15,
                            VENDOR_TEXTVIEW = 16
                            ;


    /**
     * Date with the time part zeroed, used to load both requisition lists and to reload a
     * package's rates when a detail is edited.
     */
    private HDateTime _pkgRateEffectiveDate;
    /**
     * Detail lines flattened from the current requisitions and, when history is shown, from the
     * historical ones, in the order set by compare; list positions index into it.
     */
    private List<PatientSupplyOrderDetails> _listViewCache = new ArrayList<PatientSupplyOrderDetails>();

    // Historical list
    private List<SupplyRequisition> _requisitionListHistory;  // List<SupplyRequisition>

    /**
     * When true, historical details are included in the list cache and in the totals.
     */
    private boolean _showHistory = false;

    private int _totalUnits = 0;
    private double _totalCost = 0.0;

    private List<SortFields> _sortFieldsList = new ArrayList<SortFields>();
    /**
     * Index into _sortFieldsList of the active sort; -1 only until commonConstruction selects the
     * default.
     */
    private int _sortIndex = -1;
    /**
     * Comments shared by the current requisitions; taken from the first one at load and written to
     * every one when edited.
     */
    private String _comments = "";

    //////////////////////////////////////////////////////////////////////////
    /// Methods
    ///
    /**
     * Supply Requisitions List
     */
    public SupplyRequisitionListPresenter(PCState state, boolean deleteSupplyDelivered)
    {
        super(state);

        // Flag is stored in the base class before commonConstruction runs.
        _deleteSupplyDelivered = deleteSupplyDelivered;

        commonConstruction();
    }

    /**
     * Loads the data and sets up the state that the view callbacks depend on; the steps run in a
     * fixed order because later steps read fields set by earlier ones.
     */
    protected void commonConstruction()
    {
        // Inside a visit, package rates and requisitions are loaded for the visit's date;
        // otherwise for the current date.
        if (_pcstate.isInVisit())
            _pkgRateEffectiveDate = _pcstate.Visit.getVisitDate();
        else
            _pkgRateEffectiveDate = new HDateTime();

        // Zero out the date
        _pkgRateEffectiveDate = _pkgRateEffectiveDate.setTimePartZero();
        // The current list must be loaded before the totals and comments below read it.
        loadSupplyRequisitionsCurrent();
        PatientSupplyOrdersQuery pq = new PatientSupplyOrdersQuery(_db);

        // Keep history in memory
        _requisitionListHistory = pq.loadSupplyRequisitionHistory(_pcstate.Episode.getEpiID(), _pkgRateEffectiveDate);

        // sort here only reverses the order returned by the query; it does not compare fields.
        sort(_requisitionListHistory);
        calculateTotalUnitsAndCost();

        // With no current requisitions the comments stay empty.
        if (_supplyRequisitionList.size() > 0)  // 0 for new So
            _comments = _supplyRequisitionList.get(0).getcomments();

        // Sorting
        SortFields[] sortFieldsArray = SortFields.values();

        int i = 0;
        // Copies every sort choice in declaration order, so list index i matches drop-down
        // position i; the default index becomes that of Date_Descending (index 1).
        for (SortFields sort : sortFieldsArray)
        {
            // Return the default sort choice
            if (_sortIndex == -1 && sort == SortFields.Date_Descending)
                _sortIndex = i;

            // Flattening is last because it sorts the cache, and compare would fail on
            // _sortFieldsList.get(-1) if _sortIndex were not yet set.
            _sortFieldsList.add(i, sort);
            i++;
        }

        // This has to be at the end of commonConstruction()
        convertToFlatListViewCache();
    }

    /**
     * Used to only load current So, So data records
     */
    protected void loadSupplyRequisitionsCurrent()
    {
        // Current requisitions are filtered by the visit's id inside a visit and by the episode
        // alone outside one, both up to the rate effective date.
        PatientSupplyOrdersQuery pq = new PatientSupplyOrdersQuery(_db);

        if (_pcstate.isInVisit())
            _supplyRequisitionList = pq.loadSupplyRequsitionsCurrentInVisit(_pcstate.Episode.getEpiID(), _pcstate.Visit.getCsvID(), _pkgRateEffectiveDate);
        else
            _supplyRequisitionList = pq.loadSupplyRequsitionsCurrentOutsideVisit(_pcstate.Episode.getEpiID(), _pkgRateEffectiveDate);

        sort(_supplyRequisitionList);
    }

    /**
     * Recomputes the totals from zero, so it can be called again after any reload or history
     * toggle without double counting. For example, current details of 2 and 3 units plus a
     * historical one of 4 give 5 units with history hidden and 9 with it shown.
     */
    protected void calculateTotalUnitsAndCost()
    {
        _totalUnits = 0;
        _totalCost = 0;

        // My list
        sumTotalUnitsAndCost(_supplyRequisitionList);

        // Include history
        if (_showHistory)
            sumTotalUnitsAndCost(_requisitionListHistory);
    }

    /**
     * Adds each detail's units and cost from every requisition in the list to the running totals;
     * an empty list adds nothing.
     */
    protected void sumTotalUnitsAndCost(List<SupplyRequisition> reqList)
    {
        for (SupplyRequisition so : reqList)
        {
            for (PatientSupplyOrderDetails det : so.DetailsList)
            {
                _totalUnits += det.getTotalUnits();
                _totalCost += det.getTotalCost();
            }
        }
    }

    /**
     * Reverses the list in place; an empty list is left unchanged.
     */
    protected void sort(List<SupplyRequisition> reqList)
    {
        if (reqList.size() > 0)
            Collections.reverse(reqList);
    }

    /**
     * Rebuilds the cache from the lists and re-sorts it, so callers must stop the list adapter
     * first when the list is on screen.
     */
    private void convertToFlatListViewCache()
    {
        _listViewCache.clear();

        for(SupplyRequisition so : _supplyRequisitionList)
        {
            for(PatientSupplyOrderDetails det : so.DetailsList)
                _listViewCache.add(det);
        }

        // Include history
        if (_showHistory)
        {
            for(SupplyRequisition so : _requisitionListHistory)
            {
                for(PatientSupplyOrderDetails det : so.DetailsList)
                    _listViewCache.add(det);
            }
        }

        // The ordering comes from compare, which reads _sortIndex itself.
        sort(_sortIndex);
    }

    /**
     * Registers the options menu items, whose ids are handled in onOptionsItemSelected.
     */
    private void setUpOptionsMenu()
    {
        _view.setupMenuItem(0, OPT_MENU_DELETE,        0,  "Delete", -1);
        _view.setupMenuItem(0, OPT_MENU_VIEWALL,        0,  "View All", -1);

        _view.setupMenuItem(0, OPT_MENU_COORDINATIONNOTE, 0, "Add Coordination Note", -1);
        _view.setupMenuItem(0, OPT_MENU_SHOWHISTORY, 0, "Show History", -1);
        _view.setupMenuItem(0, OPT_MENU_HIDEHISTORY, 0, "Hide History", -1);

        // Add view medication order if in a visit
        if (_pcstate.isInVisit())
        {
            // The medical records command is added only inside a visit.
            _view.setupMenuItem(0, 1200, 1200, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
        }
    }

    /**
     * Opens the add/edit screen for one detail line; the progress indicator is cleared in the
     * finally block even if loading throws.
     */
    private void edit(SupplyRequisition so, PatientSupplyOrderDetails det)
    {
        try
        {
            _view.startWorkInProgress("Loading Data");

            SuppliesJoinSPJoinSPDRJoinSVInfoQuery q = new SuppliesJoinSPJoinSPDRJoinSVInfoQuery(_db);

            // Reload the package for the rate effective date
            SuppliesJoinSPJoinSPDRJoinSVInfo sp = q.loadBy(det.getpackageid(), _pkgRateEffectiveDate);

            List<SuppliesJoinSPJoinSPDRJoinSVInfo> filteredPackageList = new ArrayList<SuppliesJoinSPJoinSPDRJoinSVInfo>();
            filteredPackageList.add(sp);

            List<SupplyRequisitionDetail> mainOrderMenuList = createTempListOfDetails(so, det);
            // The editor gets the live current list and the real requisition and detail, so its
            // result can be applied to them in saveOnAddPackage; it is read-only when either one
            // is historical.
            SupplyRequisitionListAddEditPresenter p = new SupplyRequisitionListAddEditPresenter(_pcstate, _supplyRequisitionList, filteredPackageList, mainOrderMenuList, _parExceptionNotes, isReadOnly(so, det), so, det);
            _view.startView(ViewTypes.SupplyReqListAddEdit, p);
        }
        finally
        {
            _view.finishWorkInProgress();
        }
    }

    /**
     * Create Temp Rec Details list to pass into Add/Edit presenter. This is needed to load the original
     * information on load. The actual object that is edited is the last parameter passed to the Add/Edit presenter.
     */
    private List<SupplyRequisitionDetail> createTempListOfDetails(SupplyRequisition so, PatientSupplyOrderDetails det)
    {
        List<SupplyRequisitionDetail> list = new ArrayList<SupplyRequisitionDetail>();
        // Copies the requisition's delivery method, vendor, and the detail's package and quantity
        // into the one SupplyRequisitionDetail the editor starts from.
        SupplyDeliveryMethods methods = new SupplyDeliveryMethods(so.getSDM_active(), so.getAllowBranchToClient(),so.getAllowVendorToClient(), so.getdescription(), so.getdeliverymethodid(), so.getshortname());
        SupplyRequisitionDetail srd = new SupplyRequisitionDetail(methods, so.getvendorid().intValue(), det.getpackageid().intValue(), det.getquantity().intValue());
        list.add(srd);

        return list;
    }

    /**
     * Opens the package search screen for adding to the current requisitions, unless the search
     * presenter refuses to start, in which case its reason is shown as an error and nothing opens.
     */
    private void add()
    {
        try
        {
            _view.startWorkInProgress("Loading Data");

            SupplyRequisitionSearchListPresenter p = new SupplyRequisitionSearchListPresenter(_pcstate, _supplyRequisitionList);

            if (!p.allowedToStart())
            {
                _view.showMessageBox(p.getCantStartReason(), IBaseView.IconType.ERROR);
                return;
            }

            _view.startView(ViewTypes.SupplyRequisitionAdd, p);
        }
        finally
        {
            _view.finishWorkInProgress();
        }
    }

    /**
     * Historical data, on either the requisition or the detail, is opened in read-only mode.
     */
    protected boolean isReadOnly(SupplyRequisition so, PatientSupplyOrderDetails det)
    {
        return (so.isHistorical() || det.isHistorical());
    }

    /**
     * Opens a text entry for the shared comments; the text is required, may contain an asterisk,
     * and is limited to the length of the comments column of PatientSupplyOrders.
     */
    private void addComments()
    {
        PCTextEntryValidations validation = new PCTextEntryValidations(_comments);
        validation.setIsRequired(true);
        validation.setAllowAsterisk(true);

        PCTextEntryPresenter p = new PCTextEntryPresenter(_pcstate, "Supply Requisition Comments",
                BusinessApplication.getSchemaTableColumn("PatientSupplyOrders", "comments").getLength(), _comments);

        p.setValidator(validation);

        _view.startView(ViewTypes.PCTextEntry, p);
    }

    /**
     * Marks the detail DELETED rather than removing it, so list positions and the cache stay valid
     * until the next save and reload.
     */
    private void delete(SupplyRequisition so, PatientSupplyOrderDetails det)
    {
        det.setLWState(LWBase.LWStates.DELETED);
        // if all details are deleted set parent to deleted
        boolean allDeleted = true;
        // The parent is marked DELETED only when every detail is. For example, with three details
        // of which two were already deleted, deleting the third marks the parent too.
        for(int i=0;i<so.DetailsList.size(); i++ )
        {
            if (so.DetailsList.get(i).getLWState() != LWBase.LWStates.DELETED)
            {
                allDeleted = false;
                break;
            }
        }

        if (allDeleted)
            so.setLWState(LWBase.LWStates.DELETED);
    }

    /**
     * Fills the totals, using two decimals for cost, and the sort drop-down with the active choice
     * selected.
     */
    private void setupControls()
    {
        _view.setText(TOTALUNITS_TEXTVIEW, String.valueOf(_totalUnits));
        _view.setText(TOTALCOST_TEXTVIEW, Utilities.create2DecimalString(_totalCost));

        List<String> sortList = new ArrayList<String>(_sortFieldsList.size());

        for (SortFields field : _sortFieldsList)
            sortList.add(field.Description);

        _view.setDropDownListItems(SORTBY_SPINNER, sortList, _sortIndex, true, "Choose a field to sort by");
    }

    public void setEnableControls()
    {
        // Comments are stored on the current requisitions, so the button is enabled only when at
        // least one exists.
        _view.setEnabled(COMMENTS_BUTTON, (_supplyRequisitionList.size() > 0));
    }

    /**
     * Does nothing when the requested state is already active; otherwise rebuilds the cache and
     * totals with the adapter stopped and refreshes the totals text.
     */
    private void onClickShowOrHideHistory(boolean showHistory)
    {
        if (showHistory != _showHistory)
        {
            _view.stopAdapter(REQUISITION_LISTVIEW);
            _showHistory = showHistory;
            convertToFlatListViewCache();
            calculateTotalUnitsAndCost();
            _view.setText(TOTALUNITS_TEXTVIEW, String.valueOf(_totalUnits));
            _view.setText(TOTALCOST_TEXTVIEW, Utilities.create2DecimalString(_totalCost));
            _view.startAdapter(REQUISITION_LISTVIEW);
        }
    }

    /*
     * Sort by List, data source
     */
    private void sort(int sortBy)
    {
        // Sorting with this presenter as comparator uses the choice at _sortIndex.
        if (_listViewCache.size() > 0)
            Collections.sort(_listViewCache, this);
    }

    /*
     * Sort by List, User selection
     */
    private void onClickSortBy(int sortBy)
    {
        if (_sortIndex == sortBy)
            return;

        _view.stopAdapter(REQUISITION_LISTVIEW);
        _sortIndex = sortBy;

        sort(_sortIndex);

        _view.startAdapter(REQUISITION_LISTVIEW);
    }

    /**
     * Historical details are looked up only in the history list and others only in the current
     * list, so a detail's historical flag must match the list that holds it.
     */
    protected SupplyRequisition findParentByChild(PatientSupplyOrderDetails det)
    {
        List<SupplyRequisition> list = _supplyRequisitionList;  // Current (non-historical) list
        if (det.isHistorical())
            list = _requisitionListHistory;

        return SupplyHelper.findParentByChild(list, det);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    /////    COMPARATOR OBJECT
    /////
    @Override
    public int compare(PatientSupplyOrderDetails one, PatientSupplyOrderDetails two)
    {
        int res = 0;
        SortFields field = _sortFieldsList.get(_sortIndex);

        SupplyRequisition oneSupp = findParentByChild(one);
        SupplyRequisition twoSupp = findParentByChild(two);

        switch (field)
        {
            case Date_Ascending:
                res = oneSupp.getorderdate().compareTo(twoSupp.getorderdate());
                break;
            case Date_Descending:
                res = twoSupp.getorderdate().compareTo(oneSupp.getorderdate());
                break;

            case SupplyDesc_Ascending:
                res = one.getS_Description().compareToIgnoreCase(two.getS_Description());
                break;
            case SupplyDesc_Descending:
                res = two.getS_Description().compareToIgnoreCase(one.getS_Description());
                break;

            case Quantity_Ascending:
                res = one.getquantity().compareTo(two.getquantity());
                break;
            case Quantity_Descending:
                res = two.getquantity().compareTo(one.getquantity());
                break;

            case Units_Ascending:
                res = one.getTotalUnits().compareTo(two.getTotalUnits());
                break;
            case Units_Descending:
                res = two.getTotalUnits().compareTo(one.getTotalUnits());
                break;


            case Cost_Ascending:
                res = one.getTotalCost().compareTo(two.getTotalCost());
                break;
            case Cost_Descending:
                res = two.getTotalCost().compareTo(one.getTotalCost());
                break;

            case DeleveryMethod_Ascending:
                res = oneSupp.getdescription().compareToIgnoreCase(twoSupp.getdescription());
                break;
            case DeleveryMethod_Descending:
                res = twoSupp.getdescription().compareToIgnoreCase(oneSupp.getdescription());
                break;

            case Vendor_Ascending:
                res = oneSupp.getname().compareToIgnoreCase(twoSupp.getname());
                break;
            case Vendor_Descending:
                res = twoSupp.getname().compareToIgnoreCase(oneSupp.getname());
                break;
        }

        return res;
    }
    ///
    /////    COMPARATOR OBJECT
    //////////////////////////////////////////////////////////////////////////////////////////////////


    ///////////////////
    //  Child Return Values

    private void saveOnAddPackage(SupplyRequisitionListAddEditPresenter addEditP)
    {
        List<SupplyRequisitionAddEditRowPresenter> inputRowPresentersList = addEditP.getRowPresenters();
        _parExceptionNotes = addEditP.getParExceptionNotes();

        // Read only DataSource
        SupplyRequisition originalSupplyOrder = addEditP.getEditedRequisition();
        PatientSupplyOrderDetails currentOrd = addEditP.getEditedRequisitionDetails();

        for (SupplyRequisitionAddEditRowPresenter row : inputRowPresentersList)
        {
            saveOnEdit(row, originalSupplyOrder, currentOrd);
        }
    }

    /**
     * Applies one editor row to detail srd of requisition so. If the delivery method is unchanged
     * only the quantity changes. Otherwise the detail moves to the requisition with the new method
     * and the row's vendor: an existing one if found, or a new one added to the current list.
     */
    private void saveOnEdit(SupplyRequisitionAddEditRowPresenter row, SupplyRequisition so, PatientSupplyOrderDetails srd)
    {
        HDateTime today = new HDateTime().setTimePartZero();
        String agentName = _pcstate.Agent.getFullName() + ", " + _pcstate.Agent.getDisciplineCode();

         // Gather info from row
        SuppliesJoinSPJoinSPDRJoinSVInfo pkgData = row.getPackageInfo();

        // Same methodID?
        if (so.getdeliverymethodid().intValue() == row.getResultDelMethod().getsdmid().intValue())
        {
            // Edit current det instead of removing and duping
            srd.setquantity(row.getResultQuantity());
            // Same method: the edit is done in place and nothing moves.
            return;
        }
        /// If not equal, delete entire row and find existing parent So with this method and add new det to So or create new one.
        else
        {
            // Remove Det
            so.DetailsList.remove(srd);
            // A requisition left with no details is marked DELETED.
            if (so.DetailsList.size() == 0)
                so.setLWState(LWBase.LWStates.DELETED);
        }


        SupplyRequisition matchingSameSO = SupplyHelper.findParentBy(_supplyRequisitionList, row.getResultDelMethod().getsdmid(), pkgData.getvendorid());

        // If parent not found then create new
        if (matchingSameSO == null)
        {
            // A new requisition takes the visit's status inside a visit; otherwise, or when the
            // visit has no status, it is marked complete.
            Character status = com.zenlano.pc.constants.VisitStatus.Complete.Code;
            if (_pcstate.isInVisit() && _pcstate.Visit.getVisitStatus() != null)
                status = _pcstate.Visit.getVisitStatus().Code;

            // New requisition dated today with the time zeroed, ordered by the current agent, with
            // the next requisition id and an add transaction type, and the delivery method and
            // vendor data from the row.
            matchingSameSO = new SupplyRequisition(null, null,
                    _pcstate.isInVisit() ? Integer.valueOf(_pcstate.Visit.getCsvID()) : null,
                    row.getResultDelMethod().getsdmid(),
                    _pcstate.Episode.getEpiID(),
                    today,
                    _pcstate.Agent.getAgentID(),
                    agentName,
                    _pcstate.Episode.getMedRecord(),
                    null,
                    getNextSoId(),
                    TransactionType.Add.Code,
                    pkgData.getvendorid(),
                    status,
                    pkgData.getSV_active(),
                    pkgData.getname(),

                    row.getResultDelMethod().getactive(),
                    row.getResultDelMethod().getAllowBranchToClient(),
                    row.getResultDelMethod().getAllowVendorToClient(),
                    row.getResultDelMethod().getdescription(),
                    row.getResultDelMethod().getshortname());

            // Since this parent so is new we have to add it the list
            _supplyRequisitionList.add(matchingSameSO);
        }
        else
        {
            // Parent So found - if package exists in detail, delete it, it will be added to det below
            for(PatientSupplyOrderDetails det : matchingSameSO.DetailsList)
            {
                // Any detail for the same package already in the target requisition is marked
                // DELETED, so the moved detail is the only live one for that package.
                if (det.getpackageid().intValue() == pkgData.getSP_spid().intValue())
                    det.setLWState(LWBase.LWStates.DELETED);
            }
        }

        // Det - save common attributes
        srd.setquantity(row.getResultQuantity());

        // So - link
        srd.setsoid(matchingSameSO.getsoid());
        // The moved detail gets the target requisition's id and joins its detail list.
        matchingSameSO.DetailsList.add(srd);  // Add Det to parent
    }

    /**
     * Saves through the base class; only on success are the current list, cache, totals, enabled
     * state and totals text refreshed, with the adapter stopped. History is not reloaded here.
     */
    private void saveToDBAndRefreshGui()
    {
        if (save())
        {
            // Reloads entire So list after save, then +Det's
            _view.stopAdapter(REQUISITION_LISTVIEW);
            loadSupplyRequisitionsCurrent();
            convertToFlatListViewCache();

            calculateTotalUnitsAndCost();
            setEnableControls();
            _view.setText(TOTALUNITS_TEXTVIEW, String.valueOf(_totalUnits));
            _view.setText(TOTALCOST_TEXTVIEW, Utilities.create2DecimalString(_totalCost));

            _view.startAdapter(REQUISITION_LISTVIEW);
        }
    }

    //  Child Return Values
    ///////////////////

    //////////////////////////////////////////////////////////////////////////
    /// Events and Callbacks
    ///
    @Override
    public void onCreated(IBaseView view)
    {
        // Controls are filled only after the base class has attached the view.
        super.onCreated(view);

        setupControls();
        setEnableControls();
    }

    @Override
    public void onMenuSetup()
    {
        setUpOptionsMenu();
    }


    @Override
    public boolean onOptionsItemSelected(int itemId)
    {
        switch (itemId)
        {
            case OPT_MENU_DELETE:
                // Delete starts multi-select on the list; the choice comes back in
                // onMultiSelectFinished.
                _view.startMultiSelect(REQUISITION_LISTVIEW, MultiSelectTypes.createPreDefinedType(this, 0));
                return true;
            case OPT_MENU_SHOWHISTORY:
                onClickShowOrHideHistory(true);
                return true;
            case OPT_MENU_HIDEHISTORY:
                onClickShowOrHideHistory(false);
                return true;

            case OPT_MENU_COORDINATIONNOTE:
                onAddCoordinationNote();
                return true;

            case OPT_MENU_VIEWALL:
                return true;

            default:
                return super.onOptionsItemSelected(itemId);
        }
    }


    @Override
    public boolean onButtonPressed(int controlId)
    {
        switch (controlId)
        {
            case ADD_BUTTON:
                add();
                break;
            case COMMENTS_BUTTON:
                addComments();
                break;
        }

        // Returns false for every control, including handled ones.
        return false;
    }

    @Override
    public void onDropDownItemSelected(int position, int controlId, String choicedDescription, long choiceId)
    {
        switch (controlId)
        {
            case SORTBY_SPINNER:
                // The drop-down position is used directly as the sort index.
                onClickSortBy(position);
                break;
         }

    }

    /**
     * Handles a closed child screen by its type; changes are saved only when the search screen
     * reports changed data, or when the editor or text entry closes with the Save result.
     */
    @Override
    public void childFinished(IBasePresenter child)
    {
        if(child instanceof SupplyRequisitionSearchListPresenter)
        {
            SupplyRequisitionSearchListPresenter searchPresenter = (SupplyRequisitionSearchListPresenter)child;
            if (searchPresenter.hasDataChanged())
            {
                // The search screen edits the shared current list directly, so only its notes need
                // to be taken before saving.
                _parExceptionNotes = searchPresenter.getParExceptionNotes();
                saveToDBAndRefreshGui();
            }
        }
        else if(child instanceof SupplyRequisitionListAddEditPresenter)
        {
            if (child.getResultCode() == BasePresenter.ResultCodes.Save.Code)
            {
                saveOnAddPackage((SupplyRequisitionListAddEditPresenter)child);
                saveToDBAndRefreshGui();
            }
        }
        else if(child instanceof PCTextEntryPresenter)
        {
            if (child.getResultCode() == BasePresenter.ResultCodes.Save.Code)
            {
                _comments = ((PCTextEntryPresenter)child).getResult();

                // The new comments are written to every current requisition before the save.
                for (int i = 0; i< _supplyRequisitionList.size(); i++)
                {
                    _supplyRequisitionList.get(i).setcomments(_comments);
                }
                
                saveToDBAndRefreshGui();
            }
        }
    }

    //////////////////////// *********************************************** START listViewInterface

    private boolean isAllowMultiSelect(SupplyRequisition so, PatientSupplyOrderDetails det)
    {
        // Only details of non-historical requisitions can be picked for multi-select delete.
        return !so.isHistorical();
    }

    @Override
    public Object getListItemData(int listId, int position)
    {
        // Rows are built from the cache at the given position, with order date, delivery method
        // and vendor taken from the parent requisition.
        PatientSupplyOrderDetails det = _listViewCache.get(position);
        SupplyRequisition supp = findParentByChild(det);

        ListHolder row = new ListHolder(REQUISITION_LISTVIEW_ROW_LAYOUT);

        row.setText(DATE_TEXTVIEW, HDateTime.DateFormat_MDY.format(supp.getorderdate()));
        row.setText(SUPPLYNAME_TEXTVIEW, det.getS_Description());
        row.setText(QUANTITY_TEXTVIEW, det.getquantity().toString());
        row.setText(UNITS_TEXTVIEW, String.valueOf(det.getTotalUnits()));
        row.setText(COST_TEXTVIEW, Utilities.create2DecimalString(det.getTotalCost()));

        row.setText(DELMETHOD_TEXTVIEW, supp.getshortname());
        row.setText(VENDOR_TEXTVIEW, supp.getname());

        // The entered-by name is shown only for historical requisitions and hidden for current
        // ones.
        if (supp.isHistorical())
        {
            row.setVisibility(ENTEREDBY_LABEL, IBaseView.VisibilityType.VISIBLE);
            row.setVisibility(ENTEREDBY_TEXTVIEW, IBaseView.VisibilityType.VISIBLE);
            row.setText(ENTEREDBY_TEXTVIEW, supp.getorderedbyname());
        }
        else
        {
            row.setVisibility(ENTEREDBY_LABEL, IBaseView.VisibilityType.GONE);
            row.setVisibility(ENTEREDBY_TEXTVIEW, IBaseView.VisibilityType.GONE);
        }

        row.setSelectableInMultiSelectMode(isAllowMultiSelect(supp, det));
        return row;
    }

    @Override
    public void onListItemClick(int listId, int position, Object data)
    {
        // A tap opens the editor, which is read-only for historical data.
        PatientSupplyOrderDetails det = _listViewCache.get(position);
        SupplyRequisition so = findParentByChild(det);

        edit(so, det);
    }

    @Override
    public void onListItemLongClick(int listId, int position, Object data, long itemId)
    {
        PatientSupplyOrderDetails det = _listViewCache.get(position);
        SupplyRequisition supp = findParentByChild(det);

        // Historical requisitions have no context menu
        if (_requisitionListHistory.contains(supp))
            return;

        List<ContextMenuItem> menuItems = new ArrayList<ContextMenuItem>();
        menuItems.add(ContextMenuItem.MENU_DELETE);

        Object result = _view.showContextMenu("Supply Requisition", menuItems);
        // A null result means the menu closed without a choice, so nothing changes.
        if (null != result) {
            switch ((ContextMenuItem) result) {
                case MENU_DELETE:
                    // One detail is deleted and saved at once, which also reloads the list.
                    delete(supp, det);
                    saveToDBAndRefreshGui();
                    break;
                default:
                    super.onListItemLongClick(listId, position, data, itemId);
            }
        }
    }

    @Override
    public int getListItemCount(int listId)
    {
        return _listViewCache.size();
    }


    @Override
    public void onMultiSelectFinished(int listId, int requestCode, Map<Integer, Object> checkedItems)
    {
        // The map keys are positions in the cache, as noted below.
        int selectedCount = checkedItems.size();

        switch (requestCode)
        {
            // Delete request of the pre-defined multi-select type
            case 777444122:
                if (selectedCount > 0)
                {
                    // Confirm action
                    boolean deleteAction;
                    // Asks for confirmation, with a singular message for one item and a count for
                    // several.
                    if (selectedCount == 1)
                        deleteAction = ResourceString.ACTION_YES == _view.showMessageBox("Are you sure you want to delete the selected package?",
                                                                    new ResourceString[] { ResourceString.ACTION_YES, ResourceString.ACTION_NO }, IBaseView.IconType.QUESTION);
                    else
                        deleteAction = ResourceString.ACTION_YES == _view.showMessageBox(String.format("Are you sure you want to delete the (%d) selected packages?", selectedCount),
                                                                        new ResourceString[] { ResourceString.ACTION_YES, ResourceString.ACTION_NO }, IBaseView.IconType.QUESTION);

                    if (deleteAction)
                    {
                        // Every selection is marked before the single save, which is safe for the
                        // positions because delete only changes states and the cache is not
                        // rebuilt until saveToDBAndRefreshGui.
                        for (Map.Entry<Integer, Object> entry : checkedItems.entrySet())
                        {
                            // entry.getKey() == listView pos
                            PatientSupplyOrderDetails det = _listViewCache.get(entry.getKey());
                            SupplyRequisition so = findParentByChild(det);
                            delete(so, det);
                        }
                        
                        saveToDBAndRefreshGui();
                    }
                }
                return;
        }
    }

    /**
     * Opens the visit's notes list inside a visit and the other-notes list outside one.
     */
    private void onAddCoordinationNote()
    {
        if (_pcstate.isInVisit())
        {
            NotesListPresenter p = new NotesListPresenter(_pcstate);
            _view.startView(ViewTypes.NotesList, p);
        }
        else
        {
            NotesOtherListPresenter p = new NotesOtherListPresenter(_pcstate);
            _view.startView(ViewTypes.NotesOtherList, p);
        }

    }

    /**
     * Always reports this item as complete.
     */
    @Override
    public boolean isVisitItemComplete()
    {
        return true;
    }

    //  Events and Callbacks
    //////////////////////////////////////////////////////////////////////////
}
