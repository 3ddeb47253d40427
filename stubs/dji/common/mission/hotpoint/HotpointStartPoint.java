// Stand-in for the DJI Mobile SDK 4 enum dji.common.mission.hotpoint.HotpointStartPoint (constants as in dji-sdk-provided 4.16.4).
package dji.common.mission.hotpoint;

public enum HotpointStartPoint {
    NORTH,
    SOUTH,
    WEST,
    EAST,
    NEAREST
}
