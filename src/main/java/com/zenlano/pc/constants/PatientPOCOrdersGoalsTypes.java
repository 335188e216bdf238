package com.zenlano.pc.constants;

/**
 * Origin of a plan-of-care orders/goals row (type).
 */
public enum PatientPOCOrdersGoalsTypes
{
    CurrentOGTFromServer(1),
    NewOGTFromNewOrders(2),
    NewOGTFromLocator21(3);

    public final int ID;

    PatientPOCOrdersGoalsTypes(int id)
    {
        ID = id;
    }
}
