/*
 * Backs the supply/DME screen of a visit by keeping the episode's patient supply rows in an
 * editable in-memory list of SupplyInfo objects. The constructor reads the episode's "No Supplies"
 * record and loads the supply rows only when that record is missing or carries a void or DC date.
 * The rows are enriched with descriptions from the supplies and supply-type tables. Add, void, DC
 * and checkbox callbacks then edit that list, and checkEmptyList keeps the list, the no-supply
 * text and the checkbox in step with it. onSave validates, writes the list in one database
 * transaction, saves the "No Supplies" state and marks the visit item complete.
 */
package com.zenlano.pc.business.presenters.supplies;

import static com.zenlano.interfaces.IBaseView.VisibilityType.GONE;
import static com.zenlano.interfaces.IBaseView.VisibilityType.VISIBLE;

import com.zenlano.android.pc.db.query.PatientSuppliesJoinedQuery;
import com.zenlano.android.pc.db.query.PatientSuppliesQuery;
import com.zenlano.android.pc.db.query.PatientSupplyOrderDetailsQuery;
import com.zenlano.android.pc.db.query.SuppliesHelperQuery;
import com.zenlano.android.pc.db.query.SuppliesQuery;
import com.zenlano.android.pc.db.query.SupplyTypesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.core.LWBase;
import com.zenlano.core.LWBase.LWStates;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBasePresenter.CancelQueryBehavior;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IBaseView.IconType;
import com.zenlano.interfaces.IBaseView.VisibilityType;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.business.presenters.notes.NotesListPresenter;
import com.zenlano.pc.business.presenters.notes.NotesOtherListPresenter;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.PatientSupplies;
import com.zenlano.pc.interfaces.lw.PatientSuppliesJoined;
import com.zenlano.pc.interfaces.lw.Supplies;
import com.zenlano.pc.interfaces.lw.SupplyTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Supply/DME presenter
 */
public class SupplyPresenter extends PCVisitItemBasePresenter
{
    /**
     * One patient supply row plus the descriptive data looked up for it. Every setter marks the
     * object CHANGED, which lets getCancelBehavior detect edits that have not been saved.
     */
    protected static class SupplyInfo
    {
        /**
         * Assigns the fields directly instead of through the setters, so a freshly loaded row ends
         * up UNCHANGED rather than CHANGED.
         */
        public SupplyInfo(HDateTime dcDate,
                          Character newSupply,
                          String orderID,
                          Integer processID,
                          Integer quantityDelivered,
                          Integer quantityUsed,
                          Integer supplyID,
                          Integer supplyTypeID,
                          Character transType,
                          String unlistedSupplies,
                          Character visitStatus,
                          HDateTime voidDate,
                          String supplyDescription,
                          Character formulary,
                          Integer vendorID,
                          String vendorItemNumber,
                          String supplyTypeDescription
                          )
        {
            this._dcDate = dcDate;
            this._newSupply = newSupply;
            this._orderID = orderID;
            this._processID = processID;
            this._quantityDelivered = quantityDelivered;
            this._quantityUsed = quantityUsed;
            this._supplyID = supplyID;
            this._supplyTypeID = supplyTypeID;
            this._transType = transType;
            this._unlistedSupplies = unlistedSupplies;
            this._visitStatus = visitStatus;
            this._voidDate = voidDate;
            this._supplyDescription = supplyDescription;
            this._formulary = formulary;
            this._vendorID = vendorID;
            this._vendorItemNumber = vendorItemNumber;
            this._supplyTypeDescription = supplyTypeDescription;

            // We need to keep track on whether the object is changed or not.
            this._lwState = LWBase.LWStates.UNCHANGED;

        }

        /**
         * Leaves _lwState null. processSupplyTypeSearchResults fills such objects through setters,
         * so they end up CHANGED.
         */
        public SupplyInfo()
        {
        }

        public void setLWState(LWStates lwState)
        {
            _lwState = lwState;
        }

        public LWStates getLWState()
        {
            return _lwState;
        }

        /**
         * Only UNCHANGED and NEW count as clean. CHANGED, and a null state from the no-argument
         * constructor, both count as dirty.
         */
        public boolean isDirty()
        {
            return !(_lwState == LWStates.UNCHANGED || _lwState == LWStates.NEW);
        }

        public HDateTime getDCDate()
        {
            return _dcDate;
        }

        /**
         * This setter and every setter below mark the row CHANGED even when the new value equals
         * the old one.
         */
        public void setDCDate(HDateTime dcDate)
        {
            this._dcDate = dcDate;
            setLWState(LWStates.CHANGED);
        }

        public Character getNewSupply()
        {
            return _newSupply;
        }

        public void setNewSupply(Character newSupply)
        {
            this._newSupply = newSupply;
            setLWState(LWStates.CHANGED);
        }

        public String getorderid()
        {
            return _orderID;
        }

        public void setorderid(String orderID)
        {
            this._orderID = orderID;
            setLWState(LWStates.CHANGED);
        }

        public Integer getProcessID()
        {
            return _processID;
        }

        public void setProcessID(Integer processID)
        {
            this._processID = processID;
            setLWState(LWStates.CHANGED);
        }

        public Integer getQuantityDelivered()
        {
            return _quantityDelivered;
        }

        public void setQuantityDelivered(Integer quantityDelivered)
        {
            this._quantityDelivered = quantityDelivered;
            setLWState(LWStates.CHANGED);
        }

        public Integer getQuantityUsed()
        {
            return _quantityUsed;
        }

        public void setQuantityUsed(Integer quantityUsed)
        {
            this._quantityUsed = quantityUsed;
            setLWState(LWStates.CHANGED);
        }

        public Integer getSupplyID()
        {
            return _supplyID;
        }

        public void setSupplyID(Integer supplyID)
        {
            this._supplyID = supplyID;
            setLWState(LWStates.CHANGED);
        }

        public Integer getSupplyTypeID()
        {
            return _supplyTypeID;
        }

        public void setSupplyTypeID(Integer supplyTypeID)
        {
            this._supplyTypeID = supplyTypeID;
            setLWState(LWStates.CHANGED);
        }

        public Character gettranstype()
        {
            return _transType;
        }

        public void settranstype(Character transType)
        {
            this._transType = transType;
            setLWState(LWStates.CHANGED);
        }

        public String getUnlistedSupplies()
        {
            return _unlistedSupplies;
        }

        public void setUnlistedSupplies(String unlistedSupplies)
        {
            this._unlistedSupplies = unlistedSupplies;
            setLWState(LWStates.CHANGED);
        }

        public Character getVisitStatus()
        {
            return _visitStatus;
        }

        public void setVisitStatus(Character visitStatus)
        {
            this._visitStatus = visitStatus;
            setLWState(LWStates.CHANGED);
        }

        public HDateTime getVoidDate()
        {
            return _voidDate;
        }

        public void setVoidDate(HDateTime voidDate)
        {
            this._voidDate = voidDate;
            setLWState(LWStates.CHANGED);
        }

        public String getSupplyDescription()
        {
            return _supplyDescription;
        }

        public void setSupplyDescription(String supplyDescription)
        {
            this._supplyDescription = supplyDescription;
            setLWState(LWStates.CHANGED);
        }

        public Character getformulary()
        {
            return _formulary;
        }

        public void setformulary(Character formulary)
        {
            this._formulary = formulary;
            setLWState(LWStates.CHANGED);
        }

        public Integer getvendorid()
        {
            return _vendorID;
        }

        public void setvendorid(Integer vendorID)
        {
            this._vendorID = vendorID;
            setLWState(LWStates.CHANGED);
        }

        public String getvendoritemnumber()
        {
            return _vendorItemNumber;
        }

        public void setvendoritemnumber(String vendorItemNumber)
        {
            this._vendorItemNumber = vendorItemNumber;
            setLWState(LWStates.CHANGED);
        }

        public String getSupplyTypeDescription()
        {
            return _supplyTypeDescription;
        }

        public void setSupplyTypeDescription(String supplyTypeDescription)
        {
            this._supplyTypeDescription = supplyTypeDescription;
            setLWState(LWStates.CHANGED);
        }

        LWStates _lwState; // Used to keep track of the unsaved dirty objects.

        HDateTime _dcDate;
        Character _newSupply;
        String _orderID;
        Integer _processID;
        Integer _quantityDelivered;
        Integer _quantityUsed;
        Integer _supplyID;
        Integer _supplyTypeID;
        Character _transType;
        String _unlistedSupplies;
        Character _visitStatus;
        HDateTime _voidDate;
        /**
         * The fields from here on hold lookup data for display. saveSupplies does not copy them
         * into the saved rows.
         */
        String _supplyDescription;
        Character _formulary;
        Integer _vendorID;
        String _vendorItemNumber;

        String _supplyTypeDescription;
    }

    /**
     * Reference data is read here, so _suppList, _allowAdding and _noSupplyChecked are already set
     * when onCreated calls checkEmptyList.
     */
    public SupplyPresenter(PCState state)
    {
        super(state);
        cacheReferenceData();
    }

    /**
     * The stored value is stamped onto every row by saveSupplies and passed to the "No Supplies"
     * save, so it must be set before onSave; otherwise null is written.
     */
    public void setOrderID(String orderID)
    {
        this._orderid = orderID;
    }

    /**
     * Worked case: if the record has both dates null it is active, so the list stays empty and
     * _noSupplyChecked becomes true. If it has a void date, or there is no record, the supplies
     * are loaded and any no-supply rows are dropped from them.
     */
    private void cacheReferenceData()
    {
        // 1. Check if "No Supplies" is checked for the episode.
        boolean checkForOtherSupplies = true;
        PatientSupplies noSupplies = loadNoSupplies(false);
        if (noSupplies != null)
        {
            HDateTime voidDate = noSupplies.getVoidDate();
            HDateTime dcDate = noSupplies.getDCDate();
            // A record with a DC or void date is inactive, so the other supplies must be shown
            // instead.
            checkForOtherSupplies = !(voidDate == null && dcDate == null);
            if (!checkForOtherSupplies)
            {
                // Adding is tied to whether a server transaction is still pending for the active
                // "No Supplies" record from a previous visit (this visit's own change does not block).
                _allowAdding = Integer.valueOf(_pcstate.Visit.getCsvID()).equals(noSupplies.getcsvid())
                    || !TransactionType.serverTransactionIsPending(TransactionType.transTypeDBStringToEnum(noSupplies.gettranstype()), noSupplies.getProcessID());
                _noSupplyChecked = true;
            }
        }

        // 2. Load the supplies for this episode.
        if (checkForOtherSupplies)
        {
            _suppList = loadSupplies();
            // The i-- after a removal re-examines the element that shifted into slot i. For
            // example, with rows [A, X, Y] where X is a no-supply row, removing X moves Y to index
            // 1, and without the decrement Y would be skipped. loadSupplies filters only the
            // listed rows, so this pass also catches unlisted rows.
            for (int i = 0; i < _suppList.size(); i++)
            {
                SupplyInfo info = _suppList.get(i);

                if (isNoSupplyRecord(info))
                {
                    _suppList.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Tries the new-supply query first and falls back to the old-supply query only when the first
     * one finds nothing. Returns null when neither query finds a record.
     */
    private PatientSupplies loadNoSupplies(boolean includeInactive)
    {
        PatientSuppliesQuery query = new PatientSuppliesQuery(_db);
        PatientSupplies result = query.loadNoSuppliesNew(_pcstate.Episode.getEpiID(), includeInactive);
        if (null == result)
        {
            result = query.loadNoSuppliesNewOldSupply(_pcstate.Episode.getEpiID(), includeInactive);
        }
        return result;
    }

    /**
     * New-style rows ('Y') mark "No Supplies" with a supply type ID of 0, and other rows with a
     * supply ID of 0. Both comparisons unbox, so the flag and the tested ID must be non-null.
     */
    private boolean isNoSupplyRecord(SupplyInfo info)
    {
        if (info.getNewSupply() == 'Y')
        {
            return info.getSupplyTypeID() == 0;
        }
        else
        {
            return info.getSupplyID() == 0;
        }
    }

    /**
     * Builds the list from two queries on the episode: the rows returned by loadByEpiidNew, with
     * no-supply rows skipped, and the rows returned by loadByEpiidUnlisted that carry non-empty
     * unlisted text. Each row costs one supply lookup and one supply-type lookup.
     */
    private List<SupplyInfo> loadSupplies()
    {
        List<SupplyInfo> retList = new ArrayList<SupplyInfo>();

        PatientSuppliesQuery query = new PatientSuppliesQuery(_db);

        // Get all of the patient supplies of type Add.
        List<PatientSupplies> list = query.loadByEpiidNew(_pcstate.Episode.getEpiID());

        for (PatientSupplies item : list)
        {
            String description = null;
            // These defaults are kept when the supply ID matches no supplies row: null texts, a
            // zero formulary character and vendor 0.
            Character formulary = 0;
            int vendorid = 0;
            String vendorItemNumber = null;

            // Look up the supply info in the "Supplies" table.
            SuppliesQuery supQuery = new SuppliesQuery(_db);
            Supplies supply = supQuery.loadForSupplyID(item.getSupplyID());

            if (supply != null)
            {
                description = supply.getDescription();
                formulary = supply.getformulary();
                vendorid = supply.getvendorid();
                vendorItemNumber = supply.getvendoritemnumber();
            }

            String supplyTypeDesc = null;

            // Look up the supplyType description in the "SupplyTypes" table.
            SupplyTypesQuery supTypeQuery = new SupplyTypesQuery(_db);
            // When the type ID has no match, supplyTypeDesc stays null, and the list row then
            // shows nothing for new-style rows.
            SupplyTypes supplyType = supTypeQuery.loadForSupplyTypeID(item.getSupplyTypeID());
            if (supplyType != null)
            {
                supplyTypeDesc = supplyType.getDescription();
            }

            SupplyInfo addSupplyInfo = new SupplyInfo(item.getDCDate(), item.getNewSupply(), item.getorderid(), item.getProcessID(), item.getQuantityDelivered(), item.getQuantityUsed(), item.getSupplyID(), item.getSupplyTypeID(), item.gettranstype(), item
                    .getUnlistedSupplies(), item.getVisitStatus(), item.getVoidDate(), description, formulary, vendorid, vendorItemNumber, supplyTypeDesc);

            // Skip the no supply records.
            if (!isNoSupplyRecord(addSupplyInfo))
                retList.add(addSupplyInfo);
        }

        // Get the ones from Unlisted too.
        List<PatientSupplies> unlistedItems = query.loadByEpiidUnlisted(_pcstate.Episode.getEpiID());

        for (PatientSupplies unListItem : unlistedItems)
        {
            String unlisted = unListItem.getUnlistedSupplies();
            // Unlisted rows with null or empty text are dropped. No no-supply check is made here,
            // which is why cacheReferenceData filters again.
            if (unlisted != null && unlisted.length() > 0)
            {
                String description = null;
                Character formulary = 0;
                int vendorid = 0;
                String vendorItemNumber = null;
                SuppliesQuery supQuery = new SuppliesQuery(_db);
                Supplies supply = supQuery.loadForSupplyID(unListItem.getSupplyID());

                if (supply != null)
                {
                    description = supply.getDescription();
                    formulary = supply.getformulary();
                    vendorid = supply.getvendorid();
                    vendorItemNumber = supply.getvendoritemnumber();
                }

                String supplyTypeDesc = null;

                // Look up the supplyType description in the "SupplyTypes" table.
                SupplyTypesQuery supTypeQuery = new SupplyTypesQuery(_db);
                SupplyTypes supplyType = supTypeQuery.loadForSupplyTypeID(unListItem.getSupplyTypeID());
                if (supplyType != null)
                {
                    supplyTypeDesc = supplyType.getDescription();
                }

                SupplyInfo addSupplyInfo = new SupplyInfo(unListItem.getDCDate(), unListItem.getNewSupply(), unListItem.getorderid(), unListItem.getProcessID(), unListItem.getQuantityDelivered(), unListItem.getQuantityUsed(), unListItem.getSupplyID(), unListItem
                        .getSupplyTypeID(), unListItem.gettranstype(), unListItem.getUnlistedSupplies(), unListItem.getVisitStatus(), unListItem.getVoidDate(), description, formulary, vendorid, vendorItemNumber, supplyTypeDesc);

                retList.add(addSupplyInfo);
            }
        }

        return retList;

    }

    /**
     * Being outside a visit is recognised by the visit's csvid equalling -1.
     */
    private boolean isAnOutOfVisitFeature()
    {
        return _pcstate.Visit.getCsvID() == ADS_BAD_CSVID;
    }

    /**
     * Before the deletion of an object check that there are no scheduled orders that will be affected by this deletion.
     * If affected orders exist, the user is asked to confirm and the affected order details are deleted.
     * 
     * @param deleteThisSupply - the supply to be deleted
     * @return true if the deletion may go on, false if the user cancelled it
     */
    private boolean atPeaceWithSupplyOrders(SupplyInfo deleteThisSupply)
    {
        // Gathers the undelivered order details for the episode as of the visit date, or today
        // when outside a visit. It keeps the details whose supply matches the row being removed,
        // then asks the user before deleting them.
        PatientSupplyOrderDetailsQuery query = new PatientSupplyOrderDetailsQuery(_db);
        // Out of visit, use today's date; otherwise the visit date.
        HDateTime visitDate = isAnOutOfVisitFeature() ? new HDateTime() : _pcstate.Visit.getVisitDate();
        List<Integer> notDelivered = new ArrayList<Integer>();
        List<Integer> sodList = new ArrayList<Integer>();
        // Fills both lists in parallel. The loop reads detail IDs from notDelivered and order IDs
        // from sodList at the same index, so the two lists must be the same length.
        query.load(_pcstate.Episode.getEpiID(), visitDate, sodList, notDelivered);
        List<Integer> sod2deleteList = new ArrayList<Integer>();
        List<Integer> so2checkList = new ArrayList<Integer>();
        for (int index = 0; index < notDelivered.size(); index++)
        {
            int sodid = notDelivered.get(index);
            int soid = sodList.get(index);
            // Resolves each detail to its supply ID with one query per detail, then compares it
            // with the supply being removed; the comparison unboxes that supply's ID.
            int supplyid = query.load(sodid);
            if (supplyid == deleteThisSupply.getSupplyID())
            {
                sod2deleteList.add(sodid);
                so2checkList.add(soid);
            }
        }

        // The prompt appears only when at least one detail matches. Any answer other than Delete,
        // including dismissing the box, cancels the removal, and in that case nothing is deleted.
        if (!sod2deleteList.isEmpty())
        {
            ResourceString[] choices = new ResourceString[] { ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL };
            ResourceString result = _view.showMessageBox("Deleting the selected supply will affect some orders. Do you want to delete the selected supply?", choices, IconType.WARNING);
            if (result != ResourceString.ACTION_DELETE)
            {
                return false;
            }
            deleteByIdList(query, sod2deleteList, so2checkList, _pcstate.Episode.getEpiID());
        }
        return true;
    }

    /**
     * Deletes the matched detail rows first, then checks each affected order and deletes it as
     * orphaned when loadBySoId returns false. If one order had several matching details, its ID
     * appears several times and is checked once per occurrence.
     */
    private void deleteByIdList(PatientSupplyOrderDetailsQuery query,
                                List<Integer> sod2deleteList,
                                List<Integer> so2checkList,
                                int epiid)
    {
        query.deletePackageList(epiid, sod2deleteList);
        for (int soid : so2checkList)
        {
            boolean shouldDelSO = loadBySoId(query, soid, epiid);
            if (!shouldDelSO)
            {
                query.deleteOrphanedSupplyOrder(epiid, soid);
            }
        }
    }

    /**
     * Asks the query about the order as of the visit date, or today when outside a visit. The
     * caller deletes the order when the answer is false.
     */
    private boolean loadBySoId(PatientSupplyOrderDetailsQuery query, int soid, int epiid)
    {
        // Out of visit, use today's date; otherwise the visit date.
        HDateTime visitDate = isAnOutOfVisitFeature() ? new HDateTime() : _pcstate.Visit.getVisitDate();
        boolean shouldDeleteSO = query.loadBySoid(visitDate, epiid, soid);
        return shouldDeleteSO;
    }

    /**
     * A selection of -1 or an empty list does nothing. A row never saved (processID -1) is removed
     * from the list after the order check. A saved row gets a picked DC date and the Update type,
     * unless it is already voided or has a pending server transaction.
     */
    private void onDC(int selIndex)
    {
        if (selIndex == -1)
            return;

        if (_suppList == null || _suppList.size() <= 0)
            return;

        // The list adapter is stopped while the list changes and restarted at the end of every
        // branch.
        _view.stopAdapter(SUPPLY_LIST);

        SupplyInfo supplyInfo = null;
        supplyInfo = _suppList.get(selIndex);

        if (supplyInfo != null)
        {

            if (TransactionType.serverTransactionIsPending(TransactionType.transTypeDBStringToEnum(supplyInfo.gettranstype()), supplyInfo.getProcessID()))
            {
                showServerTransactionIsPending();
            }
            else
            {
                // A processID of -1 marks a row added in this session, so it is dropped instead of
                // being DCed; this unboxes processID, which must be non-null.
                if (supplyInfo.getProcessID().intValue() == ADS_BAD_CSVID)
                {
                    boolean deleteIt = atPeaceWithSupplyOrders(supplyInfo);
                    if (deleteIt)
                    {
                        _isDirty = true;
                        _suppList.remove(selIndex);
                        checkEmptyList();
                    }
                }
                else
                {
                    if (supplyInfo.getVoidDate() != null)
                    {
                        _view.showMessageBox("Cannot DC a supply that has been VOIDed", IconType.ERROR);
                    }
                    else
                    {
                        // Prompt for the DC date.
                        HDateTime dcDate = _view.pickDate(null, null, null);
                        // A null date means the picker was cancelled, so the row is left
                        // untouched.
                        if (dcDate != null)
                        {
                            supplyInfo.setDCDate(dcDate);
                            // The Update type makes saveSupplies delete the old row by its
                            // processID and insert this version in its place.
                            supplyInfo.settranstype(TransactionType.Update.Code);
                        }
                    }
                }
            }
        }

        _view.startAdapter(SUPPLY_LIST);

    }

    /**
     * Adds one new-style row per type ID returned by the search. Each row gets processID -1 (not
     * saved yet), the Add type, flag 'Y' and supply ID -1. The rows are added in the map's key
     * order.
     */
    private void processSupplyTypeSearchResults(Map<Integer, String> supplyTypes)
    {
        _view.stopAdapter(SUPPLY_LIST);
        for (Integer supplyTypeID : supplyTypes.keySet())
        {
            SupplyInfo supplyInfo = new SupplyInfo();
            supplyInfo.setProcessID(ADS_BAD_CSVID);
            supplyInfo.settranstype(TransactionType.Add.Code);
            supplyInfo.setNewSupply('Y');
            supplyInfo.setSupplyID(-1);
            supplyInfo.setSupplyTypeID(supplyTypeID);
            supplyInfo.setSupplyTypeDescription(supplyTypes.get(supplyTypeID));
            _suppList.add(supplyInfo);
        }
        _view.startAdapter(SUPPLY_LIST);

        // Uncheck and disable "No Supplies".
        _view.setCheckButton(SUPPLY_NO_SUPPLY_CHECK, false);
        _view.setEnabled(SUPPLY_NO_SUPPLY_CHECK, false);
    }

    /**
     * Collects the type ID of every listed row, old-style rows included, so the result may contain
     * duplicates and nulls. The list goes to the search presenter together with the exclusion
     * lists.
     */
    private List<Integer> getAlreadyAddedSupplyTypeList()
    {
        List<Integer> supplyTypeIDs = new ArrayList<Integer>();
        for (SupplyInfo suppInfo : _suppList)
        {
            supplyTypeIDs.add(suppInfo.getSupplyTypeID());
        }
        return supplyTypeIDs;
    }

    /**
     * Vendor exclusions depend on the episode's service line, payor, branch and the agent's
     * discipline; package exclusions depend on the service line and discipline only. The search
     * result comes back through childFinished.
     */
    private void addNewSupply()
    {
        SuppliesHelperQuery helperQuery = new SuppliesHelperQuery(_db);
        List<Integer> excludeVendorList = helperQuery.getExcludedSupplyVendorIds(_pcstate.Episode.getServiceLineID(),
                                                                                 _pcstate.Episode.getPayorSourceId(),
                                                                                 _pcstate.Episode.getBranchCode(),
                                                                                 _pcstate.Agent.getDisciplineId());
        List<Integer> excludePackageList = helperQuery.getExcludedSupplyPackageIds(_pcstate.Episode.getServiceLineID(), _pcstate.Agent.getDisciplineId());

        _view.startView(ViewTypes.SupplyTypeSearch, new SupplyTypeSearchPresenter(_pcstate, excludeVendorList, excludePackageList, getAlreadyAddedSupplyTypeList()));
    }

    /**
     * _allowAdding is cleared only in cacheReferenceData, when the active "No Supplies" record has
     * a pending server transaction from another visit.
     */
    private void onAdd()
    {
        if (_allowAdding)
        {
            addNewSupply();
        }
        else
        {
            showServerTransactionIsPending();
        }
    }

    private void showServerTransactionIsPending()
    {
        _view.showMessageBox("This item cannot be modified due to pending changes made in a previous visit.");
    }

    /**
     * Mirrors onDC with the rule reversed: a void is refused once the row has a DC date. Only -1
     * is guarded, so selIndex must be a valid index into _suppList, and the adapter is restarted
     * only when the row is non-null.
     */
    private void onVoid(int selIndex)
    {
        if (selIndex == -1)
            return;

        SupplyInfo supplyInfo = _suppList.get(selIndex);

        if (supplyInfo != null)
        {
            _view.stopAdapter(SUPPLY_LIST);

            if (TransactionType.serverTransactionIsPending(TransactionType.transTypeDBStringToEnum(supplyInfo.gettranstype()), supplyInfo.getProcessID()))
            {
                showServerTransactionIsPending();
            }
            else
            {
                if (supplyInfo.getProcessID().intValue() == ADS_BAD_CSVID)
                {
                    boolean deleteIt = atPeaceWithSupplyOrders(supplyInfo);
                    if (deleteIt)
                    {
                        _isDirty = true;
                        _suppList.remove(selIndex);
                        checkEmptyList();
                    }
                }
                else
                {
                    if (supplyInfo.getDCDate() != null)
                    {
                        _view.showMessageBox("Cannot VOID a supply that has been DCed", IconType.ERROR);
                    }
                    else
                    {
                        // Prompt for the void date.
                        HDateTime voidDate = _view.pickDate(null, null, null);
                        if (voidDate != null)
                        {
                            supplyInfo.setVoidDate(voidDate);
                            supplyInfo.settranstype(TransactionType.Update.Code);
                        }
                    }
                }
            }

            _view.startAdapter(SUPPLY_LIST);
        }
    }

    /**
     * This is the first point at which a view exists, so the widget states derived from the data
     * loaded in the constructor are applied here.
     */
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        checkEmptyList();
    }

    @Override
    public void onMenuSetup()
    {
        // The medical records item is added only during a visit; the coordination note item is
        // always added.
        if (_pcstate.isInVisit())
        {
            _view.setupMenuItem(0, 1200, 1200, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
        }

        _view.setupMenuItem(0, OPT_MENU_COORDINATIONNOTE, 0, "Add Coordination Note", -1);
    }

    /**
     * Applies the list state to the widgets. With an empty list and "No Supplies" checked, the
     * list and the message are hidden and the checkbox is shown, checked and enabled. With an
     * empty list and the box unchecked, the message appears. With any rows, the box is unchecked,
     * disabled and hidden.
     */
    private void checkEmptyList()
    {
        int size = _suppList.size();
        boolean isListEmpty = size <= 0;
        _view.setVisible(SUPPLY_LIST, !isListEmpty ? VISIBLE : VisibilityType.GONE);

        if (_noSupplyChecked)// make sure that "no supply" message is invisible
        {
            _view.setVisible(SUPPLY_NO_SUPPLY_TEXT, GONE);
        }
        else
        {
            _view.setVisible(SUPPLY_NO_SUPPLY_TEXT, isListEmpty ? VISIBLE : GONE);
        }

        // Having rows always clears the flag, so onSave never saves "No Supplies" together with
        // supplies.
        _noSupplyChecked = _suppList.size() > 0 ? false : _noSupplyChecked;
        _view.setCheckButton(SUPPLY_NO_SUPPLY_CHECK, _noSupplyChecked);
        _view.setEnabled(SUPPLY_NO_SUPPLY_CHECK, _suppList.size() > 0 ? false : true);
        _view.setVisible(SUPPLY_CHECK_LAYOUT, _suppList.size() == 0 ? VISIBLE : GONE);
    }

    /**
     * Returns ASK_LEAVE_SAVE_OR_STAY once any row is dirty or a row has been removed. _isDirty is
     * never reset, so the answer stays that way until the screen closes.
     */
    @Override
    public CancelQueryBehavior getCancelBehavior()
    {
        for (SupplyInfo tempSuppInfo : this._suppList)
        {
            if (tempSuppInfo.isDirty())
            {
                _isDirty = true;
                break;
            }
        }

        return _isDirty ? CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY : CancelQueryBehavior.LEAVE;
    }

    @Override
    public boolean onCheckedChanged(int checkboxBeingChanged, boolean isChecked)
    {
        switch (checkboxBeingChanged)
        {
            case SUPPLY_NO_SUPPLY_CHECK:
                // The flag feeds both onVerifyComplete and saveNoSupplies, and checkEmptyList
                // refreshes the message and the layout.
                _noSupplyChecked = isChecked;
                checkEmptyList();
                return true;

            default:
                return super.onCheckedChanged(checkboxBeingChanged, isChecked);
        }
    }

    @Override
    public void onDropDownItemSelected(final int spinnerBeingChanged, final int selectedIndex, final String selectedDisplayID, final long rowID)
    {
        // Adds nothing to the base behaviour.
        super.onDropDownItemSelected(spinnerBeingChanged, selectedIndex, selectedDisplayID, rowID);
    }

    @Override
    public void childFinished(IBasePresenter child)
    {
        // Children closed without Save are ignored.
        if (child.getResultCode() != BasePresenter.ResultCodes.Save.Code)
            return;

        if (child instanceof SupplyTypeSearchPresenter)
        {
            SupplyTypeSearchPresenter suppTypeSearchPresenter = (SupplyTypeSearchPresenter) child;
            processSupplyTypeSearchResults(suppTypeSearchPresenter.getSupplyTypes());
        }

        // Runs for every saved child, including note screens, so the widgets always reflect the
        // current list.
        checkEmptyList();
    }

    @Override
    public boolean onButtonPressed(int buttonClicked)
    {
        switch (buttonClicked)
        {
            case SUPPLY_CANCEL:
                // Leaving goes through the base class, which consults getCancelBehavior.
                onBackRequested();
                return true;

            case SUPPLY_OK:
                onSave();
                return true;

            case SUPPLY_ADD:
                onAdd();
                return true;

            default:
                return super.onButtonPressed(buttonClicked);
        }
    }

    /**
     * New-style rows ('Y') show the supply-type description and other rows the supply description.
     * DC and void dates are shown as month/day/year, or blank when missing.
     */
    @Override
    public Object getListItemData(int listID, int selectedIndex)
    {
        ListHolder lh = new ListHolder(SUPPLY_LIST_ROW);

        SupplyInfo supplyInfo = _suppList.get(selectedIndex);

        if (supplyInfo == null)
        {
            return null;
        }

        boolean isNew = (supplyInfo != null) && (supplyInfo.getNewSupply() == 'Y');

        lh.setText(SUPPLY_LIST_DESC, isNew ? supplyInfo.getSupplyTypeDescription() : supplyInfo.getSupplyDescription());
        lh.setText(SUPPLY_LIST_DCDATE, supplyInfo.getDCDate() == null ? "" : HDateTime.DateFormat_MDY.format(supplyInfo.getDCDate()));
        lh.setText(SUPPLY_LIST_VOIDDATE, supplyInfo.getVoidDate() != null ? HDateTime.DateFormat_MDY.format(supplyInfo.getVoidDate()) : "");

        return lh;
    }

    @Override
    public int getListItemCount(int arg0)
    {
        return _suppList.size();
    }

    @Override
    public void onListItemLongClick(int listID, int selectedIndex, Object obj, long arg3)
    {
        // The choices map by position: 0 Add, 1 Void, 2 DC, 3 Cancel. Index 3 and any other
        // returned value do nothing.
        String[] choices = _suppList == null ? new String[] { "Add" } : new String[] { "Add", "Void", "DC", "Cancel" };
        int choice = _view.showContextMenu("Plan of Care Supplies/DME", choices);
        switch (choice)
        {
            case 0:
                onAdd();
                break;

            case 1:
                onVoid(selectedIndex);
                break;

            case 2:
                onDC(selectedIndex);
                break;

            case 3:

                break;

        }
    }

    @Override
    public boolean onListViewSelection(int arg0, int arg1, long arg2)
    {
        // Plain selection takes no action; rows are edited only through the long-click menu.
        return true;
    }

    /**
     * Save the "Check No Supplies" state.
     * If "NoSupplies" is checked, activate the existing "NoSupplies" record or add a new one.
     * Otherwise, delete a newly added "NoSupplies" record or outdate an existing one.
     * 
     * @param noSuppliesChecked whether "No Supplies" is checked
     */
    private void saveNoSupplies(boolean noSuppliesChecked)
    {
        // Out of visit, the visit status is Complete and no csvid is used.
        boolean isOutOfVisit = !_pcstate.isInVisit();

        // In a visit the status is a single space character.
        char visitStatus = isOutOfVisit ? com.zenlano.pc.constants.VisitStatus.Complete.Code : " ".charAt(0);
        int csvid = isOutOfVisit ? -1 : _pcstate.Visit.getCsvID();

        // Outside a visit, today with its time part cleared serves as the date for deactivation.
        HDateTime visitDate = isOutOfVisit ? new HDateTime().setTimePartZero() : _pcstate.Visit.getVisitDate();

        PatientSuppliesJoinedQuery query = new PatientSuppliesJoinedQuery(_db);

        // Only an active record is loaded here, and unlike loadNoSupplies there is no fallback to
        // the old-supply query.
        PatientSuppliesJoined noSupplies = query.loadNoSuppliesNew(_pcstate.Episode.getEpiID(), false/* includeInactive */);
        // With an active record, an unsynced one (processID -1) is deleted when the box is
        // unchecked and left as it is when checked. A synced one is updated either way. With no
        // record, one is added only when the box is checked.
        if (noSupplies != null)
        {
            // Found an existing "NoSupplies" record.
            // If it is newly added and the user unchecks "No Supplies", just delete it.
            // Otherwise, mark the existing record as active or inactive.

            if (noSupplies.getProcessID().intValue() == ADS_BAD_CSVID)
            {
                // This a newly added item, just delete the record.
                if (!noSuppliesChecked)
                    PatientSuppliesJoinedQuery.deletePatientSuppliesNewSupply(_db, _pcstate.Episode.getEpiID(), false);
            }
            else
            {
                // Both updates send the Update type with the record's own processID and the
                // current csvid. Only the date argument differs: null to keep the record active,
                // the visit date to end it.
                if (noSuppliesChecked)
                {
                    // "No Supply" is checked.
                    // Mark the existing record as active
                    PatientSuppliesJoinedQuery.updatePatientSupply(_db, csvid, null, TransactionType.Update.Code, noSupplies.getProcessID(), _orderid);
                }
                else
                {
                    // "No Supply" is unchecked.
                    // Mark the existing record as inactive
                    PatientSuppliesJoinedQuery.updatePatientSupply(_db, csvid, visitDate, TransactionType.Update.Code, noSupplies.getProcessID(), _orderid);
                }
            }
        }
        else
        {
            // Doesn't find an existing "NoSupplies" record.
            // Add a new "NoSupplies" record.

            if (noSuppliesChecked)
                PatientSuppliesJoinedQuery.activateNoSuppliesRecord(_db, _pcstate.Episode.getEpiID(), csvid, TransactionType.Add.Code, visitStatus, _orderid);
        }

    }

    /**
     * Save the supplies that user has entered.
     * Do NOT save the "No Supplies" record here. That needs to be saved in another step.
     * 
     * @return true if the supplies were saved, false otherwise
     */
    private boolean saveSupplies()
    {
        // Save the supplies that are added/updated/deleted.

        char visitStatus = !_pcstate.isInVisit() ? com.zenlano.pc.constants.VisitStatus.Complete.Code : " ".charAt(0);

        // Worked case: a loaded row voided in this session has the Update type and processID 42,
        // so 42 goes into updateIDs and the row into items. The transaction then runs the Add-type
        // delete, deletes the rows with processID 42 and inserts items. Rows whose type is neither
        // Add nor Update are neither deleted nor re-inserted.
        try
        {
            // 1. First, collect the process IDs to update and the items to save.
            List<Integer> updateIDs = new ArrayList<Integer>(0);
            List<PatientSupplies> items = new ArrayList<PatientSupplies>(0);

            for (SupplyInfo supplyInfo : _suppList)
            {
                // These setters mark every row CHANGED, so after a failed save getCancelBehavior
                // reports unsaved changes.
                supplyInfo.setorderid(_orderid);
                supplyInfo.setVisitStatus(visitStatus);

                // Unboxes the transaction type, so every listed row must have one; loaded rows
                // take theirs from the database and new rows get Add.
                char transType = supplyInfo.gettranstype();
                if (transType == TransactionType.Update.Code)
                {
                    updateIDs.add(supplyInfo.getProcessID());
                }

                // Only add the item that has been added/changed.
                if (transType == TransactionType.Add.Code || transType == TransactionType.Update.Code)
                {
                    PatientSupplies tempSupplies = new PatientSupplies();
                    // Every saved row takes the current visit's csvid, which is -1 outside a
                    // visit.
                    tempSupplies.setcsvid(_pcstate.Visit.getCsvID());
                    tempSupplies.setDCDate(supplyInfo.getDCDate());
                    tempSupplies.setepiid(_pcstate.Episode.getEpiID());
                    tempSupplies.setNewSupply(supplyInfo.getNewSupply());
                    tempSupplies.setorderid(supplyInfo.getorderid());
                    tempSupplies.setProcessID(supplyInfo.getProcessID());
                    tempSupplies.setQuantityDelivered(supplyInfo.getQuantityDelivered());
                    tempSupplies.setQuantityUsed(supplyInfo.getQuantityUsed());
                    tempSupplies.setSupplyID(supplyInfo.getSupplyID());
                    tempSupplies.setSupplyTypeID(supplyInfo.getSupplyTypeID());
                    tempSupplies.settranstype(supplyInfo.gettranstype());
                    tempSupplies.setUnlistedSupplies(supplyInfo.getUnlistedSupplies());
                    tempSupplies.setVisitStatus(supplyInfo.getVisitStatus());
                    tempSupplies.setVoidDate(supplyInfo.getVoidDate());
                    items.add(tempSupplies);
                }
            }

            // 2. Use a transaction
            _db.beginTransaction();

            // Delete any added, but no longer needed unlisted items (or any other added item for that matter)
            PatientSuppliesQuery suppliesQuery = new PatientSuppliesQuery(_db);
            // The Add-type delete and the re-insert of every listed Add row together mean that Add
            // rows removed from the list are not written back.
            suppliesQuery.deletePatientSuppliesTypeAdd(_pcstate.Episode.getEpiID());

            // Delete any rows where processID is in updates
            suppliesQuery.deleteBy(_pcstate.Episode.getEpiID(), updateIDs);

            // Save the LWObjects.
            PatientSuppliesQuery.saveLWList(_db, items);

            // Commits only after all three steps. Any exception before this point rolls all of
            // them back, so a partial delete is never kept.
            _db.commitTransaction();

            return true;
        }
        catch (Exception ex)
        {
            // Returning false afterwards makes onSave stop, and the screen stays open with the
            // list intact.
            _db.rollbackTransaction();
            Logger.error(logTag(), ex);
            _view.showMessageBox("Error updating supplies", IconType.ERROR);
        }

        return false;
    }

    /**
     * Order matters: validation, then the supplies transaction, then the "No Supplies" save
     * (outside that transaction), then completion and the Save result code. If saveSupplies fails,
     * the return still runs the finally block, so the progress indicator is cleared but the view
     * is not closed.
     */
    @Override
    public void onSave()
    {
        // 1. Check for validation.
        if (!onVerifyComplete())
        {
            return;
        }

        try
        {
            _view.startWorkInProgress(ResourceString.WORK_INPROGRESS.toString(), "Saving changes");

            // 2. Save the supplies.
            if (!saveSupplies())
            {
                return;
            }

            // 3. Save the "NoSupplies".
            saveNoSupplies(_noSupplyChecked);

            // 4. Indicate that the visit item is complete.
            setVisitItemComplete(true);

            _resultCode = BasePresenter.ResultCodes.Save.Code;
        }
        finally
        {
            _view.finishWorkInProgress();
        }

        _view.close();

    }

    /**
     * Example: an empty list with the box unchecked shows the message and returns false. One or
     * more rows, or the box checked, passes.
     */
    private boolean onVerifyComplete()
    {
        // Ensure that supplies has been added, or the "NoSupplies" is checked.
        if (_suppList.size() < 1 && !_noSupplyChecked)
        {
            _view.showMessageBox("Please add some supplies, or check \"No Supplies\"", IconType.ERROR);
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(int item)
    {
        switch (item)
        {
            case OPT_MENU_COORDINATIONNOTE:
                onAddCoordinationNote();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void onAddCoordinationNote()
    {
        // The notes screen differs depending on whether a visit is in progress.
        if (_pcstate.isInVisit())
            _view.startView(ViewTypes.NotesList, new NotesListPresenter(_pcstate));
        else
            _view.startView(ViewTypes.NotesOtherList, new NotesOtherListPresenter(_pcstate));
    }

    /**
     * -1 serves both as the csvid outside a visit and as the processID of rows not yet saved.
     */
    private static final int ADS_BAD_CSVID = -1;

    /**
     * Row order here is the index order used by the list view and by onVoid and onDC. loadSupplies
     * may replace the list, but never with null.
     */
    private List<SupplyInfo> _suppList = new ArrayList<SupplyInfo>();

    /**
     * Starts true and is cleared only by cacheReferenceData.
     */
    private boolean _allowAdding = true;
    /**
     * Set from the loaded record, the checkbox and checkEmptyList; onSave passes it to
     * saveNoSupplies.
     */
    private boolean _noSupplyChecked = false;
    /**
     * Set when a row is removed or found dirty, and never cleared.
     */
    private boolean _isDirty = false;

    /**
     * The internal orderID of the supply order to be created for this note; set through setOrderID.
     */
    private String _orderid;

    //IDs needed for menu
    public static final int OPT_MENU_COORDINATIONNOTE = 18;

    /**
     * Control IDs exchanged with the view. All of them, and the menu ID, are distinct, so the
     * switch cases on them cannot collide.
     */
    public static final int SUPPLY_CANCEL = 6;
    public static final int SUPPLY_OK = 5;
    public static final int SUPPLY_ADD = 7;
    public static final int SUPPLY_LIST = 14;

    public static final int SUPPLY_NO_SUPPLY_TEXT = 8;
    public static final int SUPPLY_CHECK_LAYOUT = 9;
    public static final int SUPPLY_LIST_DESC = 10;
    public static final int SUPPLY_LIST_VENDOR = 11;
    public static final int SUPPLY_LIST_DCDATE = 12;
    public static final int SUPPLY_LIST_VOIDDATE = 13;
    public static final int SUPPLY_LIST_ROW = 16;
    public static final int SUPPLY_NO_SUPPLY_CHECK = 17;

}
