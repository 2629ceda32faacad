package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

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
        CacheHolder.exclusionStore = null;
        CacheHolder.init(app);
        CacheHolder.exclusionStore.put(app.getPackageName(), "");
        install("app.untrusted", "store.other");
        install("app.trusted", "store.trusted");
    }

    private void install(String name, String installer) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.lastUpdateTime = 1000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(pm).installPackage(info);
        shadowOf(pm).setInstallSourceInfo(name, installer, installer);
    }

    private List<String> scan(PolicyConfig policy) {
        ScanSettings settings = new ScanSettings(new ProfileHolder(policy), false, null);
        ArrayList<PackageMatch> results = new ArrayList<>();
        new InstalledAppScanner(settings, pm, results, app).runCheck();
        List<String> names = new ArrayList<>();
        for (PackageMatch match : results) {
            names.add(match.packageInfo.packageName);
        }
        return names;
    }

    private static PolicyConfig policy(Set names, ScanMode mode) {
        return new PolicyConfig(null, names, new PolicyRule(PolicyMode.DEFAULT, Set.of("store.trusted")), null, null, mode);
    }

    @Test
    public void untrustedInstallerIsReportedAndTrustedOneIsNot() {
        assertEquals(List.of("app.untrusted"), scan(policy(null, ScanMode.ALL)));
    }

    @Test
    public void namedPackageIsReportedUnderMatched() {
        assertEquals(List.of("app.trusted"), scan(policy(Set.of("app.trusted"), ScanMode.MATCHED)));
    }

    @Test
    public void onlyUnreportedUpdateTimesAreStoredSoTheSecondScanSkipsThem() {
        scan(policy(null, ScanMode.ALL));
        assertNull(CacheHolder.timestampStore.get("app.untrusted"));
        assertEquals("1000", CacheHolder.timestampStore.get("app.trusted"));
        assertEquals(List.of(), scan(policy(Set.of("app.trusted"), ScanMode.MATCHED)));
    }

    @Test
    public void excludedPackageIsSkipped() {
        CacheHolder.exclusionStore.put("app.untrusted", "");
        assertEquals(List.of(), scan(policy(null, ScanMode.ALL)));
    }
}
