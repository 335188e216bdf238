/*
 * Lists the three therapy discipline codes, looks one up by code, and returns all of them as an
 * array.
 */
package com.zenlano.pc.constants;

/**
 * Therapy disciplines (discipline codes).
 */
public enum TherapyDisciplines
{
    PT("PT"),
    OT("OT"),
    ST("ST");

    public final String Code;

    TherapyDisciplines(String code)
    {
        Code = code;
    }

    /**
     * Ignores case, so "pt" finds PT. A null or unknown code gives null.
     */
    public static TherapyDisciplines findByCode(String value)
    {
        if (value != null)
        {
            for (TherapyDisciplines v : values())
            {
                if (v.Code.equalsIgnoreCase(value))
                {
                    return v;
                }
            }
        }
        return null;
    }

    public static String[] getAllTherapyDisciplineCodes()
    {
        // Each constant writes its code at its own ordinal, so the array keeps declaration order:
        // PT, OT, ST.
        String[] codes = new String[values().length];
        for (TherapyDisciplines d : values())
        {
            codes[d.ordinal()] = d.Code;
        }
        return codes;
    }
}
