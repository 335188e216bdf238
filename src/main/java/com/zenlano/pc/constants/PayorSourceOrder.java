/*
 * Maps the one-letter payorsourceorder code to Primary, Secondary or Tertiary and their
 * descriptions; findByCode does the reverse lookup.
 */
package com.zenlano.pc.constants;

/**
 * Order of a funding source (payorsourceorder).
 */
public enum PayorSourceOrder
{
    Primary('P', "Primary"),
    Secondary('S', "Secondary"),
    Tertiary('T', "Tertiary");

    public final char Code;
    public final String Description;

    PayorSourceOrder(char code, String description)
    {
        Code = code;
        Description = description;
    }

    public static PayorSourceOrder findByCode(Character value)
    {
        if (value != null)
        {
            for (PayorSourceOrder v : values())
            {
                // The match is exact; unlike the Genders and diagnosis lookups, it does no case
                // folding, so 'p' gives null, as does a null argument.
                if (v.Code == value.charValue())
                {
                    return v;
                }
            }
        }
        return null;
    }
}
