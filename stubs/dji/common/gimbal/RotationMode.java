// Stand-in for the DJI Mobile SDK 4 enum dji.common.gimbal.RotationMode (constants as in dji-sdk-provided 4.16.4).
package dji.common.gimbal;

public enum RotationMode {
    RELATIVE_ANGLE,
    ABSOLUTE_ANGLE,
    SPEED
}
