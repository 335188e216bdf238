package com.zenlano.core;

import com.zenlano.interfaces.constants.AuthenticationFactorType;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The factors a device sends to authenticate a user (registration body), by type.
 */
public class MobileAuthFactorsCollection
{
    private final Map<AuthenticationFactorType, byte[]> _factors = new LinkedHashMap<AuthenticationFactorType, byte[]>();

    public void put(AuthenticationFactorType type, byte[] value)
    {
        _factors.put(type, value);
    }

    /**
     * Big-endian: the factor count (int), then per factor in insertion order the type name
     * (length int + UTF-8 bytes) and the value (length int + bytes).
     */
    public byte[] serializeCollection()
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try
        {
            out.writeInt(_factors.size());
            for (Map.Entry<AuthenticationFactorType, byte[]> e : _factors.entrySet())
            {
                byte[] name = e.getKey().name().getBytes(StandardCharsets.UTF_8);
                out.writeInt(name.length);
                out.write(name);
                out.writeInt(e.getValue().length);
                out.write(e.getValue());
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** Zeroes every value and empties the collection. */
    public void clear()
    {
        for (byte[] value : _factors.values())
        {
            Arrays.fill(value, (byte) 0);
        }
        _factors.clear();
    }
}
