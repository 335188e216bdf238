// Stand-in for the lib.core.crypto library (not served): file encryption with AES-GCM on javax.crypto.
package lib.core.crypto;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes and reads files encrypted with a key derived (SHA-256) from the given key bytes. A file
 * holds a random 12-byte IV followed by the AES-GCM ciphertext, so a wrong key or a changed file
 * fails to load.
 */
public class EncryptedFileHandler {
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SecretKeySpec _key;

    public EncryptedFileHandler(final byte[] key) {
        try {
            _key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Encrypts data into the file at path, replacing it. */
    public void save(final byte[] data, final String path) throws IOException {
        final byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        final byte[] encrypted;
        try {
            encrypted = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        final byte[] file = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, file, IV_LENGTH, encrypted.length);
        Files.write(Paths.get(path), file);
    }

    /**
     * The decrypted contents of the file at path.
     * @throws GeneralSecurityException - the file was not written with this key, or was changed
     */
    public byte[] load(final String path) throws GeneralSecurityException, IOException {
        final byte[] file = Files.readAllBytes(Paths.get(path));
        if (file.length < IV_LENGTH)
            throw new GeneralSecurityException("Not an encrypted file: " + path);
        return cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(file, IV_LENGTH)).doFinal(file, IV_LENGTH, file.length - IV_LENGTH);
    }

    private Cipher cipher(final int mode, final byte[] iv) throws GeneralSecurityException {
        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, _key, new GCMParameterSpec(TAG_BITS, iv));
        return cipher;
    }
}
