/*
 * Base of a message type that sends a body through the session state's exchange and returns a
 * typed result. Subclasses implement sendMessage(), call the protected sendMessage with the
 * message type, version and body, keep the answer in _response, then read its headers or its key
 * payload. readKeys can also parse a key payload on its own.
 */
package com.zenlano.android.communications.messages;

import com.zenlano.android.communications.FalconEndUserException;
import com.zenlano.android.communications.FalconResponse;
import com.zenlano.android.communications.IFalconSessionState;
import com.zenlano.core.MobileKeysCollection;
import com.zenlano.interfaces.constants.EncryptionKeyType;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * A protocol 19 message: the subclass builds the body and reads the answer sent back by the state.
 * The key payload has the layout of MobileAuthFactorsCollection: count, then name and value pairs.
 */
public abstract class BaseMessageV19<T>
{
    private final IFalconSessionState _state;
    private final Object _params;
    /**
     * Must be set before getResponseHeader or readPayloadKeys is called, since both read it.
     */
    protected FalconResponse _response;

    protected BaseMessageV19(IFalconSessionState state, Object params)
    {
        _state = state;
        _params = params;
    }

    public abstract T sendMessage() throws FalconEndUserException;

    protected Object getParams()
    {
        return _params;
    }

    protected FalconResponse sendMessage(Messages type, byte version, byte[] body) throws FalconEndUserException
    {
        // No extra headers are sent with the message.
        return _state.exchange(type, version, Collections.<String, String>emptyMap(), body);
    }

    protected String getResponseHeader(String name)
    {
        return _response.getHeader(name);
    }

    protected MobileKeysCollection readPayloadKeys()
    {
        return readKeys(_response.getBody());
    }

    /** The keys in a key payload; null when the bytes are not one. */
    public static MobileKeysCollection readKeys(byte[] payload)
    {
        try
        {
            // Layout: a 4-byte big-endian count, then for each entry a length-prefixed UTF-8 name
            // and a length-prefixed value; e.g. count 1, length 3, three name bytes, length 2, two
            // value bytes makes 17 bytes. A zero or negative count gives an empty collection.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
            MobileKeysCollection keys = new MobileKeysCollection();
            int count = in.readInt();
            for (int i = 0; i < count; i++)
            {
                byte[] name = new byte[readLength(in)];
                in.readFully(name);
                byte[] value = new byte[readLength(in)];
                in.readFully(value);
                // A name that is not an EncryptionKeyType constant throws
                // IllegalArgumentException, so the whole payload gives null.
                keys.put(EncryptionKeyType.valueOf(new String(name, StandardCharsets.UTF_8)), value);
            }
            return keys;
        }
        catch (IOException | IllegalArgumentException e)
        {
            // Truncated data (EOFException) also ends here with null.
            return null;
        }
    }

    private static int readLength(DataInputStream in) throws IOException
    {
        int length = in.readInt();
        // available() on a byte array stream is the number of bytes left, so a length larger than
        // what remains is refused before any array is allocated.
        if (length < 0 || length > in.available())
        {
            throw new IOException("Length out of range");
        }
        return length;
    }
}
