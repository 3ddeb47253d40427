// Stand-in for the DJI Mobile SDK 4 class dji.common.mission.hotpoint.HotpointMissionState (its named states).
package dji.common.mission.hotpoint;

import dji.common.mission.MissionState;

public class HotpointMissionState extends MissionState {
    public static final HotpointMissionState UNKNOWN = new HotpointMissionState("UNKNOWN");
    public static final HotpointMissionState DISCONNECTED = new HotpointMissionState("DISCONNECTED");
    public static final HotpointMissionState NOT_SUPPORTED = new HotpointMissionState("NOT_SUPPORTED");
    public static final HotpointMissionState RECOVERING = new HotpointMissionState("RECOVERING");
    public static final HotpointMissionState READY_TO_EXECUTE = new HotpointMissionState("READY_TO_EXECUTE");
    public static final HotpointMissionState INITIAL_PHASE = new HotpointMissionState("INITIAL_PHASE");
    public static final HotpointMissionState EXECUTING = new HotpointMissionState("EXECUTING");
    public static final HotpointMissionState EXECUTION_PAUSED = new HotpointMissionState("EXECUTION_PAUSED");

    private HotpointMissionState(String name) {
        super(name);
    }
}
