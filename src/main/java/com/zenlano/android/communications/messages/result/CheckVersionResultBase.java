package com.zenlano.android.communications.messages.result;

import com.zenlano.android.communications.FalconMessageResultBase;

public class CheckVersionResultBase extends FalconMessageResultBase
{
    /** The schema version the server serves. */
    public int _schemaVersion = 0;
}
