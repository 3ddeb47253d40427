/*
 * Holds an aircraft name and its low, normal and sport speeds.
 */
package unnamed

class AircraftSpeedProfile(
    val aircraftName: String,
    val lowSpeed: Double,
    val normalSpeed: Double,
    val sportSpeed: Double
)
