// Stand-in for the DJI Mobile SDK 4 enum dji.common.mission.waypoint.WaypointMissionExecuteState (constants as in dji-sdk-provided 4.16.4).
package dji.common.mission.waypoint;

public enum WaypointMissionExecuteState {
    INITIALIZING,
    MOVING,
    CURVE_MODE_MOVING,
    CURVE_MODE_TURNING,
    BEGIN_ACTION,
    DOING_ACTION,
    FINISHED_ACTION,
    RETURN_TO_FIRST_WAYPOINT,
    PAUSED
}
