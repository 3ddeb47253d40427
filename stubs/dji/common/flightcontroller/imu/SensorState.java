// Stand-in for the DJI Mobile SDK 4 enum dji.common.flightcontroller.imu.SensorState (constants as in dji-sdk-provided 4.16.4).
package dji.common.flightcontroller.imu;

public enum SensorState {
    UNKNOWN,
    DISCONNECTED,
    CALIBRATING,
    CALIBRATION_FAILED,
    DATA_EXCEPTION,
    WARMING_UP,
    IN_MOTION,
    NORMAL_BIAS,
    MEDIUM_BIAS,
    LARGE_BIAS
}
