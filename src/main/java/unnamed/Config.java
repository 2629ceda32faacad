/*
 * Holds the session's settings, cache, IDs, app details and device details, plus a shared slot for
 * the process-wide instance.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * The session's configuration, made once a process.
 */
public final class Config {
    /**
     * Volatile, so once one thread stores the instance, every other thread reads that reference.
     */
    public static volatile Config instance;
    public final String settingsId;
    public final SettingsCache cache;
    public final String sessionId;
    public final AppInfo appInfo;
    public final String endpoint;
    public final DeviceInfo deviceInfo;

    public Config(String settingsId, SettingsCache cache, String sessionId, AppInfo appInfo, String endpoint,
                  DeviceInfo deviceInfo) {
        this.settingsId = settingsId;
        this.cache = cache;
        this.sessionId = sessionId;
        this.appInfo = appInfo;
        this.endpoint = endpoint;
        this.deviceInfo = deviceInfo;
    }

    /** The device's Android ID. */
    public static String readIdentifier(Context context) {
        // Goes through the content resolver and yields null when the setting is absent.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
