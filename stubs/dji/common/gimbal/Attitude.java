// Stand-in for the DJI Mobile SDK 4 class dji.common.gimbal.Attitude (gimbal pitch, roll, yaw in degrees).
package dji.common.gimbal;

public class Attitude {
    public static final float NO_ROTATION = Float.MAX_VALUE;
    private final float pitch;
    private final float roll;
    private final float yaw;

    public Attitude(float pitch, float roll, float yaw) {
        this.pitch = pitch;
        this.roll = roll;
        this.yaw = yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRoll() {
        return roll;
    }

    public float getYaw() {
        return yaw;
    }
}
