package com.zenlano.pc.business.services.orders;

import com.zenlano.interfaces.HDateTime;

import java.util.Map;

/**
 * What the order engine reads from an order being written in order to validate and save it.
 */
public interface IValidateOrder
{
	public Integer getSendtoPhysicianInformation();
	public Integer getOrderType();
	public Boolean getWoundCareOrder();
	public Boolean getSendOrderToPhysician();
	public String getOrderText();
	public boolean getHasCalendar();
	public boolean getIsVerbalOrder();
	public HDateTime getVerbalOrderDate();
	public HDateTime getVerbalOrderTime();
	public NewOrderDetailWrapper[] getDetails(Boolean allTreatments, Boolean excludeExistingTreatments);
	public Map<Integer, Object> validateTreatment(int treatmentID, NewOrderDetailWrapper[] treatments);
}
