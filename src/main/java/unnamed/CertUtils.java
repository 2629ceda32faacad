/*
 * Computes a signing certificate's SHA-256 fingerprint as hex text.
 */
package unnamed;

import android.content.pm.Signature;

import java.io.Serializable;
import java.security.MessageDigest;

public final class CertUtils {
    private CertUtils() {
    }

    /** The lower-case hex SHA-256 of the signing certificate, or a {@link ResultFailure}. */
    public static Serializable fingerprintOf(Signature signature) {
        // Failures come back as a value rather than being thrown, so callers must check the
        // result's type.
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte value : digest) {
                // %02x pads each byte to two digits, so the 32 digest bytes give 64 characters.
                hex.append(String.format("%02x", value));
            }
            return hex.toString();
        } catch (Throwable t) {
            return new ResultFailure(t);
        }
    }
}
