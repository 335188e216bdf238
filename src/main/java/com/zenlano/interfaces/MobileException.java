package com.zenlano.interfaces;

/**
 * A failure of the mobile application that callers do not recover from locally.
 */
public class MobileException extends RuntimeException
{
    public MobileException(String message)
    {
        super(message);
    }

    public MobileException(Throwable cause)
    {
        super(cause);
    }
}
