/*
 * Gimbal rotation modes: the SDK's, plus UNKNOWN.
 */
package com.example.base.dataModel

enum class RainbowRotationMode {
    RELATIVE_ANGLE,
    ABSOLUTE_ANGLE,
    SPEED,
    UNKNOWN
}
