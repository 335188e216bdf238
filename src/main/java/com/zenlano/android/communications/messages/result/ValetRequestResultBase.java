package com.zenlano.android.communications.messages.result;

import com.zenlano.android.communications.FalconMessageResultBase;

public class ValetRequestResultBase extends FalconMessageResultBase
{
    /** The server's message to show about updating the program; empty when it has none. */
    public String _valetMessage = null;
}
