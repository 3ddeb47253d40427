// Stand-in for the DJI Mobile SDK 4 enum dji.common.flightcontroller.RemoteControllerFlightMode (constants as in dji-sdk-provided 4.16.4).
package dji.common.flightcontroller;

public enum RemoteControllerFlightMode {
    F,
    A,
    P,
    S,
    G,
    M,
    T,
    UNKNOWN
}
