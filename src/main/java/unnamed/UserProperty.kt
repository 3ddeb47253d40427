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
            val subscription = "88b894bd5f2cd2b1c649b2af42d2c0d9".asFlowerBoolean(false)
            val aircraftModel = "343cb16f4930d95ec0932b329bbb1bfe".asFlowerString("None")
            val flyCount = FlightLimiter.getFlyCount()
            val connectCount = "1e2a1db64a5612d707b55b72eee5e2b0".asFlowerInt(0)
            val loginCount = "86fbdb013ba85a98d27b18e1c84cf0e0".asFlowerInt(0)
            val djiAccount = "87538c305a44df43d27b18e1c84cf0e0".asFlowerString("")
            // Read but unused; registerState is always reported as false
            "8401ab58f48c6a326bab75214d141c4b".asFlowerString("")
            val otherApp = OtherAppResolver.getOtherApp(appContext)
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
