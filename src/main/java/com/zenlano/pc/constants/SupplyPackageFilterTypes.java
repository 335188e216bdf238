/*
 * Maps the integer id of a supply package filter to its kind: by service line or by discipline.
 */
package com.zenlano.pc.constants;

/**
 * Kinds of supply package filters (spftid).
 */
public enum SupplyPackageFilterTypes
{
    SERVICE_LINE(1),
    DISCIPLINE(2);

    public final int ID;

    SupplyPackageFilterTypes(int id)
    {
        ID = id;
    }

    /**
     * Returns null for a null id or for any id other than 1 or 2.
     */
    public static SupplyPackageFilterTypes findByID(Integer value)
    {
        if (value != null)
        {
            for (SupplyPackageFilterTypes v : values())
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
