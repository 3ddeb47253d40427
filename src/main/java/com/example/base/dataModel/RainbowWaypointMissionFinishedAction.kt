/*
 * What the aircraft does after the last waypoint; missions and the settings spinner use the ordinal.
 */
package com.example.base.dataModel

enum class RainbowWaypointMissionFinishedAction {
    NO_ACTION,
    GO_HOME,
    AUTO_LAND,
    GO_FIRST_WAYPOINT,
    CONTINUE_UNTIL_END,
    UNKNOWN
}
