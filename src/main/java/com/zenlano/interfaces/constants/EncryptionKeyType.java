package com.zenlano.interfaces.constants;

/**
 * Keys the server hands out for a registered user.
 */
public enum EncryptionKeyType
{
	UserEncryptionKey,
	UserSignatureKey,
	UserDatabaseKey
}
