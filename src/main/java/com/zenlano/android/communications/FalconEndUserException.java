package com.zenlano.android.communications;

/**
 * A session failure whose message is meant for the user (wrong setup code, wrong password, schema
 * mismatch, an error text sent by the server).
 */
public class FalconEndUserException extends Exception
{
    public FalconEndUserException()
    {
        super();
    }

    public FalconEndUserException(String message)
    {
        super(message);
    }

    public FalconEndUserException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
