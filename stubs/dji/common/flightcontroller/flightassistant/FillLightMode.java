// Stand-in for the DJI Mobile SDK 4 enum dji.common.flightcontroller.flightassistant.FillLightMode (constants as in dji-sdk-provided 4.16.4).
package dji.common.flightcontroller.flightassistant;

public enum FillLightMode {
    AUTO,
    ON,
    OFF,
    BEACON,
    UNKNOWN
}
