package com.zenlano.interfaces.exceptions;

/**
 * Thrown when an access token cannot be obtained.
 */
public class TokenException extends Exception
{
    public TokenException()
    {
    }

    public TokenException(Throwable cause)
    {
        super(cause);
    }
}
