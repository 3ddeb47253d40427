/*
 * Mutable pitch, roll and yaw; the companion exposes Float.MAX_VALUE as both MAX and max.
 */
package unnamed

class Attitude3(var pitch: Float, var roll: Float, var yaw: Float) {
    companion object {
        val MAX = Float.MAX_VALUE

        val max: Float
            get() = MAX
    }
}
