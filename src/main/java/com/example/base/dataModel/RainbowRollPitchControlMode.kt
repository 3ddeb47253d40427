/*
 * Virtual-stick roll/pitch control modes: the SDK's ANGLE and VELOCITY, plus POSITION and UNKNOWN.
 */
package com.example.base.dataModel

enum class RainbowRollPitchControlMode {
    ANGLE,
    VELOCITY,
    POSITION,
    UNKNOWN
}
