/*
 * Lists the wound care orders on record for the current episode and service line, and lets the
 * user open one, keep the wound's historical order, or create a new order. The base constructor
 * loads the new order and the historical order ID, and then this class's init loads the orders and
 * builds display rows. Button handlers set _currentWoundOrderOption before handing off to base
 * methods. Child screens report back through the inherited childFinished.
 */
package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.android.pc.db.query.OrderHistoryJoinOrderTypesQuery;
import com.zenlano.business.ListHolder;
import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.structs.PickerItem;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.VisitLayout;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.OrderHistoryJoinOrderTypes;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WoundOrdersHistoricalListPresenter extends WoundOrdersBasePresenter
{
    boolean _noChangeToOrderDoingCareProvided = false;

    List<OrderHistoryJoinOrderTypes>    _historicalOrdersList;
    ListHolder                          _listHolder;

    /**
     * Widget tags that address view elements and list row fields. onButtonPressed switches on the
     * button tags.
     */
    public static final int             LIST                               = 1;
    public static final int             LIST_ROW_LAYOUT                    = 30;
    public static final int             LIST_ROW_DATE                      = 31;
    public static final int             LIST_ROW_TEXT                      = 32;
    public static final int             LIST_ROW_ASSOCIATED_ORDER_IND      = 33;
    public static final int             LIST_ROW_APPROVAL_STATUS           = 34;
    public static final int             LIST_ROW_ORDER_TYPE                = 35;
    
    public static final int             LIST_HINT_TEXT                     = 36;
    public static final int             BTN_NO_CHANGE_ORDER                = 11;
    public static final int             BTN_ADD_NEW_ORDER                  = 12;

    /**
     * Constructor
     * @param pcstate current state
     * @param helper  wound helper
     * @param wound   the wound whose order is being handled
     */
    public WoundOrdersHistoricalListPresenter(PCState pcstate, WoundHelper helper, PatientICCWounds wound)
    {
        // The base constructor has already run its own init. As a result, _historicalWoundOrderID
        // is set before generateListItems marks rows through getOrderIDFromWound.
        super(pcstate, helper, wound);

        init();
    }
    
    @Override
    protected void onCreated(IBaseView view)
    {
        super.onCreated(view);
        // The no-change button is only offered when there is a historical order and the wound's orders are not complete
        _view.setVisible(BTN_NO_CHANGE_ORDER, IBaseView.VisibilityType.GONE);
        // The no-change button needs a historical order ID and also requires the helper to report
        // the wound's orders as not complete.
        if (_historicalWoundOrderID != null && !_helper.isCompleteOrders(_wound))
        {
            _view.setVisible(BTN_NO_CHANGE_ORDER, IBaseView.VisibilityType.VISIBLE);
        }

        // isListEmpty checks the loaded orders, not the rows that are actually shown.
        if (isListEmpty())
            _view.setText(LIST_HINT_TEXT, ResourceString.Wounds_No_Historical_Wound_Care_Order_Found.toString());
        else
            _view.setText(LIST_HINT_TEXT, ResourceString.Wounds_Associate_Or_Create_Wound_Care_Order_Hint.toString());
        
    }

    private void init()
    {
        // Loads the episode's wound care orders, filtered by episode ID and service line type.
        _historicalOrdersList = new OrderHistoryJoinOrderTypesQuery(_db).loadWoundCareOrders(_pcstate.Episode.getEpiID(), _pcstate.Episode.getServiceLineTypeID());
        generateListItems();
    }
    
    // assumes _historicalorders is the source of the data (from the query) and _wound is the wound you'ere dealing with
    protected void generateListItems ()
    {
        // generate the list item for display
        _listHolder = new ListHolder(0);
        // Worked out once before the loop. A row whose process ID matches it shows the
        // associated-order marker.
        String orderIDFromWound = getOrderIDFromWound();
        for(OrderHistoryJoinOrderTypes order : _historicalOrdersList)
        {
            ListHolder listHolder = new ListHolder(LIST_ROW_LAYOUT);
            listHolder.setText(LIST_ROW_DATE, HDateTime.DateFormat_MDY.format(order.getOrderDate()));
            listHolder.setText(LIST_ROW_ORDER_TYPE, order.getOT_Description()); 

            // Orders with no approval date show an "UNAPPROVED" label; approved orders hide the
            // label.
            if (order.getdateapproved() == null)
            {
                listHolder.setVisibility(LIST_ROW_APPROVAL_STATUS, IBaseView.VisibilityType.VISIBLE);
                listHolder.setText(LIST_ROW_APPROVAL_STATUS, "UNAPPROVED");
            }
            else
            {
                listHolder.setVisibility(LIST_ROW_APPROVAL_STATUS, IBaseView.VisibilityType.GONE);
            }
            
            String ohDescription = order.getOH_Description();
            // An order with a null description is not added as a row, although it stays in
            // _historicalOrdersList.
            if (ohDescription == null)
                continue;
            // Long descriptions are cut to MAX_CHARS characters. For example, a 450-character
            // description shows its first 400 characters.
            if (ohDescription.length() > MAX_CHARS)
                ohDescription = ohDescription.substring(0,  MAX_CHARS); 
            listHolder.setText(LIST_ROW_TEXT, ohDescription);
            // reference for data passing
            listHolder.setReturnTagReference(order);
            // The marker is hidden by default (INVISIBLE, not GONE) and only revealed for the
            // matching order.
            listHolder.setVisibility(LIST_ROW_ASSOCIATED_ORDER_IND, IBaseView.VisibilityType.INVISIBLE);
            Integer s = order.getProcessID();
            
            // The comparison is on text. Process ID 1234 matches an order ID of "1234", and a null
            // on either side means no marker.
            if (orderIDFromWound != null && s != null && s.toString().equals(orderIDFromWound))
            {
                listHolder.setVisibility(LIST_ROW_ASSOCIATED_ORDER_IND, IBaseView.VisibilityType.VISIBLE);
            }
            
            
            _listHolder.addChild(listHolder);
        }
    }
    
    public boolean isListEmpty()
    {
        return _historicalOrdersList.isEmpty();
    }
    
    public boolean _keepButtonSelected = false;
  
    /**
     * The limit applied when building row text in generateListItems.
     */
    public static final int MAX_CHARS = 400; // this is the 'narrative' max length

    /*
     * Methods to provide data to the drillable list
     */
    @Override
    public int getListItemCount(int which)
    {
        // Counts only the rows that were built, so orders skipped for a null description are not
        // counted.
        return _listHolder.size();
    }

    @Override
    public Object getListItemData(int which, int offset)
    {
        return _listHolder.getChild(offset);
    }

    @Override
    public void onListItemClick(int which, int offset, Object data)
    {
        // The order view's Save result is handled by the base childFinished, which then closes
        // this list too.
        WoundOrdersViewPresenter presenter = new WoundOrdersViewPresenter(_pcstate, _helper, _wound, data);
        _view.startView(ViewTypes.WoundOrdersView, presenter);
    }
    
    @Override
    public boolean onButtonPressed(int buttontag)
    {
        switch(buttontag)
        
        {
            case BTN_NO_CHANGE_ORDER:
            {
                // The option must be set before noChangeKeepOrder runs. That method may open the
                // text editor, and the editor's saved text is routed by this option to
                // markNoChangeToOrderAndClose.
                _currentWoundOrderOption = WoundOrderOptions.NO_CHANGE_TO_ORDER;
                
                noChangeKeepOrder();
                return true;
            }
            case BTN_ADD_NEW_ORDER:
            {
            	// The option is set before the visit check, so a blocked attempt still leaves
            	// ASSOCIATE_NEW_ORDER in place.
            	_currentWoundOrderOption = WoundOrderOptions.ASSOCIATE_NEW_ORDER;
                // New orders are refused only when the visit layout has neither an Order item nor
                // a RocOrder item.
                if(!VisitLayout.hasItem(_pcstate, VisitItem.Order) &&
                   !VisitLayout.hasItem(_pcstate, VisitItem.RocOrder))
                {
                    _view.showMessageBox("New Orders are not allowed from within this visit type.");
                    Logger.warning(logTag(), "Attempt to BTN_ADD_NEW_ORDER from within visit that does not allow orders");
                    return true;
                }

                startNewOrder();
                return true;
            }
            default:
                // Unknown tags return false, so other handlers can take them.
                return false;
        }
    }

  
    @Override
    public void onBackRequested()
    {
        // A wound with no new order ID asks for confirmation before leaving; any answer other than
        // yes keeps the screen open.
        if (null == this._wound.getNewOrderID())
        {
            LibraryResourceString ret = _view.showMessageBox("You have not associated an order to this wound, are you sure you want to exit?",
                                                new LibraryResourceString[]{LibraryResourceString.ACTION_YES, LibraryResourceString.ACTION_NO},
                                                IBaseView.IconType.QUESTION);
            if (LibraryResourceString.ACTION_YES == ret)
            {
                this._view.close();
            }
        }
        else
        {
            this._view.close();
        }
    }

    protected List<PatientICCWounds> letUserSelectAllWoundsToAssociate()
    {
        List<PatientICCWounds> retval = new ArrayList<PatientICCWounds>();
        
        List<PickerItem> selectionList = new ArrayList<PickerItem>();
        
        // Gets the patient's wounds from the helper to offer for association.
        List<PatientICCWounds> lwList = _helper.getPatientWounds(true);
        if (lwList.size() == 1)
        {
            // With exactly one wound, it is returned without asking and without checking the new
            // order.
            retval = lwList;
        }
        else
        {
            // With several wounds and no order ID on the new order, an empty list is returned
            // before the picker is shown.
            if (null == _newOrder.getorderid())
                return retval;
            
            
            // Maps each wound's description back to its wound. If two wounds share a description,
            // the later one overwrites the earlier in the map, so both picks resolve to the same
            // wound.
            Map<String, PatientICCWounds> resolveReturnCallMap = new HashMap<String, PatientICCWounds>();
            for(PatientICCWounds w : lwList)
            {
                String id = _helper.getWoundDescription(w);
                // Only the current wound, compared by reference, starts preselected.
                PickerItem pm = new PickerItem(_helper.getWoundDescription(w), w == _wound ? true : false);
                resolveReturnCallMap.put(id, w);
                selectionList.add(pm);
            }
            
            String boxTitle = "Associate this order with selected wounds";
            
            List<PickerItem> ls = _view.selectFromMultipleList(boxTitle, "", selectionList, true);

            // Both a null result and an empty result from the picker yield an empty list.
            if (null == ls || ls.size() == 0)
            {
                Logger.info(logTag(), "No wounds selected");
                return retval;
            }
            for(PickerItem pm : ls)
            {
                // Picked items are resolved by name. A name missing from the map is logged and
                // skipped.
                PatientICCWounds patInfo = resolveReturnCallMap.get(pm.Name);
                if (null == patInfo)
                    Logger.warning(logTag(), "Invalid lw from picker");
                else
                    retval.add(patInfo);
            }
        }

        return retval;
    }

    @Override
    public void childFinished(IBasePresenter child)
    {
        // Adds no handling of its own, so every child result follows the base class rules.
        super.childFinished(child);
    }
    

}
