/*
 * Pairs each medication id source's numeric ID with a display description. getMedIdSourceByID
 * turns a stored ID back into a constant by scanning values().
 */
package com.zenlano.pc.constants;

/**
 * Where a medication id comes from (MedIDSource columns).
 */
public enum MedIdSource
{
    FDB(1, "FDB"),
    EnhancedFDB(2, "Enhanced FDB"),
    HCHB(3, "HCHB");

    public final int ID;
    public final String Description;

    MedIdSource(int id, String description)
    {
        ID = id;
        Description = description;
    }

    public static MedIdSource getMedIdSourceByID(int id)
    {
        for (MedIdSource s : values())
        {
            if (s.ID == id)
            {
                return s;
            }
        }
        // Any ID other than 1 to 3 gives null.
        return null;
    }
}
