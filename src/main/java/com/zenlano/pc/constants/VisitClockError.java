/*
 * Gives each visit clock problem its own bit, so several problems can be combined in one int mask,
 * plus one entry for a combined mask. findByCode resolves only single exact values.
 */
package com.zenlano.pc.constants;

/**
 * Visit clock problems as bits of a mask; VC_ICONWORTHY_MASK selects the ones shown with an icon.
 */
public enum VisitClockError
{
    VC_NO_DATA(1, "No visit clock data"),
    VC_NO_BEGIN(2, "No begin event"),
    VC_MISPLACED_BEGIN(4, "Begin event out of place"),
    VC_UNPAIRED_START_END(8, "Unpaired start and end events"),
    VC_NO_FINAL(16, "No final event"),
    VC_MULTIPLE_FINALS(32, "More than one final event"),
    VC_BAD_EVENT_TYPE(64, "Unknown event type"),
    VC_TIME_INVALID(128, "Invalid event time"),
    VC_TIME_DUPLICATED(256, "Duplicated event time"),
    VC_UNREASONABLE_DURATION(512, "Unreasonable duration"),
    /**
     * 896 is 128 + 256 + 512: the invalid time, duplicated time and unreasonable duration bits.
     * ANDing a mask with it keeps only those three.
     */
    VC_ICONWORTHY_MASK(896, "Problems shown with an icon");

    public final int Code;
    public final String Description;

    VisitClockError(int code, String description)
    {
        Code = code;
        Description = description;
    }

    /**
     * Compares whole values, so a combined mask such as 3 (no data plus no begin) returns null,
     * while 896 returns VC_ICONWORTHY_MASK.
     */
    public static VisitClockError findByCode(int value)
    {
        for (VisitClockError v : values())
        {
            if (v.Code == value)
            {
                return v;
            }
        }
        return null;
    }
}
