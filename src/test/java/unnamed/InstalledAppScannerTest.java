/*
 * Tests InstalledAppScanner against packages installed into Robolectric's shadow package manager,
 * each recorded with an installer. Each test builds a PolicyConfig from allowed fingerprints,
 * allowed package names, a rule trusting only "store.trusted" and a scan mode. It then runs
 * runCheck and compares the names of the reported packages. The static CacheHolder stores are
 * rebuilt before every test, so exclusions and stored update times carry over only between scans
 * within one test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppScannerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PackageManager pm = app.getPackageManager();

    @Before
    public void install() {
        // The static store is cleared before init so that init builds it anew and exclusions put
        // by an earlier test do not leak into this one.
        CacheHolder.exclusionStore = null;
        CacheHolder.init(app);
        // The test application itself is excluded, so the expected lists hold only the packages
        // installed below.
        CacheHolder.exclusionStore.put(app.getPackageName(), "");
        install("app.untrusted", "store.other");
        install("app.trusted", "store.trusted");
    }

    private PackageInfo install(String name, String installer) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        // Every package gets update time 1000, which the timestamp test expects to find stored as
        // the string "1000".
        info.lastUpdateTime = 1000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(pm).installPackage(info);
        // The same installer is set as both initiating and installing package, so only that one
        // name decides whether the source is trusted.
        shadowOf(pm).setInstallSourceInfo(name, installer, installer);
        return info;
    }

    private List<String> scan(PolicyConfig policy) {
        ScanSettings settings = new ScanSettings(new ProfileHolder(policy), false, null);
        ArrayList<PackageMatch> results = new ArrayList<>();
        // The scanner appends its matches to results in order, and the names are read back in that
        // order.
        new InstalledAppScanner(settings, pm, results, app).runCheck();
        List<String> names = new ArrayList<>();
        for (PackageMatch match : results) {
            names.add(match.packageInfo.packageName);
        }
        return names;
    }

    private static PolicyConfig policy(Set names, ScanMode mode) {
        // A null names set leaves no package named for MATCHED mode, and trust comes only from
        // "store.trusted".
        return new PolicyConfig(null, names, new PolicyRule(PolicyMode.DEFAULT, Set.of("store.trusted")), null, null, mode);
    }

    @Test
    public void untrustedInstallerIsReportedAndTrustedOneIsNot() {
        assertEquals(List.of("app.untrusted"), scan(policy(null, ScanMode.ALL)));
    }

    @Test
    public void namedPackageIsReportedUnderMatched() {
        // Under MATCHED, the named package is reported even though its installer is trusted, and
        // app.untrusted is not.
        assertEquals(List.of("app.trusted"), scan(policy(Set.of("app.trusted"), ScanMode.MATCHED)));
    }

    @Test
    public void packageSignedWithAnAllowedCertificateIsReportedUnderMatched() {
        byte[] certificate = {0x30, 0x03, 0x02, 0x01, 0x07};
        PackageInfo signed = install("app.signed", "store.other");
        signed.signatures = new Signature[]{new Signature(certificate)};
        // The package is installed again so that the package manager holds the copy that now
        // carries the signature.
        shadowOf(pm).installPackage(signed);
        Set fingerprints = Set.of(CertUtils.fingerprintOf(new Signature(certificate)));
        PolicyConfig policy = new PolicyConfig(fingerprints, null, new PolicyRule(PolicyMode.DEFAULT, null), null, null,
                ScanMode.MATCHED);
        assertEquals(List.of("app.signed"), scan(policy));
    }

    @Test
    public void failedPackageListingIsNotReportedAsClean() {
        PackageManager failing = mock(PackageManager.class);
        when(failing.getInstalledPackages(anyInt())).thenThrow(new RuntimeException("Transaction too large"));
        ScanSettings settings = new ScanSettings(new ProfileHolder(policy(null, ScanMode.ALL)), false, null);
        // A throwing getInstalledPackages must make the first part of the result false, not pass
        // with an empty list.
        assertFalse(((CheckResult) new InstalledAppScanner(settings, failing, new ArrayList<>(), app).runCheck()).first());
    }

    @Test
    public void onlyUnreportedUpdateTimesAreStoredSoTheSecondScanSkipsThem() {
        scan(policy(null, ScanMode.ALL));
        // The reported package gets no stored time, while the unreported one keeps its update
        // time. The second scan names app.trusted, but its stored time equals its current one, so
        // nothing is reported.
        assertNull(CacheHolder.timestampStore.get("app.untrusted"));
        assertEquals("1000", CacheHolder.timestampStore.get("app.trusted"));
        assertEquals(List.of(), scan(policy(Set.of("app.trusted"), ScanMode.MATCHED)));
    }

    @Test
    public void excludedPackageIsSkipped() {
        // With the only untrusted package excluded, a full scan reports nothing.
        CacheHolder.exclusionStore.put("app.untrusted", "");
        assertEquals(List.of(), scan(policy(null, ScanMode.ALL)));
    }
}
