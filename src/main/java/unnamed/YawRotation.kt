/*
 * Holds a yaw angle and whether it is absolute or relative.
 */
package unnamed

class YawRotation constructor(val yawAngle: Float, val isAbsolute: Boolean) : TimelineAction()
