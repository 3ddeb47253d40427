/*
 * Spotlight modes of active track.
 */
package com.example.base.dataModel

enum class RainbowSpotlightMode {
    ZOOM_GIMBAL_FREE,
    ZOOM_GIMBAL_FOLLOWING,
    UNKNOWN
}
