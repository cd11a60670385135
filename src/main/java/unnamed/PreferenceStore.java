/*
 * Saves one string or long per call with commit, which writes synchronously. Each write holds the
 * preferences object's lock, so writes made through these methods never overlap.
 */
package unnamed;

import android.content.SharedPreferences;

import f0.android.Device;

/**
 * Writes single values to the app's preferences.
 */
public final class PreferenceStore {
    public static void putString(String key, String value) {
        SharedPreferences preferences = Device.preferences;
        synchronized (preferences) {
            preferences.edit().putString(key, value).commit();
        }
    }

    public static void putLong(String key, long value) {
        SharedPreferences preferences = Device.preferences;
        synchronized (preferences) {
            preferences.edit().putLong(key, value).commit();
        }
    }
}
