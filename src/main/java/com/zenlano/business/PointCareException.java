package com.zenlano.business;

/**
 * An operation was asked for in a state that does not allow it.
 */
public class PointCareException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public PointCareException(String message)
    {
        super(message);
    }
}
