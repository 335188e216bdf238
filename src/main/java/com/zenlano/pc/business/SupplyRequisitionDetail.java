/*
 * Holds one requested package line: delivery method, vendor, package ID and quantity, all set by
 * the constructor and left public. The pkg field is not set here and stays null until assigned.
 */
package com.zenlano.pc.business;

import com.zenlano.pc.interfaces.lw.SuppliesJoinSPJoinSPDRJoinSVInfo;
import com.zenlano.pc.interfaces.lw.SupplyDeliveryMethods;

public class SupplyRequisitionDetail
{
    public SupplyRequisitionDetail(final SupplyDeliveryMethods deliveryMethod, final int vendorID, final int spid, final int quantity)
    {
        DeliveryMethod = deliveryMethod;
        VendorID = vendorID;
        SpID = spid;
        Quantity = quantity;
    }

    
    public SuppliesJoinSPJoinSPDRJoinSVInfo pkg;
    public SupplyDeliveryMethods DeliveryMethod;
    public int VendorID;
    public int SpID;
    public int Quantity;

}
