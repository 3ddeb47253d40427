// Stand-in for the DJI Mobile SDK 4 class dji.common.gimbal.Rotation (one gimbal rotation command, built by its Builder).
package dji.common.gimbal;

public class Rotation {
    public static final float NO_ROTATION = Float.MAX_VALUE;
    private RotationMode mode = RotationMode.ABSOLUTE_ANGLE;
    private float pitch = NO_ROTATION;
    private float roll = NO_ROTATION;
    private float yaw = NO_ROTATION;
    private double time = 1;
    private boolean ignore;

    public RotationMode getMode() {
        return mode;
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

    public double getTime() {
        return time;
    }

    public boolean getIgnore() {
        return ignore;
    }

    public static final class Builder {
        private final Rotation r = new Rotation();

        public Builder mode(RotationMode mode) {
            r.mode = mode;
            return this;
        }

        public Builder pitch(float pitch) {
            r.pitch = pitch;
            return this;
        }

        public Builder roll(float roll) {
            r.roll = roll;
            return this;
        }

        public Builder yaw(float yaw) {
            r.yaw = yaw;
            return this;
        }

        public Builder time(double time) {
            r.time = time;
            return this;
        }

        public Builder ignore(boolean ignore) {
            r.ignore = ignore;
            return this;
        }

        public Rotation build() {
            Rotation copy = new Rotation();
            copy.mode = r.mode;
            copy.pitch = r.pitch;
            copy.roll = r.roll;
            copy.yaw = r.yaw;
            copy.time = r.time;
            copy.ignore = r.ignore;
            return copy;
        }
    }
}
