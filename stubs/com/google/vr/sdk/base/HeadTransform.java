// Stand-in for Google VR's com.google.vr.sdk.base.HeadTransform: the head pose of one frame, set by a caller instead of a headset.
package com.google.vr.sdk.base;

public class HeadTransform {
    private final float[] eulerAngles = new float[3];

    /** Pitch, yaw and roll in radians, as a headset would report them. */
    public void setEulerAngles(float pitch, float yaw, float roll) {
        eulerAngles[0] = pitch;
        eulerAngles[1] = yaw;
        eulerAngles[2] = roll;
    }

    public void getEulerAngles(float[] angles, int offset) {
        System.arraycopy(eulerAngles, 0, angles, offset, 3);
    }
}
