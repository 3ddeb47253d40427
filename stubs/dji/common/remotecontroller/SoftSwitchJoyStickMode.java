// Stand-in for the DJI Mobile SDK 4 enum dji.common.remotecontroller.SoftSwitchJoyStickMode (constants as in dji-sdk-provided 4.16.4).
package dji.common.remotecontroller;

public enum SoftSwitchJoyStickMode {
    SPORT,
    POSITION,
    TRIPOD,
    UNKNOWN
}
