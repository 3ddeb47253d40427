/*
 * The gimbal's state in the app's types: its attitude in degrees (null when the SDK gave none)
 * and its mode.
 */
package unnamed

import com.example.base.dataModel.RainbowGimbalMode

class GimbalStateInfo(
    val attitude: Attitude2?,
    val mode: RainbowGimbalMode,
    yawRelativeToAircraftHeading: Float,
    rollFineTuneInDegrees: Float,
    pitchFineTuneInDegrees: Float,
    yawFineTuneInDegrees: Float
)
