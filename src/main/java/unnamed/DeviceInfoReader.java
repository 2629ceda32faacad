/*
 * Builds a DeviceInfo from the platform's Build constants, which stay fixed for the process.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public final class DeviceInfoReader {
    private DeviceInfoReader() {
    }

    public static DeviceInfo read(Context context) {
        return new DeviceInfo(Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT);
    }
}
