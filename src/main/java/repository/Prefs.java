/*
 * Gives static access to one private SharedPreferences file named settings. init must run before
 * any getter or setter, because each of them reads the static field that init sets. Writes use
 * apply, which updates memory at once and saves to disk in the background, so a read right after a
 * put sees the new value.
 */
package repository;

import android.content.Context;
import android.content.SharedPreferences;

// The app's settings
public final class Prefs {

    public static final String DOWNLOAD_ID = "download_id";

    private static SharedPreferences prefs;

    private Prefs() {
    }

    public static void init(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public static void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
