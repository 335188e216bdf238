package com.zenlano.pc.constants;

/**
 * Categories of discharge reasons.
 */
public enum DischargeReasonCategories
{
    REASON,
    STATUS,
    CONDITION
}
