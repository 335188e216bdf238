// Stand-in for the lib.core.crypto library (not served): the database password of accounts registered
// before per-user database keys, derived on javax.crypto.
package lib.core.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

public final class LegacyDBKey {

    private LegacyDBKey() {
    }

    /**
     * The hex SHA-256 of server code and account ID: the same account always gets the same
     * password and different accounts get different ones. KeyStorageMulti's credentials use it only
     * for an account that has no database key of its own.
     */
    public static String getLegacyDBPassword(final String serverCode, final int accountId) {
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-256").digest((serverCode + ":" + accountId).getBytes(StandardCharsets.UTF_8));
            final StringBuilder sb = new StringBuilder();
            for (byte b : digest)
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
