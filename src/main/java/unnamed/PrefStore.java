package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The library's settings and flags, kept in the app's SharedPreferences.
 */
public final class PrefStore {
    public static final String NAME = "unnamed.settings";
    public final SharedPreferences preferences;
    public final SettingsData data;
    public final SettingsCache cache;

    /** {@code defaults} is the mask of the arguments left at their defaults. */
    public PrefStore(Context context, int defaults) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        String identifier = preferences.getString("identifier", null);
        if (identifier == null) {
            identifier = UUID.randomUUID().toString();
            preferences.edit().putString("identifier", identifier).apply();
        }
        data = new SettingsData(this, identifier, new SettingsData.Issuer(preferences.getString("issuer", null)));
        cache = new SettingsCache(preferences);
    }

    public void put(ConfigKey key, boolean value) {
        preferences.edit().putBoolean(key.name(), value).apply();
    }
}
