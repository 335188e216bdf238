/*
 * Holds the single-letter code stored for each category of discharge reason.
 */
package com.zenlano.pc.constants;

/**
 * Categories of discharge reasons.
 */
public enum DischargeReasonCategories
{
    REASON('R'),
    STATUS('S'),
    CONDITION('C');

    /** DischargeReasons.drcategory */
    public final char Code;

    DischargeReasonCategories(char code)
    {
        Code = code;
    }
}
