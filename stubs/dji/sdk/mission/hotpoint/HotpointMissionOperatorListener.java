// Stand-in for the DJI Mobile SDK 4 interface dji.sdk.mission.hotpoint.HotpointMissionOperatorListener (hotpoint mission events).
package dji.sdk.mission.hotpoint;

import dji.common.error.DJIError;
import dji.common.mission.hotpoint.HotpointMissionEvent;

public interface HotpointMissionOperatorListener {
    void onExecutionUpdate(HotpointMissionEvent event);

    void onExecutionStart();

    void onExecutionFinish(DJIError error);
}
