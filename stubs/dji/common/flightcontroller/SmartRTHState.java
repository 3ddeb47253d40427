// Stand-in for the DJI Mobile SDK 4 enum dji.common.flightcontroller.SmartRTHState (constants as in dji-sdk-provided 4.16.4).
package dji.common.flightcontroller;

public enum SmartRTHState {
    IDLE,
    COUNTING_DOWN,
    EXECUTED,
    CANCELLED,
    UNKNOWN
}
