/*
 * Holds the gimbal mode (unset until assigned), the given attitude, and a rotation speed starting
 * at 1.0.
 */
package unnamed

import com.example.base.dataModel.RainbowGimbalMode

class GimbalState2(attitude: Attitude3) : TimelineAction() {
    var gimbalMode: RainbowGimbalMode? = null
    var attitude: Attitude3
    var rotationSpeed: Double

    init {
        this.attitude = attitude
        rotationSpeed = 1.0
    }
}
