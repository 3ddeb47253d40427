/*
 * Mutable holder for pitch, roll and yaw, each a float.
 */
package unnamed

class Attitude2(var pitch: Float, var roll: Float, var yaw: Float)
