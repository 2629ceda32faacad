package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;

/**
 * Finds the installed apps that are allowed to draw over other apps, an app op that overlay attacks need.
 */
public final class AppOpsScanner {
    public final Context context;
    public final AppOpsManager appOpsManager;

    public AppOpsScanner(Context context, AppOpsManager appOpsManager) {
        this.context = context;
        this.appOpsManager = appOpsManager;
    }

    /** Each finding is {@code package:op}. */
    public ArrayList collect() {
        ArrayList<String> found = new ArrayList<>();
        if (appOpsManager == null) {
            return found;
        }
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            if (app != null && appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, app.uid,
                    info.packageName) == AppOpsManager.MODE_ALLOWED) {
                found.add(info.packageName + ":" + AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW);
            }
        }
        return found;
    }
}
