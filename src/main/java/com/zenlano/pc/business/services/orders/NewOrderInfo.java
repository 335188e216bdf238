/*
 * Carries an order's ID, type and date together with optional IDG meeting details, all fixed at
 * construction and exposed through getters only. Every constructor routes the ID, type and date
 * through commonConstructor. The meeting-details-only constructor leaves ID, type and date null.
 * The three-argument constructor leaves the meeting details null.
 */
package com.zenlano.pc.business.services.orders;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.OrderType;
import com.zenlano.pc.interfaces.lw.PatientIDGMeetingDetails;

public class NewOrderInfo 
{
    private String _orderId;
    private OrderType  _orderType;
    private HDateTime   _orderDate;
    private PatientIDGMeetingDetails _idgMeetingDetails;
    
    public NewOrderInfo(String orderId, OrderType orderType, HDateTime orderDate)
    {
        commonConstructor(orderId, orderType, orderDate);
    }
    
    public NewOrderInfo(PatientIDGMeetingDetails idgMeetingDetails)
    {        
        _idgMeetingDetails = idgMeetingDetails;
        
        commonConstructor(null, null, null);
    }
    
    public NewOrderInfo(String orderId, OrderType orderType, HDateTime orderDate, PatientIDGMeetingDetails idgMeetingDetails)
    {
        _idgMeetingDetails = idgMeetingDetails;
        
        commonConstructor(orderId, orderType, orderDate);
    }
    
    /**
     * Sets only the three order fields; the constructors that take meeting details assign them
     * before calling this.
     */
    private void commonConstructor(String orderId, OrderType orderType, HDateTime orderDate)
    {
        _orderId = orderId;
        _orderType = orderType;
        _orderDate = orderDate;
    }
    
    public String getOrderId() { return _orderId; }
    public OrderType getOrderType() { return _orderType; }
    public HDateTime getOrderDate() { return _orderDate; }
    public PatientIDGMeetingDetails getIdgMeetingDetails() { return _idgMeetingDetails; }
}
