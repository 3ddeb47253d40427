/*
 * Writes the settings store out at once after a setting the aircraft has just accepted (the
 * remote controller's stick mapping), so that a restart reads the new value.
 */
package unnamed;

public class SettingsSync {
    public static final SettingsSync instance = new SettingsSync();

    public void apply() {
        SettingsStore.getPreferences(AppContext.getContext()).edit().commit();
    }
}
