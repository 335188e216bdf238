/*
 * Maps the onset or exacerbation choice to its stored character and its label; findByCode reads a
 * stored character back.
 */
package com.zenlano.pc.constants.icdcodes;

/**
 * Onset or exacerbation of a client diagnosis (stored as one character).
 */
public enum OnsetExacerbation
{
    ONSET('O', "Onset"),
    EXACERBATION('E', "Exacerbation");

    public final char Code;
    public final String Description;

    OnsetExacerbation(char code, String description)
    {
        Code = code;
        Description = description;
    }

    /**
     * Any character other than 'O' or 'E' gives null; case matters, so 'o' gives null too.
     */
    public static OnsetExacerbation findByCode(char code)
    {
        for (OnsetExacerbation o : values())
        {
            if (o.Code == code)
            {
                return o;
            }
        }
        return null;
    }
}
