/*
 * Two static TLS helpers: one turns protocol objects into their names through toString, the other
 * tests whether android.net.ssl.SSLSockets can be loaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class PlatformChecks {
    private PlatformChecks() {
    }

    /** The ALPN names of the protocols. */
    public static List alpnProtocolNames(List protocols) {
        List<String> names = new ArrayList<>();
        for (Object protocol : protocols) {
            names.add(protocol.toString());
        }
        return names;
    }

    /** Whether the platform has {@code android.net.ssl.SSLSockets}. */
    public static boolean isAvailable() {
        try {
            // Loading by name lets this run where the class is absent; ClassNotFoundException then
            // means false.
            Class.forName("android.net.ssl.SSLSockets");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
