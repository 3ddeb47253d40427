// Stand-in for the DJI Mobile SDK 4 interface dji.sdk.mission.activetrack.ActiveTrackMissionOperatorListener (active track events).
package dji.sdk.mission.activetrack;

import dji.common.mission.activetrack.ActiveTrackMissionEvent;

public interface ActiveTrackMissionOperatorListener {
    void onUpdate(ActiveTrackMissionEvent event);
}
