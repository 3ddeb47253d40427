// Stand-in for the DJI Mobile SDK 4 enum dji.common.mission.waypoint.WaypointMissionFlightPathMode (constants as in dji-sdk-provided 4.16.4).
package dji.common.mission.waypoint;

public enum WaypointMissionFlightPathMode {
    NORMAL,
    CURVED
}
