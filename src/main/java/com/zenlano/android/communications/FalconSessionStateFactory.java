/*
 * Checks a requested protocol version and, when it is supported, makes a factory whose create
 * builds a FalconSessionStateV19 from the application, user agent, URL, agent id and server code.
 */
package com.zenlano.android.communications;

import com.zenlano.interfaces.IApplication;

/**
 * Creates the session state of one protocol version; only version 19 exists.
 */
public final class FalconSessionStateFactory
{
    private FalconSessionStateFactory()
    {
    }

    public static FalconSessionStateFactory createFactory(int protocolVersion)
    {
        // Only FalconSessionStateV19.PROTOCOL_VERSION is accepted. Any other value throws before a
        // factory exists.
        if (protocolVersion != FalconSessionStateV19.PROTOCOL_VERSION)
            throw new IllegalArgumentException("Unsupported Falcon protocol version " + protocolVersion);
        return new FalconSessionStateFactory();
    }

    public IFalconSessionState create(IApplication application, String userAgent, String url, int agentId, String serverCode, String groupName)
    {
        return new FalconSessionStateV19(application, userAgent, url, agentId, serverCode);
    }
}
