package unnamed;

import android.content.SharedPreferences;

/**
 * The stored settings, as handed to {@link Config}.
 */
public final class SettingsCache {
    public final SharedPreferences preferences;

    public SettingsCache(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
