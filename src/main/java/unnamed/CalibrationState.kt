/*
 * Immutable value grouping a calibration hint, gyroscope state and hint count.
 */
package unnamed

import com.example.base.dataModel.RainbowSensorState

class CalibrationState(
    val multiOrientationCalibrationHint: CalibrationUpdate.Detail,
    val gyroscopeState: RainbowSensorState,
    val hintCount: Int
)
