// Stand-in for the DJI Mobile SDK 4 enum dji.common.gimbal.GimbalMode (constants as in dji-sdk-provided 4.16.4).
package dji.common.gimbal;

public enum GimbalMode {
    FREE,
    FPV,
    YAW_FOLLOW,
    UNKNOWN
}
