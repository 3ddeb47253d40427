/*
 * Waypoint path shape; missions store the ordinal and the settings switch maps unchecked/checked to NORMAL/CURVED.
 */
package com.example.base.dataModel

enum class RainbowWaypointMissionFlightPathMode {
    NORMAL,
    CURVED,
    UNKNOWN
}
