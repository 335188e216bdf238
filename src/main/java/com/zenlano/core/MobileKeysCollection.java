package com.zenlano.core;

import com.zenlano.android.communications.messages.result.RegisterUserResultBase;
import com.zenlano.interfaces.MobileException;
import com.zenlano.interfaces.constants.EncryptionKeyType;

import java.util.EnumMap;
import java.util.Map;

/**
 * The keys the server hands out for a registered user, by type.
 */
public class MobileKeysCollection
{
    private final Map<EncryptionKeyType, byte[]> _keys = new EnumMap<EncryptionKeyType, byte[]>(EncryptionKeyType.class);

    public void put(EncryptionKeyType type, byte[] key)
    {
        _keys.put(type, key);
    }

    /** The key of this type, or null. */
    public byte[] get(EncryptionKeyType type)
    {
        return _keys.get(type);
    }

    /**
     * Marks the registration FAILURE and throws MobileException when keys is null or lacks any of
     * the required types.
     */
    public static void checkForRequiredkeys(RegisterUserResultBase result, MobileKeysCollection keys, EncryptionKeyType... required)
    {
        for (EncryptionKeyType type : required)
        {
            if (keys == null || keys.get(type) == null)
            {
                result._result = RegisterUserResultBase.RegistrationOutcome.FAILURE;
                throw new MobileException("Registration response lacks the " + type + " key");
            }
        }
    }
}
