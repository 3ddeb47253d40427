/*
 * Holds one mutable snapshot of aircraft state, including position, home point, attitude, signal,
 * battery, flight mode and return-to-home status, as plain var properties with no logic.
 */
package unnamed

import com.example.base.dataModel.RainbowFlightMode
import com.example.base.dataModel.RainbowFlightWindWarning
import com.example.base.dataModel.RainbowGPSSignalLevel
import com.example.base.dataModel.RainbowSmartRTHState

/**
 * Every field is required and none is checked, so ranges such as batteryPercent are whatever the
 * producer supplies.
 */
class FlightTelemetry(
    var aircraftLocation: LatLngAlt,
    var homeLocation: LatLng2,
    var altitude: Float,
    var pitch: Float,
    var roll: Float,
    var isAirborne: Boolean,
    var satelliteCount: Int,
    var batteryPercent: Int,
    var attitude: AircraftAttitude,
    var gpsSignalLevel: RainbowGPSSignalLevel,
    var flightWindWarning: RainbowFlightWindWarning,
    var isHomePointRecorded: Boolean,
    var speed: Float,
    var rthCountdown: Int,
    var flightMode: RainbowFlightMode,
    var gimbalState: Int,
    var statusText: String?,
    var smartRTHState: RainbowSmartRTHState,
    var timestamp: Int
)
