/*
 * States of an IMU sensor (gyroscope, accelerometer).
 */
package com.example.base.dataModel

enum class RainbowSensorState {
    UNKNOWN,
    DISCONNECTED,
    CALIBRATING,
    CALIBRATION_FAILED,
    DATA_EXCEPTION,
    WARMING_UP,
    IN_MOTION,
    NORMAL_BIAS,
    MEDIUM_BIAS,
    LARGE_BIAS
}
