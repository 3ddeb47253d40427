// Stand-in for the DJI Mobile SDK 4 enum dji.common.mission.activetrack.QuickShotMode (constants as in dji-sdk-provided 4.16.4).
package dji.common.mission.activetrack;

public enum QuickShotMode {
    CIRCLE,
    DRONIE,
    HELIX,
    ROCKET,
    BOOMERANG,
    ASTEROID,
    DOLLY_ZOOM,
    UNKNOWN
}
