// Stand-in for the DJI Mobile SDK 4 enum dji.common.flightcontroller.virtualstick.YawControlMode (constants as in dji-sdk-provided 4.16.4).
package dji.common.flightcontroller.virtualstick;

public enum YawControlMode {
    ANGLE,
    ANGULAR_VELOCITY
}
