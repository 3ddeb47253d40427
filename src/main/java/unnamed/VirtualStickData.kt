/*
 * One virtual-stick command: pitch, roll, yaw and vertical throttle, in the units of the flight
 * controller's current control modes.
 */
package unnamed

class VirtualStickData(val pitch: Float, val roll: Float, val yaw: Float, val verticalThrottle: Float)
