package com.zenlano.core;

/**
 * Thrown for a value (an enum constant, code or text) that a switch or lookup does not handle.
 */
public class UnsupportedValueException extends RuntimeException
{
    public UnsupportedValueException(Object value)
    {
        super("Unsupported value: " + value);
    }
}
