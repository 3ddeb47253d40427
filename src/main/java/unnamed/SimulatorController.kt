/*
 * Drives the DJI flight simulator: it reaches the simulator through the flight controller from
 * FlightControllerBridge, starts it at a chosen coordinate and stops it, and reports every outcome
 * to an optional ResultCallback3. When no simulator is reachable, getSimulatorOrReport sends a
 * fixed ErrorInfo through the callback, and the start or stop call is skipped. Otherwise the SDK's
 * completion DJIError is converted by DjiErrorMapper and forwarded. A null callback is tolerated
 * everywhere.
 */
package unnamed

import android.location.Location
import dji.common.error.DJIError
import dji.common.flightcontroller.simulator.InitializationData
import dji.common.model.LocationCoordinate2D
import dji.common.util.LocationUtils
import dji.sdk.flightcontroller.Simulator

object SimulatorController {

    /**
     * Null when FlightControllerBridge has no flight controller.
     */
    fun getSimulator(): Simulator? {
        val controller = FlightControllerBridge.getFlightController() ?: return null
        return controller.simulator
    }

    fun getSimulatorOrReport(onError: (ErrorInfo) -> Unit): Simulator? {
        val simulator = getSimulator()
        if (simulator == null) {
            onError(simulatorNullError())
        }
        return simulator
    }

    /**
     * False when no simulator is reachable, not only when one is stopped.
     */
    fun isSimulatorRunning(): Boolean {
        return getSimulator()?.isSimulatorActive ?: false
    }

    /**
     * Only NaN counts as invalid, so an out-of-range value such as latitude 200 passes.
     */
    fun isInvalidCoordinate(coord: LatLng2): Boolean {
        return coord.latitude.isNaN() || coord.longitude.isNaN()
    }

    fun isInvalidLocation(location: Location): Boolean =
        isInvalidCoordinate(LatLng2(location.latitude, location.longitude))

    fun simulatorNullError(): ErrorInfo {
        return ErrorInfo("0", "Simulator is null")
    }

    private fun forwardResult(callback: ResultCallback3?, errorInfo: ErrorInfo) {
        callback?.onResult(errorInfo)
    }

    private fun forwardError(callback: ResultCallback3?, e: DJIError?) {
        callback?.onResult(DjiErrorConverter.toRainbowError(e))
    }

    fun startSimulator(location: LatLng2?, resultCallback: ResultCallback3?) {
        val lastBestLocation = LocationUtils.getLastBestLocation()
        // The start point is chosen in this order: the caller's coordinate if it is given and not
        // NaN, then the last best location from LocationUtils, then a fixed fallback coordinate.
        val loc = when {
            location != null && !isInvalidCoordinate(location) -> {
                LocationCoordinate2D(location.latitude, location.longitude)
            }
            lastBestLocation != null && !isInvalidLocation(lastBestLocation) -> {
                LocationCoordinate2D(lastBestLocation.latitude, lastBestLocation.longitude)
            }
            else -> {
                LocationCoordinate2D(22.2819, 113.514211)
            }
        }
        // On a null simulator the error reaches the callback and simulator stays null, so the
        // start call below never runs.
        val simulator = getSimulatorOrReport { result: ErrorInfo ->
            forwardResult(resultCallback, result)
        }
        simulator?.start(
            InitializationData.createInstance(loc, 10, 10)
        ) { result: DJIError? ->
            forwardError(resultCallback, result)
        }
    }

    private fun forwardStopResult(callback: ResultCallback3?, errorInfo: ErrorInfo) {
        callback?.onResult(errorInfo)
    }

    private fun forwardStopError(callback: ResultCallback3?, e: DJIError?) {
        callback?.onResult(DjiErrorConverter.toRainbowError(e))
    }

    fun stopSimulator(resultCallback: ResultCallback3?) {
        val simulator = getSimulatorOrReport { result: ErrorInfo ->
            forwardStopResult(resultCallback, result)
        }
        simulator?.stop { result: DJIError? ->
            forwardStopError(resultCallback, result)
        }
    }
}
