package com.zenlano.android.communications;

/**
 * Thrown inside a session once the user asked it to stop.
 */
public class FalconAbortedException extends RuntimeException
{
    public FalconAbortedException()
    {
        super("The session was cancelled.");
    }
}
