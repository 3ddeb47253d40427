/*
 * Active-track modes, in the order of the SDK's ActiveTrackMode.
 */
package com.example.base.dataModel

enum class RainbowActiveTrackMode {
    TRACE,
    PROFILE,
    SPOTLIGHT,
    SPOTLIGHT_PRO,
    QUICK_SHOT,
    CIRCLE,
    SPOTLIGHT_HEAT_POINT,
    UNKNOWN
}
