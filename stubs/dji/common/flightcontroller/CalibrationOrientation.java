// Stand-in for the DJI Mobile SDK 4 enum dji.common.flightcontroller.CalibrationOrientation (constants as in dji-sdk-provided 4.16.4).
package dji.common.flightcontroller;

public enum CalibrationOrientation {
    UNKNOWN,
    NOSE_DOWN,
    TAIL_DOWN,
    RIGHT_DOWN,
    LEFT_DOWN,
    BOTTOM_DOWN,
    TOP_DOWN
}
