package com.zenlano.android.communications;

/**
 * Base of the results a session state returns for one message.
 */
public class FalconMessageResultBase
{
    public boolean _success = false;
}
