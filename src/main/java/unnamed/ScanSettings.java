package unnamed;

import android.app.AppOpsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What {@link InstalledAppScanner} scans with, and the reports that it adds.
 */
public final class ScanSettings extends StringDecoder {
    /** Fingerprints of known certificates; their values are hidden, none listed. */
    public final ProfileHolder profile;
    public final boolean appOpsEnabled;
    public final AppOpsManager appOpsManager;
    public final List<InstalledAppsResult> packageReports = new CopyOnWriteArrayList<>();
    public final List<AppOpsResult> appOpsReports = new CopyOnWriteArrayList<>();

    public ScanSettings(ProfileHolder profile, boolean appOpsEnabled, AppOpsManager appOpsManager) {
        this.profile = profile;
        this.appOpsEnabled = appOpsEnabled;
        this.appOpsManager = appOpsManager;
    }

    public static boolean isSystemApp(PackageInfo info) {
        return info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean isUpdatedSystemApp(PackageInfo info) {
        return info.applicationInfo != null
                && (info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /** Whether {@code installer} is one of the rule's trusted installers (none when it names none). */
    public static boolean isTrustedInstaller(String installer, PolicyRule rule) {
        return installer != null && rule.trustedInstallers != null && rule.trustedInstallers.contains(installer);
    }
}
