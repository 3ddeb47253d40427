/*
 * App preferences written by Analytics2: saveBoolean keeps the flag in the settings store.
 */
package unnamed

object AppPreferences {
    fun saveBoolean(key: String, value: Boolean) {
        SettingsStore.putBoolean(key, value)
    }
}
