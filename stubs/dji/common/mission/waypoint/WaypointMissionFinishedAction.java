// Stand-in for the DJI Mobile SDK 4 enum dji.common.mission.waypoint.WaypointMissionFinishedAction (constants as in dji-sdk-provided 4.16.4).
package dji.common.mission.waypoint;

public enum WaypointMissionFinishedAction {
    NO_ACTION,
    GO_HOME,
    AUTO_LAND,
    GO_FIRST_WAYPOINT,
    CONTINUE_UNTIL_END
}
