/*
 * The flight controller's state at one moment, in the app's types: position, home, velocity,
 * attitude, GPS, wind, flight mode and smart return-to-home.
 */
package unnamed

import com.example.base.dataModel.RainbowFlightMode
import com.example.base.dataModel.RainbowFlightWindWarning
import com.example.base.dataModel.RainbowGPSSignalLevel
import com.example.base.dataModel.RainbowSmartRTHState

class FlightStateSnapshot(
    val aircraftLocation: LatLngAlt,
    val homeLocation: LatLng2,
    val velocityX: Float,
    val velocityY: Float,
    val velocityZ: Float,
    val isFlying: Boolean,
    val flightTimeInSeconds: Int,
    val goHomeHeight: Int,
    val attitude: AircraftAttitude,
    val gpsSignalLevel: RainbowGPSSignalLevel,
    val flightWindWarning: RainbowFlightWindWarning,
    val isGoingHome: Boolean,
    val ultrasonicHeightInMeters: Float,
    val satelliteCount: Int,
    val flightMode: RainbowFlightMode,
    val aircraftHeadDirection: Int,
    val flightModeString: String?,
    val smartRthState: RainbowSmartRTHState,
    val smartRthCountdown: Int
)
