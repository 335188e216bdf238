package com.zenlano.android.communications;

/**
 * The voice signature (EVV) files could not be sent during a sync.
 */
public class EvvException extends Exception
{
    public EvvException(String message)
    {
        super(message);
    }
}
