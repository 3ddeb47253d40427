// Stand-in for the DJI Mobile SDK 4 interface dji.sdk.mission.followme.FollowMeMissionOperatorListener (follow-me events).
package dji.sdk.mission.followme;

import dji.common.error.DJIError;
import dji.common.mission.followme.FollowMeMissionEvent;

public interface FollowMeMissionOperatorListener {
    void onExecutionUpdate(FollowMeMissionEvent event);

    void onExecutionStart();

    void onExecutionFinish(DJIError error);
}
