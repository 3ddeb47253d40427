// Stand-in for the DJI Mobile SDK 4 enum dji.common.mission.waypoint.WaypointMissionHeadingMode (constants as in dji-sdk-provided 4.16.4).
package dji.common.mission.waypoint;

public enum WaypointMissionHeadingMode {
    AUTO,
    USING_INITIAL_DIRECTION,
    CONTROL_BY_REMOTE_CONTROLLER,
    USING_WAYPOINT_HEADING,
    TOWARD_POINT_OF_INTEREST
}
