// Stand-in for the DJI Mobile SDK 4 enum dji.common.flightcontroller.virtualstick.RollPitchControlMode (constants as in dji-sdk-provided 4.16.4).
package dji.common.flightcontroller.virtualstick;

public enum RollPitchControlMode {
    ANGLE,
    VELOCITY
}
