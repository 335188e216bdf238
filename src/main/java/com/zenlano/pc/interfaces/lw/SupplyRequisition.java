/*
 * Extends the patient supply order with a list of its detail lines and an ordering by order date.
 * The ordering works through compare. Before it compares the two given orders, compare sorts the
 * receiver's own DetailsList. So sorting a list of requisitions with one requisition as the
 * comparator also puts that requisition's detail lines in order.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.interfaces.HDateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class SupplyRequisition extends PatientSupplyOrders implements Comparator<SupplyRequisition>
{

	/**
	 * Forwards all 21 values unchanged to PatientSupplyOrders. The only state this class adds is
	 * DetailsList.
	 */
	public SupplyRequisition(Integer orderid, String ordernumber, Integer spid, Integer t, Integer branchid, HDateTime orderdate, Integer processid, String patientfirstname, String patientlastname,Integer vendorid, Integer sdmid, Character orderstatusflag, Integer deliverymethodid, Character orderrecv, Character ordercancelled, String comments, Character isUrgent, Character isRecurring,Character isDelivered, String deliveryName, String deliveryAddress)
	{
        super(orderid, ordernumber, spid, t, branchid, orderdate, processid, patientfirstname, patientlastname, vendorid, sdmid, orderstatusflag, deliverymethodid, orderrecv, ordercancelled, comments, isUrgent, isRecurring, isDelivered, deliveryName, deliveryAddress);
	}

	// Sorted list of order details
	public List<PatientSupplyOrderDetails> DetailsList=new ArrayList<PatientSupplyOrderDetails>();

	/**
	 * A requisition counts as historical only when processid is set and positive. For example,
	 * null or 0 gives false, and 5 gives true.
	 */
	public boolean isHistorical()
	{
		return (this.getprocessid() != null && this.getprocessid() > 0);
	}
	
	/**
	 * Comparator<SupplyRequisition> interface implementation
	 * Order by order date
	 */
    @Override
	public int compare(SupplyRequisition o1, SupplyRequisition o2) {
        // Sorts this instance's DetailsList, not o1's or o2's, using the first detail line as the
        // comparator. An empty list is skipped, which avoids calling get(0) on it. The sort runs
        // on every compare call.
        if (DetailsList.size() > 0)
            Collections.sort(DetailsList,DetailsList.get(0));
        
        // A missing order date sorts before any present one. Two missing dates compare as equal.
        if (o1.getorderdate() == null || o2.getorderdate() == null)
            return o1.getorderdate() == null ? (o2.getorderdate() == null ? 0 : -1) : 1;
		// Both dates are present here, so HDateTime.compareTo decides the order, earliest first.
		return o1.getorderdate().compareTo(o2.getorderdate());
	}
}
