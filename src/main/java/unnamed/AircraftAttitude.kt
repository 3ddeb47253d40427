/*
 * The aircraft's attitude in degrees.
 */
package unnamed

class AircraftAttitude(val pitch: Double, val roll: Double, val yaw: Double)
