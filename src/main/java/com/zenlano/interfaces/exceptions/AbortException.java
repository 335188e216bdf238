package com.zenlano.interfaces.exceptions;

/**
 * Thrown to abandon an operation the user chose not to continue.
 */
public class AbortException extends Exception
{
    public AbortException()
    {
    }
}
