package com.zenlano.pc.constants;

/**
 * Days of the week; mId follows java.util.Calendar (Sunday = 1).
 */
public enum DaysOfWeek
{
    SUNDAY(1, 'S'),
    MONDAY(2, 'M'),
    TUESDAY(3, 'T'),
    WEDNESDAY(4, 'W'),
    THURSDAY(5, 'T'),
    FRIDAY(6, 'F'),
    SATURDAY(7, 'S');

    public final int mId;
    public final char mFirstLetter;

    DaysOfWeek(int mid, char mfirstletter)
    {
        mId = mid;
        mFirstLetter = mfirstletter;
    }

    public static DaysOfWeek getDaysOfWeekById(int value)
    {
        for (DaysOfWeek v : values())
        {
            if (v.mId == value)
            {
                return v;
            }
        }
        return null;
    }

    /** The day's name as the care plan frequency text shows it (Monday). */
    @Override
    public String toString()
    {
        return name().charAt(0) + name().substring(1).toLowerCase();
    }
}
