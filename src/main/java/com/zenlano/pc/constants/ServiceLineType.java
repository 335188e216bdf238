/*
 * Ties the ServiceLineTypeID integers 1 to 3 to the home health, hospice and private duty
 * constants.
 */
package com.zenlano.pc.constants;

/**
 * Service lines of an episode (Episode.ServiceLineTypeID).
 */
public enum ServiceLineType
{
    HomeHealth(1),
    Hospice(2),
    PrivateDuty(3);

    public final int ID;

    ServiceLineType(int id)
    {
        ID = id;
    }

    /**
     * This overloads equals rather than overriding it, so it is chosen only for an argument typed
     * Integer. A null id gives false.
     */
    public boolean equals(Integer id)
    {
        return id != null && id.intValue() == ID;
    }

    /**
     * Returns null for a null or unmatched id.
     */
    public static ServiceLineType getTypeFromId(Integer id)
    {
        if (id != null)
        {
            for (ServiceLineType t : values())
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
