/*
 * Aircraft orientations of the IMU calibration, in the order of the SDK's CalibrationOrientation.
 */
package com.example.base.dataModel

enum class RainbowCalibrationOrientation {
    UNKNOWN,
    NOSE_DOWN,
    TAIL_DOWN,
    RIGHT_DOWN,
    LEFT_DOWN,
    BOTTOM_DOWN,
    TOP_DOWN
}
