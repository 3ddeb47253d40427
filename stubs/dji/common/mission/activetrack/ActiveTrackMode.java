// Stand-in for the DJI Mobile SDK 4 enum dji.common.mission.activetrack.ActiveTrackMode (constants as in dji-sdk-provided 4.16.4).
package dji.common.mission.activetrack;

public enum ActiveTrackMode {
    TRACE,
    PROFILE,
    SPOTLIGHT,
    SPOTLIGHT_PRO,
    QUICK_SHOT,
    CIRCLE,
    SPOTLIGHT_HEAT_POINT,
    UNKNOWN
}
