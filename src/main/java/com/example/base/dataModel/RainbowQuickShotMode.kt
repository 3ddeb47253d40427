/*
 * QuickShot modes of active track.
 */
package com.example.base.dataModel

enum class RainbowQuickShotMode {
    CIRCLE,
    DRONIE,
    HELIX,
    ROCKET,
    BOOMERANG,
    ASTEROID,
    DOLLY_ZOOM,
    UNKNOWN
}
