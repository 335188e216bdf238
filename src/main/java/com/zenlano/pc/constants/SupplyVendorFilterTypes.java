/*
 * Maps the integer id of a supply vendor filter to one of four kinds: payor source, branch,
 * service line or discipline.
 */
package com.zenlano.pc.constants;

/**
 * Kinds of supply vendor filters (svftid).
 */
public enum SupplyVendorFilterTypes
{
    PAYOR_SOURCE(1),
    BRANCH(2),
    SERVICE_LINE(3),
    DISCIPLINE(4);

    public final int ID;

    SupplyVendorFilterTypes(int id)
    {
        ID = id;
    }

    /**
     * Returns null for a null id or for any id outside 1 to 4.
     */
    public static SupplyVendorFilterTypes findByID(Integer value)
    {
        if (value != null)
        {
            for (SupplyVendorFilterTypes v : values())
            {
                if (v.ID == value.intValue())
                {
                    return v;
                }
            }
        }
        return null;
    }
}
