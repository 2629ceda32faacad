/*
 * Reports whether this process holds a permission by comparing the raw check result with
 * PackageManager.PERMISSION_GRANTED.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils extends StringDecoder {
    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return PermissionChecks.checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
