/*
 * Maps the integer QuantityPeriodID of a PRN allotment to one of three periods. Each period
 * carries a full description and a one-letter description for display.
 */
package com.zenlano.pc.constants;

/**
 * Period a PRN allotment quantity covers (PatientPRNAllotment.QuantityPeriodID).
 */
public enum QuantityPeriodType
{
    WEEK(1, "Week", "W"),
    MONTH(2, "Month", "M"),
    EPISODE(3, "Episode", "E");

    public final int ID;
    public final String Description;
    public final String SHORT_DESCRIPTION;

    QuantityPeriodType(int id, String description, String shortDescription)
    {
        ID = id;
        Description = description;
        SHORT_DESCRIPTION = shortDescription;
    }

    /**
     * Searches the constants by ID in a linear scan. A null id, or any id other than 1 to 3,
     * yields null, so callers must check the result.
     */
    public static QuantityPeriodType findByID(Integer id)
    {
        if (id != null)
        {
            for (QuantityPeriodType t : values())
            {
                if (t.ID == id.intValue())
                {
                    return t;
                }
            }
        }
        return null;
    }
}
