/*
 * Takes one account through KeyStorageMulti's life cycle: storing keys for a server, ID and user
 * under a password, validating logins, changing the password and deleting the keys. The storage
 * directory is static state, so it is pointed at a fresh temporary folder first, and the test
 * starts with no stored accounts.
 */
package com.zenlano.core;

import com.zenlano.interfaces.IUserCredentials;
import com.zenlano.interfaces.constants.EncryptionKeyType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class KeyStorageMultiTest
{
    @Rule
    public TemporaryFolder _dir = new TemporaryFolder();

    @Test
    public void storedKeysOpenOnlyWithTheRightUserAndPassword()
    {
        KeyStorageMulti.setStorageDirectory(_dir.getRoot().getPath());
        assertFalse(KeyStorageMulti.exists() || KeyStorageMulti.hasAnyAccountsSetup());
        MobileKeysCollection keys = new MobileKeysCollection();
        keys.put(EncryptionKeyType.UserDatabaseKey, new byte[] { 1, 2, (byte) 0xff });
        KeyStorageMulti.storeUserKeys("srv", 7, "nurse", "Secret1!", keys);

        assertTrue(KeyStorageMulti.exists() && KeyStorageMulti.hasAnyAccountsSetup());
        assertTrue(KeyStorageMulti.containsAnyKey("srv", 7) && KeyStorageMulti.isUserRegisteredForV19("srv", 7));
        // Validation returns null for a wrong password or another user name, but the user name
        // match ignores case.
        assertNull(KeyStorageMulti.accountIsValid("srv", "nurse", 7, "wrong", null));
        assertNull(KeyStorageMulti.accountIsValid("srv", "other", 7, "Secret1!", null));
        IUserCredentials c = KeyStorageMulti.accountIsValid("srv", "NURSE", 7, "Secret1!", null);
        assertArrayEquals(new byte[] { 1, 2, (byte) 0xff }, c.getUserDatabaseKey());
        // The database password is the key bytes as lowercase hex: 01, 02 and ff give 0102ff.
        assertEquals("0102ff", c.getDBpassword());

        assertFalse(KeyStorageMulti.changePassword("srv", 7, "wrong", "New2!"));
        assertTrue(KeyStorageMulti.changePassword("srv", 7, "Secret1!", "New2!"));
        // After the change, the old password no longer opens the account, while the stored key
        // stays the same.
        assertNull(KeyStorageMulti.accountIsValid("srv", "nurse", 7, "Secret1!", null));
        assertEquals("0102ff", KeyStorageMulti.accountIsValid("srv", "nurse", 7, "New2!", null).getDBpassword());

        KeyStorageMulti.deleteUserKeys("srv", 7);
        assertFalse(KeyStorageMulti.containsAnyKey("srv", 7) || KeyStorageMulti.hasAnyAccountsSetup());
    }
}
