// Stand-in for the DJI Mobile SDK 4 enum dji.common.remotecontroller.AircraftMappingStyle (constants as in dji-sdk-provided 4.16.4).
package dji.common.remotecontroller;

public enum AircraftMappingStyle {
    STYLE_1,
    STYLE_2,
    STYLE_3,
    STYLE_CUSTOM,
    UNKNOWN
}
