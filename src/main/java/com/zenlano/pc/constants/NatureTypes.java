/*
 * Maps a client occurrence's stored typeid to a constant by comparing it with each constant's ID
 * in fromInteger.
 */
package com.zenlano.pc.constants;

/**
 * Natures of a client occurrence (typeid).
 */
public enum NatureTypes
{
    Falls(1),
    Other(2);

    public final int ID;

    NatureTypes(int id)
    {
        ID = id;
    }

    public static NatureTypes fromInteger(Integer value)
    {
        if (value != null)
        {
            for (NatureTypes v : values())
            {
                if (v.ID == value.intValue())
                {
                    return v;
                }
            }
        }
        // A null argument or any ID other than 1 or 2 gives null.
        return null;
    }
}
