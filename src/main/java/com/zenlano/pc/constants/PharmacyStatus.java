/*
 * Maps a stored pharmacy action status ID to a constant with a display description; both values
 * are read through getID and getDescription.
 */
package com.zenlano.pc.constants;

/**
 * A patient's state with a partner pharmacy (PatientPharmacyAction.statusid).
 */
public enum PharmacyStatus
{
    Unknown(0, "Unknown"),
    Refer(1, "Refer"),
    Decline(2, "Decline"),
    NotNow(3, "Not Now"),
    Enrolled(4, "Enrolled"),
    Ignored(5, "Ignored");

    private final int _id;
    private final String _description;

    PharmacyStatus(int id, String description)
    {
        _id = id;
        _description = description;
    }

    public int getID()
    {
        return _id;
    }

    public String getDescription()
    {
        return _description;
    }

    /**
     * This never returns null: a null or unmatched ID falls back to Unknown, which also matches 0,
     * so callers cannot tell a stored 0 from a missing value.
     */
    public static PharmacyStatus getPharmacyStatus(Integer id)
    {
        if (id != null)
        {
            for (PharmacyStatus s : values())
            {
                if (s._id == id.intValue())
                {
                    return s;
                }
            }
        }
        return Unknown;
    }
}
