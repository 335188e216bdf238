/*
 * Shows a filterable list of supply packages and collects package and quantity picks for supply
 * requisitions, then folds those picks into the shared requisition list before saving.
 * Construction builds a SupplyFilter. If that filter reports ordered supply types, construction
 * loads the displayed packages through SupplyHelper and adds each new spid and vendor pair to a
 * master list. The add/edit and most-frequently-used child presenters return their rows through
 * childFinished, and saveOnAddEdit merges them into _addDetailList by spid and vendor. saveCache
 * turns those pending details into order detail records on existing or new requisitions and
 * empties the pending list; onSave runs it just before save().
 */
package com.zenlano.pc.business.presenters.supplies;

import com.zenlano.business.BasePresenter;
import com.zenlano.business.DataEntrySectionHelper;
import com.zenlano.business.ListHolder;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.structs.PickerItem;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.SupplyFilter;
import com.zenlano.pc.business.SupplyHelper;
import com.zenlano.pc.business.SupplyRequisitionDetail;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.lw.PatientSupplyOrderDetails;
import com.zenlano.pc.interfaces.lw.SuppliesJoinSPJoinSPDRJoinSVInfo;
import com.zenlano.pc.interfaces.lw.SupplyRequisition;

import java.util.ArrayList;
import java.util.List;

public class SupplyRequisitionSearchListPresenter extends SupplyRequisitionBasePresenter
{

    /**
     * Rows currently shown. Every list row position indexes into this list, and it is replaced on
     * each call to loadAvailablePackages.
     */
    protected List<SuppliesJoinSPJoinSPDRJoinSVInfo> _displayedSupplyPackageList;
    
    protected SupplyHelper _helper;
    /**
     * Only grows, and holds one entry per spid and vendor pair, so packages loaded under an
     * earlier filter can still be found by getPackageInfo after a refresh. Rows with a null spid
     * or vendor never enter it.
     */
    protected List<SuppliesJoinSPJoinSPDRJoinSVInfo> _allReferencedSupplyPackageList = new ArrayList<SuppliesJoinSPJoinSPDRJoinSVInfo>();
    /**
     * Set to true only when a child presenter that finished with Save reports itself dirty.
     * Nothing in this class resets it, and isValid refuses to save while it is false.
     */
    protected boolean _isDirty = false;
    protected DataEntrySectionHelper _sectionHelper;
    protected SupplyFilter _filters;
    
    /**
     * Picks not yet folded into requisitions, keyed by spid and vendor through findPackage. The
     * same list is passed to both child presenters, and saveCache empties it.
     */
    protected List<SupplyRequisitionDetail> _addDetailList = new ArrayList<SupplyRequisitionDetail>();
    
    
    /**
     * If commonConstruction finds no ordered supply types, it leaves the presenter uninitialized
     * and records a reason, so the caller must check that state before showing the view.
     */
    SupplyRequisitionSearchListPresenter(PCState pcState, List<SupplyRequisition> supplyRequisitionList)
    {
        super(pcState);
        commonConstruction(supplyRequisitionList);
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        // The search box accepts at most 30 characters.
        _view.setMaxLength(SUPPLY_FILTER_SEARCH_EDITTEXT, 30);
        this._sectionHelper.setPresenterWithView(this);

        // The section bar shows the package count, e.g. the filter label followed by " (12)" when
        // twelve packages are loaded.
        _view.setText(SUPPLY_FILTER_SECTIONBAR_TEXT, 
            ResourceString.Supply_Filters.toString()+String.format(" (%d)",this._displayedSupplyPackageList.size()));
        
        _view.setText(SUPPLY_FILTER_SUPPLY_EDITTEXT, _filters.getSelectedSupplyTypesAsDisplayString());
        _view.setText(SUPPLY_FILTER_VENDOR_EDITTEXT, _filters.getSelectedVendorsAsDisplayString());
        _view.setCheckButton(SUPPLY_FILTER_FORMULARY_CHECKBOX, _filters.FormularyOnly);
    }
    
    @Override
    public void onMenuSetup()
    {
        setUpOptionMenu();
    }
    
    protected void setUpOptionMenu()
    {
        // The most-frequently-used entry is added only when canShowFreqUsed passes.
        if (canShowFreqUsed())
            _view.setupMenuItem(0, OPT_MENU_ITEM_MOST_FREQUENTLY_USED, 0, ResourceString.MostFrequentlyUsedSupplies.toString(), -1);
        _view.setupMenuItem(0, OPT_MENU_ITEM_SAVE, 0, ResourceString.ACTION_SAVE.toString(), -1);
        _view.setupMenuItem(0, OPT_MENU_ITEM_DISCARD, 0, ResourceString.ACTION_DISCARD.toString(), -1);
        // The medical records item, with id 1200, appears only while a visit is active.
        if (_pcstate.isInVisit())
            _view.setupMenuItem(0, 1200, 1200, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);

    }

    /**
     * Returns true only when a visit is active, Visit is non-null, and the visit format is known
     * and isSOCVisitFormat returns false. A null format gives false.
     */
    private boolean canShowFreqUsed() {
        boolean isInVisit = false;
        boolean isVisitFormatSevenOrNine = false;
        
        PCState.VisitInfo visit = _pcstate.Visit;
        
        if (_pcstate.isInVisit() && visit != null) {
            isInVisit = true;            
            VisitFormat visitFormat = visit.getVisitFormat();
            if (visitFormat != null) {
                isVisitFormatSevenOrNine = !visitFormat.isSOCVisitFormat();
            }
        }
        
        return isInVisit && isVisitFormatSevenOrNine;
    }

    /**
     * Things that are common to all constructors should go here
     * 
     */
    protected void commonConstruction(List<SupplyRequisition> supplyRequisitionList)
    {
        // The list is stored before the early return, so _supplyRequisitionList is set even when
        // the presenter cannot start.
        _supplyRequisitionList = supplyRequisitionList;
        
        _filters = new SupplyFilter(_db, _pcstate);
        // Without ordered supply types the method stops here, before _helper, _sectionHelper and
        // the displayed list are created.
        if (!_filters.hasOrderedSupplyTypes())
        {
            _initialized = false;
            _cantStartReason = ResourceString.SupplyRequisition_SuppliesMustBeOrdered.toString();
            return;
        }
        
        _helper = new SupplyHelper(_pcstate, _db);
        _sectionHelper = new DataEntrySectionHelper(1050,
            1051);
        
        // Registers the collapsible filter section. REQUISITIONADD toggling later goes through
        // this same section bar id.
        _sectionHelper.addSection(SUPPLY_FILTER_SECTIONBAR,
            SUPPLY_FILTER_SECTIONBAR_ICON, SUPPLY_FILTER_SECTION, true);
        
        loadAvailablePackages(_filters);
    }
    
    
    /**
     * Build up the list of data to be displayed and add every package that
     * is not yet known to the list of all referenced packages.
     */
    protected void loadAvailablePackages(SupplyFilter filters)
    {
        //get the displayed list
        _displayedSupplyPackageList = _helper.getAvailableSupplyPackagesForRequisition(filters);

        //build the master list of allowed items
        for (SuppliesJoinSPJoinSPDRJoinSVInfo allowed : _displayedSupplyPackageList)
        {
            // Rows without a spid or vendor still show in the list but are left out of the master
            // list, so getPackageInfo cannot find them.
            if (allowed.getSP_spid() == null || allowed.getvendorid() == null )
            {
                continue;
            }

            // Linear search for a package already known by spid and vendor. For example, with
            // (5,2) in the master list and (5,2),(5,3) displayed, only (5,3) is added.
            boolean found = false;
            final int spid = allowed.getSP_spid();
            final int vendorid = allowed.getvendorid();
            for (SuppliesJoinSPJoinSPDRJoinSVInfo check : _allReferencedSupplyPackageList)
            {
                if (check.getSP_spid().intValue() == spid
                    && check.getvendorid().intValue() == vendorid)
                {
                    found = true;
                    break;
                }
            }
            if (!found)
                _allReferencedSupplyPackageList.add(allowed);
        }
    }
    
    /**
     * is this presenter in a valid state for saving?
     */
    protected boolean isValid()
    {
        // Nothing changed through a child presenter, so the user is told to add a package and
        // saving is refused.
        if (!_isDirty)
        {
            _view.showNotification(ResourceString.SupplyRequisitionListAdd_addpackage.toString());
            return false;
        }
        
        return true;
    }
    
    public boolean hasDataChanged()
    {
    	return _isDirty;
    }

    protected void close(BasePresenter.ResultCodes resultCode)
    {
        // The result code is stored before the view closes so the parent can read it in its own
        // childFinished.
        _resultCode = resultCode.Code;
        _view.close();
    }

    @Override
    protected CancelQueryBehavior getCancelBehavior()
    {
        // With unsaved picks the user is asked whether to leave, save or stay; otherwise the view
        // simply leaves.
        if (hasDataChanged())
            return CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        else
            return CancelQueryBehavior.LEAVE;
    }
    
    @Override
    public void onSave()
    {
        // The order matters: validate first, then saveCache so pending picks are in the
        // requisitions that save() persists, and close with Save only when save() succeeds.
        if (!isValid())
            return;
        
        saveCache();
        if (save())
            close(BasePresenter.ResultCodes.Save);
    }
    
    @Override
    public boolean onOptionsItemSelected(int itemId)
    {
        switch (itemId)
        {
            case OPT_MENU_ITEM_SAVE:
                onSave();
                return true;
                
            case OPT_MENU_ITEM_DISCARD:
                onBackRequested();
                return true;
                
            case OPT_MENU_ITEM_MOST_FREQUENTLY_USED:
                // The child gets the same requisition list, pending list and par notes, and its
                // rows come back through childFinished.
                _view.startView(
                    ViewTypes.SupplyFreqUsed,
                    new SupplyFreqUsedListPresenter(_pcstate, _supplyRequisitionList, _addDetailList, _parExceptionNotes));
                return true;
        }
        
        // Ids not handled here go to the base presenter.
        return super.onOptionsItemSelected(itemId);
    }
    
    @Override
    public boolean onButtonPressed(int buttonId)
    {
        switch (buttonId)
        {
            case SUPPLY_FILTER_SUPPLY_EDITTEXT:
                onClickSupplyFilter();
                break;
                
            case SUPPLY_FILTER_VENDOR_EDITTEXT:
                onClickVendorFilter();
                break;
                
            case SUPPLY_FILTER_REFRESH_BUTTON:
                onClickRefreshFilter();
                break;
        case SUPPLY_FILTER_SECTIONBAR: // toggle the section
            _sectionHelper.toggleSection(SUPPLY_FILTER_SECTIONBAR);
            break;  
        }
        
        return false;
    }
    
    @Override
    public boolean onCheckedChanged(int checkedId, boolean isChecked) {
        switch (checkedId) {
            case SUPPLY_FILTER_FORMULARY_CHECKBOX:
                // The flag only changes the filter; the list does not change until the next
                // refresh.
                _filters.FormularyOnly = isChecked;
                break;
        }
        return false;
    }

    protected void onClickSupplyFilter()
    {
        List<PickerItem> result = _view.selectFromMultipleList(
            ResourceString.Supplies.toString(),
            ResourceString.Supply_Filters_selectsupplies.toString(),
            _filters.getSupplyTypeAsPickerItems(), true);
        
        // A cancelled or empty pick keeps the previous selection, but the text is rewritten either
        // way.
        if (result != null && result.size() > 0)
            _filters.setSelectedSupplyTypes(result);
        
        _view.setText(SUPPLY_FILTER_SUPPLY_EDITTEXT, _filters.getSelectedSupplyTypesAsDisplayString());
    }

    protected String getTotalUnitsText(int quantity, SuppliesJoinSPJoinSPDRJoinSVInfo packageInfo)
    {
        // Multiplies the package count by the units per package, e.g. 3 packages of 10 units give
        // "30"; "?" when the units are unknown.
        return packageInfo.getunitsperpackage() == null 
            ? "?"
            : String.valueOf(quantity * packageInfo.getunitsperpackage().intValue());
    }
    
    protected String getTotalCostText(int quantity, SuppliesJoinSPJoinSPDRJoinSVInfo packageInfo)
    {
        // For example, a cost of 2.5 and a quantity of 4 give 10.0 before two-decimal formatting;
        // "?" when the cost is unknown.
        return packageInfo.getcost() == null
            ? "?"
            : Utilities.create2DecimalString(packageInfo.getcost().doubleValue() * (double)quantity);
    }

    protected void onClickVendorFilter()
    {
        List<PickerItem> result = _view.selectFromMultipleList(
            ResourceString.Vendors.toString(),
            ResourceString.Supply_Filters_selectvendors.toString(),
            _filters.getSupplyVendorAsPickerItems(), true);
        
        // As with supply types, a cancelled or empty pick leaves the vendor selection unchanged.
        if (result != null && result.size() > 0)
            _filters.setSelectedVendors(result);
        
        _view.setText(SUPPLY_FILTER_VENDOR_EDITTEXT, _filters.getSelectedVendorsAsDisplayString());
    }
    
    protected void onClickRefreshFilter()
    {
        //stop other list
        _view.stopAdapter(REQUISITIONADD_LISTVIEW);
        
        //save first
        if (_addDetailList.size() > 0)
        {//Do you want to save your changes?
            // Only a Yes answer folds the pending picks into requisitions. After No they stay in
            // _addDetailList and keep showing as quantities on matching rows.
            if (ResourceString.ACTION_YES == _view.showMessageBox(
                ResourceString.Supply_Filters_savechanges.toString(),
                new ResourceString[] { ResourceString.ACTION_YES , ResourceString.ACTION_NO}, IBaseView.IconType.QUESTION))
            {
                saveCache();
            }
        }
        
        // The search text is read only at refresh time, not as the user types.
        _filters.SearchText = _view.getEditText(SUPPLY_FILTER_SEARCH_EDITTEXT);
        // The finally block restarts the adapter and ends the progress display even if loading
        // throws.
        try
        {
            _view.startWorkInProgress("Refreshing Data");
            _view.stopAdapter(REQUISITIONADD_LISTVIEW);
            
            loadAvailablePackages(_filters);
            
        }
        finally
        {
            _view.startAdapter(REQUISITIONADD_LISTVIEW);
            _view.finishWorkInProgress();
        }
        
        // The count is refreshed from the newly loaded list.
        _view.setText(SUPPLY_FILTER_SECTIONBAR_TEXT,
            ResourceString.Supply_Filters.toString()+String.format(" (%d)",this._displayedSupplyPackageList.size()));
        
        // Toggles the filter section after the reload, then restarts the list adapter.
        _sectionHelper.toggleSection(SUPPLY_FILTER_SECTIONBAR);
        _view.startAdapter(REQUISITIONADD_LISTVIEW);
        
    }

    /**
     * Returns the first pending detail with the same spid and vendor, or null. The info's spid and
     * vendor must be non-null because intValue is called on them.
     */
    public static SupplyRequisitionDetail findPackage(List<SupplyRequisitionDetail> details, SuppliesJoinSPJoinSPDRJoinSVInfo info)
    {
         for (SupplyRequisitionDetail detail : details)
         {
             if (detail.SpID == info.getSP_spid().intValue()
                 && detail.VendorID == info.getvendorid().intValue())
             {
                 return detail;
             }
         }
         return null;
    }
    
    /**
     * Searches the master list rather than the displayed list, and returns null when no entry
     * matches.
     */
    protected SuppliesJoinSPJoinSPDRJoinSVInfo getPackageInfo(int spid, int vendorid)
    {
        for (SuppliesJoinSPJoinSPDRJoinSVInfo info : _allReferencedSupplyPackageList)
        {
            if (info.getSP_spid().intValue() == spid
                && info.getvendorid().intValue() == vendorid)
            {
                return info;
            }
        }
        return null;
    }

    /**
     * For each pending detail, finds a requisition by delivery method id and vendor. If that
     * requisition already has a child for the spid, only the quantity is updated. If the
     * requisition exists without one, a NEW child is added. If there is no requisition, a NEW
     * requisition with a NEW child is appended to the master list, so later details with the same
     * delivery method and vendor attach to it.
     */
    protected void saveCache()
    {
        // Today's date with the time set to zero becomes the requisition's csdatetime.
        final HDateTime now = new HDateTime().setTimePartZero();
        String agentName = this._pcstate.Agent.getFullName() + ", " + this._pcstate.Agent.getDisciplineCode();
        // Uses the visit's status while a visit is active and the status is known; otherwise it
        // uses Complete.
        Character statusCode = _pcstate.isInVisit() && _pcstate.Visit.getVisitStatus() != null 
            ? _pcstate.Visit.getVisitStatus().Code
            : VisitStatus.Complete.Code;
            
        PatientSupplyOrderDetails psoParent = null;
        for (SupplyRequisitionDetail detail : _addDetailList)
        {
            final SuppliesJoinSPJoinSPDRJoinSVInfo info = detail.pkg;
            
            attach: { //if we know about this requisition then we need to attatch this record to it
                
                // Reset for each detail so a match from the previous iteration is not reused.
                psoParent = null;
                SupplyRequisition requisition = SupplyHelper.findParentBy(
                    _supplyRequisitionList, detail.DeliveryMethod.getsdmid(), detail.VendorID);
                
                if (requisition != null)
                {
                    psoParent = SupplyHelper.findChild(requisition, detail.SpID);
                }
                
                if (psoParent != null)
                {//update the child quantity only (was an edit)
                    // An edit of an existing order line changes only the quantity; its delivery
                    // data and other fields stay as they were.
                    psoParent.setquantity(detail.Quantity);
                }
                else if (requisition != null)
                {//new request for an existing requisition
                    // The new line takes its csvid, epiid and soid from the requisition and
                    // everything else from the package row. The primary key, charges and vendor
                    // names are left null.
                    psoParent = new PatientSupplyOrderDetails(null, // pk
                        requisition.getcsvid(),
                        requisition.getepiid(),
                        info.getSP_spid(), // spid
                        detail.Quantity,
                        requisition.getsoid(), //fk
                        null, //charges
                        Character.valueOf(TransactionType.Add.Code), //transaction type
                        requisition.getVisitStatus(),
                        info.getSP_active(),
                        info.getAllowAgentToClient(),
                        info.getAllowBranchToClient(),
                        info.getAllowVendorToAgent(),
                        info.getAllowVendorToBranch(),
                        info.getAllowVendorToClient(),
                        info.getSP_description(),
                        info.getparlevel(),
                        info.getspdtid(),
                        info.getSP_spid(),
                        info.getSP_supplyid(),
                        info.getunitsperpackage(),
                        info.getS_active(),
                        info.getS_Description(),
                        info.getformulary(),
                        info.getsupplyTypeID(),
                        info.getvendorid(),
                        info.getvendoritemnumber(),
                        null, //VendorLastName
                        null, //VendorFirstName
                        info.getSPDR_active(),
                        info.getcharge(),
                        info.getcost(),
                        info.getEffectiveFrom(),
                        info.getEffectiveTo(),
                        info.getspdrid()
                        );
                    
                    psoParent.setLWState(LWBase.LWStates.NEW);
                    requisition.DetailsList.add(psoParent);
                }
                else
                {//new request for a new requisition
                
                    // The csvid is set only inside a visit, and getNextSoId supplies the order id
                    // that the child line below uses as its foreign key.
                    requisition = new SupplyRequisition(
                        null,
                        null,
                        _pcstate.isInVisit() ? Integer.valueOf(_pcstate.Visit.getCsvID()) : null, //csvid
                        detail.DeliveryMethod.getsdmid(),
                        this._pcstate.Episode.getEpiID(), //epiid
                        now, // csdatetime
                        _pcstate.Agent.getAgentID(), // agent 
                        agentName, //agentname
                        _pcstate.Episode.getMedRecord(), //medrecord
                        null, //otherdeliverymethod
                        getNextSoId(), // soid
        
                        TransactionType.Add.Code, // transaction type
                        info.getvendorid(),
                        statusCode, //statuscode
                        info.getSV_active(),
                        info.getname(),
                        detail.DeliveryMethod.getactive(),
                        detail.DeliveryMethod.getAllowBranchToClient(),
                        detail.DeliveryMethod.getAllowVendorToClient(),
                        detail.DeliveryMethod.getdescription(),
                        detail.DeliveryMethod.getshortname()
                        );
                    
                    requisition.setLWState(LWBase.LWStates.NEW);
                    
                    // Same construction as above, but keyed to the requisition just created.
                    psoParent = new PatientSupplyOrderDetails(null, // pk
                        requisition.getcsvid(),
                        requisition.getepiid(),
                        info.getSP_spid(), // spid
                        detail.Quantity,
                        requisition.getsoid(), //fk
                        null, //charges
                        Character.valueOf(TransactionType.Add.Code), //transaction type
                        requisition.getVisitStatus(),
                        info.getSP_active(),
                        info.getAllowAgentToClient(),
                        info.getAllowBranchToClient(),
                        info.getAllowVendorToAgent(),
                        info.getAllowVendorToBranch(),
                        info.getAllowVendorToClient(),
                        info.getSP_description(),
                        info.getparlevel(),
                        info.getspdtid(),
                        info.getSP_spid(),
                        info.getSP_supplyid(),
                        info.getunitsperpackage(),
                        info.getS_active(),
                        info.getS_Description(),
                        info.getformulary(),
                        info.getsupplyTypeID(),
                        info.getvendorid(),
                        info.getvendoritemnumber(),
                        null, //VendorLastName
                        null, //VendorFirstName
                        info.getSPDR_active(),
                        info.getcharge(),
                        info.getcost(),
                        info.getEffectiveFrom(),
                        info.getEffectiveTo(),
                        info.getspdrid()
                        );
                    
                    psoParent.setLWState(LWBase.LWStates.NEW);
                    requisition.DetailsList.add(psoParent);
                    
                    //attatch it to the master list
                    _supplyRequisitionList.add(requisition);
                }
                
            }
        }
        
        // Emptying the list keeps the next call from adding the same picks twice. It also means
        // rows stop showing quantities for these packages.
        _addDetailList.clear();
    }
    
    protected void onClickPackageRow(int rowPosition)
    {
        // Opens the add/edit child for just this one package, sharing the requisition list,
        // pending list and par notes.
        SuppliesJoinSPJoinSPDRJoinSVInfo currentPackage = _displayedSupplyPackageList.get(rowPosition);
            
        List<SuppliesJoinSPJoinSPDRJoinSVInfo> addPackage = new ArrayList<SuppliesJoinSPJoinSPDRJoinSVInfo>();
        addPackage.add(currentPackage);
        
        _view.startView(ViewTypes.SupplyReqListAddEdit,
            new SupplyRequisitionListAddEditPresenter(_pcstate, _supplyRequisitionList, addPackage, _addDetailList, _parExceptionNotes, false));
    }
    
    @Override
    public void childFinished(IBasePresenter child)
    {
        // Any result other than Save is ignored, so cancelled children change nothing here.
        if (child.getResultCode() != BasePresenter.ResultCodes.Save.Code)
            return;
        
        if (child instanceof SupplyRequisitionListAddEditPresenter)
        {
            SupplyRequisitionListAddEditPresenter addEditPresenter = (SupplyRequisitionListAddEditPresenter)child;
            // The adapter is stopped while pending details change and restarted afterwards, and
            // par exception notes are taken over from the child.
            if (addEditPresenter.isDirty())
                _isDirty = true;
            
            _view.stopAdapter(REQUISITIONADD_LISTVIEW);
            _parExceptionNotes = addEditPresenter.getParExceptionNotes();
            saveOnAddEdit(addEditPresenter.getRowPresenters());
            _view.startAdapter(REQUISITIONADD_LISTVIEW);
        }
        
        if (child instanceof SupplyFreqUsedListPresenter)
        {
            SupplyFreqUsedListPresenter freqUsedPresenter = (SupplyFreqUsedListPresenter)child;
            if (freqUsedPresenter.isDirty())
                _isDirty = true;
            
            _view.stopAdapter(REQUISITIONADD_LISTVIEW);
            _parExceptionNotes = freqUsedPresenter.getParExceptionNotes();
            saveOnAddEdit(freqUsedPresenter.getRowPresenters());
            _view.startAdapter(REQUISITIONADD_LISTVIEW);
        }
    }

    /**
     * Upserts each child row into the pending list by spid and vendor. For example, if pending
     * holds spid 5, vendor 2, quantity 1 and a row returns that package with quantity 3, the entry
     * becomes 3 and no new one is added. Quantities are stored as given, zero included.
     */
    protected void saveOnAddEdit(List<SupplyRequisitionAddEditRowPresenter> presenters)
    {
        SuppliesJoinSPJoinSPDRJoinSVInfo pkg;
        SupplyRequisitionDetail existingDetail;
        SupplyRequisitionDetail newDetail;
        for (SupplyRequisitionAddEditRowPresenter presenter : presenters)
        {
            pkg = presenter.getPackageInfo();
            existingDetail = findPackage(_addDetailList, pkg);
            if (existingDetail != null)
            {
                existingDetail.Quantity = presenter.getResultQuantity();
                existingDetail.DeliveryMethod = presenter.getResultDelMethod();
                existingDetail.pkg = pkg;
            }
            else
            {
                newDetail = new SupplyRequisitionDetail(
                    presenter.getResultDelMethod(), //delmethod
                    presenter.getPackageInfo().getvendorid(), //vendor
                    presenter.getPackageInfo().getSP_spid(), //spid
                    presenter.getResultQuantity() //qty
                    );
                newDetail.pkg = pkg;
                _addDetailList.add(newDetail);
            }
        }
    }


    //Option menu items
    static public final int OPT_MENU_ITEM_SAVE = 1;
    /**
     * Menu ids are dispatched in onOptionsItemSelected and view ids in onButtonPressed, so equal
     * values in the two groups, such as 1, do not clash.
     */
    static public final int OPT_MENU_ITEM_DISCARD = 2;
    static public final int OPT_MENU_ITEM_MOST_FREQUENTLY_USED = 3;

    //SUPPLY_FILTER_SECTION
    static public final int SUPPLY_FILTER_SECTIONBAR = 1;
    static public final int SUPPLY_FILTER_SECTIONBAR_TEXT = 2;
    static public final int SUPPLY_FILTER_SECTIONBAR_ICON = 3;
    static public final int SUPPLY_FILTER_SECTION = 4;
    static public final int SUPPLY_FILTER_SUPPLY_EDITTEXT = 5;
    static public final int SUPPLY_FILTER_VENDOR_EDITTEXT = 6;
    static public final int SUPPLY_FILTER_SEARCH_EDITTEXT = 7;
    static public final int SUPPLY_FILTER_FORMULARY_CHECKBOX = 8;
    static public final int SUPPLY_FILTER_REFRESH_BUTTON = 9;

    //REQUISITIONADD_LISTVIEW
    static public final int REQUISITIONADD_LISTVIEW = 25;
    /**
     * The row layout and the child view ids that getListItemData fills for each package.
     */
    static public final int REQUISITIONADD_LISTVIEW_ROW_LAYOUT = 24;
    static public final int REQUISITION_QTY_SECTION = 12;
    static public final int REQUISITION_QTY_TEXTVIEW = 13;
    static public final int PKGDESC_TEXTVIEW = 19;
    static public final int UNITSPERPKG_TEXTVIEW = 20;

    static public final int UNITS_TEXTVIEW = 14;
    static public final int COST_TEXTVIEW = 15;
    static public final int DELMETHOD_TEXTVIEW = 16;
    static public final int ITEMNUMBER_TEXTVIEW = 17;
    static public final int VENDOR_TEXTVIEW = 18;
    
    static public final int SUPPLYNAME_TEXTVIEW = 11;
    static public final int COSTPERPKG_TEXTVIEW = 21;
    static public final int FORMULARY_TEXTVIEW = 22;
    static public final int PAR_TEXTVIEW = 23;

    
    
    
    @Override
    public Object getListItemData(int sectionId, int rowPosition)
    {
        // Builds one row per displayed package, whatever the sectionId.
        final SuppliesJoinSPJoinSPDRJoinSVInfo packageInfo = _displayedSupplyPackageList.get(rowPosition);
        SupplyRequisitionDetail existingDetail = findPackage(_addDetailList, packageInfo);
        
        //{Name} | {Qty : / invisible}        
        //{Vendor} - Item: {ItemNumber}, Units: {UnitsPerPackage}, Cost/Pkg: {Cost}, Formulary: {Formulary}, Par: {ParLevel}, {PkgDesc}
        //{Qty} PkgOf{UnitsPerPackage} Ea {Vendor} - {PkgDesc}            
            
        ListHolder list = new ListHolder(REQUISITIONADD_LISTVIEW_ROW_LAYOUT);

        list.setText(SUPPLYNAME_TEXTVIEW, packageInfo.getS_Description());
        
        // The quantity section appears only for packages with a pending pick in _addDetailList,
        // and shows its quantity, total units, total cost and delivery method.
        if (existingDetail == null)
        {
            list.setVisibility(REQUISITION_QTY_SECTION, IBaseView.VisibilityType.GONE);
        }
        else
        {
            list.setVisibility(REQUISITION_QTY_SECTION, IBaseView.VisibilityType.VISIBLE);
            
            list.setText(REQUISITION_QTY_TEXTVIEW, String.valueOf(existingDetail.Quantity));
            list.setText(UNITS_TEXTVIEW, getTotalUnitsText(existingDetail.Quantity, packageInfo));
            list.setText(COST_TEXTVIEW, getTotalCostText(existingDetail.Quantity, packageInfo));
            list.setText(DELMETHOD_TEXTVIEW, existingDetail.DeliveryMethod.getshortname());
        }
        
        list.setText(ITEMNUMBER_TEXTVIEW, packageInfo.getvendoritemnumber());
        list.setText(VENDOR_TEXTVIEW, packageInfo.getname());
        // Missing description, units, cost, formulary and par values show as empty text rather
        // than "null".
        list.setText(PKGDESC_TEXTVIEW,
            packageInfo.getSP_description() != null ? packageInfo.getSP_description() : "");
        list.setText(UNITSPERPKG_TEXTVIEW, packageInfo.getunitsperpackage() == null ? "" : packageInfo.getunitsperpackage().toString());
        
        list.setText(COSTPERPKG_TEXTVIEW, packageInfo.getcost() == null ? "" : packageInfo.getcost().toString());
        list.setText(FORMULARY_TEXTVIEW, packageInfo.getformulary() != null ? packageInfo.getformulary().toString() : "");
        list.setText(PAR_TEXTVIEW, packageInfo.getparlevel() != null ? packageInfo.getparlevel().toString() : "");
                
        return list;
    }

    @Override
    public void onListItemClick(int sectionId, int rowPosition, Object rowData)
    {
        // Uses the position only; rowData is ignored.
        onClickPackageRow(rowPosition);
    }

    @Override
    public int getListItemCount(int sectionId)
    {
        return _displayedSupplyPackageList.size();
    }

}
