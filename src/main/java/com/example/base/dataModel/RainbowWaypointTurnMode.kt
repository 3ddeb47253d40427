/*
 * Turn direction at a waypoint; parcels store the ordinal.
 */
package com.example.base.dataModel

enum class RainbowWaypointTurnMode {
    CLOCKWISE,
    COUNTER_CLOCKWISE
}
