// Stand-in for the DJI Mobile SDK 4 class dji.common.mission.followme.FollowMeMissionEvent (a follow-me step).
package dji.common.mission.followme;

import dji.common.error.DJIError;

public class FollowMeMissionEvent {
    private final FollowMeMissionState previousState;
    private final FollowMeMissionState currentState;
    private final float distanceToTarget;
    private final DJIError error;

    public FollowMeMissionEvent(FollowMeMissionState previousState, FollowMeMissionState currentState, float distanceToTarget, DJIError error) {
        this.previousState = previousState;
        this.currentState = currentState;
        this.distanceToTarget = distanceToTarget;
        this.error = error;
    }

    public FollowMeMissionState getPreviousState() {
        return previousState;
    }

    public FollowMeMissionState getCurrentState() {
        return currentState;
    }

    public float getDistanceToTarget() {
        return distanceToTarget;
    }

    public DJIError getError() {
        return error;
    }
}
