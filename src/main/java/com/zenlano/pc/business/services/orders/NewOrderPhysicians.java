/*
 * Reads and writes the physician fields of a new order held in a NewOrders object: the send-to and
 * copy-to physician ids, the read-back choice and the send-to-physician flag. It also turns a
 * selected physician id into an address string through INewOrdersQuery. Every setter writes
 * straight into the NewOrders instance passed to the constructor, so anyone else holding that
 * object sees the change.
 */
package com.zenlano.pc.business.services.orders;

import com.zenlano.core.Address;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.interfaces.INewOrdersQuery;
import com.zenlano.pc.interfaces.lw.NewOrders;

class NewOrderPhysicians
{
    /**
     * The three read-back choices; getPossibleReadBackToPhysicians builds a new array each call,
     * in the order N/A, YES, NO.
     */
    final static String READ_TO_PHYSICIAN_NA  = "N/A";
    final static String READ_TO_PHYSICIAN_YES = "YES";
    final static String READ_TO_PHYSICIAN_NO  = "NO";

    NewOrders                                           _lw;
    INewOrdersQuery _query;
    NewOrderEngine.OrderCalledFromEnum _orderCalledFromEnum;

    public NewOrderPhysicians(INewOrdersQuery query,
                              NewOrders        originalLW,
                              NewOrderEngine.OrderCalledFromEnum orderCalledFromEnum)
    {
        _orderCalledFromEnum = orderCalledFromEnum;
        _lw    = originalLW;
        _query = query;
    }

    public String getReadBackToPhysicianDefault()
    {
        return Settings.ORDERREADBACKDEFAULT.getValue();
    }

    public String[] getPossibleReadBackToPhysicians()
    {
        return new String[]
        { 
            READ_TO_PHYSICIAN_NA, READ_TO_PHYSICIAN_YES, READ_TO_PHYSICIAN_NO
        };
    }

    /**
     * A null id and an id of -1 both mean no send-to physician is chosen.
     */
    public boolean hasSendToPhysician()
    {
        return _lw.getSendToID()!= null && _lw.getSendToID() != -1;
    }

    public String getSendToPhysicianInfo()
    {
        // Starts empty rather than null, so callers get "" both when no physician is set and when
        // the query finds no address.
        String info = "";
        if (hasSendToPhysician())
        {
            Address address = _query.getPhysicianAddress(_lw.getSendToID());

            if (address != null)
                info = address.getAddressString();
        }
        return info;
    }
    
    /**
     * @return the address of the current Copy To Physician, or null if there is not one selected
     */
    public String getCopyToPhysicianInfo()
    {
        String info = null;
        
        // Unlike the send-to check, an id of 0 also counts as no selection here. This method
        // returns null rather than an empty string whenever there is no address.
        if (_lw.getCopyToID() != null && _lw.getCopyToID() != -1 && _lw.getCopyToID() !=0){
        	Address address = _query.getPhysicianAddress(_lw.getCopyToID());
        	if (address != null)
        	    info =address.getAddressString();
        }
        
        
        
        return info;
    }

    public void setSendToPhysicianID(int physicianId)
    {
        _lw.setSendToID(physicianId);
    }
    
    public void setCopyToPhysicianID(int physicianId)
    {
    	_lw.setCopyToID(physicianId);
    }

    public void setReadbackToPhysician(String readback)
    {
        _lw.setreadtophysician(readback);
    }

    public void setSendOrderToPhysician(boolean sendOrderToPhysician)
    {
        // The flag is stored as the character 'Y' or 'N', not as a boolean.
        _lw.setSendToPhysician(sendOrderToPhysician ? 'Y' : 'N');
    }

}
