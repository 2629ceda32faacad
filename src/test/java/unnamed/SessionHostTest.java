/*
 * Runs a full SessionHost session in sync and async mode. Before each test, the SessionState and
 * Config singletons and the exclusion store are cleared. The app's own package then gets a known
 * certificate, and a sideloaded and a system package are installed. startAndCheck sends the app's
 * package name and fingerprint, waits for the host's job, and checks three things: all 13 result
 * slots hold null or a CheckResult, the signature check passed, and only the non-system package is
 * reported.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionHostTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Signature certificate = new Signature(new byte[]{0x30, 0x03, 0x02, 0x01, 0x07});

    @Before
    public void resetSingletons() {
        SessionState.instance = null;
        Config.instance = null;
        CacheHolder.exclusionStore = null;
        // The app's own package info is changed in place, so the signature check finds this
        // certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{certificate};
        install("app.sideloaded", 0);
        // The system flag is what separates the two packages: the test expects app.sideloaded
        // reported and app.system not.
        install("app.system", ApplicationInfo.FLAG_SYSTEM);
    }

    private void install(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void startAndCheck(SessionMode mode) throws Exception {
        // The request lists the app's real package name and certificate fingerprint, so the
        // "signature" result is expected to pass.
        SessionRequest request = new SessionRequest("https://localhost/api", new String[]{app.getPackageName()},
                new String[]{(String) CertUtils.fingerprintOf(certificate)});
        SessionHost host = new SessionHost(app, request, mode);
        // Joining the host's job waits until the session has finished, so the results are complete
        // before any assertion, in either mode.
        host.scope.job.join();
        assertTrue(host.manager != null);
        SessionState state = SessionState.instance;
        assertEquals(13, state.results.size());
        for (Object result : state.results.values()) {
            // The message is the result's text, so a failure shows which value had an unexpected
            // type.
            assertTrue(String.valueOf(result), result == null || result instanceof CheckResult);
        }
        assertTrue(((CheckResult) state.results.get("signature")).first());
        List<String> reported = new ArrayList<>();
        // Matches are grouped per InstalledAppsResult and are flattened into one list of names.
        for (InstalledAppsResult report : state.scan.packageReports) {
            for (PackageMatch match : report.matches) {
                reported.add(match.packageInfo.packageName);
            }
        }
        assertTrue(reported.toString(), reported.contains("app.sideloaded"));
        assertFalse(reported.contains("app.system"));
    }

    @Test
    public void syncSessionRunsEveryCheck() throws Exception {
        startAndCheck(SessionMode.SYNC);
    }

    @Test
    public void asyncSessionRunsEveryCheck() throws Exception {
        startAndCheck(SessionMode.ASYNC);
    }
}
