/*
 * States of the IMU orientation calibration.
 */
package com.example.base.dataModel

enum class RainbowOrientationCalibrationState {
    UNKNOWN,
    CALIBRATING,
    COMPLETED
}
