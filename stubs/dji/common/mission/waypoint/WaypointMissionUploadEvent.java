// Stand-in for the DJI Mobile SDK 4 class dji.common.mission.waypoint.WaypointMissionUploadEvent (an upload step).
package dji.common.mission.waypoint;

import dji.common.error.DJIError;

public final class WaypointMissionUploadEvent {
    private final WaypointMissionState previousState;
    private final WaypointMissionState currentState;
    private final WaypointUploadProgress progress;
    private final DJIError error;

    public WaypointMissionUploadEvent(WaypointMissionState previousState, WaypointMissionState currentState,
                                      WaypointUploadProgress progress, DJIError error) {
        this.previousState = previousState;
        this.currentState = currentState;
        this.progress = progress;
        this.error = error;
    }

    public WaypointMissionState getPreviousState() {
        return previousState;
    }

    public WaypointMissionState getCurrentState() {
        return currentState;
    }

    public WaypointUploadProgress getProgress() {
        return progress;
    }

    public DJIError getError() {
        return error;
    }
}
