package com.zenlano.android.communications;

/**
 * A protocol failure: the server answered with a message the client did not expect, or the
 * connection failed.
 */
public class FalconException extends RuntimeException
{
    public FalconException(String message)
    {
        super(message);
    }

    public FalconException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
