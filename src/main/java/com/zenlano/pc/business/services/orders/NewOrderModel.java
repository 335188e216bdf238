/*
 * Loads out-of-visit new orders from the data source and strips IDG meeting meds-conversion orders
 * before returning them. An order is stripped when its type ID equals HPO and its text equals the
 * IDGMeeting_MedsConversionOrderText resource string. A null type or null text keeps the order.
 */
package com.zenlano.pc.business.services.orders;

import com.zenlano.android.pc.datasource.NewOrderDataSource;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.OrderType;
import com.zenlano.pc.interfaces.lw.NewOrders;

import java.util.Iterator;
import java.util.List;

public class NewOrderModel {    

    NewOrderDataSource _newOrderDataSource;
   
    public NewOrderModel(NewOrderDataSource newOrderDataSource)
    {    	
    	_newOrderDataSource = newOrderDataSource;
    }
    
    public List<NewOrders> loadOutOfVisitNewOrders()
    {
    	List<NewOrders> orders =_newOrderDataSource.loadOutOfVisitNewOrders();
    	
    	// Removes through the iterator so the list can change during the walk; the list returned
    	// is the same one the data source supplied.
    	Iterator<NewOrders> it = orders.iterator();
    	while(it.hasNext()) {
    		if (isIdgMedsConversionOrder(it.next())) {
    			it.remove();
    		}
    	}
    	return orders;
    	
    }
    
    private boolean isIdgMedsConversionOrder(NewOrders lw){
    	return (lw.getOrderTypeID() != null) 
    			&& (lw.getOrderTypeID().intValue() == OrderType.HPO.ID)
    			&& (lw.getOrderText() != null)
    			&& lw.getOrderText().equals(ResourceString.IDGMeeting_MedsConversionOrderText.toString()); 
    }
}
