/*
 * Thin wrapper around the FlightHubManager singleton that toggles flight data upload and does
 * nothing when no instance is returned.
 */
package unnamed

import dji.sdk.flighthub.FlightHubManager

object FlightHubUploadHelper {

    fun getFlightHubManager() : FlightHubManager? {
        return FlightHubManager.getInstance()
    }

    fun setFlightDataUploadEnabled(enabled: Boolean) {
        getFlightHubManager()?.setUploadFlightDataEnabled(enabled)
    }
}
