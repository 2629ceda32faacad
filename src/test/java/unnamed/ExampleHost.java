/*
 * Signs the Robolectric app's package with a small test certificate, builds a SessionRequest
 * naming that package and the certificate's fingerprint, and starts a SessionHost in ASYNC mode.
 * It then waits on the scope's RootJob before reading the shared SessionState: each check's result
 * with its events, then the installed-apps scan's package and app-ops reports.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Example host app (run it with the README's command): starts a session and prints what each check found,
 * then the packages and app ops that the installed-apps scan reported.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    @Test
    public void startSessionAndPrintChecks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's signing certificate, as a device would hold it
        Signature certificate = new Signature(new byte[]{0x30, 0x03, 0x02, 0x01, 0x07});
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Both the signatures array and SigningInfo are set, so either field yields the same
        // certificate.
        info.signatures = new Signature[]{certificate};
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(info.signatures);
        SessionRequest request = new SessionRequest("https://localhost/api", new String[]{app.getPackageName()},
                new String[]{(String) CertUtils.fingerprintOf(certificate)});
        SessionHost host = new SessionHost(app, request, SessionMode.ASYNC);
        // join also waits for tasks launched while it runs, so the results below are complete; a
        // failed task's exception is rethrown here.
        host.scope.job.join();
        // Results are read from the process-wide instance, where record stores them.
        SessionState state = SessionState.instance;
        for (Map.Entry<String, Object> entry : state.results.entrySet()) {
            System.out.println("check " + entry.getKey() + ": " + entry.getValue() + " events " + state.events.get(entry.getKey()));
        }
        for (InstalledAppsResult report : state.scan.packageReports) {
            for (PackageMatch match : report.matches) {
                System.out.println("reported package " + match.packageInfo.packageName + " installer " + match.installerPackageName);
            }
        }
        for (AppOpsResult report : state.scan.appOpsReports) {
            System.out.println("app ops " + report.findings);
        }
    }
}
