/*
 * Aircraft heading along a waypoint mission: the SDK's modes in its order (missions and the settings spinner use the ordinal), then the app's own.
 */
package com.example.base.dataModel

enum class RainbowWaypointMissionHeadingMode {
    AUTO,
    USING_INITIAL_DIRECTION,
    CONTROL_BY_REMOTE_CONTROLLER,
    USING_WAYPOINT_HEADING,
    TOWARD_POINT_OF_INTEREST,
    WAYPOINT_YAW_MODE,
    FOLLOW_GIMBAL_HEADING,
    UNKNOWN
}
