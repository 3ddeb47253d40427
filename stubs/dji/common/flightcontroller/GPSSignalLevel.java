// Stand-in for the DJI Mobile SDK 4 enum dji.common.flightcontroller.GPSSignalLevel (constants as in dji-sdk-provided 4.16.4).
package dji.common.flightcontroller;

public enum GPSSignalLevel {
    LEVEL_0,
    LEVEL_1,
    LEVEL_2,
    LEVEL_3,
    LEVEL_4,
    LEVEL_5,
    LEVEL_6,
    LEVEL_7,
    LEVEL_8,
    LEVEL_9,
    LEVEL_10,
    NONE
}
