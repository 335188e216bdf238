/*
 * Lists clinician discipline codes with their descriptions and finds the constant for a code
 * string.
 */
package com.zenlano.pc.constants;

public enum DisciplineCodes
{
    HHA("HHA", "HOME HEALTH AIDE"),
    SN ("SN",  "SKILLED NURSE"),
    OT ("OT",  "OCCUPATIONAL THERAPIST"),
    ST ("ST",  "SPEECH THERAPIST"),
    PT ("PT",  "PHYSICAL THERAPIST"),
    MSW("MSW", "MEDICAL SOCIAL WORKER"),
    CH ("CH",  "CHAPLAIN")
    ;

    public final String Code;
    public final String Description;

    DisciplineCodes(String code, String description)
    {
        Code = code;
        Description = description;
    }

    public static DisciplineCodes getDisciplineCode(String code)
    {
        for (DisciplineCodes discipCode : DisciplineCodes.values())
        {
            // Matching is exact and case-sensitive: "PT" gives PT, but "pt", an unknown code or
            // null gives null.
            if (discipCode.Code.equals(code))
                return discipCode;
        }
        return null;
    }
}
