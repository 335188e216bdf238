package com.zenlano.pc.constants.icdcodes;

/**
 * ICD code kinds (Diagnoses.Type, ICDType columns).
 */
public enum ICDTypes
{
    DIAGNOSTIC('D'),
    PROCEDURE('P');

    public final char Code;

    ICDTypes(char code)
    {
        Code = code;
    }
}
