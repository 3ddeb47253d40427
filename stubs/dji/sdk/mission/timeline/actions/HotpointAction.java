// Stand-in for the DJI Mobile SDK 4 class dji.sdk.mission.timeline.actions.HotpointAction (fly a hotpoint mission, as a timeline step).
package dji.sdk.mission.timeline.actions;

import dji.common.error.DJIError;
import dji.common.mission.hotpoint.HotpointMission;
import dji.sdk.mission.MissionControl;
import dji.sdk.mission.hotpoint.HotpointMissionOperator;

public class HotpointAction extends MissionAction {
    private final HotpointMission mission;
    private float surroundingAngle;

    public HotpointAction(HotpointMission mission) {
        this(mission, 360f);
    }

    public HotpointAction(HotpointMission mission, float surroundingAngle) {
        this.mission = mission;
        this.surroundingAngle = surroundingAngle;
    }

    public HotpointMission getHotpointMission() {
        return mission;
    }

    public float getSurroundingAngle() {
        return surroundingAngle;
    }

    public void setSurroundingAngle(float surroundingAngle) {
        this.surroundingAngle = surroundingAngle;
    }

    private static HotpointMissionOperator operator() {
        return MissionControl.getInstance().getHotpointMissionOperator();
    }

    @Override
    public DJIError checkValidity() {
        DJIError error = super.checkValidity();
        return error != null ? error : mission == null ? DJIError.COMMON_PARAM_INVALID : mission.checkParameters();
    }

    @Override
    public void run() {
        super.run();
        operator().startMission(mission, surroundingAngle, null, this::finishRun);
    }

    @Override
    public boolean isPausable() {
        return true;
    }

    @Override
    public void pause() {
        operator().pause(null);
    }

    @Override
    public void resume() {
        operator().resume(null);
    }

    @Override
    public void stop() {
        super.stop();
        operator().stop(null);
    }
}
