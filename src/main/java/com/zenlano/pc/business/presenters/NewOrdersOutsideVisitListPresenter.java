/*
 * Lists new orders entered outside a visit and lets the user add, edit or delete them. The
 * constructor loads the orders through NewOrderModel and then fills two lookup maps: physicians by
 * ID, and client display names by episode ID. getListItemData reads these maps to build each row.
 * Adding or editing opens a NewOrderPresenter, and when that child finishes, childFinished reloads
 * the orders and both maps between stopAdapter and startAdapter. Deleting removes the order's rows
 * from the database in one transaction and drops it from _orders, and checkForEmptyList then
 * switches between the list and the empty message.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.datasource.NewOrderDataSource;
import com.zenlano.android.pc.db.query.AgentPatientsQuery;
import com.zenlano.android.pc.db.query.NewOrderDetailQuery;
import com.zenlano.android.pc.db.query.NewOrdersQuery;
import com.zenlano.android.pc.db.query.PhysicianQuery;
import com.zenlano.business.ListHolder;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.HRecertDataException;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.services.orders.NewOrderModel;
import com.zenlano.pc.business.services.orders.NewOrderPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.AgentPatients;
import com.zenlano.pc.interfaces.lw.NewOrders;
import com.zenlano.pc.interfaces.lw.Physician;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewOrdersOutsideVisitListPresenter extends PCBasePresenter
{
    /**
     * View control IDs passed to _view: ADD_BUTTON is matched in onButtonPressed, and LISTVIEW and
     * EMPTY_LIST_MSG are toggled by checkForEmptyList.
     */
    public final static int TITLE = 1;
    public final static int LISTVIEW = 2;
    public final static int EMPTY_LIST_MSG = 3;
    public final static int ADD_BUTTON = 4;
    
    /**
     * The row layout ID and the two text slots in each row, filled by getListItemData.
     */
    public final static int LIST_ROW = 100;
    public final static int LIST_ROW_CLIENT = 101;
    public final static int LIST_ROW_PHYSICIAN = 102;
    
    /**
     * Physicians keyed by physician ID, looked up with an order's send-to ID when a row is drawn.
     */
    protected final Map<Integer, Physician> _physicians = new HashMap<Integer, Physician>();
    /**
     * Client display names keyed by client episode ID; an order whose client was not found has no
     * entry here.
     */
    protected final Map<Integer, String> _clientNames = new HashMap<Integer, String>();
    
    /**
     * Orders shown in the list, read by position in the list callbacks; onDelete removes from it
     * and childFinished replaces it.
     */
    protected List<NewOrders> _orders;
    private NewOrderModel _newOrderModel;

    public NewOrdersOutsideVisitListPresenter(PCState pcstate)
    {
        super(pcstate);
        
        // The model is kept in a field so childFinished can reload through the same data source.
        _newOrderModel = new NewOrderModel(new NewOrderDataSource(getDataSource()));
        _orders = _newOrderModel.loadOutOfVisitNewOrders();
        
        // Both caches are filled after _orders is set, because loadClientCache walks the orders.
        loadPhysicianCache();
        loadClientCache();
    }

    private void loadPhysicianCache()
    {
        // Loads the physicians for out-of-visit new orders in one query; if two share an ID, the
        // later one replaces the earlier in the map.
        final List<Physician> physicians = new PhysicianQuery(_db).loadOutOfVisitNewOrderPhysicians();
        for (final Physician p : physicians)
            _physicians.put(p.getPhysicianID(), p);
    }
    
    private void loadClientCache()
    {
        final AgentPatientsQuery agentPatientsQuery = new AgentPatientsQuery(_db);
        // Queries one client per order, so a client shared by several orders is looked up again
        // and written again under the same key.
        for (final NewOrders newOrders : _orders)
        {
            final int clientEpiid = newOrders.getclientepiid();
            final AgentPatients client = agentPatientsQuery.loadByEpiid(clientEpiid);
            // Clients not found are skipped, which makes getClientDisplayName fall back to its
            // placeholder text.
            if (client != null)
                _clientNames.put(clientEpiid, client.getdisplayname());
        }
    }
    
    protected String getClientDisplayName(final NewOrders order)
    {
        final String clientName = _clientNames.get(order.getclientepiid());
        return clientName == null ? "PATIENT NOT ON FILE" : clientName;
    }
    
    protected String getPhysicianName(final int physicianID)
    {
        final Physician phy = _physicians.get(physicianID);
        // Formats as last name, comma, first name, space, middle initial, e.g. Doe, Jane Q; a null
        // middle initial leaves a trailing space after the first name.
        return (null == phy ? "PHYSICIAN NOT ON FILE" : phy.getLastName() + ", " + phy.getFirstName() + " " + (phy.getMI() == null ? "" : phy.getMI()));
    }
    
    protected void onAdd()
    {
        // No existing order is passed here, unlike onEdit, which passes the selected one.
        final NewOrderPresenter p = new NewOrderPresenter(_pcstate, null);
        _view.startView(ViewTypes.NewOrders, p);
    }
    
    protected void onEdit(final NewOrders newOrder)
    {
        PCState workingState = null;
        try
        {
            // Works on a separate PCState built from the current one so the patient episode can be
            // switched to the order's client; if building it throws, the error text is shown and
            // no view opens.
            workingState = new PCState(_pcstate);
        }
        catch (HRecertDataException e)
        {
            _view.showMessageBox(e.getMessage());
            return;
        }
        workingState.refreshCurrentPatientEpisode(newOrder.getclientepiid());
        
        final NewOrderPresenter p = new NewOrderPresenter(workingState, newOrder);
        _view.startView(ViewTypes.NewOrders, p);
    }

    protected void checkForEmptyList()
    {
        // Exactly one of the list and the empty message is visible after each call.
        if (_orders.isEmpty())
        {
            _view.setVisible(LISTVIEW, IBaseView.VisibilityType.GONE);
            _view.setVisible(EMPTY_LIST_MSG, IBaseView.VisibilityType.VISIBLE);
        }
        else
        {
            _view.setVisible(LISTVIEW, IBaseView.VisibilityType.VISIBLE);
            _view.setVisible(EMPTY_LIST_MSG, IBaseView.VisibilityType.GONE);
        }
    }

    protected void onDelete(final NewOrders newOrder)
    {
        // Each count is nonzero when the order has entries of that kind; any such entry makes the
        // delete ask for confirmation first.
        boolean hasMeds = newOrder.getMeds().intValue() != 0;
        boolean hasSupplies = newOrder.getSupplies().intValue() != 0;
        boolean hasCalendar = newOrder.getCalendar().intValue() != 0;
        boolean hasVitalSignParms = newOrder.getVSParms().intValue() != 0;
        boolean hasLevelOfCare = newOrder.getLevelOfCare().intValue() != 0;
        boolean hasPrnAllotment = newOrder.getPRNAllotment().intValue() != 0;
        
        if (hasMeds || hasSupplies || hasCalendar || hasVitalSignParms || hasLevelOfCare || hasPrnAllotment)
        {
            // show confirmation dialog
            final StringBuilder sb = new StringBuilder();
            // Adds one bullet line per kind present, e.g. meds 2 and calendar 1 give a Medications
            // line then a Calendar line, which fill the warning text.
            if (hasMeds) sb.append(" - Medications\n");
            if (hasSupplies) sb.append(" - Supplies\n");
            if (hasCalendar) sb.append(" - Calendar\n");
            if (hasVitalSignParms) sb.append(" - Vital Sign Parameters\n");
            if (hasLevelOfCare) sb.append(" - Levels of Care\n");
            if (hasPrnAllotment) sb.append(" - PRN Allotment\n");
            
            final String message = String.format(ResourceString.NewOrders_DeleteWarning.toString(), sb);             
            final ResourceString response = _view.showMessageBox(message, new ResourceString[] {
                    ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL
            }, IBaseView.IconType.QUESTION);
            
            // Any reply other than Delete, including Cancel, leaves the order untouched.
            if (response != ResourceString.ACTION_DELETE)
                return;
        }
        
        // delete from db
        try
        {
            // Error cleanup, detail rows and the order row are removed inside one transaction, in
            // that order, so a failure rolls all of them back.
            _db.beginTransaction();
            final NewOrdersQuery nq = new NewOrdersQuery(_db);
            // Uses the agent, visit and patient IDs from the presenter's own state, not from the
            // order.
            nq.cleanupFromErrorsOutsideVisit(newOrder, _pcstate.Agent.getAgentID(), _pcstate.Visit.getCsvID(), _pcstate.Patient.getPatientID());

            NewOrderDetailQuery.deleteByOrderId(_db, newOrder.getorderid());

            NewOrdersQuery.deleteByOrderId(_db, newOrder.getclientepiid(), newOrder.getorderid());
            _db.commitTransaction();
            
            // remove from list and refresh UI
            _view.stopAdapter(LISTVIEW);
            // The adapter is stopped before the list changes and restarted after
            // checkForEmptyList, so the view does not read _orders while it changes.
            _orders.remove(newOrder);
            
            checkForEmptyList();
            _view.startAdapter(LISTVIEW);
        }
        catch (Exception e)
        {
            // On any failure the transaction is rolled back and the error is rethrown unchecked to
            // the caller.
            _db.rollbackTransaction();
            throw new RuntimeException(e);
        }
    }
    
    // ****************** IBasePresenter implementation ***************
    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);
        // Shows either the list or the empty message as soon as the view exists.
        checkForEmptyList();
    }
    
    @Override
    public int getListItemCount(int listViewId)
    {
        // This screen has one list, so the list ID is not checked.
        return _orders.size();
    }
    
    @Override
    public Object getListItemData(int adapterId, int position)
    {
        final NewOrders newOrder = _orders.get(position);

        final ListHolder listHolder = new ListHolder(LIST_ROW);
        listHolder.setText(LIST_ROW_CLIENT, getClientDisplayName(newOrder));
        // The physician column uses the order's send-to ID as the key into _physicians.
        listHolder.setText(LIST_ROW_PHYSICIAN, getPhysicianName(newOrder.getSendToID()));

        return listHolder;
    }

    @Override
    public boolean onButtonPressed(final int controlID)
    {
        switch (controlID)
        {
            // Other controls fall through to the base presenter.
            case ADD_BUTTON:
                onAdd();
                return true;
        }
        
        return super.onButtonPressed(controlID);
    }
    
    @Override
    public void onListItemClick(int listViewId, int position, Object item)
    {
        // Positions outside the list are ignored.
        if (position >= 0 && position < _orders.size())
        {
            // on edit
            final NewOrders newOrder = _orders.get(position);
            onEdit(newOrder);
        }
    }
    
    @Override
    public void onListItemLongClick(int adapterId, int position, Object item, long id)
    {
        if (position >= 0 && position < _orders.size())
        {
            // edit, delete
            final Object result = _view.showContextMenu(ResourceString.NewOrders_Title.toString(), new ResourceString[]
                {
                    ResourceString.ACTION_EDIT, ResourceString.ACTION_DELETE
                });
            
            // A null result means the menu was closed without a choice.
            if(null == result)
                return;
            
            switch ((ResourceString)result)
            {
                case ACTION_EDIT:
                    onEdit(_orders.get(position));
                    break;
                case ACTION_DELETE:
                    onDelete(_orders.get(position));
                    break;
                default:
                    super.onListItemLongClick(adapterId, position, item, id);
                    break;
            }
        }
    }
    
    @Override
    public void childFinished(final IBasePresenter childPresenter)
    {
        // we are coming back from order entry
        // reload orders (local cache) and refresh UI
        
        _view.stopAdapter(LISTVIEW);
        // Reloads the orders and both caches after returning from order entry, so added or changed
        // orders and their names appear.
        _orders = _newOrderModel.loadOutOfVisitNewOrders();
        loadPhysicianCache();
        loadClientCache();
        checkForEmptyList();
        _view.startAdapter(LISTVIEW);
    }
}
