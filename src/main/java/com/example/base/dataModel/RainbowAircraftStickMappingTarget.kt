/*
 * Aircraft axes a remote-controller stick can drive, in the order of the SDK's AircraftStickMappingTarget.
 */
package com.example.base.dataModel

enum class RainbowAircraftStickMappingTarget {
    THROTTLE,
    PITCH,
    ROLL,
    YAW,
    NONE
}
