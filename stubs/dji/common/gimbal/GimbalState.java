// Stand-in for the DJI Mobile SDK 4 class dji.common.gimbal.GimbalState (attitude, mode and fine tune of the gimbal).
package dji.common.gimbal;

public class GimbalState {
    private final Attitude attitudeInDegrees;
    private final GimbalMode mode;
    private final float yawRelativeToAircraftHeading;

    public interface Callback {
        void onUpdate(GimbalState state);
    }

    public GimbalState(Attitude attitudeInDegrees, GimbalMode mode, float yawRelativeToAircraftHeading) {
        this.attitudeInDegrees = attitudeInDegrees;
        this.mode = mode;
        this.yawRelativeToAircraftHeading = yawRelativeToAircraftHeading;
    }

    public Attitude getAttitudeInDegrees() {
        return attitudeInDegrees;
    }

    public GimbalMode getMode() {
        return mode;
    }

    public float getYawRelativeToAircraftHeading() {
        return yawRelativeToAircraftHeading;
    }

    public float getRollFineTuneInDegrees() {
        return 0;
    }

    public float getPitchFineTuneInDegrees() {
        return 0;
    }

    public float getYawFineTuneInDegrees() {
        return 0;
    }
}
