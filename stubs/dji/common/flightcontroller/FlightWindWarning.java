// Stand-in for the DJI Mobile SDK 4 enum dji.common.flightcontroller.FlightWindWarning (constants as in dji-sdk-provided 4.16.4).
package dji.common.flightcontroller;

public enum FlightWindWarning {
    LEVEL_0,
    LEVEL_1,
    LEVEL_2,
    UNKNOWN
}
