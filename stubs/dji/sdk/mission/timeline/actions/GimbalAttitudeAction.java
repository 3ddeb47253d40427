// Stand-in for the DJI Mobile SDK 4 class dji.sdk.mission.timeline.actions.GimbalAttitudeAction (turn the gimbal, as a timeline step).
package dji.sdk.mission.timeline.actions;

import dji.common.gimbal.Attitude;
import dji.common.gimbal.GimbalMode;
import dji.common.gimbal.Rotation;
import dji.common.gimbal.RotationMode;
import dji.sdk.gimbal.Gimbal;

public class GimbalAttitudeAction extends MissionAction {
    public static final float DISABLE = Float.MAX_VALUE;
    private final Attitude attitude;
    private double completionTime = 1;
    private GimbalMode gimbalMode;

    public GimbalAttitudeAction(Attitude attitude) {
        this.attitude = attitude;
    }

    public Attitude getTargetAttitude() {
        return attitude;
    }

    public double getCompletionTime() {
        return completionTime;
    }

    public void setCompletionTime(double completionTime) {
        this.completionTime = completionTime;
    }

    public GimbalMode getGimbalMode() {
        return gimbalMode;
    }

    public void setGimbalMode(GimbalMode gimbalMode) {
        this.gimbalMode = gimbalMode;
    }

    @Override
    public void run() {
        super.run();
        Gimbal gimbal = aircraft().getGimbal();
        Runnable rotate = () -> gimbal.rotate(new Rotation.Builder().mode(RotationMode.ABSOLUTE_ANGLE)
                .pitch(attitude.getPitch()).roll(attitude.getRoll()).yaw(attitude.getYaw()).time(completionTime).build(), this::finishRun);
        if (gimbalMode != null) gimbal.setMode(gimbalMode, e -> rotate.run());
        else rotate.run();
    }
}
