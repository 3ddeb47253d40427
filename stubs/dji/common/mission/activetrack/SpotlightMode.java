// Stand-in for the DJI Mobile SDK 4 enum dji.common.mission.activetrack.SpotlightMode (constants as in dji-sdk-provided 4.16.4).
package dji.common.mission.activetrack;

public enum SpotlightMode {
    ZOOM_GIMBAL_FREE,
    ZOOM_GIMBAL_FOLLOWING,
    UNKNOWN
}
