/*
 * Maps time slip type ids to constants with display text. findByID resolves an id, and
 * isWarningType builds on it to tell the gap and overlap warnings apart from recorded time.
 */
package com.zenlano.pc.constants;

/**
 * Time slip kinds of the time tracker (tstid); the last two are warnings, not time.
 */
public enum TimeSlipTypes
{
    InHome(1, "In Home"),
    Travel(2, "Travel"),
    Documentation(3, "Documentation"),
    NonVisitTime(4, "Non-Visit Time"),
    GapWarning(5, "Gap Warning"),
    OverlapWarning(6, "Overlap Warning");

    public final int ID;
    public final String Description;

    TimeSlipTypes(int id, String description)
    {
        ID = id;
        Description = description;
    }

    /**
     * Returns null for a null id or for one outside 1 to 6.
     */
    public static TimeSlipTypes findByID(Integer value)
    {
        if (value != null)
        {
            for (TimeSlipTypes v : values())
            {
                if (v.ID == value.intValue())
                {
                    return v;
                }
            }
        }
        return null;
    }

    public static boolean isWarningType(Integer id)
    {
        // A null or unknown id makes t null, which equals neither warning, so the result is false.
        TimeSlipTypes t = findByID(id);
        return t == GapWarning || t == OverlapWarning;
    }
}
