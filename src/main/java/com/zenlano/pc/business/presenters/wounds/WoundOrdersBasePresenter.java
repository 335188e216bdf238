/*
 * Runs the wound-order workflow shared by the wound order screens, linking one wound to either the
 * visit's new order or an earlier order. The constructor loads the visit's new order and records
 * the wound's historical order for the episode before any subclass code runs. A subclass sets
 * _currentWoundOrderOption and then either starts a child screen (new order, historical list,
 * order view, text entry) or saves directly. childFinished receives each child's result. A
 * completed new order leads through startAssociation to the text editor. A saved text is then
 * stored either by associateWoundWithNewOrder or by markNoChangeToOrderAndClose, depending on that
 * option.
 */
package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.android.pc.db.query.NewOrderDetailQuery;
import com.zenlano.android.pc.db.query.NewOrdersQuery;
import com.zenlano.android.pc.db.query.PatientICCWoundsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.PCTextEntryValidations;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.VisitTools;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.PCTextEntryPresenter;
import com.zenlano.pc.business.services.orders.NewOrderPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.NewOrderDetail;
import com.zenlano.pc.interfaces.lw.NewOrders;
import com.zenlano.pc.interfaces.lw.OrderHistoryJoinOrderTypes;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWounds;
import com.zenlano.pc.interfaces.lw.wounds.Wounds;

import java.util.ArrayList;
import java.util.List;

public class WoundOrdersBasePresenter extends PCBasePresenter
{
    public PatientICCWounds _wound;
    public WoundHelper      _helper;

    /**
     * The visit's new order, loaded by csv ID in refreshNewOrder; it is null when the visit has
     * none, and hasNewOrder reports exactly that.
     */
    NewOrders               _newOrder;
    
    /**
     * Wounds that associateWoundWithNewOrder updates and saves. startAssociation rebuilds it to
     * hold only _wound.
     */
    List<PatientICCWounds> _woundsToAssociateList; 
    
    /**
     * The order ID picked in startAssociation. associateWoundWithNewOrder writes it to every wound
     * in _woundsToAssociateList.
     */
    String                  _selectedOrderID;
    /**
     * Set only by init, and only when the wound had an order earlier in this episode. It stays
     * null otherwise, and getOrderIDFromWound and markNoChangeToOrderAndClose read it as found.
     */
    String _historicalWoundOrderID = null; 
    String _historicalWoundOrderDescription = null;
    String _selectedOrderDescription = null;
    
    /**
     * Constructor
     * @param pcstate current state
     * @param helper  wound helper
     * @param wound   the wound whose order is being handled
     */
    public WoundOrdersBasePresenter(PCState pcstate, WoundHelper helper, PatientICCWounds wound)
    {
        super(pcstate);
        
        _wound = wound;
        _helper = helper;

        // The new order is loaded here, inside the base constructor, so that it is already present
        // when a subclass constructor runs.
        refreshNewOrder();

        init();
    }
    
    private void init()
    {
        // Records the historical order's ID as text, plus its description with a fixed fallback
        // text when the description is null. Wounds without a historical order for this episode
        // leave both fields null.
        if (_wound.hasOrderHistoricallyForThisEpisode())
        {
            Wounds historicalWound = _wound.getHistoricWound();
            _historicalWoundOrderID = Integer.toString(historicalWound.getOrderID());
            _historicalWoundOrderDescription = historicalWound.getOrderDescription() != null ? historicalWound.getOrderDescription() : "Unknown order text";
        }
    }
    
    
    /**
     * Remember the selected order (new or historical) and its description for association with the wound
     */
    protected void startAssociation(final Object selItem)
    {
        // A new list on each call, so wounds from an earlier association are never carried into
        // this one.
        _woundsToAssociateList = new ArrayList<PatientICCWounds>();
        _woundsToAssociateList.add(_wound);
        
        if(selItem instanceof NewOrders)
        {
            final NewOrders selNewOrder = (NewOrders)selItem;
            _selectedOrderID = selNewOrder.getorderid(); 

            // The description is not read from the NewOrders row but from the visit's new order
            // details. With several treated details, getting it shows the user a picker.
            _selectedOrderDescription = getNewOrderDescription();
        }
        else if (selItem instanceof OrderHistoryJoinOrderTypes)
        {
            final OrderHistoryJoinOrderTypes selOrder = (OrderHistoryJoinOrderTypes)selItem;
            
            // Without a process ID there is no order ID to store. The method returns here, leaving
            // _selectedOrderID and _selectedOrderDescription as they were.
            if(selOrder.getProcessID() == null)
                return;
            
            _selectedOrderID = selOrder.getProcessID().toString();

            _selectedOrderDescription = selOrder.getOH_Description();
        }
        else
        {
            // Any other item type changes nothing except resetting the list to the current wound.
            return;
        }
        
        if (!_woundsToAssociateList.isEmpty() && _selectedOrderDescription == null)
        {
        }
    }

    protected void launchPCTextEditor()
    {
    	// Prefills the editor with the description chosen in startAssociation; this is null if no
    	// association has been started.
    	launchPCTextEditor(_selectedOrderDescription);
    }
    
    
    protected void launchPCTextEditor(final String initialText)
    {
    	// The validator gets the same initial text that the editor is opened with.
    	PCTextEntryValidations validator = new PCTextEntryValidations(initialText);
    	validator.setIsRequired(true);
    	validator.setEnforceChange(true);
    	validator.setAllowAsterisk(true);
    	
    	// The entered text returns through childFinished, where _currentWoundOrderOption decides
    	// whether it becomes an association or a no-change template.
    	final PCTextEntryPresenter p = new PCTextEntryPresenter(_pcstate, ResourceString.Wounds_Create_Wound_Care_Order_Template.toString(), 7900, initialText);
    	p.setValidator(validator); 
        _view.startView(ViewTypes.PCTextEntry, p);
    }

    /***
     * mark that Order Change is N, Order ID is set, and description is set
     * @param template  Care Provided Template
     */
    protected void associateWoundWithNewOrder(final String template)
    {
        List<Integer> woundIDs = new ArrayList<Integer>();
        for(PatientICCWounds w : _woundsToAssociateList)
        {
            // A false flag marks that the wound now takes the selected order rather than keeping
            // its previous one.
            w.setNoOrderChange(Utilities.boolean2DBFlagChar(false));
            w.setOrderID(_selectedOrderID);
            w.setCareProvidedTemplate(template);
            
            w.setOrderDescription(_selectedOrderDescription);

            woundIDs.add(w.getWoundID());
        }

        //Save to database
        PatientICCWoundsQuery.saveLWList(_db, _woundsToAssociateList);
        
        // Logs the order ID with all wound IDs joined, for example "OrderID 55 associated with
        // Wounds: " followed by the joined IDs.
        String s = "OrderID " + _selectedOrderID + " associated with Wounds: " + Utilities.join(woundIDs);
        Logger.info(logTag(), s);
    }

    /**
     * @return the text that has been chosen by the user.  
     * Will return an empty string if there are no new orders
     */
    protected String getNewOrderDescription()
    {
        List<NewOrderDetail> details = new NewOrderDetailQuery(_db).loadByCsvid(_pcstate.Visit.getCsvID());
        
        // The number of detail rows decides the result. Zero rows give an empty string. One row
        // gives its text as is, with no treated or empty check. With several rows, for example
        // three where two are treated and have text, only those two are offered in a context menu,
        // and the user's pick is returned.
        switch(details.size())
        {
        case 0:
        	// No new order details found
        	Logger.warning(logTag(), "No new order details found");
        	return "";
        case 1:
            return details.get(0).getOrderText();
        default:
            final List<String> orderTexts = new ArrayList<String>();
            for(NewOrderDetail detail : details)
            {
                final boolean isTreated = Utilities.toBoolean(detail.getTreat());
                final String orderText = detail.getOrderText(); 
                if(isTreated && !Utilities.isNullOrEmpty(orderText))
                    orderTexts.add(orderText);
            }
            
            // When no row qualifies, the caller gets an empty string rather than null.
            if (!orderTexts.isEmpty())
                return _view.showContextMenu("Select an Order", orderTexts);

            Logger.warning(logTag(), "No treated new order details found");
            return "";
        }
    }
 
    public void startNewOrder()
    {
        // The wound default order type is applied before canStartOrder is asked. If the order
        // cannot start, a notification is shown instead of the order screen.
        NewOrderPresenter presenter = new NewOrderPresenter(_pcstate);
        
        // default order type for wounds if no orders
        presenter.defaultOrderTypeForWound();
        
        if(presenter.canStartOrder())
        {
            _view.startView(ViewTypes.NewOrders, presenter);
        }
        else
        {
            _view.showNotification(ResourceString.Order_NoNDPS.toString());
        }
    }

    // internal reader
    private void refreshNewOrder()
    {
        // Overwrites _newOrder each call, so after a new order is created childFinished sees the
        // current row or null.
        NewOrdersQuery query = new NewOrdersQuery(_db, _pcstate.Visit.getCsvID());
        _newOrder = query.loadByCsvid(_pcstate.Visit.getCsvID());
    }
    
    public boolean hasNewOrder()
    {
    	return _newOrder != null;
    }

    
    public void startHistoricalOrderList()
    {
        // When this list presenter finishes with Save, childFinished closes this view as well.
        WoundOrdersHistoricalListPresenter presenter = new WoundOrdersHistoricalListPresenter(_pcstate, _helper, _wound);
        _view.startView(ViewTypes.WoundOrdersHistoricalList, presenter);

    }

    // current order of the wound if any, otherwise the historical one (may be null)
    protected String getOrderIDFromWound()
    {
        // A current order always wins. For a wound with a current order and a historical order,
        // the current new order ID is returned, and the historical ID is returned only when no
        // current order exists.
        if (_wound.hasOrderCurrent())
        {
            return _wound.getNewOrderID();
        }

        if (_historicalWoundOrderID != null)
        {
            return _historicalWoundOrderID;
        }

        return null;
    }
    
    /**
     * Each constant carries an int in a field named Description. childFinished switches only on
     * the constant itself.
     */
    protected enum WoundOrderOptions
    {
        NONE(0), 
        KEEP(1), 
        REPLACE(2),
        NO_CHANGE_TO_ORDER(3),
        ASSOCIATE_NEW_ORDER(4); 
        
        public final int Description;
        
        WoundOrderOptions(final int description)
        {
            Description = description;
        }
    }
    
    /**
     * Subclass button handlers set this before opening a child. It is read when a text entry child
     * saves, and NONE saves nothing from that text.
     */
    WoundOrderOptions _currentWoundOrderOption = WoundOrderOptions.NONE; 

    @Override
    public void childFinished(IBasePresenter child)
    {
        // Each known child type gets its own branch; results from other child types are ignored.
        if (child instanceof NewOrderPresenter)
        {
        	NewOrderPresenter presenter = (NewOrderPresenter) child;
            
            // An order counts only when the new order screen reports its visit item complete;
            // otherwise just a cancellation is logged.
            if ( presenter.isVisitItemComplete())
            {
                // Auto mark Order Done
                VisitTools.markTaskComplete(_db, _pcstate, VisitItem.Order.Description, true);
                
                // Refresh the current newOrder - assume a new one is available (and only support one)
                refreshNewOrder();
                
                // After refreshing, a new order (if present) becomes the selection, and the editor
                // then opens with its description.
                if (hasNewOrder())
                {
                    startAssociation(_newOrder);
                    launchPCTextEditor();
                }
            }
            else
                Logger.info(logTag(), "New Order cancelled");
        }
        else if(child instanceof PCTextEntryPresenter)
        {
            // Only a Save result stores the text. A cancel leaves the wound untouched and this
            // view open.
            if (child.getResultCode() == BasePresenter.ResultCodes.Save.Code)
            {
                String careProvidedTemplateText = ((PCTextEntryPresenter)child).getResult(); 
                // ASSOCIATE_NEW_ORDER and REPLACE link the wound to _selectedOrderID.
                // NO_CHANGE_TO_ORDER and KEEP keep the historical order with the new template.
                switch (_currentWoundOrderOption)
                {
                    case ASSOCIATE_NEW_ORDER:
                    case REPLACE:
                        associateWoundWithNewOrder(careProvidedTemplateText); 
                        break;
                    case NO_CHANGE_TO_ORDER:
                    case KEEP:
                        markNoChangeToOrderAndClose(careProvidedTemplateText);
                        break;
                    case NONE:
                    default:
                        break;
                }
                
                // process the results
                this.setResultCode(ResultCodes.Save);
                // The result is set before closing, so the parent sees Save from this screen.
                _view.close();
            }
            else
                Logger.info(logTag(), "PCTextEntry cancelled");
        }
        else if(child instanceof WoundOrdersHistoricalListPresenter)
        {
            WoundOrdersHistoricalListPresenter presenter = (WoundOrdersHistoricalListPresenter) child;
            if (presenter.getResultCode() == BasePresenter.ResultCodes.Save.Code)
            {
            	// A save on the historical list ends this screen as well.
            	_view.close();
            }
            else
                Logger.info(logTag(), "Historical Order cancelled");
        }
        else if(child instanceof WoundOrdersViewPresenter)
        {
        	WoundOrdersViewPresenter presenter = (WoundOrdersViewPresenter) child;
        	// Passes a saved order view up by setting this presenter's own result code before
        	// closing.
        	if (presenter.getResultCode() == BasePresenter.ResultCodes.Save.Code)
        	{
        	    // bubble the save
        		_resultCode = ResultCodes.Save.Code;
        		_view.close();
        	}
            else
                Logger.info(logTag(), "WoundOrdersView cancelled");
            
        }
    }
    
    protected boolean hasValidWoundCareProvidedTemplate()
    {
        boolean retval = true;

        // A wound with an ID above -1 is valid when its historic wound has a template. Otherwise,
        // including a wound with ID -1, only the wound's own template counts.
        if (_wound.getWoundID() > -1 && !Utilities.isNullOrEmpty(_wound.getHistoricWound().getCareProvidedTemplate()))
        {
            retval = true;
        }
        else 
        {
            retval = !Utilities.isNullOrEmpty(_wound.getCareProvidedTemplate());
        }
        
        return retval;
    }
    protected String getValidWoundCareProvidedTemplate()
    {
        String retval = null;
        // The order of checks is the reverse of hasValidWoundCareProvidedTemplate: the wound's own
        // template is taken first, then the historic one, and null is returned when both are
        // empty.
        if (!Utilities.isNullOrEmpty(_wound.getCareProvidedTemplate()))
            retval = _wound.getCareProvidedTemplate();
        else if (!Utilities.isNullOrEmpty(_wound.getHistoricWound().getCareProvidedTemplate()))
        {
            retval = _wound.getHistoricWound().getCareProvidedTemplate();
        }
        
        return retval;
    }
    
    public void markNoChangeToOrderAndClose(String wndCarePrvd)
    {
        // Only a wound with no current order and an ID above -1 takes the historical order. It is
        // flagged as no change and copies the historical ID and description; a current order is
        // left as it is.
        if (!_wound.hasOrderCurrent())
        {
        	if (_wound.getWoundID() > -1)
        	{
                _wound.setNoOrderChange(Utilities.boolean2DBFlagChar(true));
                _wound.setNewOrderID(_historicalWoundOrderID);
                _wound.setOrderDescription(_wound.getHistoricWound().getOrderDescription());
        	}
        }
        
        // just assign the incoming wndCarePrvd template and save to db
        _wound.setCareProvidedTemplate(wndCarePrvd);
        // The template is set and saved in every case, including when the order fields were not
        // changed.
        PatientICCWoundsQuery.saveLW(_db, _wound);
        
        setResultCode(ResultCodes.Save);
        closeView();
    }

    /***
     * Keep the current order: save the existing care provided template, or launch PCTextEditor to let the user enter one
     */
    protected void noChangeKeepOrder()
    {
        // The warning is only logged; the method still goes on with the template check below.
        if (!_wound.hasHistoricalWound() && _wound.getWoundID() > -1)
        	Logger.warning(logTag(), "Attempt to BTN_NO_CHANGE_ORDER with no historic wound");

        if (!hasValidWoundCareProvidedTemplate())
        {
            // The editor is prefilled with the historic order description for an existing wound,
            // or with the wound's own description for a wound with ID -1. Null becomes an empty
            // string.
            if (_wound.getWoundID() > -1)
                launchPCTextEditor(_wound.getHistoricWound().getOrderDescription() != null ? _wound.getHistoricWound().getOrderDescription() : "");
            else
                launchPCTextEditor(_wound.getOrderDescription() != null ? _wound.getOrderDescription() : "");

        }
        else
        {
            // With a usable template there is no editor step, and the wound is saved and the view
            // closed at once.
            markNoChangeToOrderAndClose(getValidWoundCareProvidedTemplate());
        }
        
    }
}
