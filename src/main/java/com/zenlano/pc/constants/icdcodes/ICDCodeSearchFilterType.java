package com.zenlano.pc.constants.icdcodes;

/**
 * Which diagnosis slot an ICD code search fills.
 */
public enum ICDCodeSearchFilterType
{
    PRIMARY_DIAGNOSIS,
    OTHER_DIAGNOSIS,
    CHILD_DIAGNOSIS,
    DIAGNOSTIC,
    PROCEDURE
}
