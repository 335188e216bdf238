package com.zenlano.pc.constants.icdcodes;

/**
 * Diagnoses.PrimaryFlag: whether a code may be used as primary, other, or both.
 */
public enum ICDPrimaryFlagTypes
{
    PRIMARY_OR_OTHER('Y'),
    PRIMARY_ONLY('O'),
    OTHER_ONLY('N');

    public final char Code;

    ICDPrimaryFlagTypes(char code)
    {
        Code = code;
    }
}
