/*
 * The user properties sent with analytics events: kept here by name and logged through Analytics.
 */
package unnamed

object AnalyticsHelper {
    private val properties = LinkedHashMap<String, Any?>()

    fun setUserProperty(property: UserProperty) {
        properties["isSubscription"] = property.isSubscription
        properties["aircraftModel"] = property.aircraftModel
        properties["flyCount"] = property.flyCount
        properties["connectCount"] = property.connectCount
        properties["registerState"] = property.registerState
        properties["loginCount"] = property.loginCount
        properties["otherApp"] = property.otherApp
        properties["DJIAccount"] = property.DJIAccount
        Analytics.logEvent("User property", HashMap(properties))
    }

    fun setUserProperty(name: String, value: Int) {
        setProperty(name, value)
    }

    fun setIntProperty(name: String, value: Int) {
        setProperty(name, value)
    }

    fun setBooleanProperty(name: String, value: Boolean) {
        setProperty(name, value)
    }

    fun logEvent(event: String, value: Int) {
        Analytics.logEvent(event, mapOf("value" to value))
    }

    private fun setProperty(name: String, value: Any) {
        properties[name] = value
        Analytics.logEvent("User property", mapOf(name to value))
    }
}
