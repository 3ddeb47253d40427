// Stand-in for the DJI Mobile SDK 4 class dji.common.mission.activetrack.ActiveTrackMissionEvent (an active track step).
package dji.common.mission.activetrack;

import dji.common.error.DJIError;

public class ActiveTrackMissionEvent {
    private final ActiveTrackState previousState;
    private final ActiveTrackState currentState;
    private final DJIError error;
    private final ActiveTrackTrackingState trackingState;

    public ActiveTrackMissionEvent(ActiveTrackState previousState, ActiveTrackState currentState, DJIError error,
                                   ActiveTrackTrackingState trackingState) {
        this.previousState = previousState;
        this.currentState = currentState;
        this.error = error;
        this.trackingState = trackingState;
    }

    public ActiveTrackState getPreviousState() {
        return previousState;
    }

    public ActiveTrackState getCurrentState() {
        return currentState;
    }

    public DJIError getError() {
        return error;
    }

    public ActiveTrackTrackingState getTrackingState() {
        return trackingState;
    }
}
