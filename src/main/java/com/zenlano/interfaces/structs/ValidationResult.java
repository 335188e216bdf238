package com.zenlano.interfaces.structs;

/**
 * A validation status with the message to show for it (null when there is none).
 */
public class ValidationResult
{
    public final ValidationStatus status;
    public final String message;

    public ValidationResult(ValidationStatus status)
    {
        this(status, null);
    }

    public ValidationResult(ValidationStatus status, String message)
    {
        this.status = status;
        this.message = message;
    }
}
