/*
 * Snapshot of user attributes for reporting. loadFromPreferences assembles it from stored values
 * read under fixed opaque keys with defaults, plus the fly count from FlightLimiter and the
 * other-app value from OtherAppResolver.
 */
package unnamed

import mobi.selrorex.drone.util.FlightLimiter

data class UserProperty(
    val isSubscription: Boolean,
    val aircraftModel: String,
    val flyCount: Int,
    val connectCount: Int,
    val registerState: Boolean,
    val loginCount: Int,
    val otherApp: String,
    val DJIAccount: String,
) {
    companion object {
        fun loadFromPreferences(): UserProperty {
            // Defaults apply when a key is absent: false for the subscription, "None" for the
            // model, 0 for both counts and an empty account.
            val subscription = SettingsStore.getBoolean("88b894bd5f2cd2b1c649b2af42d2c0d9", false)
            val aircraftModel = SettingsStore.getString("343cb16f4930d95ec0932b329bbb1bfe", "None")
            val flyCount = FlightLimiter.getFlyCount()
            val connectCount = SettingsStore.getInt("1e2a1db64a5612d707b55b72eee5e2b0", 0)
            val loginCount = SettingsStore.getInt("86fbdb013ba85a98d27b18e1c84cf0e0", 0)
            val djiAccount = SettingsStore.getString("87538c305a44df43d27b18e1c84cf0e0", "")
            // Read but unused; registerState is always reported as false
            SettingsStore.getString("8401ab58f48c6a326bab75214d141c4b", "")
            val otherApp = OtherAppResolver.getOtherApp(AppContext.getContext())
            return UserProperty(
                subscription,
                aircraftModel!!,
                flyCount,
                connectCount,
                false,
                loginCount,
                otherApp,
                djiAccount!!
            )
        }
    }
}
