// Stand-in for the DJI Mobile SDK 4 enum dji.common.remotecontroller.AircraftStickMappingTarget (constants as in dji-sdk-provided 4.16.4).
package dji.common.remotecontroller;

public enum AircraftStickMappingTarget {
    THROTTLE,
    PITCH,
    ROLL,
    YAW,
    NONE
}
