/*
 * Logs in-app purchase events to Analytics with one parameter each. trackSuccess also saves the
 * subscription preference as true, while trackStart only logs.
 */
package unnamed

import mobi.selrorex.drone.event.base.EventMap

class Analytics2 {
    companion object {
        fun trackSuccess(where: String) {
            val eventMap = EventMap()
                .addParameter("where", where)
            Analytics.logEvent("InAppBuySuccess", eventMap)
            AppPreferences.saveBoolean("subscription", true)
        }

        fun trackStart(start: String) {
            val eventMap = EventMap()
                .addParameter("start", start)
            Analytics.logEvent("InAppBuy", eventMap)
        }
    }
}
