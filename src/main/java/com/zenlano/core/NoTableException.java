package com.zenlano.core;

/**
 * Thrown when the database exists but lacks the tables it should have.
 */
public class NoTableException extends RuntimeException
{
    public NoTableException(String message)
    {
        super(message);
    }
}
