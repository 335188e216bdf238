package com.zenlano.android.communications;

/**
 * The valet server knows no agency for the server key asked about.
 */
public class ValetCouldNotFindAgencyException extends Exception
{
    public ValetCouldNotFindAgencyException(String message)
    {
        super(message);
    }
}
