package com.zenlano.android.communications;

import com.zenlano.android.communications.messages.Messages;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One answer of the server: its message type, its headers (names in lower case) and its body.
 */
public final class FalconResponse
{
    private final Messages _messageType;
    private final Map<String, String> _headers;
    private final byte[] _body;

    public FalconResponse(Messages messageType, Map<String, String> headers, byte[] body)
    {
        _messageType = messageType;
        _headers = headers;
        _body = body;
    }

    public Messages getMessageType()
    {
        return _messageType;
    }

    /** The header's value, or null when the server did not send it. */
    public String getHeader(String name)
    {
        return _headers.get(name.toLowerCase());
    }

    public byte[] getBody()
    {
        return _body;
    }

    public String getBodyText()
    {
        return new String(_body, StandardCharsets.UTF_8);
    }
}
