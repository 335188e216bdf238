package com.zenlano.pc.business.timetrackers;

/**
 * A decision of what to do if overlap conflicts arise.
 */
public final class OverlapDecision
{
    public final OverlapValidationResult _overlapValidationResult;
    public final OverlapAnswer _overlapAnswer;

    /**
     * Pairs the overlap analysis with the Save or Stay answer drawn from it.
     */
    public OverlapDecision(OverlapValidationResult vr, OverlapAnswer answer)
    {
        _overlapValidationResult = vr;
        _overlapAnswer = answer;
    }
}
