/*
 * Derives a package's signing fingerprint from whichever signature field its PackageInfo has
 * filled in.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

public final class PackageNames {
    private PackageNames() {
    }

    /** The fingerprint of the package's first signing certificate, or null when the info carries none. */
    public static String fingerprintOf(PackageInfo info) {
        Signature[] signatures = info.signatures;
        SigningInfo signingInfo = info.signingInfo;
        // Falls back to the APK's current signers only when the legacy signatures array is absent
        // or empty.
        if ((signatures == null || signatures.length == 0) && signingInfo != null) {
            signatures = signingInfo.getApkContentsSigners();
        }
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        Object fingerprint = CertUtils.fingerprintOf(signatures[0]);
        // A hashing failure comes back as a ResultFailure, which is turned into null here.
        return fingerprint instanceof String ? (String) fingerprint : null;
    }
}
