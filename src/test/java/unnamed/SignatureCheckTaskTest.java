/*
 * Tests SignatureCheckTask on the app's own package, signed with a fixed certificate. Setup
 * computes the expected fingerprint as lowercase hex SHA-256 of the certificate bytes and opens a
 * PrefStore. Each test builds a CheckReporter from a CheckConfig that lists allowed package names
 * and fingerprints, then runs the task. It inspects the CheckResult, the SIGNATURE_MISMATCH
 * preference and the reporter's events.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class SignatureCheckTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final byte[] certificate = {0x30, 0x03, 0x02, 0x01, 0x07};
    private PrefStore prefs;
    private String fingerprint;

    @Before
    public void signApp() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(certificate)};
        StringBuilder hex = new StringBuilder();
        for (byte value : MessageDigest.getInstance("SHA-256").digest(certificate)) {
            // For a Byte argument, %02x prints the unsigned value as two lowercase digits, so
            // (byte) 0xAB becomes "ab", not a sign-extended string.
            hex.append(String.format("%02x", value));
        }
        fingerprint = hex.toString();
        prefs = new PrefStore(app, 27);
    }

    private CheckResult check(CheckReporter reporter) {
        // The third argument is 0 here; the last test passes 1 and gets null instead of a result.
        return (CheckResult) new SignatureCheckTask(reporter, app, 0).runCheck();
    }

    private boolean mismatch() {
        // The default of false means an absent key counts as no mismatch recorded.
        return prefs.preferences.getBoolean(ConfigKey.SIGNATURE_MISMATCH.name(), false);
    }

    @Test
    public void knownPackageAndCertificatePass() {
        CheckReporter reporter = new CheckReporter(
                new CheckConfig(null, null, new String[]{app.getPackageName()}, new String[]{fingerprint}), prefs);
        CheckResult result = check(reporter);
        // With both package name and fingerprint allowed, both parts of the result are true.
        assertTrue(result.first());
        assertTrue(result.second());
        assertFalse(mismatch());
        // Marking the app debuggable then turns only the second part false, using the same
        // reporter.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(check(reporter).second());
    }

    @Test
    public void wrongPackageNameIsReported() {
        CheckReporter reporter = new CheckReporter(
                new CheckConfig(null, null, new String[]{"other.app"}, new String[]{fingerprint}), prefs);
        // A wrong package name fails the check but leaves the certificate mismatch flag unset. The
        // event records the actual package name after ": ".
        assertFalse(check(reporter).first());
        assertFalse(mismatch());
        assertTrue(reporter.events.contains(": " + app.getPackageName()));
    }

    @Test
    public void unknownCertificateSetsMismatch() {
        CheckReporter reporter = new CheckReporter(
                new CheckConfig(null, null, new String[]{app.getPackageName()}, new String[]{"0"}), prefs);
        assertFalse(check(reporter).first());
        assertTrue(mismatch());
        assertTrue(reporter.events.contains(": " + fingerprint));
    }

    @Test
    public void integrityClueIsNullWithTheStandIn() {
        CheckReporter reporter = new CheckReporter(new CheckConfig(null, null, new String[0], new String[0]), prefs);
        // With mode 1 the task returns null and records no event, even though the allowed lists
        // are empty.
        assertNull(new SignatureCheckTask(reporter, app, 1).runCheck());
        assertTrue(reporter.events.isEmpty());
    }
}
