/*
 * Carries the outcome of an overlap check together with the time slip it conflicts with. The
 * shared OK instance stands for no overlap and has no message and no conflicting slip.
 */
package com.zenlano.pc.business.timetrackers;

import com.zenlano.interfaces.structs.ValidationResult;
import com.zenlano.interfaces.structs.ValidationStatus;
import com.zenlano.pc.interfaces.lw.TempAgentTimeTracker;

public final class OverlapValidationResult extends ValidationResult
{
    public static final OverlapValidationResult OK = new OverlapValidationResult(ValidationStatus.VALIDATION_OK);

    public final TempAgentTimeTracker conflictingEvent;

    public OverlapValidationResult(final ValidationStatus status, final String message, final TempAgentTimeTracker conflictingEvent)
    {
        super(status, message);
        this.conflictingEvent = conflictingEvent;
    }

    /**
     * Private, so a result with no message or conflicting slip can only be built here, as OK.
     */
    private OverlapValidationResult(final ValidationStatus status)
    {
        super(status, null);
        this.conflictingEvent = null;
    }
}
