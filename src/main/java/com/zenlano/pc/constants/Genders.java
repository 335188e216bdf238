package com.zenlano.pc.constants;

/**
 * Gender codes of patients and gender-specific lookup rows; 'A' rows apply to both.
 */
public enum Genders
{
    MALE('M'),
    FEMALE('F'),
    BOTH('A');

    public final char Code;

    Genders(char code)
    {
        Code = code;
    }

    public static Genders findByCode(Character code)
    {
        if (code != null)
        {
            for (Genders g : values())
            {
                if (g.Code == Character.toUpperCase(code.charValue()))
                {
                    return g;
                }
            }
        }
        return null;
    }
}
