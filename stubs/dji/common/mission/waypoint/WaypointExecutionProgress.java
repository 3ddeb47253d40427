// Stand-in for the DJI Mobile SDK 4 class dji.common.mission.waypoint.WaypointExecutionProgress (which waypoint is targeted, and how far).
package dji.common.mission.waypoint;

public class WaypointExecutionProgress {
    public int targetWaypointIndex;
    public boolean isWaypointReached;
    public WaypointMissionExecuteState executeState;
    public int totalWaypointCount;

    public WaypointExecutionProgress() {
    }
}
