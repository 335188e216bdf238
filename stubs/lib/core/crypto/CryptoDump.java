// Stand-in for the lib.core.crypto library (not served): lists the device's JCA algorithms.
package lib.core.crypto;

import java.security.Provider;
import java.security.Security;
import java.util.TreeSet;

public final class CryptoDump {

    private CryptoDump() {
    }

    /**
     * The installed providers' entries whose key starts with prefix (e.g. "Cipher.AES"), as
     * "provider:entry" joined with commas, in sorted order.
     */
    public static String dump(final String prefix) {
        final TreeSet<String> entries = new TreeSet<String>();
        for (Provider provider : Security.getProviders())
            for (Object key : provider.keySet())
                if (key.toString().startsWith(prefix))
                    entries.add(provider.getName() + ":" + key);
        return String.join(",", entries);
    }
}
