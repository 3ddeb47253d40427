// Stand-in for the DJI Mobile SDK 4 class dji.common.mission.waypoint.WaypointMissionState (its named states).
package dji.common.mission.waypoint;

import dji.common.mission.MissionState;

public final class WaypointMissionState extends MissionState {
    public static final WaypointMissionState UNKNOWN = new WaypointMissionState("UNKNOWN");
    public static final WaypointMissionState DISCONNECTED = new WaypointMissionState("DISCONNECTED");
    public static final WaypointMissionState NOT_SUPPORTED = new WaypointMissionState("NOT_SUPPORTED");
    public static final WaypointMissionState RECOVERING = new WaypointMissionState("RECOVERING");
    public static final WaypointMissionState READY_TO_UPLOAD = new WaypointMissionState("READY_TO_UPLOAD");
    public static final WaypointMissionState UPLOADING = new WaypointMissionState("UPLOADING");
    public static final WaypointMissionState READY_TO_EXECUTE = new WaypointMissionState("READY_TO_EXECUTE");
    public static final WaypointMissionState EXECUTING = new WaypointMissionState("EXECUTING");
    public static final WaypointMissionState EXECUTION_PAUSED = new WaypointMissionState("EXECUTION_PAUSED");

    private WaypointMissionState(String name) {
        super(name);
    }
}
