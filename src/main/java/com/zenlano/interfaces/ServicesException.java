package com.zenlano.interfaces;

/**
 * Thrown when a platform service (e.g. opening a file in another application) fails.
 */
public class ServicesException extends Exception
{
    public ServicesException(String message)
    {
        super(message);
    }

    public ServicesException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
