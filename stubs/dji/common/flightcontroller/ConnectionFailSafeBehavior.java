// Stand-in for the DJI Mobile SDK 4 enum dji.common.flightcontroller.ConnectionFailSafeBehavior (constants as in dji-sdk-provided 4.16.4).
package dji.common.flightcontroller;

public enum ConnectionFailSafeBehavior {
    HOVER,
    LANDING,
    GO_HOME,
    UNKNOWN
}
