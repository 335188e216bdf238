package com.zenlano.pc.interfaces.lw.wounds;

/**
 * The kinds of wound reasons; WoundReasons.WoundReasonType holds the WoundReasonTypeID (or a
 * comma-separated list of them) of the kinds a reason serves.
 */
public enum WoundReasonTypes
{
    CARE_NOT_PROVIDED(1),
    INACTIVATE_WOUND(2),
    NOT_ASSESSED(3),
    REACTIVATE_WOUND(4),
    RESTAGE_PRESSURE_ULCER(5);

    public final int ID;

    WoundReasonTypes(int id)
    {
        ID = id;
    }

    /** True when woundReasonType lists this type's ID. */
    public boolean isType(String woundReasonType)
    {
        if (woundReasonType == null)
            return false;
        for (String part : woundReasonType.split(","))
        {
            if (part.trim().equals(String.valueOf(ID)))
                return true;
        }
        return false;
    }
}
