/*
 * Reaches the compass through FlightControllerBridge and turns its absence into an ErrorInfo with
 * code "0". getCompassOrReport sends that error to the callback and returns null, so the apply
 * block in startCompassCalibration runs only when a compass exists. hasCompassError treats a
 * missing compass as having no error.
 */
package unnamed

import dji.sdk.flightcontroller.Compass

object CompassHelper {
    fun getCompass(): Compass? {
        return FlightControllerBridge.getFlightController()?.getCompass()
    }

    fun getCompassOrReport(callback: (ErrorInfo) -> Unit): Compass? {
        val compass = getCompass()
        if (compass == null) {
            callback(createNullCompassError())
        }
        return compass
    }

    fun createNullCompassError(): ErrorInfo {
        return ErrorInfo("0", "Compass is null")
    }

    fun hasCompassError(): Boolean {
        return getCompass()?.hasError() ?: false
    }

    fun startCompassCalibration(callback: ResultCallback3?) {
        getCompassOrReport { error ->
            callback?.onResult(error)
        }?.apply {
            startCalibration { djiError ->
                callback?.onResult(DjiErrorConverter.toRainbowError(djiError))
            }
        }
    }
}
