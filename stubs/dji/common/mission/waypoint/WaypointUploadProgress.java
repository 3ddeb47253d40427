// Stand-in for the DJI Mobile SDK 4 class dji.common.mission.waypoint.WaypointUploadProgress (how much of the mission is uploaded).
package dji.common.mission.waypoint;

public class WaypointUploadProgress {
    public boolean isSummaryUploaded;
    public int uploadedWaypointIndex;
    public int totalWaypointCount;

    public WaypointUploadProgress() {
    }
}
