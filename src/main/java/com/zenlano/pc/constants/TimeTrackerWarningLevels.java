/*
 * Integer warning levels 0 to 2 that are attached to time slips.
 */
package com.zenlano.pc.constants;

/**
 * Warning levels of time slips.
 */
public enum TimeTrackerWarningLevels
{
    LEVEL_0(0),
    LEVEL_1(1),
    LEVEL_2(2);

    public final int ID;

    TimeTrackerWarningLevels(int id)
    {
        ID = id;
    }

    /**
     * Takes a primitive, so there is no null case. A value outside 0 to 2 returns null.
     */
    public static TimeTrackerWarningLevels findByID(int value)
    {
        for (TimeTrackerWarningLevels v : values())
        {
            if (v.ID == value)
            {
                return v;
            }
        }
        return null;
    }
}
