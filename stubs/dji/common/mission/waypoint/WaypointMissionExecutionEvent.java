// Stand-in for the DJI Mobile SDK 4 class dji.common.mission.waypoint.WaypointMissionExecutionEvent (an execution step).
package dji.common.mission.waypoint;

import dji.common.error.DJIError;

public final class WaypointMissionExecutionEvent {
    private final WaypointMissionState previousState;
    private final WaypointMissionState currentState;
    private final WaypointExecutionProgress progress;
    private final DJIError error;

    public WaypointMissionExecutionEvent(WaypointMissionState previousState, WaypointMissionState currentState,
                                         WaypointExecutionProgress progress, DJIError error) {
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

    public WaypointExecutionProgress getProgress() {
        return progress;
    }

    public DJIError getError() {
        return error;
    }
}
