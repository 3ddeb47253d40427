// Stand-in for the DJI Mobile SDK 4 class dji.common.mission.followme.FollowMeMissionState (its named states).
package dji.common.mission.followme;

import dji.common.mission.MissionState;

public final class FollowMeMissionState extends MissionState {
    public static final FollowMeMissionState UNKNOWN = new FollowMeMissionState("UNKNOWN");
    public static final FollowMeMissionState DISCONNECTED = new FollowMeMissionState("DISCONNECTED");
    public static final FollowMeMissionState NOT_SUPPORTED = new FollowMeMissionState("NOT_SUPPORTED");
    public static final FollowMeMissionState RECOVERING = new FollowMeMissionState("RECOVERING");
    public static final FollowMeMissionState NOT_READY = new FollowMeMissionState("NOT_READY");
    public static final FollowMeMissionState READY_TO_EXECUTE = new FollowMeMissionState("READY_TO_EXECUTE");
    public static final FollowMeMissionState EXECUTING = new FollowMeMissionState("EXECUTING");
    public static final FollowMeMissionState GOT_STUCK = new FollowMeMissionState("GOT_STUCK");

    private FollowMeMissionState(String name) {
        super(name);
    }
}
