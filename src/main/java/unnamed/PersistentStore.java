/*
 * Stores strings by key in one private SharedPreferences file named by the caller; get returns
 * null for a missing key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values by key, kept in the app's SharedPreferences.
 */
public final class PersistentStore {
    public final SharedPreferences preferences;

    public PersistentStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }

    public void put(String key, String value) {
        // apply saves to disk in the background, so a get right after sees the value in memory
        // while the write may still be pending.
        preferences.edit().putString(key, value).apply();
    }
}
