// Stand-in for the DJI Mobile SDK 4 class dji.common.mission.waypoint.WaypointMissionDownloadEvent (a download step; missions are not downloaded here).
package dji.common.mission.waypoint;

import dji.common.error.DJIError;

public final class WaypointMissionDownloadEvent {
    private final DJIError error;

    public WaypointMissionDownloadEvent(DJIError error) {
        this.error = error;
    }

    public DJIError getError() {
        return error;
    }
}
