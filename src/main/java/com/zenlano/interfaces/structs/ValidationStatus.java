package com.zenlano.interfaces.structs;

/**
 * Outcome of a validation: pass, warn (the user may go on) or stop; declared from least to most severe.
 */
public enum ValidationStatus
{
    VALIDATION_OK,
    VALIDATION_WARNING,
    VALIDATION_HARD_STOP;

    public boolean isWorseThan(ValidationStatus other)
    {
        return compareTo(other) > 0;
    }
}
