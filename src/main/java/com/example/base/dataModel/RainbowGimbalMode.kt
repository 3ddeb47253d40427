/*
 * Gimbal work modes; the settings list and the stored setting use the ordinal.
 */
package com.example.base.dataModel

enum class RainbowGimbalMode {
    FREE,
    FPV,
    YAW_FOLLOW,
    UNKNOWN
}
