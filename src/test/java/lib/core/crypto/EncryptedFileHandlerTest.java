/*
 * Saves a byte string to a temporary file and checks three things. The plaintext must not appear
 * in the file, the same key must read it back unchanged, and a key differing in one byte must make
 * load throw GeneralSecurityException.
 */
package lib.core.crypto;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

public class EncryptedFileHandlerTest
{
    @Rule
    public TemporaryFolder _dir = new TemporaryFolder();

    @Test
    public void fileReadsBackOnlyWithItsKey() throws Exception
    {
        final byte[] data = "wound photo of patient 17".getBytes(StandardCharsets.UTF_8);
        final String path = _dir.getRoot() + "/photo.jpg";

        new EncryptedFileHandler(new byte[] { 1, 2, 3 }).save(data, path);

        // ISO-8859-1 maps each byte to one char, so any plaintext copy of the phrase in the file
        // would show up as a substring.
        assertFalse(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.ISO_8859_1).contains("patient 17"));
        assertArrayEquals(data, new EncryptedFileHandler(new byte[] { 1, 2, 3 }).load(path));
        try
        {
            new EncryptedFileHandler(new byte[] { 1, 2, 4 }).load(path);
            // Reached only if loading with the wrong key returns instead of throwing.
            fail("read with another key");
        }
        catch (GeneralSecurityException expected)
        {
        }
    }
}
