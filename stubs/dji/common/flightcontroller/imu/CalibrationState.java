// Stand-in for the DJI Mobile SDK 4 enum dji.common.flightcontroller.imu.CalibrationState (constants as in dji-sdk-provided 4.16.4).
package dji.common.flightcontroller.imu;

public enum CalibrationState {
    NONE,
    CALIBRATING,
    SUCCESSFUL,
    FAILED,
    UNKNOWN
}
