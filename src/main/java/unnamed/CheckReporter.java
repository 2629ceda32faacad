package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Serializable;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

/**
 * Detector of {@link SignatureCheckTask}: the app's known packages and signatures, the flags it stores,
 * and the environment and signer checks.
 */
public final class CheckReporter extends BaseReporter {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};
    public final CheckConfig config;
    public final PrefStore prefs;

    public CheckReporter(CheckConfig config, PrefStore prefs) {
        this.config = config;
        this.prefs = prefs;
    }

    /** The X.509 certificate of {@code signature}, or a {@link ResultFailure}. */
    public static Serializable signatureResult(Signature signature) {
        try {
            return CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
        } catch (Throwable t) {
            return new ResultFailure(t);
        }
    }

    public static String errorMessage(Throwable throwable) {
        return throwable.toString();
    }

    public void addCertificate(String label, X509Certificate certificate) {
        addEvent(label, certificate.getSubjectX500Principal().getName());
    }

    public boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
                || Build.PRODUCT.contains("sdk");
    }

    public boolean isRooted(Context context) {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Whether the signers' fingerprints are known: all of them when {@code requireAll}, else any (a signing
     * history holds the older keys too). Each unknown one is recorded under {@code label}; no signers at all
     * under {@code label} with {@code detail}.
     */
    public boolean checkSigners(List signers, String label, boolean requireAll, String detail) {
        if (signers.isEmpty()) {
            addEvent(label, detail);
            return false;
        }
        List<String> known = Arrays.asList(config.knownSignatures);
        int trusted = 0;
        for (Object signer : signers) {
            Object fingerprint = CertUtils.fingerprintOf((Signature) signer);
            if (known.contains(fingerprint)) {
                trusted++;
            } else {
                Throwable error = ResultUtils.errorOf(fingerprint);
                addEvent(label, error != null ? errorMessage(error) : (String) fingerprint);
            }
        }
        return requireAll ? trusted == signers.size() : trusted > 0;
    }
}
