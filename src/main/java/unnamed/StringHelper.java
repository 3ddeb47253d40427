/*
 * Flag and number settings kept under their keys in SettingsStore, so values written here are read
 * back there and the other way round.
 */
package unnamed;

public class StringHelper {
    public static boolean getBoolean(String key, boolean defaultValue) {
        return SettingsStore.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        SettingsStore.putBoolean(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return SettingsStore.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        SettingsStore.putInt(key, value);
    }

    public static void putString(String key, String value) {
        SettingsStore.putString(key, value);
    }
}
