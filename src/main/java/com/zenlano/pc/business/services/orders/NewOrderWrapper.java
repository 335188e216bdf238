/*
 * Wraps a NewOrders record for an order being created or edited, giving callers typed access to
 * its order ID, order type, pathway and state, plus an NDP-order delete flag. When no record is
 * supplied, both constructors seed a fresh one the same way. They set the episode's ID, set the
 * visit's ID only while a visit is in progress, take the order ID from the current time's database
 * string, and set abnAnswer to the NA value's DBString.
 */
package com.zenlano.pc.business.services.orders;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.ISettings;
import com.zenlano.pc.business.DischargeInfoPresenter;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.interfaces.INewOrdersQuery;
import com.zenlano.pc.interfaces.lw.NewOrders;

public class NewOrderWrapper {
    public NewOrderWrapper(final PCState state, final INewOrdersQuery queries) {
        _query = queries;
        _lw = new NewOrders();
        _lw.setclientepiid(state.Episode.getEpiID());
        if (state.isInVisit())
            _lw.setcsvid(state.Visit.getCsvID());
        HDateTime now = new HDateTime();
        // The order ID is the current time in its database string form.
        _lw.setorderid(now.getDatabaseString());
        _lw.setabnAnswer(DischargeInfoPresenter.AbnAnswer.NA.DBString);
    }
    
    /**
     * Wraps an existing record. A null lw gets the same fresh seeding as the two-argument
     * constructor, so callers may pass a record that might be missing.
     */
    public NewOrderWrapper(final PCState state, final INewOrdersQuery queries, final NewOrders lw) {
        _query = queries;
        _lw = lw;

        if (lw == null) {
            _lw = new NewOrders();
            _lw.setclientepiid(state.Episode.getEpiID());
            if (state.isInVisit())
                _lw.setcsvid(state.Visit.getCsvID());
            HDateTime now = new HDateTime();
            _lw.setorderid(now.getDatabaseString());
            _lw.setabnAnswer(DischargeInfoPresenter.AbnAnswer.NA.DBString);
        }
    }
    
    protected NewOrders getLW() { return _lw; }
    
    public String getOrderID() { return _lw.getorderid(); }
    
    /**
     * Returns -1 both when no record is held and when the record has no order type ID, so -1
     * covers every unset case.
     */
    public int getOrderType() { 
        if (_lw == null)
            return -1;
        
        return _lw.getOrderTypeID() != null ? _lw.getOrderTypeID() : -1;
    }
    
    /**
     * Reads the record's own LWState, not the _isBrandNewOrder field.
     */
    public boolean isBrandNewOrder() {
        return _lw.getLWState() == LWBase.LWStates.NEW;
    }
    
    public void setOrderType(Integer orderID) { _lw.setOrderTypeID(orderID); }
    public void setPathwayID(Integer pathwayID) { 
        _lw.setPathwayId(pathwayID); 
    }
    /**
     * The flag is only stored and read back here; nothing in this class acts on it.
     */
    public void setDeleteNDPOrder(boolean delete) { _deleteNDPOrder = delete; }
    public boolean deleteNDPOrder() { return _deleteNDPOrder; }
    
    INewOrdersQuery _query;
    NewOrders _lw;
    ISettings _settings;
    boolean _isBrandNewOrder;
    
    boolean _deleteNDPOrder;
}
