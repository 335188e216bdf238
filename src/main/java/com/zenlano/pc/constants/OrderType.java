/*
 * Lists order types, each with a numeric ID and the service line it belongs to, and offers static
 * checks that classify a raw order type ID.
 */
package com.zenlano.pc.constants;

public enum OrderType
{
    FEF            (1,    ServiceLineType.HomeHealth),
    ROC            (4,    ServiceLineType.HomeHealth),
    PO             (6,    ServiceLineType.HomeHealth),
    DIS            (8,    ServiceLineType.HomeHealth),
    HOLD           (10,   ServiceLineType.HomeHealth),
    FU             (11,   ServiceLineType.HomeHealth),
    EMPRN          (15,   ServiceLineType.HomeHealth),
    AO             (20,   ServiceLineType.HomeHealth),
    SRV            (25,   ServiceLineType.HomeHealth),
    HPOC           (30,   ServiceLineType.Hospice),
    HPO            (35,   ServiceLineType.Hospice),
    HREC           (40,   ServiceLineType.Hospice),
    HAO            (45,   ServiceLineType.Hospice),
    HDC            (50,   ServiceLineType.Hospice),
    HEPRN          (65,   ServiceLineType.Hospice),
    /**
     * POCUPDATE_HH and POCUPDATE_HOSPICE share ID 2 and differ only in service line, so an ID
     * alone cannot tell them apart.
     */
    POCUPDATE_HH   (2,    ServiceLineType.HomeHealth),
    POCUPDATE_HOSPICE (2, ServiceLineType.Hospice),
    WROC           (60,   ServiceLineType.PrivateDuty),
    /**
     * UNKNOWN uses -1 and is the fallback of getOrderTypeByID.
     */
    UNKNOWN        (-1,   ServiceLineType.HomeHealth)
    ;
    public final int                        ID;
    public final ServiceLineType            SLType;

    OrderType(int id, ServiceLineType slType)
    {
        ID     = id;
        SLType = slType;
    }

    // Only these order types are resolved by ID; all others map to UNKNOWN
    public static OrderType getOrderTypeByID(int orderTypeID)
    {   
        // For example 35 gives HPO, while 1 gives UNKNOWN even though FEF has ID 1; likewise 2,
        // 15, 25, 60 and 65 give UNKNOWN.
        OrderType o = UNKNOWN;
        if (orderTypeID == AO.ID)
            o = AO;
        else if (orderTypeID == DIS.ID)
            o = DIS;
        else if (orderTypeID == FU.ID)
            o = FU;
        else if (orderTypeID == HAO.ID)
            o = HAO;
        else if (orderTypeID == HDC.ID)
            o = HDC;
        else if (orderTypeID == HOLD.ID)
            o = HOLD;
        else if (orderTypeID == HPOC.ID)
            o = HPOC;
        else if (orderTypeID == HPO.ID)
            o = HPO;
        else if (orderTypeID == HREC.ID)
            o = HREC;
        else if (orderTypeID == PO.ID)
            o = PO;
        else if (orderTypeID == ROC.ID)
            o = ROC;

        return o;
    }

    public static boolean isPOCUpdateOrderType(int orderTypeID)
    {
        // Both POCUPDATE constants have ID 2, so this is true exactly for 2.
        return ((orderTypeID == OrderType.POCUPDATE_HH.ID) || (orderTypeID == OrderType.POCUPDATE_HOSPICE.ID));
    }

    public static boolean isCustomOrderType(int orderTypeID)
    {
        // IDs from 25000 up count as custom: 25000 gives true, 24999 false; no enum constant
        // reaches that range.
        return (orderTypeID >= 25000);
    }

}
