/*
 * Immutable value grouping a calibration hint, gyroscope state and hint count.
 */
package unnamed

import com.example.base.dataModel.RainbowSensorState

class CalibrationState(
    val multiOrientationCalibrationHint: MultiOrientationCalibrationHint,
    val gyroscopeState: RainbowSensorState,
    val hintCount: Int
)
