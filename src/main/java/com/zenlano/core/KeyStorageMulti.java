/*
 * Every public method loads the whole properties file, works on it and, when it changes something,
 * saves it back; they are synchronized on the class, so load, modify and save do not interleave
 * within this process. Entries are named with the prefix "serverCode|accountId." followed by user,
 * salt, verifier, v19 or a key type name. Writing derives 64 bytes from the password and a fresh
 * salt, stores the second half as a verifier and encrypts each key with AES-GCM under the first
 * half. Unlocking re-derives, compares the verifier and only then decrypts. setStorageDirectory
 * must come first.
 */
package com.zenlano.core;

import com.zenlano.interfaces.IUserCredentials;
import com.zenlano.interfaces.constants.EncryptionKeyType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The device's store of registered accounts (server code + account ID): each holds the user
 * name, a salted password verifier and the user's keys encrypted with a key derived from the
 * password (PBKDF2), in a properties file in the directory set with setStorageDirectory.
 */
public final class KeyStorageMulti
{
    /**
     * Name of the file inside the storage directory.
     */
    private static final String FILE_NAME = "keystore.properties";
    /**
     * Used by derive for both writing and unlocking, and not stored per account. Changing it would
     * make every existing verifier stop matching.
     */
    private static final int ITERATIONS = 10000;
    /**
     * Shared source of the salts and GCM IVs.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Null until setStorageDirectory is called; until then exists reports false and load returns
     * an empty Properties.
     */
    private static File _file;

    private KeyStorageMulti()
    {
    }

    /** Where the store lives (the application's private files directory). */
    public static synchronized void setStorageDirectory(String directory)
    {
        // Only sets the path; the file is first created by save.
        _file = new File(directory, FILE_NAME);
    }

    public static synchronized boolean exists()
    {
        return _file != null && _file.exists();
    }

    public static synchronized boolean hasAnyAccountsSetup()
    {
        // Any account counts once it has a user entry, e.g. "ABC|7.user".
        for (String name : load().stringPropertyNames())
        {
            if (name.endsWith(".user"))
            {
                return true;
            }
        }
        return false;
    }

    public static synchronized boolean containsAnyKey(String serverCode, int accountId)
    {
        // Only the user entry is checked, and write always sets it.
        return load().getProperty(prefix(serverCode, accountId) + "user") != null;
    }

    public static synchronized boolean isUserRegisteredForV19(String serverCode, int accountId)
    {
        // A missing flag or "N" gives false.
        return "Y".equals(load().getProperty(prefix(serverCode, accountId) + "v19"));
    }

    /** Stores (or replaces) the account's keys, locked with the password; registration through V19. */
    public static synchronized void storeUserKeys(String serverCode, int accountId, String username, String password, MobileKeysCollection keys)
    {
        Properties p = load();
        // Passing true marks the account as registered through V19.
        write(p, serverCode, accountId, username, password, keys, true);
        save(p);
    }

    public static synchronized void deleteUserKeys(String serverCode, Integer accountId)
    {
        Properties p = load();
        // The prefix ends with a dot, so deleting account 1 leaves account 12 alone, since "S|1."
        // is not a prefix of "S|12.user".
        String prefix = prefix(serverCode, accountId);
        for (String name : p.stringPropertyNames())
        {
            if (name.startsWith(prefix))
            {
                p.remove(name);
            }
        }
        save(p);
    }

    /**
     * The account's credentials when the user name and password match the stored account, else
     * null. legacyDBPassword is the database password of an account stored without a database key.
     */
    public static synchronized IUserCredentials accountIsValid(String serverCode, String username, int accountId, String password, String legacyDBPassword)
    {
        Properties p = load();
        // Null means no such account, a different user name or a wrong password.
        MobileKeysCollection keys = unlock(p, serverCode, accountId, username, password);
        if (keys == null)
        {
            return null;
        }
        // Returns the user name as stored, so its case may differ from what was typed.
        return new UserCredentials(serverCode, p.getProperty(prefix(serverCode, accountId) + "user"), accountId, password, keys, legacyDBPassword);
    }

    /** Re-locks the account's keys with newPassword when oldPassword is right; returns whether it did. */
    public static synchronized boolean changePassword(String serverCode, int accountId, String oldPassword, String newPassword)
    {
        Properties p = load();
        String prefix = prefix(serverCode, accountId);
        // The user name is read from the store, so only the old password decides. A missing
        // account gives null here, then unlock returns null and the method returns false.
        String username = p.getProperty(prefix + "user");
        MobileKeysCollection keys = unlock(p, serverCode, accountId, username, oldPassword);
        if (keys == null)
        {
            return false;
        }
        // Keeps the account's existing V19 flag. write picks a new salt and new IVs, so every
        // stored value for the account changes.
        write(p, serverCode, accountId, username, newPassword, keys, "Y".equals(p.getProperty(prefix + "v19")));
        save(p);
        return true;
    }

    private static String prefix(String serverCode, Integer accountId)
    {
        // For example, "S" and 5 give "S|5."; a null Integer gives "S|null.".
        return serverCode + "|" + accountId + ".";
    }

    private static Properties load()
    {
        Properties p = new Properties();
        // With no file, every read finds nothing and the first save creates the file.
        if (exists())
        {
            try (InputStream in = new FileInputStream(_file))
            {
                p.load(in);
            }
            catch (IOException e)
            {
                // IOException is rethrown unchecked, so callers see IllegalStateException.
                throw new IllegalStateException("Cannot read " + _file, e);
            }
        }
        return p;
    }

    private static void save(Properties p)
    {
        // Replaces the whole file with p; an entry removed from p is gone from disk after this.
        try (OutputStream out = new FileOutputStream(_file))
        {
            p.store(out, null);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Cannot write " + _file, e);
        }
    }

    /** 64 bytes from the password: the first 32 are the AES key, the last 32 the verifier. */
    private static byte[] derive(String password, byte[] salt) throws GeneralSecurityException
    {
        // 512 bits gives the 64 bytes that cipher and the verifier split between them.
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 512);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
    }

    private static Cipher cipher(int mode, byte[] derived, byte[] iv) throws GeneralSecurityException
    {
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        // Only bytes 0 to 31 are used, as an AES-256 key, with a 128-bit GCM tag.
        c.init(mode, new SecretKeySpec(derived, 0, 32, "AES"), new GCMParameterSpec(128, iv));
        return c;
    }

    private static void write(Properties p, String serverCode, int accountId, String username, String password, MobileKeysCollection keys, boolean v19)
    {
        String prefix = prefix(serverCode, accountId);
        try
        {
            // A fresh salt on every write means that re-storing the same password still gives a
            // new verifier.
            byte[] salt = new byte[16];
            RANDOM.nextBytes(salt);
            byte[] derived = derive(password, salt);
            p.setProperty(prefix + "user", username);
            p.setProperty(prefix + "salt", java.util.Base64.getEncoder().encodeToString(salt));
            // The verifier is bytes 32 to 63, never the half used as the AES key.
            p.setProperty(prefix + "verifier", java.util.Base64.getEncoder().encodeToString(Arrays.copyOfRange(derived, 32, 64)));
            p.setProperty(prefix + "v19", v19 ? "Y" : "N");
            // Every key type is visited; a type absent from keys has any older entry removed.
            for (EncryptionKeyType type : EncryptionKeyType.values())
            {
                byte[] key = keys.get(type);
                if (key == null)
                {
                    p.remove(prefix + type.name());
                    continue;
                }
                byte[] iv = new byte[12];
                RANDOM.nextBytes(iv);
                byte[] sealed = cipher(Cipher.ENCRYPT_MODE, derived, iv).doFinal(key);
                // Stored layout is the 12-byte IV followed by the ciphertext with its 16-byte tag.
                // A 32-byte key becomes 12 + 32 + 16 = 60 bytes before Base64.
                byte[] stored = Arrays.copyOf(iv, iv.length + sealed.length);
                System.arraycopy(sealed, 0, stored, iv.length, sealed.length);
                p.setProperty(prefix + type.name(), java.util.Base64.getEncoder().encodeToString(stored));
            }
        }
        catch (GeneralSecurityException e)
        {
            // Algorithm and key errors are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** The stored keys when the account exists and the user name (any case) and password match, else null. */
    private static MobileKeysCollection unlock(Properties p, String serverCode, int accountId, String username, String password)
    {
        String prefix = prefix(serverCode, accountId);
        String storedUser = p.getProperty(prefix + "user");
        // The user name match ignores case. A null password is rejected before derive would call
        // toCharArray on it.
        if (storedUser == null || password == null || !storedUser.equalsIgnoreCase(username))
        {
            return null;
        }
        try
        {
            byte[] derived = derive(password, java.util.Base64.getDecoder().decode(p.getProperty(prefix + "salt")));
            byte[] verifier = java.util.Base64.getDecoder().decode(p.getProperty(prefix + "verifier"));
            // A wrong password returns null here, before any key is decrypted.
            if (!MessageDigest.isEqual(verifier, Arrays.copyOfRange(derived, 32, 64)))
            {
                return null;
            }
            MobileKeysCollection keys = new MobileKeysCollection();
            for (EncryptionKeyType type : EncryptionKeyType.values())
            {
                String value = p.getProperty(prefix + type.name());
                if (value != null)
                {
                    byte[] stored = java.util.Base64.getDecoder().decode(value);
                    // The first 12 bytes are the IV and the rest is decrypted. An altered value
                    // fails the GCM tag check with a GeneralSecurityException, which becomes an
                    // IllegalStateException.
                    keys.put(type, cipher(Cipher.DECRYPT_MODE, derived, Arrays.copyOf(stored, 12)).doFinal(stored, 12, stored.length - 12));
                }
            }
            return keys;
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** The credentials of an unlocked account. */
    private static final class UserCredentials implements IUserCredentials
    {
        private final String _serverCode;
        private final String _username;
        private final int _agentId;
        private final MobileKeysCollection _keys;
        private final String _legacyDBPassword;
        /**
         * Tokens live only in this object and are never written to the store.
         */
        private final Map<String, String> _tokens = new HashMap<String, String>();
        /**
         * Changing it here does not touch the stored verifier; only changePassword re-locks the
         * keys.
         */
        private String _loginPassword;

        UserCredentials(String serverCode, String username, int agentId, String loginPassword, MobileKeysCollection keys, String legacyDBPassword)
        {
            _serverCode = serverCode;
            _username = username;
            _agentId = agentId;
            _loginPassword = loginPassword;
            _keys = keys;
            _legacyDBPassword = legacyDBPassword;
        }

        /** The database key as hex, or the legacy password when the account has no database key. */
        @Override
        public String getDBpassword()
        {
            byte[] key = getUserDatabaseKey();
            if (key == null)
            {
                return _legacyDBPassword;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : key)
            {
                // Two lowercase hex digits per byte. For example, bytes 0x0A and 0xFF give "0aff",
                // and a 32-byte key gives 64 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        }

        @Override
        public String getUsername()
        {
            return _username;
        }

        @Override
        public String getServerCode()
        {
            return _serverCode;
        }

        @Override
        public int getAgentID()
        {
            return _agentId;
        }

        @Override
        public synchronized String getToken(String tokenType)
        {
            return _tokens.get(tokenType);
        }

        @Override
        public synchronized void setToken(String tokenType, String value)
        {
            _tokens.put(tokenType, value);
        }

        @Override
        public String getLoginPassword()
        {
            return _loginPassword;
        }

        @Override
        public void setLoginPassword(String loginPassword)
        {
            _loginPassword = loginPassword;
        }

        @Override
        public byte[] getUserDatabaseKey()
        {
            return _keys.get(EncryptionKeyType.UserDatabaseKey);
        }

        @Override
        public String dumpUserRegistrationInfo()
        {
            // Reports only the key lengths, never the key bytes.
            StringBuilder sb = new StringBuilder(String.format("Server %s, user %s, account %d; keys:", _serverCode, _username, _agentId));
            for (EncryptionKeyType type : EncryptionKeyType.values())
            {
                byte[] key = _keys.get(type);
                sb.append(' ').append(type).append(key == null ? " missing" : " " + key.length + " bytes");
            }
            return sb.toString();
        }

        @Override
        public PublicKey getUserEncryptionKey()
        {
            return toPublicKey(getUserEncryptionKeyBytes());
        }

        @Override
        public byte[] getUserEncryptionKeyBytes()
        {
            return _keys.get(EncryptionKeyType.UserEncryptionKey);
        }

        @Override
        public PublicKey getUserSignatureKey()
        {
            return toPublicKey(getUserSignatureKeyBytes());
        }

        @Override
        public byte[] getUserSignatureKeyBytes()
        {
            return _keys.get(EncryptionKeyType.UserSignatureKey);
        }

        /** An X.509-encoded RSA public key, or null when the bytes are missing or not one. */
        private static PublicKey toPublicKey(byte[] encoded)
        {
            if (encoded == null)
            {
                return null;
            }
            try
            {
                // The bytes are parsed as an RSA public key; any parse failure returns null
                // instead of throwing.
                return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
            }
            catch (GeneralSecurityException e)
            {
                return null;
            }
        }
    }
}
